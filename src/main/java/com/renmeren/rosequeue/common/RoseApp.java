/*
 * Keeps a process-wide static handle to the running application and a shared current play id that
 * any class can read or replace, with no locking around either.
 */
package com.renmeren.rosequeue.common;

import android.content.Context;

import androidx.multidex.MultiDexApplication;

public class RoseApp extends MultiDexApplication {

	private static RoseApp roseApp;
	
	private static String currentPlayId = "";

	@Override
	public void onCreate() {
		super.onCreate();
		roseApp = this;
	}

	/**
	 * Valid only after onCreate has stored the instance; an earlier call dereferences a null field
	 * and throws.
	 */
	public static Context getContext() {

		return roseApp.getBaseContext();
	}

	public static String getCurrentPlayId() {
		return currentPlayId;
	}
	public static void setCurrentPlayId(String state) {
		currentPlayId = state;
	}
}
