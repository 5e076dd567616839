/*
 * Starts the app at TopActivity with no login. That sends it to the login screen, where a phone
 * number and OK lead to the order board, which lists the server's five orders. Each screen is
 * built from the intent the previous one started. The login's answer is awaited until the board's
 * intent exists.
 */
package com.lantevik.LogiQ;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginJobTest extends ServerTestBase {

	@Test
	public void phoneNumberLogsInAndBoardListsServerOrders() throws Exception {
		TopActivity top = Robolectric.buildActivity(TopActivity.class).setup().get();
		Intent next = shadowOf(top).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());

		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
		assertEquals("로그인", ((TextView) login.findViewById(R.id.txtTitle)).getText().toString());
		((EditText) login.findViewById(R.id.edtPhone)).setText("01011112222");
		login.findViewById(R.id.btnOk).performClick();
		// peek leaves the intent in the queue so the next line can take it.
		assertTrue(waitFor(() -> shadowOf(login).peekNextStartedActivity() != null));
		Intent board = shadowOf(login).getNextStartedActivity();
		assertEquals(OrderFormView2.class.getName(), board.getComponent().getClassName());

		OrderFormView2 form = Robolectric.buildActivity(OrderFormView2.class, board).setup().get();
		// The board fills Resource.m_orders2 asynchronously; the list count is checked only after
		// it holds five.
		assertTrue(waitFor(() -> Resource.m_orders2.size() == 5));
		HeaderListView list = findView(form.getWindow().getDecorView(), HeaderListView.class);
		assertEquals(5, list.getAdapter().getCount());
	}
}
