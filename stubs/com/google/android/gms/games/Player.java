package com.google.android.gms.games;

/**
 * Stand-in for Play Games' player.
 */
public interface Player
{
	String getPlayerId();
	String getDisplayName();
}
