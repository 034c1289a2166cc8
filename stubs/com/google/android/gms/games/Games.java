package com.google.android.gms.games;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.data.DataHolder;
import com.google.android.gms.games.leaderboard.Leaderboards;
import com.google.android.gms.games.snapshot.Snapshots;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Stand-in for Play Games' entry point: the API and scope a client asks for, achievements (screen
 * intent; unlocks kept per app), leaderboards, the signed-in stand-in player and saved games.
 */
public class Games
{
	public static final String API = "Games.API";
	public static final String SCOPE_GAMES_LITE = "games_lite";
	public static final Leaderboards Leaderboards = new Leaderboards();
	public static final Snapshots Snapshots = new Snapshots();

	public static class Achievements
	{
		private static final Map<Context, Set<String>> sUnlocked = new WeakHashMap<Context, Set<String>>();

		public static Intent getAchievementsIntent(GoogleApiClient client)
		{
			return new Intent("com.google.android.gms.games.VIEW_ACHIEVEMENTS");
		}

		public static synchronized void unlock(GoogleApiClient client, String id)
		{
			if (!sUnlocked.containsKey(client.context)) sUnlocked.put(client.context, new HashSet<String>());
			sUnlocked.get(client.context).add(id);
		}
	}

	public static class Players
	{
		/** The stand-in player while the client is signed in, else null. */
		public static Player getCurrentPlayer(GoogleApiClient client)
		{
			if (!client.isConnected()) return null;
			return new PlayerRef(new DataHolder(new String[] { "external_player_id", "default_display_name" }, new String[][] { { "standin-player-1", "Stand-in Player" } }), 0);
		}
	}
}
