/* Stand-in for the games SDK: a telemetry event. */
package com.netflix.games.performance.telemetry;

public record ProgressCheckpointComplete(double checkpointSequence, String customCheckpointName,
		String checkpointSection, String checkpointDifficulty)
{
}
