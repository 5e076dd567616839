/*
 * Opens the remaining dialogs and the older tab screens with plain intents after one login. Each
 * screen is checked against the data the test server holds. It also covers deleting a notice
 * through ShowNoticeDlg and NoticeManageDlg, and LogInDlg writing the typed id into the session.
 * Resource.phoneInfo is static, so it is swapped for a fresh one and put back in finally.
 */
package com.lantevik.LogiQ;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class OtherScreensJobTest extends ServerTestBase {

	/**
	 * Reads text under any view, so list rows and tab contents can be checked as well as
	 * activities.
	 */
	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/**
	 * Copies the given extras into a new intent aimed at the target class, so callers pass only
	 * extras.
	 */
	private static <T extends Activity> T open(Class<T> c, Intent extras) {
		return Robolectric.buildActivity(c, new Intent(extras).setClass(RuntimeEnvironment.getApplication(), c)).setup().get();
	}

	@Test
	public void eachScreenOpensByItsIntentAndShowsServerData() throws Exception {
		PHONE_INFO saved = Resource.phoneInfo;
		Resource.phoneInfo = new PHONE_INFO();
		try {
			// The line number is set in +82 form; VerifyPhoneNumberDlg later shows it as
			// 01011112222.
			shadowOf(app.getSystemService(TelephonyManager.class)).setLine1Number("+821011112222");
			Resource.getPhoneInfo();
			// The setting is stored on the server before login; BbsActivity later loads exactly
			// this URL.
			server.setting("qna_url", "http://localhost/qna");
			login("01011112222");

			RiderInfoDlg rider = open(RiderInfoDlg.class, new Intent());
			// RiderInfoDlg renders the rider as HTML through loadData, so the loaded data, not a
			// text view, is checked.
			assertTrue(shadowOf((WebView) rider.findViewById(R.id.webView)).getLastLoadData().data.contains("<p>이름 :김철수<p>"));

			CompanyInfoDlg company = open(CompanyInfoDlg.class, new Intent());
			assertEquals("로지퀵", text(company, R.id.edtCompanyName));
			assertEquals("02-555-0100", text(company, R.id.edtCompanyPhone));
			CompanyNameDlg name = open(CompanyNameDlg.class, new Intent());
			assertEquals("로지퀵", text(name, R.id.edtCompanyName));
			assertEquals("02-555-0100", text(name, R.id.edtPhone));

			VerifyPhoneNumberDlg verify = open(VerifyPhoneNumberDlg.class, new Intent());
			assertEquals(Build.MODEL, text(verify, R.id.edtModel));
			assertEquals("01011112222", text(verify, R.id.edtPhone));

			BbsActivity bbs = open(BbsActivity.class, new Intent());
			assertEquals("http://localhost/qna", shadowOf((WebView) bbs.findViewById(R.id.webView)).getLastLoadedUrl());

			// the notice list; a notice opens in NoticeManageDlg, whose delete removes it on the server
			ActivityController<ShowNoticeDlg> notices = Robolectric.buildActivity(ShowNoticeDlg.class).setup();
			ListView list = notices.get().findViewById(R.id.list);
			// Three notices, with row 1 being the second, the one deleted below.
			assertEquals(3, list.getAdapter().getCount());
			View row = list.getAdapter().getView(1, null, list);
			assertEquals("배차 규정 변경", text(row, R.id.txtNotice));
			row.findViewById(R.id.txtNotice).performClick();
			Intent next = shadowOf(notices.get()).getNextStartedActivity();
			NoticeManageDlg manage = Robolectric.buildActivity(NoticeManageDlg.class, next).setup().get();
			assertTrue(text(manage, R.id.edtNotify).startsWith("배차 후 30초"));
			manage.findViewById(R.id.btnDelete).performClick();
			assertEquals(Activity.RESULT_OK, shadowOf(manage).getResultCode());
			// Pausing and resuming the same controller makes the list reload. The same list view
			// stays valid and now holds two rows.
			notices.pause().resume();
			assertEquals(2, list.getAdapter().getCount());

			Calendar now = Calendar.getInstance();
			// Calendar.MONTH counts from zero, so one is added for the screen's month.
			PredateOrderDlg predate = open(PredateOrderDlg.class, new Intent().putExtra("Year", now.get(Calendar.YEAR))
					.putExtra("Month", now.get(Calendar.MONTH) + 1).putExtra("Day", now.get(Calendar.DAY_OF_MONTH)));
			ListView orders = predate.findViewById(R.id.list);
			// Only orders completed on the given day are listed.
			assertEquals(2, orders.getAdapter().getCount());		// 20008 and 20009 were completed today

			// the older tab screens: each tab shows its screen's data from the server
			CalTabActivity cal = open(CalTabActivity.class, new Intent());
			assertEquals(4, cal.getTabHost().getTabWidget().getChildCount());
			// The first tab is shown by default, with the amount grouped by thousands and followed
			// by the unit.
			assertEquals("150,000 원", text(cal.getTabHost().getCurrentView(), R.id.txtCurrentAmount));
			MenuTabActivity menu = open(MenuTabActivity.class, new Intent());
			assertEquals(4, menu.getTabHost().getTabWidget().getChildCount());
			assertEquals("로지퀵", text(menu.getTabHost().getCurrentView(), R.id.txtCompany));
			menu.getTabHost().setCurrentTab(1);
			ListView notify = menu.getTabHost().getCurrentView().findViewById(R.id.List);
			// Two, not three, because the notice was deleted earlier in this same test.
			assertEquals(2, notify.getAdapter().getCount());

			// LogInDlg hands the typed id back through the session
			LogInDlg dlg = open(LogInDlg.class, new Intent());
			((EditText) dlg.findViewById(R.id.edtUserID)).setText("01033334444");
			((EditText) dlg.findViewById(R.id.edtPwd)).setText("pw");
			dlg.findViewById(R.id.btnOK).performClick();
			assertEquals(Activity.RESULT_OK, shadowOf(dlg).getResultCode());
			// The dialog hands the id back by writing it into the shared session, not through the
			// result intent.
			assertEquals("01033334444", Resource.m_si.szUserID);
		} finally {
			Resource.phoneInfo = saved;
		}
	}
}
