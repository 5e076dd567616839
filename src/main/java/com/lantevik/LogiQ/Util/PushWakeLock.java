/*
 * Only one lock is kept, in a static field. Acquiring while one is stored does nothing. Release
 * frees the lock only if it is still held, then clears the field, so the next acquire builds a
 * fresh lock.
 */
package com.lantevik.LogiQ.Util;

import android.content.Context;
import android.os.PowerManager;

/**
 * Wakes the screen while a push message is shown; released when its dialog closes.
 */
public class PushWakeLock {
	private static PowerManager.WakeLock sCpuWakeLock;

	public static void acquireCpuWakeLock(Context context) {
		if (sCpuWakeLock != null)
			return;
		PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		sCpuWakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK
				| PowerManager.ACQUIRE_CAUSES_WAKEUP
				| PowerManager.ON_AFTER_RELEASE, "LogiQ:PushWakeLock");
		sCpuWakeLock.acquire();
	}

	public static void releaseCpuLock() {
		if (sCpuWakeLock != null) {
			if (sCpuWakeLock.isHeld())
				sCpuWakeLock.release();
			sCpuWakeLock = null;
		}
	}
}
