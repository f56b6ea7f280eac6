/* Stand-in for the games SDK: an error answer, with a non-zero code. */
package com.netflix.games;

public class Error
{
	private final int code;
	private final String message;

	public Error(int code, String message)
	{
		this.code = code;
		this.message = message;
	}

	public int getCode()
	{
		return code;
	}

	@Override
	public String toString()
	{
		return "Error(" + code + ", " + message + ")";
	}
}
