package com.adjust.sdk;

/**
 * Stand-in for an Adjust event: its token and, for a purchase, revenue and currency.
 */
public class AdjustEvent
{
	public final String eventToken;
	public Double revenue = null;
	public String currency = null;

	public AdjustEvent(String eventToken)
	{
		this.eventToken = eventToken;
	}

	public void setRevenue(double revenue, String currency)
	{
		this.revenue = revenue;
		this.currency = currency;
	}
}
