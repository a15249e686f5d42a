/*
 * Confirm handler that InventoryListener sets on the premium dialog when it finds an existing
 * premium purchase; clicking it only dismisses the dialog.
 */
package com.velletor.snapcam.Camera;

import cn.pedant.SweetAlert.SweetAlertDialog;

class AlreadyPremiumDismissListener implements SweetAlertDialog.OnSweetClickListener
{
    final InventoryListener inventoryListener;

    AlreadyPremiumDismissListener(InventoryListener inventoryListener)
    {
        this.inventoryListener = inventoryListener;
    }

    @Override
    public void onClick(SweetAlertDialog sDialog)
    {
        sDialog.dismiss();
    }
}
