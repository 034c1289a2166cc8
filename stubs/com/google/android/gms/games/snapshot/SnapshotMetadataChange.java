package com.google.android.gms.games.snapshot;

import android.graphics.Bitmap;

/**
 * Stand-in for a change to Play Games saved-game metadata; the stand-in keeps the cover image
 * (null for unchanged).
 */
public class SnapshotMetadataChange
{
	public static final SnapshotMetadataChange EMPTY_CHANGE = new SnapshotMetadataChange(null);

	final Bitmap mCoverImage;

	private SnapshotMetadataChange(Bitmap coverImage)
	{
		mCoverImage = coverImage;
	}

	public static final class Builder
	{
		private Bitmap mCoverImage;

		public Builder setDescription(String description)
		{
			return this;
		}

		public Builder setCoverImage(Bitmap coverImage)
		{
			mCoverImage = coverImage;
			return this;
		}

		public SnapshotMetadataChange build()
		{
			return new SnapshotMetadataChange(mCoverImage);
		}
	}
}
