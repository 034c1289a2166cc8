package com.adcolony.sdk;

/**
 * Stand-in for AdColony's zone, handed to the listener when a request is not filled.
 */
public class AdColonyZone
{
	private final String mZoneID;

	AdColonyZone(String zoneID)
	{
		mZoneID = zoneID;
	}

	public String getZoneID()
	{
		return mZoneID;
	}
}
