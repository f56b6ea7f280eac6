/* Stand-in for the games SDK: which period of a leaderboard to read. */
package com.netflix.games.progression.leaderboards;

public enum LeaderboardOption
{
	CURRENT
}
