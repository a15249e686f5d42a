package devicestub;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;

import com.android.vending.billing.IInAppBillingService;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * STAND-IN for Google Play's in-app billing service (a host this machine lacks), in this process.
 * It answers unpaid: billing supported, a price for the one item of its catalogue, no owned
 * purchase, and "user cancelled" to a buy request. Only a test's own call to own() or sell()
 * changes that.
 */
public class PlayStore extends IInAppBillingService.Stub
{
    public static final String PREMIUM_SKU = "com.velletor.snapcam.premium_sku";
    public static final String PREMIUM_PRICE = "$1.99";
    static final int OK = 0, USER_CANCELED = 1, BILLING_UNAVAILABLE = 3;

    final Set<String> owned = new HashSet<>();
    final Set<String> forSale = new HashSet<>();

    /** For a test only: the account owns the item. */
    public void own(String sku)
    {
        owned.add(sku);
    }

    /** For a test only: a buy request for the item gets a buy intent. */
    public void sell(String sku)
    {
        forSale.add(sku);
    }

    @Override
    public int isBillingSupported(int apiVersion, String packageName, String type)
    {
        return apiVersion == 3 && "inapp".equals(type) ? OK : BILLING_UNAVAILABLE;
    }

    @Override
    public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle)
    {
        ArrayList<String> details = new ArrayList<>();
        for (String sku : skusBundle.getStringArrayList("ITEM_ID_LIST"))
            if (sku.equals(PREMIUM_SKU))
                details.add("{\"productId\":\"" + sku + "\",\"type\":\"inapp\",\"price\":\"" + PREMIUM_PRICE + "\"}");
        Bundle answer = response(OK);
        answer.putStringArrayList("DETAILS_LIST", details);
        return answer;
    }

    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload)
    {
        if (!forSale.contains(sku)) return response(USER_CANCELED);
        Bundle answer = response(OK);
        Intent buy = new Intent("com.android.vending.billing.PURCHASE").putExtra("sku", sku);
        answer.putParcelable("BUY_INTENT", PendingIntent.getActivity(RuntimeEnvironment.getApplication(), 0, buy, PendingIntent.FLAG_IMMUTABLE));
        return answer;
    }

    @Override
    public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken)
    {
        ArrayList<String> data = new ArrayList<>();
        for (String sku : owned)
            data.add("{\"packageName\":\"" + packageName + "\",\"productId\":\"" + sku + "\",\"purchaseState\":0}");
        Bundle answer = response(OK);
        // Only the purchase data list is returned, with no INAPP_PURCHASE_ITEM_LIST or
        // INAPP_DATA_SIGNATURE_LIST, which Play's version 3 billing service also puts in this
        // bundle.
        answer.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
        return answer;
    }

    static Bundle response(int code)
    {
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", code);
        return bundle;
    }
}
