/*
 * Checks the notice and free-board lists of the menu against the server. Lists are read from their
 * HeaderListView rows, and a tapped row opens MenuNotifyDetailView2. Deleting a notice there
 * removes it on the server, so the list loaded after switching tabs lacks it. A from-date picked
 * through the calendar then narrows the notices on search.
 */
package com.lantevik.LogiQ;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NoticeJobTest extends ServerTestBase {


	/** Titles of the rows of the HeaderListView inside the given container. */
	private static String titles(Activity a, int container) {
		// findView gives the HeaderListView under the container. Every row's strText2 is followed
		// by ';', so three rows give "a;b;c;" and an empty list gives "".
		ListView list = findView(a.findViewById(container), HeaderListView.class);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			sb.append(((HeaderListRow5) list.getAdapter().getItem(i)).strText2).append(';');
		return sb.toString();
	}

	private MenuNotifyDetailView2 openRow(MenuFormView2 menu, int container, int row) {
		ListView list = findView(menu.findViewById(container), HeaderListView.class);
		// No row view is passed; the row number serves as both position and id.
		list.performItemClick(null, row, row);
		Intent next = shadowOf(menu).getNextStartedActivity();
		assertEquals(MenuNotifyDetailView2.class.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(MenuNotifyDetailView2.class, next).setup().get();
	}

	@Test
	public void noticesAndBoardComeFromServerAndANoticeIsDeleted() throws Exception {
		login("01011112222");
		MenuFormView2 menu = Robolectric.buildActivity(MenuFormView2.class).setup().get();
		idle();
		menu.findViewById(R.id.rdoNotice).performClick();
		idle();
		assertEquals("시스템 점검 안내;배차 규정 변경;보험 갱신 안내;", titles(menu, R.id.rlHeader));

		MenuNotifyDetailView2 detail = openRow(menu, R.id.rlHeader, 1);
		assertEquals("배차 규정 변경", text(detail, R.id.txtNotifyTitle));
		assertEquals("배차 후 30초 안에 수락하지 않으면 자동 취소됩니다.\n참고하시기 바랍니다.", text(detail, R.id.txtNotify));
		detail.findViewById(R.id.btnDelete).performClick();
		// The detail screen reports the deletion only to its caller, through the result code and
		// the bDelete extra; the list change is checked after the tab switches below.
		assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
		assertTrue(shadowOf(detail).getResultIntent().getBooleanExtra("bDelete", false));

		// the board tab, then the notices again: the deleted one is gone on the server
		menu.findViewById(R.id.rdoBoard).performClick();
		idle();
		assertEquals("안전운행 당부;주차 안내;", titles(menu, R.id.rlHeaderBoard));
		MenuNotifyDetailView2 board = openRow(menu, R.id.rlHeaderBoard, 0);
		assertEquals("비 오는 날 안전운행 바랍니다.", text(board, R.id.txtNotify));
		menu.findViewById(R.id.rdoNotice).performClick();
		idle();
		// Row 1, the notice deleted above, is gone, while the order of the other two is kept.
		assertEquals("시스템 점검 안내;보험 갱신 안내;", titles(menu, R.id.rlHeader));

		// from today (picked in the calendar) to today: only today's notice
		menu.findViewById(R.id.txtDtFrom).performClick();
		Intent cal = shadowOf(menu).getNextStartedActivity();
		assertEquals(CalendarActivity.class.getName(), cal.getComponent().getClassName());
		// The date is sent in the form yyyy-MM-dd under strDate. receiveResult hands it to the
		// menu as if CalendarActivity had finished, so the calendar itself never runs.
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		shadowOf(menu).receiveResult(cal, Activity.RESULT_OK, new Intent().putExtra("strDate", today));
		menu.findViewById(R.id.btnSearch).performClick();
		// With today as the start date, only one notice is left, so the other two carry earlier
		// dates on the server.
		assertEquals("시스템 점검 안내;", titles(menu, R.id.rlHeader));
	}
}
