/*
 * Checks how region, my-position, distance and charge settings travel from their dialogs back to
 * the board and filter its orders. Each test loads the board and builds the settings activity from
 * the intent the board started. It works that activity's widgets and hands its result intent back
 * to the board with receiveResult, as the system would. The filtered board is polled for, because
 * it only changes when DispatchServer next pushes the board. The settings live in Resource's
 * static fields and in preferences, so resetRegions clears the static ones after each test.
 */
package com.lantevik.LogiQ;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class RegionFilterJobTest extends ServerTestBase {

	@After
	public void resetRegions() {
		// Static fields outlive a test, so the regions and settings picked here are replaced with
		// fresh objects before the next test runs.
		Resource.m_regionOption = new RegionSelectOption();
		Resource.m_RegionInfo = new REGION_INFO();
		Resource.m_RegionInfo2 = new REGION_INFO();
		Resource.m_si = new SETTING_INFO();
	}

	/** 내위치 from RegionSettingDlg: sido, gugun, dong and sub-dong picked in SelectDetailDlg's grid. */
	static SelectRegionDlg myPosition(RegionSettingDlg from, int... picks) {
		from.findViewById(R.id.btnManual).performClick();
		// Each screen in the chain is built from the intent its parent started, which is how it
		// gets its extras.
		SelectRegionDlg pos = Robolectric.buildActivity(SelectRegionDlg.class, shadowOf(from).getNextStartedActivity()).setup().get();
		pos.findViewById(R.id.btnSi).performClick();
		Intent detailIntent = shadowOf(pos).getNextStartedActivity();
		SelectDetailDlg detail = Robolectric.buildActivity(SelectDetailDlg.class, detailIntent).setup().get();
		GridView grid = detail.findViewById(R.id.grdSelectDetail);
		// Each pick is a grid position clicked in turn in the one SelectDetailDlg, and the dialog
		// must finish after the last one.
		for (int p : picks)
			grid.performItemClick(null, p, p);
		assertTrue(detail.isFinishing());
		shadowOf(pos).receiveResult(detailIntent, Activity.RESULT_OK, shadowOf(detail).getResultIntent());
		// Returns without pressing OK, so the caller can still change the distance before
		// confirming.
		return pos;
	}

	@Test
	public void startRegionIsSavedListedAndFiltersTheBoard() throws Exception {
		login("01011112222");
		OrderFormView2 form = Robolectric.buildActivity(OrderFormView2.class).setup().get();
		assertTrue(waitFor(() -> Resource.m_orders2.size() == 5));
		form.findViewById(R.id.llRegionSetting).performClick();
		Intent open = shadowOf(form).getNextStartedActivity();
		ActivityController<RegionSettingDlg> c = Robolectric.buildActivity(RegionSettingDlg.class, open).setup();
		RegionSettingDlg dlg = c.get();

		// the region tree from the server: sido, then the gugun of 서울
		ExpandableListView start = dlg.findViewById(R.id.elstStart);
		ExpandableListAdapter a = start.getExpandableListAdapter();
		// Group 1 of the start tree is 서울 with four gugun, and its first child is 강남구.
		assertEquals("서울", a.getGroup(1));
		assertEquals(4, a.getChildrenCount(1));
		View gangnam = a.getChildView(1, 0, false, null, start);
		assertEquals("강남구", ((TextView) gangnam.findViewById(R.id.txtChild)).getText().toString());
		gangnam.findViewById(R.id.chkChild).performClick();
		dlg.findViewById(R.id.btnApply).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(dlg).getResultCode());
		shadowOf(form).receiveResult(open, Activity.RESULT_OK, shadowOf(dlg).getResultIntent());
		// Destroying the dialog before reopening makes the second RegionSettingDlg load its list
		// from what Apply saved.
		c.destroy();
		// The start label shows the short name with a trailing space.
		assertEquals("강남 ", ((TextView) form.findViewById(R.id.txtStart)).getText().toString());

		// the board keeps 20001 (역삼동, 강남구) only, from the server's next push of the unchanged board
		assertTrue(waitFor(() -> Resource.m_orders2.size() == 1));
		assertEquals(20001, Resource.m_orders2.get(0).nTNo);

		// opened again: the pair is listed and kept
		RegionSettingDlg again = Robolectric.buildActivity(RegionSettingDlg.class, open).setup().get();
		ListView saved = again.findViewById(R.id.lvSave);
		// Built from the same intent again, the dialog lists one saved row, so Apply stored the
		// pair once.
		assertEquals(1, saved.getAdapter().getCount());
		View row = saved.getAdapter().getView(0, null, saved);
		assertEquals("1. 강남구, ->", ((TextView) row.findViewById(R.id.txtTemp)).getText().toString());

		// my position by hand: sido -> gugun -> dong -> sub-dong
		SelectRegionDlg pos = myPosition(again, 2, 0, 0, 0);		// 경기, 성남시 분당구, 정자동, 정자1동
		// The sub-dong button shows the last pick, and OK then writes it and its X coordinate into
		// Resource.m_RegionInfo.
		assertEquals("정자1동", ((TextView) pos.findViewById(R.id.btnSubDong)).getText().toString());
		pos.findViewById(R.id.btnOK).performClick();
		assertEquals("정자1동", Resource.m_RegionInfo.strRegion);
		assertEquals(127111000.0, Resource.m_RegionInfo.nRiderPosX, 0);
	}

	@Test
	public void wholeSidoAndMyPositionDistanceReachTheBoard() throws Exception {
		login("01011112222");
		ActivityController<OrderFormView2> fc = Robolectric.buildActivity(OrderFormView2.class).setup();
		OrderFormView2 form = fc.get();
		assertTrue(waitFor(() -> Resource.m_orders2.size() == 5));
		form.findViewById(R.id.llRegionSetting).performClick();
		// Pausing the board while the dialog is up and resuming it after the result follows the
		// real navigation, so the board's resume handling runs with the new settings.
		fc.pause();
		Intent open = shadowOf(form).getNextStartedActivity();
		RegionSettingDlg dlg = Robolectric.buildActivity(RegionSettingDlg.class, open).setup().get();

		// every gugun of 서울 ticked one by one
		ExpandableListView start = dlg.findViewById(R.id.elstStart);
		ExpandableListAdapter a = start.getExpandableListAdapter();
		// Ticking every child of group 1 is stored as the whole sido, so strSelStart becomes "서울,"
		// rather than a list of gugun.
		for (int g = 0; g < a.getChildrenCount(1); g++)
			a.getChildView(1, g, false, null, start).findViewById(R.id.chkChild).performClick();

		// my position 역삼1동 with 4.5 Km
		SelectRegionDlg pos = myPosition(dlg, 1, 0, 0, 0);
		((SeekBar) pos.findViewById(R.id.skbKm)).setProgress(4);
		((SeekBar) pos.findViewById(R.id.skb100m)).setProgress(5);
		// Progress 4 on the km bar and 5 on the 100 m bar make 4.5 Km, while the board label later
		// shows only the whole 4Km.
		pos.findViewById(R.id.btnOK).performClick();

		dlg.findViewById(R.id.btnApply).performClick();
		shadowOf(form).receiveResult(open, Activity.RESULT_OK, shadowOf(dlg).getResultIntent());
		fc.resume();
		assertEquals("서울,", Resource.m_regionOption.strSelStart);
		assertEquals("4Km", ((TextView) form.findViewById(R.id.txtDistance)).getText().toString());
		// 서울's dongs within 4.5 Km: 20001 (0.8 Km) and 20002 (1.2 Km); 20003 and 20004 are outside both
		assertTrue(waitFor(() -> Resource.m_orders2.size() == 2));
		assertEquals(20001, Resource.m_orders2.get(0).nTNo);
		assertEquals(20002, Resource.m_orders2.get(1).nTNo);
	}

	@Test
	public void distanceAndChargeAreSavedAndFilterTheBoard() throws Exception {
		login("01011112222");
		OrderFormView2 form = Robolectric.buildActivity(OrderFormView2.class).setup().get();
		assertTrue(waitFor(() -> Resource.m_orders2.size() == 5));
		form.findViewById(R.id.llDistanceChargeSetting).performClick();
		Intent open = shadowOf(form).getNextStartedActivity();
		DistanceChargeSettingDlg dlg = Robolectric.buildActivity(DistanceChargeSettingDlg.class, open).setup().get();
		// The 10 Km toggle and a typed manual charge of 16000 are stored as nUserKM 10 and the
		// string "16000".
		dlg.findViewById(R.id.tglDistance10).performClick();
		dlg.findViewById(R.id.chkChargeManual).performClick();
		((EditText) dlg.findViewById(R.id.edtChargeManual)).setText("16000");
		dlg.findViewById(R.id.btnApply).performClick();
		shadowOf(form).receiveResult(open, Activity.RESULT_OK, shadowOf(dlg).getResultIntent());
		assertEquals("10Km", ((TextView) form.findViewById(R.id.txtDistance)).getText().toString());
		assertEquals(10, Resource.readPrefValue(app, "nUserKM", 0));
		assertEquals("16000", Resource.readPrefValue(app, "strFilterCharge", ""));
		// 20001 (15,000원) is under the charge: the server's next push of the unchanged board shows it
		assertTrue(waitFor(() -> Resource.m_orders2.size() == 3));

		// the board's distance picker: 5.0 Km keeps 20002 (1.2 Km) only
		form.findViewById(R.id.llDistanceChargeSetting1).performClick();
		// The board's distance picker is a plain dialog, so it is found as the latest dialog
		// rather than as a started activity.
		android.app.Dialog d = ShadowDialog.getLatestDialog();
		((NumberPicker) d.findViewById(R.id.numberPicker1)).setValue(5);
		d.findViewById(R.id.btnSave).performClick();
		// The picker's value 5 is shown as "5.0 Km" and saved under m_nKm, a key separate from
		// nUserKM.
		assertEquals("5.0 Km", ((TextView) form.findViewById(R.id.txtDistance)).getText().toString());
		assertEquals(5, Resource.readPrefValue(app, "m_nKm", 0));
		assertTrue(waitFor(() -> Resource.m_orders2.size() == 1));
		assertEquals(20002, Resource.m_orders2.get(0).nTNo);
	}
}
