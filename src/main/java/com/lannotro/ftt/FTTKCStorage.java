/*
 * Static string settings kept in SharedPreferences under the file named by PREFS_NAME. SetActivity
 * must run first. SetSettingName changes the file used by every later call.
 */
package com.lannotro.ftt;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

public class FTTKCStorage
{

	private static String PREFS_NAME = "MySettings";

	static Activity m_Activity;
	
	public static String LoadSetting( String settingName )
	{
		SharedPreferences settings = m_Activity.getSharedPreferences( PREFS_NAME, Context.MODE_PRIVATE );
		// A missing key yields an empty string, so SettingExisits is needed to tell absent from
		// stored-empty.
		return settings.getString( settingName, "" );
	}

	public static void SaveSetting( String settingName, String settingValue )
	{
		SharedPreferences settings = m_Activity.getSharedPreferences( PREFS_NAME, Context.MODE_PRIVATE );
		SharedPreferences.Editor editor = settings.edit();
		editor.putString( settingName, settingValue );
		// commit writes synchronously and blocks the caller until the value is stored.
		editor.commit();
	}
	
	public static boolean SettingExisits(String settingName)
	{
		SharedPreferences settings = m_Activity.getSharedPreferences( PREFS_NAME, Context.MODE_PRIVATE );
		return settings.contains( settingName );
	}
	
	public static void SetActivity( Activity act )
	{
		m_Activity = act;
		
	}
	
	public static void SetSettingName( String name )
	{
		PREFS_NAME = name;
	}
}
