/*
 * Shows the progress of a save, then the saved result with a grid of apps to send it to.
 * newInstance stores the save type, onAttach reads it and builds the share targets, their adapter
 * and the image loader, and onViewCreated binds the views. The host then reports progress through
 * onIndexChanged and hands over the finished uri through onUriChanged, which swaps the progress
 * views for the image. Share, play and home actions all use that stored uri, so they need
 * onUriChanged to have run first.
 */
package com.quavitix.lib.photos.editor.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.quavitix.lib.cgallery.widget.MyGridLayoutManager;
import com.quavitix.lib.photos.editor.R;
import com.quavitix.lib.photos.editor.adapter.ShareAdapter;
import com.quavitix.lib.photos.editor.controls.EditorHost;
import com.quavitix.lib.photos.editor.controls.ImageUriListener;
import com.quavitix.lib.photos.editor.widget.CircleProgressBar;
import com.quavitix.lib.photos.editor.widget.ZoomImageView;

import net.quavitix.android.xmlparser.ads.AdManager;

import java.util.ArrayList;
import java.util.List;

public class SaveShareFragment extends Fragment implements ShareAdapter.OnShareClickListener, ImageUriListener, View.OnClickListener {
    private List<ShareItem> shareItems;
    private ShareAdapter shareAdapter;
    private Toolbar toolbar;
    /**
     * Taken from the "save_type" argument in onAttach, and 0 when there are no arguments. A value
     * of 1 adds one more share target and reveals the play button once the file arrives.
     */
    private int saveType;
    private String saveText;
    private RecyclerView shareList;
    private TextView progressText;
    private AppCompatImageView homeButton;
    private CircleProgressBar progressBar;
    private ZoomImageView savedImage;
    private ImageView videoPlayButton;
    private View maskingView;
    /**
     * Set up once in onAttach with a placeholder, an error image and a 500x500 size override, so
     * every saved uri loads with the same options.
     */
    private com.bumptech.glide.RequestBuilder<Drawable> requestBuilder;
    private com.bumptech.glide.request.RequestOptions requestOptions;
    /**
     * Stays null when the activity doesn't implement EditorHost, and the home button then has no
     * effect.
     */
    private EditorHost callbacks;
    /**
     * Null until onUriChanged runs; sharing and video playback return early while it is null.
     */
    private Uri fileUri;

    /**
     * Builds the targets in a fixed display order, keeps only those whose package is found on the
     * device, and always appends the catch-all item last. It must run after saveType is read,
     * because type 1 inserts an extra target as the second candidate. The list is built once at
     * attach time, so apps installed or removed later are caught only by the check in
     * onShareClick.
     */
    private void initShareItems(@NonNull Context context) {
        Resources resources = context.getResources();
        shareItems = new ArrayList<>();
        ShareItem messenger = new ShareItem(R.drawable.ic_share_messenger, "#00a3ff", R.string.editor_share_messenger, R.string.editor_share_packge_name_messenger);
        if (isAppInstalled(resources.getString(R.string.editor_share_packge_name_messenger))) {
            shareItems.add(messenger);
        }
        if (this.saveType == 1) {
            ShareItem youtube = new ShareItem(R.drawable.ic_share_youtube, "#e53824", R.string.editor_share_youtube, R.string.editor_share_packge_name_youtube);
            if (isAppInstalled(resources.getString(R.string.editor_share_packge_name_youtube))) {
                shareItems.add(youtube);
            }
        }
        ShareItem facebook = new ShareItem(R.drawable.ic_share_facebook, "#4267b2", R.string.editor_share_facebook, R.string.editor_share_packge_name_facebook);
        if (isAppInstalled(resources.getString(R.string.editor_share_packge_name_facebook))) {
            shareItems.add(facebook);
        }
        ShareItem instagram = new ShareItem(R.drawable.ic_share_ins, "#e22c7e", R.string.editor_share_instagram, R.string.editor_share_packge_name_instagram);
        if (isAppInstalled(resources.getString(R.string.editor_share_packge_name_instagram))) {
            shareItems.add(instagram);
        }
        ShareItem whatsapp = new ShareItem(R.drawable.ic_share_whatsapp, "#41e960", R.string.editor_share_whatsapp, R.string.editor_share_packge_name_whatsapp);
        if (isAppInstalled(resources.getString(R.string.editor_share_packge_name_whatsapp))) {
            shareItems.add(whatsapp);
        }
        ShareItem line = new ShareItem(R.drawable.ic_share_line, "#4ecd00", R.string.editor_share_line, R.string.editor_share_packge_name_line);
        if (isAppInstalled(resources.getString(R.string.editor_share_packge_name_line))) {
            shareItems.add(line);
        }
        ShareItem email = new ShareItem(R.drawable.ic_share_email, "#e12e39", R.string.editor_share_email, R.string.editor_share_packge_name_email);
        if (isAppInstalled(resources.getString(R.string.editor_share_packge_name_email))) {
            shareItems.add(email);
        }
        // Its package resource is 0. onShareClick never resolves it, because it recognises this
        // item by its icon and leaves the intent without a target package.
        ShareItem more = new ShareItem(R.drawable.ic_share_more, "#787a7f", R.string.editor_share_more, 0);
        shareItems.add(more);
    }

    /**
     * Looks the package up in the package manager and treats NameNotFoundException as not
     * installed. A detached fragment reports false. GET_UNINSTALLED_PACKAGES also matches packages
     * that were removed but kept their data.
     */
    private boolean isAppInstalled(String uri) {
        try {
            if (getContext() == null) {
                return false;
            }
            getContext().getPackageManager().getApplicationInfo(uri, PackageManager.GET_UNINSTALLED_PACKAGES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * The type travels in the arguments bundle so it is kept when the fragment is recreated;
     * onAttach reads it back.
     */
    public static SaveShareFragment newInstance(int type) {
        SaveShareFragment saveShareEffectFragment = new SaveShareFragment();
        Bundle args = new Bundle();
        args.putInt("save_type", type);
        saveShareEffectFragment.setArguments(args);
        return saveShareEffectFragment;
    }

    /**
     * Called with the finished file. It hides the percentage, ring and mask, shows the home button
     * and the image, and loads the uri through the shared request builder. It touches the views
     * bound in onViewCreated, so it must not arrive before the view exists.
     */
    @Override
    public void onUriChanged(@Nullable Uri uri) {
        progressText.setVisibility(View.GONE);
        homeButton.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        maskingView.setVisibility(View.GONE);
        this.fileUri = uri;
        com.bumptech.glide.RequestBuilder<Drawable> saveRequest = this.requestBuilder;
        //加载图片
        saveRequest.load(fileUri);
        saveRequest.into(savedImage);
        savedImage.setVisibility(View.VISIBLE);
        if (saveType == 1) {
            videoPlayButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sends the saved file with ACTION_SEND and EXTRA_STREAM, always through a chooser.
     */
    @Override
    public void onShareClick(ShareItem shareItem) {
        //分享事件处理
        if (getContext() == null || fileUri == null) {
            return;
        }
        Context context = getContext();
        Intent shareIntent = new Intent();
        //设置意图动作为发送方式
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
        String mimeType = context.getContentResolver().getType(fileUri);
        // For a named target the install check is repeated, because the list was built at attach
        // time. A missing app shows a toast and stops. An installed one pins the intent to that
        // package, so only it is offered.
        if (shareItem.getIconRes() != R.drawable.ic_share_more) {
            String name = context.getString(shareItem.getPackageNameRes());
            try {
                //应用是否安装，如果安装，设置目标包名
                context.getPackageManager().getApplicationInfo(name, PackageManager.GET_UNINSTALLED_PACKAGES);
                shareIntent.setPackage(name);
            } catch (PackageManager.NameNotFoundException e) {
                Toast.makeText(context, context.getString(com.quavitix.lib.photos.editor.R.string.editor_app_not_install), Toast.LENGTH_SHORT).show();
                return;
            }
        }
        // The MIME type comes from the content resolver; when it is null no chooser is started and
        // the click does nothing.
        if (mimeType != null) {
            shareIntent.setType(mimeType);
            startActivity(Intent.createChooser(shareIntent, context.getString(com.quavitix.lib.cgallery.R.string.cgallery_share)));
        }
    }

    /**
     * Reports save progress as a percentage that matches the bar's maximum of 100. For index 42
     * the text becomes saveText followed by "...  42%", and the ring moves to 42.
     */
    @Override
    public void onIndexChanged(int index) {
        //文本提示进度信息
        progressText.setVisibility(View.VISIBLE);
        progressText.setText(saveText + "...  " + index + "%");
        //更新圆形进度条进度值
        progressBar.setProgress(index);
    }

    /**
     * This setup happens in onAttach because the share list, adapter and image loader need a
     * context and must exist before onViewCreated hands the adapter to the RecyclerView.
     */
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        Bundle bundle = getArguments();
        if (bundle != null) {
            saveType = bundle.getInt("save_type", 0);
        }
        initShareItems(context);
        shareAdapter = new ShareAdapter(context, shareItems);
        shareAdapter.setListener(this);
        requestOptions = new com.bumptech.glide.request.RequestOptions().placeholder(R.mipmap.icon_photo6).error(R.mipmap.icon_photo2).override(500, 500);
        requestBuilder = com.bumptech.glide.Glide.with(context).asDrawable().apply(requestOptions);

        saveText = context.getString(R.string.editor_save_text);
    }

    @Override
    public void onClick(View v) {
        //分发各种点击事件
        int id = v.getId();
        if (id == R.id.editor_save_video_play) {
            //播放视频
            if (getContext() == null || fileUri == null) {
                return;
            }
            Context context = getContext();
            Intent intent = new Intent();
            // The action is the app's package name followed by a string resource, so only an
            // activity declaring that combined action receives it, with the uri under "file_uri".
            intent.setAction(context.getPackageName() + context.getString(R.string.editor_video_action));
            intent.putExtra("file_uri", fileUri);
            startActivity(intent);
        } else if (id == R.id.editor_saved_home) {
            //返回事件
            if (callbacks != null) {
                callbacks.loadImage(fileUri);
            }
        }
    }

    /**
     * The host is captured here because onClick needs it; an activity that isn't an EditorHost
     * leaves callbacks null.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getActivity() instanceof EditorHost) {
            this.callbacks = ((EditorHost) getActivity());
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.editor_fragment_save, container, false);
        // The root is made clickable so taps on its empty areas stop at this view; its id matches
        // neither branch in onClick.
        view.setOnClickListener(this);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        toolbar = view.findViewById(R.id.editor_save_toolBar);
        toolbar.setNavigationOnClickListener(new RemoveFragmentClickListener(this));
        shareList = view.findViewById(R.id.editor_save_share_list);
        MyGridLayoutManager shareLayoutManager = new MyGridLayoutManager(getContext(), 4);
        shareList.setLayoutManager(shareLayoutManager);
        // Turning off change animations keeps items from cross-fading when the adapter refreshes
        // them. The cast relies on the default animator being a SimpleItemAnimator.
        androidx.recyclerview.widget.SimpleItemAnimator animator = (androidx.recyclerview.widget.SimpleItemAnimator) shareList.getItemAnimator();
        animator.setSupportsChangeAnimations(false);
        shareList.setAdapter(shareAdapter);
        progressText = view.findViewById(R.id.editor_save_text);
        progressBar = view.findViewById(R.id.editor_sava_progress);
        savedImage = view.findViewById(R.id.editor_saved_img);
        // Initial text shown before any progress arrives; onIndexChanged replaces it with the "...
        // n%" form.
        progressText.setText(saveText + " 0%");
        videoPlayButton = view.findViewById(R.id.editor_save_video_play);
        videoPlayButton.setOnClickListener(this);
        // A maximum of 100 lets the percentages from onIndexChanged map straight onto the ring.
        progressBar.setMax(100);
        maskingView = view.findViewById(R.id.editor_save_masking);
        homeButton = view.findViewById(R.id.editor_saved_home);
        homeButton.setOnClickListener(this);
        AdManager.getInstance().loadAd(requireContext(), view.findViewById(R.id.editor_bannerAd), 1);
    }

    /**
     * One share target: icon, accent colour, label and package name, all except the colour held as
     * resource ids. As an inner class it keeps a reference to the fragment.
     */
    public class ShareItem {
        int iconRes;
        int nameRes;
        int packageNameRes;

        String colorHex;

        public ShareItem(int iconRes, String colorHex, int nameRes, int packageNameRes) {
            this.iconRes = iconRes;
            this.colorHex = colorHex;
            this.nameRes = nameRes;
            this.packageNameRes = packageNameRes;
        }

        public String getColorHex() {
            return colorHex;
        }

        public int getNameRes() {
            return nameRes;
        }

        public int getPackageNameRes() {
            return packageNameRes;
        }

        public int getIconRes() {
            return iconRes;
        }
    }

}
