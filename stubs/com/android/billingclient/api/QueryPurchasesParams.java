package com.android.billingclient.api;

/** Stand-in for Google Play Billing's purchases query parameters (the stand-in holds one type). */
public class QueryPurchasesParams
{
	public static Builder newBuilder() { return new Builder(); }

	public static class Builder
	{
		public Builder setProductType(String sProductType) { return this; }
		public QueryPurchasesParams build() { return new QueryPurchasesParams(); }
	}
}
