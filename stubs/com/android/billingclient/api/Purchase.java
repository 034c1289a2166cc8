/*
 * Parses the purchase JSON once and reads each field from it on request.
 */
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collections;
import java.util.List;

/**
 * Stand-in for Google Play Billing's purchase, read from its JSON ("productId", "orderId",
 * "purchaseToken", "purchaseState": 0 purchased, 2 pending) and its signature.
 */
public class Purchase
{
	public @interface PurchaseState { int PURCHASED = 1; int PENDING = 2; }

	private final String mJson;
	private final String mSignature;
	private final JSONObject mParsed;

	public Purchase(String sJsonPurchaseInfo, String sSignature) throws JSONException
	{
		mJson = sJsonPurchaseInfo;
		mSignature = sSignature;
		mParsed = new JSONObject(sJsonPurchaseInfo);
	}

	public List<String> getProducts() { return Collections.singletonList(mParsed.optString("productId")); }
	public String getOrderId() { return mParsed.optString("orderId"); }
	public String getPurchaseToken() { return mParsed.optString("purchaseToken"); }
	public String getOriginalJson() { return mJson; }
	public String getSignature() { return mSignature; }

	public int getPurchaseState()
	{
		switch (mParsed.optInt("purchaseState"))
		{
			case 0: return PurchaseState.PURCHASED;
			case 2: return PurchaseState.PENDING;
			default: return 0;
		}
	}
}
