/*
 * Exercises customer search in three places: the search tab inside the menu screen, the standalone
 * search screen and the search result screen, all answered by the test server. The menu test also
 * follows a row's map button into the simple map and its call button into the dialer. It checks
 * that an empty phone field sends neither a query nor a call. Rows are read through the adapter's
 * getView, so the assertions see what the row layout shows, not the raw records.
 */
package com.lantevik.LogiQ;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CustomerSearchJobTest extends ServerTestBase {

	/**
	 * Passes no convertView, so the row is built fresh for that position and never recycled from
	 * another.
	 */
	private static String rowText(ListView list, int pos, int id) {
		View row = list.getAdapter().getView(pos, null, list);
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void menuSearchListsServerCustomersOpensMapAndCalls() throws Exception {
		login("01011112222");
		MenuFormView2 menu = Robolectric.buildActivity(MenuFormView2.class).setup().get();
		idle();
		// The radio button switches the menu to its search page; idle lets that switch run before
		// the phone field is used.
		menu.findViewById(R.id.rdoCustomerSearch).performClick();
		idle();
		TextView phone = menu.findViewById(R.id.txtPhone);
		phone.setText("02-111-2222");
		menu.findViewById(R.id.btnSearch2).performClick();
		idle();
		ListView list = menu.findViewById(R.id.list2);
		// The number typed matches exactly one customer on the test server.
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("한빛상사", rowText(list, 0, R.id.txtCompany));
		assertEquals("서울 강남구 역삼동 736", rowText(list, 0, R.id.txtAddress));
		assertEquals("5층", rowText(list, 0, R.id.txtDetailAddress));

		// an empty search text sends no query: the list stays as it was
		phone.setText("");
		menu.findViewById(R.id.btnSearch2).performClick();
		idle();
		assertEquals(1, list.getAdapter().getCount());
		menu.findViewById(R.id.btnCall).performClick();
		// With the field empty the call button starts nothing, so the queue of started activities
		// stays empty.
		assertNull(shadowOf(menu).getNextStartedActivity());

		// the row's map button opens the map on the customer's position
		list.getAdapter().getView(0, null, list).findViewById(R.id.btnMap).performClick();
		Intent mapIntent = shadowOf(menu).getNextStartedActivity();
		assertEquals(SimpleMapViewDlg2.class.getName(), mapIntent.getComponent().getClassName());
		SimpleMapViewDlg2 map = Robolectric.buildActivity(SimpleMapViewDlg2.class, mapIntent).setup().get();
		// site ends as the last ItemizedOverlay in the list; if there is none it stays null and
		// the size call fails the test.
		ItemizedOverlay<?> site = null;
		for (Overlay o : ((MapView) map.findViewById(R.id.map)).getOverlays())
			if (o instanceof ItemizedOverlay)
				site = (ItemizedOverlay<?>) o;
		assertEquals(1, site.size());
		// The overlay's GeoPoint keeps latitude and longitude in microdegrees, so they are
		// compared as integers.
		assertEquals(37500000, site.getItem(0).getPoint().getLatitudeE6());
		assertEquals(127036000, site.getItem(0).getPoint().getLongitudeE6());

		// the typed number is called
		phone.setText("02-111-2222");
		// The number is typed again because the empty-field check above cleared it; the dial
		// intent carries it unchanged after "tel:".
		menu.findViewById(R.id.btnCall).performClick();
		Intent dial = shadowOf(menu).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:02-111-2222", dial.getDataString());
	}

	@Test
	public void searchScreenAndResultScreenListServerCustomers() throws Exception {
		login("01011112222");
		MenuCustomerSearchView2 search = Robolectric.buildActivity(MenuCustomerSearchView2.class).setup().get();
		((TextView) search.findViewById(R.id.txtPhone)).setText("가람");
		// No idle or wait follows, so this screen's search has filled the list by the time the
		// click returns.
		search.findViewById(R.id.btnSearch).performClick();
		ListView list = search.findViewById(R.id.list);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("가람디자인", rowText(list, 0, R.id.txtCompany));
		assertEquals(View.VISIBLE, search.findViewById(R.id.btnClose).getVisibility());

		// The result screen takes its query from the txtPhone1 and txtCustomer extras; here only
		// the customer name is given.
		Intent it = new Intent(app, CustomerSearchResultView2.class).putExtra("txtPhone1", "").putExtra("txtCustomer", "누리");
		CustomerSearchResultView2 result = Robolectric.buildActivity(CustomerSearchResultView2.class, it).setup().get();
		ListView rows = result.findViewById(R.id.list);
		// This screen loads asynchronously, so the row count is awaited.
		assertTrue(waitFor(() -> rows.getAdapter().getCount() == 1));
		assertEquals("02-333-1111", rowText(rows, 0, R.id.textView2));
		// Apply ends the screen with RESULT_OK and returns the chosen customer's address and
		// position as extras of the result intent.
		result.findViewById(R.id.btnApply).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(result).getResultCode());
		assertEquals("서울 송파구 잠실동 40 1층 매장", shadowOf(result).getResultIntent().getStringExtra("strAddress"));
		assertEquals(127100000, shadowOf(result).getResultIntent().getIntExtra("nPosX", 0));
	}
}
