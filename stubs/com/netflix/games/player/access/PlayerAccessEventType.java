/* Stand-in for the games SDK: the kind of a player access change. */
package com.netflix.games.player.access;

public enum PlayerAccessEventType
{
	ACCESS_GRANTED
}
