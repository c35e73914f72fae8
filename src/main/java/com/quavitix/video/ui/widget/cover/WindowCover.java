/*
 * Controller overlay for a windowed player, with a title, close, previous, play, next and restore
 * buttons, and a drag handle for resizing. The buttons and the handle send receiver events. A
 * single tap fades the controls in or out, and once shown they hide themselves after 3000 ms
 * through ControllerHandler message 2. The title and play state follow player events and the group
 * values relayed by PlayerEventListener2, which is registered on bind and unregistered on unbind.
 * The play button's selected state means paused, and togglePlay both reads and flips it.
 */
package com.quavitix.video.ui.widget.cover;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.quavitix.coplayer.core.cover.BaseCover;
import com.quavitix.coplayer.core.group.CoverGroup;
import com.quavitix.coplayer.entity.DataSource;
import com.quavitix.coplayer.gesture.callback.OnTouchGestureListener;
import com.quavitix.coplayer.bundle.BundleProvider;
import com.quavitix.video.R;

public class WindowCover extends BaseCover implements View.OnClickListener, OnTouchGestureListener {

    /**
     * Root of the controls; taps toggle its visibility and animateControls fades its alpha.
     */
    ConstraintLayout container;
    private TextView titleText;
    /**
     * Selected means paused; PlayerEventListener2, onPlayerEvent and togglePlay all write this
     * state.
     */
    AppCompatImageView playButton;

    private final int type = 2;

    /**
     * The running fade, kept so that the next fade can cancel it.
     */
    private ObjectAnimator animator;

    private Handler handler = new ControllerHandler(this, Looper.getMainLooper());

    private CoverGroup.OnValueUpdateListener eventListener = new PlayerEventListener2(this);

    /**
     * Raw screen X of the previous resize touch event, used to send offsets per move.
     */
    private int lastRawX;

    public WindowCover(Context context) {
        super(context);

    }

    @Override
    protected View onCreateCoverView(Context context) {
        return LayoutInflater.from(context).inflate(R.layout.layout_cover_window_controller, null);
    }

    @Override
    public void onReceiverEvent(int eventCode, Bundle bundle) {

    }

    @Override
    public void onPlayerEvent(int eventCode, Bundle bundle) {
        if (eventCode == -268435456) {
            // Status 4 shows the paused state on the play button and status 3 the playing state;
            // any other status leaves the button as it is.
            int status = bundle.getInt("key_int");
            if (status == 4) {
                playButton.setSelected(true);
            } else if (status == 3) {
                playButton.setSelected(false);
            }
        } else if (eventCode == -2) {
            // Event -2 carries the new data source, which is published to the group under
            // key_parcelable and shown as the title.
            DataSource dataSource = bundle.getParcelable("key_parcelable");
            getGroupValue().putObject("key_parcelable", dataSource);
            showTitle(dataSource);
        }
    }

    @Override
    public void onErrorEvent(int eventCode, Bundle bundle) {

    }

    @Override
    public void onEndGesture() {


    }

    @Override
    public void onReceiverUnbind() {
        super.onReceiverUnbind();
        getGroupValue().unregisterListener(eventListener);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onReceiverBind() {
        super.onReceiverBind();
        container = findViewById(R.id.cl_container);
        titleText = findViewById(R.id.tv_title);
        AppCompatImageView closeImage = findViewById(R.id.iv_close);
        AppCompatImageView previousImage = findViewById(R.id.iv_previous);
        playButton = findViewById(R.id.iv_play);
        AppCompatImageView nextImage = findViewById(R.id.iv_next);
        AppCompatImageView restoreImage = findViewById(R.id.iv_restore);
        AppCompatImageView resizeImage = findViewById(R.id.iv_resize);

        // Registered here and unregistered in onReceiverUnbind, so the title and play state follow
        // the group only while the cover is bound.
        getGroupValue().registerListener(eventListener);

        closeImage.setOnClickListener(this);
        previousImage.setOnClickListener(this);
        playButton.setOnClickListener(this);
        nextImage.setOnClickListener(this);
        restoreImage.setOnClickListener(this);
        // The resize handle reports drags as receiver events: 1015 with no bundle on press, 1015
        // with resize_x on each move, and 1016 on release.
        resizeImage.setOnTouchListener((view, event) -> {

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    lastRawX = (int) event.getRawX();
                    sendReceiverEvent(1015, null);
                    break;
                case MotionEvent.ACTION_MOVE:
                    Bundle bundle = BundleProvider.obtain();
                    // resize_x is the change since the previous event, not since the press: raw X
                    // 300 followed by 312 sends 12, and lastRawX becomes 312.
                    bundle.putInt("resize_x", (int) (event.getRawX() - lastRawX));
                    sendReceiverEvent(1015, bundle);
                    lastRawX = (int) event.getRawX();
                    break;
                case MotionEvent.ACTION_UP:
                    sendReceiverEvent(1016, null);
                    break;
            }


            // Consuming the press keeps the move and release events coming to this listener.
            return true;
        });
    }

    @Override
    public void onClick(View v) {
        // A command of zero means no receiver event is sent; the play button toggles locally
        // instead.
        int command = 0;
        int id = v.getId();
        if (id == R.id.iv_close) {
            command = 1001;
        } else if (id == R.id.iv_previous) {
            command = 1011;
        } else if (id == R.id.iv_play) {
            togglePlay();
        } else if (id == R.id.iv_next) {
            command = 1012;
        } else if (id == R.id.iv_restore) {
            command = 1017;
        }
        if (command != 0) {
            sendReceiverEvent(command, null);
        }
    }

    @Override
    public void onDoubleTap(MotionEvent e) {
        togglePlay();
    }

    @Override
    public void onDown(MotionEvent e) {

    }

    @Override
    public void onScroll(MotionEvent firstEvent, MotionEvent lastEvent, float distanceX, float distanceY) {

    }

    @Override
    public void onSingleTapConfirmed(MotionEvent e) {
        // Each confirmed single tap flips the controls between shown and hidden.
        showControls(!(container.getVisibility() == View.VISIBLE));
    }

    @Override
    protected void onCoverAttached() {
        super.onCoverAttached();
        // Shows the title of the data source already in the group, so a cover attached
        // mid-playback starts with that title.
        DataSource dataSource = (DataSource) getGroupValue().getObject("data_source");
        showTitle(dataSource);
    }

    /**
     * Picks a title in this order: the source's own title; if that is empty, a name taken from the
     * uri; otherwise the source's data string. A null source leaves the text unchanged.
     */
    void showTitle(DataSource dataSource) {
        if (dataSource != null) {
            String title = dataSource.getTitle();
            if (TextUtils.isEmpty(title)) {
                Uri uri = dataSource.getUri();
                if (uri != null) {
                    String scheme = uri.getScheme();
                    if (scheme == null) {
                        title = uri.getPath();
                    } else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
                        title = uri.getLastPathSegment();
                    } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
                        String[] cols = new String[]{
                                MediaStore.Images.ImageColumns.DISPLAY_NAME
                        };
                        ContentResolver contentResolver = getContext().getContentResolver();
                        // The cursor is closed whether or not a row or the column was found.
                        Cursor cursor = contentResolver.query(uri, cols, null,
                                null, null);
                        if (cursor != null) {
                            if (!cursor.isClosed() && cursor.moveToFirst()) {
                                int col_index = cursor.getColumnIndex(
                                        MediaStore.Images.ImageColumns.DISPLAY_NAME);
                                if (col_index > -1) {
                                    title = cursor.getString(col_index);
                                }
                            }
                            cursor.close();
                        }
                    }
                    // An empty title from getTitle is not null, so for other schemes it is set
                    // here as empty and the data string is never tried; only a null title falls
                    // through.
                    if (title != null) {
                        titleText.setText(title);
                        return;
                    }
                }
                if (!TextUtils.isEmpty(dataSource.getData())) {
                    titleText.setText(dataSource.getData());
                }
            } else {
                titleText.setText(title);
            }
        }
    }

    @Override
    protected void onCoverDetached() {
        super.onCoverDetached();
        container.setVisibility(View.GONE);
        // Detaching hides the controls at once and drops the pending auto-hide.
        handler.removeMessages(2);
    }

    /**
     * Showing restarts the 3000 ms auto-hide, so each show gets the full delay; hiding cancels it.
     */
    void showControls(boolean isShow) {
        if (isShow) {
            handler.removeMessages(2);
            handler.sendEmptyMessageDelayed(2, 3000L);
        } else {
            handler.removeMessages(2);
        }
        animateControls(isShow);
    }

    private void animateControls(final boolean isShow) {
        container.clearAnimation();
        // cancel runs before the listeners are removed, so the old fade's end callback still fires
        // and a half-done hide completes first.
        cancelAnimation();
        // Fades alpha from 0 to 1 to show or from 1 to 0 to hide, over 300 ms; the listener sets
        // visibility when a show starts and when a hide ends.
        animator = ObjectAnimator.ofFloat(container, "alpha", isShow ? 0 : 1, isShow ? 1 : 0).setDuration(300L);
        animator.addListener(new VisibilityAnimatorListener2(this, isShow));
        animator.start();
        // The show or hide hook runs as soon as the fade starts, not when it finishes.
        if (isShow) {
            onControllerShow();
        } else {
            onControllerHide();
        }
    }

    private void cancelAnimation() {
        if (animator != null) {
            animator.cancel();
            animator.removeAllListeners();
            animator.removeAllUpdateListeners();
        }
    }

    private void togglePlay() {
        // Selected means paused, so this requests a resume, and otherwise a pause; the button
        // flips at once without waiting for a player event.
        boolean isSelect = playButton.isSelected();
        if (isSelect) {
            // 当前是暂停中
            // 做出“播放”操作
            requestResume((Bundle) null);
        } else {
            // 当前是播放中
            // 做出“暂停”操作
            requestPause((Bundle) null);
        }
        playButton.setSelected(!isSelect);

    }

}
