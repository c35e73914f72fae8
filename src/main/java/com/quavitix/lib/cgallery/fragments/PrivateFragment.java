/*
 * Shows private media behind a four-digit PIN layer, with a selection mode for decrypting or
 * permanently deleting items. onAttach builds the MediaGridAdapter3 and GalleryController, and
 * reads the stored password and the just-sign flag. onViewCreated wires the toolbar, grid,
 * drag-select listener, select bars, PIN views and a MediaViewModel observer of selected media.
 * When PIN setup or entry completes, onSetupComplete either lifts the hide layer or, for an
 * instance from newInstance, removes the fragment. The retrieve-password button opens
 * PasswordRetrieveFragment in a child container, which back presses close before the fragment
 * itself is popped.
 */
package com.quavitix.lib.cgallery.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quavitix.lib.cgallery.GalleryController;
import com.quavitix.lib.cgallery.R;
import com.quavitix.lib.cgallery.activitys.CGalleryDetailActivity;
import com.quavitix.lib.cgallery.activitys.CGalleryPickerZoomActivity;
import com.quavitix.lib.cgallery.adapter.MediaGridAdapter3;
import com.quavitix.lib.cgallery.adapter.OnItemActionListener;
import com.quavitix.lib.cgallery.datas.bean.BaseMediaItem;
import com.quavitix.lib.cgallery.datas.bean.MediaItem;
import com.quavitix.lib.cgallery.viewmodel.MediaViewModel;
import com.quavitix.lib.cgallery.widget.GalleryTouchListener;
import com.quavitix.pinview.pin.PinLockView;
import com.quavitix.lib.cgallery.widget.SelectedControllerTopView;
import com.quavitix.pinview.pin.IndicatorDots;

/**私有文件夹
 * Photos of Private
 */
public class PrivateFragment extends StorageRootFragment
        implements GalleryController.RangeListener, GalleryController.LifecycleCallback,
        ResultCallbackHost, OnItemActionListener,
        View.OnClickListener, BackPressHandler, PasswordRetrieveFragment.OnSetupCompleteListener, PickerSelectionListener {

    /**
     * Given to MediaGridAdapter3 in onAttach.
     */
    private androidx.recyclerview.widget.DiffUtil.ItemCallback<MediaItem> diffCallback = new SelectedItemDiffCallback(this);

    TextView noPhotosText;
    private TextView decryptionButton;
    private TextView deleteButton;
    private LinearLayout bottomBar;
    private Toolbar selectBar;
    private SelectedControllerTopView topSelectedView;

    /**
     * 设置密码
     */
    private TextView setPinCodeText;
    /**
     * 找回密码
     */
    private TextView retrievePasswordButton;
    /**
     * 上层
     */
    ConstraintLayout hideLayer;

    /**
     * 密码
     */
    String password;

    /**
     * 重新找回密码
     */
    FrameLayout emailContainer;

    /**
     * True only for instances from newInstance; onSetupComplete then removes the fragment instead
     * of revealing the grid.
     */
    private boolean justSign;
    Toolbar toolbar;

    GalleryController presenter;
    MediaGridAdapter3 adapter;
    GridLayoutManager layoutManager;
    private GalleryTouchListener touchListener;

    /**
     * Read from saved state in onViewCreated; -1 and restoredState false mean nothing was
     * restored.
     */
    int firstVisibleItem = -1;
    boolean restoredState = false;

    private Intent packageIntent;

    private SharedPreferences preferences3;

    /*
    /每个fragment都必须提供一个不带参数的公共构造函数
     */
    public PrivateFragment() {}

    /**
     * Use this factory method to create a new instance of
     * this fragment that is only used to sign in.
     *
     * @return A new instance of fragment PrivateFragment.
     */
    public static PrivateFragment newInstance() {
        // The flag is read back into justSign in onAttach.
        PrivateFragment fragment = new PrivateFragment();
        Bundle args = new Bundle();

        args.putBoolean("args-just-sign", true);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void setResult(int resultCode, Intent data) {

    }


    @Override
    public androidx.core.app.SharedElementCallback getSharedElementCallback() {
        return null;
    }

    /**选择模式
     *
     */
    final void toggleSelectMode() {

        // Only the bottom bar and select bar follow edit mode; the toolbar menu is left as it is.
        if (!presenter.isSelecting()) {

            presenter.setEditMode(true);

            bottomBar.setVisibility(View.VISIBLE);
            selectBar.setVisibility(View.VISIBLE);

        } else {

            presenter.setEditMode(false);

            bottomBar.setVisibility(View.GONE);
            selectBar.setVisibility(View.GONE);

        }
    }

    @Override
    public void bindActivity(androidx.fragment.app.FragmentActivity activity) {}

    private long lastClickTime;

    @Override
    public void onRangeChanged(int start, int end) {

        // Both values go straight to the top selection view.
        topSelectedView.setCounts(start, end);

    }
    @Override
    public void onItemClick(View view, BaseMediaItem... items) {

        final long now = System.currentTimeMillis();
        // Drops clicks under 1000 ms after the last accepted one: with the last at 2000, a click
        // at 2500 returns and one at 3000 is accepted.
        if (now - lastClickTime < 1000) {

            // 点击太频繁，返回空
            return;

        }
        //最近点击时间
        lastClickTime = now;

        Intent intent = new Intent(getContext(), CGalleryDetailActivity.class);

        Bundle args = new Bundle();
        // Detail action code 5 for this screen, where FavoriteFragment sends 4.
        args.putInt("args-detail-action", 5);

        // items must be non-empty with a MediaItem first, since the transition below casts
        // items[0] without this check.
        if (items[0] instanceof MediaItem) {
            args.putParcelable("args-item", (MediaItem) items[0]);
        }

        // The caller's intent gets the default action set on the object itself, and is forwarded
        // with its editor intents and styling flags.
        if (packageIntent != null) {
            //设置 动作
            packageIntent.setAction("cgallery.intent.action.Default");

            args.putParcelable("intent-package-action", packageIntent);

            Bundle bundle = packageIntent.getExtras();

            if (bundle != null) {
                if (bundle.getParcelable("intent-image-editor") != null) {

                    args.putParcelable("intent-image-editor",
                            bundle.getParcelable("intent-image-editor"));

                }

                if (bundle.getParcelable("intent-video-editor") != null) {

                    args.putParcelable("intent-video-editor",
                            bundle.getParcelable("intent-video-editor"));

                }

                // Tested with get because getInt would give 0 for a missing key.
                if (bundle.get("key-media-type") != null) {
                    args.putInt("key-media-type",
                            bundle.getInt("key-media-type"));
                }

                args.putBoolean("key-status-light",
                        bundle.getBoolean("key-status-light"));

                args.putBoolean("key-navigation-light",
                        bundle.getBoolean("key-navigation-light"));

            }
        }

        intent.putExtra("args", args);

        // 创建共享元素需要的 ActivityOptionsCompat.创建了一个 ActivityOptions，
        // 它之后允许您将共享元素出入动画提供给一个 Activity.

        androidx.core.app.ActivityOptionsCompat activityOptions =
                androidx.core.app.ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(),
                        androidx.core.util.Pair.create(view, String.valueOf(((MediaItem) items[0]).getId())));

        // The shared element is named by the item id string; request code 1 brings the result back
        // to onActivityResult.
        startActivityForResult(intent, 1, activityOptions.toBundle());

    }

    @Override
    public void onItemLongClick(MediaItem item, int position) {

        // While selecting, a long press starts drag selection from that position; otherwise it
        // enters select mode.
        if (presenter.isSelecting()) {

            touchListener.startDragSelection(position);

        } else {

            toggleSelectMode();
        }
    }

    @Override
    public void onMediaToggled(MediaItem item, boolean it) {

        Context context = getContext();
        // Skipped when detached; the zoom screen returns args-item and key-item-picked under
        // request code 1.
        if (context != null) {

            Intent intent = new Intent(context, CGalleryPickerZoomActivity.class);
            intent.putExtra("args-item", item);
            intent.putExtra("key-item-picked", it);
            /*
             *去找合适的 Activity 处理带 Intent 参数的 startActivityForResult
             * 必须调用 Fragment 的 onActivityResult 方法
             */
            this.startActivityForResult(intent, 1);

        }
    }

    @Override
    public void onLifecycleEvent() {
        // Sets both counts to the controller's list size, so 3 items give setCounts(3, 3).
        int dataSize = presenter.getMediaItems().size();

        topSelectedView.setCounts(dataSize, dataSize);

    }

    @Override
    public void onSetupComplete() {

        // A normal instance hides the PIN layer and adds the private menu only when the grid
        // already has items; a just-sign instance removes itself through the fragment manager
        // instead.
        if (!justSign) {

            hideLayer.setVisibility(View.GONE);

            if (adapter != null && adapter.getItemCount() > 0) {

                toolbar.inflateMenu(R.menu.cgallery_menu_private_toolbar);

            }
        } else {

            androidx.fragment.app.FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
            //删除此fragment
            fragmentTransaction.remove(this);
            fragmentTransaction.commit();

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK &&  data != null) {
            // Only code 1 is handled: the item's picked flag, false when absent, is applied to the
            // controller.
            if (1 == requestCode) {
                MediaItem item = data.getParcelableExtra("args-item");

                boolean picked = data.getBooleanExtra("key-item-picked", false);

                if (presenter != null) {

                    presenter.setItemSelected(item, picked);

                }
            }
        }

    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        //设置图适配器
        adapter = new MediaGridAdapter3(getContext(), diffCallback);
        // Adapter and controller are built here so onViewCreated can read the column count; this
        // fragment handles the adapter's item and zoom events.
        adapter.setItemListener(this);
        adapter.setZoomListener(this);

        presenter = new GalleryController(this);
        presenter.setDelegate(adapter);

        preferences3 = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Read once on attach; onViewCreated switches to the input prompt and shows the retrieve
        // button only when it is non-null.
        password = preferences3.getString("key_prefs_private_password", null);

        androidx.fragment.app.FragmentActivity activity = getActivity();
        // Back presses are registered with a host implementing HostActivityCallback and removed in
        // onDetach.
        if (activity instanceof HostActivityCallback) {

            ((HostActivityCallback) activity).addListener(this);
        }

        Bundle args = getArguments();
        // Missing arguments leave justSign false and packageIntent null.
        if (args != null) {

            justSign = args.getBoolean("args-just-sign", false);

            packageIntent = getArguments().getParcelable("intent-package-action");
        }
    }

    @Override
    public boolean onBackPressed() {
        // Always consumes the press: select mode is left first; otherwise the fragment is popped
        // only when the retrieval container is already hidden, and the container is hidden either
        // way.
        if (presenter.isSelecting()) {

            toggleSelectMode();

            return true;
        } else {
            //重新设置密码
            if (emailContainer.getVisibility() == View.GONE) {

                getFragmentManager().popBackStack();
            }

            //视图隐藏
            emailContainer.setVisibility(View.GONE);

            return true;
        }
    }

    @Override
    public void onClick(View v) {
        //取消操作
        DialogInterface.OnClickListener cancelListener = null;
        // "确定"操作
        DialogInterface.OnClickListener okListener = null;

        androidx.appcompat.app.AlertDialog.Builder builder;

        // Dispatches on the clicked view; the hide layer also sends clicks here but matches no
        // branch.
        int id = v.getId();
        // Decrypt confirmation: the positive button runs MoveConfirmListener, and the negative
        // button, having no listener, only closes the dialog.
        if (id == R.id.cgallery_private_decryption) {

            builder = new com.google.android.material.dialog.MaterialAlertDialogBuilder(getContext(),
                    R.style.cgallery_MaterialComponents_MaterialAlertDialog);
            //是否解密
            builder.setMessage(R.string.cgallery_if_decryption);

            //取消
            builder.setNegativeButton(R.string.cgallery_cancel, cancelListener);
            //确定
            okListener = new MoveConfirmListener(this);
            builder.setPositiveButton(R.string.cgallery_ok, okListener);

            builder.create().show();

        } else if (id == R.id.cgallery_private_delete) {

            // The message is formatted with the selection size, so 3 selected items fill its count
            // with 3; ConfirmApplyListener runs on confirm.
            builder = new com.google.android.material.dialog.MaterialAlertDialogBuilder(getContext(),
                    R.style.cgallery_MaterialComponents_MaterialAlertDialog);
            //删除
            builder.setMessage(getContext().getString(R.string.cgallery_if_deleteSelectedPermanently,
                    presenter.getMediaItems().size()));

            //取消
            builder.setNegativeButton(R.string.cgallery_cancel, cancelListener);
            //确定
            okListener = new ConfirmApplyListener(this);
            builder.setPositiveButton(R.string.cgallery_delete, okListener);

            builder.create().show();

        } else if (id == R.id.cgallery_retrievePassword) {
            //显示用来找回密码的FrameLayout
            emailContainer.setVisibility(View.VISIBLE);

            // PasswordRetrieveFragment is added on the child manager into the container just shown
            // and put on the back stack; commitAllowingStateLoss avoids the exception a plain
            // commit throws after state is saved.
            androidx.fragment.app.FragmentTransaction transaction = getChildFragmentManager().beginTransaction();

            PasswordRetrieveFragment emailFragment = PasswordRetrieveFragment.newInstance();
            transaction.add(R.id.cgallery_private_emailFragment, emailFragment);
            //进入私人
            transaction.addToBackStack("private2Email");

            transaction.commitAllowingStateLoss();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * Inflates with no parent, so the layout root's layout parameters are not resolved against a
     * container.
     */
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.cgallery_fragment_private, null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onDetach() {
        androidx.fragment.app.FragmentActivity activity = getActivity();
        if (activity instanceof HostActivityCallback) {

            ((HostActivityCallback) activity).removeListener(this);
        }

        super.onDetach();

    }

    @Override
    public void onPause() {
        super.onPause();


    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // The local shadows the field; the first visible position is saved for onViewCreated to
        // read back.
        int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
        outState.putInt("firstVisibleItem", firstVisibleItem);

    }

    @Override
    public void onStart() {
        super.onStart();


    }

    @Override
    public void onStop() {
        super.onStop();


    }

    /**
     * 视图创建
     * @param view
     * @param savedInstanceState
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        // The adapter used below must already exist from onAttach.
        toolbar = (Toolbar) view.findViewById(R.id.cgallery_private_toolbar);
        toolbar.setTitle(R.string.cgallery_action_private);
        //设置 返回图标
        toolbar.setNavigationIcon(R.mipmap.common_btn_back);
        //点击返回
        toolbar.setNavigationOnClickListener(new BackKeyboardClickListener(this));
        toolbar.setOnMenuItemClickListener(new SelectMenuClickListener(this));

        noPhotosText = (TextView) view.findViewById(R.id.cgallery_private_no_photos);

        bottomBar = (LinearLayout) view.findViewById(R.id.cgallery_private_bottomBar);

        decryptionButton = (TextView) view.findViewById(R.id.cgallery_private_decryption);
        deleteButton = (TextView) view.findViewById(R.id.cgallery_private_delete);
        decryptionButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);

        selectBar = (Toolbar) view.findViewById(R.id.cgallery_private_select_bar);
        topSelectedView = (SelectedControllerTopView) view.findViewById(R.id.cgallery_private_top_selected);
        //重新设置密码
        emailContainer = (FrameLayout) view.findViewById(R.id.cgallery_private_emailFragment);
        //选择控制
        topSelectedView.setCallback(new TopViewListener2(this));

        //加载图片
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.cgallery_private_recyclerView);
        //设置GridLayoutManager
        layoutManager = new GridLayoutManager(getContext(), 4);
        // The initial span of 4 is replaced by the adapter's column count.
        layoutManager.setSpanCount(adapter.getColumnCount());

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        GalleryTouchListener.GalleryTouchListenerBuilder builder
                = new GalleryTouchListener.GalleryTouchListenerBuilder(getContext());
        builder.setAdapter(adapter);
        touchListener = builder.build();
        // Kept so onItemLongClick can start drag selection.
        recyclerView.addOnItemTouchListener(touchListener);

        // PrivateMediaObserver receives the selected-media LiveData for this fragment's lifecycle.
        androidx.lifecycle.ViewModelProviders.of(this).get(MediaViewModel.class)
                .observeSelectedMedia(null)
                .observe(this, new PrivateMediaObserver(this));

        hideLayer = (ConstraintLayout) view.findViewById(R.id.cgallery_private_hide_layer);
        // A click listener makes the layer take taps, so they do not reach the grid beneath while
        // it is shown.
        hideLayer.setOnClickListener(this);

        setPinCodeText = (TextView) view.findViewById(R.id.cgallery_private_setPinCode);

        retrievePasswordButton = (TextView) view.findViewById(R.id.cgallery_retrievePassword);

        // A stored password switches the prompt to PIN input and offers password retrieval.
        if (password != null) {
            //输入密码码
            setPinCodeText.setText(R.string.cgallery_private_inputPinCode);
            retrievePasswordButton.setVisibility(View.VISIBLE);
        }

        retrievePasswordButton.setOnClickListener(this);
        //IndicatorDots用于提供PIN代码的视觉反馈。
        IndicatorDots indicatorDots = (IndicatorDots) view.findViewById(R.id.cgallery_private_pin_dot);
        // The dots and the lock view both use a PIN length of 4 and must stay equal, since the
        // lock view drives these dots.
        indicatorDots.setPinLength(4);
        indicatorDots.setIndicatorType(0);

        //PIN锁定视图 提供了PIN代码的用户界面，用户使用数字键盘输入4位数字。
        PinLockView pinLockView = (PinLockView) view.findViewById(R.id.cgallery_private_pinLockView);
        pinLockView.setPinLength(4);
        //PinLockListener可以与PinLockView一起使用,获取指示用户进度的视觉反馈。
        pinLockView.attachIndicatorDots(indicatorDots);
        // The entered PIN goes to PinListener, which holds this fragment.
        pinLockView.setPinLockListener(new PinListener(this));
        // Restores the position saved in onSaveInstanceState.
        if (savedInstanceState != null) {
            restoredState = true;
            firstVisibleItem = savedInstanceState.getInt("firstVisibleItem");
        }

    }

}
