/* Stand-in for the games SDK: the bytes of a cloud save. */
package com.netflix.games.storage.blobs;

public class BlobContainer
{
	private final byte[] blob;

	public BlobContainer(byte[] blob)
	{
		this.blob = blob;
	}

	public byte[] getBlob()
	{
		return blob;
	}
}
