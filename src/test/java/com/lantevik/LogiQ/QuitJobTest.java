/*
 * Drives the quit and clock-out flows against DispatchServer. Each test logs a rider in and works
 * either the menu's exit tab or the board's back key. It then answers the confirmation dialog and
 * checks the toast, the server's working flag and the app's session state. confirm must follow the
 * click that opens its dialog, because it reads the latest alert dialog.
 */
package com.lantevik.LogiQ;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class QuitJobTest extends ServerTestBase {
	static final String ID = "01011112222";

	private static void confirm(String message) {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(message, shadowOf(d).getMessage().toString());
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling runs what the positive button posted to the main looper before the caller checks
		// results.
		idle();
	}

	private MenuFormView2 exitTab() {
		MenuFormView2 menu = Robolectric.buildActivity(MenuFormView2.class).setup().get();
		menu.findViewById(R.id.rdoExit).performClick();
		// Fails early if the exit panel did not appear, so later clicks reach visible buttons.
		assertEquals(View.VISIBLE, menu.findViewById(R.id.llExit).getVisibility());
		return menu;
	}

	@Test
	public void clockOutFromMenuThenQuit() throws Exception {
		login(ID);
		MenuFormView2 menu = exitTab();
		menu.findViewById(R.id.btnGetOff).performClick();
		confirm("정말 퇴근하시겠습니까?");
		assertTrue(waitFor(() -> "퇴근처리되었습니다.".equals(ShadowToast.getTextOfLatestToast())));
		assertFalse(server.working(ID));

		// Quitting after clock-out must finish the menu, clear the login flag and close the
		// socket.
		menu.findViewById(R.id.btnTurnOff).performClick();
		assertTrue(menu.isFinishing());
		assertFalse(Resource.bLoginFinsh);
		assertFalse(Resource.mqsocket.isConnected());
	}

	@Test
	public void clockOutWithoutLinkGivesNetworkError() throws Exception {
		login(ID);
		// Closing the link before the clock-out makes the report fail, so the server still counts
		// the rider as working.
		Resource.netClose();
		MenuFormView2 menu = exitTab();
		menu.findViewById(R.id.btnGetOff).performClick();
		confirm("정말 퇴근하시겠습니까?");
		assertTrue(waitFor(() -> "퇴근보고중 네트워크 에러\n 잠시후 다시 시도해주세요".equals(ShadowToast.getTextOfLatestToast())));
		assertTrue(server.working(ID));
	}

	@Test
	public void backOnBoardQuits() throws Exception {
		login(ID);
		OrderFormView2 form = Robolectric.buildActivity(OrderFormView2.class).setup().get();
		// Waiting for the seeded board of five orders makes the back key act on a loaded board.
		assertTrue(waitFor(() -> Resource.m_orders2.size() == 5));
		form.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		confirm("정말 종료하시겠습니까?");
		assertTrue(form.isFinishing());
		assertFalse(Resource.bLoginFinsh);
		assertFalse(Resource.mqsocket.isConnected());
	}
}
