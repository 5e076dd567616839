/*
 * Follows the insurance path from the board's menu. The board opens the menu, and the menu opens
 * the insurance screen, which shows the insurer details the test server holds. Its call buttons
 * then dial. Dial intents are read from the application's queue of started activities, not the
 * insurance screen's. Clearing the server's load_ins_number setting then makes a new menu refuse
 * with a toast and start nothing.
 */
package com.lantevik.LogiQ;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class InsuranceJobTest extends ServerTestBase {

	@Test
	public void insuranceShowsServerInsurerAndCallButtonsDial() throws Exception {
		login("01011112222");
		// from the board's 메뉴, as a driver goes (the board becomes Resource.currentContext, which dials)
		OrderFormView2 form = Robolectric.buildActivity(OrderFormView2.class).setup().get();
		form.findViewById(R.id.btnMenu).performClick();
		// The menu is built from the intent the board's menu button started, so it is reached as a
		// driver reaches it.
		MenuFormView2 menu = Robolectric.buildActivity(MenuFormView2.class, shadowOf(form).getNextStartedActivity()).setup().get();
		idle();
		menu.findViewById(R.id.btnInsInfo).performClick();
		Intent next = shadowOf(menu).getNextStartedActivity();
		assertEquals(ActivityInsuranceInfo.class.getName(), next.getComponent().getClassName());

		ActivityInsuranceInfo ins = Robolectric.buildActivity(ActivityInsuranceInfo.class, next).setup().get();
		assertEquals("LI-2024-0001", text(ins, R.id.edtInsNumber));
		assertEquals("서울12가3456", text(ins, R.id.txtCarNo));
		assertEquals("한빛화재", text(ins, R.id.txtRNo));
		assertEquals("박보험", text(ins, R.id.txtInsPerson));
		assertEquals("1588-0001", text(ins, R.id.txtTel1));
		assertEquals("300000", text(ins, R.id.txtSelfPay));

		ins.findViewById(R.id.btnLogiCall).performClick();
		// The dial is read from app, not from ins, because the insurance screen does not start it
		// itself.
		Intent dial = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:02-700-0003", dial.getDataString());

		ins.findViewById(R.id.btnOfficeCall).performClick();
		Dialog dlg = ShadowDialog.getLatestDialog();
		// The office button opens a dialog first; its second button dials the office number.
		dlg.findViewById(R.id.btn2).performClick();
		assertEquals("tel:02-700-0001", shadowOf(app).getNextStartedActivity().getDataString());

		// a rider with no cargo insurance number gets the code's message, no screen
		server.setting("load_ins_number", "");
		// A new menu is built after the setting change, and idle lets its load finish before the
		// button is pressed.
		MenuFormView2 other = Robolectric.buildActivity(MenuFormView2.class).setup().get();
		idle();
		other.findViewById(R.id.btnInsInfo).performClick();
		assertEquals("적재물보험에 가입되어있지 않습니다", ShadowToast.getTextOfLatestToast());
		// Besides the toast, the menu starts no screen.
		assertNull(shadowOf(other).getNextStartedActivity());
	}

}
