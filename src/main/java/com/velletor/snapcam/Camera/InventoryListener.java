/*
 * Handles the result of the inventory query started after billing setup and brings the premium
 * state and the premium dialog in line with it. A found premium purchase is saved to preferences
 * and, if the ad banner is still visible, hides it, marks the activity premium and turns the
 * dialog into an "Ok" notice. The SKU details then decide the confirm text: no details ends the
 * run, an already premium user gets "Ok", and otherwise the price is shown and the purchase lookup
 * sets isPremium.
 */
package com.velletor.snapcam.Camera;

import android.util.Log;
import android.view.View;

import com.velletor.snapcam.billing.BillingInventory;
import com.velletor.snapcam.billing.BillingPurchase;
import com.velletor.snapcam.billing.BillingResult;
import com.velletor.snapcam.billing.BillingSkuDetails;
import com.velletor.snapcam.billing.InventoryFinishedListener;

// Listener that's called when we finish querying the items and subscriptions we own
class InventoryListener implements InventoryFinishedListener
{
    final CameraActivity activity;

    InventoryListener(CameraActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onQueryInventoryFinished(BillingResult result, BillingInventory inventory)
    {
        Log.d("In App", "Query inventory finished.");

        // Have we been disposed of in the meantime? If so, quit.
        if (activity.billingHelper == null)
            return;

        // Is it a failure?
        if (result.isFailure())
        {
            activity.reportError("Failed to query inventory: " + result);
            return;
        }

        // Update the UI
        if(inventory.hasPurchase("com.velletor.snapcam.premium_sku"))
        {
            // Saved whether or not the banner is visible; commit writes the preference
            // synchronously.
            activity.prefsEditor.putBoolean("is_premium", true);
            activity.prefsEditor.commit();
            // The visible banner gates the UI update; if the banner is already gone, isPremium and
            // the dialog are left untouched in this block.
            if(activity.adView.getVisibility() == View.VISIBLE)
            {
                activity.adView.setVisibility(View.GONE);
                if(activity.premiumTooltip != null) activity.premiumTooltip.remove();
                activity.isPremium = true;
                activity.premiumDialog.setContentText("Awesome, you are already a premium user.");
                activity.premiumDialog.setConfirmText("Ok");
                activity.premiumDialog.setConfirmClickListener(new AlreadyPremiumDismissListener(this));
            }
        }
        Log.d("In App", "Query inventory was successful.");

        // Do we have the premium upgrade?
        BillingSkuDetails skuDetails = inventory.getSkuDetails("com.velletor.snapcam.premium_sku");
        String price;
        // Without SKU details the method stops before the price and purchase checks, so the dialog
        // keeps its current confirm text.
        if(skuDetails == null)
        {
            Log.e("In App", "Can't find SKU");
            return;
        }
        else if(activity.isPremium)
        {
            // Reached whenever isPremium is already true, whether set in the block above or
            // earlier; the dialog offers just "Ok".
            activity.premiumDialog.setConfirmText("Ok");
            activity.premiumDialog.setConfirmClickListener(new PremiumOkDismissListener(this));
            return;
        }
        else
        {
            price = skuDetails.getPrice();
            activity.premiumDialog.setConfirmText("Go Premium ("+price+")");
        }
        // Reached only for a non-premium user with SKU details; a purchase record here flips
        // isPremium and replaces the price button with "Ok".
        BillingPurchase premiumPurchase = inventory.getPurchase("com.velletor.snapcam.premium_sku");
        activity.isPremium = premiumPurchase != null;
        if (activity.isPremium)
        {
            activity.premiumDialog.setConfirmText("Ok");
            activity.premiumDialog.setConfirmClickListener(new UpgradeOkDismissListener(this));
        }
        Log.d("In App", "User is " + (activity.isPremium ? "PREMIUM" : "NOT PREMIUM"));
        Log.d("In App", "Initial inventory query finished; enabling main UI.");
    }
}
