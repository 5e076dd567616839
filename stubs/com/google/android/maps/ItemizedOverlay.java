// Stand-in for the Google Maps v1 library (com.google.android.maps, not served by any registry):
// an overlay of markers; the subclass keeps the items, populate() reads them through
// createItem/size, draw() puts each marker at its point and a tap on a marker calls onTap(index).
package com.google.android.maps;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

public abstract class ItemizedOverlay<Item extends OverlayItem> extends Overlay
{
	private final Drawable m_defaultMarker;
	private List<Item> m_items = new ArrayList<Item>();

	public ItemizedOverlay(Drawable defaultMarker)
	{
		m_defaultMarker = defaultMarker;
	}

	protected abstract Item createItem(int i);

	public abstract int size();

	protected final void populate()
	{
		List<Item> items = new ArrayList<Item>();
		int nSize = size();
		for( int i = 0; i < nSize; i++ )
			items.add(createItem(i));
		m_items = items;
	}

	public final Item getItem(int position)
	{
		return m_items.get(position);
	}

	/** Bounds the drawable so that the middle of its bottom edge sits on the point. */
	protected static Drawable boundCenterBottom(Drawable balloon)
	{
		int w = balloon.getIntrinsicWidth();
		int h = balloon.getIntrinsicHeight();
		balloon.setBounds(-w / 2, -h, w - w / 2, 0);
		return balloon;
	}

	/** No marker is drawn as focused here, so there is nothing to reset. */
	protected void setLastFocusedIndex(int i)
	{
	}

	protected boolean onTap(int index)
	{
		return false;
	}

	private Drawable markerOf(Item item)
	{
		return item.m_marker != null ? item.m_marker : m_defaultMarker;
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow)
	{
		// The shadow pass draws nothing here; the Maps library draws each marker's shadow during
		// it.
		if( shadow )
			return;
		Point pt = new Point();
		for( Item item : m_items )
		{
			Drawable marker = markerOf(item);
			if( marker == null )
				continue;
			mapView.getProjection().toPixels(item.getPoint(), pt);
			canvas.save();
			canvas.translate(pt.x, pt.y);
			marker.draw(canvas);
			canvas.restore();
		}
	}

	@Override
	public boolean onTap(GeoPoint p, MapView mapView)
	{
		Point tap = mapView.getProjection().toPixels(p, null);
		Point pt = new Point();
		List<Item> items = m_items;
		// Later items are drawn on top, so they are hit first.
		for( int i = items.size() - 1; i >= 0; i-- )
		{
			Item item = items.get(i);
			Drawable marker = markerOf(item);
			if( marker == null )
				continue;
			mapView.getProjection().toPixels(item.getPoint(), pt);
			Rect bounds = marker.getBounds();
			if( bounds.contains(tap.x - pt.x, tap.y - pt.y) )
				return onTap(i);
		}
		return false;
	}
}
