// Stand-in for the Rousen navigation SDK (com.rousen.service, vendor jar, not served by any
// registry): the link to the Rousen app's service. The app is not installed here, so the link is
// never connected: messages are dropped and none arrive.
package com.rousen.service;

import android.content.Context;

public abstract class RousenServiceConnect
{
	public RousenServiceConnect(Context context)
	{
	}

	/** Called for each message from the Rousen app (never, while not connected). */
	public abstract void ReciveMessage(int what, int arg1, Object obj);

	public void SendMessage(int what, Object obj)
	{
	}

	public void close()
	{
	}
}
