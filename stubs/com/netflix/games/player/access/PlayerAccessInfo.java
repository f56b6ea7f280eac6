/* Stand-in for the games SDK: the player who has access. */
package com.netflix.games.player.access;

public class PlayerAccessInfo
{
	private final String playerId;

	PlayerAccessInfo(String playerId)
	{
		this.playerId = playerId;
	}

	public String getPlayerId()
	{
		return playerId;
	}

	@Override
	public String toString()
	{
		return playerId;
	}
}
