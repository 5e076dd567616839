/*
 * Static hub that other screens read and write directly, holding session settings, order lists,
 * preference I/O, alert sound and vibration, GPS polling, the foreground DaeriService and the
 * server link. login opens a QSocket into mqsocket, then startReceive runs receiveLoop, which
 * takes the server's pushed packets, rebuilds m_orders through makeOrders and the filters, and
 * signals g_OrderHandler. The request helpers send one request at a time on that same socket and
 * wait for its reply. Shared lists are guarded by synchronizing on the list itself; preferences
 * use m_PrefLock, sound uses m_SoundLock, and connection changes use m_NetLock with the generation
 * counter m_nNetGen.
 */
package com.lantevik.LogiQ;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.util.Pair;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.NotificationCompat;

import com.lantevik.LogiQ.Util.FusedLocationApi;
import com.lantevik.LogiQ.Util.LBS;
import com.lantevik.LogiQ.Util.TMapApi;

import java.math.BigInteger;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Shared state of the app: session settings, order lists, preferences, sound, GPS and the
 * background service.
 */
public class Resource {

	// ---- program identity ----
	public static int WHITCHPROG = 2;				// 1 designated driver, 2 quick, 3 freight
	/**
	 * Picks the title colour (1 green, 2 orange, 3 blue), the login id suffix (2 "b", 3 "c") and
	 * the foreground notification id.
	 */
	public static int PROG_LOGI_id = 1;
	public static String strProgType = "A";
	public static boolean bMODSTYLE = true;
	public static String PROGRAM_VERSION = "";

	// ---- state and settings ----
	public static SETTING_INFO m_si = new SETTING_INFO();
	public static TextConfig m_textConfig = new TextConfig();
	public static EtcConfig m_etcConfig = new EtcConfig();
	public static RegionSelectOption m_regionOption = new RegionSelectOption();
	public static REGION_INFO m_RegionInfo = new REGION_INFO();
	public static REGION_INFO m_RegionInfo2 = new REGION_INFO();
	public static DualInfo m_dualInfo = new DualInfo();
	public static DaeriTest m_daeriTest = new DaeriTest();
	public static DevelopSetting m_developSetting = new DevelopSetting();
	public static PHONE_INFO phoneInfo = new PHONE_INFO();
	public static LogiRousenController m_rousen = new LogiRousenController();
	public static TMapApi mTmapApi = null;

	public static int m_nShareCode1 = -1;
	public static int m_nOrderKind = 0;
	public static boolean m_bDaeriInit = false;
	public static boolean m_bOrderInit = false;
	public static boolean bVaildUser = true;
	/**
	 * Set by the login thread and read by the receive thread, hence volatile.
	 */
	public static volatile boolean bLoginFinsh = false;
	public static boolean m_isError = false;
	/**
	 * Null when the server sent empty text.
	 */
	public static String m_sWorkDisplay = null;
	public static String m_sWhereAamI = null;
	public static boolean bMapShow = false;
	public static int nRegionPosTmp = -1;
	public static boolean bNoSleep = false;
	public static boolean bPrevAutoOrderPop = false;

	// ---- orders ----
	public static ArrayList<ORDER> m_orders = new ArrayList<ORDER>();
	public static ArrayList<ORDER> m_orders2 = new ArrayList<ORDER>();
	public static ArrayList<DETAIL_LIST> m_AllocLst = new ArrayList<DETAIL_LIST>();
	public static ArrayList<DETAIL_LIST> m_CompleteLst = new ArrayList<DETAIL_LIST>();
	public static ArrayList<DETAIL_Q> m_DetailQLst = new ArrayList<DETAIL_Q>();
	public static ArrayList<SECTION_INFO> m_SectionInfoList = new ArrayList<SECTION_INFO>();
	public static boolean m_bAllocProcess = false;
	public static boolean bExistNotCompleteDlg = false;
	public static boolean bHasNotCompleteOrder = false;
	public static boolean m_bAutoOpenDlg = false;
	public static boolean m_bAllocateDlgOpen = false;
	public static boolean mbFilterCharge = false;
	public static boolean mbSettingCharge = false;

	// ---- contexts, handlers ----
	public static Context globalContext = null;
	public static Context currentContext = null;
	public static Context m_ServiceStartContext = null;
	/**
	 * Receives 1001 (reread the order list), 900 (message text under "msg"), 99999 (forced exit)
	 * and 2 (any other pushed packet, as obj).
	 */
	public static Handler g_OrderHandler = null;
	public static Handler g_FinishHandler = null;
	public static Handler handler = null;
	public static Handler m_ServiceHandler = null;
	/**
	 * termiante releases it until it is no longer held, undoing every counted acquire.
	 */
	public static PowerManager.WakeLock wl = null;

	// ---- sound, vibration ----
	public static AudioManager m_AudioManager = null;
	public static Vibrator m_vibe = null;
	/**
	 * getVolume clamps this to 0–1 before any play.
	 */
	public static float m_fSoundVolume = 0.3f;
	/**
	 * Read only when initSound creates the pool, so a change takes effect only with a new pool.
	 */
	public static int nStreamType = AudioManager.STREAM_MUSIC;
	public static boolean bUseVibration = false;
	public static boolean bTTS = false;
	public static int nSoundType = 0;
	public static int nSoundType2 = 0;
	public static int nCallingType = 0;
	public static boolean bSoundSilent = false;
	public static boolean bBright = true;

	// ---- GPS ----
	public static FusedLocationApi fusedLocationApi = null;
	public static LBS logiLocation = null;
	public static boolean bGPSinit = false;
	public static boolean bGpsRecieved = false;
	public static int m_nGpsType = 0;				// 0 off, 1 GPS, 2 network, 3 settings
	public static int nGPSStatus = 0;				// 1 receiving, 2 off, 3 on
	public static int m_nPosX = 0;					// latitude * 1e6
	public static int m_nPosY = 0;					// longitude * 1e6

	/**
	 * Guards every preference access in this class, so a multi-key write such as the
	 * start/destination list is never read half done.
	 */
	public static final Object m_PrefLock = new Object();

	// ========================================================================
	// helpers
	// ========================================================================

	public static void DebugLog(String tag, String msg) {
		// Null tag or message is replaced so Log.d always gets text.
		Log.d(tag == null ? "LogiQ" : tag, msg == null ? "null" : msg);
	}

	// Key/value data sets are a run of tags "<KEY=VALUE/>" (a value holds no "/>"), e.g. "<CHARGE=15000/><ETC=메모/>".
	public static String GetValueByArg(String src, String key) {
		// Absent keys give "" instead of null, so callers can call length or equals directly; with
		// the sample above, key "CHARGE" gives "15000".
		if (src == null || key == null)
			return "";
		String tag = "<" + key + "=";
		// The leading "<" keeps "CHARGE" from matching inside another key that ends with it, such
		// as "XCHARGE"; only the first tag for a key is read.
		int s = src.indexOf(tag);
		if (s < 0)
			return "";
		s += tag.length();
		int e = src.indexOf("/>", s);
		if (e < 0)
			return "";
		return src.substring(s, e);
	}

	/**
	 * Replaces the first tag's value or appends a new tag: ("<A=1/>", "A", "2") gives "<A=2/>",
	 * and ("<A=1/>", "B", "2") gives "<A=1/><B=2/>".
	 */
	public static String SetValueByArg(String src, String key, String value) {
		if (src == null)
			src = "";
		if (value == null)
			value = "";
		String tag = "<" + key + "=";
		int s = src.indexOf(tag);
		if (s >= 0) {
			int e = src.indexOf("/>", s + tag.length());
			if (e >= 0)
				return src.substring(0, s + tag.length()) + value + src.substring(e);
		}
		return src + tag + value + "/>";
	}

	/** "15000" -> "15,000", "-1500" -> "-1,500"; "" and non-numeric text come back unchanged. */
	public static String getCommaInsertedString(String num) {
		if (num == null)
			return "";
		String s = num.trim();
		// Only an optional minus and digits pass; "1,000", "12.5" or blank text return the
		// original string untrimmed.
		if (!s.matches("-?[0-9]+"))
			return num;
		// BigInteger takes digit strings of any length without overflow; Locale.US keeps the
		// separator a comma on every device locale.
		return new DecimalFormat("#,##0", DecimalFormatSymbols.getInstance(Locale.US)).format(new BigInteger(s));
	}

	public static String getCommaInsertedString(int num) {
		return new DecimalFormat("#,##0", DecimalFormatSymbols.getInstance(Locale.US)).format(num);
	}

	/** "01012345678" -> "010-1234-5678", "0212345678" -> "02-1234-5678"; other forms unchanged. */
	public static String gethyphenedPhoneNumber(String number) {
		if (number == null)
			return "";
		// Non-digits are stripped first, so "010-1234-5678" and "010 1234 5678" both become 11
		// digits.
		String d = number.replaceAll("[^0-9]", "");
		int n = d.length();
		if (d.startsWith("02")) {
			// "02" numbers: 9 digits give "02-123-4567" and 10 digits give "02-1234-5678".
			if (n == 9)
				return d.substring(0, 2) + "-" + d.substring(2, 5) + "-" + d.substring(5);
			if (n == 10)
				return d.substring(0, 2) + "-" + d.substring(2, 6) + "-" + d.substring(6);
		}
		else if (d.startsWith("0")) {
			// Other numbers starting with 0: 10 digits give "031-123-4567" and 11 give
			// "010-1234-5678".
			if (n == 10)
				return d.substring(0, 3) + "-" + d.substring(3, 6) + "-" + d.substring(6);
			if (n == 11)
				return d.substring(0, 3) + "-" + d.substring(3, 7) + "-" + d.substring(7);
		}
		else if (n == 8) {
			// 8 digits without a leading 0 split 4-4, as "1588-1234".
			return d.substring(0, 4) + "-" + d.substring(4);
		}
		// Returns the caller's original text, not the stripped digits.
		return number;
	}

	/** Escapes the characters WebView.loadData reads as URL syntax and declares UTF-8. */
	public static String getAdjustHtmlString(String html) {
		if (html == null)
			html = "";
		// "%" is replaced first; done later it would turn the "%23" made for "#" into "%2523".
		html = html.replace("%", "%25").replace("#", "%23").replace("\\", "%5C").replace("?", "%3F");
		return "<meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\">" + html;
	}

	public static boolean makeCustomTitle(Activity activity, int nLayoutId, String strTitle) {
		try {
			// The window feature has to be requested before the content view is set, and the
			// request throws if it is too late, so the failure is ignored.
			activity.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		} catch (Exception e) {
		}
		try {
			activity.setContentView(nLayoutId);
			// Set after setContentView, which has to exist before the custom title layout is
			// installed.
			activity.getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.custom_green_title);
			LinearLayout llTitle = (LinearLayout) activity.findViewById(R.id.llTitle);
			if (PROG_LOGI_id == 1)
				llTitle.setBackgroundColor(activity.getResources().getColor(R.color.android_green));
			else if (PROG_LOGI_id == 2)
				llTitle.setBackgroundColor(activity.getResources().getColor(R.color.android_orange));
			else if (PROG_LOGI_id == 3)
				llTitle.setBackgroundColor(activity.getResources().getColor(R.color.android_blue));
			else
				llTitle.setBackgroundColor(0);
			// Clears the padding of the frame around the title; any failure here is ignored and
			// the title text is still set.
			try {
				((ViewGroup) ((ViewGroup) llTitle.getParent().getParent()).getChildAt(0)).setPadding(0, 0, 0, 0);
			} catch (Exception e) {
			}
			TextView txtTitle = (TextView) activity.findViewById(R.id.txtTitle);
			txtTitle.setText(strTitle);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Always true, whatever happened above.
		return true;
	}

	public static void alertMsg(Context ctx, String title, String msg) {
		try {
			// The button with a null listener just closes the dialog; a context that cannot show a
			// dialog throws and is only logged.
			new AlertDialog.Builder(ctx)
				.setTitle(title)
				.setMessage(msg)
				.setPositiveButton("확인", null)
				.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void notifyMsg(String msg) {
		// Prefers the screen in use and falls back to the application context.
		Context ctx = currentContext != null ? currentContext : globalContext;
		if (ctx == null)
			return;
		Intent intent = new Intent(ctx, TransparentMsg.class);
		intent.putExtra("msg", msg);
		// Starting an activity from a context that is not an activity needs
		// FLAG_ACTIVITY_NEW_TASK.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		ctx.startActivity(intent);
	}

	public static int getPixel(Context ctx, int dp) {
		// Adding 0.5 rounds to the nearest pixel: 35 dp at density 2.75 is 96.25, giving 96.
		return (int) (dp * ctx.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static float getDisplayMetricsDensity(Context ctx) {
		return ctx.getResources().getDisplayMetrics().density;
	}

	public static void MakeCall(String number) {
		Context ctx = currentContext != null ? currentContext : globalContext;
		if (ctx == null || number == null)
			return;
		// ACTION_DIAL only opens the dialer with the number filled in; the user still places the
		// call.
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		ctx.startActivity(intent);
	}

	public static String getTopActivityName() {
		try {
			ActivityManager am = (ActivityManager) globalContext.getSystemService(Context.ACTIVITY_SERVICE);
			// On newer Android versions getRunningTasks lists only the app's own tasks.
			List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(1);
			if (list.size() > 0 && list.get(0).topActivity != null)
				return list.get(0).topActivity.getClassName();
		} catch (Exception e) {
		}
		// Empty when no task is found or the lookup throws.
		return "";
	}

	public static String getPROGRAM() {
		if (globalContext != null)
			return globalContext.getPackageName();
		// Fallback package name for when no context is set yet.
		return "com.lantevik.LogiQ";
	}

	public static Class<?> getDaeriOrQuickClassType() {
		return DetailQuickDlg.class;
	}

	public static Class<?> getDaeriOrQuickClassType2() {
		return DetailQuickDlg2.class;
	}

	/**
	 * Fills phoneInfo from the device and makes m_si.szUserID the saved login id. false = no phone
	 * number (no SIM).
	 */
	public static boolean getPhoneInfo() {
		// Device model fields are filled even with no context.
		phoneInfo.strModel = Build.MODEL;
		phoneInfo.strDeviceName = Build.DEVICE;
		phoneInfo.nVersion = Build.VERSION.SDK_INT;
		if (globalContext == null)
			return false;

		try {
			phoneInfo.strDeviceID = Settings.Secure.getString(globalContext.getContentResolver(), Settings.Secure.ANDROID_ID);
		} catch (Exception e) {
		}
		String szNumber = null;
		try {
			TelephonyManager tm = (TelephonyManager) globalContext.getSystemService(Context.TELEPHONY_SERVICE);
			phoneInfo.strNetworkName = tm.getNetworkOperatorName();
			// Reading the line number can throw without phone permission; the number then stays
			// null.
			szNumber = tm.getLine1Number();
		} catch (Exception e) {
		}
		if (szNumber != null) {
			// Keeps digits and "+", then maps the Korean country code to a leading 0: "+82
			// 10-1234-5678" becomes "01012345678".
			szNumber = szNumber.replaceAll("[^0-9+]", "");
			if (szNumber.startsWith("+82"))
				szNumber = "0" + szNumber.substring(3);
			phoneInfo.strMyPhoneNumber = szNumber;
		}
		phoneInfo.bRealPhone = phoneInfo.strMyPhoneNumber != null && phoneInfo.strMyPhoneNumber.length() > 0;

		// The login id is the phone number saved by LoginActivity, with the program suffix.
		synchronized (m_PrefLock) {
			SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(globalContext.getApplicationContext());
			// The saved phone number wins; "01012345678" with PROG_LOGI_id 2 becomes
			// "01012345678b". Without it, the "UserID" that saveDaeriConfig writes is used.
			String szID = pref.getString("phone_number", "").trim();
			if (szID.length() > 0) {
				if (PROG_LOGI_id == 2) szID += "b";
				else if (PROG_LOGI_id == 3) szID += "c";
			}
			else
				szID = pref.getString("UserID", "").trim();
			// An empty id leaves m_si.szUserID as it was.
			if (szID.length() > 0)
				m_si.szUserID = szID;
		}
		return phoneInfo.bRealPhone;
	}

	/**
	 * Distances of an order as display strings: first from the rider to the start, second from the
	 * start to the destination. null when the order or the rider position is unknown.
	 */
	public static Pair<String, String> getPosInfo(int nTNo) {
		int nStartX = 0, nStartY = 0, nDestX = 0, nDestY = 0;
		boolean bFound = false;
		// Pending orders are searched first, then the details received before.
		synchronized (m_orders) {
			for (ORDER o : m_orders) {
				if (o.nTNo == nTNo) {
					nStartX = o.nStartX; nStartY = o.nStartY; nDestX = o.nDestX; nDestY = o.nDestY;
					bFound = true;
					break;
				}
			}
		}
		// The detail type names its start fields nStatX/nStatY.
		if (!bFound) {
			synchronized (m_DetailQLst) {
				for (DETAIL_Q q : m_DetailQLst) {
					if (q.nTNo == nTNo) {
						nStartX = q.nStatX; nStartY = q.nStatY; nDestX = q.nDestX; nDestY = q.nDestY;
						bFound = true;
						break;
					}
				}
			}
		}
		// A zero or negative coordinate counts as unknown.
		if (!bFound || nStartX <= 0 || nStartY <= 0 || nDestX <= 0 || nDestY <= 0)
			return null;
		// One immediate poll in case the 5-second GPS timer has not run yet.
		if (m_nPosX == 0 || m_nPosY == 0)
			updateGpsPos();
		// Still no fix: no distances can be given.
		if (m_nPosX == 0 || m_nPosY == 0)
			return null;

		// Order coordinates are Bessel (x = longitude * 1e6); the rider position is WGS84.
		CoodParameter start = new CoodParameter(nStartX, nStartY);
		CoodParameter dest = new CoodParameter(nDestX, nDestY);
		ChangeCoordinate cc = new ChangeCoordinate();
		cc.BesselToWGS84(start);
		cc.BesselToWGS84(dest);
		float[] d1 = new float[1];
		float[] d2 = new float[1];
		// distanceBetween takes latitude first; m_nPosX is the rider's latitude and the converted
		// nPosY is the order's latitude.
		Location.distanceBetween(m_nPosX / 1E6, m_nPosY / 1E6, start.nPosY / 1E6, start.nPosX / 1E6, d1);
		Location.distanceBetween(start.nPosY / 1E6, start.nPosX / 1E6, dest.nPosY / 1E6, dest.nPosX / 1E6, d2);
		// Metres to kilometres with one decimal: 12345 m gives "12.3km".
		return new Pair<String, String>(String.format(Locale.US, "%.1fkm", d1[0] / 1000.0), String.format(Locale.US, "%.1fkm", d2[0] / 1000.0));
	}

	// ========================================================================
	// preferences
	// ========================================================================

	private static SharedPreferences getPref(Context ctx) {
		// The application context keeps a short-lived activity from being held.
		return PreferenceManager.getDefaultSharedPreferences(ctx.getApplicationContext());
	}

	public static void writePrefValue(Context ctx, String key, boolean value) {
		synchronized (m_PrefLock) {
			// commit writes synchronously before returning, so a reader after this call sees the
			// value.
			getPref(ctx).edit().putBoolean(key, value).commit();
		}
	}

	public static void writePrefValue(Context ctx, String key, int value) {
		synchronized (m_PrefLock) {
			getPref(ctx).edit().putInt(key, value).commit();
		}
	}

	public static void writePrefValue(Context ctx, String key, float value) {
		synchronized (m_PrefLock) {
			getPref(ctx).edit().putFloat(key, value).commit();
		}
	}

	public static void writePrefValue(Context ctx, String key, String value) {
		synchronized (m_PrefLock) {
			getPref(ctx).edit().putString(key, value).commit();
		}
	}

	/** Saves the recent start/destination pairs (read back by getPrefValue). */
	public static void writePrefValue(Context ctx, ArrayList<MyStartDestItem> items) {
		synchronized (m_PrefLock) {
			SharedPreferences pref = getPref(ctx);
			SharedPreferences.Editor ed = pref.edit();
			int nOld = pref.getInt("nSaveCount", 0);
			// Removes pairs beyond the new count: 5 saved before and 3 now removes indices 3 and
			// 4.
			for (int i = items.size(); i < nOld; i++) {
				ed.remove("strSaveStart" + i);
				ed.remove("strSaveDest" + i);
			}
			// The count and the pairs go out in the single commit below.
			ed.putInt("nSaveCount", items.size());
			for (int i = 0; i < items.size(); i++) {
				ed.putString("strSaveStart" + i, items.get(i).strStart);
				ed.putString("strSaveDest" + i, items.get(i).strDest);
			}
			ed.commit();
		}
	}

	public static void getPrefValue(Context ctx, ArrayList<MyStartDestItem> items) {
		synchronized (m_PrefLock) {
			SharedPreferences pref = getPref(ctx);
			// The caller's list is cleared first; an absent key reads as "".
			items.clear();
			int n = pref.getInt("nSaveCount", 0);
			for (int i = 0; i < n; i++) {
				MyStartDestItem item = new MyStartDestItem();
				item.strStart = pref.getString("strSaveStart" + i, "");
				item.strDest = pref.getString("strSaveDest" + i, "");
				items.add(item);
			}
		}
	}

	public static boolean readPrefValue(Context ctx, String key, boolean def) {
		synchronized (m_PrefLock) {
			return getPref(ctx).getBoolean(key, def);
		}
	}

	public static int readPrefValue(Context ctx, String key, int def) {
		synchronized (m_PrefLock) {
			return getPref(ctx).getInt(key, def);
		}
	}

	public static float readPrefValue(Context ctx, String key, float def) {
		synchronized (m_PrefLock) {
			return getPref(ctx).getFloat(key, def);
		}
	}

	public static String readPrefValue(Context ctx, String key, String def) {
		synchronized (m_PrefLock) {
			return getPref(ctx).getString(key, def);
		}
	}

	public static void setTextPreference(Context ctx) {
		synchronized (m_PrefLock) {
			SharedPreferences pref = getPref(ctx);
			m_si.textOption.colorSpc = pref.getInt("ColorSpc", Color.BLACK);
			m_si.textOption.colorBac = pref.getInt("ColorBac", Color.WHITE);
			m_si.textOption.colorKm1 = pref.getInt("ColorKm1", Color.BLACK);
			m_si.textOption.colorKm2 = pref.getInt("ColorKm2", Color.WHITE);
			// Defaults to the colorSpc read just above, so the two lines must stay in this order.
			m_si.textOption.colorKm3 = pref.getInt("ColorKm3", m_si.textOption.colorSpc);
			// Percent used by HeaderAdapter.applyTextOptionHeight.
			m_si.textOption.nRowHeight = pref.getInt("nRowHeight", 250);
			m_si.textOption.nThemeIndex = pref.getInt("nThemeIndex", -1);
			m_textConfig.nCurrentSize = pref.getInt("nCurrentSize", 1);
			m_si.nVolKeyFunc = pref.getInt("nVolKeyFunc", 0);
		}
	}

	public static void loadDaeriConfig(Context ctx) {
		synchronized (m_PrefLock) {
			SharedPreferences pref = getPref(ctx);
			// Defaults are the current values, so absent keys keep what is in memory.
			m_si.bUseGps = pref.getBoolean("bUseGps", m_si.bUseGps);
			m_si.bGPSFilter = pref.getBoolean("bGPSFilter", m_si.bGPSFilter);
			m_si.nUserKM = pref.getInt("nUserKM", m_si.nUserKM);
			m_si.nUserKMA = pref.getInt("nUserKMA", m_si.nUserKMA);
			// The keys are "m_n100m" and "m_n100mA", not the field names; they must match
			// saveDaeriConfig.
			m_si.nUser100M = pref.getInt("m_n100m", m_si.nUser100M);
			m_si.nUser100MA = pref.getInt("m_n100mA", m_si.nUser100MA);
			m_si.strFilterCharge = pref.getString("strFilterCharge", m_si.strFilterCharge);
			// Unlike the others, this defaults to true rather than the current value.
			m_si.bInstantAllocate = pref.getBoolean("bInstantAllocate", true);
			m_si.strCarTypes = pref.getString("strCarTypes", m_si.strCarTypes);
			m_si.nCarTypes = pref.getInt("nCarTypes", m_si.nCarTypes);
			m_si.textOption.nFontSize = pref.getInt("FontSize", m_si.textOption.nFontSize);
			m_regionOption.strSelStart = pref.getString("strSelStart", m_regionOption.strSelStart);
			m_regionOption.strSelDest = pref.getString("strSelDest", m_regionOption.strSelDest);
			m_etcConfig.nAutoKm = pref.getInt("nAutoKm", m_etcConfig.nAutoKm);
			m_fSoundVolume = pref.getFloat("m_fSoundVolume", m_fSoundVolume);
			nStreamType = pref.getInt("nStreamType", nStreamType);
			bUseVibration = pref.getBoolean("bUseVibration", bUseVibration);
			nSoundType = pref.getInt("nSoundType", nSoundType);
			nSoundType2 = pref.getInt("nSoundType2", nSoundType2);
			nCallingType = pref.getInt("nCallingType", nCallingType);
			bSoundSilent = pref.getBoolean("bSoundSilent", bSoundSilent);
			bBright = pref.getBoolean("bBright", bBright);
			bPrevAutoOrderPop = pref.getBoolean("bPrevAutoOrderPop", bPrevAutoOrderPop);
		}
	}

	public static void saveDaeriConfig(Context ctx) {
		synchronized (m_PrefLock) {
			SharedPreferences.Editor ed = getPref(ctx).edit();
			// Also saves UserID, which getPhoneInfo falls back to when no phone number is saved.
			ed.putString("UserID", m_si.szUserID);
			ed.putBoolean("bUseGps", m_si.bUseGps);
			ed.putBoolean("bGPSFilter", m_si.bGPSFilter);
			ed.putInt("nUserKM", m_si.nUserKM);
			ed.putInt("nUserKMA", m_si.nUserKMA);
			ed.putInt("m_n100m", m_si.nUser100M);
			ed.putInt("m_n100mA", m_si.nUser100MA);
			ed.putString("strFilterCharge", m_si.strFilterCharge);
			ed.putBoolean("bInstantAllocate", m_si.bInstantAllocate);
			ed.putString("strCarTypes", m_si.strCarTypes);
			ed.putInt("nCarTypes", m_si.nCarTypes);
			ed.putInt("FontSize", m_si.textOption.nFontSize);
			ed.putString("strSelStart", m_regionOption.strSelStart);
			ed.putString("strSelDest", m_regionOption.strSelDest);
			ed.putInt("nAutoKm", m_etcConfig.nAutoKm);
			ed.putFloat("m_fSoundVolume", m_fSoundVolume);
			ed.putInt("nStreamType", nStreamType);
			ed.putBoolean("bUseVibration", bUseVibration);
			ed.putInt("nSoundType", nSoundType);
			ed.putInt("nSoundType2", nSoundType2);
			ed.putInt("nCallingType", nCallingType);
			ed.putBoolean("bSoundSilent", bSoundSilent);
			ed.putBoolean("bBright", bBright);
			ed.putBoolean("bPrevAutoOrderPop", bPrevAutoOrderPop);
			// One commit for all keys, written synchronously.
			ed.commit();
		}
	}

	// ========================================================================
	// sound, vibration
	// ========================================================================

	private static final Object m_SoundLock = new Object();
	/**
	 * Created lazily by initSound and kept for the process.
	 */
	private static SoundPool m_SoundPool = null;
	private static int m_nSoundId = 0;
	private static boolean m_bSoundLoaded = false;
	/**
	 * SoundPool uses 0, -1 and positive counts as loop values, so -2 is the only free sentinel.
	 */
	private static int m_nPendingLoop = -2;			// -2 = nothing waits for the sample
	private static int m_nLoopStreamId = 0;

	public static void initSound() {
		synchronized (m_SoundLock) {
			// One pool only, and none before globalContext exists.
			if (m_SoundPool != null || globalContext == null)
				return;
			// At most 2 streams at once; the stream type is fixed here.
			m_SoundPool = new SoundPool(2, nStreamType, 0);
			m_SoundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
				@Override
				public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
					synchronized (m_SoundLock) {
						// Status 0 means the sample loaded.
						m_bSoundLoaded = (status == 0);
						// Plays the request made while loading; only the latest one is kept, since
						// each play overwrites m_nPendingLoop.
						if (m_bSoundLoaded && m_nPendingLoop != -2) {
							int nLoop = m_nPendingLoop;
							m_nPendingLoop = -2;
							int nStream = soundPool.play(m_nSoundId, getVolume(), getVolume(), 1, nLoop, 1.0f);
							if (nLoop != 0)
								m_nLoopStreamId = nStream;
						}
					}
				}
			});
			// Loading is asynchronous; completion arrives in the listener above.
			m_nSoundId = m_SoundPool.load(globalContext, R.raw.notice, 1);
		}
	}

	private static float getVolume() {
		// Out-of-range volumes are clamped: 1.4 plays at 1 and −0.2 at 0.
		return Math.max(0f, Math.min(1f, m_fSoundVolume));
	}

	/** Plays the alert (nLoop as SoundPool: 0 once, -1 until stopped); 0 while the sample still loads. A looping stream is kept for stopSound3. */
	private static int play(int nLoop) {
		synchronized (m_SoundLock) {
			// Creates the pool on first use; the lock is reentrant, so the nested lock in
			// initSound does not block.
			initSound();
			if (m_SoundPool == null)
				return 0;
			// Remembers the request; onLoadComplete plays it once the sample is ready.
			if (!m_bSoundLoaded) {
				m_nPendingLoop = nLoop;
				return 0;
			}
			int nStream = m_SoundPool.play(m_nSoundId, getVolume(), getVolume(), 1, nLoop, 1.0f);
			// Only looping streams are kept, so a one-shot sound never replaces the stream
			// stopSound3 needs to stop.
			if (nLoop != 0)
				m_nLoopStreamId = nStream;
			return nStream;
		}
	}

	public static void playSound() {
		// Silent mode skips the one-shot alert.
		if (bSoundSilent)
			return;
		play(0);
	}

	public static int playSoundOneTime(int prevStreamId) {
		synchronized (m_SoundLock) {
			// Stops the caller's previous stream so the sounds do not overlap; the new id is
			// returned for the next call, 0 while the sample still loads.
			if (prevStreamId >= 0 && m_SoundPool != null)
				m_SoundPool.stop(prevStreamId);
			return play(0);
		}
	}

	/** Allocation popup alert: loops until stopSound3, with vibration when bUseVibration. */
	public static void playSound3() {
		// Stops any earlier loop first, so only one runs and its id is not lost.
		stopSound3();
		if (!bSoundSilent)
			play(-1);
		if (bUseVibration)
			startVibration();
	}

	public static void stopSound3() {
		synchronized (m_SoundLock) {
			// Also cancels a loop requested before the sample loaded, so it does not start later.
			m_nPendingLoop = -2;
			if (m_SoundPool != null && m_nLoopStreamId != 0)
				m_SoundPool.stop(m_nLoopStreamId);
			m_nLoopStreamId = 0;
		}
	}

	/** Order-cancel push alert: plays three times (no caller stops it). */
	public static void playSoundloop() {
		stopSound3();
		// Loop 2 counts as looping, so the stream is kept and a later stopSound3 can cut it short.
		play(2);
	}

	private static void startVibration() {
		// The vibrator service is fetched once and reused.
		if (m_vibe == null && globalContext != null)
			m_vibe = (Vibrator) globalContext.getSystemService(Context.VIBRATOR_SERVICE);
		// Pattern: no delay, 1 s on, 1 s off, repeating from index 0 until cancel.
		if (m_vibe != null)
			m_vibe.vibrate(new long[] { 0, 1000, 1000 }, 0);
	}

	public static void stopVibration() {
		if (m_vibe != null)
			m_vibe.cancel();
	}

	// ========================================================================
	// GPS
	// ========================================================================

	private static Handler m_GpsHandler = null;
	/**
	 * Polls every 5 seconds on the main looper; it reposts only while m_GpsHandler is set, so
	 * stopGPS ends the chain.
	 */
	private static final Runnable m_GpsRunnable = new Runnable() {
		@Override
		public void run() {
			updateGpsPos();
			if (m_GpsHandler != null)
				m_GpsHandler.postDelayed(this, 5000);
		}
	};

	public static void initGPS(Context ctx) {
		// A second call replaces the running listeners instead of adding more.
		try {
			// Stopping can throw; the failure is ignored so new listeners are still made.
			if (fusedLocationApi != null)
				fusedLocationApi.stop();
		} catch (Exception e) {
		}
		if (logiLocation != null)
			logiLocation.stop();
		fusedLocationApi = new FusedLocationApi(ctx);
		logiLocation = new LBS(ctx);
		// Timed updates from LBS; each later poll reads its last location.
		logiLocation.setUseTimer(true);
		logiLocation.start();
		// Only the first call starts the polling chain, so a repeated call does not add a second
		// one.
		if (m_GpsHandler == null) {
			m_GpsHandler = new Handler(Looper.getMainLooper());
			// First poll 1 second after start.
			m_GpsHandler.postDelayed(m_GpsRunnable, 1000);
		}
		bGPSinit = true;
	}

	/** Copies the latest fix (or the test position) into the rider position fields. */
	static void updateGpsPos() {
		int nLon = 0, nLat = 0, nType = 0;
		// The test position from DaeriTest replaces real fixes and reports type 3.
		if (m_daeriTest.bDummyGpsPoi) {
			nLon = m_daeriTest.nDummyGpsX;
			nLat = m_daeriTest.nDummyGpsY;
			nType = 3;
		}
		else {
			Location loc = null;
			// The fused provider is preferred; LBS's last fix is the fallback.
			if (fusedLocationApi != null && fusedLocationApi.getServiceAvailable())
				loc = fusedLocationApi.getBestLocation();
			if (loc == null && logiLocation != null)
				loc = logiLocation.getLastLocation();
			if (loc != null) {
				// Degrees × 1e6 truncated to int: 127.0276 becomes 127027600.
				nLon = (int) (loc.getLongitude() * 1E6);
				nLat = (int) (loc.getLatitude() * 1E6);
				// Type 2 for a network fix, 1 for any other provider, fused included.
				nType = LocationManager.NETWORK_PROVIDER.equals(loc.getProvider()) ? 2 : 1;
			}
		}
		// A zero coordinate is treated as no fix.
		if (nLon != 0 && nLat != 0) {
			// m_nPosX holds latitude and m_nPosY longitude, while m_RegionInfo's X fields hold
			// longitude.
			m_nPosX = nLat;
			m_nPosY = nLon;
			m_RegionInfo.nGpsPosX = nLon;
			m_RegionInfo.nGpsPosY = nLat;
			m_RegionInfo.m_bGpsAvailable = true;
			// The GPS position is always stored, but it becomes the rider position only when the
			// user has GPS on.
			if (m_si.bUseGps) {
				m_RegionInfo.nRiderPosX = nLon;
				m_RegionInfo.nRiderPosY = nLat;
				bGpsRecieved = true;
			}
		}
		else
			m_RegionInfo.m_bGpsAvailable = false;

		if (!m_si.bUseGps) {
			nGPSStatus = 2;
			m_nGpsType = 0;
		}
		else {
			// 3 with a fix, 1 while waiting for one.
			nGPSStatus = (nLon != 0 && nLat != 0) ? 3 : 1;
			m_nGpsType = nType;
		}
	}

	public static boolean CheckGpsStatus(Context ctx) {
		if (ctx == null)
			ctx = globalContext;
		if (ctx == null)
			return false;
		try {
			// True if either the GPS or the network provider is enabled; any exception gives
			// false.
			LocationManager lm = (LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE);
			return lm.isProviderEnabled(LocationManager.GPS_PROVIDER)
					|| lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		} catch (Exception e) {
			return false;
		}
	}

	private static void stopGPS() {
		if (m_GpsHandler != null) {
			// The handler is nulled so a run already in progress does not repost.
			m_GpsHandler.removeCallbacks(m_GpsRunnable);
			m_GpsHandler = null;
		}
		try {
			if (fusedLocationApi != null)
				fusedLocationApi.stop();
		} catch (Exception e) {
		}
		if (logiLocation != null)
			logiLocation.stop();
		fusedLocationApi = null;
		bGPSinit = false;
	}

	// ========================================================================
	// lifecycle
	// ========================================================================

	public static void startService(Context ctx, Intent intent) {
		if (ctx == null)
			return;
		try {
			// On Android 8 and later a service started this way must call startForeground soon,
			// which DaeriService.onStartCommand does; a failed start is only logged.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
				ctx.startForegroundService(intent);
			else
				ctx.startService(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** Shuts the app's work down: network, service, GPS, sound, wake lock and order state. */
	public static void termiante() {
		try {
			// The network is closed first so the receive loop ends before state is cleared.
			netClose();
		} catch (Exception e) {
		}
		// Falls back to the context that started the service when no global one is set.
		Context ctx = globalContext != null ? globalContext : m_ServiceStartContext;
		if (ctx != null) {
			try {
				ctx.stopService(new Intent(ctx, DaeriService.class));
			} catch (Exception e) {
			}
		}
		stopGPS();
		stopSound3();
		stopVibration();
		if (wl != null) {
			// Released until no longer held, undoing every acquire.
			while (wl.isHeld())
				wl.release();
		}
		// m_orders is locked before m_orders2.
		synchronized (m_orders) {
			synchronized (m_orders2) {
				m_orders.clear();
				m_orders2.clear();
			}
		}
		synchronized (m_AllocLst) {
			m_AllocLst.clear();
		}
		synchronized (m_DetailQLst) {
			m_DetailQLst.clear();
		}
		// Cleared so the receive loop stops sending refreshes until the next login.
		bLoginFinsh = false;
		m_bDaeriInit = false;
		m_bOrderInit = false;
		m_bAllocProcess = false;
	}

	public static void finish() {
		// Same as termiante.
		termiante();
	}

	/** The mini board's widget flag: nothing here reads it. */
	public static void setUpdateWidget(boolean bUpdate) {
	}

	private static PhoneStateListener m_PhoneListener = null;

	/** Stops the looping alert when a call rings or is taken. */
	public static void MakeTelephonyEvent() {
		// Registers once; later calls do nothing while a listener exists.
		if (m_PhoneListener != null || globalContext == null)
			return;
		try {
			TelephonyManager tm = (TelephonyManager) globalContext.getSystemService(Context.TELEPHONY_SERVICE);
			m_PhoneListener = new PhoneStateListener() {
				@Override
				public void onCallStateChanged(int state, String incomingNumber) {
					// Ringing or an active call stops the looping alert and vibration; returning
					// to idle does not restart them.
					if (state != TelephonyManager.CALL_STATE_IDLE) {
						stopSound3();
						stopVibration();
					}
				}
			};
			tm.listen(m_PhoneListener, PhoneStateListener.LISTEN_CALL_STATE);
		} catch (Exception e) {
			// On failure the listener stays null, so a later call retries.
			m_PhoneListener = null;
		}
	}

	/** Shows the mini-mode notification that brings MiniOrderFormView2 back (as its HideNofi does). */
	static void showMiniModeNotify(Context ctx) {
		try {
			// The channel has to exist before a notification can be posted on it on Android 8 and
			// later.
			com.lantevik.LogiQ.Util.NotificationManager.createChannel(ctx);
			Intent i = new Intent(ctx, MiniOrderFormView2.class);
			// Brings the existing mini window forward; NEW_TASK is needed because the intent runs
			// from outside an activity.
			i.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT | Intent.FLAG_ACTIVITY_NEW_TASK);
			// Android 12 and later requires a mutability flag on every PendingIntent.
			PendingIntent pi = PendingIntent.getActivity(ctx, 0, i,
					PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
			// The fixed id 8888 makes repeated calls replace one notification instead of adding
			// more.
			Notification n = new NotificationCompat.Builder(ctx, com.lantevik.LogiQ.Util.NotificationManager.Channel.STATUS)
					.setSmallIcon(R.drawable.icon)
					.setContentTitle("로지Q" + String.valueOf(PROG_LOGI_id) + " 미니모드")
					.setContentText("선택시 상단에 보임")
					.setContentIntent(pi)
					.build();
			((android.app.NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE)).notify(8888, n);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Background service of the server link. It runs in the foreground when started with
	 * startForegroundService, owns m_ServiceHandler and starts the receive loop.
	 */
	public static class DaeriService extends Service {
		public DaeriService() {
		}

		@Override
		public IBinder onBind(Intent intent) {
			// Started only, never bound.
			return null;
		}

		@Override
		public void onCreate() {
			super.onCreate();
			// Runs on the main thread, so it may touch UI and post notifications.
			m_ServiceHandler = new Handler(getMainLooper()) {
				@Override
				public void handleMessage(Message msg) {
					// 9999: the mini window was closed by a touch outside it.
					if (msg.what == 9999)
						showMiniModeNotify(DaeriService.this);
				}
			};
		}

		@Override
		public int onStartCommand(Intent intent, int flags, int startId) {
			// Below Android 8 it runs as a plain started service.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				try {
					com.lantevik.LogiQ.Util.NotificationManager.createChannel(this);
					Notification n = new com.lantevik.LogiQ.Util.NotificationManager(this)
							.notificationRunAlarm(PROG_LOGI_id, strProgType);
					// The notification id is PROG_LOGI_id, which must not be 0 for
					// startForeground.
					if (n != null)
						startForeground(PROG_LOGI_id, n);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// Every start command also flags a list refresh through startReceive.
			startReceive(this);
			// The system recreates the service after killing it, calling this again with a null
			// intent.
			return START_STICKY;
		}

		@Override
		public void onDestroy() {
			// Drops a queued 9999 so no notification is posted after the service is gone.
			if (m_ServiceHandler != null)
				m_ServiceHandler.removeMessages(9999);
			m_ServiceHandler = null;
			super.onDestroy();
		}
	}

	// ---- server link ----
	// The server connection. QSocket sends requests one at a time and waits for the reply (102, 104).
	// Packets the server sends first (type 106) are taken by the receive thread and handed to m_orders and g_OrderHandler.
	public static QSocket mqsocket = null;
	/**
	 * Closed by netClose and used by serviceDBQuery2.
	 */
	public static QSocket mWebQuerySocket = null;

	private static final Object m_NetLock = new Object();
	private static int m_nNetGen = 0;				// changed by netClose and each login; a login that sees it change is dropped
	private static Thread m_RecvThread = null;
	private static QSocket m_RecvSocket = null;
	/**
	 * Set when the screen should reread m_orders; receiveLoop clears it once it signals
	 * g_OrderHandler.
	 */
	private static volatile boolean m_bPendingRefresh = false;
	/**
	 * Keeps startReceive from starting a second login thread while one runs.
	 */
	private static volatile boolean m_bAutoLogin = false;
	/**
	 * Replaced at the start of each allocation, so it reflects only the last attempt.
	 */
	private static DETAIL_Q m_LastAllocDetail = null;
	/**
	 * Order numbers the rider refused; makeOrders skips them until the next login clears the list.
	 */
	private static final ArrayList<Integer> m_DenyList = new ArrayList<Integer>();

	/** Server address: the server_host preference if set, else R.string.server_host */
	static String getServerHost() {
		// Fallback used only before any context exists.
		String def = "127.0.0.1";
		if (globalContext == null)
			return def;
		def = globalContext.getResources().getString(R.string.server_host);
		// The preference overrides the built-in resource.
		return PreferenceManager.getDefaultSharedPreferences(globalContext.getApplicationContext())
				.getString("server_host", def);
	}

	/** Server port: the server_port preference if set, else R.integer.server_port */
	static int getServerPort() {
		if (globalContext == null)
			return 15100;
		int def = globalContext.getResources().getInteger(R.integer.server_port);
		return PreferenceManager.getDefaultSharedPreferences(globalContext.getApplicationContext())
				.getInt("server_port", def);
	}

	private static byte[] toBytes(String s) {
		try {
			// The server text is EUC-KR; the platform default is used if that charset is
			// unavailable.
			return s.getBytes("euc-kr");
		} catch (Exception e) {
			return s.getBytes();
		}
	}

	private static String toText(QPACKET p) {
		// Null packets or content read as "".
		if (p == null || p.data == null)
			return "";
		try {
			return new String(p.data, "euc-kr");
		} catch (Exception e) {
			return new String(p.data);
		}
	}

	/** Sends a request on mqsocket and returns the reply; null with no connection or no reply. */
	private static QPACKET request(short nSubType, byte[] data) {
		return request(mqsocket, nSubType, data);
	}

	private static QPACKET request(QSocket s, short nSubType, byte[] data) {
		// A missing or closed socket gives null without sending.
		if (s == null || !s.isConnected())
			return null;
		QPACKET[] reply = new QPACKET[1];
		// False means it could not be sent; a true result can still carry a null reply after a
		// timeout.
		if (!s.SendData(Q_DEFINE.PT_REQUEST, nSubType, data, reply))
			return null;
		return reply[0];
	}

	private static QPACKET request(short nSubType, String text) {
		return request(nSubType, toBytes(text));
	}

	/** The reply of request if it is OK (102), else null. */
	private static QPACKET requestOk(short nSubType, String text) {
		QPACKET p = request(nSubType, text);
		// Error (104) replies become null like no reply; callers that show the server's error text
		// use request directly.
		return p != null && p.nType == Q_DEFINE.PT_OK ? p : null;
	}

	/** Shows a short text on screen (may be called from any thread). */
	private static void showToast(final Context ctx, final String msg) {
		// Falls back to the current screen, then the application.
		final Context c = ctx != null ? ctx : (currentContext != null ? currentContext : globalContext);
		if (c == null || msg == null || msg.length() == 0)
			return;
		// Posted to the main looper because a toast needs a Looper thread, and this is called from
		// the login and receive threads.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				android.widget.Toast.makeText(c, msg, android.widget.Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Starts the receive thread (if not running) and makes the screen reread the order list. With no connection
	 * and a saved id, it first logs in on another thread (and comes back here when the login ends).
	 */
	public static void startReceive(Context ctx) {
		synchronized (m_NetLock) {
			final QSocket s = mqsocket;
			// Set before either branch, so the screen gets a refresh at the next idle poll of
			// whichever receive thread runs.
			m_bPendingRefresh = true;
			if (s == null || !s.isConnected()) {
				// Without a saved id nothing can log in, and an active login is not duplicated.
				if (m_si.szUserID.trim().length() > 0 && !m_bAutoLogin) {
					m_bAutoLogin = true;
					new Thread(new Runnable() {
						public void run() {
							login();
							// Cleared only after login returns, whatever its outcome.
							m_bAutoLogin = false;
						}
					}, "LogiQ-login").start();
				}
				// No receive thread without a socket; a successful login calls startReceive again.
				return;
			}
			// A live thread already serving this socket is left alone.
			if (m_RecvThread != null && m_RecvThread.isAlive() && m_RecvSocket == s)
				return;
			// Remembered so a new socket after a reconnect gets its own thread.
			m_RecvSocket = s;
			m_RecvThread = new Thread(new Runnable() {
				public void run() {
					receiveLoop(s);
				}
			}, "LogiQ-receive");
			m_RecvThread.setDaemon(true);
			m_RecvThread.start();
		}
	}

	private static void receiveLoop(QSocket s) {
		while (s.isConnected()) {
			// Waits 500 ms, so a pending refresh reaches the screen within about half a second
			// when the server is quiet.
			QPACKET p = s.recvPush(500);
			if (p == null) {
				Handler h = g_OrderHandler;
				// Refreshes wait until login finished and a handler exists; until then the flag
				// stays set.
				if (m_bPendingRefresh && h != null && bLoginFinsh) {
					m_bPendingRefresh = false;
					h.sendEmptyMessage(1001);
				}
				continue;
			}
			// A failing packet is logged and the loop goes on.
			try {
				handlePush(p);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		DebugLog("Resource", "receive loop end");
	}

	/** Handles one packet the server sent first. */
	private static void handlePush(QPACKET p) {
		// Read once, since another thread can replace the handler.
		Handler h = g_OrderHandler;
		switch (p.nSubType) {
		case Q_DEFINE.PS_ORDER_LIST:
			makeOrders(toText(p));
			if (h != null) {
				// With no handler the refresh stays pending until a handler is set.
				m_bPendingRefresh = false;
				h.sendEmptyMessage(1001);
			} else
				m_bPendingRefresh = true;
			break;
		case Q_DEFINE.PS_MESSAGE:
			if (h != null) {
				Message msg = h.obtainMessage(900);
				Bundle b = new Bundle();
				b.putString("msg", toText(p));
				msg.setData(b);
				h.sendMessage(msg);
			}
			break;
		case Q_DEFINE.PS_EXIT:
			if (h != null)
				h.sendEmptyMessage(99999);
			break;
		default:
			// Any other subtype is forwarded with the packet as the message object.
			if (h != null)
				h.sendMessage(h.obtainMessage(2, p));
			break;
		}
	}

	/** Rebuilds m_orders from the order list text (each order ends with 25). */
	private static void makeOrders(String text) {
		ArrayList<ORDER> list = new ArrayList<ORDER>();
		// The region names are expanded once per list, not per order. This runs on the receive
		// thread and may send region requests; their replies come through QSocket's reader, not
		// this thread, so the wait completes.
		String starts = withDongs(m_regionOption.strSelStart), dests = withDongs(m_regionOption.strSelDest);
		// Records end with LINE (25).
		for (String rec : text.split("\u0019")) {
			if (rec.length() == 0)
				continue;
			ORDER o = null;
			try {
				// The parser follows WHITCHPROG: 1 designated driver, 3 freight, anything else
				// quick.
				if (WHITCHPROG == 1)
					o = ORDER.makeDaeriOrder(rec);
				else if (WHITCHPROG == 3)
					o = ORDER.makeCargoOrder(rec);
				else
					o = ORDER.makeQuickOrder(rec);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Records that fail to parse are dropped.
			if (o == null)
				continue;
			// 1 (ConfigEtcView2's 내 회사 오더): the rider's own company's orders only, marked 1 in the 14th field
			String[] f = m_nOrderKind == 1 && o.byState != 1 ? rec.split("\u0018") : null;
			// Records with 13 fields or fewer are not filtered out by company.
			if (f != null && f.length > 13 && !"1".equals(f[13]))
				continue;
			// Refused orders stay hidden.
			synchronized (m_DenyList) {
				if (m_DenyList.contains(o.nTNo))
					continue;
			}
			// A null filter string counts as no filter in hasName.
			if (inFilter(o, starts, dests))
				list.add(o);
		}
		// The list is built first and swapped in under the lock, so readers never see it half
		// filled.
		synchronized (m_orders) {
			m_orders.clear();
			m_orders.addAll(list);
		}
	}

	/**
	 * Whether the order passes the saved filters: start and destination (starts/dests, strSelStart/strSelDest with their dong
	 * names added), distance (nUserKM, nUser100M), minimum charge (strFilterCharge, in won; the order charge is in thousands of won;
	 * skipped while mbFilterCharge, the board's 전체 요금 mode) and car type (strCarTypes). A private order (byState 1) always shows.
	 */
	private static boolean inFilter(ORDER o, String starts, String dests) {
		if (o.byState == 1)
			return true;
		// Example: 3 km + 5 × 100 m gives 3500 m; an order with nDistance 4 is 4000 m and is
		// dropped. Both zero disables the check.
		int nMeter = m_si.nUserKM * 1000 + m_si.nUser100M * 100;
		if (nMeter > 0 && o.nDistance * 1000 > nMeter)
			return false;
		// Example: szCharge "15" is 15000 won, below a strFilterCharge of "20000", so it is
		// dropped; unparsable values count as 0.
		if (!mbFilterCharge && parseInt(o.szCharge, 0) * 1000 < parseInt(m_si.strFilterCharge, 0))
			return false;
		// All three must match; an empty list matches any order.
		return hasName(m_si.strCarTypes, o.szGubun, true) && hasName(starts, o.szStart, false)
				&& hasName(dests, o.szDest, false);
	}

	private static REGION_INFO m_FilterRegion = null;

	/**
	 * Adds the dong names under each start/destination setting (RegionSettingDlg stores sido and gugun names).
	 * The board's start and destination are dong names. The region list comes from the server and is kept in m_FilterRegion.
	 */
	private static String withDongs(String names) {
		// No names means no filter, so the server is not asked for regions.
		if (names == null || names.trim().length() == 0)
			return names;
		// The sido list is fetched once; if that fails the names are used as they are and the
		// fetch is retried next time, since m_FilterRegion stays null.
		if (m_FilterRegion == null) {
			REGION_INFO ri = new REGION_INFO();
			if (!makeSidoInfo(ri))
				return names;
			m_FilterRegion = ri;
		}
		REGION_INFO ri = m_FilterRegion;
		StringBuilder sb = new StringBuilder(names);
		// Each comma-separated setting is expanded on its own.
		for (String n : names.split(",")) {
			n = n.trim();
			// Sido scanning starts at index 1.
			for (int s = 1; s < ri.nSidoCount && n.length() > 0; s++) {
				// A sido name adds the dongs of all its guguns; a gugun name adds only that
				// gugun's.
				boolean bSido = ri.m_Region[s].szName.equals(n);
				// Gugun and dong lists are fetched on first need and cached in m_FilterRegion; a
				// failed fetch skips that part.
				if (ri.m_Region[s].aGugun == null && !getGugunInfo(ri, s))
					continue;
				for (int g = 0; g < ri.m_Region[s].nGugunLen; g++) {
					if (!bSido && !ri.m_Region[s].aGugun[g].szName.equals(n))
						continue;
					if (ri.m_Region[s].aGugun[g].aDong == null && !getDongInfo(ri, s, g, true))
						continue;
					// Dongs are appended after the original names, so "A" becomes "A,d1,d2" and
					// the original name still matches.
					for (DONG_INFO d : ri.m_Region[s].aGugun[g].aDong)
						sb.append(',').append(d.szName);
				}
			}
		}
		// The original names stay first, followed by every dong added.
		return sb.toString();
	}

	/** True if names (comma-separated) is empty or one of them is in text. A car type is matched by its first letter (오토바이 → 오). */
	private static boolean hasName(String names, String text, boolean bFirstChar) {
		// A null or blank list matches every text.
		if (names == null || names.trim().length() == 0)
			return true;
		for (String n : names.split(",")) {
			n = n.trim();
			// Substring match; for car types only the first letter counts, so "오토바이,다마스" checks
			// "오" and "다".
			if (n.length() > 0 && text != null && text.contains(bFirstChar ? n.substring(0, 1) : n))
				return true;
		}
		return false;
	}

	/**
	 * Connects with the server setting and logs in as m_si.szUserID. On success it fills the session values, sets
	 * bLoginFinsh and starts the receive thread. On failure it shows the reason and leaves bLoginFinsh as it is.
	 */
	public static void login() {
		int nGen;
		synchronized (m_NetLock) {
			// Closing the old socket and bumping the generation under the lock makes any login
			// already in progress drop its result.
			if (mqsocket != null)
				mqsocket.netClose();
			// This login's generation; compared again after the slow network steps.
			nGen = ++m_nNetGen;
		}
		// Connecting happens outside the lock so a slow network does not block netClose or other
		// logins.
		QSocket s = new QSocket();
		// A failed connection leaves bLoginFinsh and the session values unchanged.
		if (!s.netConnect(getServerHost(), getServerPort())) {
			showToast(null, "서버에 연결할 수 없습니다");
			return;
		}
		// Content: id, version and model, each ending with REC.
		QPACKET p = request(s, Q_DEFINE.PST_LOGIN, toBytes(m_si.szUserID + Q_DEFINE.REC + PROGRAM_VERSION + Q_DEFINE.REC
				+ phoneInfo.strModel + Q_DEFINE.REC));
		synchronized (m_NetLock) {
			// The generation changed, so netClose or a newer login ran meanwhile; this socket is
			// discarded.
			if (nGen != m_nNetGen) {
				s.netClose();
				return;
			}
			// Stored before the reply is checked, then cleared again if the login was rejected.
			mqsocket = s;
			if (p == null || p.nType != Q_DEFINE.PT_OK) {
				// No reply and a 104 reply both mark the user invalid; the 104 text is shown to
				// the user.
				bVaildUser = false;
				showToast(null, p == null ? "로그인 응답이 없습니다" : toText(p));
				s.netClose();
				mqsocket = null;
				return;
			}
			// The first line is the key/value set; every later line is one section record.
			String[] lines = toText(p).split("\u0019");
			String kv = lines[0];
			m_si.szPhoneNumber = GetValueByArg(kv, "PHONE");
			m_si.szCompanyName = GetValueByArg(kv, "COMPANY_NAME");
			m_si.szCompanyPhone = GetValueByArg(kv, "COMPANY_PHONE");
			m_si.strQnAUrl = GetValueByArg(kv, "QNA_URL");
			m_si.bInstantAllocate_Server = "1".equals(GetValueByArg(kv, "INSTANT_ALLOCATE"));
			// An absent or non-numeric value keeps the previous setting.
			m_si.nInstantLimitTime = parseInt(GetValueByArg(kv, "INSTANT_LIMIT_TIME"), m_si.nInstantLimitTime);
			m_si.nMaxSelectCount = parseInt(GetValueByArg(kv, "MAX_SELECT_COUNT"), m_si.nMaxSelectCount);
			m_si.nWithdrawType = parseInt(GetValueByArg(kv, "WITHDRAW_TYPE"), 0);
			m_si.bTwoStateAlloc = "1".equals(GetValueByArg(kv, "TWO_STATE_ALLOC"));
			m_si.bEnableCancel = "1".equals(GetValueByArg(kv, "ENABLE_CANCEL"));
			m_si.bPreventShowOnlyMyCompanyOrder = "1".equals(GetValueByArg(kv, "PREVENT_SHOW_ONLY_MY_COMPANY_ORDER"));
			m_regionOption.bEnableCharge = "1".equals(GetValueByArg(kv, "ENABLE_CHARGE_FILTER"));
			m_si.bNewRegionSort = "1".equals(GetValueByArg(kv, "NEW_REGION_SORT"));
			m_si.nUsePosType = parseInt(GetValueByArg(kv, "USE_POS_TYPE"), 0);
			String work = GetValueByArg(kv, "WORK_DISPLAY");
			// An empty text is stored as null, as in serviceAutoAllocOption.
			m_sWorkDisplay = work.length() == 0 ? null : work;
			bHasNotCompleteOrder = "1".equals(GetValueByArg(kv, "HAS_NOT_COMPLETE_ORDER"));
			bVaildUser = "1".equals(GetValueByArg(kv, "VALID_USER"));
			ArrayList<SECTION_INFO> sections = new ArrayList<SECTION_INFO>();
			for (int i = 1; i < lines.length; i++) {
				String[] f = lines[i].split("\u0018");
				// Section records need at least 4 fields; shorter ones are skipped.
				if (f.length < 4)
					continue;
				SECTION_INFO si = new SECTION_INFO();
				si.nSectionID = parseInt(f[0], 0);
				si.nGlobalSection = parseInt(f[1], 0);
				si.nPartID = parseInt(f[2], 0);
				si.szSection = f[3];
				sections.add(si);
			}
			// Replaced as a whole, after every record is parsed.
			m_SectionInfoList.clear();
			m_SectionInfoList.addAll(sections);
			synchronized (m_DenyList) {
				// Orders refused in the last session show again after a new login.
				m_DenyList.clear();
			}
			m_isError = false;
			bLoginFinsh = true;
		}
		// Called outside the lock; it starts the receive thread for the new socket.
		startReceive(null);
	}

	private static int parseInt(String s, int def) {
		try {
			// Trims first; null or non-numeric input gives def.
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return def;
		}
	}

	public static void netClose() {
		synchronized (m_NetLock) {
			// Bumping the generation makes a login already in progress discard its socket.
			m_nNetGen++;
			if (mqsocket != null)
				mqsocket.netClose();
			if (mWebQuerySocket != null)
				mWebQuerySocket.netClose();
		}
	}

	private static boolean dbQuery(QSocket s, String req, DBRecord rec) {
		if (s == null || !s.isConnected())
			return false;
		QPACKET[] reply = new QPACKET[1];
		// False when the request could not be sent or no reply came in time.
		if (!s.SendData(Q_DEFINE.PT_REQUEST, Q_DEFINE.PST_DB_QUERY, toBytes(req), reply) || reply[0] == null)
			return false;
		rec.m_sRecv = toText(reply[0]);
		// 102 or 104, the reply's type.
		rec.m_nRetCode = reply[0].nType;
		rec.m_nErrorCode = reply[0].nType;
		return true;
	}

	/** A stored procedure call (DBRecord). The reply text goes to m_sRecv, the reply type (102/104) to m_nRetCode. */
	public static boolean serviceDBQuery(String req, DBRecord rec) {
		return dbQuery(mqsocket, req, rec);
	}

	/** serviceDBQuery on mWebQuerySocket (the half-login connection) */
	public static boolean serviceDBQuery2(String req, DBRecord rec) {
		return dbQuery(mWebQuerySocket, req, rec);
	}

	/** Takes an order (the old way). On failure szInfoChk is null. */
	public static AllocateResult serviceAllocateQuick(int nTNo, Context ctx) {
		AllocateResult ar = new AllocateResult();
		// szInfoChk is copied only on success, so it stays null otherwise.
		if (serviceAllocateQuickNew(nTNo, ctx))
			ar.szInfoChk = m_LastAllocDetail.szInfoChk;
		return ar;
	}

	/** Takes an order. On success the allocation info comes from serviceAllocateQuickNewDetail(). */
	public static boolean serviceAllocateQuickNew(int nTNo, Context ctx) {
		m_isError = false;
		// Reset first, so serviceAllocateQuickNewDetail after a failure gives an empty detail.
		m_LastAllocDetail = new DETAIL_Q();
		// Content is the order number followed by REC, e.g. "1234" + REC.
		QPACKET p = request(Q_DEFINE.PST_ALLOCATE, nTNo + "" + Q_DEFINE.REC);
		if (p == null) {
			m_isError = true;
			showToast(ctx, "배차 응답이 없습니다");
			return false;
		}
		// A 104 reply's text is the server's reason, shown as it is.
		if (p.nType != Q_DEFINE.PT_OK) {
			m_isError = true;
			showToast(ctx, toText(p));
			return false;
		}
		DETAIL_Q d = new DETAIL_Q();
		// An unreadable detail fails without a message.
		if (!d.readStream(p.data)) {
			m_isError = true;
			return false;
		}
		m_LastAllocDetail = d;
		// Kept in m_DetailQLst, so getDetailQ and getPosInfo can find the order.
		putDetailQ(d);
		return true;
	}

	/** The allocation info of the last serviceAllocateQuickNew; szInfoChk is null if it failed. */
	public static DETAIL_Q serviceAllocateQuickNewDetail() {
		// Never null.
		return m_LastAllocDetail != null ? m_LastAllocDetail : new DETAIL_Q();
	}

	/** Switches between automatic and normal allocation. The server's text becomes m_sWorkDisplay. */
	public static void serviceAutoAllocOption() {
		// Sent with empty content; the reply text is the new work display.
		QPACKET p = requestOk(Q_DEFINE.PST_AUTO_ALLOC, "");
		if (p == null)
			return;
		String work = toText(p);
		m_sWorkDisplay = work.length() == 0 ? null : work;
		Handler h = g_OrderHandler;
		// The board rereads its data to show the new mode.
		if (h != null)
			h.sendEmptyMessage(1001);
	}

	/** 30: receives the allocated orders into m_AllocLst; 35: the orders completed today into m_CompleteLst. */
	public static boolean recvHandledList(int nKind) {
		// Any nKind other than 35 is parsed as allocations and stored in m_AllocLst.
		QPACKET p = requestOk(Q_DEFINE.PST_HANDLED_LIST, nKind + "" + Q_DEFINE.REC);
		if (p == null)
			return false;
		ArrayList<DETAIL_LIST> list = new ArrayList<DETAIL_LIST>();
		for (String rec : toText(p).split("\u0019")) {
			if (rec.length() == 0)
				continue;
			DETAIL_LIST d = new DETAIL_LIST();
			try {
				// Records from the two kinds have different layouts and parsers.
				if (nKind == 35)
					d.fromCompleteString(rec);
				else
					d.fromAllocString(rec);
			} catch (Exception e) {
				e.printStackTrace();
				// Records that fail to parse are skipped.
				continue;
			}
			list.add(d);
		}
		// The target list is replaced as a whole under its own lock.
		ArrayList<DETAIL_LIST> dst = (nKind == 35) ? m_CompleteLst : m_AllocLst;
		synchronized (dst) {
			dst.clear();
			dst.addAll(list);
		}
		return true;
	}

	private static void putDetailQ(DETAIL_Q d) {
		synchronized (m_DetailQLst) {
			// One entry per order: an existing entry with the same nTNo is replaced, otherwise the
			// detail is appended.
			for (int i = 0; i < m_DetailQLst.size(); i++) {
				if (m_DetailQLst.get(i).nTNo == d.nTNo) {
					m_DetailQLst.set(i, new DETAIL_Q(d));
					return;
				}
			}
			m_DetailQLst.add(new DETAIL_Q(d));
		}
	}

	/** Receives an order's detail into out and keeps it in m_DetailQLst. */
	public static boolean recvDetailInfoQuick(int nTNo, DETAIL_Q out, Context ctx) {
		QPACKET p = requestOk(Q_DEFINE.PST_DETAIL, nTNo + "" + Q_DEFINE.REC);
		if (p == null)
			return false;
		// out is filled by the read; a failed read stores nothing.
		if (!out.readStream(p.data))
			return false;
		putDetailQ(out);
		return true;
	}

	/** The order detail received before; null if none. */
	public static DETAIL_Q getDetailQ(int nTNo) {
		synchronized (m_DetailQLst) {
			// Returns the stored instance itself, so changes to it change the list.
			for (DETAIL_Q q : m_DetailQLst)
				if (q.nTNo == nTNo)
					return q;
		}
		return null;
	}

	/**
	 * Asks for the order info changed since allocation. With a reply: bReturnValue=false and the reply's nType, nSubType,
	 * strData (102/1 changed values, 102/0 MSG, 104 text); with no reply: bReturnValue=true.
	 */
	public static Bundle updateOrderState(int nTNo) {
		Bundle b = new Bundle();
		QPACKET p = request(Q_DEFINE.PST_UPDATE_STATE, nTNo + "" + Q_DEFINE.REC);
		// No reply (a timeout or no connection) gives bReturnValue true and empty fields.
		if (p == null) {
			b.putBoolean("bReturnValue", true);
			b.putInt("nType", 0);
			b.putInt("nSubType", 0);
			b.putString("strData", "");
			return b;
		}
		b.putBoolean("bReturnValue", false);
		b.putInt("nType", p.nType);
		b.putInt("nSubType", p.nSubType);
		b.putString("strData", toText(p));
		return b;
	}

	private static boolean orderCommand(short nSubType, String text) {
		QPACKET p = request(nSubType, text);
		// No reply fails without a message; a 104 reply shows the server's text.
		if (p == null)
			return false;
		if (p.nType != Q_DEFINE.PT_OK) {
			showToast(null, toText(p));
			return false;
		}
		return true;
	}

	/** Pick-up (state 31) */
	public static boolean sendOrderPickUp(int nTNo) {
		return orderCommand(Q_DEFINE.PST_PICKUP, nTNo + "" + Q_DEFINE.REC);
	}

	/** Completion (state 35) */
	public static boolean sendFinishState(int nTNo) {
		return orderCommand(Q_DEFINE.PST_FINISH, nTNo + "" + Q_DEFINE.REC);
	}

	/** Cancels an allocation. nReason 7 = refused, 99 = timed out, others = the cancel reason. */
	public static boolean CancelProcess(int nTNo, int nReason, Context ctx) {
		// Content: order number, REC, reason, REC, e.g. "1234" REC "7" REC.
		if (!orderCommand(Q_DEFINE.PST_CANCEL, nTNo + "" + Q_DEFINE.REC + nReason + Q_DEFINE.REC))
			return false;
		synchronized (m_DetailQLst) {
			// Walks backwards so removals do not shift entries not yet checked.
			for (int i = m_DetailQLst.size() - 1; i >= 0; i--)
				if (m_DetailQLst.get(i).nTNo == nTNo)
					m_DetailQLst.remove(i);
		}
		return true;
	}

	/** Sends a signature picture (JPEG). nSignType 0 order, 1 start, 2 destination. Content: nTNo 24 nSignType 24 length 24 picture */
	public static boolean SendCustomerSignature(int nTNo, int nSignType, byte[] img, int nLen, Context ctx) {
		// nLen must not exceed img.length; arraycopy throws otherwise.
		byte[] head = toBytes(nTNo + "" + Q_DEFINE.REC + nSignType + Q_DEFINE.REC + nLen + Q_DEFINE.REC);
		byte[] data = new byte[head.length + nLen];
		System.arraycopy(head, 0, data, 0, head.length);
		// The picture bytes follow the text head directly.
		System.arraycopy(img, 0, data, head.length, nLen);
		QPACKET p = request(Q_DEFINE.PST_SIGNATURE, data);
		if (p == null)
			return false;
		if (p.nType != Q_DEFINE.PT_OK) {
			showToast(ctx, toText(p));
			return false;
		}
		return true;
	}

	/** [0] = the server's program version, "" if unknown */
	public static String[] GetServerVersion() {
		QPACKET p = requestOk(Q_DEFINE.PST_SERVER_VERSION, "");
		if (p == null)
			return new String[] { "" };
		// The first REC field of the reply text.
		return new String[] { toText(p).split("\u0018")[0] };
	}

	/** Shows a special push from the server (notice, deletable notice, text, forced allocation). */
	public static void hasSpecialEvent(short nSubType, byte[] data, Context ctx) {
		Context c = ctx != null ? ctx : globalContext;
		if (c == null)
			return;
		String text = "";
		try {
			// If decoding fails the text stays "".
			text = new String(data, "euc-kr");
		} catch (Exception e) {
		}
		Intent intent;
		switch (nSubType) {
		case Q_DEFINE.PS_NOTICE:
			intent = new Intent(c, NotifyDlg.class);
			intent.putExtra("strNotify", text);
			break;
		case Q_DEFINE.PS_NOTICE_MANAGE: {
			// The limit of 2 keeps everything after the first separator, separators included, in
			// the second part.
			String[] f = text.split("\u0018", 2);
			intent = new Intent(c, NoticeManageDlg.class);
			intent.putExtra("nID", parseInt(f[0], 0));
			intent.putExtra("strNotify", f.length > 1 ? f[1] : "");
			break;
		}
		case Q_DEFINE.PS_TRANSPARENT_MSG:
			intent = new Intent(c, TransparentMsg.class);
			intent.putExtra("msg", text);
			break;
		case Q_DEFINE.PS_FORCE_ALLOC: {
			String[] f = text.split("\u0018", 2);
			intent = new Intent(c, FastActivity.class);
			// An unparsable order number is passed as -1.
			intent.putExtra("nTNo", parseInt(f[0], -1));
			intent.putExtra("strDataSet", f.length > 1 ? f[1] : "");
			break;
		}
		default:
			// Unknown subtypes are only logged; no screen opens.
			DebugLog("Resource", "unknown special event " + nSubType);
			return;
		}
		// A context that is not an activity needs NEW_TASK to start one.
		if (!(c instanceof Activity))
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		c.startActivity(intent);
	}

	/** Removes a private order (byState 1) the rider refused from the list and keeps it hidden. */
	public static void removePrivateOrder() {
		synchronized (m_orders) {
			// Walks backwards so removals do not skip entries.
			for (int i = m_orders.size() - 1; i >= 0; i--) {
				ORDER o = m_orders.get(i);
				if (o.byState == 1) {
					synchronized (m_DenyList) {
						// Added to the refused list, so the next pushed list does not bring the
						// order back.
						m_DenyList.add(o.nTNo);
					}
					m_orders.remove(i);
				}
			}
		}
		Handler h = g_OrderHandler;
		// The board redraws without the removed orders.
		if (h != null)
			h.sendEmptyMessage(1001);
	}

	/** Puts the order on the refused list and removes it from m_orders. */
	public static boolean dontShowMeThisOrder(ORDER order) {
		if (order == null)
			return false;
		synchronized (m_DenyList) {
			// The same order is never listed twice.
			if (!m_DenyList.contains(order.nTNo))
				m_DenyList.add(order.nTNo);
		}
		// Marks the caller's object too, even if it was not in m_orders.
		order.bDeny = true;
		synchronized (m_orders) {
			// Removes every entry with this order number, walking backwards.
			for (int i = m_orders.size() - 1; i >= 0; i--)
				if (m_orders.get(i).nTNo == order.nTNo)
					m_orders.remove(i);
		}
		return true;
	}

	/** Receives the sido list. */
	public static boolean makeSidoInfo(REGION_INFO ri) {
		QPACKET p = requestOk(Q_DEFINE.PST_SIDO, "");
		if (p == null)
			return false;
		// Parsing fills ri; its result is the return value.
		return ri.parseSidoInfo(p.data);
	}

	/** Receives the gugun list of sido nSido. */
	public static boolean getGugunInfo(REGION_INFO ri, int nSido) {
		// An index outside the region arrays throws and is reported as false.
		try {
			String sido = ri.m_Region[nSido].szName;
			QPACKET p = requestOk(Q_DEFINE.PST_GUGUN, sido + Q_DEFINE.REC);
			if (p == null)
				return false;
			return ri.parseGugunInfo(p.data, nSido);
		} catch (Exception e) {
			return false;
		}
	}

	/** Receives the dong list of a gugun. */
	public static boolean getDongInfo(REGION_INFO ri, int nSido, int nGugun, boolean b) {
		try {
			String sido = ri.m_Region[nSido].szName;
			String gugun = ri.m_Region[nSido].aGugun[nGugun].szName;
			// Content: sido and gugun names, each ending with REC.
			QPACKET p = requestOk(Q_DEFINE.PST_DONG, sido + Q_DEFINE.REC + gugun + Q_DEFINE.REC);
			if (p == null)
				return false;
			return ri.parseDongInfo(p.data, nSido, nGugun);
		} catch (Exception e) {
			return false;
		}
	}

	/** Receives the sub-dong list of a dong. */
	public static boolean getSubDongInfo(REGION_INFO ri, int nSido, int nGugun, int nDong) {
		try {
			String sido = ri.m_Region[nSido].szName;
			String gugun = ri.m_Region[nSido].aGugun[nGugun].szName;
			String dong = ri.m_Region[nSido].aGugun[nGugun].aDong[nDong].szName;
			// Content: sido, gugun and dong names, each ending with REC.
			QPACKET p = requestOk(Q_DEFINE.PST_SUB_DONG, sido + Q_DEFINE.REC + gugun + Q_DEFINE.REC + dong + Q_DEFINE.REC);
			if (p == null)
				return false;
			return ri.parseSubDongInfo(p.data, nSido, nGugun, nDong, 0);
		} catch (Exception e) {
			return false;
		}
	}
	// ---- end of server link ----
}
