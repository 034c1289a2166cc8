package com.google.android.gms.games.snapshot;

import android.net.Uri;

import com.google.android.gms.common.data.BitmapTeleporter;

/**
 * Stand-in for Play Games' saved-game metadata change: description, played time, cover image, cover
 * image uri and progress value (null for unchanged).
 */
public class SnapshotMetadataChangeEntity extends SnapshotMetadataChange
{
	public SnapshotMetadataChangeEntity(String description, Long playedTimeMillis, BitmapTeleporter coverImage, Uri coverImageUri, Long progressValue)
	{
		super(coverImage);
	}
}
