/*
 * Wraps the in-app billing calls. startSetup asks the billing service whether in-app items are
 * supported and records the answer. launchPurchaseFlow remembers the request code and listener,
 * then feeds the service's reply straight into handleActivityResult, which parses it into a
 * Purchase and reports to the listener once. Every outcome, success or failure, reaches the
 * listener as an IabResult, and getResponseDesc turns the codes into readable text.
 */
package com.cyvitia.solitaire.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.android.vending.billing.StandInBillingService;

import org.json.JSONException;

import timber.log.Timber;

/**
 * In-app billing helper: checks that the store supports purchases, runs a purchase flow and turns
 * the store's answer into an IabResult and a Purchase for the listener.
 */
public class IabHelper {
    // Billing response codes of the store
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
    public static final int BILLING_RESPONSE_RESULT_SERVICE_UNAVAILABLE = 2;
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
    public static final int BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE = 4;
    public static final int BILLING_RESPONSE_RESULT_DEVELOPER_ERROR = 5;
    public static final int BILLING_RESPONSE_RESULT_ERROR = 6;
    public static final int BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED = 7;
    public static final int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8;

    // Helper error codes
    public static final int IABHELPER_ERROR_BASE = -1000;
    /**
     * Helper codes count down from IABHELPER_ERROR_BASE; getResponseDesc finds their text at index
     * IABHELPER_ERROR_BASE minus the code.
     */
    public static final int IABHELPER_BAD_RESPONSE = -1002;
    public static final int IABHELPER_USER_CANCELLED = -1005;
    public static final int IABHELPER_UNKNOWN_PURCHASE_RESPONSE = -1006;
    public static final int IABHELPER_MISSING_TOKEN = -1007;
    public static final int IABHELPER_UNKNOWN_ERROR = -1008;

    public static final String ITEM_TYPE_INAPP = "inapp";

    /**
     * Extra keys that handleActivityResult reads from the reply intent.
     */
    public static final String RESPONSE_CODE = "RESPONSE_CODE";
    public static final String RESPONSE_INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
    public static final String RESPONSE_INAPP_SIGNATURE = "INAPP_DATA_SIGNATURE";

    private final Context mContext;
    /**
     * False until startSetup hears OK; launchPurchaseFlow refuses to start while it is false.
     */
    private boolean mSetupDone = false;
    /**
     * Set for each purchase flow; handleActivityResult ignores results that carry any other code.
     */
    private int mRequestCode;
    private String mPurchasingItemType;
    private OnIabPurchaseFinishedListener mPurchaseListener;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public IabHelper(Context ctx) {
        // Keeps the application context, so the helper holds no reference to the activity that
        // created it.
        mContext = ctx.getApplicationContext();
    }

    public void startSetup(OnIabSetupFinishedListener listener) {
        // Asks for version 3 support of in-app items; any reply other than OK leaves setup undone.
        int response = StandInBillingService.isBillingSupported(3, mContext.getPackageName(), ITEM_TYPE_INAPP);
        mSetupDone = response == BILLING_RESPONSE_RESULT_OK;
        if (listener != null) {
            listener.onIabSetupFinished(new IabResult(response,
                    mSetupDone ? "Setup successful." : "Error checking for billing v3 support."));
        }
    }

    /**
     * Asks the store to buy sku; the answer comes back through handleActivityResult as it would from
     * the store's purchase screen, and from there to the listener.
     */
    public void launchPurchaseFlow(Activity act, String sku, int requestCode,
                                   OnIabPurchaseFinishedListener listener, String extraData) {
        if (!mSetupDone) {
            if (listener != null) {
                // Reported through the listener rather than thrown, so callers handle it like any
                // failed purchase.
                listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
                        "Billing is not set up."), null);
            }
            return;
        }
        // Saved before the flow starts so handleActivityResult can match the request code and find
        // the listener.
        mRequestCode = requestCode;
        mPurchaseListener = listener;
        mPurchasingItemType = ITEM_TYPE_INAPP;
        Intent data = StandInBillingService.buy(act.getPackageName(), sku, ITEM_TYPE_INAPP, extraData);
        // The reply is handled synchronously, so the listener runs before launchPurchaseFlow
        // returns.
        handleActivityResult(requestCode, StandInBillingService.resultCodeOf(data), data);
    }

    /**
     * Returns false when requestCode is not the one of the running purchase, so the caller can
     * handle it itself.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != mRequestCode) return false;
        OnIabPurchaseFinishedListener listener = mPurchaseListener;
        // Cleared before notifying, so a second result with the same code finds no listener and is
        // dropped, though the method still returns true.
        mPurchaseListener = null;
        if (data == null) {
            notify(listener, new IabResult(IABHELPER_BAD_RESPONSE, "Null data in IAB result"), null);
            return true;
        }
        // A reply without RESPONSE_CODE counts as OK.
        int responseCode = data.getIntExtra(RESPONSE_CODE, BILLING_RESPONSE_RESULT_OK);
        String purchaseData = data.getStringExtra(RESPONSE_INAPP_PURCHASE_DATA);
        String dataSignature = data.getStringExtra(RESPONSE_INAPP_SIGNATURE);

        // Success needs both the activity result and the store's code to be OK; for example,
        // RESULT_OK with code 7 is reported as 7 by the branch below.
        if (resultCode == Activity.RESULT_OK && responseCode == BILLING_RESPONSE_RESULT_OK) {
            if (purchaseData == null || dataSignature == null) {
                notify(listener, new IabResult(IABHELPER_UNKNOWN_ERROR, "IAB returned null purchaseData or dataSignature"), null);
                return true;
            }
            try {
                // The catch below requires this constructor to declare JSONException, so malformed
                // purchaseData ends as IABHELPER_BAD_RESPONSE.
                Purchase purchase = new Purchase(mPurchasingItemType, purchaseData, dataSignature);
                // A purchase without a token is refused, because BaseShopActivity.onServerPurchase
                // matches the server's reply to the stored purchase by token.
                if (purchase.getToken() == null || purchase.getToken().isEmpty()) {
                    notify(listener, new IabResult(IABHELPER_MISSING_TOKEN, "Purchase has no token"), null);
                    return true;
                }
                notify(listener, new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), purchase);
            } catch (JSONException e) {
                Timber.d("Failed to parse purchase data.");
                notify(listener, new IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data."), null);
            }
        } else if (resultCode == Activity.RESULT_OK) {
            notify(listener, new IabResult(responseCode, "Problem purchasing item."), null);
        } else if (resultCode == Activity.RESULT_CANCELED) {
            // A cancelled activity result takes precedence over any store code in the extras.
            notify(listener, new IabResult(IABHELPER_USER_CANCELLED, "User canceled."), null);
        } else {
            // Any other activity result, such as RESULT_FIRST_USER, ends here.
            notify(listener, new IabResult(IABHELPER_UNKNOWN_PURCHASE_RESPONSE, "Unknown purchase response."), null);
        }
        return true;
    }

    private static void notify(OnIabPurchaseFinishedListener listener, IabResult result, Purchase purchase) {
        if (listener != null) listener.onIabPurchaseFinished(result, purchase);
    }

    /**
     * Examples: 3 gives "3:Billing Unavailable", -1005 gives "-1005:User cancelled", and 9 and -5
     * fall through to "9:Unknown" and "-5:Unknown".
     */
    public static String getResponseDesc(int code) {
        String[] iabMsgs = ("0:OK/1:User Canceled/2:Unknown/3:Billing Unavailable/4:Item unavailable/"
                + "5:Developer Error/6:Error/7:Item Already Owned/8:Item not owned").split("/");
        String[] iabhelperMsgs = ("0:OK/-1001:Remote exception during initialization/-1002:Bad response received/"
                + "-1003:Purchase signature verification failed/-1004:Send intent failed/-1005:User cancelled/"
                + "-1006:Unknown purchase response/-1007:Missing token/-1008:Unknown error").split("/");
        if (code <= IABHELPER_ERROR_BASE) {
            // For example, -1005 gives index 5; codes below -1008 run past the table and get the
            // generic helper text.
            int index = IABHELPER_ERROR_BASE - code;
            if (index >= 0 && index < iabhelperMsgs.length) return iabhelperMsgs[index];
            return code + ":Unknown IAB Helper Error";
        } else if (code < 0 || code >= iabMsgs.length) {
            return code + ":Unknown";
        }
        return iabMsgs[code];
    }
}
