/*
 * Application class that seeds a shared Random and builds one AppState with every flag cleared. In
 * onCreate it finds the current process name through Application.getProcessName on Android 9 and
 * later; earlier versions use a reflective call to ActivityThread.currentProcessName and then the
 * matching entry in ActivityManager's running processes. Unless that name contains a fixed
 * substring, it loads the start-page column count and runs a BackgroundTask with the AppState on a
 * new thread. CrosswordPage refuses to start its splash helper under any other Application class.
 */
package com.solmevel.crossword_it;

import android.app.Application;
import android.os.Build;

import androidx.annotation.Nullable;
import androidx.emoji2.text.BackgroundTask;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import settings.PageSettings;
import startup.AppState;

public class GlobalApp extends Application {
	/**
	 * The seed is the current time in milliseconds modulo 100000, so it lies between 0 and 99999.
	 */
	public static final Random random = new Random(System.currentTimeMillis() % 100_000);


	public final AppState appState;

	public GlobalApp() {
		appState = new AppState();

		appState.ready = false;
		appState.finished = false;
		appState.listener = null;
		appState.counter = 0;

		appState.started = false;
		appState.completed = false;
		appState.error = null;
	}



	@Override
	public final void onCreate() {
		super.onCreate();

		@Nullable final java.lang.String procName;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
			procName = Application.getProcessName();
		} else {
			String reflectionName = null;
			try {
				final Class<?> activityThread = Class.forName(
					"android.app.ActivityThread", false, GlobalApp.class.getClassLoader());
				@Nullable final Method getProcessName = activityThread
					.getDeclaredMethod("currentProcessName", (Class<?>[]) null);
				getProcessName.setAccessible(true);
				@Nullable final Object value = getProcessName.invoke(null);
				if (value instanceof java.lang.String) {
					reflectionName = (String) value;
				}
			} catch (Throwable ignored) {
				// ignore
			}
			if (reflectionName != null) {
				procName = reflectionName;
			} else {
				final int pid = android.os.Process.myPid();
				@Nullable final android.app.ActivityManager manager =
					(android.app.ActivityManager)getSystemService(ACTIVITY_SERVICE);
				if (manager != null) {
					final List<android.app.ActivityManager.RunningAppProcessInfo>
						processes = manager.getRunningAppProcesses();
					@Nullable String mightBeProcName = null;
					if (processes != null && !processes.isEmpty()) {
						// one of the procs is visibly the current process
						for (final android.app.ActivityManager.RunningAppProcessInfo p : processes) {
							if (p.pid == pid) {
								mightBeProcName = p.processName;
								break;
							}
						}
					}
					procName = mightBeProcName;
				} else {
					procName = null;
				}
			}
		}

		// A process whose name cannot be found is treated like the main process and still starts
		// loading.
		if (procName == null || !procName.toLowerCase(Locale.ENGLISH).contains("metrica")) {
			PageSettings.columnCount = getResources().getInteger(R.integer.start_page_cols);

			// The flags are cleared again right before the loader thread is handed the state.
			appState.started = false;
			appState.completed = false;
			appState.error = null;

			final BackgroundTask loader = new BackgroundTask(appState, this, appState, 3);
			new Thread(loader).start();
		}
	}
}
