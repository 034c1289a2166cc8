/*
 * On construction, stores the activity and creates a Firehose wrapper for it, both in inherited
 * fields.
 */
package com.lannotro.dls3;

import android.app.Activity;

import com.lannotro.ftt.FTTAnalyticsManager;

public class AnalyticsManager extends FTTAnalyticsManager
{
	protected static final String LOG_TAG = "AnalyticsManager";


	public AnalyticsManager( Activity act )
	{
		mActivity = act;
		mAWSKinesisFirehose = new AWSKinesisFirehose( act );
	}

}
