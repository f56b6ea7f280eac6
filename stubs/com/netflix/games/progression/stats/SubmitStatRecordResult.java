/* Stand-in for the games SDK: the submitted record and the total it gave. */
package com.netflix.games.progression.stats;

public class SubmitStatRecordResult
{
	public final StatRecord submittedStat;
	public final AggregatedStat aggregatedStat;

	SubmitStatRecordResult(StatRecord submittedStat, AggregatedStat aggregatedStat)
	{
		this.submittedStat = submittedStat;
		this.aggregatedStat = aggregatedStat;
	}
}
