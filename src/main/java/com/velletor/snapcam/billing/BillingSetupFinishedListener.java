/*
 * Receives startSetup's outcome; OK means queries and purchases may follow.
 */
package com.velletor.snapcam.billing;

public interface BillingSetupFinishedListener
{
    void onIabSetupFinished(BillingResult result);
}
