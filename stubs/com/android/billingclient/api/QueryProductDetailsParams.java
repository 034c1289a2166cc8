package com.android.billingclient.api;

import java.util.List;

/** Stand-in for Google Play Billing's product details query: the products asked for. */
public class QueryProductDetailsParams
{
	List<Product> mProducts;

	public static Builder newBuilder() { return new Builder(); }

	public static class Builder
	{
		private final QueryProductDetailsParams mParams = new QueryProductDetailsParams();
		public Builder setProductList(List<Product> products) { mParams.mProducts = products; return this; }
		public QueryProductDetailsParams build() { return mParams; }
	}

	public static class Product
	{
		String mProductId;

		public static Builder newBuilder() { return new Builder(); }

		public static class Builder
		{
			private final Product mProduct = new Product();
			public Builder setProductId(String sProductId) { mProduct.mProductId = sProductId; return this; }
			/**
			 * Ignores the type; Play Billing keeps it and sends it with the query.
			 */
			public Builder setProductType(String sProductType) { return this; }
			public Product build() { return mProduct; }
		}
	}
}
