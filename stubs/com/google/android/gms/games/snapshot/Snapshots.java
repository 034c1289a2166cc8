/*
 * Saves live in memory per app context and in cache files, with no cloud sync, and commit and
 * delete always report STATUS_OK.
 */
package com.google.android.gms.games.snapshot;

import android.content.Context;
import android.graphics.Bitmap;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.GamesStatusCodes;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Stand-in for Play Games' saved games, kept per app. Each open hands out a copy of the stored
 * contents in a file of its own. A commit from a snapshot opened before another client's commit
 * is kept as a conflict, which later opens report until resolveConflict picks a version.
 */
public class Snapshots
{
	private final Map<Context, Map<String, Saved>> mSaves = new WeakHashMap<Context, Map<String, Saved>>();

	private static class Saved
	{
		byte[] data = new byte[0];
		int version = 0;
		Bitmap cover = null;
		byte[] conflict = null;
		String conflictId = null;
	}

	public static class OpenSnapshotResult implements Result
	{
		private final int mStatusCode;
		private final Snapshot mSnapshot;
		private final String mConflictId;
		private final Snapshot mConflictingSnapshot;

		OpenSnapshotResult(int statusCode, Snapshot snapshot, String conflictId, Snapshot conflictingSnapshot)
		{
			mStatusCode = statusCode;
			mSnapshot = snapshot;
			mConflictId = conflictId;
			mConflictingSnapshot = conflictingSnapshot;
		}

		public Status getStatus() { return new Status(mStatusCode); }
		public Snapshot getSnapshot() { return mSnapshot; }
		public String getConflictId() { return mConflictId; }
		public Snapshot getConflictingSnapshot() { return mConflictingSnapshot; }
	}

	public static class CommitSnapshotResult implements Result
	{
		public Status getStatus() { return new Status(GamesStatusCodes.STATUS_OK); }
	}

	public static class DeleteSnapshotResult implements Result
	{
		public Status getStatus() { return new Status(GamesStatusCodes.STATUS_OK); }
	}

	private Map<String, Saved> saves(GoogleApiClient client)
	{
		if (!mSaves.containsKey(client.context)) mSaves.put(client.context, new HashMap<String, Saved>());
		return mSaves.get(client.context);
	}

	private Snapshot snapshot(GoogleApiClient client, String name, Saved saved, byte[] data)
	{
		try
		{
			File file = File.createTempFile("snapshot", null, client.context.getCacheDir());
			FileOutputStream fos = new FileOutputStream(file);
			fos.write(data);
			fos.close();
			return new Snapshot(new SnapshotMetadata(name, saved.cover), new SnapshotContents(file), saved.version);
		}
		catch (IOException e)
		{
			throw new IllegalStateException(e);
		}
	}

	public synchronized PendingResult<OpenSnapshotResult> open(GoogleApiClient client, String name, boolean createIfNotFound)
	{
		Saved saved = saves(client).get(name);
		if (saved == null)
		{
			if (!createIfNotFound) return new PendingResult<OpenSnapshotResult>(new OpenSnapshotResult(4000 /* not found */, null, null, null));
			saved = new Saved();
			saves(client).put(name, saved);
		}
		Snapshot snapshot = snapshot(client, name, saved, saved.data);
		if (saved.conflict == null) return new PendingResult<OpenSnapshotResult>(new OpenSnapshotResult(GamesStatusCodes.STATUS_OK, snapshot, null, null));
		return new PendingResult<OpenSnapshotResult>(new OpenSnapshotResult(GamesStatusCodes.STATUS_SNAPSHOT_CONFLICT, snapshot, saved.conflictId, snapshot(client, name, saved, saved.conflict)));
	}

	public synchronized PendingResult<CommitSnapshotResult> commitAndClose(GoogleApiClient client, Snapshot snapshot, SnapshotMetadataChange change)
	{
		String name = snapshot.getMetadata().mName;
		if (!saves(client).containsKey(name)) saves(client).put(name, new Saved());
		Saved saved = saves(client).get(name);
		byte[] data = snapshot.getSnapshotContents().readFully();
		snapshot.getSnapshotContents().close();
		if (snapshot.mVersion == saved.version)
		{
			saved.data = data;
			saved.version++;
			if (change.mCoverImage != null) saved.cover = change.mCoverImage;
		}
		else
		{
			saved.conflict = data;
			saved.conflictId = name + "@" + saved.version;
		}
		return new PendingResult<CommitSnapshotResult>(new CommitSnapshotResult());
	}

	public synchronized PendingResult<DeleteSnapshotResult> delete(GoogleApiClient client, SnapshotMetadata metadata)
	{
		saves(client).remove(metadata.mName);
		return new PendingResult<DeleteSnapshotResult>(new DeleteSnapshotResult());
	}

	/** Stores the chosen snapshot's contents over the conflict it names, then opens the save again. */
	public synchronized PendingResult<OpenSnapshotResult> resolveConflict(GoogleApiClient client, String conflictId, Snapshot snapshot)
	{
		Saved saved = saves(client).get(snapshot.getMetadata().mName);
		if (saved != null && conflictId.equals(saved.conflictId))
		{
			saved.data = snapshot.getSnapshotContents().readFully();
			saved.version++;
			saved.conflict = null;
			saved.conflictId = null;
		}
		return open(client, snapshot.getMetadata().mName, true);
	}
}
