/*
 * Covers a rider's allocated orders: the allocated list, the detail screen each row opens, and a
 * refresh after another connection changes the server. It also covers pick-up, the stop-info
 * screens, and completing an order with and without a required signature. Every detail screen is
 * built through allocated and detail, which reproduce the intent the allocated list sends. After
 * each action the order's state is read back from the test server. As asserted here, pick-up
 * leaves 31 and completion 35. A required signature holds completion at 31 until the signature
 * result arrives.
 */
package com.lantevik.LogiQ;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Allocated orders, the order detail, completing an order. */
@RunWith(RobolectricTestRunner.class)
public class DetailJobTest extends ServerTestBase {


	/** The detail of an allocated order, opened as the allocated list opens it. */
	static DetailQuickDlg2 detail(Intent i) {
		// Fails at once when the intent names another screen, so a wrong click shows as an
		// assertion, not a cast or build error.
		assertEquals(DetailQuickDlg2.class.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(DetailQuickDlg2.class, i).setup().get();
	}

	/**
	 * Carries the same extras the allocated list sends: bAllocatePage set, bJustAllocated cleared,
	 * and the order number under nTNo.
	 */
	Intent allocated(int tno) {
		return new Intent(app, DetailQuickDlg2.class).putExtra("bAllocatePage", true).putExtra("bJustAllocated", false)
				.putExtra("nTNo", tno);
	}

	@Test
	public void allocatedOrdersEachOpenTheirDetail() throws Exception {
		login("01033334444");
		AllocateFormView2 form = Robolectric.buildActivity(AllocateFormView2.class).setup().get();
		idle();
		HeaderListView list = findView(form.getWindow().getDecorView(), HeaderListView.class);
		assertEquals(2, list.getAdapter().getCount());
		// Expected order numbers, start places and summaries line up by row position.
		int[] tnos = { 20006, 20007 };
		String[] starts = { "역삼동", "서초동" }, notes = { "배차된 오더", "픽업한 오더" };
		for (int pos = 0; pos < 2; pos++) {
			View row = list.getAdapter().getView(pos, null, list);
			assertEquals(starts[pos], ((TextView) row.findViewById(R.id.textView1)).getText().toString());
			// performItemClick goes through the list's item click listener, which starts the
			// detail. Each pass takes its intent off the queue, so the next row sees only its own.
			list.performItemClick(row, pos, pos);
			Intent i = shadowOf(form).getNextStartedActivity();
			assertEquals(tnos[pos], i.getIntExtra("nTNo", 0));
			assertEquals(notes[pos], text(detail(i), R.id.txtSummary));
		}
	}

	@Test
	public void detailShowsServerDataRefreshesPicksUpAndOpensStopInfo() throws Exception {
		login("01033334444");
		DetailQuickDlg2 d = detail(allocated(20006));
		assertEquals("상세정보", text(d, R.id.txtTitle));
		assertEquals("한빛상사/02-555-0100", text(d, R.id.txtCompanyInfo));
		assertEquals("서울 강남구 역삼동 736", text(d, R.id.txtStart));
		assertEquals("서울 마포구 아현동 600", text(d, R.id.txtDest));
		assertEquals("17,000원", text(d, R.id.txtCharge));
		assertEquals("오토바이/편도/현금/오", text(d, R.id.txtGubun));
		assertEquals("배차된 오더", text(d, R.id.txtSummary));
		assertEquals(View.INVISIBLE, d.findViewById(R.id.imgPickUpState).getVisibility());

		// refresh shows what changed on the server: the rider's other phone takes 20005 and picks 20006 up
		QSocket other = new QSocket();
		// A second QSocket on the port the app uses, read from the server_port preference, acts as
		// the rider's other phone.
		other.netConnect("127.0.0.1", PreferenceManager.getDefaultSharedPreferences(app).getInt("server_port", 0));
		other.SendData(Q_DEFINE.PT_REQUEST, Q_DEFINE.PST_LOGIN, "01033334444\u0018".getBytes("euc-kr"), new QPACKET[1]);
		other.SendData(Q_DEFINE.PT_REQUEST, Q_DEFINE.PST_ALLOCATE, "20005\u0018".getBytes("euc-kr"), new QPACKET[1]);
		other.SendData(Q_DEFINE.PT_REQUEST, Q_DEFINE.PST_PICKUP, "20006\u0018".getBytes("euc-kr"), new QPACKET[1]);
		other.netClose();
		// Renew reads the order again, so the pick-up made on the other connection now shows its
		// marker.
		d.findViewById(R.id.btnRenew).performClick();
		assertEquals(View.VISIBLE, d.findViewById(R.id.imgPickUpState).getVisibility());

		// pick-up of an order in state 30 (20005, taken above)
		DetailQuickDlg2 d5 = detail(allocated(20005));
		// 20005 can be picked up only because the other connection allocated it above; this step
		// depends on that order of steps.
		d5.findViewById(R.id.btnPickUp).performClick();
		assertEquals(31, server.orderState(20005));
		assertEquals(View.VISIBLE, d5.findViewById(R.id.imgPickUpState).getVisibility());

		// stop info of the start, with its call and map buttons
		d.findViewById(R.id.txtStart).performClick();
		Intent stop = shadowOf(d).getNextStartedActivity();
		DetailAllocInfoDlg info = Robolectric.buildActivity(DetailAllocInfoDlg.class, stop).setup().get();
		assertEquals("한빛상사", text(info, R.id.txtCustomer));
		info.findViewById(R.id.btnPhone1).performClick();
		Intent call = shadowOf(info).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, call.getAction());
		// The dial number is compared with what the screen shows in txtNum01, not with a fixed
		// value.
		assertEquals("tel:" + text(info, R.id.txtNum01), call.getDataString());
		info.findViewById(R.id.btnLocInfo).performClick();
		Intent map = shadowOf(info).getNextStartedActivity();
		assertEquals(MapViewDlgNew.class.getName(), map.getComponent().getClassName());
		// The map is opened for the same order, passed as nTNo.
		assertEquals(20006, map.getIntExtra("nTNo", 0));

		// stop info of the requester: its address and team from the server
		d.findViewById(R.id.txtRequest).performClick();
		DetailAllocInfoDlg req = Robolectric.buildActivity(DetailAllocInfoDlg.class, shadowOf(d).getNextStartedActivity()).setup().get();
		assertEquals("서울 강남구 역삼동 736 한빛빌딩", text(req, R.id.txtAdd));
		assertEquals("총무팀", text(req, R.id.txtTeam));
	}

	@Test
	public void finishCompletesAndSignatureOrderCompletesBySavingTheSignaturePage() throws Exception {
		login("01033334444");
		DetailQuickDlg2 d = detail(allocated(20006));
		// With no signature setting, finish completes at once: state 35, and the detail closes.
		d.findViewById(R.id.btnFinish).performClick();
		assertEquals(35, server.orderState(20006));
		assertTrue(d.isFinishing());

		// With need_sign_for_complete set to 1, the same button leaves the order at 31. It starts
		// the signature screen for a result instead.
		server.setting("need_sign_for_complete", "1");
		d = detail(allocated(20007));
		d.findViewById(R.id.btnFinish).performClick();
		assertEquals(31, server.orderState(20007));
		Intent signIntent = shadowOf(d).getNextStartedActivityForResult().intent;
		SignDlg2 sign = Robolectric.buildActivity(SignDlg2.class, signIntent).setup().get();
		WebView web = sign.findViewById(R.id.webview);
		String url = shadowOf(web).getLastLoadedUrl();
		// The signature screen loads the URL it received in strURL unchanged.
		assertEquals(signIntent.getStringExtra("strURL"), url);
		// what the page's 저장 does: post the drawing, then call the app's bridge
		HttpURLConnection post = (HttpURLConnection) new URL(url).openConnection();
		post.setDoOutput(true);
		try (OutputStream out = post.getOutputStream()) {
			out.write("data:image/png;base64,iVBORw0KGgo=".getBytes("UTF-8"));
		}
		assertEquals(200, post.getResponseCode());
		((SignDlg2.JavaScriptInterface) shadowOf(web).getJavascriptInterface("android")).webview_save();
		idle();
		// The bridge call shows a confirmation dialog; the result code is set only after its OK
		// button.
		AlertDialog saved = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("저장이 완료되었습니다.", shadowOf(saved).getMessage().toString());
		saved.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(Activity.RESULT_OK, shadowOf(sign).getResultCode());
		// The result is handed back to the detail by hand, since these activities were built
		// separately. Only this delivery moves the order to 35.
		shadowOf(d).receiveResult(signIntent, Activity.RESULT_OK, shadowOf(sign).getResultIntent());
		assertEquals(35, server.orderState(20007));
		assertTrue(d.isFinishing());
	}
}
