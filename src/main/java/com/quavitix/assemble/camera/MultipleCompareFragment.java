/*
 * Adds press-and-hold comparison to the TuSdk multi-edit screen and can open one edit tool
 * directly. loadView attaches one listener to line_compare and loads the temp file, or else the
 * key saved in PreferenceStore, into zhe_imageView. The listener swaps that view with
 * lsq_imageView on press and on release. viewDidLoad maps PreferenceStore.getEditMode() to a
 * TuEditActionType and passes it to handleAction.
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

import org.lasque.tusdk.impl.components.edit.TuEditMultipleFragment;
import org.lasque.tusdk.modules.components.edit.TuEditActionType;

public class MultipleCompareFragment extends TuEditMultipleFragment {
    private ImageView compareImage;
    private LinearLayout compareButton;

    @Override
    protected void loadView(ViewGroup view) {
        super.loadView(view);
        MultipleCompareTouchListener listener = new MultipleCompareTouchListener();
        compareButton = (LinearLayout) this.getViewById(R.id.line_compare);
        compareImage = (ImageView) this.getViewById(R.id.zhe_imageView);
        compareButton.setOnClickListener(listener);
        compareButton.setOnTouchListener(listener);
        // compareImage is made visible only when there is an image to load. With neither a temp
        // path nor a saved key, it is left as the layout set it.
        if (this.getTempFilePath() != null) {
            compareImage.setVisibility(View.VISIBLE);
            Glide.with(this.getActivity()).load(this.getTempFilePath()).into(compareImage);
        } else {
            if (PreferenceStore.getSavedKey() == null) {
                return;
            }
            compareImage.setVisibility(View.VISIBLE);
            Glide.with(this.getActivity()).load(PreferenceStore.getSavedKey()).into(compareImage);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Hides the comparison view each time the fragment resumes, so only a press on
        // line_compare shows it. This relies on compareImage having been assigned in loadView.
        compareImage.setVisibility(View.GONE);
    }

    @Override
    protected void viewDidLoad(ViewGroup viewGroup) {
        super.viewDidLoad(viewGroup);
        // Mode 0 skips the switch entirely. Modes 1 and 3 both open the skin tool, and 4 to 9 open
        // sticker, filter, smudge, aperture, adjust and cutter. Mode 2 or any unlisted value
        // returns without calling handleAction.
        if (PreferenceStore.getEditMode()!=0){
            TuEditActionType editActionType=null;
            switch (PreferenceStore.getEditMode()){
                case 1:
                case 3:
                    editActionType=TuEditActionType.TypeSkin;
                    break;
                case 4:
                    editActionType=TuEditActionType.TypeSticker;
                    break;
                case 5:
                    editActionType=TuEditActionType.TypeFilter;
                    break;
                case 6:
                    editActionType=TuEditActionType.TypeSmudge;
                    break;
                case 7:
                    editActionType=TuEditActionType.TypeAperture;
                    break;
                case 8:
                    editActionType=TuEditActionType.TypeAdjust;
                    break;
                case 9:
                    editActionType=TuEditActionType.TypeCuter;
                    break;
                default:
                    return;
            }
            handleAction(editActionType);
        }
    }

    // Shows the original image while the compare button is held down
    class MultipleCompareTouchListener implements View.OnClickListener, View.OnTouchListener {

        @Override
        public void onClick(View v) {

        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (v.getId() == R.id.line_compare) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    getViewById(R.id.lsq_imageView).setVisibility(View.VISIBLE);
                    compareImage.setVisibility(View.GONE);
                } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    getViewById(R.id.lsq_imageView).setVisibility(View.GONE);
                    compareImage.setVisibility(View.VISIBLE);
                }
            }
            // Returning false leaves the touch unconsumed, so the view's own touch handling still
            // runs.
            return false;
        }
    }
}
