/* Stand-in for the games SDK: this device's copy of a slot and the server's, which differ. */
package com.netflix.games.storage.blobs;

public class Conflict
{
	public final BlobContainer local;
	public final BlobContainer remote;

	Conflict(BlobContainer local, BlobContainer remote)
	{
		this.local = local;
		this.remote = remote;
	}
}
