/*
 * Runs the my-info tab of the menu against the test server. Every test logs in first, because the
 * menu and the licence screen read the session that login sets up. The board's menu button leads
 * to MenuFormView2, whose fields and version check are verified. The licence screen then saves a
 * change, or is refused, and the next licence screen opened from the same menu reads back what the
 * server kept.
 */
package com.lantevik.LogiQ;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MyInfoJobTest extends ServerTestBase {

	/** Opens 메뉴 from the board; the 내정보 tab is the first one. */
	private MenuFormView2 openMenu() {
		OrderFormView2 board = Robolectric.buildActivity(OrderFormView2.class).setup().get();
		// The click does not show the menu in place; it only queues an intent, so the intent's
		// target is checked and then built as a real activity.
		board.findViewById(R.id.btnMenu).performClick();
		Intent next = shadowOf(board).getNextStartedActivity();
		assertEquals(MenuFormView2.class.getName(), next.getComponent().getClassName());
		MenuFormView2 menu = Robolectric.buildActivity(MenuFormView2.class, next).setup().get();
		// The menu is handed to the caller only after this pause, so its fields have been filled
		// when the caller reads them.
		idle();
		return menu;
	}


	@Test
	public void myInfoShowsServerDataAndChecksTheVersion() throws Exception {
		login("01011112222");
		MenuFormView2 menu = openMenu();
		assertEquals("서울12가3456", text(menu, R.id.txtCarNo));
		assertEquals("오토바이", text(menu, R.id.txtCarType));
		assertEquals("2종 소형 정상", text(menu, R.id.txtLicense));
		assertEquals("로지퀵", text(menu, R.id.txtCompany));
		assertEquals("101", text(menu, R.id.txtRNo));
		assertEquals("02-555-0100", text(menu, R.id.txtCall));
		assertTrue(text(menu, R.id.txtAccount).contains("110-222-333444"));
		// The label is "ver" followed by the program version; 14.00 here equals the server's
		// version, which is why the first click below finds nothing newer.
		assertEquals("ver14.00", text(menu, R.id.txtVersion));

		// the server has 14.00 too: nothing newer
		menu.findViewById(R.id.btnNewVersion).performClick();
		assertEquals("업데이트할 최신버전이 없습니다.", ShadowToast.getTextOfLatestToast());
		// an older app opens the store page
		String version = Resource.PROGRAM_VERSION;
		// PROGRAM_VERSION is static and shared by all tests in the JVM. It is lowered only around
		// the click and restored in finally, even if the click throws, so later tests never see
		// 13.00.
		Resource.PROGRAM_VERSION = "13.00";
		try {
			menu.findViewById(R.id.btnNewVersion).performClick();
		} finally {
			Resource.PROGRAM_VERSION = version;
		}
		// The store intent is read after the version is restored, since the click started it
		// already.
		Intent store = shadowOf(menu).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		// Only the end of the link is checked: it must carry the app's package as the store id.
		assertTrue(store.getData().toString().endsWith("id=com.lantevik.LogiQ"));
	}

	/**
	 * Opens the licence screen through the intent the menu starts. It can be called again on the
	 * same menu to get a fresh screen that reads the stored licence anew.
	 */
	private LicenseModifyDlg openLicense(MenuFormView2 menu) {
		menu.findViewById(R.id.btnLicenseModify).performClick();
		Intent next = shadowOf(menu).getNextStartedActivity();
		assertEquals(LicenseModifyDlg.class.getName(), next.getComponent().getClassName());
		LicenseModifyDlg dlg = Robolectric.buildActivity(LicenseModifyDlg.class, next).setup().get();
		idle();
		return dlg;
	}

	/**
	 * Fills both fields, picks the spinner position and presses modify. It returns the message of
	 * the latest alert, which holds either the server's refusal or the success text.
	 */
	private static String save(LicenseModifyDlg dlg, String licenseNo, int code, String carNo) {
		((EditText) dlg.findViewById(R.id.edLicenseNo)).setText(licenseNo);
		((EditText) dlg.findViewById(R.id.edCarNo)).setText(carNo);
		((Spinner) dlg.findViewById(R.id.sprCodeType)).setSelection(code);
		idle();
		dlg.findViewById(R.id.btnModify).performClick();
		// getLatestAlertDialog returns the newest alert ever shown, so if a click showed none, the
		// previous call's message would come back.
		AlertDialog alert = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		return ((TextView) alert.findViewById(android.R.id.message)).getText().toString();
	}

	@Test
	public void licenceChangeIsSavedByTheServerOrRefused() throws Exception {
		login("01011112222");
		MenuFormView2 menu = openMenu();
		LicenseModifyDlg dlg = openLicense(menu);
		Spinner codes = (Spinner) dlg.findViewById(R.id.sprCodeType);
		// Three licence codes are offered. Position 0 is "1종 보통 (1)", as the last assertion shows
		// after saving with code 0.
		assertEquals(3, codes.getCount());
		assertEquals("2종 소형 (2)", codes.getSelectedItem());
		assertEquals("11-12-345678-90", text(dlg, R.id.edLicenseNo));

		// rider 102's number: the server refuses with its message
		assertEquals("이미 등록된 면허번호입니다", save(dlg, "22-34-567890-12", 0, "서울99가0001"));

		// A number no other rider holds is accepted. Although the text asks for a reconnect, the
		// reopened screen below already shows the new number, car and code.
		assertEquals("수정된 면허정보는 재접속 후 반영됩니다.\n재접속 해주세요.", save(dlg, "11-99-000000-01", 0, "서울99가0001"));
		LicenseModifyDlg again = openLicense(menu);
		assertEquals("11-99-000000-01", text(again, R.id.edLicenseNo));
		assertEquals("서울99가0001", text(again, R.id.edCarNo));
		assertEquals("1종 보통 (1)", ((Spinner) again.findViewById(R.id.sprCodeType)).getSelectedItem());
	}
}
