/*
 * Counts started activities through the application-wide lifecycle callbacks, so isForeground is
 * true while at least one is started. onCreate must run after Resource.globalContext is set;
 * before that it registers nothing. Every other callback is ignored.
 */
package com.lantevik.LogiQ;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

/**
 * Tells whether one of the app's activities is started (the app is in the foreground). onCreate
 * registers it with the application of Resource.globalContext.
 */
class LifeCycleChecker implements Application.ActivityLifecycleCallbacks {
	boolean isForeground = false;
	private int m_nStarted = 0;

	void onCreate() {
		if (Resource.globalContext == null)
			return;
		Context app = Resource.globalContext.getApplicationContext();
		if (app instanceof Application)
			((Application) app).registerActivityLifecycleCallbacks(this);
	}

	@Override
	public void onActivityStarted(Activity activity) {
		// Switching activities keeps the count above zero: the new one starts (2) before the old
		// one stops (1).
		m_nStarted++;
		isForeground = true;
	}

	@Override
	public void onActivityStopped(Activity activity) {
		// The guard stops the count going negative when an activity that started before
		// registration stops.
		if (m_nStarted > 0)
			m_nStarted--;
		isForeground = m_nStarted > 0;
	}

	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}
	@Override
	public void onActivityResumed(Activity activity) {}
	@Override
	public void onActivityPaused(Activity activity) {}
	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}
	@Override
	public void onActivityDestroyed(Activity activity) {}
}
