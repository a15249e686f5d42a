/*
 * Receives a query's outcome and the inventory, which may be partly filled when the result is a
 * failure.
 */
package com.velletor.snapcam.billing;

public interface InventoryFinishedListener
{
    void onQueryInventoryFinished(BillingResult result, BillingInventory inventory);
}
