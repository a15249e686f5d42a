package com.velletor.snapcam.Camera;

import android.content.IntentFilter;
import android.util.Log;

import com.velletor.snapcam.billing.BillingException;
import com.velletor.snapcam.billing.BillingReceiver;
import com.velletor.snapcam.billing.BillingResult;
import com.velletor.snapcam.billing.BillingSetupFinishedListener;

import java.util.ArrayList;

class BillingSetupHandler implements BillingSetupFinishedListener
{
    final CameraActivity activity;

    BillingSetupHandler(CameraActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onIabSetupFinished(BillingResult result)
    {
        Log.d("In App", "Setup finished.");

        // On failure only an error is reported: no receiver is registered and no inventory query
        // is made.
        if (!result.isSuccess())
        {
            // Oh noes, there was a problem.
            activity.reportError("Problem setting up in-app billing: " + result);
            return;
        }

        // Have we been disposed of in the meantime? If so, quit.
        if (activity.billingHelper == null)
            return;

        // Important: Dynamically register for broadcast messages about updated purchases.
        activity.receiver = new BillingReceiver(activity);
        // The receiver is registered only after setup succeeds and while billingHelper still
        // exists.
        IntentFilter broadcastFilter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
        activity.registerReceiver(activity.receiver, broadcastFilter);

        // IAB is fully set up. Now, let's get an inventory of stuff we own.
        Log.d("In App", "Setup successful. Querying inventory.");
        try
        {
            ArrayList<String> skuList = new ArrayList<>();
            skuList.add("com.velletor.snapcam.premium_sku");
            // Requests item details (true) for the single premium SKU so a price can be shown, and
            // results go to inventoryListener. The exception means another async billing operation
            // is already running.
            activity.billingHelper.queryInventoryAsync(true, skuList, null, activity.inventoryListener);
        }
        catch (BillingException e)
        {
            activity.reportError("Error querying inventory. Another async operation in progress.");
        }
    }
}
