/*
 * Refreshes purchases through the activity's public billingHelper and inventoryListener. A query
 * refused because setup isn't done, or because another query is queued, is only logged and never
 * retried.
 */
package com.velletor.snapcam.billing;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.velletor.snapcam.Camera.CameraActivity;

/**
 * Google Play's PURCHASES_UPDATED broadcast: the owned purchases are queried again.
 */
public class BillingReceiver extends BroadcastReceiver
{
    final CameraActivity activity;

    public BillingReceiver(CameraActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        try
        {
            // false: only owned purchases, no SKU details.
            activity.billingHelper.queryInventoryAsync(false, null, null, activity.inventoryListener);
        }
        catch (BillingException e)
        {
            Log.e("In App", "Purchases updated, not queried: " + e.getMessage());
        }
    }
}
