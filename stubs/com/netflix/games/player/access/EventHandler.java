/* Stand-in for the games SDK: the game's receiver of player access events. */
package com.netflix.games.player.access;

import androidx.annotation.NonNull;

public interface EventHandler
{
	void onPlayerAccessChanged(@NonNull PlayerAccessEvent event);

	void onNetflixUiShown();

	void onNetflixUiHidden();
}
