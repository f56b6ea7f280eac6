/* Stand-in for the games SDK: receives the answer to a request. */
package com.netflix.games;

import androidx.annotation.NonNull;

public interface Callback<T>
{
	void onResult(@NonNull NetflixResult<T> result);
}
