// Stand-in for the Google Maps v1 library (com.google.android.maps, not served by any registry):
// turns GeoPoints into screen pixels of a MapView and back.
package com.google.android.maps;

import android.graphics.Point;

public interface Projection
{
	Point toPixels(GeoPoint in, Point out);

	GeoPoint fromPixels(int x, int y);
}
