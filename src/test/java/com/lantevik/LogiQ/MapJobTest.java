/*
 * Walks every map screen in one test, all fed by the orders the board and the map screens fetch
 * for one rider. Resource.m_orders, m_orders2 and the details from getDetailQ are shared state.
 * The board and MapViewDlg3 fill them, and later steps read them. For Maps v2 screens the markers
 * FakeMaps records are checked to be Bessel positions converted to WGS84. For Maps v1 screens the
 * overlays on the MapView are inspected instead.
 */
package com.lantevik.LogiQ;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The map screens. Google Play services is absent here, so onMapReady never comes by itself: each Maps v2 screen is
 * first run as it is (its own code up to the map call), then FakeMaps hands it a map as Play services would.
 */
@RunWith(RobolectricTestRunner.class)
public class MapJobTest extends ServerTestBase {

	/** Bessel to WGS84 moves a point in Seoul by some hundred metres, not more. */
	static void assertConverted(int besselX, int besselY, LatLng p) {
		// Each axis may move by less than 0.01 degree, with Bessel microdegrees divided by a
		// million to compare in degrees.
		assertTrue(p.toString(), Math.abs(p.longitude - besselX / 1e6) < 0.01 && Math.abs(p.latitude - besselY / 1e6) < 0.01);
		// Neither axis may equal its Bessel input exactly, so an unconverted point fails.
		assertTrue(p.toString(), p.longitude != besselX / 1e6 && p.latitude != besselY / 1e6);
	}

	@Test
	public void mapScreensFetchConvertAndShow() throws Exception {
		login("01033334444");
		OrderFormView2 form = Robolectric.buildActivity(OrderFormView2.class).setup().get();
		// The board for this rider lists six orders; the marker count and the overlay search below
		// count on that six.
		assertTrue(waitFor(() -> Resource.m_orders2.size() == 6));

		// MapViewDlg3: board orders and the rider's allocated orders (20006, 20007) with their details
		form.findViewById(R.id.btnOrderMap).performClick();
		Intent open = shadowOf(form).getNextStartedActivity();
		MapViewDlg3 map3 = Robolectric.buildActivity(MapViewDlg3.class, open).setup().get();
		idle();
		assertNotNull(Resource.getDetailQ(20006));
		assertNotNull(Resource.getDetailQ(20007));
		FakeMaps maps = new FakeMaps();
		map3.onMapReady(maps.map());
		// Markers are drawn on the screen's timed refresh, so the main looper is run three seconds
		// ahead before counting.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));		// the screen's refresh cycle draws
		// Six board orders plus two markers for each of the two allocated orders: 6 + 2 × 2 = 10.
		assertEquals(6 + 2 * 2, maps.markers.size());
		// The first marker belongs to the first entry of Resource.m_orders and sits at its
		// converted start point.
		ORDER first = Resource.m_orders.get(0);
		assertConverted(first.nStartX, first.nStartY, maps.markers.get(0).getPosition());
		maps.click(0);
		Intent take = shadowOf(map3).getNextStartedActivity();
		assertEquals(NormalAllocateDlg2.class.getName(), take.getComponent().getClassName());
		assertEquals(first.nTNo, take.getIntExtra("nTNo", 0));

		// MapViewDlgNew (from the stop details): no Play services gives the code's error dialog and closes;
		// with a map it fetches the order's positions
		DETAIL_Q d = Resource.getDetailQ(20006);
		Intent stops = new Intent(app, MapViewDlgNew.class).putExtra("strInfoCheck", d.szInfoChk).putExtra("nTNo", 20006)
				.putExtra("nType", 1);
		MapViewDlgNew mapNew = Robolectric.buildActivity(MapViewDlgNew.class, stops).setup().get();
		// Without Play services the screen is already finishing after setup. onMapReady is still
		// called on it, and it still fetches and shows the old address.
		assertTrue(mapNew.isFinishing());
		maps = new FakeMaps();
		mapNew.onMapReady(maps.map());
		assertEquals("서울 강남구 역삼동 736", ((TextView) mapNew.findViewById(R.id.txtOldAddress)).getText().toString());

		// MapViewDlg4: one order's stops
		MapViewDlg4 map4 = Robolectric.buildActivity(MapViewDlg4.class, new Intent(stops).setClass(app, MapViewDlg4.class)).setup().get();
		assertEquals("한빛상사", ((TextView) map4.findViewById(R.id.txtCompanyName)).getText().toString());
		maps = new FakeMaps();
		map4.onMapReady(maps.map());
		// The first marker is the stop at 127036000, 37500000, converted.
		assertConverted(127036000, 37500000, maps.markers.get(0).getPosition());

		// MapViewDlg2 (Maps v1 stand-in): order overlays, a tap on an order opens NormalAllocateDlg2
		ActivityController<MapViewDlg2> map2Controller = Robolectric.buildActivity(MapViewDlg2.class, new Intent(app, MapViewDlg2.class)).setup();
		MapViewDlg2 map2 = map2Controller.get();
		idle();
		MapView v1 = findView(map2.getWindow().getDecorView(), MapView.class);
		ItemizedOverlay<?> orders = null;
		// The order overlay is picked out as the ItemizedOverlay with six items; the loop keeps
		// the last one that matches.
		for (Overlay o : v1.getOverlays())
			if (o instanceof ItemizedOverlay && ((ItemizedOverlay<?>) o).size() == 6)
				orders = (ItemizedOverlay<?>) o;
		assertNotNull(orders);
		// The tap lands 5 pixels above the marker's projected point, and the overlay must still
		// treat it as a hit on the item.
		android.graphics.Point at = v1.getProjection().toPixels(orders.getItem(0).getPoint(), null);
		orders.onTap(v1.getProjection().fromPixels(at.x, at.y - 5), v1);		// a finger just above the marker's tip
		assertEquals(NormalAllocateDlg2.class.getName(), shadowOf(map2).getNextStartedActivity().getComponent().getClassName());
		// back on the map, 출발지 lists the two allocated orders
		map2Controller.pause().resume();
		map2.findViewById(R.id.btnStart).performClick();
		assertEquals(View.VISIBLE, map2.findViewById(R.id.rlListOrder).getVisibility());
		assertEquals(2, findView(map2.findViewById(R.id.rlListOrder), ListView.class).getAdapter().getCount());

		// SimpleMapViewDlg2: a customer's place
		Intent customer = new Intent(app, SimpleMapViewDlg2.class).putExtra("nPosX", 127036000).putExtra("nPosY", 37500000);
		SimpleMapViewDlg2 simple = Robolectric.buildActivity(SimpleMapViewDlg2.class, customer).setup().get();
		MapView v1b = findView(simple.getWindow().getDecorView(), MapView.class);
		// The customer's place is the last overlay on the map.
		ItemizedOverlay<?> site = (ItemizedOverlay<?>) v1b.getOverlays().get(v1b.getOverlays().size() - 1);
		assertEquals(37500000, site.getItem(0).getPoint().getLatitudeE6());

		// MapTestActivity
		MapTestActivity test = Robolectric.buildActivity(MapTestActivity.class).setup().get();
		test.onMapReady(new FakeMaps().map());
		// onMapReady keeps the map it receives in m_map.
		assertNotNull(test.m_map);
	}
}
