/*
 * Checks the settlement screens that the board's 정산 button opens: daily income, order history by
 * date, monthly income, deposit log and withdrawal requests. The figures come from
 * DispatchServer's seed data. Tests switch tabs with the radio buttons and set date ranges through
 * CalendarActivity with pickDate. They then search and read labels and HeaderListView rows. Dates
 * are counted back from the device clock, so the seed data is matched relative to today.
 */
package com.lantevik.LogiQ;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.util.MonthDisplayHelper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettlementJobTest extends ServerTestBase {

	/** Opens 정산 from the board, as the driver does. */
	private CalFormView2 openSettlement() {
		OrderFormView2 board = Robolectric.buildActivity(OrderFormView2.class).setup().get();
		board.findViewById(R.id.btnCal).performClick();
		Intent next = shadowOf(board).getNextStartedActivity();
		assertEquals(CalFormView2.class.getName(), next.getComponent().getClassName());
		CalFormView2 cal = Robolectric.buildActivity(CalFormView2.class, next).setup().get();
		// Idling lets the screen's first loads post their results before the caller reads labels.
		idle();
		return cal;
	}


	/** Taps a date field, picks the day in CalendarActivity and hands its result back. */
	private void pickDate(Activity form, int field, int daysAgo) {
		form.findViewById(field).performClick();
		// Peeking keeps the intent, and the get after it consumes the started entry, so the next
		// field's tap is the one found.
		Intent req = shadowOf(form).peekNextStartedActivityForResult().intent;
		int code = shadowOf(form).getNextStartedActivityForResult().requestCode;
		CalendarActivity cal = Robolectric.buildActivity(CalendarActivity.class, req).setup().get();
		Calendar c = Calendar.getInstance();
		int months = c.get(Calendar.MONTH);
		c.add(Calendar.DATE, -daysAgo);
		// If going back daysAgo days crosses into the previous month, the calendar moves back one
		// month, so only a single month step is handled.
		if (c.get(Calendar.MONTH) != months)
			cal.findViewById(R.id.btn_Cal_prevmonth).performClick();
		android.graphics.drawable.Drawable bk = app.getResources().getDrawable(R.drawable.bg_calendar);
		// The calendar background is split into a 7 by 7 grid of cells.
		int w = bk.getIntrinsicWidth() / 7, h = bk.getIntrinsicHeight() / 7;
		MonthDisplayHelper m = new MonthDisplayHelper(c.get(Calendar.YEAR), c.get(Calendar.MONTH));
		int day = c.get(Calendar.DATE);
		// The tap lands at the centre of the day's cell, found from MonthDisplayHelper's row and
		// column, plus fixed offsets in integer arithmetic. With a 700 by 700 background, w and h
		// are 100, so column 3, row 2 gives x = 12 + 300 + 50 = 362 and y = 100 + 200 + 50 = 350.
		float x = w / 2 / 4 + m.getColumnOf(day) * w + w / 2f, y = h / 2 * 2 + m.getRowOf(day) * h + h / 2f;
		View v = cal.findViewById(R.id.calendar1);
		// At most two taps are sent, stopping once the calendar finishes, and the assert below
		// requires one of them to have finished it.
		for (int i = 0; i < 2 && !cal.isFinishing(); i++)
			v.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, x, y, 0));
		assertTrue(cal.isFinishing());
		shadowOf(form).receiveResult(req, shadowOf(cal).getResultCode(), shadowOf(cal).getResultIntent());
		// The returned strDate must be the intended day in yyyy-MM-dd form.
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(c.getTime()),
				shadowOf(cal).getResultIntent().getStringExtra("strDate"));
	}

	private static HeaderListView list(Activity a, int parent) {
		return findView(a.findViewById(parent), HeaderListView.class);
	}

	@Test
	public void dailyIncomeHistoryMonthlyIncomeAndDepositLog() throws Exception {
		login("01011112222");
		CalFormView2 cal = openSettlement();

		// 일별: rider 101 completed 20008 (13,000 cash) and 20009 (22,000 credit, 탁송 2,000) today
		assertEquals("150,000 원 / 신용 : 22,000원", text(cal, R.id.txtCurrentAmount));
		assertEquals("50,000 원", text(cal, R.id.txtDeposit));
		assertEquals("16,000 원", text(cal, R.id.txtAmount)); // 작일 운송금액: 20010, completed yesterday
		assertEquals("2 건", text(cal, R.id.txtSumCount));
		// 35,000 is the sum of 13,000 and 22,000.
		assertEquals("35,000 원", text(cal, R.id.txtSumAmount));
		assertEquals("7,000 원", text(cal, R.id.txtCommission));
		assertEquals("2,000 원", text(cal, R.id.txtChargeRiderAuto));

		// 월별운송내역: from yesterday to today, then today only
		cal.findViewById(R.id.rdoOrderHistory).performClick();
		idle();
		pickDate(cal, R.id.txtDtFrom, 1);
		cal.findViewById(R.id.btnSearch).performClick();
		// From yesterday the history holds three orders, 20010 plus today's two, and from today
		// only two.
		assertEquals(3, list(cal, R.id.rlHeader).getAdapter().getCount());
		pickDate(cal, R.id.txtDtFrom, 0);
		cal.findViewById(R.id.btnSearch).performClick();
		assertEquals(2, list(cal, R.id.rlHeader).getAdapter().getCount());

		// 월간예상계산서: yesterday and today, totals from the output parameters
		cal.findViewById(R.id.rdoIncome).performClick();
		idle();
		pickDate(cal, R.id.txtDtFrom2, 1);
		cal.findViewById(R.id.btnSearch2).performClick();
		assertEquals(2, list(cal, R.id.rlHeader2).getAdapter().getCount());
		assertEquals("2000", ((HeaderListRow5) list(cal, R.id.rlHeader2).getAdapter().getItem(1)).strText5); // today's 탁송
		assertEquals("3 건", text(cal, R.id.txtSumCount2));
		// Three orders: today's two plus 20010, and 35,000 plus 16,000 gives 51,000.
		assertEquals("51,000 원", text(cal, R.id.txtSumAmount2));

		// 입금내역: yesterday's deposit of 50,000, leaving a balance of 150,000
		cal.findViewById(R.id.rdoDeposit).performClick();
		// The deposit tab shows a dialog while it loads, and the test waits for it to close.
		assertTrue(waitFor(() -> !ShadowDialog.getLatestDialog().isShowing()));
		pickDate(cal, R.id.txtDepositDtFrom, 1);
		cal.findViewById(R.id.btnDepositSearch).performClick();
		HeaderListView deposits = list(cal, R.id.llDepositHeader);
		// The search reply arrives from the server's thread, so the row count is polled.
		assertTrue(waitFor(() -> deposits.getAdapter().getCount() == 1));
		HeaderListRow5 deposit = (HeaderListRow5) deposits.getAdapter().getItem(0);
		assertEquals("50,000", deposit.strText2);
		assertEquals("150,000", deposit.strText3);
	}

	@Test
	public void withdrawalRequestIsListedAndLowersTheBalance() throws Exception {
		login("01011112222");
		CalFormView2 cal = openSettlement();
		cal.findViewById(R.id.rdoRequestWith).performClick();
		idle();
		// The balance starts at 150,000, with one earlier request listed.
		assertEquals("150,000 원", text(cal, R.id.txtBalance));
		HeaderListView report = list(cal, R.id.rlHeader3);
		assertEquals(1, report.getAdapter().getCount());
		assertEquals("2024/01/02", ((HeaderListRow5) report.getAdapter().getItem(0)).strText1);

		// an empty amount sends nothing
		cal.findViewById(R.id.btnRequest).performClick();
		// The request dialog shows the rider's bank, with the whole balance as available.
		AlertDialog dlg = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("국민은행", ((TextView) dlg.findViewById(R.id.txtBank)).getText().toString());
		assertEquals("150,000 원", ((TextView) dlg.findViewById(R.id.txtAvailable)).getText().toString());
		dlg.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("출금액을 입력해주세요", ShadowToast.getTextOfLatestToast());
		// A refused request adds no row.
		assertEquals(1, report.getAdapter().getCount());

		// nor does an amount typed with a comma
		cal.findViewById(R.id.btnRequest).performClick();
		dlg = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dlg.findViewById(R.id.edtRequestAmount)).setText("10,000");
		dlg.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("출금액을 정확히 기입해주세요", ShadowToast.getTextOfLatestToast());

		cal.findViewById(R.id.btnRequest).performClick();
		dlg = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dlg.findViewById(R.id.edtRequestAmount)).setText("40000");
		dlg.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("출금 요청이 접수되었습니다", ShadowToast.getTextOfLatestToast());
		// An accepted request goes to the top of the list, and the balance drops by 40,000 to
		// 110,000.
		assertEquals(2, report.getAdapter().getCount());
		assertEquals("40,000", ((HeaderListRow5) report.getAdapter().getItem(0)).strText2);
		assertEquals("110,000 원", text(cal, R.id.txtBalance));
	}

	@Test
	public void riderWithoutWithdrawalRightSendsNoRequest() throws Exception {
		login("01055556666");
		// This seed rider has nWithdrawType 0, the case without a withdrawal right.
		assertEquals(0, Resource.m_si.nWithdrawType);
		CalFormView2 cal = openSettlement();
		cal.findViewById(R.id.rdoRequestWith).performClick();
		idle();
		// Clearing the dialog record first lets assertNull prove that the click opened no dialog.
		ShadowAlertDialog.reset();
		cal.findViewById(R.id.btnRequest).performClick();
		assertEquals("출금 권한이 없습니다.", ShadowToast.getTextOfLatestToast());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}
}
