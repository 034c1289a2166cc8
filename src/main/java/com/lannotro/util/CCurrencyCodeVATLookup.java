/*
 * Maps currency codes to float multipliers kept in a static TreeMap filled once at class load;
 * GetVATMultiplier returns the stored multiplier, or 1.0f for an unlisted code.
 */
package com.lannotro.util;

import java.util.Map;
import java.util.TreeMap;

public class CCurrencyCodeVATLookup
{
	private static Map<String, Float> sVATLookup = new TreeMap<String, Float>();
	
	static {
		// multipliers that remove the sales tax included in a price, per currency
		sVATLookup.put("GBP", .83333333f);
		sVATLookup.put("EUR", .82644624f);
		sVATLookup.put("BGN", .83333333f);
		sVATLookup.put("HRK", .80000000f);
		sVATLookup.put("CZK", .82644624f);
		sVATLookup.put("DKK", .80000000f);
		sVATLookup.put("HUF", .78740157f);
		sVATLookup.put("NZD", .86956522f);
		sVATLookup.put("NOK", .80000000f);
		sVATLookup.put("PLN", .81300813f);
		sVATLookup.put("RON", .8403361f);
		sVATLookup.put("SEK", .80000000f);
		
		// Written as a quotient: a 105 TWD price times 1f / 1.05f gives about 100.
		sVATLookup.put("TWD", (1f / 1.05f));
	}
	
	static public float GetVATMultiplier(String sCurrencyCode)
	{
		Float fMultiplier = sVATLookup.get(sCurrencyCode);
		if (fMultiplier != null) {
			return fMultiplier.floatValue();
		}
		else {
			// Lookup is case-sensitive, so "gbp" also lands here and leaves a price unchanged.
			return 1.0f;
		}
	}
}
