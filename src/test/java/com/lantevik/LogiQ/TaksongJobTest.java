/*
 * Tests the jobs started from an allocated order's detail screen, logged in as the rider of order
 * 20006. The consignment tests fill in the consignment form, pick start and destination terminals
 * through SelectTerminalActivity, hand its result back, then submit and read the toast. They also
 * check the refusals for a missing order number and for someone else's order. The navigation test
 * replaces Resource.mTmapApi with a fake that records the coordinates passed to invokeRoute. It
 * then changes the carrier name so that the app looks for navigation apps and offers an install.
 */
package com.lantevik.LogiQ;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lantevik.LogiQ.Util.TMapApi;
import com.skt.Tmap.TMapTapi;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs started from an allocated order's detail screen: consignment (탁송) and navigation to a stop. */
@RunWith(RobolectricTestRunner.class)
public class TaksongJobTest extends ServerTestBase {

	@After
	public void dropTmap() {
		// Resource.mTmapApi is static, so the fake set by the navigation test would otherwise
		// carry into later tests.
		Resource.mTmapApi = null;
	}

	/** Opens the terminal picker the view starts, taps the given entries in turn and hands its result back. */
	private void pickTerminal(TaksongActivity taksong, int viewId, String... taps) throws Exception {
		taksong.findViewById(viewId).performClick();
		Intent pick = shadowOf(taksong).getNextStartedActivity();
		SelectTerminalActivity sel = Robolectric.buildActivity(SelectTerminalActivity.class, pick).setup().get();
		ListView list = sel.findViewById(R.id.terminalList);
		for (String name : taps) {
			// The terminal list fills in asynchronously, so each name is awaited before use; its
			// index in terlist is taken as the list position, and the name is the failure message.
			assertTrue(name, waitFor(() -> sel.terlist.contains(name)));
			list.performItemClick(null, sel.terlist.indexOf(name), 0);
		}
		// The picker closes itself after the last tap in the sequence.
		assertTrue(sel.isFinishing());
		shadowOf(taksong).receiveResult(pick, shadowOf(sel).getResultCode(), shadowOf(sel).getResultIntent());
	}

	@Test
	public void consignmentWithTerminalsFromServerIsAccepted() throws Exception {
		login("01033334444");
		// CardPaymentJobTest.detailIntent builds the detail screen's intent for order 20006.
		DetailQuickDlg2 detail = Robolectric.buildActivity(DetailQuickDlg2.class, CardPaymentJobTest.detailIntent(20006)).setup().get();
		detail.findViewById(R.id.btnTaksong).performClick();
		TaksongActivity taksong = Robolectric.buildActivity(TaksongActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();

		((EditText) taksong.findViewById(R.id.edtSongNum)).setText("T-5501");
		// The start terminal takes two taps, a region and then a terminal; the destination here
		// takes one.
		pickTerminal(taksong, R.id.txtSStation, "서울", "서울고속버스터미널");
		pickTerminal(taksong, R.id.txtDStation, "대전복합터미널");
		assertEquals("서울고속버스터미널", ((TextView) taksong.findViewById(R.id.txtSStation)).getText().toString());
		assertEquals("대전복합터미널", ((TextView) taksong.findViewById(R.id.txtDStation)).getText().toString());

		taksong.findViewById(R.id.btnSubmit).performClick();
		// The submit reply comes back asynchronously, so this waits for the screen to close before
		// reading the toast.
		assertTrue(waitFor(taksong::isFinishing));
		assertEquals("전송되었습니다.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void consignmentMistakesGiveTheCodesMessages() throws Exception {
		login("01033334444");
		// An intent with no nTNo closes the screen at once, with the invalid-access toast.
		Activity none = Robolectric.buildActivity(TaksongActivity.class, new Intent(app, TaksongActivity.class)).setup().get();
		assertTrue(none.isFinishing());
		assertEquals("비정상적인 접근입니다.", ShadowToast.getTextOfLatestToast());

		// an order that is not the rider's: the server refuses it
		TaksongActivity other = Robolectric.buildActivity(TaksongActivity.class,
				new Intent(app, TaksongActivity.class).putExtra("nTNo", 20001)).setup().get();
		other.findViewById(R.id.btnSubmit).performClick();
		// The refusal toast appears only once the server's reply is handled, so this polls for it.
		assertTrue(waitFor(() -> "탁송 전송중 에러".equals(ShadowToast.getTextOfLatestToast())));
	}

	@Test
	public void navigationGetsTheConvertedStopOrTheNotInstalledMessage() throws Exception {
		login("01033334444");
		// Holds the longitude and latitude of the last invokeRoute call.
		final float[] route = new float[2];
		// A fake whose getTMapApi always returns one TMapTapi; its invokeRoute records the point
		// and returns false, which leads the app to the authentication toast.
		Resource.mTmapApi = new TMapApi(app) {
			final TMapTapi tmap = new TMapTapi(app) {
				@Override
				public boolean invokeRoute(String goalName, float longitude, float latitude) {
					route[0] = longitude;
					route[1] = latitude;
					return false; // not authenticated: no T map here
				}
			};

			@Override
			public TMapTapi getTMapApi() {
				return tmap;
			}
		};
		DetailQuickDlg2 detail = Robolectric.buildActivity(DetailQuickDlg2.class, CardPaymentJobTest.detailIntent(20006)).setup().get();
		detail.findViewById(R.id.btnNavi).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // 도착지
		idle();
		assertEquals("T map 인증 중입니다...", ShadowToast.getTextOfLatestToast());
		// order 20006's destination, Bessel 126.956000/37.557000, as WGS84
		assertEquals(126.956, route[0], 0.01);
		assertEquals(37.557, route[1], 0.01);
		// The recorded values lie within 0.01 of the stored coordinates but are not exactly equal
		// to them, which shows that a conversion was applied rather than the raw values passed
		// through.
		assertTrue(route[0] != 126.956f && route[1] != 37.557f);

		// on that carrier the app looks for the navigation apps, which are not installed here
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkOperatorName("SKTelecom");
		detail.findViewById(R.id.btnNavi).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick(); // 출발지
		idle();
		AlertDialog install = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("티맵이 설치되어 있지않습니다. 설치하시겠습니까?", shadowOf(install).getMessage().toString());
		// Accepting the install offer gives a toast saying no download path was found.
		install.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("다운로드 경로를 확인할 수 없습니다.", ShadowToast.getTextOfLatestToast());
	}
}
