// Stand-in for the Google Maps v1 library (com.google.android.maps, not served by any registry):
// a latitude/longitude pair in microdegrees.
package com.google.android.maps;

public class GeoPoint
{
	private final int m_nLatitudeE6;
	private final int m_nLongitudeE6;

	public GeoPoint(int latitudeE6, int longitudeE6)
	{
		m_nLatitudeE6 = latitudeE6;
		m_nLongitudeE6 = longitudeE6;
	}

	public int getLatitudeE6()
	{
		return m_nLatitudeE6;
	}

	public int getLongitudeE6()
	{
		return m_nLongitudeE6;
	}
}
