/*
 * Keeps productId and the price string as given; either key missing throws JSONException.
 */
package com.velletor.snapcam.billing;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An item's store listing, from the SKU details JSON that Google Play returns.
 */
public class BillingSkuDetails
{
    final String sku;
    final String price;

    BillingSkuDetails(String details) throws JSONException
    {
        JSONObject json = new JSONObject(details);
        sku = json.getString("productId");
        price = json.getString("price");
    }

    public String getPrice()
    {
        return price;
    }
}
