/*
 * Turns touches on the editor canvas into press and release phases for the activity's draw and
 * crop controllers. On press, filters are applied through the processing service for drawing, crop
 * editing is marked active and the layers are hidden. On release, the same steps are undone in
 * reverse order and the layers are shown again. Either controller may be null, and a null
 * controller is skipped.
 */
package com.quavitix.lib.photos.editor;

import android.view.MotionEvent;
import android.view.View;

class EditorTouchListener implements View.OnTouchListener
{
    final PhotoEditorActivity activity;

    EditorTouchListener(PhotoEditorActivity inActivity)
    {
        activity = inActivity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent)
    {
        switch (motionEvent.getActionMasked())
        {
            case MotionEvent.ACTION_DOWN:
                if (activity.drawController != null)
                {
                    activity.drawController.applyFilters(activity.getDataSource(), activity.processingService);
                }
                if (activity.cropController != null)
                {
                    activity.isEditing = true;
                    activity.cropController.beginTouch();
                }

                activity.setLayersHidden(true);
                break;
            case MotionEvent.ACTION_UP:
                if (activity.cropController != null)
                {
                    activity.isEditing = false;
                    activity.cropController.endTouch();
                }
                if (activity.drawController != null)
                {
                    activity.drawController.restoreFilters(activity.getDataSource(), activity.processingService);
                }

                activity.setLayersHidden(false);
                break;
        }
        // Returning true for every event, including moves that do nothing here, keeps the later UP
        // event coming to this listener.
        return true;
    }
}
