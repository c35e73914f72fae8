/*
 * Storage-permission gate that then forwards the launch. It requests missing permissions with code
 * 1 and sorts the answers into three cases. Permanently denied shows a non-cancelable dialog,
 * re-askable asks again, and all granted initialises CGallery, routes the launch intent and
 * finishes. Routing re-targets VIEW and QUICK_VIEW intents to CGalleryDetailActivity and sends the
 * APP action to CGalleryActivity. A trip to app settings is tracked by returnedFromSettings so
 * onResume re-checks once on return.
 */
package com.quavitix.lib.cgallery.activitys;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.quavitix.lib.cgallery.CGallery;
import com.quavitix.lib.cgallery.R;

import java.util.ArrayList;
import java.util.List;

public class PermissionActivity extends AppCompatActivity {

    /**
     * Set by openAppSettings and cleared in onCreate and after onResume's re-check. While set, a
     * fully granted check also runs CGallery.init before routing.
     */
    private boolean returnedFromSettings;

    private void checkAndRequestPermissions() {
        String[] requiredPermissions = requiredPermissions();
        List<String> permissionsNeedApply = new ArrayList<>();
        for (String permission : requiredPermissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                permissionsNeedApply.add(permission);
            }
        }
        if (permissionsNeedApply.size() > 0) {
            String[] permissions = new String[permissionsNeedApply.size()];
            permissionsNeedApply.toArray(permissions);
            // Request code 1 is the one onRequestPermissionsResult handles.
            ActivityCompat.requestPermissions(this, permissions, 1);
        } else {
            // On a plain launch where everything is already granted, CGallery.init is not called
            // here; only the settings return or a fresh grant initialises it.
            if (returnedFromSettings) {
                CGallery.init(getApplicationContext());
            }
            routeLaunchIntent();
            finish();
        }
    }

    private void routeLaunchIntent() {
        // Passing 0 for both animations removes the transition, so the hop through this screen
        // isn't visible.
        overridePendingTransition(0, 0);
        Intent intent = getIntent();
        if (intent != null) {
            if (Intent.ACTION_VIEW.equals(intent.getAction())
                    || "android.intent.action.QUICK_VIEW".equals(intent.getAction())) {
                // Reuses the incoming intent, so its data and extras reach the detail screen
                // unchanged. Actions other than these two start nothing before finish.
                intent.setClass(this, CGalleryDetailActivity.class);
                startActivity(intent);
            } else if ("cgallery.intent.action.APP".equals(intent.getAction())) {
                Bundle bundle = intent.getExtras();
                Intent finalIntent = new Intent(this, CGalleryActivity.class);
                finalIntent.setAction("cgallery.intent.action.APP");
                if (bundle != null) {
                    finalIntent.putExtras(bundle);
                }
                startActivity(finalIntent);
            }
        }
    }

    final void openAppSettings() {
        Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        startActivityForResult(intent, 2);
        // The flag, not an activity result, drives the re-check: onResume sees it when the user
        // comes back from settings.
        returnedFromSettings = true;
    }

    private void showPermissionRationale() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.cgallery_hint_for_permission_grant);
        // Not cancelable, so the user must pick one of the two buttons, both wired to listeners
        // holding this activity.
        builder.setCancelable(false);
        builder.setNegativeButton(R.string.cancel, new PermissionFinishListener(this));
        builder.setPositiveButton(R.string.ok, new PermissionRetryListener(this));
        builder.create().show();
    }

    protected String[] requiredPermissions() {
        return new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        returnedFromSettings = false;
        checkAndRequestPermissions();
        //路由分发
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 1) {
            List<String> rationaleNeedApply = new ArrayList<>();
            List<String> deniedNeedApply = new ArrayList<>();
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    // A denial with no rationale to show counts as permanently denied, e.g. READ
                    // refused with "don't ask again" and WRITE refused normally still leads to the
                    // dialog, because permanent denials are checked first.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])) {
                        rationaleNeedApply.add(permissions[i]);
                    } else {
                        deniedNeedApply.add(permissions[i]);
                    }
                }
            }
            if (deniedNeedApply.size() > 0) {   //不可再询问
                showPermissionRationale();
            } else if (rationaleNeedApply.size() > 0) {
                // Only re-askable denials remain, so the request is made again straight away.
                checkAndRequestPermissions();
            } else {
                CGallery.init(getApplicationContext());
                routeLaunchIntent();
                finish();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (returnedFromSettings) {
            checkAndRequestPermissions();
            // Cleared after the re-check so it runs only once per settings trip.
            returnedFromSettings = false;
        }
    }
}
