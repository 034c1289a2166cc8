/*
 * Robolectric tests for the game's analytics and Adjust tracking. Analytics events are checked by
 * reading the recorder's file for the delivery stream and parsing its newest line as JSON. Adjust
 * calls are checked through public static fields on the Adjust class: its config, the events and
 * sharing lists, and the enabled and resumed flags. One test follows the advertising ID into a
 * negative revenue event, one follows deep-link attribution, and one covers Adjust setup, consent
 * and lifecycle.
 */
package com.lannotro.ftt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.adjust.sdk.AdjustThirdPartySharing;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.lannotro.dls3.MainActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsAdjustTest
{
	/**
	 * Throws on an empty list, which fails the test rather than hiding a missing record.
	 */
	private static <T> T last(List<T> list)
	{
		return list.get(list.size() - 1);
	}

	/** The last record the Firehose recorder keeps for the game's delivery stream. */
	private static JSONObject lastRecord(MainActivity activity) throws Exception
	{
		// The recorder appends one JSON record per line, so the newest record is the last line.
		File stream = new File(activity.getFilesDir(), "kinesis_firehose_recorder/YOUR_FIREHOSE_DELIVERY_STREAM");
		return new JSONObject(last(Files.readAllLines(stream.toPath())));
	}

	/**
	 * Starts the game from a VIEW intent carrying the link, as a deep link would.
	 */
	private static MainActivity startWithLink(String link)
	{
		return Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup().get();
	}

	@Test
	public void advertisingIdLookedUpAtStartIsCarriedByTheNegativeRevenueEvent() throws Exception
	{
		// A known ANDROID_ID makes device_id checkable. sGAID is cleared so that only the lookup
		// at start can fill it.
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
		FTTDeviceManager.sGAID = null;
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The lookup finishes later than setup. The loop polls up to 100 times at 20 ms and idles
		// the main looper so posted results land.
		for (int i = 0; i < 100 && FTTDeviceManager.GetGAID() == null; i++)
		{
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		String id = AdvertisingIdClient.getAdvertisingIdInfo(activity).getId();
		assertEquals(id, FTTDeviceManager.GetGAID());
		((FTTAnalyticsManager) FTTMainActivity.GetAnalyticsManager()).LogNegativeIAPRevenueEvent("coins", -990000);

		JSONObject record = lastRecord(activity);
		assertEquals("negative_iap_revenue", record.getString("event"));
		assertEquals("coins", record.getString("sku"));
		// The price in micros is kept as passed, sign included.
		assertEquals(-990000, record.getLong("price_micros"));
		assertEquals(id, record.getString("advertiser_id"));
		assertEquals("device-1", record.getString("device_id"));
	}

	@Test
	public void deepLinkAttributionRecordsInstallSource() throws Exception
	{
		// The link's query values feed the install_source record, and campaign and adgroup are
		// joined with "::", giving spring::g1.
		JSONObject record = lastRecord(startWithLink("dls3://open?tracker=t1&network=Ads&campaign=spring&adgroup=g1"));
		assertEquals("install_source", record.getString("event"));
		assertEquals("t1", record.getString("tracker"));
		assertEquals("Ads", record.getString("network"));
		assertEquals("spring::g1", record.getString("campaign"));
		String[] adid = new String[1];
		// The assert right after relies on this callback having already run.
		Adjust.getAdid(id -> adid[0] = id);
		assertEquals(adid[0], record.getString("adid"));

		// Without an adgroup the joined value ends in the literal text null.
		assertEquals("spring::null", lastRecord(startWithLink("dls3://open?campaign=spring")).getString("campaign"));
	}

	@Test
	public void adjustStartsWithGameTokensAndTakesEventsConsentAndLifecycle()
	{
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		FTTAdjustTracker tracker = controller.get().mAdjustTracker;
		assertEquals("YOUR_ADJUST_APP_TOKEN", Adjust.config.appToken);
		assertEquals(AdjustConfig.ENVIRONMENT_PRODUCTION, Adjust.config.environment);
		assertNotNull(Adjust.globalPartnerParameters.get("cid"));
		// Tracking stays disabled after start until EnableAdjust(true) is called.
		assertFalse(Adjust.enabled);
		tracker.EnableAdjust(true);
		assertTrue(Adjust.enabled);
		tracker.EnableAdjust(false);
		assertFalse(Adjust.enabled);

		tracker.TrackEvent("evt1");
		assertEquals("evt1", last(Adjust.events).eventToken);
		// A purchase goes out under the verification token, with revenue and currency carried as
		// given.
		tracker.LogPurchase(1.99, "EUR");
		AdjustEvent purchase = last(Adjust.events);
		assertEquals("YOUR_VERIFICATION_PASSED_TOKEN", purchase.eventToken);
		assertEquals(1.99, purchase.revenue, 0);
		assertEquals("EUR", purchase.currency);

		// The expected options follow from the arguments true, true, false, true; the single false
		// shows up as ad_personalization "0".
		tracker.AdjustAllowShareData(true, true, false, true);
		AdjustThirdPartySharing sharing = last(Adjust.thirdPartySharing);
		assertTrue(sharing.isEnabled);
		assertEquals(Map.of("eea", "1", "ad_personalization", "0", "ad_user_data", "1"), sharing.granularOptions.get("google_dma"));

		// Pausing and resuming the activity is passed on to Adjust's resumed flag.
		controller.pause();
		assertFalse(Adjust.resumed);
		controller.resume();
		assertTrue(Adjust.resumed);
	}
}
