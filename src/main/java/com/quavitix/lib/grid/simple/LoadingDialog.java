/*
 * Progress dialog styled with ProgressDialogTheme that shows the progress_dialog layout.
 */
package com.quavitix.lib.grid.simple;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

public class LoadingDialog extends Dialog{
    private LayoutInflater inflater;
    private Context context;

    public LoadingDialog(Context context) {
        super(context, R.style.ProgressDialogTheme);
        this.context = context;
        // The title feature must be requested before content is set, which happens later in
        // onCreate. Touches outside the dialog do not close it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.progress_dialog, null);
        setContentView(view);
    }

    @Override
    public View onCreatePanelView(int featureId) {
        return super.onCreatePanelView(featureId);
    }

}
