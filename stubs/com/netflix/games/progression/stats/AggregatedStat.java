/* Stand-in for the games SDK: a player's total of a stat. */
package com.netflix.games.progression.stats;

public class AggregatedStat
{
	public final String name;
	public final long value;

	AggregatedStat(String name, long value)
	{
		this.name = name;
		this.value = value;
	}

	@Override
	public String toString()
	{
		return name + " total " + value;
	}
}
