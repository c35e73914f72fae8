/*
 * Runs the photo editor's sticker panel: a pager of sticker groups, a horizontal strip of group
 * tabs, and cancel, confirm, photo and stretch buttons. Group lists come from a fragment-scoped
 * EditorViewModel, and the first non-null list fills the pager and creates the tab adapter. Tab
 * clicks and page swipes keep the pager, the tab strip and the tab selection in step through
 * StickerTabAdapter and PageSelectListener. The panel collapses and expands by animating the
 * vertical translation of the pager and tab bar, and the expanded flag and stretch icon follow
 * each change. A picked photo is wrapped as a Sticker and handed to the host activity's
 * StickerClickListener.
 */
package com.quavitix.lib.photos.editor.fragments;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.RequestBuilder;
import com.quavitix.lib.cgallery.CGallery;
import com.quavitix.lib.cgallery.datas.bean.MediaItem;
import com.quavitix.lib.photos.editor.R;
import com.quavitix.lib.photos.editor.controls.EditorHost;
import com.quavitix.lib.photos.editor.data.EditorViewModel;
import com.quavitix.lib.photos.editor.remote.DownLoadJsonWorker;
import com.quavitix.lib.photos.editor.remote.DownLoadStickersWorker;
import com.quavitix.lib.photos.editor.sticker.Sticker;
import com.quavitix.lib.photos.editor.sticker.StickerChangeListener;
import com.quavitix.lib.photos.editor.sticker.StickerClickListener;
import com.quavitix.lib.photos.editor.sticker.StickerGroup;
import com.quavitix.lib.photos.editor.sticker.StickerPagerAdapter;

import java.util.List;

public class StickerFragment extends Fragment implements View.OnClickListener, StickerChangeListener {
    /**
     * Set by StickerListObserver2 when the first group list is applied; while it is true, later
     * lists are ignored.
     */
    boolean dataLoaded = false;
    /**
     * Package-private so that the listener, animator and observer classes in this package can
     * reach these views and adapters directly.
     */
    RecyclerView tabRecycler;
    ViewPager viewPager;
    RelativeLayout tabLayout;
    /**
     * Null until the first group list arrives, because the adapter is built from that list.
     */
    StickerTabAdapter tabAdapter;
    StickerPagerAdapter pagerAdapter;
    private AppCompatImageButton cancelButton;
    private AppCompatImageButton confirmButton;
    private AppCompatImageButton photoButton;
    private AppCompatImageView stretchButton;
    /**
     * The panel starts expanded; each change to this flag is followed by updateStretchIcon.
     */
    private boolean expanded = true;
    /**
     * Both come from the host activity in onCreate and stay null if it does not implement the
     * interface, so every use checks for null.
     */
    private EditorHost callback;
    private StickerClickListener pickListener;

    public StickerFragment() {}

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Any OK result that carries an intent is handled, whatever the request code. The picked
        // MediaItem's id and display name go into a new Sticker tagged "photo", and its file path
        // becomes the sticker's local path before the sticker is handed to the host's listener.
        if (resultCode == Activity.RESULT_OK && intent != null) {
            MediaItem mediaItem = intent.getParcelableExtra("key-result-pick-media");
            Sticker sticker = new Sticker(mediaItem.getId(), mediaItem.getDisplayName(), null, "photo", 0);
            sticker.setLocalPath(mediaItem.getFilePath());
            if (this.pickListener != null) {
                this.pickListener.onStickerClick(sticker);
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The display metrics are read but not used further
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(displayMetrics);
    }

    @Override
    public void onClick(View view) {
        // Dispatches by view id. Cancel and confirm both ask the host to show this fragment
        // through showFragment(this), and both do nothing when there is no host.
        int id = view.getId();
        if (id == R.id.editor_sticker_cancel) {
            if (this.callback == null) {
                return;
            }
            this.callback.showFragment(this);
        } else if (id == R.id.editor_sticker_confirm) {
            if (this.callback == null) {
                return;
            }
            this.callback.showFragment(this);
        } else if (id == R.id.editor_sticker_photo) {
            // setFragment(this) with a request code routes the result to this fragment's
            // onActivityResult; setMaxPicked(1) limits the pick to a single item.
            CGallery.Builder builder = new CGallery.Builder(requireActivity(), "cgallery.intent.action.MEDIA-PICK");
            builder.setFragment(this);
            builder.setRequestCode(1);
            builder.setMaxPicked(1);
            builder.setMediaType(1);
            builder.build().launch();
        } else if (id == R.id.editor_sticker_stretch) {
            // The animation is chosen from the state before the toggle. When expanded, hide runs,
            // expanded becomes false and the icon is updated for the new collapsed state.
            if (this.expanded) {
                animateHide();
            } else {
                animateShow();
            }
            this.expanded = !this.expanded;
            updateStretchIcon();
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        FragmentActivity activity = getActivity();
        // Each interface is checked on its own, so a host may implement either, both or neither.
        if (activity instanceof EditorHost) {
            this.callback = (EditorHost) activity;
        }
        if (activity instanceof StickerClickListener) {
            this.pickListener = (StickerClickListener) activity;
        }
        // The server's groups not stored yet join the groups the panel lists when it opens next.
        DownLoadJsonWorker.enqueue(requireContext());
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(R.layout.editor_fragment_sticker, viewGroup, false);
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        this.tabLayout = view.findViewById(R.id.editor_sticker_tab_layout);
        this.tabRecycler = view.findViewById(R.id.editor_sticker_tab);
        this.stretchButton = view.findViewById(R.id.editor_sticker_stretch);
        this.stretchButton.setOnClickListener(this);
        // Turning off change animations lets notifyItemChanged rebind the old and new selected
        // tabs in place instead of cross-fading them. The cast assumes the default animator, which
        // is a SimpleItemAnimator.
        RecyclerView.ItemAnimator itemAnimator = this.tabRecycler.getItemAnimator();
        if (itemAnimator != null) {
            ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
        }
        this.tabRecycler.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        this.viewPager = view.findViewById(R.id.editor_stickerViewPager);
        // Keeps one page on each side of the current page alive.
        this.viewPager.setOffscreenPageLimit(1);
        this.viewPager.addOnPageChangeListener(new PageSelectListener(this));
        // The pages are fragments, so the adapter uses the child fragment manager to nest them
        // inside this fragment.
        this.pagerAdapter = new StickerPagerAdapter(getChildFragmentManager());
        this.viewPager.setAdapter(this.pagerAdapter);
        this.cancelButton = view.findViewById(R.id.editor_sticker_cancel);
        this.cancelButton.setOnClickListener(this);
        this.confirmButton = view.findViewById(R.id.editor_sticker_confirm);
        this.confirmButton.setOnClickListener(this);
        this.photoButton = view.findViewById(R.id.editor_sticker_photo);
        this.photoButton.setOnClickListener(this);
        // The view model is scoped to this fragment. The observer is tied to the view's lifecycle,
        // so it stops receiving lists once the view is destroyed.
        ViewModelProviders.of(this).get(EditorViewModel.class).getStickerGroups().observe(getViewLifecycleOwner(), new StickerListObserver2(this));
    }

    /**
     * Runs from 0 to the pager's current height over 500 ms, so a 600 px pager and the tab layout
     * slide down 600 px. Does nothing before the pager is bound.
     */
    private void animateHide() {
        if (this.viewPager != null) {
            ValueAnimator ofFloat = ValueAnimator.ofFloat(new float[]{0.0f, (((float) this.viewPager.getHeight()) * 1.0f)});
            ofFloat.setDuration(500L);
            ofFloat.addUpdateListener(new HideAnimatorUpdater(this));
            ofFloat.start();
        }
    }

    /**
     * ic_1 goes with the expanded state and ic_2 with the collapsed one, so call this after
     * expanded changes.
     */
    private void updateStretchIcon() {
        this.stretchButton.setImageResource(this.expanded ? R.mipmap.ic_1 : R.mipmap.ic_2);
    }

    /**
     * The reverse of animateHide: runs from the pager's height back to 0 over 500 ms, returning
     * both views to their laid-out position.
     */
    private void animateShow() {
        if (this.viewPager != null) {
            ValueAnimator ofFloat = ValueAnimator.ofFloat(new float[]{(((float) this.viewPager.getHeight()) * 1.0f), 0.0f});
            ofFloat.setDuration(500L);
            ofFloat.addUpdateListener(new ShowAnimatorUpdater(this));
            ofFloat.start();
        }
    }

    /**
     * Acts only when collapsed, so repeated calls, such as one per tab click, never restart the
     * show animation.
     */
    public void expand() {
        if (!this.expanded) {
            this.expanded = true;
            updateStretchIcon();
            animateShow();
        }
    }

    @Override
    public void onChanged() {
        if (this.expanded) {
            this.expanded = false;
            updateStretchIcon();
            animateHide();
        }
    }

    /**
     * Adapter for the group tabs. It tracks the selected position, starting at 0, and each holder
     * rebinds with the selected or unselected background colour. As an inner class, its holders
     * reach the fragment's pager, tab recycler and expand directly.
     */
    class StickerTabAdapter extends RecyclerView.Adapter<StickerTabAdapter.StickerTabViewHolder> {
        private Context context;
        private List<StickerGroup> items;
        private RequestBuilder glide;
        private LayoutInflater inflater;
        private int selectedPosition;

        public StickerTabAdapter(Context context, List<StickerGroup> list) {
            this.context = context;
            this.inflater = LayoutInflater.from(context);
            this.items = list;
            // One Glide request with fit-center is shared, and each bind clones it before load so
            // that one tab's source never changes the base builder.
            this.glide = com.bumptech.glide.Glide.with(context).asDrawable().apply(com.bumptech.glide.request.RequestOptions.fitCenterTransform());
            this.selectedPosition = 0;
        }

        @Override
        public void onBindViewHolder(StickerTabViewHolder stickerTabViewHolder, int position) {
            // The holder reads its own adapter position instead of the position passed in.
            stickerTabViewHolder.bindData();
        }

        public void setItems(List<StickerGroup> list) {
            this.items = list;
            notifyDataSetChanged();
        }

        public void selectPosition(int position) {
            // Notifies when the position changes or is not the last item. With 5 items and
            // selection 2, selectPosition(2) still rebinds tab 2; with selection 4,
            // selectPosition(4) does nothing; going from 1 to 3 rebinds tabs 1 and 3.
            if (this.selectedPosition != position || position < getItemCount() - 1) {
                int previous = this.selectedPosition;
                this.selectedPosition = position;
                notifyItemChanged(previous);
                notifyItemChanged(this.selectedPosition);
            }
        }

        @Override
        public int getItemCount() {
            List list = this.items;
            // A null list counts as empty.
            return list != null ? list.size() : 0;
        }

        @Override
        public StickerTabViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            View inflate = this.inflater.inflate(R.layout.editor_sticker_tab_item, viewGroup, false);
            return new StickerTabViewHolder(inflate);
        }

        private class StickerTabViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            private AppCompatImageView icon;

            private StickerTabViewHolder(View view) {
                super(view);
                this.icon = view.findViewById(R.id.editor_sticker_tab_img);
                view.setOnClickListener(this);
            }

            private void bindData() {
                int adapterPosition = getAdapterPosition();
                // -1 means the holder has no adapter position, as during pending updates, and then
                // nothing is bound.
                if (adapterPosition != -1 && StickerTabAdapter.this.items != null) {
                    StickerGroup stickerGroup = (StickerGroup) StickerTabAdapter.this.items.get(adapterPosition);
                    if (stickerGroup != null) {
                        RequestBuilder request;
                        // Groups with order 0 load their icon from the group's folder path. Any
                        // other order builds an address from the base URL plus the group's icon
                        // name; the base URL can be overridden through the system property named
                        // by DownLoadStickersWorker.BASE_URL_PROPERTY.
                        if (stickerGroup.getOrder() == 0) {
                            request = StickerTabAdapter.this.glide;
                            request = request.clone().load(stickerGroup.getFolderPath());
                        } else {
                            request = StickerTabAdapter.this.glide;
                            request = request.clone().load(Uri.parse(System.getProperty(DownLoadStickersWorker.BASE_URL_PROPERTY, "http://stickers.example/photoeditorlib/") + stickerGroup.getIconName()));
                        }
                        request.into(this.icon);
                        AppCompatImageView appCompatImageView;
                        Context context;
                        int colorRes;
                        // Every bind sets one of two colours, so a recycled holder never keeps the
                        // highlight from the tab it showed before.
                        if (StickerTabAdapter.this.selectedPosition == adapterPosition) {
                            appCompatImageView = this.icon;
                            context = StickerTabAdapter.this.context;
                            colorRes = R.color.editor_colorStickerTabSelectBg;
                        } else {
                            appCompatImageView = this.icon;
                            context = StickerTabAdapter.this.context;
                            colorRes = R.color.editor_colorStickerTabNoSelectBg;
                        }
                        appCompatImageView.setBackgroundColor(ContextCompat.getColor(context, colorRes));
                    }
                }
            }

            @Override
            public void onClick(View view) {
                int adapterPosition = getAdapterPosition();
                // Clicks on the tab that is already selected are ignored. Otherwise the old and
                // new tabs rebind, the pager scrolls smoothly to the same index, the strip scrolls
                // to the tab, and a collapsed panel expands.
                if (adapterPosition != -1 && StickerTabAdapter.this.selectedPosition != adapterPosition) {
                    int previous = StickerTabAdapter.this.selectedPosition;
                    StickerTabAdapter.this.selectedPosition = adapterPosition;
                    StickerTabAdapter.this.notifyItemChanged(previous);
                    StickerTabAdapter.this.notifyItemChanged(StickerTabAdapter.this.selectedPosition);
                    // Changing the page fires PageSelectListener, which calls selectPosition with
                    // this same index. Since selectedPosition already matches, that only rebinds
                    // this tab again, unless it is the last one.
                    if (StickerFragment.this.viewPager != null) {
                        StickerFragment.this.viewPager.setCurrentItem(adapterPosition, true);
                    }
                    if (StickerFragment.this.tabRecycler != null) {
                        StickerFragment.this.tabRecycler.scrollToPosition(adapterPosition);
                    }
                    StickerFragment.this.expand();
                }
            }
        }
    }
}
