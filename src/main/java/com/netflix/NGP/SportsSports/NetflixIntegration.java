/*
 * Bridges a game runner to the games SDK. The runner calls the public Nfxa* methods, which forward
 * requests to SDK clients. Each asynchronous answer comes back as a map built through
 * RunnerJNILib, with a "type" string and usually an "error" code, and is queued as an async event
 * with code EVENT_OTHER_SOCIAL. Init must run first so the observers exist; NfxaInit then fetches
 * the SDK clients into static fields and hands the crash reporting client to the observers. Cloud
 * storage calls share one piece of conflict state: once a read, write or delete reports a
 * conflict, further storage calls are refused until NfxaCloudResolve clears it.
 */
package com.netflix.NGP.SportsSports;

import android.content.ComponentCallbacks2;
import android.content.res.Configuration;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import com.netflix.games.Callback;
import com.netflix.games.Error;
import com.netflix.games.NetflixGames;
import com.netflix.games.NetflixResult;
import com.netflix.games.performance.crashreporting.CrashReportingApi;
import com.netflix.games.performance.telemetry.FirstTimeUserExperienceComplete;
import com.netflix.games.performance.telemetry.FirstTimeUserExperienceStart;
import com.netflix.games.performance.telemetry.FirstTimeUserExperienceStepComplete;
import com.netflix.games.performance.telemetry.GameComplete;
import com.netflix.games.performance.telemetry.NewGameStart;
import com.netflix.games.performance.telemetry.ProgressCheckpointComplete;
import com.netflix.games.performance.telemetry.TelemetryApi;
import com.netflix.games.player.access.AccessApi;
import com.netflix.games.player.access.EventHandler;
import com.netflix.games.player.access.PlayerAccessEvent;
import com.netflix.games.player.access.PlayerAccessEventType;
import com.netflix.games.player.access.PlayerAccessInfo;
import com.netflix.games.player.profiles.CurrentProfile;
import com.netflix.games.player.profiles.Profile;
import com.netflix.games.player.profiles.ProfilesApi;
import com.netflix.games.progression.leaderboards.LeaderboardEntry;
import com.netflix.games.progression.leaderboards.LeaderboardInfo;
import com.netflix.games.progression.leaderboards.LeaderboardOption;
import com.netflix.games.progression.leaderboards.LeaderboardPage;
import com.netflix.games.progression.leaderboards.LeaderboardsApi;
import com.netflix.games.progression.stats.AggregatedStat;
import com.netflix.games.progression.stats.StatRecord;
import com.netflix.games.progression.stats.StatsApi;
import com.netflix.games.progression.stats.SubmitStatRecordResult;
import com.netflix.games.storage.blobs.BlobContainer;
import com.netflix.games.storage.blobs.BlobStoreApi;
import com.netflix.games.storage.blobs.Conflict;
import com.netflix.games.storage.blobs.ConflictResolution;
import com.netflix.games.storage.blobs.DeletePlayerBlobResult;
import com.netflix.games.storage.blobs.ReadPlayerBlobResult;
import com.netflix.games.storage.blobs.WritePlayerBlobResult;
import com.yoyogames.runner.RunnerJNILib;

import static java.nio.charset.StandardCharsets.UTF_8;
import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

public class NetflixIntegration
{
	/**
	 * Every map queued here carries this same event code, so the "type" entry is the only field
	 * that separates one kind of answer from another.
	 */
	private static final int EVENT_OTHER_SOCIAL = 70;
	
	/**
	 * Gates only the Log helper below. NfxaInit resets it from its argument, and messages written
	 * directly through Log.i ignore it.
	 */
	private Boolean verbose = true;
	private void Log(String message)
	{
		if(verbose)
			Log.i("yoyo", message);
	}

	/**
	 * Captured once when the instance is built, so the access button methods act on whichever
	 * activity was current at that moment, not on a later one.
	 */
	RunnerActivity activity = RunnerActivity.CurrentActivity;

	LifecycleObserver observer = null;
	LowMemoryObserver memoryObserver = null;

	/**
	 * Must run before NfxaInit, which dereferences both observers to pass them the crash reporting
	 * client. The lifecycle observer is added to the activity's lifecycle and the low-memory
	 * observer is registered for the activity's memory callbacks.
	 */
	public void Init()
	{
		observer = new LifecycleObserver();
		memoryObserver = new LowMemoryObserver();
		
		RunnerActivity.CurrentActivity.getLifecycle().addObserver(observer);
		RunnerActivity.CurrentActivity.registerComponentCallbacks(memoryObserver);
	}
			
	////////////////////////////////////////////////////////////
	/// Event handler. Receives callbacks and sends stuff out
	///  to the game.
	////////////////////////////////////////////////////////////

	private final EventHandler eventHandler = new EventHandler()
	{
		// Reports an access change as a map holding the event type's ordinal and the player ids of
		// the previous and current access info. Either id key is left out when that side is null,
		// so a map may hold one, both or neither id.
		@Override
		public void onPlayerAccessChanged(@NonNull PlayerAccessEvent event)
		{
			Log("Nfxa: onPlayerAccessChanged = " + event);
			PlayerAccessInfo previous = event.getPrevious();
			PlayerAccessInfo current = event.getCurrent();
			PlayerAccessEventType type = event.eventType();
			
			// Send state to game via inner-mind:
			int dsMapIndex = RunnerJNILib.jCreateDsMap(null, null, null);
			RunnerJNILib.DsMapAddString(dsMapIndex, "type", "Nfx_onPlayerAccessChanged");
			// The number sent is the enum ordinal, so reordering PlayerAccessEventType's constants
			// would change the values the game receives.
			RunnerJNILib.DsMapAddDouble(dsMapIndex, "eventType", type.ordinal());
			if(previous != null)
				RunnerJNILib.DsMapAddString(dsMapIndex, "previous", previous.getPlayerId());
			if(current != null)
				RunnerJNILib.DsMapAddString(dsMapIndex, "current", current.getPlayerId());
			RunnerJNILib.CreateAsynEventWithDSMap(dsMapIndex, NetflixIntegration.EVENT_OTHER_SOCIAL);
		}

		// Carries only a "type" entry; no other data accompanies UI visibility changes, here or in
		// onNetflixUiHidden.
		@Override
		public void onNetflixUiShown()
		{
			Log("Nfxa: onNetflixUiShown");

			// Send state to game via inner-mind:
			int dsMapIndex = RunnerJNILib.jCreateDsMap(null, null, null);
			RunnerJNILib.DsMapAddString(dsMapIndex, "type", "Nfx_onNetflixUiVisible");
			RunnerJNILib.CreateAsynEventWithDSMap(dsMapIndex, NetflixIntegration.EVENT_OTHER_SOCIAL);
		}
		
		@Override
		public void onNetflixUiHidden()
		{
			Log("Nfxa: onNetflixUiHidden");
		
			// Send state to game via inner-mind:
			int dsMapIndex = RunnerJNILib.jCreateDsMap(null, null, null);
			RunnerJNILib.DsMapAddString(dsMapIndex, "type", "Nfx_onNetflixUiHidden");
			RunnerJNILib.CreateAsynEventWithDSMap(dsMapIndex, NetflixIntegration.EVENT_OTHER_SOCIAL);
		}
	};

	////////////////////////////////////////////////////////////
	/// Initialization
	////////////////////////////////////////////////////////////

	private static NetflixGames netflixInstance;
	/**
	 * Static clients set only by NfxaInit, so the forwarding methods below need NfxaInit to have
	 * run. Only NfxaGetGameHandle and NfxaExceptionEnd check for a missing client themselves.
	 */
	private static AccessApi accessClient;
	private static BlobStoreApi blobClient;
	private static StatsApi statsClient;
	private static LeaderboardsApi leaderboardsClient;
	private static ProfilesApi profilesClient;
	private static TelemetryApi telemetryClient;
	private static CrashReportingApi crashReportingClient;

	/**
	 * Takes the flag as a double, as the runner passes numbers. Values of 0.5 and above enable
	 * verbose logging, so 1 turns it on and 0 turns it off. Always returns 1.
	 */
	public double NfxaInit(double _verbose)
	{
		verbose = (_verbose >= 0.5);
		
		Log("Nfxa: NfxaInit()");
		Log("Nfxa: Initializing Netflix SDK");
		// Written through Log.i directly, so this line appears even when verbose logging is off.
		Log.i("yoyo","Nfxa: Netflix SDK version 1.3.1+11.38d15864");
		
		// Ok try to get the instance
		netflixInstance = NetflixGames.getInstance();

		// Get client api references
		accessClient       = netflixInstance.getAccessApi();

		// Register the event handler
		accessClient.registerEventHandler(eventHandler);
		Log("Nfxa: Registered event handler");

		// The remaining clients are fetched after the event handler is registered; each is stored
		// in a static field shared by all instances.
		blobClient         = netflixInstance.getBlobStoreApi();
		statsClient        = netflixInstance.getStatsApi();
		leaderboardsClient = netflixInstance.getLeaderboardsApi();
		profilesClient     = netflixInstance.getProfilesApi();
		telemetryClient    = netflixInstance.getTelemetryApi();
		crashReportingClient = netflixInstance.getCrashReportingApi();

		Log("Nfxa: Initialization complete!");

		// The observers keep their own references. Until this call their callbacks skip
		// breadcrumbs because their client is still null.
		observer.setCrashReportingClient(crashReportingClient);
		memoryObserver.setCrashReportingClient(crashReportingClient);
		
		return 1;
	}

	////////////////////////////////////////////////////////////
	/// Player Profile
	////////////////////////////////////////////////////////////

	public void NfxaShowUI()
	{
		// Request player access
		Log("Nfxa: Requesting player access");
		// The answer arrives in the callback as a "Nfx_onPlayerAccessRequest" map. "playerID" is
		// added only when the result has data, and this map never carries an error code.
		accessClient.requestPlayerAccess(new Callback<PlayerAccessInfo>(){
			@Override
			public void onResult(@NonNull NetflixResult<PlayerAccessInfo> result)
			{
				Log("Nfxa: Received player access info = " + result);

				// Send state to game via inner-mind:
				int dsMapIndex = RunnerJNILib.jCreateDsMap(null, null, null);
				RunnerJNILib.DsMapAddString(dsMapIndex, "type", "Nfx_onPlayerAccessRequest");
				PlayerAccessInfo data = result.getData();
				if(data != null)
					RunnerJNILib.DsMapAddString(dsMapIndex, "playerID", data.getPlayerId());
				RunnerJNILib.CreateAsynEventWithDSMap(dsMapIndex, NetflixIntegration.EVENT_OTHER_SOCIAL);
			}
		});
	}
	
	public void NfxaShowMenu()
	{
		// The button call is posted through RunnerActivity.ViewHandler rather than run on the
		// calling thread, so this method returns before the button changes.
		RunnerActivity.ViewHandler.post( new Runnable()
		{
			@Override
			public void run()
			{
				accessClient.showNetflixAccessButton(activity);
			}
		});
	}

	public void NfxaHideMenu()
	{
		// Posted through the same handler as NfxaShowMenu, so a show followed by a hide runs in
		// that order.
		RunnerActivity.ViewHandler.post( new Runnable()
		{
			@Override
			public void run()
			{
				accessClient.hideNetflixAccessButton(activity);
			}
		});
	}

	public String NfxaGetPlayerID()
	{
		// Reads the profile synchronously. An SDK error and a missing profile both give an empty
		// string rather than null, so the caller cannot tell the two apart.
		NetflixResult<CurrentProfile> profile = profilesClient.getCurrentProfile();
		if((profile.getError() != null) || (profile.getData() == null))
			return "";
		
		return profile.getData().getPlayerId();
	}

	public String NfxaGetLocale()
	{
		// Same empty-string rule as NfxaGetPlayerID, returning the profile's preferred language
		// instead.
		NetflixResult<CurrentProfile> profile = profilesClient.getCurrentProfile();
		if((profile.getError() != null) || (profile.getData() == null))
			return "";
		
		return profile.getData().getPreferredLanguage();
	}

	public String NfxaGetGameHandle()
	{
		// Returns an empty string when NfxaInit has not run yet, the same value as for a profile
		// error.
		if(profilesClient == null) return "";		
		
		NetflixResult<CurrentProfile> profile = profilesClient.getCurrentProfile();
		if((profile.getError() != null) || (profile.getData() == null))
			return "";
		
		return profile.getData().getHandle();
	}	
	
	////////////////////////////////////////////////////////////
	/// Stats
	////////////////////////////////////////////////////////////

	// Submit a stat record

	public void NfxaSubmitScore(String name, double value, double placeHolderForUnusedDoubleValue)
	{
		// The double from the runner is cast to int, dropping any fraction: 12.9 becomes 12.
		// Values beyond int range clamp to Integer.MAX_VALUE or Integer.MIN_VALUE.
		StatRecord record = new StatRecord(name, (int)value);
		Log("Nfxa: Submitting stat " + record);
		// No callback is passed, so the game receives no event for this submission;
		// NfxaSubmitScoreNow is the variant that reports back.
		statsClient.submitStatRecord(record);
	}


	// Submit a stat record now and report the result to the game
	public void NfxaSubmitScoreNow(String name, double value, double placeHolderForUnusedDoubleValue)
	{
		// Same int cast as NfxaSubmitScore, so 250.7 is submitted as 250.
		StatRecord record = new StatRecord(name, (int)value);
		Log("Nfxa: Submitting stat NOW" + record);
		statsClient.submitStatRecordNow(record, new Callback<SubmitStatRecordResult>(){
			@Override
			public void onResult(@NonNull NetflixResult<SubmitStatRecordResult> result)
			{
				Log("Nfxa: Received submit now result = " + result);

				// Send state to game via inner-mind:
				int dsMapIndex = RunnerJNILib.jCreateDsMap(null, null, null);
				RunnerJNILib.DsMapAddString(dsMapIndex, "type", "Nfx_submitScoreNow");
				// An "error" of 0 means the SDK returned no error; otherwise the SDK's own code is
				// copied.
				Error error = result.getError();
				if(error != null)
					RunnerJNILib.DsMapAddDouble(dsMapIndex, "error", error.getCode());
				else
					RunnerJNILib.DsMapAddDouble(dsMapIndex, "error", 0);
				// When data is null the map carries only "type" and "error".
				SubmitStatRecordResult data = result.getData();	
				if(data != null)
				{
					StatRecord submittedStat = data.submittedStat;
					AggregatedStat aggregatedStat = data.aggregatedStat;
					Log("Nfxa: Stat item = " + submittedStat);
					Log("Nfxa: Value = " + aggregatedStat );
					
					// When both stats are present, the aggregated block runs second and writes
					// "statName" again. Each value is sent as a double and the Hi keys are always 0:
					// a submitted 5 with an aggregate of 45 gives submittedLo 5, submittedHi 0,
					// aggregateLo 45 and aggregateHi 0.
					if(submittedStat != null)
					{
						RunnerJNILib.DsMapAddString(dsMapIndex, "statName",     submittedStat.name);
						RunnerJNILib.DsMapAddDouble(dsMapIndex, "submittedLo",  submittedStat.value);
						RunnerJNILib.DsMapAddDouble(dsMapIndex, "submittedHi",  0);
					}
					if(aggregatedStat != null)
					{
						RunnerJNILib.DsMapAddString(dsMapIndex, "statName",    aggregatedStat.name);
						RunnerJNILib.DsMapAddDouble(dsMapIndex, "aggregateLo", aggregatedStat.value);
						RunnerJNILib.DsMapAddDouble(dsMapIndex, "aggregateHi", 0);			
					}
				}
				RunnerJNILib.CreateAsynEventWithDSMap(dsMapIndex, NetflixIntegration.EVENT_OTHER_SOCIAL);
			}
		});
	}

	public void NfxaGetAggregatedStat(String name)
	{
		Log("Nfxa: Requesting aggregated score for stat " + name);

		// The answer comes back as "Nfx_getAggregatedStat". "error" is always set, while the stat
		// fields are added only when data is present.
		statsClient.getAggregatedStat(name, new Callback<AggregatedStat>(){
			@Override
			public void onResult(@NonNull NetflixResult<AggregatedStat> result)
			{
				Log("Nfxa: Received aggregated stat = " + result);

				// Send state to game via inner-mind:
				int dsMapIndex = RunnerJNILib.jCreateDsMap(null, null, null);
				RunnerJNILib.DsMapAddString(dsMapIndex, "type", "Nfx_getAggregatedStat");
				Error error = result.getError();
				if(error != null)
					RunnerJNILib.DsMapAddDouble(dsMapIndex, "error", error.getCode());
				else
					RunnerJNILib.DsMapAddDouble(dsMapIndex, "error", 0);
				AggregatedStat data = result.getData();	
				Log("Nfxa: Value = " + data);
				if(data != null)
				{
					RunnerJNILib.DsMapAddString(dsMapIndex, "statName", data.name);
					RunnerJNILib.DsMapAddDouble(dsMapIndex, "aggregateLo", data.value);
					RunnerJNILib.DsMapAddDouble(dsMapIndex, "aggregateHi", 0);			
				}
				RunnerJNILib.CreateAsynEventWithDSMap(dsMapIndex, NetflixIntegration.EVENT_OTHER_SOCIAL);
			}
		});
	}

	////////////////////////////////////////////////////////////
	/// Leaderboards
	////////////////////////////////////////////////////////////

	public void NfxaLeaderboardGetInfo(String leaderboardId)
	{
		Log("Nfxa: Requesting leaderboard info for " + leaderboardId);
		// Always asks for the CURRENT leaderboard option. The map holds the leaderboard's name and
		// entry count alongside the error code.
		leaderboardsClient.getLeaderboardInfo(leaderboardId, LeaderboardOption.CURRENT, new Callback<LeaderboardInfo>()
			{
				@Override
				public void onResult(@NonNull NetflixResult<LeaderboardInfo> result)
				{
					Log("Nfxa: Received leaderboard info = " + result);

					// Send state to game via inner-mind:
					int dsMapIndex = RunnerJNILib.jCreateDsMap(null, null, null);
					RunnerJNILib.DsMapAddString(dsMapIndex, "type", "Nfx_leaderboardInfo");
					Error error = result.getError();
					if(error != null)
						RunnerJNILib.DsMapAddDouble(dsMapIndex, "error", error.getCode());
					else
						RunnerJNILib.DsMapAddDouble(dsMapIndex, "error", 0);
					LeaderboardInfo data = result.getData();	
					if(data != null)
					{
						RunnerJNILib.DsMapAddString(dsMapIndex, "name", data.getName());
						RunnerJNILib.DsMapAddDouble(dsMapIndex, "count", data.getEntryCount());
					}
					RunnerJNILib.CreateAsynEventWithDSMap(dsMapIndex, NetflixIntegration.EVENT_OTHER_SOCIAL);
				}
			});
		
	}

	public void NfxaLeaderboardGetCurrentPlayerEntry(String leaderboardId)
	{
		Log("Nfxa: Requesting entries for current player for " + leaderboardId);
		// Sends the player's position, rank and score. The score goes to "scoreLo" as a double
		// with "scoreHi" fixed at 0, so a score of 1500 arrives as scoreLo 1500 and scoreHi 0.
		leaderboardsClient.getPlayerLeaderboardEntry(leaderboardId, LeaderboardOption.CURRENT,
			new Callback<LeaderboardEntry>()
			{
				@Override
				public void onResult(@NonNull NetflixResult<LeaderboardEntry> result)
				{
					Log("Nfxa: Received entry for current player = " + result);

					// Send state to game via inner-mind:
					int dsMapIndex = RunnerJNILib.jCreateDsMap(null, null, null);
					RunnerJNILib.DsMapAddString(dsMapIndex, "type", "Nfx_leaderboardCurrentPlayerEntry");
					Error error = result.getError();
					if(error != null)
						RunnerJNILib.DsMapAddDouble(dsMapIndex, "error", error.getCode());
					else
						RunnerJNILib.DsMapAddDouble(dsMapIndex, "error", 0);
					LeaderboardEntry data = result.getData();	
					if(data != null)
					{
						Log("Nfxa: pos="   + String.valueOf(data.getPosition()) + 
							", rank="      + String.valueOf(data.getRank()) +
							", score="     + String.valueOf(data.getScore()));
						RunnerJNILib.DsMapAddDouble(dsMapIndex, "pos",   data.getPosition());
						RunnerJNILib.DsMapAddDouble(dsMapIndex, "rank",  data.getRank());
						RunnerJNILib.DsMapAddDouble(dsMapIndex, "scoreLo", data.getScore());
						RunnerJNILib.DsMapAddDouble(dsMapIndex, "scoreHi", 0);
					}
					RunnerJNILib.CreateAsynEventWithDSMap(dsMapIndex, NetflixIntegration.EVENT_OTHER_SOCIAL);
				}
			});
				
	}
	
	/**
	 * Flattens a page into numbered keys. "count" holds the entry total, and entry i writes
	 * pos{i}, rank{i}, scoreLo{i}, scoreHi{i}, id{i} and handle{i}. A page of two entries gives
	 * count 2 with keys pos0 and pos1, and so on; an empty page gives count 0 and no entry keys.
	 * Callers invoke it only with non-null page data.
	 */
	private void ProcessLeaderboardPage(int dsMapIndex, LeaderboardPage data)
	{
		List<LeaderboardEntry> entries = data.getLeaderboardEntries();
		Log("Nfxa: Entry count = " + String.valueOf(entries.size()));
		RunnerJNILib.DsMapAddDouble(dsMapIndex, "count", entries.size());

		for(int index=0; index<entries.size(); ++index)
		{
			LeaderboardEntry ith = entries.get(index);

			Profile profile = ith.getProfile();
			
			Log("Nfxa: " + String.valueOf(index) + 
				": id="        + profile.getPlayerId() + 
				", handle="    + profile.getHandle() +
				", pos="       + String.valueOf(ith.getPosition()) + 
				", rank="      + String.valueOf(ith.getRank()) +
				", score="     + String.valueOf(ith.getScore()) );

			RunnerJNILib.DsMapAddDouble(dsMapIndex, "pos"     + String.valueOf(index), ith.getPosition());
			RunnerJNILib.DsMapAddDouble(dsMapIndex, "rank"    + String.valueOf(index), ith.getRank());
			RunnerJNILib.DsMapAddDouble(dsMapIndex, "scoreLo" + String.valueOf(index), ith.getScore());
			RunnerJNILib.DsMapAddDouble(dsMapIndex, "scoreHi" + String.valueOf(index), 0);
			RunnerJNILib.DsMapAddString(dsMapIndex, "id"      + String.valueOf(index), profile.getPlayerId());
			RunnerJNILib.DsMapAddString(dsMapIndex, "handle"  + String.valueOf(index), profile.getHandle());
		}
	}

	public void NfxaLeaderboardGetEntriesAroundCurrentPlayer(String leaderboardId, double maxEntriesDbl)
	{
		// The maximum is truncated to int, so 10.0 becomes 10. The returned page is handled by
		// ProcessLeaderboardPage under the type "Nfx_leaderboardEntriesAroundCurrentPlayer".
		int maxEntries = (int) maxEntriesDbl;
		Log("Nfxa: Requesting entries around current player for " + leaderboardId
			+ ", maxEntries=" + String.valueOf(maxEntries));
		leaderboardsClient.getPlayerCentricLeaderboardEntries(leaderboardId, maxEntries, LeaderboardOption.CURRENT, 
			new Callback<LeaderboardPage>()
			{
				@Override
				public void onResult(@NonNull NetflixResult<LeaderboardPage> result)
				{
					Log("Nfxa: Received entries around current player = " + result);

					// Send state to game via inner-mind:
					int dsMapIndex = RunnerJNILib.jCreateDsMap(null, null, null);
					RunnerJNILib.DsMapAddString(dsMapIndex, "type", "Nfx_leaderboardEntriesAroundCurrentPlayer");
					Error error = result.getError();
					if(error != null)
						RunnerJNILib.DsMapAddDouble(dsMapIndex, "error", error.getCode());
					else
						RunnerJNILib.DsMapAddDouble(dsMapIndex, "error", 0);
					LeaderboardPage data = result.getData();	
					if(data != null)
					{
						ProcessLeaderboardPage(dsMapIndex, data);
					}
					RunnerJNILib.CreateAsynEventWithDSMap(dsMapIndex, EVENT_OTHER_SOCIAL);
				}
		});
	}

	public void NfxaLeaderboardGetTopEntries(String leaderboardId, double maxEntriesDbl)
	{
		// Same truncation and page handling as the player-centric request, reported as
		// "Nfx_leaderboardTopEntries".
		int maxEntries = (int) maxEntriesDbl;
		Log("Nfxa: Requesting top entries for " + leaderboardId
			+ ", maxEntries=" + String.valueOf(maxEntries));
		leaderboardsClient.getTopLeaderboardEntries(leaderboardId, maxEntries, LeaderboardOption.CURRENT, 
			new Callback<LeaderboardPage>()
			{
				@Override
				public void onResult(@NonNull NetflixResult<LeaderboardPage> result)
				{
					Log("Nfxa: Received top entries = " + result);

					// Send state to game via inner-mind:
					int dsMapIndex = RunnerJNILib.jCreateDsMap(null, null, null);
					RunnerJNILib.DsMapAddString(dsMapIndex, "type", "Nfx_leaderboardTopEntries");
					Error error = result.getError();
					if(error != null)
						RunnerJNILib.DsMapAddDouble(dsMapIndex, "error", error.getCode());
					else
						RunnerJNILib.DsMapAddDouble(dsMapIndex, "error", 0);
					LeaderboardPage data = result.getData();	
					if(data != null)
					{
						ProcessLeaderboardPage(dsMapIndex, data);
					}
					RunnerJNILib.CreateAsynEventWithDSMap(dsMapIndex, EVENT_OTHER_SOCIAL);
				}
			});
	}

	////////////////////////////////////////////////////////////
	/// Cloud storage
	////////////////////////////////////////////////////////////

	/// Read
	public double NfxaCloudRead(String blobSlotID)
	{
		// Returns 0 without any request while a conflict is pending, and 1 once the read is
		// issued. The contents arrive later in a "Nfx_cloudRead" map.
		Log("Nfxa: Reading slot " + blobSlotID);

		// Block read if there is a conflict
		if(conflictExists)
		{
			Log("Nfxa: Cannot read, there's a conflict");
			return 0;
		}
	
		// The callback decodes the blob as UTF-8 into the "string" key and then checks the same
		// result for a conflict, so one answer may carry both data and a conflict.
		blobClient.readPlayerBlob(blobSlotID, new Callback<ReadPlayerBlobResult>(){
			@Override
			public void onResult(@NonNull NetflixResult<ReadPlayerBlobResult> result)
			{
				Log("Nfxa: Received read result = " + result);

				// Send state to game via inner-mind:
				int dsMapIndex = RunnerJNILib.jCreateDsMap(null, null, null);
				RunnerJNILib.DsMapAddString(dsMapIndex, "type", "Nfx_cloudRead");

				// Get the error
				int errorCode = 0;
				Error error = result.getError();
				if(error != null)
					errorCode = error.getCode();

				// Get the data
				ReadPlayerBlobResult data = result.getData();
				// A missing data object, container or blob leaves the "string" key out rather than
				// adding an empty string.
				if(data != null)
				{
					BlobContainer blobContainer = data.getBlobContainer();
					if(blobContainer != null)
					{
						// Read the blob
						byte[] blob = blobContainer.getBlob();
						if(blob != null)
						{
							// Send string data to the game
							String str = new String(blob, UTF_8);
							Log("Nfxa: " + str);
							RunnerJNILib.DsMapAddString(dsMapIndex, "string", str);
						}
					}
				}

				// If there is a data item, check if there's a conflict
				if(data != null)
				{
					Conflict conflict = data.getConflict();
					if(conflict != null)
					{
						// A conflict with no SDK error is reported as -9900 so the code is
						// non-zero; an SDK error code, if present, is kept instead. So error 0
						// plus a conflict gives -9900, while error 5 plus a conflict stays 5.
						if(errorCode == 0)
							errorCode = -9900;
							
						// Create the conflict
						NetflixCreateConflictIfRequired(blobSlotID, conflict);
					}
				}
				
				// Set the error code
				RunnerJNILib.DsMapAddDouble(dsMapIndex, "error", errorCode);
				
				// Add the message we created to the async queue
				RunnerJNILib.CreateAsynEventWithDSMap(dsMapIndex, NetflixIntegration.EVENT_OTHER_SOCIAL);
			}
		});
		// 1 only means the request was handed to the SDK, not that the read succeeded.
		return 1;
	}

	/// Write
	public double NfxaCloudWrite(String blobSlotID, String data)
	{
		// The whole payload is written to the log when verbose logging is on.
		Log("Nfxa: Writing slot " + blobSlotID + ": " + data);
	
		// Block write if there is a conflict
		if(conflictExists)
		{
			Log("Nfxa: Cannot write, there's a conflict");
			return 0;
		}
	
		// Encoded as UTF-8, matching the decoding in NfxaCloudRead and conflict handling, so a
		// string round-trips unchanged.
		byte[] byteString = data.getBytes(UTF_8);
		BlobContainer blobContainer = new BlobContainer(byteString);

		// The "Nfx_cloudWrite" map reports only the error and any conflict; the written data is
		// not echoed back.
		blobClient.writePlayerBlob(blobSlotID, blobContainer, new Callback<WritePlayerBlobResult>(){
			@Override
			public void onResult(@NonNull NetflixResult<WritePlayerBlobResult> result)
			{
				Log("Nfxa: Received write result = " + result);

				// Send state to game via inner-mind:
				int dsMapIndex = RunnerJNILib.jCreateDsMap(null, null, null);
				RunnerJNILib.DsMapAddString(dsMapIndex, "type", "Nfx_cloudWrite");

				// Get the error
				int errorCode = 0;
				Error error = result.getError();
				if(error != null)
					errorCode = error.getCode();

				// Get the data
				WritePlayerBlobResult data = result.getData();
				
				// If there is data, check for conflict
				if(data != null)
				{
					Conflict conflict = data.getConflict();
					if(conflict != null)
					{
						// Same -9900 substitution as in NfxaCloudRead.
						if(errorCode == 0)
							errorCode = -9900;
						
						// Create the conflict
						NetflixCreateConflictIfRequired(blobSlotID, conflict);
					}
				}
				
				// Set the error code
				RunnerJNILib.DsMapAddDouble(dsMapIndex, "error", errorCode);
				
				// Add the message we created to the async queue
				RunnerJNILib.CreateAsynEventWithDSMap(dsMapIndex, NetflixIntegration.EVENT_OTHER_SOCIAL);
			}
		});
		return 1;
	}

	/// Delete
	public double NfxaCloudDelete(String blobSlotID)
	{
		// Refused with 0 while a conflict is pending, like reads and writes. Otherwise returns 1,
		// and the answer arrives as "Nfx_cloudDelete".
		Log("Nfxa: Deleting slot " + blobSlotID);

		// Block delete if there is a conflict
		if(conflictExists) 
		{
			Log("Nfxa: Cannot delete, there's a conflict");
			return 0;
		}

		blobClient.deletePlayerBlob(blobSlotID, new Callback<DeletePlayerBlobResult>() 
		{
			@Override
			public void onResult(@NonNull NetflixResult<DeletePlayerBlobResult> result)
			{
				Log("Nfxa: Received delete result = " + result);

				// Send state to game via inner-mind:
				int dsMapIndex = RunnerJNILib.jCreateDsMap(null, null, null);
				RunnerJNILib.DsMapAddString(dsMapIndex, "type", "Nfx_cloudDelete");

				// Get the error
				int errorCode = 0;
				Error error = result.getError();
				if(error != null)
					errorCode = error.getCode();

				// Get the data
				DeletePlayerBlobResult data = result.getData();
				
				// If there is data, check for conflict
				if(data != null)
				{
					Conflict conflict = data.getConflict();
					if(conflict!=null)
					{
						// Same -9900 substitution as in NfxaCloudRead.
						if(errorCode == 0)
							errorCode = -9900;
						
						// Create the conflict
						NetflixCreateConflictIfRequired(blobSlotID, conflict);			
					}
				}
				
				// Set the error code
				RunnerJNILib.DsMapAddDouble(dsMapIndex, "error", errorCode);
				
				// Add the message we created to the async queue
				RunnerJNILib.CreateAsynEventWithDSMap(dsMapIndex, NetflixIntegration.EVENT_OTHER_SOCIAL);
			}
		});
		return 1;
	}

	/// Conflict handling
	private boolean conflictExists = false;
	/**
	 * Holds at most one pending conflict. These fields are written only by
	 * NetflixCreateConflictIfRequired; NfxaCloudResolve clears the flag, the conflict and the slot
	 * id.
	 */
	private Conflict conflictCurrent;
	private String conflictSlotID;
	private String conflictLocalString;
	private String conflictRemoteString;
	/**
	 * Values of 0.5 and above keep the local copy and lower values keep the remote one, so 1 keeps
	 * local and 0 keeps remote. With no pending conflict it returns 1 without contacting the SDK
	 * or queuing any event.
	 */
	public double NfxaCloudResolve(double keepLocal)
	{
		if(!conflictExists)
		{
			Log("Nfxa: No conflict to resolve");
			return 1;
		}
		
		// Resolve the conflict
		Log("Nfxa: Resolving slot " + conflictSlotID + ", useLocal = " + String.valueOf(keepLocal));
		ConflictResolution conflictResolution = keepLocal >= 0.5? ConflictResolution.KEEP_LOCAL : ConflictResolution.KEEP_REMOTE;		
		// Resolves the slot recorded with the conflict, not one chosen by the caller. The outcome
		// arrives as "Nfx_cloudResolve".
		blobClient.resolveConflict(conflictSlotID, conflictResolution, new Callback<Unit>(){
			@Override	
			public void onResult(@NonNull NetflixResult<Unit> result)
			{
				Log("Nfxa: Received resolve result = " + result);

				// Send state to game via inner-mind:
				int dsMapIndex = RunnerJNILib.jCreateDsMap(null, null, null);
				RunnerJNILib.DsMapAddString(dsMapIndex, "type", "Nfx_cloudResolve");
				Error error = result.getError();
				if(error != null)
					RunnerJNILib.DsMapAddDouble(dsMapIndex, "error", error.getCode());
				else
					RunnerJNILib.DsMapAddDouble(dsMapIndex, "error", 0);
				RunnerJNILib.CreateAsynEventWithDSMap(dsMapIndex, NetflixIntegration.EVENT_OTHER_SOCIAL);
			}
		});
		
		// Reset state
		conflictExists = false;
		// State is cleared as soon as the request is issued, before the callback runs, so storage
		// calls are accepted again immediately whatever the resolve result.
		conflictCurrent = null;
		conflictSlotID = null;
		return 1;
	}

	
	/**
	 * Records only the first conflict: while one is pending, any later conflict, even for another
	 * slot, is logged and dropped. Both versions of the blob are decoded as UTF-8 so the game can
	 * fetch them through NfxaCloudConflictGetLocal and NfxaCloudConflictGetRemote.
	 */
	private void NetflixCreateConflictIfRequired(String blobSlotID, Conflict conflict)
	{
		// No conflict? Get outta here!
		if(conflict == null)
			return;
	
		// Already got a conflict? Display a warning!
		if(conflictExists)
		{
			Log("Nfxa: Warning! Cannot create conflict for slot " + blobSlotID + ", conflict already exists for slot " + conflictSlotID);
			return;
		}
	
		// Create and initialize a new conflict instance
		conflictExists = true;
		conflictCurrent = conflict;
		conflictSlotID = blobSlotID;
	
		conflictLocalString = new String(conflictCurrent.local.getBlob(), UTF_8);
		conflictRemoteString = new String(conflictCurrent.remote.getBlob(), UTF_8);
		
		Log("Nfxa: Conflict found");
		Log("Nfxa: conflictExists = " + conflictExists);
		Log("Nfxa: conflictCurrent = " + conflictCurrent);
		Log("Nfxa: conflictSlotID = " + blobSlotID);
		Log("Nfxa: conflictLocalString = " + conflictLocalString);
		Log("Nfxa: conflictRemoteString = " + conflictRemoteString);
	}
	
	/// Does a conflict exist?
	public double NfxaCloudConflictExists()
	{
		// Returned as a number for the runner: 1.0 while a conflict is pending, otherwise 0.
		if(conflictExists)
			return 1.0;

		return 0;
	}
	
	/// Get conflict data
	public String NfxaCloudConflictGetLocal()
	{
		// Holds the text from the most recently recorded conflict.
		return conflictLocalString;
	}
	public String NfxaCloudConflictGetRemote()
	{
		return conflictRemoteString;
	}

	////////////////////////////////////////////////////////////
	/// Telemetry
	////////////////////////////////////////////////////////////

	public void NfxaTelemetryNewGame()
	{
		Log("Nfxa: NfxaTelemetryNewGame()");
		// Each telemetry method forwards one event object with no callback, so nothing is reported
		// back to the game.
		telemetryClient.logEvent(new NewGameStart());
	}
	
	public void NfxaTelemetryCheckpoint(double checkpointSequence, String customCheckpointName,
										String checkpointSection, String checkpointDifficulty)
	{
		Log("Nfxa: NfxaTelemetryCheckpoint()");
		// The sequence is passed on as the double received, and the three strings go through
		// unchanged.
		telemetryClient.logEvent(new ProgressCheckpointComplete(checkpointSequence, 
			customCheckpointName, checkpointSection, checkpointDifficulty));
	}
	
	public void NfxaTelemetryGameComplete()
	{
		Log("Nfxa: NfxaTelemetryGameComplete()");
		telemetryClient.logEvent(new GameComplete());
	}

	public void NfxaTelemetryFTUEStart()
	{
		Log("Nfxa: NfxaTelemetryFTUEStart()");
		telemetryClient.logEvent(new FirstTimeUserExperienceStart());
	}
	public void NfxaTelemetryFTUEStep(double stepSequence, String customStepName, String stepSection)
	{
		Log("Nfxa: NfxaTelemetryFTUEStep()");
		// Same pass-through as the checkpoint event: the step sequence stays a double and the
		// strings are unchanged.
		telemetryClient.logEvent(new FirstTimeUserExperienceStepComplete(
			stepSequence, customStepName, stepSection));
	}
	public void NfxaTelemetryFTUEComplete()
	{
		Log("Nfxa: NfxaTelemetryFTUEComplete()");
		telemetryClient.logEvent(new FirstTimeUserExperienceComplete());
	}

	////////////////////////////////////////////////////////////
	/// Exceptions
	////////////////////////////////////////////////////////////

	private static String exceptionMessage;
	/**
	 * A static buffer shared by all instances. NfxaExceptionStart resets it,
	 * NfxaExceptionAddStackTrace appends in call order, and NfxaExceptionEnd sends and empties it.
	 */
	private static List<StackTraceElement> exceptionStackTraceList  = new ArrayList<StackTraceElement>();
	
	public void NfxaExceptionStart(String message)
	{
		exceptionMessage = message;
		exceptionStackTraceList.clear();
	}
	
	public void NfxaExceptionAddStackTrace(String function, double line)
	{
		// Class and file names are empty strings. Only the function name and the line, truncated
		// to int (42.0 gives 42), are kept.
		StackTraceElement element = new StackTraceElement("", function, "", (int) line);
		exceptionStackTraceList.add(element);
	}
	
	/**
	 * Sends the collected message and frames as one handled exception. If the crash client is
	 * missing, NfxaInit is called here with 0, which also turns verbose logging off.
	 */
	public void NfxaExceptionEnd()
	{
		// Init if needed
		if(crashReportingClient == null)
			NfxaInit(0);
				
		// Add the stack trace elements to the throwable
		Throwable throwable = new Throwable(exceptionMessage);		
		StackTraceElement[] stackTraceElements = new StackTraceElement[exceptionStackTraceList.size()];
		// toArray fills the presized array in list order, so the first frame added becomes the top
		// of the trace.
		throwable.setStackTrace(exceptionStackTraceList.toArray(stackTraceElements));
		
		crashReportingClient.logHandledException(throwable);
		// Cleared so the next report starts with no frames even if NfxaExceptionStart is skipped;
		// the message is kept.
		exceptionStackTraceList.clear();
	}

	/**
	 * Leaves a crash-report breadcrumb on resume, pause, stop and destroy. Before
	 * setCrashReportingClient is called, these callbacks do nothing.
	 */
	private class LifecycleObserver implements DefaultLifecycleObserver
	{
		private CrashReportingApi crashReportingClient = null;
		
		public LifecycleObserver()
		{
			Log.i("yoyo", "LifecycleObserver created");
		}
		
		public void setCrashReportingClient(CrashReportingApi client)
		{
			crashReportingClient = client;
		}
		
	    @Override
	    public void onDestroy(LifecycleOwner owner)
	    {
	        if(crashReportingClient != null)
	        {
		        crashReportingClient.leaveBreadcrumb("onDestroy()");
	        }
	    }

	    /**
	     * Create and start leave no breadcrumb.
	     */
	    @Override
	    public void onCreate(LifecycleOwner owner)
	    {
	    }

	    @Override
	    public void onStart(LifecycleOwner owner)
	    {
	    }

	    @Override
	    public void onResume(LifecycleOwner owner)
	    {
	        if(crashReportingClient != null)
	        {
		        crashReportingClient.leaveBreadcrumb("onResume()");
	        }
	    }

	    @Override
	    public void onPause(LifecycleOwner owner)
	    {
	        if(crashReportingClient != null)
	        {
		        crashReportingClient.leaveBreadcrumb("onPause()");
	        }
	    }

	    @Override
	    public void onStop(LifecycleOwner owner)
	    {
	        if(crashReportingClient != null)
	        {
		        crashReportingClient.leaveBreadcrumb("onStop()");
	        }
	    }
	}
	
	/**
	 * Memory callbacks that arrive before the client is set are written to the log but leave no
	 * breadcrumb.
	 */
	public class LowMemoryObserver implements ComponentCallbacks2
	{
		private CrashReportingApi crashReportingClient = null;
		
		public LowMemoryObserver()
		{
			Log.i("yoyo", "LowMemoryObserver created");
		}
		
		public void setCrashReportingClient(CrashReportingApi client)
		{
			crashReportingClient = client;
		}
		
	    @Override
	    public void onConfigurationChanged(Configuration newConfig)
	    {
	        // No-op.
	    }

	    @Override
	    public void onLowMemory()
	    {
			Log.i("yoyo", "onLowMemory");

	        if(crashReportingClient != null)
	            crashReportingClient.leaveBreadcrumb("onLowMemory");
	    }

	    @Override
	    public void onTrimMemory(int level)
	    {
			Log.i("yoyo", "onTrimMemory(" + level + ")");

	        if(crashReportingClient != null)
	        {
	            // Only these two trim levels leave a breadcrumb; every other level is only written
	            // to the log.
	            if(level == ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW)
	                crashReportingClient.leaveBreadcrumb("onTrimMemory(TRIM_MEMORY_RUNNING_LOW)");

	            if(level == ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL )
	                crashReportingClient.leaveBreadcrumb("onTrimMemory(TRIM_MEMORY_RUNNING_CRITICAL)");
	        }
	    }
	}
}
