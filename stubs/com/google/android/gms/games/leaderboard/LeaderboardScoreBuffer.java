package com.google.android.gms.games.leaderboard;

import com.google.android.gms.common.data.DataHolder;

/**
 * Stand-in for Play Games' buffer of leaderboard scores over a DataHolder.
 */
public class LeaderboardScoreBuffer
{
	public final DataHolder mDataHolder;

	public LeaderboardScoreBuffer(DataHolder dataHolder)
	{
		mDataHolder = dataHolder;
	}

	public int getCount()
	{
		return mDataHolder.zad;
	}
}
