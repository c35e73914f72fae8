/*
 * Adds press-and-hold comparison to the TuSdk filter-edit screen. loadView attaches one listener
 * to the edit_compare button and loads a comparison image into the separate imageWrapView. The
 * listener then swaps that view with the SDK's lsq_imageWrapView on press and on release. The
 * image comes from the fragment's temp file path, or from the key saved in PreferenceStore when
 * that path is null.
 */
package com.quavitix.assemble.camera;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.quavitix.assemble.PreferenceStore;
import com.quavitix.assemble.R;

import org.lasque.tusdk.impl.components.filter.TuEditFilterFragment;

public class FilterCompareFragment extends TuEditFilterFragment {
    private ImageView compareImage;
    private LinearLayout compareButton;

    @Override
    protected void loadView(ViewGroup view) {
        super.loadView(view);
        FilterCompareTouchListener listener = new FilterCompareTouchListener();
        compareButton = (LinearLayout) this.getViewById(R.id.edit_compare);
        compareImage = (ImageView) this.getViewById(R.id.imageWrapView);
        compareButton.setOnClickListener(listener);
        compareButton.setOnTouchListener(listener);
        // The temp file path takes precedence when both sources exist. If neither is set, loading
        // is skipped and compareImage keeps whatever the layout gives it.
        if (this.getTempFilePath() != null) {
            Glide.with(this.getActivity()).load(this.getTempFilePath()).into(compareImage);
        } else {
            if (PreferenceStore.getSavedKey() == null) {
                return;
            }
            Glide.with(this.getActivity()).load(PreferenceStore.getSavedKey()).into(compareImage);
        }
    }

    // Shows the original image while the compare button is held down
    class FilterCompareTouchListener implements View.OnClickListener,View.OnTouchListener{

        @Override
        public void onClick(View v) {

        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (v.getId() == R.id.edit_compare){
                if (event.getAction() == MotionEvent.ACTION_UP){
                    compareImage.setVisibility(View.GONE);
                    getViewById(R.id.lsq_imageWrapView).setVisibility(View.VISIBLE);
                }else if (event.getAction() == MotionEvent.ACTION_DOWN){
                    compareImage.setVisibility(View.VISIBLE);
                    getViewById(R.id.lsq_imageWrapView).setVisibility(View.GONE);
                }
            }
            // Returning false leaves the event unconsumed, so the view's own touch handling,
            // including the click listener, still runs.
            return false;
        }
    }
}
