/*
 * Scores are held in memory per app context rather than on the Play Games service, and a higher
 * score always counts as better, whatever order a real leaderboard is set up with.
 */
package com.google.android.gms.games.leaderboard;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.data.DataHolder;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesStatusCodes;
import com.google.android.gms.games.Player;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Stand-in for Play Games' leaderboards: screen intents, and each player's best score per
 * leaderboard kept per app, loaded highest first around the current player.
 */
public class Leaderboards
{
	/** Per app: leaderboard id -> player id -> { player id, name, score }. */
	private final Map<Context, Map<String, Map<String, String[]>>> mScores = new WeakHashMap<Context, Map<String, Map<String, String[]>>>();

	public static class LoadScoresResult implements Result
	{
		private final LeaderboardScoreBuffer mScores;

		LoadScoresResult(LeaderboardScoreBuffer scores)
		{
			mScores = scores;
		}

		public LeaderboardScoreBuffer getScores() { return mScores; }
		public Status getStatus() { return new Status(GamesStatusCodes.STATUS_OK); }
	}

	public Intent getLeaderboardIntent(GoogleApiClient client, String leaderboardId)
	{
		return new Intent("com.google.android.gms.games.VIEW_LEADERBOARD_SCORES").putExtra("leaderboard_id", leaderboardId);
	}

	public Intent getAllLeaderboardsIntent(GoogleApiClient client)
	{
		return new Intent("com.google.android.gms.games.VIEW_LEADERBOARDS");
	}

	private Map<String, String[]> board(GoogleApiClient client, String leaderboardId)
	{
		if (!mScores.containsKey(client.context)) mScores.put(client.context, new HashMap<String, Map<String, String[]>>());
		if (!mScores.get(client.context).containsKey(leaderboardId)) mScores.get(client.context).put(leaderboardId, new HashMap<String, String[]>());
		return mScores.get(client.context).get(leaderboardId);
	}

	public synchronized void submitScore(GoogleApiClient client, String leaderboardId, long score)
	{
		Player player = Games.Players.getCurrentPlayer(client);
		String[] best = board(client, leaderboardId).get(player.getPlayerId());
		if (best == null || Long.parseLong(best[2]) < score)
		{
			board(client, leaderboardId).put(player.getPlayerId(), new String[] { player.getPlayerId(), player.getDisplayName(), String.valueOf(score) });
		}
	}

	/** Up to maxResults rows in rank order, the window placed around the current player. */
	public synchronized PendingResult<LoadScoresResult> loadPlayerCenteredScores(GoogleApiClient client, String leaderboardId, int span, int collection, int maxResults, boolean forceReload)
	{
		// Span, collection and forceReload are ignored, so every stored score is ranked, unlike
		// the real call, which filters by time span and collection.
		List<String[]> rows = new ArrayList<String[]>(board(client, leaderboardId).values());
		Collections.sort(rows, new Comparator<String[]>()
		{
			@Override
			public int compare(String[] a, String[] b)
			{
				return Long.compare(Long.parseLong(b[2]), Long.parseLong(a[2]));
			}
		});
		int centre = 0;
		for (int i = 0; i < rows.size(); i++)
		{
			if (rows.get(i)[0].equals(Games.Players.getCurrentPlayer(client).getPlayerId())) centre = i;
		}
		int from = Math.max(0, Math.min(centre - maxResults / 2, rows.size() - maxResults));
		int to = Math.min(rows.size(), from + maxResults);
		String[][] data = new String[to - from][];
		for (int i = from; i < to; i++)
		{
			data[i - from] = new String[] { rows.get(i)[0], rows.get(i)[1], String.valueOf(i + 1), rows.get(i)[2] };
		}
		DataHolder holder = new DataHolder(new String[] { "external_player_id", "default_display_name", "display_rank", "display_score" }, data);
		return new PendingResult<LoadScoresResult>(new LoadScoresResult(new LeaderboardScoreBuffer(holder)));
	}
}
