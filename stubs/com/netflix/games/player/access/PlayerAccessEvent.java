/* Stand-in for the games SDK: a player access change, with the access before and after it. */
package com.netflix.games.player.access;

public class PlayerAccessEvent
{
	private final PlayerAccessEventType type;
	private final PlayerAccessInfo previous;
	private final PlayerAccessInfo current;

	PlayerAccessEvent(PlayerAccessEventType type, PlayerAccessInfo previous, PlayerAccessInfo current)
	{
		this.type = type;
		this.previous = previous;
		this.current = current;
	}

	public PlayerAccessEventType eventType()
	{
		return type;
	}

	public PlayerAccessInfo getPrevious()
	{
		return previous;
	}

	public PlayerAccessInfo getCurrent()
	{
		return current;
	}

	@Override
	public String toString()
	{
		return type + " " + previous + " -> " + current;
	}
}
