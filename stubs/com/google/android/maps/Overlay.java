// Stand-in for the Google Maps v1 library (com.google.android.maps, not served by any registry):
// something MapView draws over the (absent) map, and which may take taps.
package com.google.android.maps;

import android.graphics.Canvas;

public abstract class Overlay
{
	/** MapView calls this twice a frame, first with shadow true, then false. */
	public void draw(Canvas canvas, MapView mapView, boolean shadow)
	{
	}

	/** A tap on the map at p; true when this overlay took it. */
	public boolean onTap(GeoPoint p, MapView mapView)
	{
		return false;
	}
}
