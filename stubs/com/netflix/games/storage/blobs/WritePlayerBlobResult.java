/* Stand-in for the games SDK: the answer to a write, with the conflict that stopped it, if any. */
package com.netflix.games.storage.blobs;

public class WritePlayerBlobResult
{
	private final Conflict conflict;

	WritePlayerBlobResult(Conflict conflict)
	{
		this.conflict = conflict;
	}

	public Conflict getConflict()
	{
		return conflict;
	}
}
