package com.lannotro.ftt;

import android.app.Activity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Logs the game's analytics events. Each event is one JSON record of its name and values with the
 * advertiser id and the device id, saved through the Kinesis Firehose wrapper. The game's subclass
 * sets mActivity and mAWSKinesisFirehose.
 */
public class FTTAnalyticsManager
{
	protected Activity mActivity;
	protected FTTAWSKinesisFirehose mAWSKinesisFirehose;
	protected String m_sAdvertiserID = null;

	public void UpdateDeviceAdvertiserID(String sAdvertiserID)
	{
		m_sAdvertiserID = sAdvertiserID;
	}

	public void LogKinesisInstallSourceEvent(String sTracker, String sNetwork, String sCampaign, String sAdid)
	{
		LogEvent("install_source", "tracker", sTracker, "network", sNetwork, "campaign", sCampaign, "adid", sAdid);
	}

	public void LogNegativeIAPRevenueEvent(String sSku, long lPriceMicros)
	{
		LogEvent("negative_iap_revenue", "sku", sSku, "price_micros", lPriceMicros);
	}

	/**
	 * Values come as name, value pairs; a null value leaves its name out of the record.
	 */
	protected void LogEvent(String sName, Object... values)
	{
		JSONObject record = new JSONObject();
		try
		{
			record.put("event", sName);
			for (int i = 0; i < values.length; i += 2)
			{
				record.put((String) values[i], values[i + 1]);
			}
			record.put("advertiser_id", m_sAdvertiserID);
			record.put("device_id", FTTDeviceManager.GetDeviceID());
		}
		catch (JSONException e)
		{
			return;
		}
		mAWSKinesisFirehose.SaveRecord(record.toString());
	}
}
