/*
 * Tests the NetflixIntegration extension under Robolectric against an SDK whose settings are Java
 * system properties. Before each test, start() points the server folder at a new temporary folder,
 * signs in p1 "Ace", empties the async event queue, builds RunnerActivity and initialises the
 * extension. Tests then call the Nfxa methods and check three things: what each call returns, the
 * event maps that event() takes from RunnerJNILib in queue order, and the lines logged under
 * "yoyo" and NetflixGames.TAG.
 */
package com.netflix.NGP.SportsSports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentCallbacks2;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.Button;

import com.netflix.games.NetflixGames;
import com.yoyogames.runner.RunnerJNILib;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class NetflixIntegrationTest
{
	/**
	 * JUnit gives each test a new empty folder, so the stat totals and saves one test writes are
	 * never seen by the next.
	 */
	@Rule
	public TemporaryFolder server = new TemporaryFolder();

	private ActivityController<RunnerActivity> controller;
	private NetflixIntegration extension;

	@Before
	public void start()
	{
		// These settings are system properties, which outlive a test, so they are set again here
		// before anything reads them.
		System.setProperty("games.server", server.getRoot().getPath());
		signIn("p1", "Ace");
		System.setProperty("games.language", "en");
		while(RunnerJNILib.TakeAsyncEvent() != null);
		// The async queue is static, so the loop above empties what an earlier test left; setup()
		// then runs the activity through create, start and resume before the extension exists.
		controller = Robolectric.buildActivity(RunnerActivity.class).setup();
		extension = new NetflixIntegration();
		extension.Init();
		// A non-zero argument keeps the "Nfxa:" log lines on; the test with 0 shows the other
		// case.
		extension.NfxaInit(1);
	}

	/**
	 * An empty player id counts as no one signed in, which the error and empty-text tests rely on.
	 */
	private static void signIn(String player, String handle)
	{
		System.setProperty("games.player", player);
		System.setProperty("games.handle", handle);
	}

	/**
	 * Each call takes one event off the queue and drops its integer key; null means the queue is
	 * empty.
	 */
	private static Map<String, Object> event()
	{
		Map.Entry<Integer, Map<String, Object>> event = RunnerJNILib.TakeAsyncEvent();
		return event == null ? null : event.getValue();
	}

	/**
	 * Gives messages in log order since the test began or since the last ShadowLog.clear().
	 */
	private static List<String> log(String tag)
	{
		return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.toList());
	}

	/**
	 * Signs back in as p1 afterwards, so later calls in the test act for p1.
	 */
	private void submit(String player, String handle, double value)
	{
		signIn(player, handle);
		extension.NfxaSubmitScore("goals", value, 0);
		signIn("p1", "Ace");
	}

	/** Makes a conflict on the slot: another device has written "remote" there. */
	private void conflict(String slot) throws Exception
	{
		// Writing "remote" straight into p1's save stands for another device's write, so the
		// extension's write of "local" meets different stored text; the call still returns 1, and
		// the error comes only in the event.
		Path file = server.getRoot().toPath().resolve("saves/p1/" + slot);
		Files.createDirectories(file.getParent());
		Files.writeString(file, "remote");
		assertEquals(1.0, extension.NfxaCloudWrite(slot, "local"), 0);
		assertEquals(Map.of("type", "Nfx_cloudWrite", "error", -9900.0), event());
	}

	// What the runner and the system call

	@Test
	public void initReturnsOneAndZeroTurnsNfxaLinesOff()
	{
		// Clearing drops the lines of start()'s own NfxaInit(1), so only this call's lines are
		// checked.
		ShadowLog.clear();
		assertEquals(1.0, extension.NfxaInit(0), 0);
		assertTrue(log("yoyo").contains("Nfxa: Netflix SDK version 1.3.1+11.38d15864"));
		assertFalse(log("yoyo").contains("Nfxa: Initialization complete!"));
	}

	@Test
	public void showUIRequestsAccessAndPassesOnTheHandlersEvents()
	{
		// A player id no earlier test used, so access changes: the handler's three events are
		// queued before the request's result.
		signIn("newcomer", "New");
		extension.NfxaShowUI();
		assertEquals(Map.of("type", "Nfx_onNetflixUiVisible"), event());
		assertEquals(Map.of("type", "Nfx_onPlayerAccessChanged", "eventType", 0.0, "current", "newcomer"), event());
		assertEquals(Map.of("type", "Nfx_onNetflixUiHidden"), event());
		assertEquals(Map.of("type", "Nfx_onPlayerAccessRequest", "playerID", "newcomer"), event());
	}

	@Test
	public void menuShowsAndHidesTheAccessButtonThroughTheViewHandler()
	{
		ViewGroup content = controller.get().getWindow().getDecorView().findViewById(android.R.id.content);
		extension.NfxaShowMenu();
		// The button is not there yet; it appears only once the main looper runs the posted work.
		assertEquals(0, content.getChildCount());
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(content.getChildAt(0) instanceof Button);
		extension.NfxaHideMenu();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, content.getChildCount());
	}

	@Test
	public void profileGettersReadTheSignedInProfile()
	{
		assertEquals("p1", extension.NfxaGetPlayerID());
		assertEquals("en", extension.NfxaGetLocale());
		assertEquals("Ace", extension.NfxaGetGameHandle());
	}

	@Test
	public void submitScoreAddsWithoutAnEventAndGetAggregatedStatReportsTheTotal()
	{
		// Two plain submits of 4 and 3 queue nothing; the later query reports their total, 7, in
		// aggregateLo.
		extension.NfxaSubmitScore("goals", 4, 0);
		extension.NfxaSubmitScore("goals", 3, 0);
		assertNull(event());
		extension.NfxaGetAggregatedStat("goals");
		assertEquals(Map.of("type", "Nfx_getAggregatedStat", "error", 0.0, "statName", "goals",
			"aggregateLo", 7.0, "aggregateHi", 0.0), event());
	}

	@Test
	public void submitScoreNowReportsSubmittedAndAggregate()
	{
		extension.NfxaSubmitScore("goals", 40, 0);
		// The earlier 40 plus this 5 gives aggregateLo 45, while submittedLo holds just the 5.
		extension.NfxaSubmitScoreNow("goals", 5, 0);
		assertEquals(Map.of("type", "Nfx_submitScoreNow", "error", 0.0, "statName", "goals",
			"submittedLo", 5.0, "submittedHi", 0.0, "aggregateLo", 45.0, "aggregateHi", 0.0), event());
	}

	@Test
	public void leaderboardInfoReportsNameAndCount()
	{
		submit("p1", "Ace", 10);
		submit("p2", "Bo", 20);
		extension.NfxaLeaderboardGetInfo("goals");
		assertEquals(Map.of("type", "Nfx_leaderboardInfo", "error", 0.0, "name", "goals", "count", 2.0), event());
	}

	@Test
	public void currentPlayerEntryReportsPositionRankAndScore()
	{
		submit("p1", "Ace", 10);
		submit("p2", "Bo", 20);
		// p2's 20 is above p1's 10, so p1 is at position 2 and rank 2.
		extension.NfxaLeaderboardGetCurrentPlayerEntry("goals");
		assertEquals(Map.of("type", "Nfx_leaderboardCurrentPlayerEntry", "error", 0.0,
			"pos", 2.0, "rank", 2.0, "scoreLo", 10.0, "scoreHi", 0.0), event());
	}

	@Test
	public void entriesAroundCurrentPlayerIncludeThePlayer()
	{
		submit("p1", "Ace", 10);
		submit("p2", "Bo", 20);
		submit("p3", "Cy", 30);
		// The totals are 30, 20 and 10, so p1 is third; asking for one entry gives only p1's own,
		// with index 0.
		extension.NfxaLeaderboardGetEntriesAroundCurrentPlayer("goals", 1);
		assertEquals(Map.of("type", "Nfx_leaderboardEntriesAroundCurrentPlayer", "error", 0.0, "count", 1.0,
			"pos0", 3.0, "rank0", 3.0, "scoreLo0", 10.0, "scoreHi0", 0.0, "id0", "p1", "handle0", "Ace"), event());
	}

	@Test
	public void topEntriesAreNumberedFromZeroInOrder()
	{
		submit("p1", "Ace", 10);
		submit("p2", "Bo", 20);
		extension.NfxaLeaderboardGetTopEntries("goals", 2);
		Map<String, Object> page = event();
		assertEquals("Nfx_leaderboardTopEntries", page.get("type"));
		assertEquals(2.0, page.get("count"));
		// Entry keys carry the index from 0: p2 with 20 comes before p1 with 10.
		assertEquals(List.of("p2", "Bo", 20.0, "p1", "Ace", 10.0), List.of(page.get("id0"), page.get("handle0"),
			page.get("scoreLo0"), page.get("id1"), page.get("handle1"), page.get("scoreLo1")));
	}

	@Test
	public void cloudWriteThenReadReturnsTheText()
	{
		// Text with a non-ASCII letter must come back unchanged.
		assertEquals(1.0, extension.NfxaCloudWrite("slot", "héllo"), 0);
		assertEquals(Map.of("type", "Nfx_cloudWrite", "error", 0.0), event());
		assertEquals(1.0, extension.NfxaCloudRead("slot"), 0);
		assertEquals(Map.of("type", "Nfx_cloudRead", "string", "héllo", "error", 0.0), event());
	}

	@Test
	public void cloudDeleteRemovesTheSlot()
	{
		extension.NfxaCloudWrite("slot", "saved");
		event();
		assertEquals(1.0, extension.NfxaCloudDelete("slot"), 0);
		assertEquals(Map.of("type", "Nfx_cloudDelete", "error", 0.0), event());
		extension.NfxaCloudRead("slot");
		// Only the error is checked: a deleted slot reads as 404.
		assertEquals(404.0, event().get("error"));
	}

	@Test
	public void conflictKeepsBothTextsUntilResolvedKeepingLocal() throws Exception
	{
		conflict("slot");
		assertEquals(1.0, extension.NfxaCloudConflictExists(), 0);
		assertEquals("local", extension.NfxaCloudConflictGetLocal());
		assertEquals("remote", extension.NfxaCloudConflictGetRemote());
		// Passing 1 keeps the local text; the conflict is then gone and the slot reads "local".
		assertEquals(1.0, extension.NfxaCloudResolve(1), 0);
		assertEquals(Map.of("type", "Nfx_cloudResolve", "error", 0.0), event());
		assertEquals(0.0, extension.NfxaCloudConflictExists(), 0);
		assertEquals(1.0, extension.NfxaCloudRead("slot"), 0);
		assertEquals("local", event().get("string"));
	}

	@Test
	public void telemetryEventsReachTheSdkWithTheirFields()
	{
		extension.NfxaTelemetryNewGame();
		extension.NfxaTelemetryCheckpoint(2, "kickoff", "half", "easy");
		extension.NfxaTelemetryGameComplete();
		extension.NfxaTelemetryFTUEStart();
		extension.NfxaTelemetryFTUEStep(1, "controls", "tutorial");
		extension.NfxaTelemetryFTUEComplete();
		// Checkpoint and step sequences arrive as doubles, so 2 is logged as 2.0.
		assertEquals(List.of("telemetry: NewGameStart[]",
			"telemetry: ProgressCheckpointComplete[checkpointSequence=2.0, customCheckpointName=kickoff, checkpointSection=half, checkpointDifficulty=easy]",
			"telemetry: GameComplete[]",
			"telemetry: FirstTimeUserExperienceStart[]",
			"telemetry: FirstTimeUserExperienceStepComplete[stepSequence=1.0, customStepName=controls, stepSection=tutorial]",
			"telemetry: FirstTimeUserExperienceComplete[]"), log(NetflixGames.TAG));
	}

	@Test
	public void handledExceptionKeepsMessageAndFramesInCallOrder()
	{
		extension.NfxaExceptionStart("boom");
		extension.NfxaExceptionAddStackTrace("kick", 12);
		extension.NfxaExceptionAddStackTrace("step", 40);
		extension.NfxaExceptionEnd();
		// Frames are logged in the order they were added, under the message.
		assertEquals(List.of("handled exception: boom", "  at kick line 12", "  at step line 40"), log(NetflixGames.TAG));
	}

	@Test
	public void lifecycleLeavesBreadcrumbs()
	{
		// setup()'s create, start and first resume ran before the extension existed; none of them
		// is in the expected list, which holds one breadcrumb for each later callback.
		controller.pause().resume().pause().stop().destroy();
		assertEquals(List.of("breadcrumb: onPause()", "breadcrumb: onResume()", "breadcrumb: onPause()",
			"breadcrumb: onStop()", "breadcrumb: onDestroy()"), log(NetflixGames.TAG));
	}

	@Test
	public void lowMemoryLeavesBreadcrumbs()
	{
		controller.get().onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW);
		controller.get().onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL);
		controller.get().onLowMemory();
		// Only these two trim levels, together with onLowMemory, are expected to leave
		// breadcrumbs.
		assertEquals(List.of("breadcrumb: onTrimMemory(TRIM_MEMORY_RUNNING_LOW)",
			"breadcrumb: onTrimMemory(TRIM_MEMORY_RUNNING_CRITICAL)", "breadcrumb: onLowMemory"), log(NetflixGames.TAG));
	}

	// The rules those calls rest on

	@Test
	public void pendingConflictRefusesStorageCallsWithoutARequest() throws Exception
	{
		conflict("slot");
		// While a conflict is pending, each storage call returns 0, even on another slot, and none
		// queues an event.
		assertEquals(0.0, extension.NfxaCloudRead("other"), 0);
		assertEquals(0.0, extension.NfxaCloudWrite("other", "text"), 0);
		assertEquals(0.0, extension.NfxaCloudDelete("other"), 0);
		assertNull(event());
	}

	@Test
	public void resolvingZeroKeepsTheRemoteCopy() throws Exception
	{
		conflict("slot");
		// Passing 0 keeps the remote text; the resolve event is skipped.
		extension.NfxaCloudResolve(0);
		event();
		extension.NfxaCloudRead("slot");
		assertEquals("remote", event().get("string"));
	}

	@Test
	public void resolveWithoutConflictReturnsOneAndQueuesNothing()
	{
		// With nothing to resolve, the call still returns 1, but no event follows.
		assertEquals(1.0, extension.NfxaCloudResolve(1), 0);
		assertNull(event());
	}

	@Test
	public void errorsCarryTheSdkCode()
	{
		extension.NfxaGetAggregatedStat("unknown");
		assertEquals(Map.of("type", "Nfx_getAggregatedStat", "error", 404.0), event());
		extension.NfxaLeaderboardGetTopEntries("unknown", 5);
		assertEquals(Map.of("type", "Nfx_leaderboardTopEntries", "error", 404.0), event());
		// With no one signed in, the score call fails with 401. NfxaShowUI then grants no access,
		// so the two skipped events are the UI shown and hidden. The request event carries no
		// playerID key.
		signIn("", "");
		extension.NfxaSubmitScoreNow("goals", 1, 0);
		assertEquals(Map.of("type", "Nfx_submitScoreNow", "error", 401.0), event());
		extension.NfxaShowUI();
		event();
		event();
		assertEquals(Map.of("type", "Nfx_onPlayerAccessRequest"), event());
	}

	@Test
	public void profileGettersGiveEmptyTextWithNoOneSignedInOrBeforeInit() throws Exception
	{
		signIn("", "");
		assertEquals("", extension.NfxaGetPlayerID());
		assertEquals("", extension.NfxaGetLocale());
		assertEquals("", extension.NfxaGetGameHandle());
		// As in a new process, where NfxaInit has not fetched the profiles client yet.
		Field profilesClient = NetflixIntegration.class.getDeclaredField("profilesClient");
		profilesClient.setAccessible(true);
		// The field is static, since it is set with a null target; clearing it makes a new
		// extension act as if NfxaInit had not run in this process.
		profilesClient.set(null, null);
		signIn("p1", "Ace");
		// Empty text even though p1 is signed in again.
		assertEquals("", new NetflixIntegration().NfxaGetGameHandle());
	}

	@Test
	public void numbersFromTheRunnerAreTruncatedToInt()
	{
		submit("p1", "Ace", 3.9);
		submit("p2", "Bo", 4.9);
		// Scores 3.9 and 4.9 become 3 and 4, and 1.9 asks for one entry, so the page holds only
		// p2's 4.
		extension.NfxaLeaderboardGetTopEntries("goals", 1.9);
		Map<String, Object> page = event();
		assertEquals(1.0, page.get("count"));
		assertEquals(4.0, page.get("scoreLo0"));
		extension.NfxaExceptionStart("boom");
		extension.NfxaExceptionAddStackTrace("kick", 12.9);
		extension.NfxaExceptionEnd();
		assertTrue(log(NetflixGames.TAG).contains("  at kick line 12"));
	}

	@Test
	public void emptyLeaderboardPageHasCountZeroAndNoEntryKeys()
	{
		submit("p1", "Ace", 10);
		extension.NfxaLeaderboardGetTopEntries("goals", 0);
		// An empty page still has the "count" key, with 0, but no entry keys.
		assertEquals(Map.of("type", "Nfx_leaderboardTopEntries", "error", 0.0, "count", 0.0), event());
	}

	@Test
	public void otherTrimLevelsAreOnlyLogged()
	{
		// 20 is neither of the two levels that leave breadcrumbs, so the call is only written to
		// the "yoyo" log.
		controller.get().onTrimMemory(20);
		assertTrue(log("yoyo").contains("onTrimMemory(20)"));
		assertEquals(List.of(), log(NetflixGames.TAG));
	}

	@Test
	public void exceptionEndEmptiesTheFrames()
	{
		extension.NfxaExceptionStart("first");
		extension.NfxaExceptionAddStackTrace("kick", 12);
		extension.NfxaExceptionEnd();
		ShadowLog.clear();
		// A second end right after the first logs only the message, because the first end emptied
		// the frames; the clear above leaves only this end's lines.
		extension.NfxaExceptionEnd();
		assertEquals(List.of("handled exception: first"), log(NetflixGames.TAG));
	}
}
