/*
 * Drives a rider's cancel of an allocated order through the screens the app opens in turn (the
 * allocated-orders list, the order detail, then the reason list) and checks the order's state on
 * the test server and the list as reopened. The second test sets the server's order_cancel_option
 * before each detail screen is built, so each screen loads the option in force at that moment. The
 * third opens the older reason screen directly. Each test logs in before it builds any screen.
 */
package com.lantevik.LogiQ;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CancelJobTest extends ServerTestBase {

	@Test
	public void cancelWithReasonLeavesRiderList() throws Exception {
		login("01033334444");
		AllocateFormView2 alloc = Robolectric.buildActivity(AllocateFormView2.class).setup().get();
		HeaderListView list = findView(alloc.getWindow().getDecorView(), HeaderListView.class);
		// The adapter is not full when setup returns, so its count is polled with waitFor instead
		// of read once; this rider is expected to hold two allocated orders.
		assertTrue(waitFor(() -> list.getAdapter().getCount() == 2));
		// Clicking row 0 only records the detail intent on the shadow; the test then builds the
		// detail activity from that intent itself.
		list.performItemClick(null, 0, 0);
		Intent detail = shadowOf(alloc).getNextStartedActivity();
		int tno = detail.getIntExtra("nTNo", -1);
		assertEquals(20006, tno);

		DetailQuickDlg2 dlg = Robolectric.buildActivity(DetailQuickDlg2.class, detail).setup().get();
		dlg.findViewById(R.id.btnCancel).performClick();
		Intent reasons = shadowOf(dlg).getNextStartedActivity();
		assertEquals(CancelDlg2.class.getName(), reasons.getComponent().getClassName());

		CancelDlg2 cancel = Robolectric.buildActivity(CancelDlg2.class, reasons).setup().get();
		cancel.findViewById(R.id.rdo03).performClick();
		cancel.findViewById(R.id.btnCancelProcess).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(cancel).getResultCode());
		// After a reason is picked, the order goes back to state 10, the open state. That is why
		// the list rebuilt below drops from 2 orders to 1.
		assertEquals(10, server.orderState(20006));

		AllocateFormView2 again = Robolectric.buildActivity(AllocateFormView2.class).setup().get();
		HeaderListView list2 = findView(again.getWindow().getDecorView(), HeaderListView.class);
		assertTrue(waitFor(() -> list2.getAdapter().getCount() == 1));
		assertEquals(20007, ((DETAIL_LIST) list2.getAdapter().getItem(0)).nTNo);
	}

	/** The order's cancel option: -1 refuses, n > 0 cancels at once with reason n-1; a refused cancel shows the server's text. */
	@Test
	public void cancelOptionBranches() throws Exception {
		login("01033334444");
		DetailQuickDlg2 refuse = detailWithOption(20006, "-1");
		refuse.findViewById(R.id.btnCancel).performClick();
		assertEquals("취소가 허용되지 않는 오더입니다.",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// The order is still in state 30, so the -1 option sent nothing to the server.
		assertEquals(30, server.orderState(20006));

		// Both screens are built while the order is still allocated. The second one therefore
		// still offers cancel for an order that the first one then cancels.
		DetailQuickDlg2 direct = detailWithOption(20006, "3");
		DetailQuickDlg2 late = detailWithOption(20006, "3");
		direct.findViewById(R.id.btnCancel).performClick();
		// Nothing was started: with a positive option the cancel goes out at once and the screen
		// finishes.
		assertNull(shadowOf(direct).getNextStartedActivity());
		assertTrue(direct.isFinishing());
		assertEquals(10, server.orderState(20006));

		// The stale screen's cancel reaches the server after the order is no longer this rider's.
		// The error comes back as a toast, idle runs the queued work first, and the screen stays
		// open.
		late.findViewById(R.id.btnCancel).performClick();
		idle();
		assertEquals("배차된 오더가 아닙니다", ShadowToast.getTextOfLatestToast());
		assertTrue(!late.isFinishing());
	}

	/** The older reason list: reason 1 picked after another one is the reason sent. */
	@Test
	public void olderReasonListSendsThePickedReason() throws Exception {
		login("01033334444");
		Intent i = new Intent(app, CancelDlg.class);
		i.putExtra("nTNo", 20006);
		CancelDlg cancel = Robolectric.buildActivity(CancelDlg.class, i).setup().get();
		// Reason 3 is clicked first and then reason 1, so the check shows that the last pick is
		// the one sent, as read back through cancelReason.
		cancel.findViewById(R.id.rdo03).performClick();
		cancel.findViewById(R.id.rdo01).performClick();
		cancel.findViewById(R.id.btnCancelProcess).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(cancel).getResultCode());
		assertEquals(1, server.cancelReason(20006));
	}

	/**
	 * The setting is changed before the screen is built, so the order details that the screen
	 * loads carry the new option.
	 */
	private DetailQuickDlg2 detailWithOption(int tno, String option) {
		server.setting("order_cancel_option", option);
		Intent i = new Intent(app, DetailQuickDlg2.class);
		i.putExtra("bAllocatePage", true);
		i.putExtra("nTNo", tno);
		return Robolectric.buildActivity(DetailQuickDlg2.class, i).setup().get();
	}
}
