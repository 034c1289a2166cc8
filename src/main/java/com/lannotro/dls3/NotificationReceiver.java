/*
 * Runs when a scheduled alarm arrives and posts a notification keyed by the intent's id, so a
 * later alarm with the same id replaces the one shown. Tapping the notification relaunches the
 * game through its launcher entry.
 */
package com.lannotro.dls3;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

/**
 * Receives the alarms FTTPushNotifications sets and shows each message ("default") under its
 * id ("id"); tapping it opens the game with the "fromNotification" extra.
 */
public class NotificationReceiver extends BroadcastReceiver
{
	static final String CHANNEL_ID = "notifications";

	@Override
	public void onReceive( Context context, Intent intent )
	{
		NotificationManager manager = (NotificationManager) context.getSystemService( Context.NOTIFICATION_SERVICE );
		String sTitle = context.getString( R.string.app_name );
		// An intent without "id" posts under 0, and the same number serves as the tap
		// PendingIntent's request code.
		int iId = intent.getIntExtra( "id", 0 );

		Notification.Builder builder;
		// From API 26 the builder needs a channel id, so the channel is made first.
		if ( Build.VERSION.SDK_INT >= 26 )
		{
			// Creating an existing channel again changes nothing.
			manager.createNotificationChannel( new NotificationChannel( CHANNEL_ID, sTitle, NotificationManager.IMPORTANCE_DEFAULT ) );
			builder = new Notification.Builder( context, CHANNEL_ID );
		}
		else
		{
			builder = new Notification.Builder( context );
		}

		Intent launch = context.getPackageManager().getLaunchIntentForPackage( context.getPackageName() );
		launch.putExtra( "fromNotification", true );
		// Distinct request codes keep each id's tap intent apart, and FLAG_UPDATE_CURRENT
		// refreshes the extras of one already held for that id.
		PendingIntent tap = PendingIntent.getActivity( context, iId, launch, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT );

		builder.setSmallIcon( R.drawable.notification_icon )
			.setContentTitle( sTitle )
			.setContentText( intent.getStringExtra( "default" ) )
			.setContentIntent( tap )
			.setAutoCancel( true );
		// Posting under an id that is already showing replaces that notification rather than
		// adding a second one.
		manager.notify( iId, builder.build() );
	}
}
