package com.lannotro.ftt;

/**
 * One local notification stored by FTTPushNotifications until SendAllTimedNotifications.
 */
public class NotificationData
{
	public int iSeconds;
	public String sMessage;
	public int iReward;
	public int iType;
	public boolean bOnlySendIfCallbackTrue;
}
