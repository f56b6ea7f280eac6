/*
 * Stand-in for the games SDK's cloud saves (a game's server): each slot of the signed-in player
 * is a file on the server folder, saves/<player>/<slot>. The running program is one device: it
 * remembers the copy of each slot that it last read, wrote or resolved. A write or delete
 * conflicts when the server holds a copy that this device has not seen; a read conflicts when
 * this device wrote the slot and the server's copy has changed since. A conflict changes nothing
 * on the server until resolveConflict keeps one of the two copies.
 */
package com.netflix.games.storage.blobs;

import com.netflix.games.Callback;
import com.netflix.games.NetflixGames;
import com.netflix.games.NetflixResult;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import kotlin.Unit;

public class BlobStoreApi
{
	private final Map<Path, byte[]> seen = new HashMap<>();
	private final Set<Path> written = new HashSet<>();
	/** This device's side of each unresolved conflict: the bytes to write, or null to delete. */
	private final Map<Path, byte[]> pending = new HashMap<>();

	private static Path slot(String slotId)
	{
		return NetflixGames.server().resolve("saves").resolve(NetflixGames.player()).resolve(slotId);
	}

	private static byte[] load(Path file)
	{
		try
		{
			return Files.exists(file) ? Files.readAllBytes(file) : null;
		}
		catch(IOException e)
		{
			throw new UncheckedIOException(e);
		}
	}

	/** Puts this device's copy on the server; null deletes the slot. */
	private void store(Path file, byte[] blob)
	{
		try
		{
			if(blob == null)
			{
				Files.deleteIfExists(file);
				seen.remove(file);
				written.remove(file);
				return;
			}
			Files.createDirectories(file.getParent());
			Files.write(file, blob);
			seen.put(file, blob);
			written.add(file);
		}
		catch(IOException e)
		{
			throw new UncheckedIOException(e);
		}
	}

	/** The server's copy when this device has not seen it, else null. */
	private byte[] unseen(Path file)
	{
		byte[] server = load(file);
		return server == null || Arrays.equals(server, seen.get(file)) ? null : server;
	}

	private Conflict conflict(Path file, byte[] local, byte[] remote)
	{
		pending.put(file, local);
		return new Conflict(new BlobContainer(local == null ? new byte[0] : local), new BlobContainer(remote));
	}

	private static <T> boolean signedOut(Callback<T> callback)
	{
		if(NetflixGames.player() != null)
			return false;
		callback.onResult(NetflixResult.notSignedIn());
		return true;
	}

	public void readPlayerBlob(String slotId, Callback<ReadPlayerBlobResult> callback)
	{
		if(signedOut(callback))
			return;
		Path file = slot(slotId);
		byte[] server = load(file);
		if(server == null)
			callback.onResult(NetflixResult.failure(NetflixGames.NOT_FOUND, "no slot " + slotId));
		else if(written.contains(file) && !Arrays.equals(server, seen.get(file)))
			callback.onResult(NetflixResult.of(new ReadPlayerBlobResult(null, conflict(file, seen.get(file), server))));
		else
		{
			seen.put(file, server);
			written.remove(file);
			callback.onResult(NetflixResult.of(new ReadPlayerBlobResult(new BlobContainer(server), null)));
		}
	}

	public void writePlayerBlob(String slotId, BlobContainer blobContainer, Callback<WritePlayerBlobResult> callback)
	{
		if(signedOut(callback))
			return;
		Path file = slot(slotId);
		byte[] remote = unseen(file);
		if(remote == null)
			store(file, blobContainer.getBlob());
		callback.onResult(NetflixResult.of(new WritePlayerBlobResult(remote == null ? null : conflict(file, blobContainer.getBlob(), remote))));
	}

	public void deletePlayerBlob(String slotId, Callback<DeletePlayerBlobResult> callback)
	{
		if(signedOut(callback))
			return;
		Path file = slot(slotId);
		byte[] remote = unseen(file);
		if(remote == null)
			store(file, null);
		callback.onResult(NetflixResult.of(new DeletePlayerBlobResult(remote == null ? null : conflict(file, null, remote))));
	}

	/** Keeping local puts this device's side on the server; keeping remote makes the server's copy this device's. */
	public void resolveConflict(String slotId, ConflictResolution resolution, Callback<Unit> callback)
	{
		if(signedOut(callback))
			return;
		Path file = slot(slotId);
		if(!pending.containsKey(file))
		{
			callback.onResult(NetflixResult.failure(NetflixGames.NO_CONFLICT, "no conflict on slot " + slotId));
			return;
		}
		byte[] local = pending.remove(file);
		if(resolution == ConflictResolution.KEEP_LOCAL)
			store(file, local);
		else
		{
			seen.put(file, load(file));
			written.remove(file);
		}
		callback.onResult(NetflixResult.of(Unit.INSTANCE));
	}
}
