/*
 * Stand-in for TuSDK's photo editor component (org.lasque.tusdk, not served): shows the editor
 * fragment (the app's class where it names one) on the image; the engine's tools are not served,
 * so saving hands the image back: written as a JPEG into the album (DCIM/Camera, with a MediaStore
 * row) and reported to the delegate.
 */
package org.lasque.tusdk.impl.components;

import android.app.Activity;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.os.Environment;
import android.provider.MediaStore;

import org.lasque.tusdk.core.TuSdkResult;
import org.lasque.tusdk.core.activity.TuSdkFragmentActivity;
import org.lasque.tusdk.core.utils.sqllite.ImageSqlInfo;
import org.lasque.tusdk.impl.activity.TuFragment;
import org.lasque.tusdk.impl.components.edit.TuEditMultipleFragment;
import org.lasque.tusdk.impl.components.filter.TuEditFilterFragment;
import org.lasque.tusdk.impl.components.filter.TuEditSkinFragment;
import org.lasque.tusdk.modules.components.TuSdkComponent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class TuEditMultipleComponent extends TuSdkComponent {
    private final Options options = new Options();
    private Bitmap image;
    private boolean autoDismissWhenCompleted;
    private String tempFilePath;

    public TuEditMultipleComponent(Activity activity, TuSdkComponentDelegate delegate) {
        super(activity, delegate);
    }

    public Options componentOption() {
        return options;
    }

    public TuEditMultipleComponent setImage(Bitmap image) {
        this.image = image;
        return this;
    }

    public TuEditMultipleComponent setAutoDismissWhenCompleted(boolean autoDismissWhenCompleted) {
        this.autoDismissWhenCompleted = autoDismissWhenCompleted;
        return this;
    }

    public Bitmap getImage() {
        return image;
    }

    /** The input image as the engine keeps it while editing. */
    public String getTempFilePath() {
        return tempFilePath;
    }

    @Override
    public void showComponent() {
        if (image == null) {
            return;
        }
        try {
            tempFilePath = writeJpeg(new File(activity.getCacheDir(), "lsq_edit_" + System.currentTimeMillis() + ".jpg"));
        } catch (IOException e) {
            tempFilePath = null;
        }
        TuEditMultipleFragment fragment = (TuEditMultipleFragment) options.editMultipleOption.newFragment(TuEditMultipleFragment.class);
        fragment.setComponent(this);
        TuSdkFragmentActivity.present(activity, fragment);
    }

    /** A new fragment of the tool the action opens, or null when the stand-in has no such tool. */
    public TuFragment toolFragment(boolean skin) {
        TuEditImageFragment fragment = (TuEditImageFragment) (skin
                ? options.editSkinOption.newFragment(TuEditSkinFragment.class)
                : options.editFilterOption.newFragment(TuEditFilterFragment.class));
        fragment.setComponent(this);
        return fragment;
    }

    /** Saves the image into the album and reports it; closes the editor when so set. */
    public void complete(TuFragment fragment) {
        TuSdkResult result = new TuSdkResult();
        Error error = null;
        try {
            File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera/lsq_" + System.currentTimeMillis() + ".jpg");
            file.getParentFile().mkdirs();
            String path = writeJpeg(file);
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.ImageColumns.DATA, path);
            values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/jpeg");
            activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            result.imageSqlInfo = new ImageSqlInfo(path);
        } catch (IOException e) {
            error = new Error(e);
        }
        if (delegate != null) {
            delegate.onComponentFinished(result, error, fragment);
        }
        if (autoDismissWhenCompleted && fragment.getActivity() != null) {
            fragment.getActivity().finish();
        }
    }

    private String writeJpeg(File file) throws IOException {
        try (FileOutputStream out = new FileOutputStream(file)) {
            image.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        return file.getAbsolutePath();
    }

    public static class Options {
        private final FragmentOption editSkinOption = new FragmentOption();
        private final FragmentOption editMultipleOption = new FragmentOption();
        private final FragmentOption editFilterOption = new FragmentOption();

        public FragmentOption editSkinOption() {
            return editSkinOption;
        }

        public FragmentOption editMultipleOption() {
            return editMultipleOption;
        }

        public FragmentOption editFilterOption() {
            return editFilterOption;
        }
    }

    /** Which fragment class a step of the editor is shown with. */
    public static class FragmentOption {
        private Class<?> componentClazz;

        public void setComponentClazz(Class<?> componentClazz) {
            this.componentClazz = componentClazz;
        }

        TuFragment newFragment(Class<?> defaultClazz) {
            try {
                return (TuFragment) (componentClazz != null ? componentClazz : defaultClazz).newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
