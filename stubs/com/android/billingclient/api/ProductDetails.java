/*
 * Holds a product id and its one-time offer price.
 */
package com.android.billingclient.api;

/** Stand-in for Google Play Billing's product details: a one-time product and its price. */
public class ProductDetails
{
	private final String mProductId;
	private final OneTimePurchaseOfferDetails mOffer;

	ProductDetails(String sProductId, String sFormattedPrice, long lPriceMicros, String sCurrencyCode)
	{
		mProductId = sProductId;
		mOffer = new OneTimePurchaseOfferDetails(sFormattedPrice, lPriceMicros, sCurrencyCode);
	}

	public String getProductId() { return mProductId; }
	/**
	 * Never null here, unlike Play Billing, which gives null for subscriptions.
	 */
	public OneTimePurchaseOfferDetails getOneTimePurchaseOfferDetails() { return mOffer; }

	public static class OneTimePurchaseOfferDetails
	{
		private final String mFormattedPrice;
		private final long mPriceMicros;
		private final String mCurrencyCode;

		OneTimePurchaseOfferDetails(String sFormattedPrice, long lPriceMicros, String sCurrencyCode)
		{
			mFormattedPrice = sFormattedPrice;
			mPriceMicros = lPriceMicros;
			mCurrencyCode = sCurrencyCode;
		}

		/** The stand-in's offers carry no token. */
		public String getOfferToken() { return null; }
		public String getFormattedPrice() { return mFormattedPrice; }
		public long getPriceAmountMicros() { return mPriceMicros; }
		public String getPriceCurrencyCode() { return mCurrencyCode; }
	}
}
