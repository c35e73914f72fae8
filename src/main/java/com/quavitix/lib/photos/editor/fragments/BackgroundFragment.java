/*
 * Shows the photo editor's background panel: a tab strip tied to a pager of background groups, a
 * horizontal color list, and cancel, confirm, color and custom buttons. Lifecycle callbacks build
 * the color adapter on attach and cache the activity as host and as background listener on create.
 * Once the view exists, they wire the views and observe background groups from the view model.
 * Clicks and tab events swap which of the pager and color list is shown, and color picks go to the
 * host while a shared preference flag records that a background color was chosen. A photo returned
 * as an activity result becomes a background item for the activity.
 */
package com.quavitix.lib.photos.editor.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.quavitix.lib.cgallery.datas.bean.MediaItem;
import com.quavitix.lib.photos.editor.R;
import com.quavitix.lib.photos.editor.adapter.ColorAdapter;
import com.quavitix.lib.photos.editor.backgrounds.BackgroundClickListener;
import com.quavitix.lib.photos.editor.backgrounds.BackgroundItem;
import com.quavitix.lib.photos.editor.backgrounds.BackgroundPagerAdapter;
import com.quavitix.lib.photos.editor.controls.ActionCallbacks;
import com.quavitix.lib.photos.editor.controls.EditorHost;
import com.quavitix.lib.photos.editor.data.EditorViewModel;

/**
 * Acts as its own click, color and tab listener, so every button, color row and tab in the panel
 * reports back to this one instance.
 */
public class BackgroundFragment extends Fragment
        implements View.OnClickListener, ColorAdapter.OnColorSelectedListener, TabLayout.OnTabSelectedListener {
    private ImageView cancelButton;
    private ImageView confirmButton;
    private ImageView backgroundColorButton;

    private RecyclerView recycler;
    private ColorAdapter colorAdapter;

    private ViewPager backgroundPager;
    private ImageButton customButton;
    BackgroundPagerAdapter pagerAdapter;
    TabLayout backgroundTab;

    /**
     * Set in onCreate and left null when the activity is not an EditorHost; every use below checks
     * for null first.
     */
    private EditorHost listener;
    /**
     * Receives the photo backgrounds built in onActivityResult; null unless the activity
     * implements BackgroundClickListener.
     */
    private BackgroundClickListener editorListener;
    /**
     * Holds the is_background_color flag, which decides whether resetColorSelection clears the
     * highlighted color.
     */
    private SharedPreferences preferences;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        colorAdapter = new ColorAdapter(context);
        Resources resources = context.getResources();
        colorAdapter.setItemHeight(resources.getDimensionPixelOffset(R.dimen.editor_brushColorSelectorItemHeight));
        colorAdapter.setSelectedItemHeight(resources.getDimensionPixelOffset(R.dimen.editor_brushColorSelectorItemSelectedHeight));
        colorAdapter.setListener(this);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.editor_fragment_background, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        cancelButton = view.findViewById(R.id.editor_bg_cancel);
        confirmButton = view.findViewById(R.id.editor_bg_confirm);
        backgroundColorButton = view.findViewById(R.id.editor_background_color);
        backgroundTab = view.findViewById(R.id.editor_backgroundTab);
        backgroundPager = view.findViewById(R.id.editor_backgroundViewPager);
        backgroundTab.setupWithViewPager(backgroundPager);
        recycler = view.findViewById(R.id.editor_background_recycler);
        customButton = view.findViewById(R.id.editor_background_custom);
        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        customButton.setOnClickListener(this);
        backgroundColorButton.setOnClickListener(this);
        backgroundTab.addOnTabSelectedListener(this);

        // Colors scroll sideways. The default item animator is a SimpleItemAnimator, which the
        // cast relies on, and turning off its change animations stops rows from cross-fading when
        // the selection repaints them.
        LinearLayoutManager layoutManager = new LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false);
        recycler.setLayoutManager(layoutManager);
        ((SimpleItemAnimator) recycler.getItemAnimator()).setSupportsChangeAnimations(false);
        recycler.setAdapter(colorAdapter);
        // Pages come from the child fragment manager, so they belong to this fragment rather than
        // to the activity.
        pagerAdapter = new BackgroundPagerAdapter(getChildFragmentManager());
        backgroundPager.setAdapter(pagerAdapter);
        // The view model is scoped to this fragment, and the observer is bound to the view
        // lifecycle, so it stops receiving groups once the view is destroyed; StickerTabObserver
        // is given this fragment.
        ViewModelProviders.of(this).get(EditorViewModel.class).getBackgroundGroups().observe(getViewLifecycleOwner(),new StickerTabObserver(this));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each interface is checked on its own, so the activity may supply either listener, both
        // or neither.
        FragmentActivity activity = getActivity();
        if (activity instanceof EditorHost) {
            listener = (EditorHost) activity;
        }
        if (activity instanceof BackgroundClickListener) {
            editorListener = (BackgroundClickListener) activity;
        }
        preferences = PreferenceManager.getDefaultSharedPreferences(activity);
    }

    @Override
    public void onClick(View view) {
        // Cancel and confirm differ only in calling onCancel or onApply on the host's action
        // controls after showFragment(this); without a host, both steps are skipped.
        int id = view.getId();
        if (id == R.id.editor_bg_cancel) {
            if (listener != null) {
                listener.showFragment(this);
                ActionCallbacks callbacks = listener.getActionControls();
                if (callbacks != null) {
                    callbacks.onCancel();
                }
            }
        } else if (id == R.id.editor_bg_confirm) {
            if (listener != null) {
                listener.showFragment(this);
                ActionCallbacks callbacks = listener.getActionControls();
                if (callbacks != null) {
                    callbacks.onApply();
                }
            }
        } else if (id == R.id.editor_background_color) {
            // The color button toggles the color list: a first tap shows it and hides the pager,
            // and a second tap hides it again, leaving both hidden.
            resetColorSelection();
            setPanelVisible(true);
        } else if (id == R.id.editor_background_custom) {
            if(listener != null){
                // The custom button clears the host's editors, then hides both the pager and the
                // color list.
                listener.clearEditors();
            }
            backgroundPager.setVisibility(View.GONE);
            recycler.setVisibility(View.GONE);
            resetColorSelection();
        }
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        setPanelVisible(false);
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
        toggleVisibility(backgroundPager);
        if (recycler.getVisibility() == View.VISIBLE) {
            recycler.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any successful result with data is read as a picked media item under the
        // key-result-pick-media extra. It becomes a photo-type background item with the media's
        // id, display name and file path, and the other three fields are null.
        if (resultCode == Activity.RESULT_OK && data != null) {
            MediaItem media = data.getParcelableExtra("key-result-pick-media");
            BackgroundItem item = new BackgroundItem(media.getId(),media.getDisplayName(),null,null,null,"photo",media.getFilePath());
            if (editorListener != null) {
                editorListener.onBackgroundSelected(item);
            }
        }
    }

    /**
     * Clears the highlighted color only while no background color has been recorded; once
     * onColorSelected sets the flag, the selection survives later calls. Position -1 matches no
     * row, and the full refresh repaints every row.
     */
    private void resetColorSelection() {
        if (colorAdapter != null && preferences != null) {
            boolean unselectColor = !preferences.getBoolean("is_background_color", false);
            if (unselectColor) {
                colorAdapter.setSelectedPosition(-1);
                colorAdapter.notifyDataSetChanged();
            }
        }
    }

    private void toggleVisibility(View view) {
        view.setVisibility(view.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }

    /**
     * True toggles the color list and always hides the pager; false shows the pager and hides the
     * color list. Either way, this method never leaves both visible.
     */
    private void setPanelVisible(boolean visible) {
        if (visible) {
            toggleVisibility(recycler);
            backgroundPager.setVisibility(View.GONE);
        } else {
            recycler.setVisibility(View.GONE);
            backgroundPager.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onColorSelected(int selectedColor) {
        if (listener != null) {
            listener.selectTool(selectedColor);
            if (preferences != null) {
                SharedPreferences.Editor editor = preferences.edit();
                if (editor != null) {
                    editor.putBoolean("is_background_color", true);
                    editor.apply();
                }
            }
        }
    }
}
