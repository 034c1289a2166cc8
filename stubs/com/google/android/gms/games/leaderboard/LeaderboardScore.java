package com.google.android.gms.games.leaderboard;

import com.google.android.gms.common.data.DataHolder;
import com.google.android.gms.games.Player;
import com.google.android.gms.games.PlayerRef;

/**
 * Stand-in for one Play Games leaderboard score: a row of the buffer's DataHolder (columns
 * external_player_id, default_display_name, display_rank, display_score).
 */
public class LeaderboardScore
{
	private final DataHolder mDataHolder;
	private final int mRow;
	private final int mWindowIndex;

	LeaderboardScore(DataHolder dataHolder, int row)
	{
		mDataHolder = dataHolder;
		mRow = row;
		mWindowIndex = dataHolder.getWindowIndex(row);
	}

	/** The player behind the score, null when there is none. */
	public Player getScoreHolder()
	{
		return mDataHolder.hasNull("external_player_id", mRow, mWindowIndex) ? null : new PlayerRef(mDataHolder, mRow);
	}

	public String getScoreHolderDisplayName()
	{
		Player holder = getScoreHolder();
		return holder == null ? mDataHolder.getString("default_display_name", mRow, mWindowIndex) : holder.getDisplayName();
	}

	public String getDisplayRank()
	{
		return mDataHolder.getString("display_rank", mRow, mWindowIndex);
	}

	public String getDisplayScore()
	{
		return mDataHolder.getString("display_score", mRow, mWindowIndex);
	}
}
