/*
 * Provides a title-less dialog around a layout inflated by its Builder. The Builder holds the
 * context weakly, resolves a theme, and records the width ratio and cancel flags; build then
 * passes them to the constructor. The set* helpers reach child views by id inside that layout, and
 * onStart sizes the window to a fraction of the screen width.
 */
package net.quavitix.android.xmlparser.dialog;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.appcompat.R;
import androidx.appcompat.app.AppCompatDialog;
import androidx.appcompat.widget.AppCompatImageView;

import java.lang.ref.WeakReference;

public class PromotionDialog extends AppCompatDialog {


    private View contentView;
    private float widthRatio;
    private boolean cancelable;
    private boolean canceledOnTouchOutside;
    private boolean lightTheme;

    public PromotionDialog(Builder builder, int themeId) {
        // The Builder holds the context only weakly, so build must run while that context is still
        // reachable.
        super(builder.contextRef.get(), themeId);

        this.contentView = builder.view;
        this.widthRatio = builder.widthRatio;
        this.cancelable = builder.cancelable;
        this.canceledOnTouchOutside = builder.canceledOnTouchOutside;

        // Reads isLightTheme from the theme that alertDialogTheme resolves to, defaulting to false
        // when the attribute is absent.
        TypedValue outValue = new TypedValue();
        builder.contextRef.get().getTheme().resolveAttribute(R.attr.alertDialogTheme, outValue, true);
        int isLightTheme = R.attr.isLightTheme;
        final int[] ATTRS = new int[]{isLightTheme};
        TypedArray ta = getContext().obtainStyledAttributes(outValue.resourceId, ATTRS);
        lightTheme = ta.getBoolean(0, false);
        ta.recycle();

        // A window feature must be requested before content is set, and onCreate sets the content,
        // so the request sits in the constructor.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /**
     * Each set* helper needs a layout from Builder.setView and an id inside it. The casts in
     * setViewBitmap and setViewText also require an AppCompatImageView and a TextView
     * respectively.
     */
    public void setViewVisibility(@IdRes int id, int visibility){
        contentView.findViewById(id).setVisibility(visibility);
    }

    public void setViewBitmap(@IdRes int id, Bitmap drawable){
        ((AppCompatImageView)contentView.findViewById(id)).setImageBitmap(drawable);
    }

    public void setViewOnClickListener(@IdRes int id, View.OnClickListener listener){
        contentView.findViewById(id).setOnClickListener(listener);
    }

    public void setViewText(@IdRes int id, String text){
        ((TextView)contentView.findViewById(id)).setText(text);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cancel flags copied from the Builder are applied here, once the dialog is created.
        setContentView(contentView);
        setCancelable(cancelable);
        setCanceledOnTouchOutside(canceledOnTouchOutside);
    }

    @Override
    protected void onStart() {
        super.onStart();
        final Window window = getWindow();
        if (window != null) {
            DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
            WindowManager.LayoutParams lay = window.getAttributes();
            // Example: on a 1080-pixel-wide screen with the default ratio of 0.96 the width is
            // 1036 pixels, because the cast truncates 1036.8.
            lay.width = (int) (dm.widthPixels * widthRatio);
            window.setAttributes(lay);
        }
    }

    public final static class Builder {
        private WeakReference<Context> contextRef;
        private View view;
        private int themeResId;
        /**
         * Fraction of screen width applied in onStart; it stays 0.96 unless setWidthRatio changes
         * it.
         */
        private float widthRatio = 0.96f;

        private boolean cancelable = true;
        private boolean canceledOnTouchOutside = true;


        public Builder(Context context, int themeResId) {
            contextRef = new WeakReference<>(context);
            // A themeResId of 0 means use the resource that the context theme's alertDialogTheme
            // points to.
            if (themeResId == 0) {
                TypedValue outValue = new TypedValue();
                context.getTheme().resolveAttribute(R.attr.alertDialogTheme, outValue, true);
                this.themeResId = outValue.resourceId;
            } else
                this.themeResId = themeResId;
        }

        public Builder setWidthRatio(float widthRatio) {
            this.widthRatio = widthRatio;
            return this;
        }

        public Builder setView(int layout) {
            // Inflated with a null parent, so the root's layout params from the XML are not
            // applied; call this before build, which copies view as it stands.
            View v = LayoutInflater.from(contextRef.get()).inflate(layout, null);
            view = v;
            return this;
        }

        /**
         * Defaults to true; the value is copied into the dialog at build and applied in onCreate.
         */
        public Builder setCancelable2(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public PromotionDialog build() {
            return new PromotionDialog(this, themeResId);
        }

        public Builder setCanceledOnTouchOutside2(boolean canceledOnTouchOutside) {
            this.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }
    }
}
