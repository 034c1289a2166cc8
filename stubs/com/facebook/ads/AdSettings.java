package com.facebook.ads;

/**
 * Stand-in for Audience Network's settings. The stand-in serves every device alike, so a test
 * device changes nothing.
 */
public class AdSettings
{
	public static void addTestDevice(String deviceIdHash)
	{
	}
}
