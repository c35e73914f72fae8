/*
 * Handles the finish of an image-editing component for ShowEditActivity. A failed or missing
 * result is dropped, and a missing output path shows a toast. Otherwise the EXIF data of the
 * activity's source image is copied onto the edited file, and ShareActivity is opened with that
 * file's path.
 */
package com.quavitix.assemble.activity;

import android.content.Intent;
import android.widget.Toast;

import com.quavitix.assemble.R;
import com.quavitix.assemble.util.ImageUtils;

import org.lasque.tusdk.core.TuSdkResult;
import org.lasque.tusdk.core.utils.TLog;
import org.lasque.tusdk.core.utils.sqllite.ImageSqlInfo;
import org.lasque.tusdk.impl.activity.TuFragment;
import org.lasque.tusdk.modules.components.TuSdkComponent;

class EditResultListener implements TuSdkComponent.TuSdkComponentDelegate {
    final ShowEditActivity activity;

    EditResultListener(ShowEditActivity showEditActivity) {
        activity = showEditActivity;
    }

    @Override
    public void onComponentFinished(TuSdkResult tuSdkResult, Error error, TuFragment fragment) {
        TLog.d("onEditMultipleComponentReaded: %s | %s", tuSdkResult, error);
        // A null result or any reported error ends the callback silently, with no message and no
        // navigation.
        if (tuSdkResult == null || error != null) {
            return;
        }
        ImageSqlInfo imageSqlInfo = tuSdkResult.imageSqlInfo;
        if (imageSqlInfo == null || imageSqlInfo.path == null) {
            Toast.makeText(fragment.getActivity(), R.string.another, Toast.LENGTH_LONG).show();
            return;
        }

        // EXIF is copied only when the activity has a source path. A failed copy is printed and
        // skipped, so the share screen still opens with the edited file.
        if (activity.imagePath != null) {
            try {
                ImageUtils.copyExif(activity.imagePath, tuSdkResult.imageSqlInfo.path);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        Intent intent = new Intent(fragment.getActivity(), ShareActivity.class);
        intent.putExtra("file", tuSdkResult.imageSqlInfo.path);
        activity.startActivity(intent);
    }
}
