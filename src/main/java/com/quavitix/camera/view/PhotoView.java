/*
 * ImageView that stays plain until enable() attaches one PhotoViewAttacher for zoom and pan; later
 * calls keep the first attacher.
 */
package com.quavitix.camera.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * An image view for photos; enable() lets the user zoom and pan it. Screens with their own
 * PhotoViewAttacher leave it off.
 */
public class PhotoView extends AppCompatImageView {
    private PhotoViewAttacher attacher;

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void enable() {
        if (attacher == null) {
            attacher = new PhotoViewAttacher(this);
        }
    }
}
