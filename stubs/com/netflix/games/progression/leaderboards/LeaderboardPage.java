/* Stand-in for the games SDK: a run of leaderboard entries. */
package com.netflix.games.progression.leaderboards;

import java.util.List;

public class LeaderboardPage
{
	private final List<LeaderboardEntry> entries;

	LeaderboardPage(List<LeaderboardEntry> entries)
	{
		this.entries = entries;
	}

	public List<LeaderboardEntry> getLeaderboardEntries()
	{
		return entries;
	}
}
