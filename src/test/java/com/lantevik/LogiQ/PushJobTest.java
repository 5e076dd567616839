/*
 * Sends server pushes to a logged-in rider with the board open and checks which screen each push
 * code starts. Messages and notices are covered, as is a forced order passing through FastActivity
 * to AllocateDlg, its return to the board when left unanswered, and a forced exit that ends the
 * session. The @Before drains every intent already started, so next() sees only those a push
 * causes.
 */
package com.lantevik.LogiQ;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PushJobTest extends ServerTestBase {
	static final String ID = "01011112222";
	OrderFormView2 form;

	@Before
	public void board() throws Exception {
		login(ID);
		form = Robolectric.buildActivity(OrderFormView2.class).setup().get();
		assertTrue(waitFor(() -> Resource.m_orders2.size() == 5));
		// Empties the queue of started activities, so intents left from login and board start
		// can't be taken for a push's.
		while (shadowOf(app).getNextStartedActivity() != null)
			;
	}

	/**
	 * Polls, because pushes are handled off the main thread; it returns the next started intent
	 * after checking its class.
	 */
	private Intent next(Class<?> screen) throws InterruptedException {
		Intent[] i = new Intent[1];
		assertTrue(waitFor(() -> (i[0] = shadowOf(app).getNextStartedActivity()) != null));
		assertEquals(screen.getName(), i[0].getComponent().getClassName());
		return i[0];
	}

	@Test
	public void messagesAndNotices() throws Exception {
		server.push(ID, 900, "비 예보: 안전운행");
		TransparentMsg msg = Robolectric.buildActivity(TransparentMsg.class, next(TransparentMsg.class)).setup().get();
		assertEquals("비 예보: 안전운행", ((TextView) msg.findViewById(R.id.txtMsg)).getText().toString());

		server.push(ID, 2001, "오늘 밤 서버 점검");
		NotifyDlg notify = Robolectric.buildActivity(NotifyDlg.class, next(NotifyDlg.class)).setup().get();
		assertEquals("오늘 밤 서버 점검", ((EditText) notify.findViewById(R.id.edtNotify)).getText().toString());

		server.push(ID, 2003, "배차 규정 안내");
		// The intent is checked by its msg extra alone, without building TransparentMsg.
		assertEquals("배차 규정 안내", next(TransparentMsg.class).getStringExtra("msg"));

		// The 2002 payload is a notice number and a text separated by 0x18; only the text shows up
		// in edtNotify.
		server.push(ID, 2002, "2\u0018배차 규정 변경");
		NoticeManageDlg notice = Robolectric.buildActivity(NoticeManageDlg.class, next(NoticeManageDlg.class)).setup().get();
		assertEquals("배차 규정 변경", ((EditText) notice.findViewById(R.id.edtNotify)).getText().toString());
	}

	@Test
	public void forcedOrderOpensAllocateDlg() throws Exception {
		server.forceAllocate(ID, 20001);
		Intent fast = next(FastActivity.class);
		assertEquals(20001, fast.getIntExtra("nTNo", -1));
		// The AllocateDlg intent appears only once FastActivity has been set up.
		Robolectric.buildActivity(FastActivity.class, fast).setup();
		AllocateDlg dlg = Robolectric.buildActivity(AllocateDlg.class, next(AllocateDlg.class)).setup().get();
		assertEquals("역삼동", ((TextView) dlg.findViewById(R.id.txtStart)).getText().toString());
		assertEquals("남대문로", ((TextView) dlg.findViewById(R.id.txtDest)).getText().toString());
		dlg.findViewById(R.id.btnOk).performClick();
		assertEquals(20001, next(DetailQuickDlg2.class).getIntExtra("nTNo", -1));
		// Accepting sets 20001 to state 30 on the server.
		assertEquals(30, server.orderState(20001));

		// not answered in time: the order goes back to the board
		server.forceAllocate(ID, 20002);
		Robolectric.buildActivity(FastActivity.class, next(FastActivity.class)).setup();
		AllocateDlg late = Robolectric.buildActivity(AllocateDlg.class, next(AllocateDlg.class)).setup().get();
		// The main looper's clock moves one second past nInstantLimitTime, firing the dialog's
		// timeout without real waiting.
		shadowOf(late.getMainLooper()).idleFor(Duration.ofSeconds(Resource.m_si.nInstantLimitTime + 1));
		assertTrue(late.isFinishing());
		// The unanswered order ends at state 10 on the server.
		assertEquals(10, server.orderState(20002));
	}

	@Test
	@SuppressWarnings("removal")
	public void forcedExitEndsSession() throws Exception {
		// Code 999 needs no payload.
		server.push(ID, 999, "");
		try {
			assertTrue(waitFor(() -> form.isFinishing()));
			assertFalse(Resource.bLoginFinsh);
			// The shared socket is closed along with the login flag.
			assertFalse(Resource.mqsocket.isConnected());
		} finally {
			// requestKillProcess waits for the process to go to the background; nothing kills this one
			for (Thread t : Thread.getAllStackTraces().keySet())
				if (t.getName().equals("Process Killer"))
					t.stop();
		}
	}
}
