package com.cyvitia.solitaire.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.android.vending.billing.StandInBillingService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The store stand-in answers every purchase unpaid; only this test's own call to the test hook makes
 * one purchase go through, as a store receipt with a "standin." order id.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class IabHelperStandInTest {
    private Activity activity;
    private IabHelper helper;
    private IabResult result;
    private Purchase purchase;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        helper = new IabHelper(activity);
        helper.startSetup(r -> assertTrue(r.isSuccess()));
    }

    private void buy(String sku) {
        result = null;
        purchase = null;
        helper.launchPurchaseFlow(activity, sku, 10001, (r, p) -> {
            result = r;
            purchase = p;
        }, "user-1");
    }

    @Test
    public void purchaseWithoutPaymentFails() {
        buy("com.cyvitia.chips.pack1");
        assertNotNull(result);
        assertTrue(result.isFailure());
        assertEquals(IabHelper.IABHELPER_USER_CANCELLED, result.getResponse());
        assertNull(purchase);
    }

    @Test
    public void testHookPaysExactlyOnePurchase() {
        StandInBillingService.payNextPurchaseForTest();
        buy("com.cyvitia.gems.pack2");
        assertTrue(result.isSuccess());
        assertTrue(purchase.getOrderId().startsWith("standin."));
        assertEquals("com.cyvitia.gems.pack2", purchase.getSku());
        assertEquals("user-1", purchase.getDeveloperPayload());
        assertTrue(purchase.getToken().length() > 0);

        buy("com.cyvitia.gems.pack2");
        assertTrue(result.isFailure());
        assertNull(purchase);
    }
}
