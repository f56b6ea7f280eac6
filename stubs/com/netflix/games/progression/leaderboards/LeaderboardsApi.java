/*
 * Stand-in for the games SDK's leaderboards (a game's server): a leaderboard's id is a stat name,
 * and its entries are all players' totals of that stat on the server folder, highest first.
 * Positions count from 1 and equal totals share a rank.
 */
package com.netflix.games.progression.leaderboards;

import com.netflix.games.Callback;
import com.netflix.games.NetflixGames;
import com.netflix.games.NetflixResult;
import com.netflix.games.player.profiles.Profile;
import com.netflix.games.progression.stats.StatsApi;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;

public class LeaderboardsApi
{
	/** The ranked entries, or null for an unknown leaderboard. */
	private static List<LeaderboardEntry> entries(String leaderboardId)
	{
		Path folder = StatsApi.folder(leaderboardId);
		if(!Files.isDirectory(folder))
			return null;
		List<LeaderboardEntry> totals = new ArrayList<>();
		try(Stream<Path> files = Files.list(folder))
		{
			for(Path file : (Iterable<Path>) files.sorted()::iterator)
			{
				List<String> lines = Files.readAllLines(file);
				totals.add(new LeaderboardEntry(new Profile(file.getFileName().toString(), lines.get(1)), Long.parseLong(lines.get(0)), 0, 0));
			}
		}
		catch(IOException e)
		{
			throw new UncheckedIOException(e);
		}
		totals.sort(Comparator.comparingLong(LeaderboardEntry::getScore).reversed());
		List<LeaderboardEntry> ranked = new ArrayList<>();
		for(LeaderboardEntry entry : totals)
		{
			int position = ranked.size() + 1;
			LeaderboardEntry above = ranked.isEmpty() ? null : ranked.get(ranked.size() - 1);
			int rank = above != null && above.getScore() == entry.getScore() ? above.getRank() : position;
			ranked.add(new LeaderboardEntry(entry.getProfile(), entry.getScore(), position, rank));
		}
		return ranked;
	}

	/** Where the signed-in player stands in the entries, or -1. */
	private static int playerIndex(List<LeaderboardEntry> entries)
	{
		for(int index = 0; index < entries.size(); ++index)
			if(entries.get(index).getProfile().getPlayerId().equals(NetflixGames.player()))
				return index;
		return -1;
	}

	private static <T> NetflixResult<T> unknown(String leaderboardId)
	{
		return NetflixResult.failure(NetflixGames.NOT_FOUND, "no entry on leaderboard " + leaderboardId);
	}

	public void getLeaderboardInfo(String leaderboardId, LeaderboardOption option, Callback<LeaderboardInfo> callback)
	{
		List<LeaderboardEntry> entries = entries(leaderboardId);
		callback.onResult(entries == null ? unknown(leaderboardId) : NetflixResult.of(new LeaderboardInfo(leaderboardId, entries.size())));
	}

	public void getPlayerLeaderboardEntry(String leaderboardId, LeaderboardOption option, Callback<LeaderboardEntry> callback)
	{
		List<LeaderboardEntry> entries = entries(leaderboardId);
		int index = entries == null ? -1 : playerIndex(entries);
		callback.onResult(index < 0 ? unknown(leaderboardId) : NetflixResult.of(entries.get(index)));
	}

	public void getTopLeaderboardEntries(String leaderboardId, int maxEntries, LeaderboardOption option, Callback<LeaderboardPage> callback)
	{
		List<LeaderboardEntry> entries = entries(leaderboardId);
		callback.onResult(entries == null ? unknown(leaderboardId)
			: NetflixResult.of(new LeaderboardPage(entries.subList(0, Math.min(maxEntries, entries.size())))));
	}

	/** Up to maxEntries entries with the player's own near the middle. */
	public void getPlayerCentricLeaderboardEntries(String leaderboardId, int maxEntries, LeaderboardOption option, Callback<LeaderboardPage> callback)
	{
		List<LeaderboardEntry> entries = entries(leaderboardId);
		int index = entries == null ? -1 : playerIndex(entries);
		if(index < 0)
		{
			callback.onResult(unknown(leaderboardId));
			return;
		}
		int start = Math.max(0, Math.min(index - maxEntries / 2, entries.size() - maxEntries));
		callback.onResult(NetflixResult.of(new LeaderboardPage(entries.subList(start, Math.min(entries.size(), start + maxEntries)))));
	}
}
