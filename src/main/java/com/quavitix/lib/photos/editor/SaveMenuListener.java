/*
 * Handles the toolbar's save item by starting an export. It shows the save panel with a share
 * fragment that also receives progress, and serialises the live editor document to JSON. It then
 * builds a fresh EditorDocument with a FinalBitmapRenderer, so the ExportTask can rebuild and
 * render the image from that JSON apart from the on-screen view. The output size comes from the
 * 1920 preset at the view's aspect ratio, and progress and result go to the activity's save
 * callback.
 */
package com.quavitix.lib.photos.editor;

import android.util.JsonWriter;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.core.util.Pair;
import androidx.fragment.app.FragmentTransaction;

import com.quavitix.lib.photos.editor.fragments.SaveShareFragment;
import com.quavitix.photos.imageprocs.AspectRatio;
import com.quavitix.photos.imageprocs.ExportTask;
import com.quavitix.photos.imageprocs.OutputConfig;

import java.io.IOException;
import java.io.StringWriter;

class SaveMenuListener implements Toolbar.OnMenuItemClickListener {
    final PhotoEditorActivity activity;

    SaveMenuListener(PhotoEditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Any other item returns false, so it is left for other handling.
        if (item.getItemId() != R.id.editor_toolbarMenuSave) {
            return false;
        }

        activity.saveContent.setVisibility(View.VISIBLE);

        activity.subFragment = SaveShareFragment.newInstance(0);
        activity.saveProgressListener = activity.subFragment;
        FragmentTransaction _trans = activity.fragmentManager.beginTransaction();
        _trans.add(R.id.editor_save_content, activity.subFragment);
        // commitAllowingStateLoss lets the fragment be added even after the activity has saved its
        // state, at the cost of losing the change if that state is restored.
        _trans.commitAllowingStateLoss();

        // Runs before serialising, so any change it makes to the editor is part of the saved JSON.
        activity.fitBackgroundToEditor();

        StringWriter _writer = new StringWriter();
        try {
            JsonWriter _jWriter = new JsonWriter(_writer);
            if (activity.editor != null) {
                activity.editor.writeJson(_jWriter);
            }
            // Closing before reading the StringWriter makes sure the whole document has been
            // written. Android's JsonWriter throws IOException on close if the document is
            // incomplete, as it is when there is no editor, and that case ends below with false.
            _jWriter.close();

            String jsonOut = _writer.toString();
            _writer.close();
            Log.d("PhotoEditorActivity", "Save : " + jsonOut);

            OutputConfig _config = new OutputConfig(activity.savePath);

            if (activity.editorView != null) {
                AspectRatio ratio = activity.editorView.getRatio();
                // Without a ratio from the view, 1:1 is used. With no editor view at all, the
                // config keeps whatever size it was created with.
                if (ratio == null) {
                    ratio = AspectRatio.OneToOne;
                }
                Pair<Integer, Integer> size = OutputConfig.SizePreset.P1920.computeSize(ratio);
                _config.setSize(size.first, size.second);
            }

            // The activity serves as both Context and EditorHost here, so the new document takes
            // its edit mode from the activity.
            EditorDocument _doc = new EditorDocument(activity, activity);
            FinalBitmapRenderer _callback = new FinalBitmapRenderer(_config);
            _callback.setCropLayer(_doc);
            ExportTask _task = new ExportTask(jsonOut, _doc, _callback, _config);
            _task.setProgressListener(activity.saveCallback);
            _task.setResultCache(activity.saveCallback);
            activity.applyOperation(_task);
            return true;
        } catch (IOException ex) {
        }

        return false;
    }
}
