// Stand-in for the Google Maps v1 library (com.google.android.maps, not served by any registry):
// one marker of an ItemizedOverlay: its point and optional own marker drawable (the title and
// snippet are not shown here).
package com.google.android.maps;

import android.graphics.drawable.Drawable;

public class OverlayItem
{
	private final GeoPoint m_point;
	Drawable m_marker = null;

	public OverlayItem(GeoPoint point, String title, String snippet)
	{
		// Title and snippet are dropped; the library's OverlayItem keeps both.
		m_point = point;
	}

	public GeoPoint getPoint()
	{
		return m_point;
	}

	public void setMarker(Drawable marker)
	{
		m_marker = marker;
	}
}
