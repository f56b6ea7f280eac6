/* Stand-in for the games SDK: a leaderboard's name and entry count. */
package com.netflix.games.progression.leaderboards;

public class LeaderboardInfo
{
	private final String name;
	private final int entryCount;

	LeaderboardInfo(String name, int entryCount)
	{
		this.name = name;
		this.entryCount = entryCount;
	}

	public String getName()
	{
		return name;
	}

	public int getEntryCount()
	{
		return entryCount;
	}
}
