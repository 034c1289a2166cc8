package com.chartboost.sdk.Model;

/**
 * Stand-in for Chartboost's error types. The stand-in fills every request and records no clicks,
 * so it reports none of them.
 */
public class CBError
{
	public enum CBImpressionError
	{
	}

	public enum CBClickError
	{
	}
}
