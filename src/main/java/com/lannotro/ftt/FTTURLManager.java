/*
 * Forwards OpenWebpage to the stored main activity on its UI thread. SetActivity must run first.
 */
package com.lannotro.ftt;

public class FTTURLManager
{

	static FTTMainActivity mActivity;

	static public void OpenWebpage(final String url, final boolean bChooser)
	{
		mActivity.runOnUiThread( new Thread(new Runnable()
		{
			@Override
			public void run()
			{

				FTTURLManager.mActivity.OpenWebpage( url, bChooser );
			}
		}));
	}

	static public void SetActivity(FTTMainActivity act)
	{
		mActivity = act;
	}
}
