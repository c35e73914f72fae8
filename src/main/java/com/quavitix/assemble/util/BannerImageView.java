/*
 * Plain AppCompatImageView for banner images, created only from code.
 */
package com.quavitix.assemble.util;

import android.content.Context;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * One image of the home banner.
 */
public class BannerImageView extends AppCompatImageView {
    public BannerImageView(Context context) {
        super(context);
    }
}
