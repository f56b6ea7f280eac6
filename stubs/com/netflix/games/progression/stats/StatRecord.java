/* Stand-in for the games SDK: a value submitted to a stat. */
package com.netflix.games.progression.stats;

public class StatRecord
{
	public final String name;
	public final int value;

	public StatRecord(String name, int value)
	{
		this.name = name;
		this.value = value;
	}

	@Override
	public String toString()
	{
		return name + "=" + value;
	}
}
