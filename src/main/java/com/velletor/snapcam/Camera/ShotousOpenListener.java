/*
 * Confirm handler of the promo dialog. It reaches the activity through the promo listener's
 * activity field, so it keeps no reference of its own.
 */
package com.velletor.snapcam.Camera;

import android.content.Intent;
import android.net.Uri;

import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * The promo dialog's confirm: opens the store on a search for the other app, then closes the dialog.
 */
class ShotousOpenListener implements SweetAlertDialog.OnSweetClickListener
{
    final ShotousPromoListener promoListener;

    ShotousOpenListener(ShotousPromoListener promoListener)
    {
        this.promoListener = promoListener;
    }

    @Override
    public void onClick(SweetAlertDialog sDialog)
    {
        // The store opens first; the dialog is dismissed only after startActivity returns.
        promoListener.activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=Shotous")));
        sDialog.dismiss();
    }
}
