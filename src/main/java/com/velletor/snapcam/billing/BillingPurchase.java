/*
 * Keeps only productId from the JSON; text that is not JSON, or that lacks that key, throws
 * JSONException.
 */
package com.velletor.snapcam.billing;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One purchase, from the purchase data JSON that Google Play returns.
 */
public class BillingPurchase
{
    final String sku;

    BillingPurchase(String purchaseData) throws JSONException
    {
        sku = new JSONObject(purchaseData).getString("productId");
    }

    public String getSku()
    {
        return sku;
    }
}
