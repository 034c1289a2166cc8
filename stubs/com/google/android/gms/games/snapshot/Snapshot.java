package com.google.android.gms.games.snapshot;

/**
 * Stand-in for an open Play Games saved game: its metadata, its contents and the stored version it
 * was opened at.
 */
public class Snapshot
{
	private final SnapshotMetadata mMetadata;
	private final SnapshotContents mContents;
	final int mVersion;

	Snapshot(SnapshotMetadata metadata, SnapshotContents contents, int version)
	{
		mMetadata = metadata;
		mContents = contents;
		mVersion = version;
	}

	public SnapshotMetadata getMetadata() { return mMetadata; }
	public SnapshotContents getSnapshotContents() { return mContents; }
}
