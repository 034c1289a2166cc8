package com.lannotro.dls3;

import com.lannotro.ftt.FTTPushNotifications;

/**
 * The game's local notifications: the base schedules them as alarms to NotificationReceiver.
 */
public class PushNotifications extends FTTPushNotifications
{
	@Override
	public void Setup()
	{
		// Nothing beyond the base: NotificationReceiver makes its channel when it posts.
	}
}
