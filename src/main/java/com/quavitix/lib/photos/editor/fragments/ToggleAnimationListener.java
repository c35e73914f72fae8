/*
 * Slides a view vertically by each animated value; when the value lands exactly on the crop
 * fragment's action bar height, it makes the view visible or gone according to the flag given at
 * construction.
 */
package com.quavitix.lib.photos.editor.fragments;

import android.animation.ValueAnimator;
import android.view.View;

class ToggleAnimationListener implements ValueAnimator.AnimatorUpdateListener {
    final CropFragment owner;
    final View view;
    final boolean visible;

    ToggleAnimationListener(CropFragment owner, View view, boolean visible) {
        this.owner = owner;
        this.view = view;
        this.visible = visible;
    }
    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float vl = (Float)animation.getAnimatedValue();
        view.setTranslationY(vl);
        if(visible && vl == 1f*owner.actionBarHeight){
            view.setVisibility(View.VISIBLE);
        }else if (visible == false && vl == 1f*owner.actionBarHeight) {
            view.setVisibility(View.GONE);
        }

    }
}
