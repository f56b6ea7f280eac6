/* Stand-in for the games SDK: the answer to a delete, with the conflict that stopped it, if any. */
package com.netflix.games.storage.blobs;

public class DeletePlayerBlobResult
{
	private final Conflict conflict;

	DeletePlayerBlobResult(Conflict conflict)
	{
		this.conflict = conflict;
	}

	public Conflict getConflict()
	{
		return conflict;
	}
}
