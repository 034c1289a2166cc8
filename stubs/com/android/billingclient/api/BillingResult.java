package com.android.billingclient.api;

/** Stand-in for Google Play Billing's result: a response code and a debug message. */
public class BillingResult
{
	private int mResponseCode;
	private String mDebugMessage = "";

	public int getResponseCode() { return mResponseCode; }
	public String getDebugMessage() { return mDebugMessage; }

	public static Builder newBuilder() { return new Builder(); }

	public static class Builder
	{
		private final BillingResult mResult = new BillingResult();
		public Builder setResponseCode(int nCode) { mResult.mResponseCode = nCode; return this; }
		public Builder setDebugMessage(String sMessage) { mResult.mDebugMessage = sMessage; return this; }
		/**
		 * Returns one shared result that later setters change, unlike Play Billing.
		 */
		public BillingResult build() { return mResult; }
	}
}
