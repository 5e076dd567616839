/*
 * Drives the real app screen by screen under Robolectric. TopActivity is built first; then each
 * activity the current screen starts is built from its intent and becomes the current screen, with
 * an optional login typed in along the way and optional taps afterwards. Between steps the main
 * looper is idled by hand so that posted work and server replies run. The final screen's decor
 * view is measured, laid out and drawn at 720×1280 pixels into a bitmap, which is written as a
 * PNG, and the screen's class name is printed.
 */
package com.lantevik.LogiQ;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app in Robolectric from TopActivity, follows the screens it opens and saves a PNG of the
 * last one (README: "Start the app"). With -Dphone=NUMBER it logs in on the login screen, against the
 * dispatch server the app's setting points at; with -Dtap=ID[,ID...] it then taps those buttons (by resource id name)
 * and follows the screen each opens. Not a test: run it by name.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void run() throws Exception {
		// An empty phone (the default) skips the login step; the tap and shot properties are read
		// further down, each with its own default.
		String phone = System.getProperty("phone", "");
		// a device's settings hold "0" here; Robolectric's hold nothing
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ALLOW_MOCK_LOCATION, "0");
		Activity screen = Robolectric.buildActivity(TopActivity.class).setup().get();
		// Follows at most four screens; the loop stops early when the current screen started
		// nothing, or started an intent with no component that open could resolve to a class.
		for (int i = 0; i < 4; i++) {
			Intent next = shadowOf(screen).getNextStartedActivity();
			if (next == null || next.getComponent() == null)
				break;
			screen = open(next);
			if (screen instanceof LoginActivity && phone.length() > 0) {
				((EditText) screen.findViewById(R.id.edtPhone)).setText(phone);
				screen.findViewById(R.id.btnOk).performClick();
				// Polls up to 100 times with 100 ms sleeps, about 10 seconds, idling the main
				// looper each time so the login reply gets handled; it stops as soon as the login
				// screen has started its next screen, which the outer loop then follows.
				for (int t = 0; t < 100 && shadowOf(screen).peekNextStartedActivity() == null; t++) {
					Thread.sleep(100);
					shadowOf(Looper.getMainLooper()).idle();
				}
			}
		}
		// Splitting the empty default gives one empty string, which the check below skips; taps
		// run in order, each on whichever screen the previous tap opened.
		for (String tap : System.getProperty("tap", "").split(",")) {
			if (tap.length() == 0)
				continue;
			screen.findViewById(screen.getResources().getIdentifier(tap, "id", screen.getPackageName())).performClick();
			// getNextStartedActivity removes the intent from the queue, so the same start is never
			// followed twice; a tap that starts nothing leaves the current screen in place.
			Intent next = shadowOf(screen).getNextStartedActivity();
			if (next != null && next.getComponent() != null)
				screen = open(next);
		}
		// a little longer than one board push (board_push_seconds in dispatch-data.txt), so the replies are handled
		for (int t = 0; t < 40; t++) {
			// 40 rounds of 100 ms give about 4 seconds of real time, with the looper idled after
			// each round.
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// The view is measured and laid out by hand at a fixed 720×1280, so the capture size never
		// depends on Robolectric's display; the pre-draw dispatch lets listeners adjust views
		// before the draw.
		View root = screen.getWindow().getDecorView();
		root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 720, 1280);
		root.getViewTreeObserver().dispatchOnPreDraw();
		Bitmap shot = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(shot));
		String file = System.getProperty("shot", "target/screen.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			// PNG is lossless, so the quality argument of 100 has no effect.
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screen " + screen.getClass().getSimpleName() + " saved as " + file);
	}

	/**
	 * Builds the activity class the intent names and passes the intent along so its extras reach
	 * the screen; asSubclass throws ClassCastException if that class is not an Activity.
	 */
	private static Activity open(Intent next) throws ClassNotFoundException {
		Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(cls, next).setup().get();
	}
}
