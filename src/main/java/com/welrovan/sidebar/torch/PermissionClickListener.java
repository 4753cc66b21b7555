/*
 * The dialog's button asks the system for the camera permission, then closes the dialog.
 */
package com.welrovan.sidebar.torch;

import android.support.v4.app.ActivityCompat;
import android.view.View;

import com.ol.launcher.dialog.MaterialDialog;

/** The camera permission dialog's button asks for the permission. */
final class PermissionClickListener implements MaterialDialog.OnClickListener {
    final TorchActivity activity;
    final MaterialDialog dialog;

    PermissionClickListener(TorchActivity activity, MaterialDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view, MaterialDialog materialDialog, int which) {
        // The answer comes back to the activity's onRequestPermissionsResult with request code
        // 1001.
        ActivityCompat.requestPermissions(activity, new String[] {android.Manifest.permission.CAMERA}, 1001);
        dialog.dismiss();
    }
}
