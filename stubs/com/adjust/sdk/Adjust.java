package com.adjust.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the Adjust SDK's entry point. No network: it keeps what the app hands it (enabled
 * state, the config it was started with, events, third-party-sharing options, global partner
 * parameters, whether an activity is resumed), answers getAdid with this install's id, and reports
 * a processed deep link whose query carries tracker, network, campaign or adgroup as the
 * attribution to the config's listener.
 */
public class Adjust
{
	public static boolean enabled = true;
	public static boolean resumed = false;
	public static AdjustConfig config = null;
	public static final List<AdjustEvent> events = new ArrayList<AdjustEvent>();
	public static final List<AdjustThirdPartySharing> thirdPartySharing = new ArrayList<AdjustThirdPartySharing>();
	public static final Map<String, String> globalPartnerParameters = new HashMap<String, String>();

	public static void initSdk(AdjustConfig adjustConfig) { config = adjustConfig; }
	public static void enable() { enabled = true; }
	public static void disable() { enabled = false; }
	public static void onResume() { resumed = true; }
	public static void onPause() { resumed = false; }
	public static void trackEvent(AdjustEvent event) { events.add(event); }
	public static void trackThirdPartySharing(AdjustThirdPartySharing sharing) { thirdPartySharing.add(sharing); }
	public static void addGlobalPartnerParameter(String key, String value) { globalPartnerParameters.put(key, value); }

	public static void getAdid(OnAdidReadListener listener)
	{
		SharedPreferences prefs = config.context.getSharedPreferences("adjust", Context.MODE_PRIVATE);
		String adid = prefs.getString("adid", null);
		if (adid == null)
		{
			adid = UUID.randomUUID().toString().replace("-", "");
			prefs.edit().putString("adid", adid).apply();
		}
		listener.onAdidRead(adid);
	}

	public static void processDeeplink(AdjustDeeplink deeplink, Context context)
	{
		Uri uri = deeplink.url;
		if (uri == null || !uri.isHierarchical())
		{
			return;
		}
		AdjustAttribution attribution = new AdjustAttribution();
		attribution.trackerName = uri.getQueryParameter("tracker");
		attribution.network = uri.getQueryParameter("network");
		attribution.campaign = uri.getQueryParameter("campaign");
		attribution.adgroup = uri.getQueryParameter("adgroup");
		if (attribution.trackerName != null || attribution.network != null || attribution.campaign != null || attribution.adgroup != null)
		{
			config.onAttributionChangedListener.onAttributionChanged(attribution);
		}
	}
}
