/*
 * Confirm handler InventoryListener installs when the purchase lookup finds the premium purchase
 * for a user not yet marked premium; it only dismisses the dialog.
 */
package com.velletor.snapcam.Camera;

import cn.pedant.SweetAlert.SweetAlertDialog;

class UpgradeOkDismissListener implements SweetAlertDialog.OnSweetClickListener
{
    final InventoryListener inventoryListener;

    UpgradeOkDismissListener(InventoryListener inventoryListener)
    {
        this.inventoryListener = inventoryListener;
    }

    @Override
    public void onClick(SweetAlertDialog sDialog)
    {
        sDialog.dismiss();
    }
}
