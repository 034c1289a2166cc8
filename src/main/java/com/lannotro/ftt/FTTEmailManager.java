/*
 * Static forwarder: SetActivity stores the main activity, and EmailAttachment passes subject, body
 * and file path to it.
 */
package com.lannotro.ftt;

import android.app.Activity;

public class FTTEmailManager extends Activity
{
	static FTTMainActivity mActivity;
	
	static public void EmailAttachment(String sSubject, String sBody, String sFilePath)
	{
		mActivity.EmailAttachment( sSubject, sBody, sFilePath );
	}

	static public void SetActivity( FTTMainActivity act )
	{
		mActivity = act;
	}
}
