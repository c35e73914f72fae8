/*
 * Handles the editing component's result: on success it copies EXIF metadata from the original
 * camera photo onto the edited file, then opens the share screen with the edited file's path,
 * animating the preview image as the shared element.
 */
package com.quavitix.assemble.activity;

import android.content.Intent;
import android.os.Build;
import android.widget.Toast;

import androidx.core.app.ActivityOptionsCompat;

import com.quavitix.assemble.R;
import com.quavitix.assemble.util.ImageUtils;

import org.lasque.tusdk.core.TuSdkResult;
import org.lasque.tusdk.core.utils.TLog;
import org.lasque.tusdk.impl.activity.TuFragment;
import org.lasque.tusdk.modules.components.TuSdkComponent;

class EditResultCallback implements TuSdkComponent.TuSdkComponentDelegate {
    final PreviewActivity activity;

    EditResultCallback(PreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComponentFinished(TuSdkResult result, Error error, TuFragment fragment) {
        TLog.d("onEditMultipleComponentReaded: %s | %s", result, error);
        // An error or a null result ends here with nothing done beyond the log line.
        if (result != null && error == null) {
            // A path that is null, empty or the literal string "null" shows a toast and stops
            // before any copy or navigation.
            if (result == null || result.imageSqlInfo == null || result.imageSqlInfo.path == null || result.imageSqlInfo.path.equals("null") || result.imageSqlInfo.path.equals("")) {
                Toast.makeText(fragment.getActivity(), R.string.another, 1).show();
                return;
            }
            if (this.activity.cameraPath != null) {
                try {
                    // EXIF copy failures are only logged, so the share screen still opens.
                    ImageUtils.copyExif(this.activity.cameraPath, result.imageSqlInfo.path);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            Intent intent = new Intent(fragment.getActivity(), ShareActivity.class);
            ActivityOptionsCompat optionsCompat = ActivityOptionsCompat.makeSceneTransitionAnimation(this.activity, this.activity.photoView, "image");
            intent.putExtra("file", result.imageSqlInfo.path);
            // The transition bundle is passed only on API 21 and up; older versions get a plain
            // start.
            if (Build.VERSION.SDK_INT >= 21) {
                this.activity.startActivity(intent, optionsCompat.toBundle());
            } else {
                this.activity.startActivity(intent);
            }
        }
    }
}
