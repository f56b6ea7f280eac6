/* Stand-in for the games SDK's profiles: the signed-in player from the games.* settings. */
package com.netflix.games.player.profiles;

import com.netflix.games.NetflixGames;
import com.netflix.games.NetflixResult;

public class ProfilesApi
{
	public NetflixResult<CurrentProfile> getCurrentProfile()
	{
		String player = NetflixGames.player();
		if(player == null)
			return NetflixResult.notSignedIn();
		return NetflixResult.of(new CurrentProfile(player, NetflixGames.setting("handle"), NetflixGames.setting("language")));
	}
}
