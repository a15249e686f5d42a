/*
 * Confirm handler for the alert dialogs that dismisses whichever dialog was clicked.
 */
package com.velletor.snapcam.Camera;

import cn.pedant.SweetAlert.SweetAlertDialog;

class DialogDismissListener implements SweetAlertDialog.OnSweetClickListener
{
    final CameraActivity activity;

    DialogDismissListener(CameraActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(SweetAlertDialog sDialog)
    {
        sDialog.dismiss();
    }
}
