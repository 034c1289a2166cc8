package com.google.android.gms.games;

import com.google.android.gms.common.data.DataHolder;

/**
 * Stand-in for Play Games' player read from a row of a DataHolder (columns external_player_id and
 * default_display_name).
 */
public class PlayerRef implements Player
{
	private final DataHolder mDataHolder;
	private final int mRow;

	public PlayerRef(DataHolder dataHolder, int row)
	{
		mDataHolder = dataHolder;
		mRow = row;
	}

	@Override
	public String getPlayerId()
	{
		return mDataHolder.getString("external_player_id", mRow, mDataHolder.getWindowIndex(mRow));
	}

	@Override
	public String getDisplayName()
	{
		return mDataHolder.getString("default_display_name", mRow, mDataHolder.getWindowIndex(mRow));
	}
}
