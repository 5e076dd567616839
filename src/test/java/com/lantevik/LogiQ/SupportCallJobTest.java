/*
 * Drives the support call dialog after login() from ServerTestBase. Each child screen is built
 * from the intent its parent started and driven by clicks, and its result is handed back with
 * returnTo, so the parent's onActivityResult runs as it would on a device. Outcomes are read from
 * the latest alert. One test walks the region picker and registers a pickup call; the other covers
 * a missing location and three server refusals, one per phone number.
 */
package com.lantevik.LogiQ;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SupportCallJobTest extends ServerTestBase {

	/** Hands the result of the screen started from parent back to it. */
	private static void returnTo(Activity parent, Intent started, Activity child) {
		// The child must already have finished after its last click; otherwise the result read
		// below would not be its final one.
		assertTrue(child.isFinishing());
		// receiveResult calls the parent's onActivityResult with the code and data the child set.
		shadowOf(parent).receiveResult(started, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
	}

	private static String latestAlert() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// Title and message are joined with ": ", so an expected value reads like "픽업콜: 픽업요청 등록
		// 완료".
		return shadowOf(d).getTitle() + ": " + shadowOf(d).getMessage();
	}

	@Test
	public void pickupCallForAChosenRegionIsRegistered() throws Exception {
		login("01011112222");
		SupportCallDlg call = Robolectric.buildActivity(SupportCallDlg.class).setup().get();
		call.findViewById(R.id.btnSelectRegion).performClick();
		Intent regionIntent = shadowOf(call).getNextStartedActivity();
		SelectSupportCallRegionDlg region = Robolectric.buildActivity(SelectSupportCallRegionDlg.class, regionIntent).setup().get();

		// btnSi opens the detail picker for a city-level choice; its four grid taps below go one
		// level deeper each.
		region.findViewById(R.id.btnSi).performClick();
		Intent pickIntent = shadowOf(region).getNextStartedActivity();
		SelectDetailDlg pick = Robolectric.buildActivity(SelectDetailDlg.class, pickIntent).setup().get();
		GridView grid = pick.findViewById(R.id.grdSelectDetail);
		for (int pos : new int[] { 1, 0, 1, 0 }) // 서울 > 강남구 > 삼성동 > 삼성1동
			grid.performItemClick(null, pos, 0);
		// The picker finishes after the fourth tap, and its result fills the region dialog before
		// that dialog's OK hands the region on to the call dialog.
		returnTo(region, pickIntent, pick);
		region.findViewById(R.id.btnOk).performClick();
		returnTo(call, regionIntent, region);
		// Only the last two levels of the pick are shown, joined with a space.
		assertEquals("삼성동 삼성1동", ((EditText) call.findViewById(R.id.edtRegion)).getText().toString());

		call.findViewById(R.id.btnPickUp).performClick();
		assertEquals("픽업콜: 픽업요청 등록 완료", latestAlert());
	}

	@Test
	public void refusalsAndMissingRegionGiveTheCodesMessages() throws Exception {
		login("01011112222");
		SupportCallDlg call = Robolectric.buildActivity(SupportCallDlg.class).setup().get();
		call.findViewById(R.id.btnSupport).performClick(); // no dong chosen, no detail typed
		assertEquals("픽업콜: 위치 정보가 입력되지 않았음", latestAlert());
		// The dialog closes itself when it shows the missing-location alert.
		assertTrue(call.isFinishing());

		String[][] cases = {
				{ "01077778888", "등록되어 있지 않은 휴대폰입니다." }, // 10: no phone on record
				{ "01066667777", "픽업콜 사용가능한 회사가 아닙니다." }, // 30: company without pickup calls
				{ "01011112222", "업무중인 기사가 아니거나 지원콜 등록 불가 상태입니다." } }; // 20: clocked out
		for (String[] c : cases) {
			// Called before every login in the loop, so each case logs in afresh with its own
			// phone number.
			Resource.termiante();
			login(c[0]);
			if (c[0].equals("01011112222"))
				Resource.mqsocket.SendCommand((short) 100, (short) 135, new QPACKET[1]); // 퇴근, as the menu does
			SupportCallDlg dlg = Robolectric.buildActivity(SupportCallDlg.class).setup().get();
			((EditText) dlg.findViewById(R.id.edtDetailRegion)).setText("삼성역 5번 출구");
			dlg.findViewById(R.id.btnSupport).performClick();
			// Every server refusal carries the same title prefix "픽업콜 등록 실패: " ahead of the
			// server's message.
			assertEquals("픽업콜 등록 실패: " + c[1], latestAlert());
		}
	}
}
