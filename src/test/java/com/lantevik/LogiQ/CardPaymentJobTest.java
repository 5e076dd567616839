/*
 * Takes a card-paid order from the rider's detail screen into the signature-and-approval screen
 * and checks each outcome in turn: a refusal without a signature, a declined approval, an approval
 * whose receipt is stored on the device, and the refusals that follow. KSNetMain.setApproveForTest
 * switches the card library between declining and approving. The After method sets it back to
 * declining, so every test starts from a decline. The second test opens the older card screen and
 * expects it to close on its own.
 */
package com.lantevik.LogiQ;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.database.Cursor;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.lantevik.LogiQ.SQLite.Dbcon;

import java.util.Collections;

import ksnetlib.android.KSNetMain;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CardPaymentJobTest extends ServerTestBase {

	@After
	public void declineAgain() {
		KSNetMain.setApproveForTest(false);
	}

	/** The detail screen of an allocated order, as the allocated-orders list opens it. */
	static Intent detailIntent(int nTNo) {
		// The method is static and has no test instance, so it cannot use the app field and takes
		// the application from RuntimeEnvironment instead.
		Intent i = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), DetailQuickDlg2.class);
		i.putExtra("bAllocatePage", true);
		i.putExtra("bJustAllocated", false);
		i.putExtra("nTNo", nTNo);
		return i;
	}

	@Test
	public void signedPaymentIsDeclinedThenApprovedReportedAndReceiptStored() throws Exception {
		login("01011112222");
		assertTrue(Resource.serviceAllocateQuickNew(20004, app)); // the rider takes the card order
		// A bonded device named like a Woosim printer is placed in the shadow adapter's bonded
		// set. Any code that lists paired devices during the payment then finds a printer.
		BluetoothDevice printer = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
		shadowOf(printer).setName("WOOSIM-R240");
		shadowOf(printer).setBondState(BluetoothDevice.BOND_BONDED);
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Collections.singleton(printer));

		DetailQuickDlg2 detail = Robolectric.buildActivity(DetailQuickDlg2.class, detailIntent(20004)).setup().get();
		View card = detail.findViewById(R.id.btnCard);
		assertEquals(View.VISIBLE, card.getVisibility());
		card.performClick();
		Intent pay = shadowOf(detail).getNextStartedActivity();
		assertEquals(CardSignDlg.class.getName(), pay.getComponent().getClassName());

		CardSignDlg dlg = Robolectric.buildActivity(CardSignDlg.class, pay).setup().get();
		assertEquals("20000", ((TextView) dlg.findViewById(R.id.txtAmount)).getText().toString());
		View approve = dlg.findViewById(R.id.btnApproval);
		approve.performClick();
		// Approving before any stroke only gives a toast; the same button is clicked again below
		// once a signature exists.
		assertEquals("서명후 승인을 하셔야합니다.", ShadowToast.getTextOfLatestToast());

		// a finger signs on the white area: the touches go to the window, at points inside the area
		int[] at = new int[2];
		View area = dlg.findViewById(R.id.llView);
		area.getLocationInWindow(at);
		long t = SystemClock.uptimeMillis();
		// The four points make one stroke: DOWN at the first, MOVE at the two middle ones and UP
		// at the last, each 10 ms apart. The offsets are added to the area's window position
		// because the events are sent to the whole activity, not to the area.
		int[][] stroke = { { 20, 20 }, { 120, 80 }, { 200, 120 }, { 260, 40 } };
		for (int i = 0; i < stroke.length; i++) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == stroke.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			dlg.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, action, at[0] + stroke[i][0], at[1] + stroke[i][1], 0));
		}
		approve.performClick();
		// The library still declines at this point, so the failure text shows and approve stays
		// enabled for another try.
		assertEquals("결재실패 : 승인거절(승인망 연결 없음)", ShadowToast.getTextOfLatestToast());
		assertTrue(approve.isEnabled());

		// From here the library approves; the After method resets it whatever the outcome.
		KSNetMain.setApproveForTest(true);
		approve.performClick();
		AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("카드결재완료", shadowOf(done).getTitle().toString());

		DETAIL_Q after = new DETAIL_Q();
		Resource.recvDetailInfoQuick(20004, after, app);
		assertEquals(113, after.nCreditCardType); // the server holds the approval: the order now offers card cancel
		Dbcon db = new Dbcon(app).openReadable();
		Cursor c = db.fetchData("20004");
		assertTrue(c.moveToFirst());
		// The stored receipt row is fetched with the order number as text, and its column 16 must
		// open the approval line of the alert.
		assertTrue(shadowOf(done).getMessage().toString().startsWith("승인번호 :" + c.getString(16)));
		c.close();
		db.close();

		// paying again: the server refuses; card cancel: the code offers none
		Robolectric.buildActivity(CardSignDlg.class, pay).setup();
		// No click is needed: the refusal alert appears while the screen is being set up, so the
		// latest alert is read right after setup.
		AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("카드결재오류", shadowOf(again).getTitle().toString());
		assertEquals("이미 승인된 오더입니다", shadowOf(again).getMessage().toString());
		DetailQuickDlg2 detail2 = Robolectric.buildActivity(DetailQuickDlg2.class, detailIntent(20004)).setup().get();
		// A fresh detail screen is built so it reflects the approved order. Its card-cancel button
		// opens CardSignDlg again, and there approve only answers with a toast.
		detail2.findViewById(R.id.btnCardCancel).performClick();
		CardSignDlg cancel = Robolectric.buildActivity(CardSignDlg.class, shadowOf(detail2).getNextStartedActivity()).setup().get();
		cancel.findViewById(R.id.btnApproval).performClick();
		assertEquals("카드취소기능은 제공하지 않습니다.", ShadowToast.getTextOfLatestToast());
	}

	/** The older card screen closes with its load error when the server has no payment info for the order. */
	@Test
	public void olderCardScreenClosesWithoutPaymentInfo() throws Exception {
		login("01011112222");
		Intent i = new Intent(app, CardSignDlg_d.class);
		i.putExtra("nTNo", 20004);
		CardSignDlg_d dlg = Robolectric.buildActivity(CardSignDlg_d.class, i).setup().get();
		// The screen finishes during setup, so isFinishing is already true when setup returns.
		assertTrue(dlg.isFinishing());
		assertEquals("카드결제 로드 실패", ShadowToast.getTextOfLatestToast());
	}
}
