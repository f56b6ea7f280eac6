/* Stand-in for the games SDK's crash reporting: logs what it receives under NetflixGames.TAG. */
package com.netflix.games.performance.crashreporting;

import android.util.Log;

import com.netflix.games.NetflixGames;

public class CrashReportingApi
{
	public void leaveBreadcrumb(String message)
	{
		Log.i(NetflixGames.TAG, "breadcrumb: " + message);
	}

	public void logHandledException(Throwable throwable)
	{
		Log.i(NetflixGames.TAG, "handled exception: " + throwable.getMessage());
		for(StackTraceElement frame : throwable.getStackTrace())
			Log.i(NetflixGames.TAG, "  at " + frame.getMethodName() + " line " + frame.getLineNumber());
	}
}
