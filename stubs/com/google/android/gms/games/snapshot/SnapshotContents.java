package com.google.android.gms.games.snapshot;

import android.os.ParcelFileDescriptor;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.channels.FileChannel;
import java.nio.file.Files;

/**
 * Stand-in for the contents of an open Play Games saved game: a file of its own, open read-write
 * through its descriptor; reads and writes lock on one object. Committing closes it (drops the
 * descriptor; the host's descriptor shadow cannot close its file).
 */
public class SnapshotContents
{
	private static final Object sLock = new Object();
	private ParcelFileDescriptor mDescriptor;
	private final File mFile;

	SnapshotContents(File file) throws IOException
	{
		mFile = file;
		mDescriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_WRITE);
	}

	public ParcelFileDescriptor getParcelFileDescriptor()
	{
		return mDescriptor;
	}

	public boolean isClosed()
	{
		return mDescriptor == null;
	}

	/** Replaces the contents with the bytes given; false when the write fails. */
	public boolean writeBytes(byte[] content)
	{
		if (isClosed()) throw new IllegalStateException("Must provide a previously opened SnapshotContents");
		synchronized (sLock)
		{
			FileOutputStream fos = new FileOutputStream(mDescriptor.getFileDescriptor());
			OutputStream bos = new BufferedOutputStream(fos);
			try
			{
				FileChannel channel = fos.getChannel();
				channel.position(0);
				bos.write(content);
				channel.truncate(content.length);
				bos.flush();
				return true;
			}
			catch (IOException e)
			{
				Log.e("SnapshotContents", "Failed to write snapshot data", e);
				return false;
			}
		}
	}

	public byte[] readFully()
	{
		synchronized (sLock)
		{
			try
			{
				return Files.readAllBytes(mFile.toPath());
			}
			catch (IOException e)
			{
				throw new IllegalStateException(e);
			}
		}
	}

	void close()
	{
		mDescriptor = null;
	}
}
