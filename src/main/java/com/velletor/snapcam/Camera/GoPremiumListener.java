/*
 * Confirm handler of the premium dialog built in CameraActivity.onCreate; it hands straight off to
 * the activity's launchPurchaseFlow.
 */
package com.velletor.snapcam.Camera;

import cn.pedant.SweetAlert.SweetAlertDialog;

class GoPremiumListener implements SweetAlertDialog.OnSweetClickListener
{
    final CameraActivity activity;

    GoPremiumListener(CameraActivity activity)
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
