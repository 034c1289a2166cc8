package com.facebook.ads;

/**
 * Stand-in for Audience Network's server-side reward data: the user and currency to credit.
 */
public class RewardData
{
	public RewardData(String userId, String currency)
	{
	}
}
