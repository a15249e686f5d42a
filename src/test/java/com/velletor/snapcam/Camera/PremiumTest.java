/*
 * Drives the camera screen's premium flow against the billing service that start(true) binds: the
 * unpaid store, an owned purchase announced by broadcast, a cancelled and then a successful buy
 * result, and a start with no billing at all. Each test reads the premium dialog, the is_premium
 * preference, activity.isPremium and the ad's visibility, because only together do these show
 * whether premium took effect.
 */
package com.velletor.snapcam.Camera;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.velletor.snapcam.R;

import devicestub.PlayStore;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

/** Premium through in-app billing, and billing at start. */
public class PremiumTest extends AppTest
{
    @Test
    public void theUnpaidStoreShowsThePriceAndAnswersCancelledBackToTheCamera() throws Exception
    {
        start(true);
        capture();
        // The confirm label carries the price that getSkuDetails reports, so a failed details
        // lookup fails this check.
        assertEquals("Go Premium (" + PlayStore.PREMIUM_PRICE + ")", activity.premiumDialog.getConfirmText());
        tap(R.id.premiumBtn);
        assertTrue(activity.premiumDialog.isShowing());
        // The store is unpaid, so getBuyIntent answers USER_CANCELED; confirming closes the
        // dialog, the capture layout stays and the ad stays.
        tapDialog(activity.premiumDialog, cn.pedant.SweetAlert.R.id.confirm_button);
        assertFalse(activity.premiumDialog.isShowing());
        assertEquals(View.VISIBLE, activity.captureLayout1.getVisibility());
        assertFalse(activity.isPremium);
        assertEquals(View.VISIBLE, activity.adView.getVisibility());
    }

    @Test
    public void anOwnedPremiumIsRestoredOnPurchasesUpdatedAndGivesAllStickers() throws Exception
    {
        start(true);
        store.own(PlayStore.PREMIUM_SKU);
        // The broadcast makes the app query purchases again, and getPurchases now lists the owned
        // SKU.
        activity.sendBroadcast(new Intent("com.android.vending.billing.PURCHASES_UPDATED"));
        // idle runs the work the broadcast posted before the checks read its results.
        idle();
        assertTrue(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("is_premium", false));
        assertEquals(View.GONE, activity.adView.getVisibility());
        assertEquals("Awesome, you are already a premium user.", activity.premiumDialog.getContentText());
        // A pause and resume come before the grid is opened; with premium the grid lists 170
        // stickers, where StickerTest expects 50 unpaid.
        controller.pause().resume();
        capture();
        tap(R.id.emojiBtn);
        assertEquals(170, activity.emojiGridView.getAdapter().getCount());
    }

    @Test
    public void aPurchaseResultIsHandedToThePurchaseListener() throws Exception
    {
        start(true);
        store.sell(PlayStore.PREMIUM_SKU);
        tap(R.id.premiumBtn);
        tapDialog(activity.premiumDialog, cn.pedant.SweetAlert.R.id.confirm_button);
        // Because of sell(), getBuyIntent returns a PendingIntent that the activity starts for a
        // result; a result must carry the request code read here.
        ShadowActivity.IntentSenderRequest buy = shadowOf(activity).getLastIntentSenderRequest();
        // A cancelled result with no data leaves premium off and closes the dialog.
        shadowOf(activity).callOnActivityResult(buy.requestCode, Activity.RESULT_CANCELED, null);
        assertFalse(activity.isPremium);
        assertFalse(activity.premiumDialog.isShowing());

        tap(R.id.premiumBtn);
        tapDialog(activity.premiumDialog, cn.pedant.SweetAlert.R.id.confirm_button);
        // A RESPONSE_CODE of 0 is PlayStore.OK, and the purchase data names only the premium SKU.
        Intent bought = new Intent().putExtra("RESPONSE_CODE", 0)
                .putExtra("INAPP_PURCHASE_DATA", "{\"productId\":\"" + PlayStore.PREMIUM_SKU + "\"}");
        shadowOf(activity).callOnActivityResult(shadowOf(activity).getLastIntentSenderRequest().requestCode, Activity.RESULT_OK, bought);
        idle();
        // Only the OK result with matching data brings the success dialog, the saved preference
        // and the hidden ad.
        assertEquals("Good job!", latestDialog().getTitleText());
        assertTrue(activity.isPremium);
        assertTrue(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("is_premium", false));
        assertEquals(View.GONE, activity.adView.getVisibility());
    }

    @Test
    public void withNoBillingServiceTheErrorDialogShows() throws Exception
    {
        // No service is bound for the billing intent, so billing setup fails and an error dialog
        // is already showing once the screen starts.
        start(false);
        SweetAlertDialog error = latestDialog();
        assertTrue(error.isShowing());
        assertTrue(error.getContentText().startsWith("Problem setting up in-app billing"));
        tapDialog(error, cn.pedant.SweetAlert.R.id.confirm_button);
        assertFalse(error.isShowing());
    }
}
