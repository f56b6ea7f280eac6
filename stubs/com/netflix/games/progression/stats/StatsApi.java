/*
 * Stand-in for the games SDK's stats (a game's server): each submit adds its value to the
 * signed-in player's total, kept on the server folder as stats/<stat>/<player>, a file of two
 * lines, the total and the player's handle. The leaderboards read the same files.
 */
package com.netflix.games.progression.stats;

import com.netflix.games.Callback;
import com.netflix.games.NetflixGames;
import com.netflix.games.NetflixResult;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

public class StatsApi
{
	public static Path folder(String statName)
	{
		return NetflixGames.server().resolve("stats").resolve(statName);
	}

	/** The total in a player's stat file, or null when the player never submitted that stat. */
	private static Long total(Path file)
	{
		try
		{
			return Files.exists(file) ? Long.parseLong(Files.readAllLines(file).get(0)) : null;
		}
		catch(IOException e)
		{
			throw new UncheckedIOException(e);
		}
	}

	private static AggregatedStat add(String player, StatRecord record)
	{
		Path file = folder(record.name).resolve(player);
		Long total = total(file);
		long sum = (total == null ? 0 : total) + record.value;
		try
		{
			Files.createDirectories(file.getParent());
			Files.write(file, List.of(String.valueOf(sum), NetflixGames.setting("handle")));
		}
		catch(IOException e)
		{
			throw new UncheckedIOException(e);
		}
		return new AggregatedStat(record.name, sum);
	}

	public void submitStatRecord(StatRecord record)
	{
		String player = NetflixGames.player();
		if(player != null)
			add(player, record);
	}

	public void submitStatRecordNow(StatRecord record, Callback<SubmitStatRecordResult> callback)
	{
		String player = NetflixGames.player();
		if(player == null)
			callback.onResult(NetflixResult.notSignedIn());
		else
			callback.onResult(NetflixResult.of(new SubmitStatRecordResult(record, add(player, record))));
	}

	public void getAggregatedStat(String name, Callback<AggregatedStat> callback)
	{
		String player = NetflixGames.player();
		Long total = player == null ? null : total(folder(name).resolve(player));
		if(total == null)
			callback.onResult(NetflixResult.failure(NetflixGames.NOT_FOUND, "no total of " + name));
		else
			callback.onResult(NetflixResult.of(new AggregatedStat(name, total)));
	}
}
