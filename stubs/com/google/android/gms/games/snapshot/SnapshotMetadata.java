package com.google.android.gms.games.snapshot;

import android.graphics.Bitmap;
import android.net.Uri;

/**
 * Stand-in for Play Games' saved-game metadata: the name and the cover image committed with it
 * (no cover image uri when none was).
 */
public class SnapshotMetadata
{
	final String mName;
	private final Bitmap mCoverImage;

	SnapshotMetadata(String name, Bitmap coverImage)
	{
		mName = name;
		mCoverImage = coverImage;
	}

	public Uri getCoverImageUri()
	{
		return mCoverImage == null ? null : Uri.parse("content://snapshots/" + Uri.encode(mName) + "/cover");
	}
}
