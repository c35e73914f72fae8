/*
 * Receives the result of an image-editing component run for MainActivity. On success with an
 * output path, it copies EXIF data from the activity's source image onto the edited file and opens
 * ShareActivity with that file. A successful result without a path only shows a toast. A null
 * result or any error does nothing beyond the log line.
 */
package com.quavitix.assemble.activity;

import android.content.Intent;
import android.widget.Toast;

import com.quavitix.assemble.R;
import com.quavitix.assemble.util.ImageUtils;

import org.lasque.tusdk.core.TuSdkResult;
import org.lasque.tusdk.core.utils.TLog;
import org.lasque.tusdk.impl.activity.TuFragment;
import org.lasque.tusdk.modules.components.TuSdkComponent;

class ComponentResultListener implements TuSdkComponent.TuSdkComponentDelegate {
    final MainActivity activity;

    ComponentResultListener(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * 组件结果回调
     *
     * @param result  组件处理结果
     * @param error   错误信息
     * @param context 组件上下文
     */
    @Override
    public void onComponentFinished(TuSdkResult result, Error error, TuFragment context) {
        TLog.d("onEditMultipleComponentReaded: %s | %s", result, error);
        // Only a non-null result with no error is handled; everything else stops after logging.
        if (result != null && error == null) {

            if (result == null || result.imageSqlInfo == null || result.imageSqlInfo.path == null) {
                Toast.makeText(context.getActivity(),
                        R.string.another, Toast.LENGTH_LONG)
                        .show();
            } else {
                // When MainActivity holds no source path, the EXIF copy is skipped. A failed copy
                // is only printed and does not stop the share screen from opening.
                if(activity.imagePath != null) {
                    try {
                        ImageUtils.copyExif(activity.imagePath, result.imageSqlInfo.path);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                Intent intent = new Intent(context.getActivity(), ShareActivity.class);
                // ShareActivity reads the edited file's path from this "file" extra.
                intent.putExtra("file", result.imageSqlInfo.path);
                activity.startActivity(intent);
            }
        }
    }
}
