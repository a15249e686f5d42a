/*
 * Holds the results of one inventory query. BillingHelper fills it and callers read it through the
 * getters; a SKU that wasn't found reads as false or null.
 */
package com.velletor.snapcam.billing;

import java.util.HashMap;
import java.util.Map;

/**
 * What an inventory query found: the owned purchases and the SKU details asked for, by SKU.
 */
public class BillingInventory
{
    final Map<String, BillingPurchase> purchases = new HashMap<>();
    final Map<String, BillingSkuDetails> skuDetails = new HashMap<>();

    public boolean hasPurchase(String sku)
    {
        return purchases.containsKey(sku);
    }

    public BillingPurchase getPurchase(String sku)
    {
        return purchases.get(sku);
    }

    public BillingSkuDetails getSkuDetails(String sku)
    {
        return skuDetails.get(sku);
    }
}
