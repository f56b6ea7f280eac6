/*
 * The start: does the game runner's part under Robolectric. Run it with
 *   mvn -q test -Dtest=GameRunner -Dcalls=FILE
 * It builds and starts RunnerActivity, creates the extension, then for each line of FILE calls
 * the public method that the first word names, on the extension or else on the activity, with
 * the rest of the line as its arguments, split on spaces, the last one taking the rest of the
 * line. It prints each call and what it returned, lets the main looper run and prints each
 * queued async event. At the end it pauses, stops and destroys the activity.
 */
package com.netflix.NGP.SportsSports;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.yoyogames.runner.RunnerJNILib;

import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class GameRunner
{
	@Test
	public void run() throws Exception
	{
		ShadowLog.stream = System.out;
		ActivityController<RunnerActivity> controller = Robolectric.buildActivity(RunnerActivity.class).setup();
		NetflixIntegration extension = new NetflixIntegration();
		for(String line : Files.readAllLines(Path.of(System.getProperty("calls"))))
		{
			line = line.trim();
			if(line.isEmpty() || line.startsWith("#"))
				continue;
			String[] words = line.split(" ", 2);
			Object target = extension;
			Method method = find(NetflixIntegration.class, words[0]);
			if(method == null)
			{
				target = controller.get();
				method = find(RunnerActivity.class, words[0]);
			}
			Class<?>[] types = method.getParameterTypes();
			String[] texts = types.length == 0 ? new String[0] : words[1].split(" ", types.length);
			Object[] arguments = new Object[types.length];
			for(int i = 0; i < types.length; ++i)
				arguments[i] = types[i] == double.class ? (Object) Double.parseDouble(texts[i])
					: types[i] == int.class ? (Object) Integer.parseInt(texts[i]) : texts[i];
			System.out.println("> " + line);
			Object returned = method.invoke(target, arguments);
			if(method.getReturnType() != void.class)
				System.out.println("  returned " + returned);
			shadowOf(Looper.getMainLooper()).idle();
			for(Map.Entry<Integer, Map<String, Object>> event; (event = RunnerJNILib.TakeAsyncEvent()) != null; )
				System.out.println("  async " + event.getKey() + " " + event.getValue());
		}
		controller.pause().stop().destroy();
	}

	private static Method find(Class<?> type, String name)
	{
		return Arrays.stream(type.getMethods()).filter(method -> method.getName().equals(name)).findFirst().orElse(null);
	}
}
