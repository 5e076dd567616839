/*
 * Covers start-up and the order board. A saved phone number makes TopActivity start the server
 * link and the on-top service, then move to the back. An empty number is refused at login. The
 * board lists Resource.m_orders2 and redraws when another rider's allocation makes the server push
 * a new list. The quick-action popup and the auto-allocation toggle change state. Network work
 * runs on other threads and fills Resource's static lists, so most checks poll with waitFor
 * instead of asserting at once.
 */
package com.lantevik.LogiQ;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Start with a saved id, the order board, auto-allocation. */
@RunWith(RobolectricTestRunner.class)
public class OrderBoardJobTest extends ServerTestBase {

	@Test
	public void savedIdStartsServerLinkAndMiniWindowAndMovesBack() throws Exception {
		// commit rather than apply, so the number is stored before TopActivity reads it on create.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("phone_number", "01011112222").commit();
		TopActivity top = Robolectric.buildActivity(TopActivity.class).setup().get();

		// With a saved id no login screen is started at all.
		assertNull(shadowOf(top).getNextStartedActivity());
		assertTrue(shadowOf(top).isTaskMovedToBack());
		Intent link = shadowOf(top).getNextStartedService();
		assertEquals(Resource.DaeriService.class.getName(), link.getComponent().getClassName());
		// Services are taken from the queue in start order: the link first, then
		// AlwaysOnTopService.
		assertEquals(AlwaysOnTopService.class.getName(), shadowOf(top).getNextStartedService().getComponent().getClassName());
		// Robolectric records started services without running them, so the link service is built
		// and given a start command here. Only then does it log in and fill m_orders with five
		// orders.
		Robolectric.buildService(Resource.DaeriService.class, link).create().startCommand(0, 1);
		assertTrue(waitFor(() -> Resource.bLoginFinsh && Resource.m_orders.size() == 5));
	}

	@Test
	public void emptyPhoneNumberIsRefusedThenTheRightOneLogsIn() throws Exception {
		TopActivity top = Robolectric.buildActivity(TopActivity.class).setup().get();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, shadowOf(top).getNextStartedActivity()).setup().get();
		login.findViewById(R.id.btnOk).performClick();
		idle();
		// The refusal toast shows the typed number in parentheses, empty here.
		assertEquals("등록되지 않은 기사입니다 ()", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(login).getNextStartedActivity());
		((EditText) login.findViewById(R.id.edtPhone)).setText("01011112222");
		login.findViewById(R.id.btnOk).performClick();
		// the first tap's waiting thread goes on to the board too: wait for both, so that neither outlives the test
		for (int i = 0; i < 2; i++) {
			Intent[] board = new Intent[1];
			// The one-element array carries the intent out of the lambda, which cannot assign a
			// local.
			assertTrue(waitFor(() -> (board[0] = shadowOf(login).getNextStartedActivity()) != null));
			assertEquals(OrderFormView2.class.getName(), board[0].getComponent().getClassName());
		}
	}

	/**
	 * Builds row pos through the adapter with no recycled view and reads its five text columns in
	 * order.
	 */
	static String[] row(OrderFormView2 form, int pos) {
		HeaderListView list = findView(form.getWindow().getDecorView(), HeaderListView.class);
		View v = list.getAdapter().getView(pos, null, list);
		int[] ids = { R.id.textView1, R.id.textView2, R.id.textView3, R.id.textView4, R.id.textView5 };
		String[] s = new String[ids.length];
		for (int i = 0; i < ids.length; i++)
			s[i] = ((TextView) v.findViewById(ids[i])).getText().toString();
		return s;
	}

	@Test
	public void boardListsOrdersAndShowsPushedChangeWithoutTap() throws Exception {
		login("01011112222");
		OrderFormView2 form = Robolectric.buildActivity(OrderFormView2.class).setup().get();
		// This rider sees five orders; 01033334444 sees six in privateOrderIsMarked.
		assertTrue(waitFor(() -> Resource.m_orders2.size() == 5));
		assertEquals("0.8|역삼동|남대문로|15|오", String.join("|", row(form, 0)));
		assertEquals("서초동", row(form, 1)[1]);

		// another rider takes 20002: the server pushes the new board
		QSocket other = new QSocket();
		// A second connection, on the port the test server stored in preferences, acts as another
		// rider.
		other.netConnect("127.0.0.1", PreferenceManager.getDefaultSharedPreferences(app).getInt("server_port", 0));
		QPACKET[] reply = new QPACKET[1];
		// Fields end with 0x18 and text is euc-kr. Both calls write into the same reply slot, so
		// the assertion below checks only the allocation's answer.
		other.SendData(Q_DEFINE.PT_REQUEST, Q_DEFINE.PST_LOGIN, "01033334444\u0018".getBytes("euc-kr"), reply);
		other.SendData(Q_DEFINE.PT_REQUEST, Q_DEFINE.PST_ALLOCATE, "20002\u0018".getBytes("euc-kr"), reply);
		assertEquals(Q_DEFINE.PT_OK, reply[0].nType);
		// The list shrinks to four with no tap on the board, so the change comes only from the
		// server's push; row 1 now holds another order.
		assertTrue(waitFor(() -> Resource.m_orders2.size() == 4));
		assertEquals("성수동1가", row(form, 1)[1]);
		other.netClose();
	}

	@Test
	public void privateOrderIsMarked() throws Exception {
		login("01033334444");
		OrderFormView2 form = Robolectric.buildActivity(OrderFormView2.class).setup().get();
		assertTrue(waitFor(() -> Resource.m_orders2.size() == 6));
		assertEquals(View.VISIBLE, form.findViewById(R.id.rlPrivateOrder).getVisibility());
		assertEquals("공덕동", ((TextView) form.findViewById(R.id.txtOrderStart)).getText().toString());
	}

	@Test
	public void fontAndColumnQuickActionsWork() throws Exception {
		login("01011112222");
		OrderFormView2 form = Robolectric.buildActivity(OrderFormView2.class).setup().get();
		HeaderListView list = findView(form.getWindow().getDecorView(), HeaderListView.class);
		// The size is read first. Actions 0 and 1 raise and lower it by one, ending where it
		// began; actions 2 and 3 hide columns 0 and 4.
		int size = Resource.m_textConfig.getCurrentSize();
		form.findViewById(R.id.btnQuickAction).performClick();
		// The popup's children are the actions, in the order the indices below assume.
		ViewGroup actions = (ViewGroup) shadowOf(app).getLatestPopupWindow().getContentView();
		actions.getChildAt(0).performClick();
		assertEquals(size + 1, Resource.m_textConfig.getCurrentSize());
		actions.getChildAt(1).performClick();
		assertEquals(size, Resource.m_textConfig.getCurrentSize());
		actions.getChildAt(2).performClick();
		assertEquals(View.GONE, list.getColumnVisibility(0));
		actions.getChildAt(3).performClick();
		assertEquals(View.GONE, list.getColumnVisibility(4));
	}

	@Test
	public void autoAllocationButtonShowsServerState() throws Exception {
		login("01011112222");
		OrderFormView2 form = Robolectric.buildActivity(OrderFormView2.class).setup().get();
		ToggleButton btn = form.findViewById(R.id.btnAutoAllocNew);
		// The label changes only after the server answers, so each state is polled: first the
		// initial state, then one flip per click.
		assertTrue(waitFor(() -> "일반배차".contentEquals(btn.getText())));
		btn.performClick();
		assertTrue(waitFor(() -> "자동배차".contentEquals(btn.getText())));
		btn.performClick();
		assertTrue(waitFor(() -> "일반배차".contentEquals(btn.getText())));
	}
}
