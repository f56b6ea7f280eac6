/* Stand-in for the games SDK: the answer to a read, the save or a conflict. */
package com.netflix.games.storage.blobs;

public class ReadPlayerBlobResult
{
	private final BlobContainer blobContainer;
	private final Conflict conflict;

	ReadPlayerBlobResult(BlobContainer blobContainer, Conflict conflict)
	{
		this.blobContainer = blobContainer;
		this.conflict = conflict;
	}

	public BlobContainer getBlobContainer()
	{
		return blobContainer;
	}

	public Conflict getConflict()
	{
		return conflict;
	}
}
