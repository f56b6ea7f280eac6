/*
 * Stand-in for the game runner's native bridge: maps made for the game and the queue of async
 * events that the game takes them from. The runner itself (an engine) is not rebuilt here.
 */
package com.yoyogames.runner;

import java.util.AbstractMap.SimpleEntry;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;

public class RunnerJNILib
{
	private static final List<Map<String, Object>> maps = new ArrayList<>();
	private static final Queue<Map.Entry<Integer, Map<String, Object>>> asyncEvents = new ArrayDeque<>();

	/** Makes an empty map and returns its index; the extension passes no initial keys or values. */
	public static synchronized int jCreateDsMap(String[] keys, String[] values, double[] numbers)
	{
		maps.add(new LinkedHashMap<>());
		return maps.size() - 1;
	}

	public static synchronized void DsMapAddString(int index, String key, String value)
	{
		maps.get(index).put(key, value);
	}

	public static synchronized void DsMapAddDouble(int index, String key, double value)
	{
		maps.get(index).put(key, value);
	}

	public static synchronized void CreateAsynEventWithDSMap(int index, int eventCode)
	{
		asyncEvents.add(new SimpleEntry<>(eventCode, maps.get(index)));
	}

	/** The game's side: the oldest queued event (its code and map), or null when none is queued. */
	public static synchronized Map.Entry<Integer, Map<String, Object>> TakeAsyncEvent()
	{
		return asyncEvents.poll();
	}
}
