/*
 * Stand-in for the games SDK (a sign-in service and a game's server), which can't be had here.
 * Hands out its clients and reads its settings, as Java system properties, when a call is made:
 * games.player, games.handle, games.language and games.server, a folder that plays the server.
 */
package com.netflix.games;

import com.netflix.games.performance.crashreporting.CrashReportingApi;
import com.netflix.games.performance.telemetry.TelemetryApi;
import com.netflix.games.player.access.AccessApi;
import com.netflix.games.player.profiles.ProfilesApi;
import com.netflix.games.progression.leaderboards.LeaderboardsApi;
import com.netflix.games.progression.stats.StatsApi;
import com.netflix.games.storage.blobs.BlobStoreApi;

import java.nio.file.Path;

public class NetflixGames
{
	/** The log tag under which telemetry, crash reporting and the access button write. */
	public static final String TAG = "GamesSdk";
	public static final int NOT_SIGNED_IN = 401;
	public static final int NOT_FOUND = 404;
	public static final int NO_CONFLICT = 409;

	private static final NetflixGames instance = new NetflixGames();

	private final AccessApi accessApi = new AccessApi();
	private final BlobStoreApi blobStoreApi = new BlobStoreApi();
	private final StatsApi statsApi = new StatsApi();
	private final LeaderboardsApi leaderboardsApi = new LeaderboardsApi();
	private final ProfilesApi profilesApi = new ProfilesApi();
	private final TelemetryApi telemetryApi = new TelemetryApi();
	private final CrashReportingApi crashReportingApi = new CrashReportingApi();

	public static NetflixGames getInstance()
	{
		return instance;
	}

	public AccessApi getAccessApi()
	{
		return accessApi;
	}

	public BlobStoreApi getBlobStoreApi()
	{
		return blobStoreApi;
	}

	public StatsApi getStatsApi()
	{
		return statsApi;
	}

	public LeaderboardsApi getLeaderboardsApi()
	{
		return leaderboardsApi;
	}

	public ProfilesApi getProfilesApi()
	{
		return profilesApi;
	}

	public TelemetryApi getTelemetryApi()
	{
		return telemetryApi;
	}

	public CrashReportingApi getCrashReportingApi()
	{
		return crashReportingApi;
	}

	/** The signed-in player's id, or null when no one is signed in. */
	public static String player()
	{
		String player = setting("player");
		return player.isEmpty() ? null : player;
	}

	public static String setting(String name)
	{
		return System.getProperty("games." + name, "");
	}

	public static Path server()
	{
		return Path.of(System.getProperty("games.server", "target/games-server"));
	}
}
