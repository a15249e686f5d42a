/*
 * Confirm handler set on the premium dialog after a successful premium purchase; clicking it only
 * dismisses the dialog.
 */
package com.velletor.snapcam.Camera;

import cn.pedant.SweetAlert.SweetAlertDialog;

class PurchaseThanksDismissListener implements SweetAlertDialog.OnSweetClickListener
{
    final PurchaseFinishedListener purchaseListener;

    PurchaseThanksDismissListener(PurchaseFinishedListener purchaseListener)
    {
        this.purchaseListener = purchaseListener;
    }

    @Override
    public void onClick(SweetAlertDialog sDialog)
    {
        sDialog.dismiss();
    }
}
