package com.google.android.gms.common.data;

import android.database.CursorIndexOutOfBoundsException;
import android.database.CursorWindow;
import android.os.Bundle;

/**
 * Stand-in for Google Play services' table of rows: zab maps column names to indexes, zad is the
 * row count and zah holds the rows in one window.
 */
public class DataHolder
{
	public final Bundle zab = new Bundle();
	public final int zad;
	public final CursorWindow[] zah;

	/** Rows of Strings (null for none) under the given columns. */
	public DataHolder(String[] columns, String[][] rows)
	{
		CursorWindow window = new CursorWindow("DataHolder");
		window.setNumColumns(columns.length);
		for (int c = 0; c < columns.length; c++) zab.putInt(columns[c], c);
		for (int r = 0; r < rows.length; r++)
		{
			window.allocRow();
			for (int c = 0; c < columns.length; c++)
			{
				if (rows[r][c] == null) window.putNull(r, c);
				else window.putString(rows[r][c], r, c);
			}
		}
		zad = rows.length;
		zah = new CursorWindow[] { window };
	}

	public int getWindowIndex(int row)
	{
		return 0;
	}

	/** Checks that the column exists and the row is in range. */
	public void zae(int row, String column)
	{
		if (!zab.containsKey(column)) throw new IllegalArgumentException("No such column: " + column);
		if (row < 0 || row >= zad) throw new CursorIndexOutOfBoundsException(row, zad);
	}

	public String getString(int row, int window, String column)
	{
		zae(row, column);
		return zah[window].getString(row, zab.getInt(column));
	}
}
