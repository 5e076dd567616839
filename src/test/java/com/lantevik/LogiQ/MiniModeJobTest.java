/*
 * Tests the floating order list that AlwaysOnTopService adds to the window manager, and the mini
 * order screen. The popup is taken as the last view the shadow window manager holds. Views inside
 * it are found by type or by how their text starts. One test checks that the popup's buttons start
 * other screens and that tapping an order leads to taking it. Another drags the move and resize
 * handles, destroys the service, and checks that a new service brings back the position and size
 * saved in the default shared preferences.
 */
package com.lantevik.LogiQ;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class MiniModeJobTest extends ServerTestBase {

	/**
	 * Returns the most recently added window view, which is the service's popup when called right
	 * after create. With no views at all, get(-1) throws.
	 */
	private View popup() {
		List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews();
		return views.get(views.size() - 1);
	}

	/**
	 * Depth-first walk: root first, then each child in layout order, adding every view of the
	 * given type to out. This order keeps the indexes 0, 1 and 2 of the button list stable.
	 * Returning out lets a call start with a new list.
	 */
	private static <T extends View> List<T> all(View root, Class<T> type, List<T> out) {
		if (type.isInstance(root))
			out.add(type.cast(root));
		if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++)
				all(((ViewGroup) root).getChildAt(i), type, out);
		return out;
	}

	/**
	 * Returns the first TextView in walk order whose text starts with prefix; Buttons match too,
	 * as they are TextViews. A miss fails the test with an AssertionError that names the prefix.
	 */
	private static View withText(View root, String prefix) {
		for (TextView t : all(root, TextView.class, new ArrayList<TextView>()))
			if (t.getText().toString().startsWith(prefix))
				return t;
		throw new AssertionError("no view " + prefix);
	}

	/**
	 * The popup belongs to a service, so started activities are read from the application's
	 * shadow, not from an activity's shadow.
	 */
	private Intent clickOpens(View v, Class<?> screen) {
		v.performClick();
		Intent i = shadowOf(app).getNextStartedActivity();
		assertEquals(screen.getName(), i.getComponent().getClassName());
		return i;
	}

	@Test
	public void floatingListTakesOrderAndOpensScreens() throws Exception {
		login("01011112222");
		Robolectric.buildService(AlwaysOnTopService.class).create();
		View pop = popup();
		HeaderListView list = findView(pop, HeaderListView.class);
		// Five open orders are expected; the count is polled because the list fills only after the
		// service starts.
		assertTrue(waitFor(() -> list.getAdapter().getCount() == 5));

		List<Button> buttons = all(pop, Button.class, new ArrayList<Button>());
		// The first three Buttons in walk order must open these three screens, in this order.
		clickOpens(buttons.get(0), CalFormView2.class);
		clickOpens(buttons.get(1), MenuFormView2.class);
		clickOpens(buttons.get(2), ConfigFormView2.class);
		clickOpens(withText(pop, "배차"), AllocateFormView2.class);
		clickOpens(withText(pop, "출: 전체"), RegionSettingDlg.class);
		clickOpens(withText(pop, "거리 : 전체"), DistanceChargeSettingDlg.class);

		// The first order is read before the tap so that the started intent can be checked against
		// its nTNo.
		ORDER first = Resource.m_orders2.get(0);
		// The row is taken straight from the adapter's getView and clicked; idle then runs the
		// queued work before the started intent is read.
		list.getAdapter().getView(0, null, list).performClick();
		idle();
		Intent take = shadowOf(app).getNextStartedActivity();
		assertEquals(NormalAllocateDlg2.class.getName(), take.getComponent().getClassName());
		assertEquals(first.nTNo, take.getIntExtra("nTNo", -1));
		NormalAllocateDlg2 dlg = Robolectric.buildActivity(NormalAllocateDlg2.class, take).setup().get();
		dlg.findViewById(R.id.btnYes).performClick();
		// 30 is the allocated state the server sets when a rider takes an open order.
		assertEquals(30, server.orderState(first.nTNo));
	}

	@Test
	public void positionAndSizeKept() throws Exception {
		login("01011112222");
		ServiceController<AlwaysOnTopService> svc = Robolectric.buildService(AlwaysOnTopService.class).create();
		View pop = popup();
		// The resize comes first and the position is read only after it, so the move can be
		// checked as exactly the drag distance of 30 and 60.
		drag(withText(pop, "크기조절"), -100, -40);
		WindowManager.LayoutParams lp = (WindowManager.LayoutParams) pop.getLayoutParams();
		int x = lp.x, y = lp.y;
		drag(withText(pop, "이동"), 30, 60);
		assertEquals(x + 30, lp.x);
		assertEquals(y + 60, lp.y);
		// The preference checks below expect the service to store the popup's final params when it
		// is destroyed.
		svc.destroy();

		android.content.SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(app);
		assertEquals(lp.x, pref.getInt("POS_X", -1));
		assertEquals(lp.y, pref.getInt("POS_Y", -1));
		assertEquals(lp.height, pref.getInt("HEIGHT", -1));
		assertEquals(lp.width, pref.getInt("WIDTH", -1));
		// A new service must read the four stored values back into its new popup's params.
		Robolectric.buildService(AlwaysOnTopService.class).create();
		WindowManager.LayoutParams again = (WindowManager.LayoutParams) popup().getLayoutParams();
		assertEquals(lp.x, again.x);
		assertEquals(lp.y, again.y);
		assertEquals(lp.height, again.height);
		assertEquals(lp.width, again.width);
	}

	/** The mini screen shows its top menus across the screen at their own height. */
	@Test
	public void miniScreenShowsItsTopMenus() throws Exception {
		login("01011112222");
		MiniOrderFormView2 mini = Robolectric.buildActivity(MiniOrderFormView2.class).setup().get();
		View window = null;		// the screen's own window, which the layout goes into
		// The window whose views contain layouttop is kept. If several contain it the last one
		// wins, and if none does, window stays null.
		for (View v : ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews())
			if (v.findViewById(R.id.layouttop) != null)
				window = v;
		ViewGroup.LayoutParams top = window.findViewById(R.id.layouttop).getLayoutParams();
		// The top menu must be as wide as the display in pixels while its height stays
		// WRAP_CONTENT.
		assertEquals(mini.getWindowManager().getDefaultDisplay().getWidth(), top.width);
		assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, top.height);
	}

	/**
	 * Sends DOWN at (100, 100), then MOVE and UP both shifted by (dx, dy), so the handle sees one
	 * move of exactly that distance. idle then runs any work the handle posted.
	 */
	private static void drag(View v, int dx, int dy) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100 + dx, 100 + dy, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100 + dx, 100 + dy, 0));
		idle();
	}
}
