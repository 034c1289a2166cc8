/*
 * Keeps a list of up to 50 pending local notifications and schedules them as AlarmManager
 * broadcasts to a receiver class given at start-up. Initialise must run first: it stores the
 * activity and receiver, creates the list that the other methods lock or read, cancels alarm ids 0
 * to 49 and then calls the subclass Setup. Each entry's list index is its id: AddTimedNotification
 * returns it, SendAllTimedNotifications uses it as the PendingIntent request code, and the cancel
 * methods rebuild the same intent to match it.
 */
package com.lannotro.ftt;

import android.app.AlarmManager;
import android.app.AppOpsManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.ListIterator;

public abstract class FTTPushNotifications {
	protected FTTMainActivity mActivity;

	/**
	 * Index order is id order, so removing an entry shifts the ids of all entries after it.
	 */
	protected ArrayList<NotificationData> m_Notifications ;
	protected String m_sDevicePushToken = null;
	protected Class<?> m_ExternalReceiverClass = null;

	public abstract void Setup() ;

	/**
	 * Only queues the entry, without scheduling it. Returns its index, or -1 when 50 are queued or
	 * the message is empty; with two entries queued the next call returns 2.
	 */
	public int AddTimedNotification(int iSeconds, String sMessage, int iReward, int iType, boolean bOnlySendIfCallbackTrue ) {
		synchronized( m_Notifications ) {
			if ( m_Notifications.size()<miMaxNotifications && sMessage.length()>0 ) {

				NotificationData data = new NotificationData() ;
				data.iSeconds = iSeconds ;
				data.sMessage = sMessage ;
				data.iReward = iReward ;
				data.iType = iType ;
				data.bOnlySendIfCallbackTrue = bOnlySendIfCallbackTrue ;

				m_Notifications.add ( data ) ;
				return m_Notifications.size() - 1 ;
			}
		}

		return -1;
	}

	/**
	 * Matching a PendingIntent ignores extras, so the same receiver and request code are enough to
	 * find the alarm SendTimedNotification set for this id. An id with no alarm does nothing.
	 */
	public void CancelTimedNotification(int iNotificationId) {

		AlarmManager alarmManager = (AlarmManager) mActivity.getSystemService(Context.ALARM_SERVICE);

		Intent notificationIntent = new Intent(mActivity, m_ExternalReceiverClass);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(mActivity, iNotificationId, notificationIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
		alarmManager.cancel(pendingIntent);
	}

	public void CancelAllTimedNotifications(int iMaxNotifications) {

		// Cancel every alarm id up to the given maximum
		for ( int i=0 ; i<iMaxNotifications ; ++i ) {
			CancelTimedNotification(i) ;
		}

		// Cancel the stored notifications and drop those of type 6 and 7
		int iId = 0 ;
		synchronized( m_Notifications ) {
			for (ListIterator<NotificationData> li = m_Notifications.listIterator(); li.hasNext(); ) {

				NotificationData data = li.next() ;
				// iId counts positions before removal, so each entry is cancelled under the id it
				// was scheduled with.
				CancelTimedNotification(iId) ;

				// Removal renumbers the rest: with types [1, 6, 2], the type-2 entry moves from id
				// 2 to id 1 for the next SendAllTimedNotifications.
				if ( data.iType==6 || data.iType==7 ) {
					li.remove() ;
				}

				++iId ;
			}
		}
	}

	/**
	 * FLAG_UPDATE_CURRENT replaces the extras of an existing PendingIntent with this id, and set
	 * replaces its earlier alarm, so rescheduling an id updates it. Exceptions are only logged, so
	 * the caller gets no failure signal.
	 */
	public void SendTimedNotification( String sMessage, int iSecondsFromNow, int iNotificationId, int iType, boolean bFromNotification ) {

		try {
			Log.d("Notification", "SendTimedNotification: " +  iNotificationId + " in " + iSecondsFromNow + " seconds." );

			AlarmManager alarmManager = (AlarmManager) mActivity.getSystemService(Context.ALARM_SERVICE);

			Intent notificationIntent = new Intent(mActivity, m_ExternalReceiverClass);
			notificationIntent.putExtra("default", sMessage);
			notificationIntent.putExtra("id", iNotificationId);
			notificationIntent.putExtra("type", iType);
			notificationIntent.putExtra("fromNotification", bFromNotification);

			final int flags = PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT;
			PendingIntent pendingIntent = PendingIntent.getBroadcast(mActivity, iNotificationId, notificationIntent, flags);

			Calendar calendar = Calendar.getInstance();
			// The 1000L makes the product a long: 3,000,000 seconds is 3,000,000,000 ms, past the
			// int maximum of about 2.1 billion.
			calendar.setTimeInMillis(System.currentTimeMillis() + iSecondsFromNow*1000L);
			alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent );
		}
		catch (Exception e) {
			Log.d("Notification", "Failed to send Notification: " + e.getMessage());
		}
	}

	/**
	 * Each entry goes under its list index, and its bOnlySendIfCallbackTrue value becomes the
	 * fromNotification extra. Before Initialise the list is null, so nothing is sent.
	 */
	public void SendAllTimedNotifications() {
		if( m_Notifications!=null )  {
			int notificationId = 0 ;

			for ( int i=0 ; i<m_Notifications.size() ; ++i, ++notificationId ) {

				NotificationData data = m_Notifications.get(i);
				SendTimedNotification( data.sMessage, data.iSeconds, notificationId ,data.iType ,data.bOnlySendIfCallbackTrue ) ;
			}
		}
	}

	/**
	 * Alarms already scheduled stay set; new entries reuse ids from 0.
	 */
	public void Reset() {
		synchronized( m_Notifications ) {
			m_Notifications.clear();
		}
	}

	/**
	 * An id at or past the list size gives 0.
	 */
	public int GetNotificationTime(int iNotificationId) {
		if ( iNotificationId<m_Notifications.size() ) {
			return m_Notifications.get(iNotificationId).iSeconds ;
		}
		return 0 ;
	}

	public int GetNotificationReward(int iNotificationId) {
		if ( iNotificationId<m_Notifications.size() ) {
			return m_Notifications.get(iNotificationId).iReward ;
		}
		return 0 ;
	}

	/**
	 * The activity and receiver must be set before cancelling, and the list must exist before it
	 * is locked. The new list is empty, so only the sweep of ids 0 to 49 does anything.
	 */
	public void Initialise(FTTMainActivity activity,Class<?> externalReceiverClass) {
		mActivity = activity;
		m_ExternalReceiverClass = externalReceiverClass ;
		m_Notifications = new ArrayList<NotificationData>();

		CancelAllTimedNotifications(miMaxNotifications);

		Setup();
	}

	private final static int miMaxNotifications = 50;
	private static final String CHECK_OP_NO_THROW = "checkOpNoThrow";
	private static final String OP_POST_NOTIFICATION = "OP_POST_NOTIFICATION";
	
	/**
	 * From API 24 NotificationManager answers directly. Below that, checkOpNoThrow and
	 * OP_POST_NOTIFICATION are found by reflection and the mode must equal MODE_ALLOWED. If
	 * reflection fails, it returns true.
	 */
	public boolean HavePermissions() {

		Context context = mActivity.getApplicationContext();

		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

		if (Build.VERSION.SDK_INT >= 24 ) {
			return notificationManager.areNotificationsEnabled() ;
		}
		else {
			// older devices: query AppOpsManager.checkOpNoThrow through reflection
			AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
			ApplicationInfo appInfo = context.getApplicationInfo();
			String pkg = context.getApplicationContext().getPackageName();
			int uid = appInfo.uid;

			try {

				final Class<?> appOpsClass = Class.forName(AppOpsManager.class.getName());

				final Method checkOpNoThrowMethod = appOpsClass.getMethod(CHECK_OP_NO_THROW, Integer.TYPE, Integer.TYPE,
						String.class);
				final Field opPostNotificationValue = appOpsClass.getDeclaredField(OP_POST_NOTIFICATION);
				// The field is static, so the argument to get is ignored.
				final int value = (Integer) opPostNotificationValue.get(Integer.class);
				return ((Integer) checkOpNoThrowMethod.invoke(appOps, value, uid, pkg) ==  AppOpsManager.MODE_ALLOWED);

			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			} catch (NoSuchFieldException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}

			return true;
		}
	}

	/**
	 * From API 26 the package goes in EXTRA_APP_PACKAGE; older versions get the app_package and
	 * app_uid extras.
	 */
	public void OpenSettings() {

		Context context = mActivity.getApplicationContext();

		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		if (Build.VERSION.SDK_INT > 25) {
			intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
			intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
		}
		else {
			intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
			intent.putExtra("app_package", context.getPackageName());
			intent.putExtra("app_uid", context.getApplicationInfo().uid);
		}

		mActivity.startActivity(intent);
	}
}
