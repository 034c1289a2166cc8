package com.adjust.sdk;

/**
 * Stand-in for Adjust's attribution: the fields this code reads.
 */
public class AdjustAttribution
{
	public String trackerName;
	public String network;
	public String campaign;
	public String adgroup;
}
