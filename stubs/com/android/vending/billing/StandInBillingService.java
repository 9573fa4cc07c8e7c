/*
 * Stand-in for the Google Play in-app billing service (no Play Store can be reached here). It
 * answers the way the store answers a purchase that was not paid: every purchase comes back
 * cancelled and nothing is bought. Only a test may make the next purchase go through, by calling
 * payNextPurchaseForTest(); the receipt it then hands out carries an orderId starting with
 * "standin.", so a server can tell it from a real store receipt.
 */
package com.android.vending.billing;

import android.app.Activity;
import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public final class StandInBillingService {
    public static final int RESULT_OK = 0;
    public static final int RESULT_USER_CANCELED = 1;
    public static final int RESULT_BILLING_UNAVAILABLE = 3;

    private static boolean payNext = false;

    private StandInBillingService() {}

    /** Test hook: the next purchase (only that one) is paid. */
    public static synchronized void payNextPurchaseForTest() {
        payNext = true;
    }

    public static int isBillingSupported(int apiVersion, String packageName, String type) {
        if (apiVersion < 3 || packageName == null) return RESULT_BILLING_UNAVAILABLE;
        return "inapp".equals(type) || "subs".equals(type) ? RESULT_OK : RESULT_BILLING_UNAVAILABLE;
    }

    /**
     * Returns the intent the store's purchase screen would hand back to onActivityResult, with the
     * usual RESPONSE_CODE, INAPP_PURCHASE_DATA and INAPP_DATA_SIGNATURE extras.
     */
    public static synchronized Intent buy(String packageName, String sku, String type, String developerPayload) {
        // The store does not return this result directly. Its getBuyIntent hands back a
        // PendingIntent for the purchase screen, which the app must launch first.
        Intent data = new Intent();
        if (!payNext) {
            data.putExtra("RESPONSE_CODE", RESULT_USER_CANCELED);
            return data;
        }
        payNext = false;
        try {
            JSONObject o = new JSONObject();
            o.put("orderId", "standin." + UUID.randomUUID());
            o.put("packageName", packageName);
            o.put("productId", sku);
            o.put("purchaseTime", System.currentTimeMillis());
            o.put("purchaseState", 0);
            o.put("developerPayload", developerPayload == null ? "" : developerPayload);
            o.put("purchaseToken", "standin." + UUID.randomUUID());
            data.putExtra("RESPONSE_CODE", RESULT_OK);
            data.putExtra("INAPP_PURCHASE_DATA", o.toString());
            // This is a fixed text. The store's signature is computed over the purchase data and
            // verifies against the app's public key.
            data.putExtra("INAPP_DATA_SIGNATURE", "standin");
        } catch (JSONException e) {
            data.putExtra("RESPONSE_CODE", 6);
        }
        return data;
    }

    /** The resultCode the purchase screen would finish with. */
    public static int resultCodeOf(Intent data) {
        return data.getIntExtra("RESPONSE_CODE", 6) == RESULT_OK ? Activity.RESULT_OK : Activity.RESULT_CANCELED;
    }
}
