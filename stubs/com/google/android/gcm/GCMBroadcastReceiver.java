// Stand-in for the GCM client library (com.google.android.gcm, gcm.jar, not served by any
// registry): hands each push or registration intent it receives to the app's GCM service, whose
// class the app's subclass names.
package com.google.android.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class GCMBroadcastReceiver extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent)
	{
		Intent service = new Intent(intent);
		service.setClassName(context, getGCMIntentServiceClassName(context));
		// Starts the service directly, without the wake lock the GCM library takes first.
		context.startService(service);
	}

	/** Full class name of the GCMBaseIntentService subclass that handles the intents. */
	protected abstract String getGCMIntentServiceClassName(Context context);
}
