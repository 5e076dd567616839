// Stand-in for the Google Maps v1 library (com.google.android.maps, not served by any registry):
// keeps its overlays, a controller (centre, zoom) and a plain Web-Mercator projection around the
// centre, draws its overlays and hands taps to them; draws no map tiles.
package com.google.android.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class MapView extends ViewGroup
{
	static final int MIN_ZOOM = 1;
	static final int MAX_ZOOM = 21;
	private static final double TILE_SIZE = 256;

	private final List<Overlay> m_overlays = new ArrayList<Overlay>();
	private final MapController m_controller = new MapController(this);
	GeoPoint m_center = new GeoPoint(0, 0);
	int m_nZoom = MIN_ZOOM;

	private final Projection m_projection = new Projection()
	{
		@Override
		public Point toPixels(GeoPoint in, Point out)
		{
			if( out == null )
				out = new Point();
			out.x = (int) Math.round(getWidth() / 2.0 + worldX(in) - worldX(m_center));
			out.y = (int) Math.round(getHeight() / 2.0 + worldY(in) - worldY(m_center));
			return out;
		}

		@Override
		public GeoPoint fromPixels(int x, int y)
		{
			double size = worldSize();
			double wx = worldX(m_center) + x - getWidth() / 2.0;
			double wy = worldY(m_center) + y - getHeight() / 2.0;
			double lon = wx / size * 360.0 - 180.0;
			double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * wy / size))));
			return new GeoPoint((int) Math.round(lat * 1E6), (int) Math.round(lon * 1E6));
		}
	};

	public MapView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public MapView(Context context, String apiKey)
	{
		// The API key is ignored; the Maps library uses it to load map tiles.
		super(context);
	}

	public MapController getController()
	{
		return m_controller;
	}

	public List<Overlay> getOverlays()
	{
		return m_overlays;
	}

	public Projection getProjection()
	{
		return m_projection;
	}

	private double worldSize()
	{
		return TILE_SIZE * (1 << m_nZoom);
	}

	private double worldX(GeoPoint p)
	{
		return (p.getLongitudeE6() / 1E6 / 360.0 + 0.5) * worldSize();
	}

	private double worldY(GeoPoint p)
	{
		double sinLat = Math.sin(Math.toRadians(p.getLatitudeE6() / 1E6));
		return (0.5 - Math.log((1 + sinLat) / (1 - sinLat)) / (4 * Math.PI)) * worldSize();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		measureChildren(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b)
	{
		// Every child is placed at the top left; the Maps library places children at the point in
		// their MapView.LayoutParams.
		for( int i = 0; i < getChildCount(); i++ )
		{
			View child = getChildAt(i);
			child.layout(0, 0, child.getMeasuredWidth(), child.getMeasuredHeight());
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas)
	{
		List<Overlay> overlays = new ArrayList<Overlay>(m_overlays);
		for( Overlay overlay : overlays )
			overlay.draw(canvas, this, true);
		for( Overlay overlay : overlays )
			overlay.draw(canvas, this, false);
		super.dispatchDraw(canvas);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		boolean bHandled = super.onTouchEvent(event);
		// Only a lifted finger is turned into a tap; unlike the Maps library, a drag does not pan
		// the map.
		if( event.getActionMasked() == MotionEvent.ACTION_UP )
		{
			GeoPoint p = m_projection.fromPixels((int) event.getX(), (int) event.getY());
			List<Overlay> overlays = new ArrayList<Overlay>(m_overlays);
			// The overlay drawn last is on top, so it is asked first.
			for( int i = overlays.size() - 1; i >= 0; i-- )
			{
				if( overlays.get(i).onTap(p, this) )
					return true;
			}
		}
		return bHandled;
	}
}
