/*
 * Drives the order board and the two allocation dialogs against the test server. Tapping the first
 * board row opens NormalAllocateDlg2 normally, or AllocateDlg2 when the server's instant_allocate
 * setting is "1". The tests check the dialog fields, the order state the server records, and that
 * Resource.m_orders2 drops from 5 rows to 4 while an order is held. waitFor polls conditions that
 * depend on asynchronous replies, and the instant test advances the main looper's clock to run the
 * 30-second countdown.
 */
package com.lantevik.LogiQ;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Take an order from the board, normal and instant allocation. */
@RunWith(RobolectricTestRunner.class)
public class TakeOrderJobTest extends ServerTestBase {

	/**
	 * Logs in, opens the board and fails the test unless the board's list reaches exactly rows
	 * entries within waitFor's limit.
	 */
	OrderFormView2 board(String riderId, int rows) throws Exception {
		login(riderId);
		OrderFormView2 form = Robolectric.buildActivity(OrderFormView2.class).setup().get();
		assertTrue(waitFor(() -> Resource.m_orders2.size() == rows));
		return form;
	}

	/** Taps the board row and returns the screen the board opens. */
	static Intent tapRow(OrderFormView2 form, int pos) throws Exception {
		// Takes the first HeaderListView in the board's view tree.
		HeaderListView list = findView(form.getWindow().getDecorView(), HeaderListView.class);
		// A row view is built from the adapter so the click carries a real view; the position is
		// also passed as the id.
		list.performItemClick(list.getAdapter().getView(pos, null, list), pos, pos);
		// The board may start its screen only after a reply, so this waits for the start before
		// taking the intent.
		assertTrue(waitFor(() -> shadowOf(form).peekNextStartedActivity() != null));
		return shadowOf(form).getNextStartedActivity();
	}


	@Test
	public void tapYesTakesOrderForEveryBoardAndSecondTakeIsRefused() throws Exception {
		OrderFormView2 form = board("01011112222", 5);
		Intent ask = tapRow(form, 0);
		NormalAllocateDlg2 dlg = Robolectric.buildActivity(NormalAllocateDlg2.class, ask).setup().get();
		// Four fields joined with "|" are checked in one assertion, so a mismatch shows them all.
		assertEquals("역삼동|남대문로|오|15,000", text(dlg, R.id.edtStart) + "|" + text(dlg, R.id.edtDest) + "|"
				+ text(dlg, R.id.edtCarType) + "|" + text(dlg, R.id.edtCharge));
		dlg.findViewById(R.id.btnYes).performClick();
		// After Yes, the server holds order 20001 in state 30; the later steps compare against
		// this value.
		assertEquals(30, server.orderState(20001));
		Intent detail = shadowOf(dlg).getNextStartedActivity();
		assertEquals(DetailQuickDlg2.class.getName(), detail.getComponent().getClassName());
		assertEquals(20001, detail.getIntExtra("nTNo", 0));
		assertTrue(dlg.isFinishing());
		// The board drops the taken order, 5 rows down to 4.
		assertTrue(waitFor(() -> Resource.m_orders2.size() == 4));

		// the same order again, by the slide: the server refuses with its message
		NormalAllocateDlg2 again = Robolectric.buildActivity(NormalAllocateDlg2.class, ask).setup().get();
		again.onUnlock();
		idle();
		assertEquals("이미 배차된 오더입니다", ShadowToast.getTextOfLatestToast());
		// On a refusal the dialog stays open and only a toast shows the server's message.
		assertTrue(!again.isFinishing());
	}

	/**
	 * The first row must open AllocateDlg2 for the given order number before the dialog is built.
	 */
	AllocateDlg2 offer(OrderFormView2 form, int tno) throws Exception {
		Intent i = tapRow(form, 0);
		assertEquals(AllocateDlg2.class.getName(), i.getComponent().getClassName());
		assertEquals(tno, i.getIntExtra("nTNo", 0));
		return Robolectric.buildActivity(AllocateDlg2.class, i).setup().get();
	}

	@Test
	public void instantAllocationCountsDownAcceptKeepsDeclineAndTimeOutGiveBack() throws Exception {
		server.setting("instant_allocate", "1");
		OrderFormView2 form = board("01011112222", 5);

		AllocateDlg2 dlg = offer(form, 20001);
		assertEquals("30", text(dlg, R.id.txtCountDown));
		assertEquals("역삼동|15,000원", text(dlg, R.id.edtStart) + "|" + text(dlg, R.id.edtCharge));
		dlg.findViewById(R.id.btnYes).performClick();
		assertEquals(DetailQuickDlg2.class.getName(), shadowOf(dlg).getNextStartedActivity().getComponent().getClassName());
		assertEquals(30, server.orderState(20001));
		assertTrue(waitFor(() -> Resource.m_orders2.size() == 4));

		dlg = offer(form, 20002);
		// In instant mode the order is already at 30 when the dialog opens; No hands it back to
		// 10.
		assertEquals(30, server.orderState(20002));
		dlg.findViewById(R.id.btnNo).performClick();
		assertTrue(dlg.isFinishing());
		assertEquals(10, server.orderState(20002));

		// With 20002 given back, the board shows 4 rows again and 20002 is the first row once
		// more.
		assertTrue(waitFor(() -> Resource.m_orders2.size() == 4));
		dlg = offer(form, 20002);
		// idleFor moves the looper clock 29 seconds, so a countdown from 30 shows "1" and the
		// order is still held; one more second times out the dialog, which finishes and gives the
		// order back to 10.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(29));
		assertEquals("1", text(dlg, R.id.txtCountDown));
		assertEquals(30, server.orderState(20002));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(dlg.isFinishing());
		assertEquals(10, server.orderState(20002));
		assertTrue(waitFor(() -> Resource.m_orders2.size() == 4));
	}
}
