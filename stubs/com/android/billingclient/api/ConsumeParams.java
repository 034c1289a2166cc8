package com.android.billingclient.api;

/** Stand-in for Google Play Billing's consume parameters: the purchase token. */
public class ConsumeParams
{
	String mPurchaseToken;

	public static Builder newBuilder() { return new Builder(); }

	public static class Builder
	{
		private final ConsumeParams mParams = new ConsumeParams();
		public Builder setPurchaseToken(String sToken) { mParams.mPurchaseToken = sToken; return this; }
		public ConsumeParams build() { return mParams; }
	}
}
