/*
 * Dispatches the editor's category menu. Most entries open a new fragment in the category area
 * through showCategoryFragment. Border, aspect ratio and layouts instead toggle a floating panel
 * in R.id.editor_categoryFloatFragment, each held in its own activity field so that a second tap
 * removes it. Text, brush and crop also prepare activity state first: the text input and keyboard,
 * a brush layer on filterStack, or hidden layers and the comparison view.
 */
package com.quavitix.lib.photos.editor;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;

import com.quavitix.lib.cgallery.CGallery;
import com.quavitix.lib.photos.editor.controls.CategoryCallbacks;
import com.quavitix.lib.photos.editor.fragments.BackgroundFragment;
import com.quavitix.lib.photos.editor.fragments.BorderPageFragment;
import com.quavitix.lib.photos.editor.fragments.BrushFragment;
import com.quavitix.lib.photos.editor.fragments.CropFragment;
import com.quavitix.lib.photos.editor.fragments.CurveFragment;
import com.quavitix.lib.photos.editor.fragments.FxFragment;
import com.quavitix.lib.photos.editor.fragments.LayoutPageFragment;
import com.quavitix.lib.photos.editor.fragments.RatioFragment;
import com.quavitix.lib.photos.editor.fragments.StickerFragment;
import com.quavitix.lib.photos.editor.fragments.TextEditorFragment;
import com.quavitix.lib.photos.editor.fragments.TuneFragment;
import com.quavitix.lib.photos.editor.fragments.WhiteBalanceFragment;
import com.quavitix.lib.photos.editor.layer.NewBrushLayer;
import com.quavitix.lib.photos.editor.layer.TextLayer;
import com.quavitix.lib.photos.editor.brush.EffectItem;
import com.quavitix.lib.photos.editor.brush.SmoothLineItem;
import com.quavitix.photos.imageprocs.Layer;

class MainMenuListener implements CategoryCallbacks {
    final PhotoEditorActivity activity;

    MainMenuListener(PhotoEditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void text() {
        // If a text layer is current, its selected element is put into control mode 16 and redrawn
        // before a new text entry begins.
        Layer currentLayer = activity.filterStack.getCurrent();
        if (currentLayer instanceof TextLayer) {
            EffectItem item = ((TextLayer) currentLayer).getSelectedElement();
            if (item != null) {
                item.setControlMode(16);
                item.invalidate();
            }
        }
        if (activity.textInputLayout.getVisibility() == View.GONE) {
            activity.textInputLayout.setVisibility(View.VISIBLE);
        }
        activity.textInputEdit.setText(null);
        activity.textInputEdit.setFocusable(true);
        activity.textInputEdit.setFocusableInTouchMode(true);
        activity.textInputEdit.requestFocus();
        activity.inputMethodManager.showSoftInput(activity.textInputEdit, 0);
        activity.textFragment = new TextEditorFragment();
        activity.showCategoryFragment(activity.textFragment);
        // The input was just set to null, so this check sees empty text and the text buttons start
        // disabled.
        activity.setTextButtonsEnabled(!TextUtils.isEmpty(activity.textInputEdit.getText()));
    }

    @Override
    public void border() {
        FragmentTransaction tx = activity.fragmentManager.beginTransaction();
        // A non-null adjustPanel means the border panel is showing, so this tap removes it with an
        // exit-only animation and clears the field.
        if (activity.adjustPanel != null) {
            tx.setCustomAnimations(0, R.anim.editor_anim_category_float_exit);
            tx.remove(activity.adjustPanel);
            activity.adjustPanel = null;
        } else {
            activity.adjustPanel = new BorderPageFragment();
            // The border widths and aspect lock come from drawController; with no collage layer
            // yet, the panel is created without arguments.
            if (activity.drawController != null) {
                Bundle args = new Bundle();
                args.putInt("outerBorderWidth", activity.drawController.getOuterBorderWidth());
                args.putInt("innerBorderWidth", activity.drawController.getInnerBorderWidth());
                args.putInt("filletBorderWidth", activity.drawController.getSecondaryBorderWidth());
                args.putBoolean("isRegular", activity.drawController.isAspectLocked());
                activity.adjustPanel.setArguments(args);
            }
            tx.setCustomAnimations(R.anim.editor_anim_category_float_enter, R.anim.editor_anim_category_float_exit);
            tx.replace(R.id.editor_categoryFloatFragment, activity.adjustPanel);
        }
        // commitAllowingStateLoss lets the transaction run even after the activity's state was
        // saved, accepting that the change may be lost on restore.
        tx.commitAllowingStateLoss();
    }

    @Override
    public void curves() {
        CurveFragment fragment = new CurveFragment();
        activity.showCategoryFragment(fragment);
    }

    @Override
    public void whiteBalance() {
        WhiteBalanceFragment fragment = new WhiteBalanceFragment();
        activity.showCategoryFragment(fragment);
    }

    @Override
    public void addLook() {
        CGallery.Builder gallery = new CGallery.Builder(activity, "cgallery.intent.action.URI-PICK");
        gallery.build().launch();
    }

    @Override
    public void sticker() {
        StickerFragment fragment = new StickerFragment();
        // The sticker fragment is kept in stickerSelection and shown through showStickerFragment, not
        // showFragment.
        activity.stickerSelection = fragment;
        activity.showStickerFragment(fragment);
    }

    @Override
    public void brush() {
        Layer currentLayer = activity.filterStack.getCurrent();
        // A current brush layer is reused: it is rebound to the activity and editListener, set to
        // auto-start and given a new smooth-line draw item. Otherwise a new layer is built and
        // pushed onto filterStack.
        if (currentLayer instanceof NewBrushLayer) {
            NewBrushLayer existing = (NewBrushLayer) currentLayer;
            existing.setHost(activity);
            existing.setListener(activity.editListener);
            existing.setAutoStart(true);
            existing.setPaused(false);
            // Both paths hide the brush layer's view while the panel is open; onBrushClosed in
            // StickerActionListener makes it visible again.
            existing.setVisibility(View.GONE);
            existing.setDrawItem(new SmoothLineItem(existing));
        } else {
            NewBrushLayer layer = new NewBrushLayer(activity, activity.editor);
            layer.setHost(activity);
            layer.setPaused(false);
            layer.setListener(activity.editListener);
            // Erasing is turned on for a new layer only when a collage layer exists.
            layer.setErasing(activity.drawController != null);
            layer.setDrawItem(new SmoothLineItem(layer));
            layer.setVisibility(View.GONE);
            activity.filterStack.addLayer(layer);
        }
        BrushFragment fragment = BrushFragment.newInstance(activity.containEraser);
        activity.showCategoryFragment(fragment);
    }

    @Override
    public void crop() {
        // The crop fragment is made once and reused on later crop taps.
        if (activity.cropFragment == null) {
            activity.cropFragment = new CropFragment();
        }
        activity.showCategoryFragment(activity.cropFragment);
        // A visible comparison view is hidden, and originalHiddenByFragment records that the crop
        // panel hid it.
        if (activity.originalComparison.getVisibility() == View.VISIBLE) {
            activity.originalHiddenByFragment = true;
            activity.originalComparison.setVisibility(View.GONE);
        }
        activity.setLayersHidden(true);
    }

    @Override
    public void fx() {
        FxFragment fragment = new FxFragment();
        activity.showCategoryFragment(fragment);
        // Unlike curves, white balance and background, fx and tune also hide the comparison view.
        activity.hideComparison();
    }

    @Override
    public void aspectRatio() {
        FragmentTransaction tx = activity.fragmentManager.beginTransaction();
        // Same toggle as border, held in effectPanel; the ratio panel gets no arguments.
        if (activity.effectPanel != null) {
            tx.setCustomAnimations(0, R.anim.editor_anim_category_float_exit);
            tx.remove(activity.effectPanel);
            activity.effectPanel = null;
        } else {
            activity.effectPanel = new RatioFragment();
            tx.setCustomAnimations(R.anim.editor_anim_category_float_enter, R.anim.editor_anim_category_float_exit);
            tx.replace(R.id.editor_categoryFloatFragment, activity.effectPanel);
        }
        tx.commitAllowingStateLoss();
    }

    @Override
    public void background() {
        BackgroundFragment fragment = new BackgroundFragment();
        activity.showCategoryFragment(fragment);
    }

    @Override
    public void tune() {
        TuneFragment fragment = new TuneFragment();
        activity.showCategoryFragment(fragment);
        activity.hideComparison();
    }

    @Override
    public void layouts() {
        // Same toggle, held in layoutPanel.
        FragmentTransaction tx = activity.fragmentManager.beginTransaction();
        if (activity.layoutPanel != null) {
            tx.setCustomAnimations(0, R.anim.editor_anim_category_float_exit);
            tx.remove(activity.layoutPanel);
            activity.layoutPanel = null;
        } else {
            activity.layoutPanel = new LayoutPageFragment();
            Bundle args = new Bundle();
            // pendingIndex, set when a history entry is pushed, is passed as layoutSelectPosition.
            args.putInt("layoutSelectPosition", activity.pendingIndex);
            activity.layoutPanel.setArguments(args);
            tx.setCustomAnimations(R.anim.editor_anim_category_float_enter, R.anim.editor_anim_category_float_exit);
            tx.replace(R.id.editor_categoryFloatFragment, activity.layoutPanel);
        }
        tx.commitAllowingStateLoss();
    }
}
