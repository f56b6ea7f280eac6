/* Stand-in for the games SDK's telemetry: logs each event, its name and fields, under NetflixGames.TAG. */
package com.netflix.games.performance.telemetry;

import android.util.Log;

import com.netflix.games.NetflixGames;

public class TelemetryApi
{
	public void logEvent(Record event)
	{
		Log.i(NetflixGames.TAG, "telemetry: " + event);
	}
}
