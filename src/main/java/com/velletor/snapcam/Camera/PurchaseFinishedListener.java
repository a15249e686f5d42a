/*
 * Receives the outcome of a premium purchase flow. It first closes the premium dialog and clicks
 * the back button whatever the result. It then stops if billing was disposed, the purchase failed
 * or the SKU is not the premium one. On success it thanks the user, saves the premium flag, hides
 * the ads and the premium tooltip, turns the dialog into an "Ok" notice and sets isPremium.
 */
package com.velletor.snapcam.Camera;

import android.util.Log;
import android.view.View;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.velletor.snapcam.billing.BillingPurchase;
import com.velletor.snapcam.billing.BillingPurchaseListener;
import com.velletor.snapcam.billing.BillingResult;

class PurchaseFinishedListener implements BillingPurchaseListener
{
     final CameraActivity activity;

    PurchaseFinishedListener(CameraActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onIabPurchaseFinished(BillingResult result, BillingPurchase purchase)
    {
        Log.d("In App", "Purchase finished: " + result + ", purchase: " + purchase);
        activity.premiumDialog.dismiss();
        // This runs before any result check, so even a failed purchase performs the back button's
        // action.
        activity.backBtn.callOnClick();

        // if we were disposed of in the meantime, quit.
        if (activity.billingHelper == null)
            return;

        if (result.isFailure())
        {
            return;
        }
        // purchase is read only after the failure check; any other SKU ends the method silently.
        if (!purchase.getSku().equals("com.velletor.snapcam.premium_sku"))
        {
            return;
        }

        Log.d("In App", "Purchase is premium upgrade. Congratulating user.");
        new SweetAlertDialog(activity, SweetAlertDialog.SUCCESS_TYPE)
                .setTitleText("Good job!")
                .setContentText("Thank you for your support. We are removing the ads for you and you have now access to 3 times more emojis :-) .")
                .show();
        activity.prefsEditor.putBoolean("is_premium", true);
        activity.prefsEditor.commit();
        activity.adView.setVisibility(View.GONE);
        if(activity.premiumTooltip != null) activity.premiumTooltip.hide();
        activity.premiumDialog.setContentText("Awesome, you are already a premium user.");
        activity.premiumDialog.setConfirmText("Ok");
        activity.premiumDialog.setConfirmClickListener(new PurchaseThanksDismissListener(this));

        activity.isPremium = true;
    }
}
