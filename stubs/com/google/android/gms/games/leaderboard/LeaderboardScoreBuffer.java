package com.google.android.gms.games.leaderboard;

import com.google.android.gms.common.data.DataHolder;

/**
 * Stand-in for Play Games' buffer of leaderboard scores over a DataHolder.
 */
public class LeaderboardScoreBuffer
{
	private final DataHolder mDataHolder;

	public LeaderboardScoreBuffer(DataHolder dataHolder)
	{
		mDataHolder = dataHolder;
	}

	public int getCount()
	{
		return mDataHolder.getCount();
	}

	/** Throws IllegalStateException for an index outside the buffer. */
	public LeaderboardScore get(int index)
	{
		if (index < 0 || index >= getCount()) throw new IllegalStateException();
		return new LeaderboardScore(mDataHolder, index);
	}
}
