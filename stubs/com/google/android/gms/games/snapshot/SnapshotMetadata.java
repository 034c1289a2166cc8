package com.google.android.gms.games.snapshot;

import com.google.android.gms.common.data.BitmapTeleporter;

/**
 * Stand-in for Play Games' saved-game metadata: the name and the cover image (zzd, null when none
 * was committed).
 */
public class SnapshotMetadata
{
	public final BitmapTeleporter zzd;
	final String mName;

	SnapshotMetadata(String name, BitmapTeleporter coverImage)
	{
		mName = name;
		zzd = coverImage;
	}
}
