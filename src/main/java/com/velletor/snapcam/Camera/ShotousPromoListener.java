/*
 * Confirm handler that opens a second dialog promoting another app, with an accept button wired to
 * an open listener built from this handler and a "Nope" cancel button, then dismisses the dialog
 * that was clicked.
 */
package com.velletor.snapcam.Camera;

import cn.pedant.SweetAlert.SweetAlertDialog;

class ShotousPromoListener implements SweetAlertDialog.OnSweetClickListener
{
     final CameraActivity activity;

     ShotousPromoListener(CameraActivity activity)
     {
         this.activity = activity;
     }

     @Override
     public void onClick(SweetAlertDialog sDialog)
     {
         new SweetAlertDialog(sDialog.getContext())
                 .setTitleText("Hey!")
                 .setContentText("Try our new app \"Shotous\", make friends randomly all over the world and start awesome chats !")
                 .setConfirmText("Ok, let's try")
                 .setConfirmClickListener(new ShotousOpenListener(this))
                 .setCancelText("Nope")
                 .show();
         // The new dialog is shown before the clicked one is dismissed.
         sDialog.dismiss();
     }
}
