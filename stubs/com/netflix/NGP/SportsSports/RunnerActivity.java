/*
 * Stand-in for the game runner's activity, which lives in the game's package. It keeps the
 * current activity and the view handler, and tells added DefaultLifecycleObservers of its
 * lifecycle through a small Lifecycle of its own. The lifecycle methods are public so that the
 * start (GameRunner) can call them as the system does.
 */
package com.netflix.NGP.SportsSports;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public class RunnerActivity extends Activity implements LifecycleOwner
{
	public static RunnerActivity CurrentActivity;
	public static Handler ViewHandler;

	private final List<LifecycleObserver> observers = new ArrayList<>();
	private Lifecycle.State state = Lifecycle.State.INITIALIZED;
	private final Lifecycle lifecycle = new Lifecycle()
	{
		@Override
		public void addObserver(@NonNull LifecycleObserver observer)
		{
			observers.add(observer);
		}

		@Override
		public void removeObserver(@NonNull LifecycleObserver observer)
		{
			observers.remove(observer);
		}

		@NonNull
		@Override
		public State getCurrentState()
		{
			return state;
		}
	};

	@NonNull
	@Override
	public Lifecycle getLifecycle()
	{
		return lifecycle;
	}

	private void tell(Lifecycle.State newState, Consumer<DefaultLifecycleObserver> call)
	{
		state = newState;
		for(LifecycleObserver observer : new ArrayList<>(observers))
			if(observer instanceof DefaultLifecycleObserver)
				call.accept((DefaultLifecycleObserver) observer);
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		CurrentActivity = this;
		ViewHandler = new Handler(getMainLooper());
		tell(Lifecycle.State.CREATED, observer -> observer.onCreate(this));
	}

	@Override
	public void onStart()
	{
		super.onStart();
		tell(Lifecycle.State.STARTED, observer -> observer.onStart(this));
	}

	@Override
	public void onResume()
	{
		super.onResume();
		tell(Lifecycle.State.RESUMED, observer -> observer.onResume(this));
	}

	@Override
	public void onPause()
	{
		super.onPause();
		tell(Lifecycle.State.STARTED, observer -> observer.onPause(this));
	}

	@Override
	public void onStop()
	{
		super.onStop();
		tell(Lifecycle.State.CREATED, observer -> observer.onStop(this));
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		tell(Lifecycle.State.DESTROYED, observer -> observer.onDestroy(this));
	}
}
