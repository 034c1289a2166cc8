package com.adjust.sdk;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Adjust's third-party-sharing choice: on/off as a whole and options per partner.
 */
public class AdjustThirdPartySharing
{
	public final Boolean isEnabled;
	public final Map<String, Map<String, String>> granularOptions = new HashMap<String, Map<String, String>>();

	public AdjustThirdPartySharing(Boolean isEnabled)
	{
		this.isEnabled = isEnabled;
	}

	public void addGranularOption(String partnerName, String key, String value)
	{
		granularOptions.computeIfAbsent(partnerName, k -> new HashMap<String, String>()).put(key, value);
	}
}
