/*
 * Shows only a dialog, with no content view, saying the app lacks required components. Close exits
 * the app; Reinstall runs AppDataCleaner and then exits.
 */
package net.quavitix.android.xmlparser.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AlertDialog;

/**
 * 程序必备组件缺失
 * 需要重新安装
 */
public class ReInstallActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setCancelable(false) stops back presses and outside taps from dismissing the dialog, so
        // one of the two buttons must be chosen.
        new AlertDialog.Builder(this)
                .setTitle("Installation failed")
                .setCancelable(false)
                .setMessage("The app " + getApplicationInfo()
                        .loadLabel(getPackageManager()).toString()
                        + " is missing required components and must be reinstalled from the Google Play Store"
                )
                .setNegativeButton("Close", new CloseClickListener(this))
                .setPositiveButton("Reinstall", new ReinstallClickListener(this))
                .show();
    }

}
