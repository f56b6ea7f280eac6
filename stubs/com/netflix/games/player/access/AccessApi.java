/*
 * Stand-in for the games SDK's player access (a sign-in service): grants access to the signed-in
 * player of the games.player setting, telling the registered EventHandler, and shows or hides a
 * plain access button on an activity.
 */
package com.netflix.games.player.access;

import android.app.Activity;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.Button;

import com.netflix.games.Callback;
import com.netflix.games.NetflixGames;
import com.netflix.games.NetflixResult;

import java.util.Objects;

public class AccessApi
{
	private EventHandler eventHandler;
	private PlayerAccessInfo access;
	private Button accessButton;

	public void registerEventHandler(EventHandler handler)
	{
		eventHandler = handler;
	}

	public void requestPlayerAccess(Callback<PlayerAccessInfo> callback)
	{
		eventHandler.onNetflixUiShown();
		String player = NetflixGames.player();
		if(player != null && (access == null || !Objects.equals(access.getPlayerId(), player)))
		{
			PlayerAccessInfo previous = access;
			access = new PlayerAccessInfo(player);
			eventHandler.onPlayerAccessChanged(new PlayerAccessEvent(PlayerAccessEventType.ACCESS_GRANTED, previous, access));
		}
		eventHandler.onNetflixUiHidden();
		if(player == null)
			callback.onResult(NetflixResult.notSignedIn());
		else
			callback.onResult(NetflixResult.of(access));
	}

	public void showNetflixAccessButton(Activity activity)
	{
		if(accessButton != null)
			return;
		accessButton = new Button(activity);
		accessButton.setText("Access");
		activity.addContentView(accessButton, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		Log.i(NetflixGames.TAG, "access button shown");
	}

	public void hideNetflixAccessButton(Activity activity)
	{
		if(accessButton == null)
			return;
		((ViewGroup) accessButton.getParent()).removeView(accessButton);
		accessButton = null;
		Log.i(NetflixGames.TAG, "access button hidden");
	}
}
