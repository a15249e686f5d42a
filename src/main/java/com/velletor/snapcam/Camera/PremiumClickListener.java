/*
 * Click handler that records a "Premium View" screen hit and opens the premium dialog, whose text
 * and confirm action InventoryListener and PurchaseFinishedListener may have changed.
 */
package com.velletor.snapcam.Camera;

import android.view.View;

import com.google.android.gms.analytics.HitBuilders;

class PremiumClickListener implements View.OnClickListener
{
    final CameraActivity activity;

    PremiumClickListener(CameraActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View view)
    {
        activity.tracker.setScreenName("Premium View");
        activity.tracker.send(new HitBuilders.ScreenViewBuilder().build());
        activity.premiumDialog.show();
    }
}
