/*
 * Stand-in for TuSDK's host activity (org.lasque.tusdk, not served): shows one engine fragment,
 * hands it each key's press and release, and the back key through its onBackPressed.
 */
package org.lasque.tusdk.core.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import org.lasque.tusdk.impl.activity.TuFragment;

public class TuSdkFragmentActivity extends AppCompatActivity {
    /** The fragment handed over by present(); an Intent cannot carry it. */
    private static TuFragment pending;
    private FrameLayout container;

    public static void present(Activity from, TuFragment fragment) {
        pending = fragment;
        from.startActivity(new Intent(from, TuSdkFragmentActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        container = new FrameLayout(this);
        container.setId(android.view.View.generateViewId());
        setContentView(container);
        if (savedInstanceState == null && pending != null) {
            getSupportFragmentManager().beginTransaction().add(container.getId(), pending).commitNow();
        }
        pending = null;
    }

    public void pushFragment(TuFragment fragment) {
        // The fragment below keeps its view (hidden), so popping back does not build it again.
        getSupportFragmentManager().beginTransaction().hide(current()).add(container.getId(), fragment)
                .addToBackStack(null).commit();
    }

    private TuFragment current() {
        return (TuFragment) getSupportFragmentManager().findFragmentById(container.getId());
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        TuFragment fragment = current();
        if (fragment != null && event.getKeyCode() != KeyEvent.KEYCODE_BACK
                && fragment.onActivityKeyDispatcher(this, event.getKeyCode())) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onBackPressed() {
        TuFragment fragment = current();
        if (fragment == null || fragment.onBackPressed()) {
            super.onBackPressed();
        }
    }
}
