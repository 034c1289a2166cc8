/*
 * Tests the FTTIAP billing wrapper under Robolectric, against a BillingClient whose products are
 * registered with listProduct. Each test builds an activity and calls FTTIAP's static methods. It
 * then idles the main looper so that posted billing callbacks run, and checks the status enum and
 * the per-SKU getters. The @Before step wipes FTTIAP's statics and lists four products, so no SKU
 * or status carries over from an earlier test.
 */
package com.lannotro.ftt;

import static com.lannotro.ftt.FTTIAP.EAndroidIAPState.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.lannotro.dls3.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class FTTIAPTest
{
	/**
	 * Sets every non-final static to false or null by reflection, then calls ResetStatus. A static
	 * of any primitive type other than boolean would make set(null, null) throw
	 * IllegalArgumentException.
	 */
	@Before
	public void freshIAP() throws Exception
	{
		// FTTIAP keeps its state in statics, which outlive a test
		for (Field f : FTTIAP.class.getDeclaredFields())
		{
			if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers()))
			{
				f.setAccessible(true);
				f.set(null, f.getType() == boolean.class ? false : null);
			}
		}
		FTTIAP.ResetStatus();
		// Arguments are the id, the formatted price, the price in micros and the currency code.
		// "neg" carries negative micros so the negative-revenue path can be reached.
		BillingClient.listProduct("gems", "£4.99", 4990000, "GBP");
		BillingClient.listProduct("twd", "NT$105", 1050000, "TWD");
		BillingClient.listProduct("usd", "$1.00", 1000000, "USD");
		BillingClient.listProduct("neg", "-$1.00", -1000000, "USD");
	}

	/**
	 * setup() runs create, start and resume. The idle afterwards lets anything posted during
	 * startup run before the test calls FTTIAP.
	 */
	private static MainActivity start()
	{
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		idle();
		return activity;
	}

	private static void idle()
	{
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * The status is set to PRODUCTREQUEST before the query, so after the idle it holds the outcome
	 * of this query alone.
	 */
	private static void query()
	{
		FTTIAP.SetStatusString("EAIAP_PRODUCTREQUEST");
		FTTIAP.QueryInventory();
		idle();
	}

	@Test
	public void inventoryPricesAndUnpaidBuy()
	{
		start();
		query();
		// With no SKUs added, the query fails. An SKU the client does not list also fails. One
		// listed SKU is enough for SUCCESS, and the unlisted SKU then has a null price.
		assertEquals(EAIAP_PRODUCTREQUEST_FAILED, FTTIAP.GetStatus());
		FTTIAP.AddSku("unlisted");
		query();
		assertEquals(EAIAP_PRODUCTREQUEST_FAILED, FTTIAP.GetStatus());
		FTTIAP.AddSku("gems");
		query();
		assertEquals(EAIAP_PRODUCTREQUEST_SUCCESS, FTTIAP.GetStatus());
		assertEquals("£4.99", FTTIAP.GetPrice("gems"));
		assertEquals(4990000, FTTIAP.GetPriceMicros("gems"));
		// With no argument, GetCurrencyCode answers with a queried product's code, here GBP from
		// gems.
		assertEquals("GBP", FTTIAP.GetCurrencyCode());
		assertEquals("GBP", FTTIAP.GetCurrencyCode("gems"));
		assertNull(FTTIAP.GetPrice("unlisted"));

		// This client has no payment step, so a buy ends cancelled and nothing is recorded as
		// purchased.
		FTTIAP.SetStatusValue(EAIAP_PURCHASING.ordinal());
		FTTIAP.Buy("gems");
		idle();
		assertEquals(EAIAP_PURCHASE_CANCELLED, FTTIAP.GetStatus());
		assertFalse(FTTIAP.HasPurchased("gems"));

		// Neither "EAIAP_COUNT" nor an unknown name changes the status, which stays
		// PURCHASE_CANCELLED.
		FTTIAP.SetStatusString("EAIAP_COUNT");
		FTTIAP.SetStatusString("nonsense");
		assertEquals("EAIAP_PURCHASE_CANCELLED", FTTIAP.GetStatusString());
		assertEquals(EAIAP_PURCHASE_CANCELLED.ordinal(), FTTIAP.GetStatusValue());
	}

	@Test
	public void buyWaitingForConnectionIsResumed()
	{
		// Only create() is called and the looper is not idled, so Buy is issued before the billing
		// connection completes. The status holds PURCHASING until the idle lets the buy go on to
		// cancelled.
		Robolectric.buildActivity(MainActivity.class).create();
		FTTIAP.AddSku("gems");
		FTTIAP.SetStatusValue(EAIAP_PURCHASING.ordinal());
		FTTIAP.Buy("gems");
		assertEquals(EAIAP_PURCHASING, FTTIAP.GetStatus());
		idle();
		assertEquals(EAIAP_PURCHASE_CANCELLED, FTTIAP.GetStatus());
	}

	@Test
	public void paidPurchaseConsumedPendingNotCounted() throws Exception
	{
		MainActivity activity = start();
		// purchaseState 0 is counted as a purchase. The pending one, state 2, is not recorded, so
		// its getters answer null.
		String sJson = "{\"orderId\":\"GPA.1\",\"productId\":\"gems\",\"purchaseToken\":\"tok\",\"purchaseState\":0}";
		Purchase pending = new Purchase("{\"productId\":\"usd\",\"purchaseToken\":\"tok2\",\"purchaseState\":2}", "sig2");
		BillingResult ok = BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build();
		// Both purchases come in one update. Only gems is recorded, and it becomes the incomplete
		// purchase with status PURCHASE_SUCCESS.
		activity.mIAP.onPurchasesUpdated(ok, new ArrayList<>(Arrays.asList(pending, new Purchase(sJson, "sig"))));
		assertEquals(EAIAP_PURCHASE_SUCCESS, FTTIAP.GetStatus());
		assertTrue(FTTIAP.HasPurchased("gems"));
		assertFalse(FTTIAP.HasPurchased("usd"));
		assertEquals("gems", FTTIAP.GetIncompletePurchase());
		assertEquals("GPA.1", FTTIAP.GetOrderID("gems"));
		assertEquals("tok", FTTIAP.GetPurchaseToken("gems"));
		assertEquals("sig", FTTIAP.GetDataSignature("gems"));
		assertEquals(sJson, FTTIAP.GetPurchaseData("gems"));
		assertNull(FTTIAP.GetOrderID("usd"));

		// Consuming an SKU with no recorded purchase returns false at once with CONSUME_FAILED. A
		// recorded one returns true and stays CONSUMING until the posted callback runs, and after
		// that its purchase record is gone.
		assertFalse(FTTIAP.CheckPurchaseAndConsume("usd"));
		assertEquals(EAIAP_CONSUME_FAILED, FTTIAP.GetStatus());
		assertTrue(FTTIAP.CheckPurchaseAndConsume("gems"));
		assertEquals(EAIAP_CONSUMING, FTTIAP.GetStatus());
		idle();
		assertEquals(EAIAP_CONSUME_SUCCESS, FTTIAP.GetStatus());
		assertNull(FTTIAP.GetPurchase("gems"));
	}

	@Test
	public void revenueLessFeeWithVAT()
	{
		MainActivity activity = start();
		for (String sSku : new String[] { "gems", "twd", "usd", "neg" })
		{
			FTTIAP.AddSku(sSku);
		}
		query();
		// The one-element array lets the anonymous analytics override report back what it was
		// called with.
		final String[] logged = { null };
		activity.mAnalyticsManager = new FTTAnalyticsManager()
		{
			@Override
			public void LogNegativeIAPRevenueEvent(String sSku, long lPriceMicros)
			{
				logged[0] = sSku + " " + lPriceMicros;
			}
		};
		// Revenue is the price in micros over 1e6, times 0.7, divided by a VAT factor that depends
		// on the currency. GBP gives 4.99×0.7/1.2 ≈ 2.911. TWD gives 1.05×0.7/1.05 = 0.7. USD
		// gives 1.00×0.7 with no division.
		assertEquals(4.99 * 0.7 / 1.2, FTTIAP.GetRevenueValue("gems"), 1e-6);
		assertEquals(1.05 * 0.7 / 1.05, FTTIAP.GetRevenueValue("twd"), 1e-6);
		assertEquals(0.7, FTTIAP.GetRevenueValue("usd"), 1e-6);
		assertNull(logged[0]);
		// Only a negative price is logged through LogNegativeIAPRevenueEvent, with the SKU and the
		// raw micros. The value returned stays negative, -0.7.
		assertEquals(-0.7, FTTIAP.GetRevenueValue("neg"), 1e-6);
		assertEquals("neg -1000000", logged[0]);
		// An SKU that was never queried yields exactly 0.
		assertEquals(0, FTTIAP.GetRevenueValue("unlisted"), 0);
	}
}
