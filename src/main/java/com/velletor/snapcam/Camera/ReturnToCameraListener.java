package com.velletor.snapcam.Camera;

import cn.pedant.SweetAlert.SweetAlertDialog;

class ReturnToCameraListener implements SweetAlertDialog.OnSweetClickListener
{
    final CameraActivity activity;

    ReturnToCameraListener(CameraActivity activity)
    {
        this.activity = activity;
    }

    /**
     * Confirm starts the in-app purchase flow. The dialog is not dismissed here.
     */
    @Override
    public void onClick(SweetAlertDialog sDialog)
    {
        activity.launchPurchaseFlow();
    }
}
