/*
 * Subclass that only stores the given activity in the inherited mActivity field.
 */
package com.lannotro.dls3;

import android.app.Activity;

import com.lannotro.ftt.FTTAWSKinesisFirehose;

public class AWSKinesisFirehose extends FTTAWSKinesisFirehose
{
	protected static final String LOG_TAG = "AWSKinesisFirehose";

	public AWSKinesisFirehose( Activity act )
	{
		mActivity = act;
	}
	
	
}
