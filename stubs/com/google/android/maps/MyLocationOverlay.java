// Stand-in for the Google Maps v1 library (com.google.android.maps, not served by any registry):
// follows the device location (LocationManager) and the compass (orientation sensor) while they are
// enabled, draws a dot at the location and calls drawCompass once a bearing is known.
package com.google.android.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

public class MyLocationOverlay extends Overlay implements LocationListener, SensorEventListener
{
	private final Context m_context;
	private final MapView m_mapView;
	private GeoPoint m_myLocation = null;
	private boolean m_bCompassEnabled = false;
	private float m_fBearing = Float.NaN;
	private final Paint m_paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public MyLocationOverlay(Context context, MapView mapView)
	{
		m_context = context;
		m_mapView = mapView;
	}

	public boolean enableMyLocation()
	{
		LocationManager lm = (LocationManager) m_context.getSystemService(Context.LOCATION_SERVICE);
		if( lm == null )
			return false;
		boolean bEnabled = false;
		try {
			for( String provider : lm.getProviders(true) )
			{
				Location last = lm.getLastKnownLocation(provider);
				if( last != null && m_myLocation == null )
					onLocationChanged(last);
				lm.requestLocationUpdates(provider, 1000, 0, this, Looper.getMainLooper());
				bEnabled = true;
			}
		} catch (SecurityException e) {
			return false;
		}
		return bEnabled;
	}

	public boolean enableCompass()
	{
		SensorManager sm = (SensorManager) m_context.getSystemService(Context.SENSOR_SERVICE);
		if( sm == null )
			return false;
		Sensor sensor = sm.getDefaultSensor(Sensor.TYPE_ORIENTATION);
		if( sensor == null )
			return false;
		m_bCompassEnabled = sm.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);
		return m_bCompassEnabled;
	}

	public void disableMyLocation()
	{
		LocationManager lm = (LocationManager) m_context.getSystemService(Context.LOCATION_SERVICE);
		if( lm != null )
			lm.removeUpdates(this);
	}

	public void disableCompass()
	{
		SensorManager sm = (SensorManager) m_context.getSystemService(Context.SENSOR_SERVICE);
		if( sm != null )
			sm.unregisterListener(this);
		m_bCompassEnabled = false;
	}

	public GeoPoint getMyLocation()
	{
		return m_myLocation;
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow)
	{
		if( shadow )
			return;
		if( m_myLocation != null )
		{
			// Draws a plain 8 px dot; the Maps library also draws an accuracy circle around the
			// location.
			Point pt = mapView.getProjection().toPixels(m_myLocation, null);
			m_paint.setColor(Color.BLUE);
			canvas.drawCircle(pt.x, pt.y, 8, m_paint);
		}
		if( m_bCompassEnabled && !Float.isNaN(m_fBearing) )
			drawCompass(canvas, m_fBearing);
	}

	/** Draws a needle pointing north, turned by the bearing, in the top left corner. */
	protected void drawCompass(Canvas canvas, float bearing)
	{
		canvas.save();
		canvas.translate(40, 40);
		canvas.rotate(-bearing);
		m_paint.setColor(Color.RED);
		m_paint.setStrokeWidth(4);
		canvas.drawLine(0, 0, 0, -30, m_paint);
		canvas.restore();
	}

	@Override
	public void onLocationChanged(Location location)
	{
		m_myLocation = new GeoPoint((int) (location.getLatitude() * 1E6), (int) (location.getLongitude() * 1E6));
		m_mapView.postInvalidate();
	}

	@Override
	public void onSensorChanged(SensorEvent event)
	{
		m_fBearing = event.values[0];
		m_mapView.postInvalidate();
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy)
	{
	}
}
