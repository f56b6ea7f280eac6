/* Stand-in for the games SDK: a telemetry event. */
package com.netflix.games.performance.telemetry;

public record NewGameStart()
{
}
