/* Stand-in for the games SDK: an answer holding either data or an error. */
package com.netflix.games;

public class NetflixResult<T>
{
	private final T data;
	private final Error error;

	private NetflixResult(T data, Error error)
	{
		this.data = data;
		this.error = error;
	}

	public static <T> NetflixResult<T> of(T data)
	{
		return new NetflixResult<>(data, null);
	}

	public static <T> NetflixResult<T> failure(int code, String message)
	{
		return new NetflixResult<>(null, new Error(code, message));
	}

	public static <T> NetflixResult<T> notSignedIn()
	{
		return failure(NetflixGames.NOT_SIGNED_IN, "no player is signed in");
	}

	public T getData()
	{
		return data;
	}

	public Error getError()
	{
		return error;
	}

	@Override
	public String toString()
	{
		return error != null ? error.toString() : String.valueOf(data);
	}
}
