// Stand-in for the T map API (com.skt.Tmap, vendor jar, not served by any registry). The T map
// app and its key server are not reachable here: key authentication reports failure, there is no
// download address and no route can be started.
package com.skt.Tmap;

import android.content.Context;

import java.util.ArrayList;

public class TMapTapi
{
	public interface OnAuthenticationListenerCallback
	{
		void SKTMapApikeySucceed();

		void SKTMapApikeyFailed(String errorMessage);
	}

	private OnAuthenticationListenerCallback m_listener = null;

	public TMapTapi(Context context)
	{
	}

	public void setOnAuthenticationListener(OnAuthenticationListenerCallback listener)
	{
		m_listener = listener;
	}

	public void setSKTMapAuthentication(String apiKey)
	{
		if( m_listener != null )
			m_listener.SKTMapApikeyFailed("T map 인증 서버에 연결할 수 없습니다.");
	}

	/** Download addresses of the T map app; null, none is known here. */
	public ArrayList<String> getTMapDownUrl()
	{
		return null;
	}

	/** Starts T map with a route to the goal; false, as T map is not available here. */
	public boolean invokeRoute(String goalName, float longitude, float latitude)
	{
		return false;
	}
}
