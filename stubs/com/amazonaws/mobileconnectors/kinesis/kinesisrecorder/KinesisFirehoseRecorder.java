package com.amazonaws.mobileconnectors.kinesis.kinesisrecorder;

import com.amazonaws.auth.AWSCredentialsProvider;
import com.amazonaws.regions.Regions;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Stand-in for the AWS mobile SDK's Kinesis Firehose recorder. Saved records are kept as the
 * recorder keeps them until it submits: in a folder under the directory it was given, here one
 * file per delivery stream, one record a line. Nothing is submitted.
 */
public class KinesisFirehoseRecorder
{
	private final File mFolder;

	public KinesisFirehoseRecorder(File directory, Regions region, AWSCredentialsProvider credentialsProvider)
	{
		mFolder = new File(directory, "kinesis_firehose_recorder");
	}

	public void saveRecord(String data, String streamName)
	{
		mFolder.mkdirs();
		try (FileWriter writer = new FileWriter(new File(mFolder, streamName), true))
		{
			writer.write(data + "\n");
		}
		catch (IOException e)
		{
			throw new RuntimeException(e);
		}
	}
}
