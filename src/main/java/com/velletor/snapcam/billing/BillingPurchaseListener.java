/*
 * Receives a purchase's outcome; purchase is null unless the result is OK.
 */
package com.velletor.snapcam.billing;

public interface BillingPurchaseListener
{
    void onIabPurchaseFinished(BillingResult result, BillingPurchase purchase);
}
