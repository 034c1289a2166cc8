package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Google Play Billing's client. It connects at once, knows only the products listed
 * with listProduct, and never takes a payment: every billing flow ends with USER_CANCELED, the
 * purchases query finds nothing, and consuming a token answers OK. Answers come on the main thread.
 */
public class BillingClient
{
	public @interface BillingResponseCode { int OK = 0; int USER_CANCELED = 1; }
	public @interface ProductType { String INAPP = "inapp"; }

	private static final Map<String, ProductDetails> ms_products = new LinkedHashMap<>();
	private final PurchasesUpdatedListener mListener;

	private BillingClient(PurchasesUpdatedListener listener) { mListener = listener; }

	/** Not in the real client: lists a product this store sells, for a run or a test. */
	public static void listProduct(String sProductId, String sFormattedPrice, long lPriceMicros, String sCurrencyCode)
	{
		ms_products.put(sProductId, new ProductDetails(sProductId, sFormattedPrice, lPriceMicros, sCurrencyCode));
	}

	public static Builder newBuilder(Context context) { return new Builder(); }

	public static class Builder
	{
		private PurchasesUpdatedListener mListener;
		public Builder setListener(PurchasesUpdatedListener listener) { mListener = listener; return this; }
		public Builder enablePendingPurchases() { return this; }
		public BillingClient build() { return new BillingClient(mListener); }
	}

	private static BillingResult result(int nCode, String sMessage)
	{
		return BillingResult.newBuilder().setResponseCode(nCode).setDebugMessage(sMessage).build();
	}

	private static void post(Runnable r) { new Handler(Looper.getMainLooper()).post(r); }

	public void startConnection(final BillingClientStateListener listener)
	{
		post(() -> listener.onBillingSetupFinished(result(BillingResponseCode.OK, "")));
	}

	public void queryProductDetailsAsync(QueryProductDetailsParams params, final ProductDetailsResponseListener listener)
	{
		final List<ProductDetails> details = new ArrayList<>();
		for (QueryProductDetailsParams.Product product : params.mProducts)
		{
			if (ms_products.containsKey(product.mProductId))
			{
				details.add(ms_products.get(product.mProductId));
			}
		}
		post(() -> listener.onProductDetailsResponse(result(BillingResponseCode.OK, ""), details));
	}

	public void queryPurchasesAsync(QueryPurchasesParams params, final PurchasesResponseListener listener)
	{
		post(() -> listener.onQueryPurchasesResponse(result(BillingResponseCode.OK, ""), new ArrayList<Purchase>()));
	}

	public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params)
	{
		post(() -> mListener.onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED, "No payment made"), null));
		return result(BillingResponseCode.OK, "");
	}

	public void consumeAsync(final ConsumeParams params, final ConsumeResponseListener listener)
	{
		post(() -> listener.onConsumeResponse(result(BillingResponseCode.OK, ""), params.mPurchaseToken));
	}
}
