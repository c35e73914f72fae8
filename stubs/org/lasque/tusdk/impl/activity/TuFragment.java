/*
 * Stand-in for TuSDK's fragment base (org.lasque.tusdk, not served): an androidx Fragment that
 * inflates its root layout, then calls loadView and viewDidLoad on it.
 */
package org.lasque.tusdk.impl.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import org.lasque.tusdk.core.activity.TuSdkFragmentActivity;

public class TuFragment extends Fragment {
    private int rootViewLayoutId;
    private ViewGroup rootView;

    public void setRootViewLayoutId(int rootViewLayoutId) {
        this.rootViewLayoutId = rootViewLayoutId;
    }

    /** The engine's own layouts are found by name, as resources of the app. */
    protected int getResId(String type, String name) {
        return getResources().getIdentifier(name, type, requireContext().getPackageName());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = (ViewGroup) inflater.inflate(rootViewLayoutId, container, false);
        loadView(rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewDidLoad(rootView);
    }

    protected void loadView(ViewGroup view) {
    }

    protected void viewDidLoad(ViewGroup view) {
    }

    public View getViewById(int id) {
        return rootView == null ? null : rootView.findViewById(id);
    }

    /** Returns true to let the activity go back as usual. */
    public boolean onBackPressed() {
        return true;
    }

    /** Returns true when the fragment took the key. */
    public boolean onActivityKeyDispatcher(TuSdkFragmentActivity activity, int keyCode) {
        return false;
    }

    /** Shows another engine fragment over this one; back returns here. */
    protected void pushFragment(TuFragment fragment) {
        ((TuSdkFragmentActivity) requireActivity()).pushFragment(fragment);
    }
}
