/*
 * Changes the rider's settings through the app's settings screens and checks both the stored
 * preferences and their effect on the order board. The main test works tab by tab through the
 * settings screen opened from the board. It then hands a result back to the board and resumes it
 * so the board runs with the new values. The second test goes through the smaller option, colour,
 * distance, section and fake-GPS screens. Several settings live in static fields of Resource, so
 * the After method resets those fields for the next test.
 */
package com.lantevik.LogiQ;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TabWidget;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import yuku.ambilwarna.AmbilWarnaSquare;

@RunWith(RobolectricTestRunner.class)
public class SettingsJobTest extends ServerTestBase {

	@After
	public void resetSettings() {
		Resource.m_si = new SETTING_INFO();
		Resource.m_textConfig = new TextConfig();
		Resource.m_etcConfig.nAutoKm = DefaultValue.nAutoDisplayKm;
		Resource.m_fSoundVolume = DefaultValue.fSoundVolume;
		Resource.m_nOrderKind = 0;
		Resource.m_RegionInfo = new REGION_INFO();
		Resource.m_daeriTest.bDummyGpsPoi = false;
	}

	@Test
	public void settingsAreSavedAndAppliedToTheBoard() throws Exception {
		login("01011112222");
		ActivityController<OrderFormView2> board = Robolectric.buildActivity(OrderFormView2.class).setup();
		OrderFormView2 form = board.get();
		// The board's orders land in Resource.m_orders2 after login; five are expected before any
		// setting changes.
		assertTrue(waitFor(() -> Resource.m_orders2.size() == 5));
		form.findViewById(R.id.btnSetting).performClick();
		Intent open = shadowOf(form).getNextStartedActivity();
		assertEquals(ConfigFormView2.class.getName(), open.getComponent().getClassName());
		ConfigFormView2 config = Robolectric.buildActivity(ConfigFormView2.class, open).setup().get();
		TabWidget tabs = config.getTabHost().getTabWidget();
		// Four tabs are clicked in order below: display, car types, alert and volume keys, and the
		// order options.
		assertEquals(4, tabs.getChildCount());

		// display: font size, theme, then the background colour from the picker, auto-distance
		View display = config.getTabHost().getCurrentView();
		display.findViewById(R.id.btnFont4).performClick();
		display.findViewById(R.id.btnTheme3).performClick();
		display.findViewById(R.id.ibtBgColor).performClick();
		AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
		idle();
		AmbilWarnaSquare square = findView(picker.getWindow().getDecorView(), AmbilWarnaSquare.class);
		// The picker's colour square has no size until it is measured and laid out, so it gets 200
		// by 200 here. The touch at x 200, y 0 then hits its top-right corner.
		square.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
		square.layout(0, 0, 200, 200);
		long t = SystemClock.uptimeMillis();
		square.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, 0, 0));
		// OK takes the picked colour; idle runs the queued work before apply stores it.
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		((EditText) display.findViewById(R.id.edtAuto)).setText("");		// an empty distance keeps the stored one
		display.findViewById(R.id.btnApply).performClick();
		assertEquals(3, Resource.readPrefValue(app, "nCurrentSize", 0));
		((EditText) display.findViewById(R.id.edtAuto)).setText("3");
		display.findViewById(R.id.btnApply).performClick();
		assertEquals(3, Resource.readPrefValue(app, "nCurrentSize", 0));
		assertEquals(3, Resource.readPrefValue(app, "nAutoKm", 0));
		assertEquals(Color.WHITE, Resource.readPrefValue(app, "ColorSpc", 0));
		int picked = Resource.readPrefValue(app, "ColorBac", 0);
		float[] hsv = new float[3];
		Color.colorToHSV(picked, hsv);
		assertEquals(1f, hsv[1], 0.01);		// full saturation and value: the corner of the picker's square
		assertEquals(1f, hsv[2], 0.01);

		// car types from the server: 다마스 only
		tabs.getChildAt(1).performClick();
		View cars = config.getTabHost().getCurrentView();
		ListView carList = cars.findViewById(R.id.carList);
		// The car list shows four types from the server, and only the row whose text is 다마스 gets
		// checked. With that one choice, the stored name list is that name alone and the stored
		// number is 2.
		assertEquals(4, carList.getCount());
		for (int i = 0; i < carList.getCount(); i++)
			if ("다마스".equals(carList.getItemAtPosition(i)))
				carList.setItemChecked(i, true);
		cars.findViewById(R.id.btnApply).performClick();
		assertEquals("다마스", Resource.readPrefValue(app, "strCarTypes", ""));
		assertEquals(2, Resource.readPrefValue(app, "nCarTypes", 0));

		// alert volume and volume-key function
		tabs.getChildAt(2).performClick();
		View tts = config.getTabHost().getCurrentView();
		Spinner keys = tts.findViewById(R.id.sprVolKeyFunc);
		// Position 2 is chosen before the default button so that the reset to 0 is visible, then
		// chosen again together with volume 5 before apply. Each idle lets the spinner's selection
		// callback run.
		keys.setSelection(2);
		idle();
		tts.findViewById(R.id.btnDefault).performClick();		// shows the default it resets to
		assertEquals(0, keys.getSelectedItemPosition());
		((SeekBar) tts.findViewById(R.id.skbSound)).setProgress(5);
		keys.setSelection(2);
		idle();
		tts.findViewById(R.id.btnApply).performClick();
		// The volume is stored as a float, 5 from the seek bar's progress.
		assertEquals(5f, Resource.readPrefValue(app, "m_fSoundVolume", 0f), 0);
		assertEquals(2, Resource.readPrefValue(app, "nVolKeyFunc", 0));

		// my company's orders only: kept in memory, with the code's own note
		tabs.getChildAt(3).performClick();
		View etc = config.getTabHost().getCurrentView();
		etc.findViewById(R.id.rdoOrderMy).performClick();
		etc.findViewById(R.id.btnApply).performClick();
		assertEquals(1, Resource.m_nOrderKind);
		assertEquals("오더보기 옵션은 프로그램 종료시 저장되지 않습니다.", ShadowToast.getTextOfLatestToast());

		// back on the board: colours, size and volume keys applied; the car type and my company filter the board, so of
		// the two 다마스 orders 20011 (company 2) is gone and 20003 (the rider's company) stays
		shadowOf(form).receiveResult(open, Activity.RESULT_OK, null);
		board.pause().resume();
		HeaderListView list = findView(form.getWindow().getDecorView(), HeaderListView.class);
		assertEquals(picked, ((ColorDrawable) list.getBackground()).getColor());
		assertEquals(3, Resource.m_textConfig.getCurrentSize());
		// The board changes only on the next push, so one is forced and the list polled until it
		// holds one order.
		server.pushBoardToAll();
		assertTrue(waitFor(() -> Resource.m_orders2.size() == 1));
		assertEquals(20003, Resource.m_orders2.get(0).nTNo);
		// volume up takes the selected order
		form.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		assertTrue(waitFor(() -> shadowOf(form).peekNextStartedActivity() != null));
		Intent take = shadowOf(form).getNextStartedActivity();
		assertEquals(NormalAllocateDlg2.class.getName(), take.getComponent().getClassName());
		assertEquals(20003, take.getIntExtra("nTNo", 0));
	}

	@Test
	public void otherSettingScreensOpenAndSave() throws Exception {
		login("01011112222");
		Robolectric.buildActivity(OrderFormView2.class).setup();

		OptionDlg option = Robolectric.buildActivity(OptionDlg.class).setup().get();
		option.findViewById(R.id.btnFont3).performClick();
		option.findViewById(R.id.btnOK).performClick();
		assertEquals(3, Resource.readPrefValue(app, "nCurrentSize", 0));
		// FontSize is stored as the whole-number part of the current text size.
		assertEquals((int) Resource.m_textConfig.getCurTextSize(), Resource.readPrefValue(app, "FontSize", 0));
		assertTrue(option.isFinishing());

		QuickColorDlg quick = Robolectric.buildActivity(QuickColorDlg.class).setup().get();
		float size = Resource.m_textConfig.fUserSize;
		// One font-up click must raise fUserSize by exactly 1, and row height choice 2 must be
		// stored as 200.
		quick.findViewById(R.id.btnFont1Up).performClick();
		((Spinner) quick.findViewById(R.id.sprRowHeight)).setSelection(2);
		idle();
		quick.findViewById(R.id.btnOK).performClick();
		assertEquals(size + 1, Resource.readPrefValue(app, "fUserSize", 0f), 0);
		assertEquals(200, Resource.readPrefValue(app, "nRowHeight", 0));

		// distance/region: manual with no place is refused, GPS is applied
		DistanceRegionDlg region = Robolectric.buildActivity(DistanceRegionDlg.class).setup().get();
		// Two km-up clicks give 2.0Km, which is stored as nUserKM 2 only once the GPS apply goes
		// through.
		region.findViewById(R.id.btnKmUp).performClick();
		region.findViewById(R.id.btnKmUp).performClick();
		assertEquals("2.0Km", ((TextView) region.findViewById(R.id.txtDistance)).getText().toString());
		// A manual region with no place set is refused by a toast and the screen stays open.
		// Switching to GPS lets the same apply go through and finish the screen.
		region.findViewById(R.id.rdoManualRegion).performClick();
		region.findViewById(R.id.btnApply).performClick();
		assertEquals("지정된 위치가 없습니다.", ShadowToast.getTextOfLatestToast());
		region.findViewById(R.id.rdoGps).performClick();
		region.findViewById(R.id.btnApply).performClick();
		assertEquals(2, Resource.readPrefValue(app, "nUserKM", 0));
		assertTrue(region.isFinishing());

		// sections from the login reply: 강북권 instead of the whole area
		SectionDlg section = Robolectric.buildActivity(SectionDlg.class).setup().get();
		GridView grid = section.findViewById(R.id.grdSelectDetail);
		for (int i : new int[] { 0, 1 })		// the whole area (checked) off, 강북권 on
			((CheckBox) grid.getAdapter().getView(i, null, grid).findViewById(R.id.chkCell)).performClick();
		section.findViewById(R.id.btnOk).performClick();
		// The region text keeps a trailing space after the section name, and the stored nDongCode
		// must match the new region.
		assertEquals("강북권 ", Resource.m_RegionInfo.strRegion);
		assertEquals(Resource.m_RegionInfo.nDongCode, Resource.readPrefValue(app, "nDongCode", -1));
		section = Robolectric.buildActivity(SectionDlg.class).setup().get();		// reopened and confirmed unchanged
		section.findViewById(R.id.btnOk).performClick();
		assertEquals("강북권 ", Resource.m_RegionInfo.strRegion);

		// fake GPS places from the server
		DummyGpsView gps = Robolectric.buildActivity(DummyGpsView.class).setup().get();
		ListView places = gps.findViewById(R.id.list);
		// Three places come from the server. Clicking position 1 and then OK turns fake GPS on
		// with that place's X, 127024000.
		assertEquals(3, places.getCount());
		places.performItemClick(null, 1, 1);
		gps.findViewById(R.id.btnOk).performClick();
		assertTrue(Resource.m_daeriTest.bDummyGpsPoi);
		assertEquals(127024000, Resource.m_daeriTest.nDummyGpsX);
	}
}
