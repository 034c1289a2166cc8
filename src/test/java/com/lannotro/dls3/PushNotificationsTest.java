/*
 * Exercises local notifications through the activity's PushNotifications, made in CreateManagers.
 * It covers storing and looking up by id, scheduling each notification as a wake-up alarm to
 * NotificationReceiver, firing one into a shown notification, cancelling, and the permission and
 * settings helpers. Alarms are read from Robolectric's alarm shadow instead of being scheduled.
 */
package com.lannotro.dls3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.lannotro.ftt.FTTPushNotifications;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.util.List;

/** Local notifications (job 18) through the game's PushNotifications and NotificationReceiver. */
@RunWith(RobolectricTestRunner.class)
public class PushNotificationsTest
{
	private MainActivity activity;
	private FTTPushNotifications push;
	private ShadowAlarmManager alarms;

	@Before
	public void start()
	{
		// Each test builds its own activity, and with it its own PushNotifications.
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		push = activity.mPushNotifications;
		alarms = shadowOf((AlarmManager) activity.getSystemService(AlarmManager.class));
	}

	@Test
	public void addStoresUpToFiftyAndAnswersTimeAndRewardById()
	{
		// Ids are given from 0 in the order notifications are added.
		assertEquals(0, push.AddTimedNotification(60, "a", 5, 1, false));
		assertEquals(1, push.AddTimedNotification(120, "b", 7, 1, false));
		// An empty message is refused with -1 and takes no slot, since the loop below gets id 2
		// next.
		assertEquals(-1, push.AddTimedNotification(10, "", 9, 1, false));
		assertEquals(120, push.GetNotificationTime(1));
		assertEquals(7, push.GetNotificationReward(1));
		// An unused id answers 0 for both time and reward.
		assertEquals(0, push.GetNotificationTime(2));
		assertEquals(0, push.GetNotificationReward(2));
		// Ids 2 to 49 fill the store to fifty, so the next add gets -1.
		for (int i = 2; i < 50; i++)
			assertEquals(i, push.AddTimedNotification(1, "m", 0, 0, false));
		assertEquals(-1, push.AddTimedNotification(1, "m", 0, 0, false));

		// After Reset the store is empty and ids start again at 0.
		push.Reset();
		assertEquals(0, push.GetNotificationTime(0));
		assertEquals(0, push.AddTimedNotification(1, "m", 0, 0, false));
	}

	@Test
	public void sentAlarmsShowTheNotificationThatOpensTheGame()
	{
		push.AddTimedNotification(60, "first", 0, 1, true);
		push.AddTimedNotification(3600, "second", 0, 6, false);
		// The send is bracketed by two clock reads so each trigger can be checked as send time
		// plus seconds times 1000; for example, 60 s gives 60000 ms.
		long before = System.currentTimeMillis();
		push.SendAllTimedNotifications();
		long after = System.currentTimeMillis();

		// alarms come sorted by time: id 0 then id 1
		List<ScheduledAlarm> list = alarms.getScheduledAlarms();
		assertEquals(2, list.size());
		for (int id = 0; id < 2; id++)
		{
			ScheduledAlarm alarm = list.get(id);
			long ms = (id == 0 ? 60 : 3600) * 1000L;
			assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
			assertTrue(alarm.triggerAtTime >= before + ms && alarm.triggerAtTime <= after + ms);
			// The request code is the notification id, which gives each alarm its own
			// PendingIntent and lets one be cancelled by id.
			assertEquals(id, shadowOf(alarm.operation).getRequestCode());
			Intent sent = shadowOf(alarm.operation).getSavedIntent();
			assertEquals(NotificationReceiver.class.getName(), sent.getComponent().getClassName());
			assertEquals(id == 0 ? "first" : "second", sent.getStringExtra("default"));
			assertEquals(id, sent.getIntExtra("id", -1));
			assertEquals(id == 0 ? 1 : 6, sent.getIntExtra("type", -1));
			assertEquals(id == 0, sent.getBooleanExtra("fromNotification", id != 0)); // the caller's send-only-if-callback flag
		}

		// Firing the second alarm broadcasts its intent, and idling delivers that intent to
		// NotificationReceiver.
		alarms.fireAlarm(list.get(1));
		shadowOf(Looper.getMainLooper()).idle();
		NotificationManager manager = activity.getSystemService(NotificationManager.class);
		Notification shown = shadowOf(manager).getNotification(1);
		assertEquals("second", shown.extras.getString(Notification.EXTRA_TEXT));
		// The channel exists because the receiver made it when posting.
		assertTrue(manager.getNotificationChannel(shown.getChannelId()) != null);
		Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
		assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
		assertTrue(tap.getBooleanExtra("fromNotification", false));
	}

	@Test
	public void cancelOneThenAllDroppingTypesSixAndSeven()
	{
		push.AddTimedNotification(10, "keep", 0, 1, false);
		push.AddTimedNotification(20, "six", 0, 6, false);
		push.AddTimedNotification(30, "seven", 0, 7, false);
		push.AddTimedNotification(40, "last", 0, 2, false);
		push.SendAllTimedNotifications();

		// Cancelling id 1 removes only that alarm, leaving three.
		push.CancelTimedNotification(1);
		assertEquals(3, alarms.getScheduledAlarms().size());
		for (ScheduledAlarm alarm : alarms.getScheduledAlarms())
			assertTrue(shadowOf(alarm.operation).getRequestCode() != 1);

		// Every alarm goes, and the stored notifications of types 6 and 7 are dropped. The rest
		// close up: "keep" stays at 0 (10 s), "last" moves from 3 to 1 (40 s), and id 2 is now
		// empty.
		push.CancelAllTimedNotifications(2);
		assertTrue(alarms.getScheduledAlarms().isEmpty());
		assertEquals(10, push.GetNotificationTime(0));
		assertEquals(40, push.GetNotificationTime(1));
		assertEquals(0, push.GetNotificationTime(2));
	}

	@Test
	public void permissionsAndSettings()
	{
		NotificationManager manager = activity.getSystemService(NotificationManager.class);
		assertTrue(push.HavePermissions());
		shadowOf(manager).setNotificationsEnabled(false);
		assertFalse(push.HavePermissions());

		// Earlier started activities are cleared so the next one read is the settings screen.
		shadowOf(activity).clearNextStartedActivities();
		push.OpenSettings();
		Intent settings = shadowOf(activity).getNextStartedActivity();
		assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, settings.getAction());
		assertEquals(activity.getPackageName(), settings.getStringExtra(Settings.EXTRA_APP_PACKAGE));
		assertTrue((settings.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
	}
}
