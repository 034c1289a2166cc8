package com.adjust.sdk;

/**
 * Stand-in for Adjust's listener for the device's Adjust id.
 */
public interface OnAdidReadListener
{
	void onAdidRead(String adid);
}
