package com.google.android.gms.games.snapshot;

import com.google.android.gms.common.data.BitmapTeleporter;

/**
 * Stand-in for a change to Play Games saved-game metadata; the stand-in keeps the cover image.
 */
public abstract class SnapshotMetadataChange
{
	final BitmapTeleporter mCoverImage;

	SnapshotMetadataChange(BitmapTeleporter coverImage)
	{
		mCoverImage = coverImage;
	}
}
