// Stand-in for the GCM client library (com.google.android.gcm, gcm.jar, not served by any
// registry): an IntentService that turns a push into onMessage and a registration answer into
// onRegistered, onUnregistered or onError.
package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

public abstract class GCMBaseIntentService extends IntentService
{
	static final String ACTION_MESSAGE = "com.google.android.c2dm.intent.RECEIVE";
	static final String ACTION_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";

	/**
	 * The sender ids are dropped here; the GCM library keeps them for registration.
	 */
	protected GCMBaseIntentService(String... senderIds)
	{
		super("GCMIntentService");
	}

	protected abstract void onMessage(Context context, Intent intent);

	protected abstract void onRegistered(Context context, String registrationId);

	protected abstract void onUnregistered(Context context, String registrationId);

	protected abstract void onError(Context context, String errorId);

	@Override
	protected final void onHandleIntent(Intent intent)
	{
		if( intent == null )
			return;
		Context context = getApplicationContext();
		String action = intent.getAction();
		if( ACTION_MESSAGE.equals(action) )
		{
			onMessage(context, intent);
		}
		else if( ACTION_REGISTRATION.equals(action) )
		{
			String regId = intent.getStringExtra("registration_id");
			String unregistered = intent.getStringExtra("unregistered");
			String error = intent.getStringExtra("error");
			if( regId != null )
				onRegistered(context, regId);
			else if( unregistered != null )
				onUnregistered(context, unregistered);
			else if( error != null )
				onError(context, error);
		}
	}
}
