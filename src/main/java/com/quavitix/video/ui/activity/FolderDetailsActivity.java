/*
 * Lists videos either for one folder or for a search query, chosen from the launch intent's
 * extras. A toolbar shows the folder name or the search label. Before that it draws the layout
 * behind the system bars, optionally recolours the navigation bar, and attaches the PlayerHelper
 * view to the fl_ad container.
 */
package com.quavitix.video.ui.activity;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.quavitix.video.PlayerHelper;
import com.quavitix.video.R;
import com.quavitix.video.videolist.VideoListFragment2;

public class FolderDetailsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_folder_details);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window w = getWindow();
            int visibility;

            // On Android O and later, when PlayerHelper reports fullscreen, the light navigation
            // bar flag is added to the layout-behind-bars flags.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && PlayerHelper.isFullscreen()) {
                visibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                        View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
            } else {
                visibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            }

            w.getDecorView().setSystemUiVisibility(visibility);
            w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            // When getState returns anything other than -77, that value is used directly as the
            // navigation bar colour. With -77 the colour is left unchanged.
            if (PlayerHelper.getState() != -77) {
                w.setNavigationBarColor(PlayerHelper.getState());
            }
        }

        Toolbar toolbar = findViewById(R.id.toolbar);
        FrameLayout fl_ad = findViewById(R.id.fl_ad);
        PlayerHelper.attach(fl_ad);

        Fragment fragment;
        // A missing folder_id becomes 0. It is only used when the folder branch below is chosen.
        long folderId = getIntent().getLongExtra("folder_id", 0);
        String folderName = getIntent().getStringExtra("folder_name");
        String query = getIntent().getStringExtra("query");

        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // A missing or empty folder name means this is a search, so the search string is used
            // as the title.
            actionBar.setTitle(TextUtils.isEmpty(folderName) ? getString(R.string.action_search) : folderName);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }

        // With a folder name and no query, the folder list is shown; with no name and a query, the
        // search list is shown. Both present or both absent falls back to the plain list. Example:
        // folder_name "Camera" with no query gives newInstanceForFolder(folderId).
        if (!TextUtils.isEmpty(folderName) && TextUtils.isEmpty(query)) {
            fragment = VideoListFragment2.newInstanceForFolder(folderId);
        } else if (TextUtils.isEmpty(folderName) && !TextUtils.isEmpty(query)) {
            fragment = VideoListFragment2.newInstanceForQuery(query);
        } else {
            fragment = VideoListFragment2.newInstance();
        }

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // The fragment is stored under VideoListFragment2.TAG so it can be looked up by that tag.
        // Using replace keeps a single fragment in the container even when onCreate runs again
        // after recreation.
        transaction.replace(R.id.fl_container, fragment, VideoListFragment2.TAG);
        transaction.commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_video, menu);

        return super.onCreateOptionsMenu(menu);
    }
}
