/* Stand-in for the games SDK: which copy a resolved conflict keeps. */
package com.netflix.games.storage.blobs;

public enum ConflictResolution
{
	KEEP_LOCAL,
	KEEP_REMOTE
}
