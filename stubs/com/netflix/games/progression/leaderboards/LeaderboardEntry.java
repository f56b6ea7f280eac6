/* Stand-in for the games SDK: one player's place on a leaderboard. */
package com.netflix.games.progression.leaderboards;

import com.netflix.games.player.profiles.Profile;

public class LeaderboardEntry
{
	private final Profile profile;
	private final long score;
	private final int position;
	private final int rank;

	LeaderboardEntry(Profile profile, long score, int position, int rank)
	{
		this.profile = profile;
		this.score = score;
		this.position = position;
		this.rank = rank;
	}

	public Profile getProfile()
	{
		return profile;
	}

	public long getScore()
	{
		return score;
	}

	public int getPosition()
	{
		return position;
	}

	public int getRank()
	{
		return rank;
	}
}
