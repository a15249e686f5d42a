/*
 * Confirm handler InventoryListener installs when isPremium is already true before the purchase
 * lookup; it only dismisses the dialog.
 */
package com.velletor.snapcam.Camera;

import cn.pedant.SweetAlert.SweetAlertDialog;

class PremiumOkDismissListener implements SweetAlertDialog.OnSweetClickListener
{
    final InventoryListener inventoryListener;

    PremiumOkDismissListener(InventoryListener inventoryListener)
    {
        this.inventoryListener = inventoryListener;
    }

    @Override
    public void onClick(SweetAlertDialog sDialog)
    {
        sDialog.dismiss();
    }
}
