/*
 * Feeds GCM broadcasts through the app's receiver and GCMIntentService. A message push posts a
 * notification under its GCMID and opens GcmDialog, whose close button clears that notification
 * and confirms the push to the server. A push with a GCMID that is not a number does neither. A
 * registration push sends the id to the server and stores it in preferences.
 */
package com.lantevik.LogiQ;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.lantevik.LogiQ.Util.GCMIntentService;
import com.lantevik.LogiQ.Util.GcmDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class PushMessageJobTest extends ServerTestBase {

	/** Broadcasts a GCM intent, as the push service would, and runs the GCM service the receiver starts. */
	private void deliver(Intent gcm) {
		// The receiver only starts the service, so after the idle its intent is taken from the
		// queue. handleIntent then runs it on this thread, since Robolectric does not run started
		// services.
		app.sendBroadcast(gcm);
		idle();
		Intent service = shadowOf(app).getNextStartedService();
		assertEquals(GCMIntentService.class.getName(), service.getComponent().getClassName());
		Robolectric.buildIntentService(GCMIntentService.class, service).create().handleIntent();
	}

	@Test
	public void pushShowsNotificationAndDialogWhoseConfirmReachesServer() throws Exception {
		login("01011112222");
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

		// a GCMID that is no number drops the push
		deliver(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("msg", "<TYPE=1/><GCMID=x/>{\"msg\":\"m\",\"title\":\"t\"}"));
		// Neither a notification nor a screen results from the dropped push.
		assertEquals(0, shadowOf(nm).size());
		assertNull(shadowOf(app).getNextStartedActivity());

		deliver(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("msg",
				"<TYPE=1/><GCMID=7/>{\"msg\":\"오늘 밤 서버 점검\",\"title\":\"공지\",\"show_sec\":0}"));
		// GCMID 7 becomes the notification id, and the JSON title its title.
		assertEquals("공지", shadowOf(nm).getNotification(7).extras.getString("android.title"));
		Intent popup = shadowOf(app).getNextStartedActivity();
		assertEquals(GcmDialog.class.getName(), popup.getComponent().getClassName());
		Robolectric.buildActivity(GcmDialog.class, popup).setup();
		AlertDialog dlg = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("공지", shadowOf(dlg).getTitle().toString());
		assertEquals("오늘 밤 서버 점검", shadowOf(dlg).getMessage().toString());
		dlg.getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // 닫기
		idle();
		// Closing removes notification 7; the confirmation reaches the server asynchronously and
		// is polled.
		assertNull(shadowOf(nm).getNotification(7));
		assertTrue(waitFor(() -> server.pushConfirmed("01011112222", 7)));
	}

	@Test
	public void registrationIdIsSentToServer() throws Exception {
		login("01011112222");
		deliver(new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra("registration_id", "APA91-reg-101"));
		assertTrue(waitFor(() -> "APA91-reg-101".equals(server.gcmRegId("01011112222"))));
		// The same id is also kept locally under the registration_id preference.
		assertTrue(waitFor(() -> "APA91-reg-101".equals(Resource.readPrefValue(app, "registration_id", ""))));
	}
}
