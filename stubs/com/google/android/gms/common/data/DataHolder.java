package com.google.android.gms.common.data;

import android.database.CursorIndexOutOfBoundsException;
import android.database.CursorWindow;
import android.os.Bundle;

/**
 * Stand-in for Google Play services' table of rows, all held in one window.
 */
public class DataHolder
{
	private final Bundle mColumns = new Bundle();
	private final int mRowCount;
	private final CursorWindow[] mWindows;

	/** Rows of Strings (null for none) under the given columns. */
	public DataHolder(String[] columns, String[][] rows)
	{
		CursorWindow window = new CursorWindow("DataHolder");
		window.setNumColumns(columns.length);
		for (int c = 0; c < columns.length; c++) mColumns.putInt(columns[c], c);
		for (int r = 0; r < rows.length; r++)
		{
			window.allocRow();
			for (int c = 0; c < columns.length; c++)
			{
				if (rows[r][c] == null) window.putNull(r, c);
				else window.putString(rows[r][c], r, c);
			}
		}
		mRowCount = rows.length;
		mWindows = new CursorWindow[] { window };
	}

	public int getCount()
	{
		return mRowCount;
	}

	public int getWindowIndex(int row)
	{
		return 0;
	}

	/** Checks that the column exists and the row is in range. */
	private void checkColumnAndRow(String column, int row)
	{
		if (!mColumns.containsKey(column)) throw new IllegalArgumentException("No such column: " + column);
		if (row < 0 || row >= mRowCount) throw new CursorIndexOutOfBoundsException(row, mRowCount);
	}

	public boolean hasNull(String column, int row, int windowIndex)
	{
		checkColumnAndRow(column, row);
		return mWindows[windowIndex].isNull(row, mColumns.getInt(column));
	}

	public String getString(String column, int row, int windowIndex)
	{
		checkColumnAndRow(column, row);
		return mWindows[windowIndex].getString(row, mColumns.getInt(column));
	}
}
