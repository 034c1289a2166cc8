package com.lannotro.ftt;

import android.app.Activity;

import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.mobileconnectors.kinesis.kinesisrecorder.KinesisFirehoseRecorder;
import com.amazonaws.regions.Regions;

/**
 * Saves analytics records to the game's Firehose delivery stream through the AWS Kinesis Firehose
 * recorder, which keeps them in the app's files until they are submitted. The game's subclass
 * sets mActivity; the recorder is made on the first record.
 */
public class FTTAWSKinesisFirehose
{
	protected static final String DELIVERY_STREAM = "YOUR_FIREHOSE_DELIVERY_STREAM";
	protected static final String IDENTITY_POOL_ID = "YOUR_COGNITO_IDENTITY_POOL_ID";

	protected Activity mActivity;
	private KinesisFirehoseRecorder mRecorder = null;

	public void SaveRecord(String sRecord)
	{
		if (mRecorder == null)
		{
			mRecorder = new KinesisFirehoseRecorder(mActivity.getFilesDir(), Regions.US_EAST_1,
					new CognitoCachingCredentialsProvider(mActivity, IDENTITY_POOL_ID, Regions.US_EAST_1));
		}
		mRecorder.saveRecord(sRecord, DELIVERY_STREAM);
	}
}
