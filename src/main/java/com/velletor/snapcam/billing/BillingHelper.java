/*
 * Binds to Google Play's in-app billing service and wraps its answers in BillingResult objects.
 * startSetup must report OK before anything else works, because setupDone gates both inventory
 * queries and purchases. Inventory queries run as a single queued task on the main looper. A
 * purchase stores its request code and listener until handleActivityResult uses them up. dispose
 * unbinds and clears all this state, after which a queued task returns without calling back.
 */
package com.velletor.snapcam.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * Talks to Google Play's in-app billing service (API 3, one-time "inapp" items).
 */
public class BillingHelper
{
    /**
     * Sent on every service call; the item type limits queries and purchases to one-time items.
     */
    static final int API_VERSION = 3;
    static final String ITEM_TYPE = "inapp";

    /**
     * Only the application context is kept, so binding and unbinding use one context that outlives
     * any activity.
     */
    final Context context;
    /**
     * Inventory tasks are posted here, so they and their listener calls run on the main thread.
     */
    final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Set from startSetup until dispose, unless binding failed; dispose unbinds only when this is
     * set.
     */
    ServiceConnection connection;
    IInAppBillingService service;
    /**
     * True only after isBillingSupported answered OK; a disconnect or dispose sets it false again.
     */
    boolean setupDone;
    /**
     * True from queueing an inventory query until its task starts.
     */
    boolean asyncInProgress;
    /**
     * requestCode and purchaseListener describe the one pending purchase; purchaseListener is null
     * when none is pending.
     */
    int requestCode;
    BillingPurchaseListener purchaseListener;

    public BillingHelper(Context context)
    {
        this.context = context.getApplicationContext();
    }

    public void startSetup(final BillingSetupFinishedListener listener)
    {
        connection = new ServiceConnection()
        {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder)
            {
                service = IInAppBillingService.Stub.asInterface(binder);
                BillingResult result;
                // asInterface gives null for a null binder.
                if (service == null)
                    result = new BillingResult(BillingResult.BILLING_UNAVAILABLE, "billing service unavailable");
                else try
                {
                    int response = service.isBillingSupported(API_VERSION, context.getPackageName(), ITEM_TYPE);
                    // For example, a device that answers BILLING_UNAVAILABLE (3) gives a failure
                    // carrying that code.
                    result = new BillingResult(response, response == BillingResult.OK ? "Setup successful" : "in-app billing not supported");
                }
                catch (RemoteException e)
                {
                    result = new BillingResult(BillingResult.ERROR, "billing service failed: " + e);
                }
                // Set before the listener runs, so the listener may start a query or a purchase at
                // once.
                setupDone = result.isSuccess();
                listener.onIabSetupFinished(result);
            }

            @Override
            public void onServiceDisconnected(ComponentName name)
            {
                // Queued tasks then return early, and later calls fail until setup runs again.
                service = null;
                setupDone = false;
            }
        };
        Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        // bindService returns false when nothing answers the intent. The listener then hears at
        // once, and connection is cleared so that dispose won't unbind.
        if (!context.bindService(intent, connection, Context.BIND_AUTO_CREATE))
        {
            connection = null;
            listener.onIabSetupFinished(new BillingResult(BillingResult.BILLING_UNAVAILABLE, "billing service unavailable"));
        }
    }

    /**
     * Queries the owned purchases, and the details of moreItemSkus when querySkuDetails is set.
     * The listener is called on the main thread after this call returns.
     */
    public void queryInventoryAsync(final boolean querySkuDetails, final List<String> moreItemSkus, List<String> moreSubsSkus,
                                    final InventoryFinishedListener listener) throws BillingException
    {
        // Both checks throw instead of reporting a result, so callers must catch BillingException.
        if (!setupDone) throw new BillingException("billing is not set up");
        if (asyncInProgress) throw new BillingException("another async operation is in progress");
        asyncInProgress = true;
        // The task runs only after this call returns, on a later turn of the main loop.
        handler.post(new Runnable()
        {
            @Override
            public void run()
            {
                // Cleared first, so the listener may queue the next query from inside its
                // callback.
                asyncInProgress = false;
                // disposed of in the meantime
                if (service == null) return;
                BillingInventory inventory = new BillingInventory();
                BillingResult result;
                try
                {
                    // SKU details are asked for only when the purchases query succeeded, details
                    // were requested and a list was given. Otherwise the purchases response
                    // stands.
                    int response = queryPurchases(inventory);
                    if (response == BillingResult.OK && querySkuDetails && moreItemSkus != null)
                        response = querySkuDetails(moreItemSkus, inventory);
                    result = new BillingResult(response, response == BillingResult.OK ? "Inventory refresh successful" : "Error refreshing inventory");
                }
                catch (RemoteException | JSONException e)
                {
                    result = new BillingResult(BillingResult.ERROR, "Error refreshing inventory: " + e);
                }
                // The listener always gets the inventory, partly filled when a later step failed.
                listener.onQueryInventoryFinished(result, inventory);
            }
        });
    }

    int queryPurchases(BillingInventory inventory) throws RemoteException, JSONException
    {
        Bundle owned = service.getPurchases(API_VERSION, context.getPackageName(), ITEM_TYPE, null);
        int response = responseCode(owned);
        if (response != BillingResult.OK) return response;
        for (String data : owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST"))
        {
            BillingPurchase purchase = new BillingPurchase(data);
            // Keyed by SKU; a repeated SKU keeps the later purchase.
            inventory.purchases.put(purchase.sku, purchase);
        }
        return response;
    }

    int querySkuDetails(List<String> skus, BillingInventory inventory) throws RemoteException, JSONException
    {
        Bundle query = new Bundle();
        // Copied into an ArrayList, the type Bundle.putStringArrayList takes.
        query.putStringArrayList("ITEM_ID_LIST", new ArrayList<>(skus));
        Bundle answer = service.getSkuDetails(API_VERSION, context.getPackageName(), ITEM_TYPE, query);
        int response = responseCode(answer);
        if (response != BillingResult.OK) return response;
        for (String json : answer.getStringArrayList("DETAILS_LIST"))
        {
            BillingSkuDetails details = new BillingSkuDetails(json);
            inventory.skuDetails.put(details.sku, details);
        }
        return response;
    }

    /**
     * Asks Google Play for a buy intent and starts it; the outcome reaches the listener through
     * handleActivityResult. A refused request reaches it at once.
     */
    public void launchPurchaseFlow(Activity activity, String sku, int requestCode, BillingPurchaseListener listener, String payload)
    {
        // Every failure path below ends in one synchronous listener call.
        BillingResult failure;
        if (!setupDone)
            failure = new BillingResult(BillingResult.BILLING_UNAVAILABLE, "billing is not set up");
        else try
        {
            Bundle buy = service.getBuyIntent(API_VERSION, context.getPackageName(), sku, ITEM_TYPE, payload);
            int response = responseCode(buy);
            if (response == BillingResult.OK)
            {
                // Stored before the intent starts, so handleActivityResult can match the result
                // when it returns.
                this.requestCode = requestCode;
                purchaseListener = listener;
                PendingIntent buyIntent = buy.getParcelable("BUY_INTENT");
                activity.startIntentSenderForResult(buyIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
                return;
            }
            // A refused buy intent keeps Google Play's code; USER_CANCELED gets its own message.
            failure = new BillingResult(response, response == BillingResult.USER_CANCELED ? "User canceled" : "Unable to buy item");
        }
        catch (RemoteException | IntentSender.SendIntentException e)
        {
            // Cleared so that a later result with this request code is not taken for this
            // purchase.
            purchaseListener = null;
            failure = new BillingResult(BillingResult.ERROR, "Failed to start the purchase: " + e);
        }
        listener.onIabPurchaseFinished(failure, null);
    }

    /**
     * Hands the purchase flow's result to its listener. Returns false for a result it didn't ask for.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Also false after dispose or after a finished purchase, since purchaseListener is then
        // null.
        if (requestCode != this.requestCode || purchaseListener == null) return false;
        BillingPurchaseListener listener = purchaseListener;
        // Taken and cleared before the callback, so each result is delivered only once.
        purchaseListener = null;

        // Without data the response counts as ERROR; with data but no code it counts as OK.
        int response = data == null ? BillingResult.ERROR : responseCode(data.getExtras());
        String purchaseData = data == null ? null : data.getStringExtra("INAPP_PURCHASE_DATA");
        BillingResult result;
        BillingPurchase purchase = null;
        // RESULT_CANCELED always gives USER_CANCELED. RESULT_OK with code 7 gives failure 7.
        // RESULT_OK with OK but no purchase data gives ERROR, because OK cannot describe a
        // failure.
        if (resultCode == Activity.RESULT_CANCELED)
            result = new BillingResult(BillingResult.USER_CANCELED, "User canceled");
        else if (resultCode != Activity.RESULT_OK || response != BillingResult.OK || purchaseData == null)
            result = new BillingResult(response == BillingResult.OK ? BillingResult.ERROR : response, "Problem purchasing item");
        else try
        {
            purchase = new BillingPurchase(purchaseData);
            result = new BillingResult(BillingResult.OK, "Success");
        }
        catch (JSONException e)
        {
            result = new BillingResult(BillingResult.ERROR, "Failed to parse purchase data");
        }
        listener.onIabPurchaseFinished(result, purchase);
        return true;
    }

    public void dispose()
    {
        // Unbinds only while bound, then clears everything, so calling this twice is harmless.
        if (connection != null) context.unbindService(connection);
        connection = null;
        service = null;
        setupDone = false;
        purchaseListener = null;
    }

    /**
     * Google Play leaves the code out when it is OK, and may give it as an Integer or a Long.
     */
    static int responseCode(Bundle bundle)
    {
        // A Long 7 reads as 7; a null bundle, a missing key or a value that is not a number all
        // read as OK.
        Object code = bundle == null ? null : bundle.get("RESPONSE_CODE");
        return code instanceof Number ? ((Number) code).intValue() : BillingResult.OK;
    }
}
