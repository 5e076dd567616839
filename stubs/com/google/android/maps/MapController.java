// Stand-in for the Google Maps v1 library (com.google.android.maps, not served by any registry):
// moves the centre and sets the zoom of its MapView (no animation).
package com.google.android.maps;

public class MapController
{
	private final MapView m_mapView;

	MapController(MapView mapView)
	{
		m_mapView = mapView;
	}

	public void setZoom(int zoomLevel)
	{
		m_mapView.m_nZoom = Math.max(MapView.MIN_ZOOM, Math.min(MapView.MAX_ZOOM, zoomLevel));
		m_mapView.invalidate();
	}

	public void animateTo(GeoPoint point)
	{
		// Jumps to the point at once; the Maps library animates the pan.
		m_mapView.m_center = point;
		m_mapView.invalidate();
	}
}
