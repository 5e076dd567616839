/*
 * Drives the completed-orders screen through its day buttons and then opens its totals screen,
 * checking each against what the test server holds for the logged-in rider. Only the first load of
 * the list is awaited. After that, every day click is asserted at once, so each click must have
 * refilled the adapter before it returns. The totals screen is built from the exact intent the
 * list screen started, so it sees whatever extras that screen put in.
 */
package com.lantevik.LogiQ;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CompletedJobTest extends ServerTestBase {

	@Test
	public void todayYesterdayAndDayTotals() throws Exception {
		login("01011112222");
		CompleteFormView2 form = Robolectric.buildActivity(CompleteFormView2.class).setup().get();
		HeaderListView list = findView(form.getWindow().getDecorView(), HeaderListView.class);
		// The first fill is asynchronous, so the count is awaited with waitFor rather than
		// asserted directly.
		assertTrue(waitFor(() -> list.getAdapter().getCount() == 2));
		assertEquals(20008, ((DETAIL_LIST) list.getAdapter().getItem(0)).nTNo);

		form.findViewById(R.id.btnBefore01).performClick();
		assertEquals(1, list.getAdapter().getCount());
		DETAIL_LIST y = (DETAIL_LIST) list.getAdapter().getItem(0);
		assertEquals(20010, y.nTNo);
		assertEquals("16000", y.strCharge);
		form.findViewById(R.id.btnBefore03).performClick(); // a day with no orders: the list empties
		// The empty day leaves a count of zero, not a stale list from the previous day.
		assertEquals(0, list.getAdapter().getCount());

		form.findViewById(R.id.btnToday).performClick();
		assertEquals(2, list.getAdapter().getCount());
		// Sum is pressed after going back to today, so the totals describe today's two orders.
		form.findViewById(R.id.btnSum).performClick();
		Intent sum = shadowOf(form).getNextStartedActivity();
		assertEquals(CompleteSumView2.class.getName(), sum.getComponent().getClassName());
		CompleteSumView2 view = Robolectric.buildActivity(CompleteSumView2.class, sum).setup().get();
		// Counts are shown with a " 건" suffix and amounts with thousands separators and " 원", as
		// the exact strings show.
		assertEquals("1 건", ((TextView) view.findViewById(R.id.txtCashCount)).getText().toString());
		assertEquals("2 건", ((TextView) view.findViewById(R.id.txtSumCount)).getText().toString());
		assertEquals("22,000 원", ((TextView) view.findViewById(R.id.txtCreditAmount)).getText().toString());
		assertEquals("35,000 원", ((TextView) view.findViewById(R.id.txtSumAmount)).getText().toString());
	}
}
