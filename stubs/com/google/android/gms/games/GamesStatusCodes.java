package com.google.android.gms.games;

/**
 * Stand-in for Play Games' status codes.
 */
public class GamesStatusCodes
{
	public static final int STATUS_OK = 0;
	public static final int STATUS_SNAPSHOT_CONFLICT = 4004;
}
