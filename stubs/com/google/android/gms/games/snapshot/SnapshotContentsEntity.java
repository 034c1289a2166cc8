package com.google.android.gms.games.snapshot;

import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Stand-in for the contents of an open Play Games saved game: a file of its own, open read-write
 * through the descriptor zzb.zzi, which writers lock on zza. Committing closes it (drops zzb; the
 * host's descriptor shadow cannot close its file).
 */
public class SnapshotContentsEntity
{
	public static final Object zza = new Object();
	public Contents zzb;
	private final File mFile;

	public static class Contents
	{
		public final ParcelFileDescriptor zzi;

		Contents(ParcelFileDescriptor descriptor)
		{
			zzi = descriptor;
		}
	}

	SnapshotContentsEntity(File file) throws IOException
	{
		mFile = file;
		zzb = new Contents(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_WRITE));
	}

	public boolean isClosed()
	{
		return zzb == null;
	}

	public byte[] readFully()
	{
		synchronized (zza)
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
		zzb = null;
	}
}
