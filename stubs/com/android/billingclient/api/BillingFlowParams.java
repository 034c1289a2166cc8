package com.android.billingclient.api;

import java.util.List;

/** Stand-in for Google Play Billing's purchase flow parameters (the stand-in's flow reads none). */
public class BillingFlowParams
{
	public static Builder newBuilder() { return new Builder(); }

	public static class Builder
	{
		/**
		 * Ignores the list; Play Billing's params carry the chosen products into the flow.
		 */
		public Builder setProductDetailsParamsList(List<ProductDetailsParams> list) { return this; }
		public Builder setOfferPersonalized(boolean bPersonalized) { return this; }
		public BillingFlowParams build() { return new BillingFlowParams(); }
	}

	public static class ProductDetailsParams
	{
		public static Builder newBuilder() { return new Builder(); }

		public static class Builder
		{
			public Builder setProductDetails(ProductDetails details) { return this; }
			public Builder setOfferToken(String sOfferToken) { return this; }
			public ProductDetailsParams build() { return new ProductDetailsParams(); }
		}
	}
}
