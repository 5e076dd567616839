/*
 * Shows a compact order list in its own overlay window, added through WindowManager, so the user
 * can pick orders and start allocating them. OrderHandler drives the screen. It is published in
 * Resource and handles refresh message 1001, which rebuilds Resource.m_orders2 from
 * Resource.m_orders while holding both locks. It also reposts its own GPS checks and cursor
 * resets. Row taps, the private-order button and volume keys all end in allocateOrder, which is
 * posted to that handler and opens an allocation dialog activity. Window position, top-area
 * height, column widths and column visibility go to default SharedPreferences on pause and are
 * read back on resume.
 */
package com.lantevik.LogiQ;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.core.content.ContextCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Also receives text-to-speech init and Google API client callbacks. The client is only used to
 * get the location permissions checked and to register the listener that detects mock locations.
 */
public class MiniOrderFormView2 extends Activity implements TextToSpeech.OnInitListener,
		GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

	/**
	 * Request code for the region dialog. onActivityResult uses it to decide that the start and
	 * destination footer labels need to be redrawn.
	 */
	static final int ACTIVITY_REGION_SETTING_DLG = 0;
	/**
	 * Request code for the distance/charge dialog. On RESULT_OK, onActivityResult redraws the
	 * distance and charge footer labels.
	 */
	static final int ACTIVITY_DISTANCE_CHARGE_SETTING_DLG = 1;

	/**
	 * Id of the mini-mode notification. HideNofi posts it and onResume cancels it. Because the id
	 * is fixed, a second post replaces the first.
	 */
	private static final int NOTI_ID = 8888;
	/**
	 * Message code that copies Resource.m_orders straight into m_orders2. It skips the header row
	 * and selection handling that message 1001 does.
	 */
	static final int REFRESH_ORDER_LIST = 100;
	public static int m_nCurOrientation = Configuration.ORIENTATION_PORTRAIT;
	/**
	 * Message code that OrderHandler reposts for itself every 15 or 60 seconds to check GPS.
	 * onDestroy removes it.
	 */
	private final int MSG_GPS_CHECK = 1000;
	/**
	 * Message code that zeroes m_curOrderIndex and reposts itself every 60 seconds. The first one
	 * is sent from onPostCreate.
	 */
	private final int ORDER_CURSOR_RESET = 2000;
	ProgressDialog LoadDialog;
	private TextToSpeech m_tts;
	private String[] Sample = { "배차", "대차", "배 차", "백차", "세차", "메타", "베타",
			"메탄", "회사", "메탈" };
	LinearLayout ll_1;
	private QuickOrderAdapter m_LAdapter = null;
	// 오더 - 배차
	private OnOrderClickListener m_orderclickListener = new OnOrderClickListener(
			false);
	/**
	 * Cursor into the order list. OrderHandler clamps it on refresh and resets it to 0 every
	 * minute.
	 */
	private int m_curOrderIndex = 0;
	/**
	 * Bottom margin of the list header, saved before full-screen mode sets it to 0, so that normal
	 * mode can put it back.
	 */
	private int m_nListBottomMargin = 0;
	/**
	 * True hides the top bar, footer and shadow. It follows dual mode at start, then the
	 * full-window toggle and the saved preference.
	 */
	private boolean m_bFullScreen = false;
	QuickAction mQuickAction = null;

	/**
	 * Set just before this screen starts one of its own activities or settings pages. onPause then
	 * does not hide the window into a notification, and onResume resets the window flags and
	 * clears it.
	 */
	private boolean bInside = false;

	private LinearLayout m_rlRoot = null;
	// TOP
	private RelativeLayout m_rlTop = null;

	// TOP2
	private RelativeLayout m_rlTop2 = null;
	private RelativeLayout m_rlPrivateOrder = null;
	private TextView m_txtOrderStart = null;
	private TextView m_txtOrderDest = null;
	private Button m_btnPrivateOrder = null;

	private boolean bExit = false;
	// 리스트목록
	private LinearLayout m_llHeader = null;

	private ToggleButton m_btnAuto = null;
	private Button m_btnDeposit = null;
	private Button m_btnMenu = null;
	private Button m_btnSetting = null;
	private ToggleButton m_btnGps = null;

	private Button m_btnMapActivity = null;
	private ToggleButton m_btnOrderActivity = null;
	private ToggleButton m_btnAllocActivity = null;
	private ToggleButton m_btnCompleteActivity = null;
	private ToggleButton m_btnFullWindow = null;

	// FOOTER
	private RelativeLayout m_rlFooter = null;
	private ImageView m_capStart = null;
	private TextView m_txtStart = null;
	private ImageView m_capDest = null;
	private TextView m_txtDest = null;
	private ImageView m_capDistance = null;
	private TextView m_txtDistance = null;
	private ImageView m_capCharge = null;
	private TextView m_txtCharge = null;
	private Button m_btnQuickAction = null;
	private Button m_btnRegion = null;
	private HeaderListView m_list = null;

	private OrderHandler m_handler = null;
	private Button m_btnRegionSetting = null;
	private Button m_btnDistanceChargeSetting = null;
	private SeekBar m_skbScroll = null;
	private View m_viewShadowUp = null;
	private Boolean m_CheckVoice = false;
	// 상,하단 위치변경
	private Button m_btnHeightUp = null;
	private Button m_btnHeightPlus = null;
	private Button m_btnHeightMinus = null;
	private Button m_btnHide = null;
	private Button m_btnClose = null;
	private Button m_btnShow = null;
	private Button m_btnConfig = null;
	private LinearLayout m_llMenu = null;
	private LinearLayout m_llHideMenu = null;

	Animation bubbleButton = null;
	Animation twingkleButton = null;
	Animation aniPushLeftOut = null;
	Animation aniPushRightOut = null;
	Animation aniLinColPushUpHide = null;

	/**
	 * Stops checkGpsSetting from stacking dialogs every time it reruns. Only the dialog's button
	 * clears it again.
	 */
	private boolean bExistGpsAlertDialog = false;
	private int m_nGpsTypeLast = 0;

	private LinearLayout m_linearAllocateInfo = null;
	private TextView m_txtAllocateInfo = null;
	private TextView m_txtChargeInfo = null;

	private GoogleApiClient mGoogleApiClient;
	private LocationRequest mLocationRequest;
	private Location mLastLocation;

	private ArrayList<String> mResult;

	/**
	 * Whether the last network location fix came from a mock provider. onResume uses it instead of
	 * the secure setting on API 23 and later.
	 */
	boolean mMockLocation = false;

	/**
	 * Kept so that onDestroy can unregister the listener it stands for.
	 */
	private LocationListener mLocationListener = null;

	/**
	 * Main-looper handler. Message 0 dismisses the loading dialog if it is showing. Message 1
	 * redraws the list and is sent on every ACTION_UP inside the window.
	 */
	Handler handler = new Handler(Looper.getMainLooper()) {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0: {
				// 로딩창이 떠 있으면
				if (LoadDialog != null && LoadDialog.isShowing())
					// 로딩창 종료
					LoadDialog.dismiss();
				break;
			}

			case 1:
				m_LAdapter.notifyDataSetChanged();
				break;
			}
			super.handleMessage(msg);
		};
	};

	@Override
	public void onConnected(Bundle arg0) {
		// High-accuracy request with a 100 ms interval, stored in mLocationRequest.
		mLocationRequest = LocationRequest.create();
		mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
		mLocationRequest.setInterval(100);

		int result = ContextCompat.checkSelfPermission(this,
				Manifest.permission.ACCESS_FINE_LOCATION);
		int result2 = ContextCompat.checkSelfPermission(this,
				Manifest.permission.ACCESS_COARSE_LOCATION);
		// Both fine and coarse location must be granted. If not, no listener is registered and
		// mMockLocation stays false, so onResume on API 23+ reports mock location as off.
		if (result == PackageManager.PERMISSION_GRANTED
				&& result2 == PackageManager.PERMISSION_GRANTED) {
			LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
			LocationListener listener = new LocationListener(){

				@Override
				public void onLocationChanged(Location location) {
					// Location.isFromMockProvider exists from API 18. Older devices always count
					// as not mocked.
					if (Build.VERSION.SDK_INT >= 18)
					{
						mMockLocation = location.isFromMockProvider();
					}
					else
					{
						mMockLocation = false;
					}
				}

				@Override
				public void onProviderDisabled(String provider) {
				}

				@Override
				public void onProviderEnabled(String provider) {
				}

				@Override
				public void onStatusChanged(String provider, int status,
						Bundle extras) {
				}

			};
			// Network provider with minimum time 0 and minimum distance 0, so every network fix
			// refreshes the mock flag.
			lm.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, listener);
			mLocationListener = listener;
		}
	}

	@Override
	public void onConnectionFailed(ConnectionResult result) {
		// Replaces mGoogleApiClient with a newly built client that has the same callbacks.
		buildGoogleApiClient();
	}

	@Override
	public void onConnectionSuspended(int arg0) {
	}

	/**
	 * Synchronized on the activity so that two callers cannot interleave the build and the
	 * assignment.
	 */
	synchronized void buildGoogleApiClient() {

		mGoogleApiClient = new GoogleApiClient.Builder(this)
				.addConnectionCallbacks(this)
				.addOnConnectionFailedListener(this)
				.addApi(LocationServices.API).build();
	}

	@Override
	public void onInit(int status) {
		// Korean is set only when the engine reports SUCCESS. On failure the engine keeps its
		// default language.
		if (status == TextToSpeech.SUCCESS) {
			m_tts.setLanguage(Locale.KOREA);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * A touch outside the decor view's hit rect, or at (0,0), closes the window on ACTION_DOWN or
	 * ACTION_OUTSIDE. If a service handler exists it gets message 9999 after 1.5 s and the
	 * activity finishes; otherwise HideNofi moves the screen into a notification. Every event is
	 * still passed to the superclass.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		Rect dialogBounds = new Rect();
		getWindow().getDecorView().getHitRect(dialogBounds);
		if (((int) event.getX() == 0 && (int) event.getY() == 0)
				|| !dialogBounds.contains((int) event.getX(),
						(int) event.getY())) {
			Resource.DebugLog("touch", "touch0-----------------------------"
					+ String.valueOf(event.getAction()));
			if (event.getAction() == MotionEvent.ACTION_OUTSIDE
					|| event.getAction() == MotionEvent.ACTION_DOWN) {

				if (Resource.m_ServiceHandler != null) {
					Resource.m_ServiceHandler.sendEmptyMessageDelayed(9999, 1500);
					// bInside is set before finish so that onPause does not also post the
					// notification.
					bInside = true;
					this.finish();
				} else {
					HideNofi();
				}
			}
		} else {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				// A press inside the window drops FLAG_NOT_FOCUSABLE so the window can take focus
				// and key events such as the volume keys.
				getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
			}
			if (event.getAction() == MotionEvent.ACTION_UP) {
                // Redraws the list through message 1 on the main handler after each release inside
                // the window.
                handler.sendEmptyMessage(1);
			}
		}
		return super.dispatchTouchEvent(event);
	}

	/**
	 * Shows the private-order bar with plain text. The button's tag is left unchanged, so a tap
	 * still acts on the order that ShowPrivateOrderInEditText stored earlier, or does nothing if
	 * none was stored.
	 */
	public void ShowPrivateNotice(String szStart, String szDest) {
		if (m_rlPrivateOrder == null || m_txtOrderStart == null
				|| m_txtOrderDest == null || m_btnPrivateOrder == null)
			return;
		m_rlPrivateOrder.setVisibility(View.VISIBLE);
		m_txtOrderStart.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
		m_txtOrderStart.setText(szStart);

		m_txtOrderDest.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19);
		m_txtOrderDest.setText(szDest);
	}

	/**
	 * Shows a private order in the top bar and stores it as the button tag. setListener's click
	 * handler reads that tag to know which order to allocate.
	 */
	private void ShowPrivateOrderInEditText(ORDER order) {
		if (m_rlPrivateOrder == null || m_txtOrderStart == null
				|| m_txtOrderDest == null || order == null
				|| m_btnPrivateOrder == null)
			return;
		m_rlPrivateOrder.setVisibility(View.VISIBLE);
		m_btnPrivateOrder.setTag(order);
		Resource.DebugLog("pr", Integer.toString(order.nTNo) + order.szStart
				+ "->" + order.szDest);
		m_txtOrderStart.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
		m_txtOrderStart.setText(order.szStart);

		m_txtOrderDest.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19);
		m_txtOrderDest.setText(order.szDest);

	}

	/**
	 * Reads the allocation, volume-key, sound and distance preferences into Resource under
	 * m_PrefLock, then applies the no-sleep setting to the shared wake lock.
	 */
	private void setEnviroment() {
		synchronized (Resource.m_PrefLock) {
			SharedPreferences pref = PreferenceManager
					.getDefaultSharedPreferences(getApplicationContext());
			Resource.m_si.bInstantAllocate = pref.getBoolean("bInstanceAlloc",
					true);
			Resource.m_si.nVolKeyFunc = pref.getInt("nVolKeyFunc", 0);
			Resource.m_fSoundVolume = pref.getFloat("m_fSoundVolume", 0.3f);
			Resource.nStreamType = pref.getInt("nStreamType",
					AudioManager.STREAM_ALARM);
			Resource.bUseVibration = pref.getBoolean("bUseVibration", false);
			Resource.m_si.nUserKM = pref.getInt("m_nKm", 0);
			Resource.m_si.nUser100M = pref.getInt("m_n100m", 0);
			Resource.nSoundType = pref.getInt("nSoundType", 0);
		}
		if (Resource.wl == null) {
			// The wake lock is created once and shared through Resource.wl. Later calls only
			// acquire or release it.
			PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
			Resource.wl = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK,
					"MyTag:WAKELOCK");
		}
		if (Resource.bNoSleep) {
			Resource.wl.acquire();
		} else {
			// Wake locks count references by default, so the loop releases until no hold is left,
			// whatever number of acquires happened before.
			while (Resource.wl.isHeld()) {
				Resource.wl.release();
			}
		}
	}

	/**
	 * Restores the last region. Older sorting decodes section names from a packed integer. Newer
	 * sorting without GPS restores every saved field, using -1 as "unset", and writes the name on
	 * the region button.
	 */
	private void loadRecentDongInfo() {
		synchronized (Resource.m_PrefLock) {
			SharedPreferences pref = PreferenceManager
					.getDefaultSharedPreferences(getApplicationContext());
			if (!Resource.m_si.bNewRegionSort) {
				Resource.m_RegionInfo.nDongCode = pref.getInt("nDongCode", 0);
				StringBuilder sbDong = new StringBuilder();
				try {
					for (int i = 0; i < Resource.m_si.nMaxSelectCount; i++) {
						// Each byte of nDongCode holds one section index. A zero remaining value
						// marks the slot empty (-1). Example: with nDongCode 0x0302 and
						// nMaxSelectCount 3, slot 0 is 2, slot 1 is 3 and slot 2 is -1.
						Resource.m_RegionInfo.anSectionCode[i] = (byte) (Resource.m_RegionInfo.nDongCode >> (8 * i) == 0 ? -1
								: Resource.m_RegionInfo.nDongCode >> (8 * i));

						if (Resource.m_RegionInfo.anSectionCode[i] != -1) {
							sbDong.append(Resource.m_SectionInfoList
									.get(Resource.m_RegionInfo.anSectionCode[i]).szSection);
							sbDong.append(" ");
						}
					}
				} catch (Exception e) {
					Resource.DebugLog("#############error###########",
							"gu-name parse error !!!");
					return;
				}
				Resource.m_RegionInfo.strRegion = sbDong.toString();
			} else {
				if (!Resource.m_si.bUseGps) {
					Resource.m_RegionInfo.m_nSido = pref.getInt("m_nSido", -1);
					Resource.m_RegionInfo.m_nGuGun = pref.getInt("m_nGuGun", -1);
					Resource.m_RegionInfo.m_nDong = pref.getInt("m_nDong", -1);
					Resource.m_RegionInfo.nDongCode = pref.getInt("nDongCode",
							-1);
					Resource.m_RegionInfo.m_nRegionPosX = pref.getInt(
							"m_nRegionPosX", -1);
					Resource.m_RegionInfo.m_nRegionPosY = pref.getInt(
							"m_nRegionPosY", -1);
					Resource.m_RegionInfo.strRegion = pref.getString(
							"strRegion", "");

					this.m_btnRegion
							.setText(Resource.m_RegionInfo.strRegion);
				}
			}
		}
	}

	@SuppressLint("HandlerLeak")
	public class OrderHandler extends Handler {
		private boolean m_bActive = true;

		public OrderHandler() {
		}

		public void setActive(boolean bActive) {
			m_bActive = bActive;

		}

		/**
		 * Stops handling order refresh messages until resume. Messages that arrive meanwhile are
		 * dropped, not queued.
		 */
		public void pause() {
			m_bActive = false;
		}

		/**
		 * Sets m_bActive again, which lets refresh messages through once more.
		 */
		public void resume() {
			if (m_bActive)
				return;
			m_bActive = true;
		}

		public void handleMessage(Message msg) {
			// 99999 ends the program: it terminates Resource, finishes the activity and starts the
			// process-kill thread.
			if (msg.what == 99999) {
				Resource.termiante();
				finish();
				requestKillProcess(MiniOrderFormView2.this);
			}

			if (msg.what == MSG_GPS_CHECK) {
				// Removing pending copies first keeps one GPS check in the queue at a time, even
				// when the message is also sent from elsewhere.
				removeMessages(MSG_GPS_CHECK);
				checkGpsSetting();
				// Position type 2 checks every 15 s, any other type every 60 s.
				if (Resource.m_si.nUsePosType == 2)
				{
					sendEmptyMessageDelayed(MSG_GPS_CHECK, 15000);
				} else {
					sendEmptyMessageDelayed(MSG_GPS_CHECK, 60000);
				}
				return;
			}

			else if (msg.what == ORDER_CURSOR_RESET) {
				// Same single-copy rule for the cursor reset, which recurs every 60 s.
				removeMessages(ORDER_CURSOR_RESET);
				m_curOrderIndex = 0;
				sendEmptyMessageDelayed(ORDER_CURSOR_RESET, 60000);
				return;
			}

			boolean bUseGpsPos = false;
			if (Resource.m_si.bUseGps && Resource.m_si.bNewRegionSort)
				bUseGpsPos = true;

			if (Resource.m_si.nUsePosType == 2)
				bUseGpsPos = (bUseGpsPos && Resource.m_RegionInfo.m_bGpsAvailable);

			if (bUseGpsPos) {
				if (Resource.m_sWhereAamI == null)
					Resource.m_sWhereAamI = "";
				String strWhereAmI = Resource.m_sWhereAamI;
			} else {
				int nPosX = Resource.m_RegionInfo.m_nRegionPosX;
			}
			// Everything below runs only while the activity is resumed.
			if (!m_bActive)
				return;

			if (msg.what == 900) {
				// Message 900 carries its text in the Bundle under "msg".
				String strNotify = msg.getData().getString("msg");
				Resource.notifyMsg(strNotify);
			} else if (msg.what == 1001) {
				// GPS turned off clears the rider position, and the check below then marks the fix
				// as not received.
				if (!Resource.CheckGpsStatus(Resource.globalContext)) {
					Resource.m_si.bUseGps = false;
					Resource.m_RegionInfo.nRiderPosX = 0;
					Resource.m_RegionInfo.nRiderPosY = 0;
				} else {
					Resource.m_si.bUseGps = true;
				}

				if (Resource.m_RegionInfo.nRiderPosX <= 0) {
					Resource.bGpsRecieved = false;
				}
				Resource.DebugLog("test",
						"Resource.bGpsRecieved : "
								+ String.valueOf(Resource.bGpsRecieved));
				// The GPS toggle shows whether a fix has arrived, not whether GPS is enabled. It
				// blinks while GPS is on without a fix.
				m_btnGps.setChecked(Resource.bGpsRecieved);

				if (!Resource.bGpsRecieved && Resource.m_si.bUseGps)
					m_btnGps.startAnimation(twingkleButton);
				m_btnOrderActivity.startAnimation(bubbleButton);

				String isMockSettingsON = null;

				// Legacy secure setting for mock locations. Any value other than "0" replaces the
				// list with one placeholder order and stops the refresh.
				isMockSettingsON = Settings.Secure.getString(
						getContentResolver(), "mock_location");

				if (Resource.m_si.nVolKeyFunc == 0) {
					m_LAdapter.selectRow(0);
				}

				try {
					if (isMockSettingsON.compareTo("0") != 0) {
						synchronized (Resource.m_orders) {
							synchronized (Resource.m_orders2) {
								Resource.m_orders2.clear();
								ORDER order = new ORDER();
								order.szStart = "모의위치사용으로 오더표시불가";
								Resource.m_orders2.add(order);
							}
						}
						m_LAdapter.notifyDataSetChanged();
						return;
					}
				} catch (Exception e) {
				}

				Resource.DebugLog("test",
						"refresh Order "
								+ Integer.toString(Resource.m_orders.size()));
				// 오더출력
				int nCurOrder = -1;
				// Resource.m_orders is always locked before m_orders2 in this file. Keep that
				// order when adding code, or two threads can deadlock.
				synchronized (Resource.m_orders) {
					synchronized (Resource.m_orders2) {
						ArrayList<ORDER> templist = (ArrayList<ORDER>) Resource.m_orders2
								.clone();
						// Program type 3 puts a caption row at index 0 of m_orders2, so each real
						// order there sits one position after its place in m_orders.
						if (Resource.WHITCHPROG == 3) {
							ORDER tempOrder = new ORDER();
							tempOrder.szCargoType = "차종";
							tempOrder.szStart = "출발지";
							tempOrder.szDest = "도착지";
							tempOrder.szCharge = "요금";
							Resource.m_orders2.clear();
							Resource.m_orders2.add(tempOrder);
						} else {
							Resource.m_orders2.clear();
						}

						int nOfferOrder = 0;
						int nOrderIndex = 0;
						int nFirstOrder = -1;
						// Orders with nTNo above 1000 are counted as offers. nFirstOrder is the
						// index of the first one within m_orders. Example: nTNo values 5, 1200,
						// 1300 give nFirstOrder 1 and two offers.
						for (ORDER order : Resource.m_orders) {
							if (order.nTNo > 1000) {
								if (nOfferOrder == 0)
									nFirstOrder = nOrderIndex;
								nOfferOrder++;
							}
							Resource.m_orders2.add(order);
							nOrderIndex++;
						}

						boolean bPrivateExist = false;
						// The info bar is shown only when the handled list was received and still
						// holds allocations. Otherwise the bar is hidden and the charge filter is
						// switched off.
						if (Resource.recvHandledList(30)) {
							if (Resource.m_AllocLst.size() > 0) {
								setVisibleAllocateInfo();
							}
							else {
								Resource.mbFilterCharge = false;
								m_txtChargeInfo.setSelected(false);
								m_linearAllocateInfo
										.setVisibility(View.GONE);
							}

						} else {
							Resource.mbFilterCharge = false;
							m_txtChargeInfo.setSelected(false);
							m_linearAllocateInfo.setVisibility(View.GONE);
						}

						// A negative cursor jumps to the first offer, and a cursor past the end
						// wraps to 0. Both happen only when an offer exists.
						if (nFirstOrder >= 0
								&& nFirstOrder < Resource.m_orders2.size()) {
							if (m_curOrderIndex < 0)
								m_curOrderIndex = nFirstOrder;
							else if (m_curOrderIndex >= Resource.m_orders2
									.size())
								m_curOrderIndex = 0;
						}
						// The first order with byState 1 is the private order. It fills the top
						// bar and is spoken if TTS is on, its number lies in the range, and
						// nothing is being spoken already. Only one is handled because of the
						// break.
						for (ORDER order : Resource.m_orders) {
							if (order.byState == 1) {
								bPrivateExist = true;
								ShowPrivateOrderInEditText(order);
								if (Resource.bTTS && order.nTNo > 1000
										&& order.nTNo < 99999990
										&& !m_tts.isSpeaking()) {
									// The text after the first "]" is spoken. If szStart has no
									// "]", the whole text is spoken.
									String sTTSstart = order.szStart
											.substring(order.szStart
													.indexOf("]") + 1);
									// QUEUE_FLUSH drops anything queued, so only the newest
									// announcement is heard.
									m_tts.speak(sTTSstart + " 에서 "
											+ order.szDest, TextToSpeech.QUEUE_FLUSH,
											null);
								}

								break;

							}
						}

						// Same clamp for the adapter's selection. Negative selects the first
						// offer, past the end selects row 0.
						if (nFirstOrder >= 0
								&& nFirstOrder < Resource.m_orders2.size()) {
							int nScurOrder = m_LAdapter.getCurSel();
							if (nScurOrder < 0)
								m_LAdapter.setCurSel(nFirstOrder);
							else if (nScurOrder >= Resource.m_orders2.size())
								m_LAdapter.setCurSel(0);
						}

						// This colour overrides the background that setTextPreference set from
						// colorBac, until the next call to setTextPreference.
						if (bPrivateExist) {
							// 개인콜이 있다면 리스트 배경을 빨간색으로 표시.

							m_list.setBackgroundColor(getResources().getColor(
									R.color.solid_red));
						} else {
							m_list.setBackgroundColor(getResources().getColor(
									R.color.transparent));
						}
					}
				}

				// Counts private orders in the rebuilt list outside the locks. With auto-open on,
				// the first one opens the detail screen and the loop stops.
				int nPrivateCount = 0;
				for (ORDER order : Resource.m_orders2) {

					if (order.byState == 1) {
						nPrivateCount++;
						if (true == Resource.m_bAutoOpenDlg) {
							autoAllocateDetail(order);
							break;
						}


						if (true == Resource.m_bAutoOpenDlg) {
							autoAllocateOrder(order);

							break;
						}

					}
				}
				// Redone on every refresh while the server flag says the user is not valid.
				if (false == Resource.bVaildUser)
					setInvaildUserGUI();

				// The top private-order bar is shown only while at least one private order is
				// listed. It is hidden again once none remain.
				if (nPrivateCount > 0) {
					if (m_rlPrivateOrder != null)
						if (m_rlPrivateOrder.getVisibility() != android.view.View.VISIBLE) {
							m_rlPrivateOrder
									.setVisibility(android.view.View.VISIBLE);
						}

				}
				// 개인콜이 없을경우, 상단부분 오더표시를 끔
				else {
					if (m_rlPrivateOrder != null)
						if (m_rlPrivateOrder.getVisibility() == android.view.View.VISIBLE)
							m_rlPrivateOrder
									.setVisibility(android.view.View.GONE);
				}

				// nCurOrder is still -1 here, so an out-of-range selection becomes -1 and no row
				// stays selected.
				synchronized (m_LAdapter) {
					int nSel = m_LAdapter.getCurSel();
					if (nSel < 0 || nSel >= Resource.m_orders2.size())
						nSel = nCurOrder;
					m_LAdapter.setCurSel(nSel);

					m_LAdapter.notifyDataSetChanged();
				}

				// bExistNotCompleteDlg keeps one dialog open at a time. Confirming clears both
				// flags and sends a tab_switch value of 1 to Resource.handler.
				if (Resource.bHasNotCompleteOrder
						&& !Resource.bExistNotCompleteDlg) {
					Resource.bExistNotCompleteDlg = true;
					new AlertDialog.Builder(MiniOrderFormView2.this)
							.setMessage(
									"종료되지 않은 오더가 있습니다.\n배차창으로 이동하여 배차된 오더를 종료하신 후에 오더보기를 하시기 바랍니다.")
							.setPositiveButton("확인",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int whichButton) {
											Resource.bExistNotCompleteDlg = false;
											Resource.bHasNotCompleteOrder = false;
											Message msg = Resource.handler
													.obtainMessage();
											Bundle b = new Bundle();
											b.putInt("tab_switch", 1);
											msg.setData(b);
											Resource.handler.sendMessage(msg);
										}

									}).create().show();
				}

			} else if (msg.what == 2) {
				// Message 2 carries a QPACKET in obj. Its subtype and data go to Resource with
				// this activity's parent as context.
				QPACKET packet = (QPACKET) msg.obj;
				Resource.hasSpecialEvent(packet.nSubType, packet.data,
						MiniOrderFormView2.this.getParent());
			} else if (msg.what == 10) {
				int nNow100M = Resource.m_si.nUserKM;
				int n100m = Resource.m_si.nUser100M;
			} else if (msg.what == REFRESH_ORDER_LIST) {
				synchronized (Resource.m_orders) {
					synchronized (Resource.m_orders2) {
						Resource.m_orders2.clear();
						Resource.m_orders2.addAll(Resource.m_orders);
					}
				}
				m_LAdapter.notifyDataSetChanged();
			}
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {

		// Setup order matters: inflateMyLayout sets every view field that the listeners and the
		// list setup below use.
		super.onCreate(savedInstanceState);

		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

			// The client exists only on API 23 and later, which is also the only case where
			// onResume reads mMockLocation.
			buildGoogleApiClient();
			mGoogleApiClient.connect();
		}

		try {
			Resource.PROGRAM_VERSION = getPackageManager().getPackageInfo(
					getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// Fixed version string used when the package info cannot be read.
			Resource.PROGRAM_VERSION = "14.00";
		}

		// A missing view makes inflation fail. A toast is shown and the activity closes before any
		// field is used.
		if (!inflateMyLayout()) {
			Toast.makeText(MiniOrderFormView2.this, "오더페이지 로드 실패",
					Toast.LENGTH_SHORT).show();
			finish();
			return;
		}

		Resource.currentContext = this;
		WindowManager windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		// Full display height in pixels, captured for the drag handler below.
		final int DisPlayHeigth = size.y;

		m_btnHeightUp.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				// 터치 이벤트
				if (event.getAction() == MotionEvent.ACTION_DOWN) {

				} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
					float margin = 0;
					// 버튼 누른 y 좌표
					margin = (event.getRawY() - 64) / (float) DisPlayHeigth;

					reSize(margin);

				}

				// Returning false leaves the button's normal touch handling in place.
				return false;
			}

		});

		m_btnHeightPlus.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent event) {
				// Runs for every touch event, not only taps. A tap made of down and up grows the
				// top area by 2 × 10 = 20 px.
				UIChanged(3);

				if (event.getAction() == MotionEvent.ACTION_DOWN) {
				} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
				}
				return false;
			}

		});

		m_btnHeightMinus.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent event) {
				// Same per-event rule as the plus button, shrinking the top area by 10 px per
				// event.
				UIChanged(4);
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
				} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
				}
				return false;
			}
		});

		m_btnHide.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				HideNofi();
			}
		});
		m_btnShow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UIChanged(6);
			}
		});

		Resource.globalContext = this;
		// The engine calls onInit on this activity, which sets Korean when init succeeds.
		m_tts = new TextToSpeech(this, this);

		// The same handler is exposed for order refresh and for finishing. onPostCreate also
		// publishes it as Resource.handler.
		Resource.g_OrderHandler = m_handler = new OrderHandler();
		Resource.g_FinishHandler = m_handler;

		int hei = size.y;

		// 스크롤바. 설정부분.
		LinearLayout.LayoutParams lpSkb = (LinearLayout.LayoutParams) m_skbScroll
				.getLayoutParams();
		// The seek bar is made 50 px shorter than the display height.
		lpSkb.width = hei - 50;
		m_skbScroll.setLayoutParams(lpSkb);

		m_skbScroll
				.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {
					}

					@Override
					public void onProgressChanged(SeekBar seekBar, int progress,
							boolean fromUser) {
						// The seek bar position scrolls the list's columns sideways.
						m_list.scrollToX(progress);
					}
				});

		m_btnOrderActivity.setChecked(true);

		LayoutInflater inflater = LayoutInflater.from(this);
		// The header row holds five column captions. It is added at index 0 of m_llHeader, ahead
		// of the list that inflateMyLayout put there.
		View header = inflater.inflate(R.layout.row_header, null);

		View header1 = header.findViewById(R.id.header1);
		View header2 = header.findViewById(R.id.header2);
		View header3 = header.findViewById(R.id.header3);
		View header4 = header.findViewById(R.id.header4);
		View header5 = header.findViewById(R.id.header5);

		m_llHeader.addView(header, 0);

		ArrayList<View> listHeader = new ArrayList<View>();
		listHeader.add(header1);
		listHeader.add(header2);
		listHeader.add(header3);
		listHeader.add(header4);
		listHeader.add(header5);

		m_list.setHeaderColumnViews(listHeader);

		// The adapter is bound to Resource.m_orders2, the list that OrderHandler rebuilds. Any
		// change to it needs notifyDataSetChanged on the UI thread.
		m_LAdapter = new QuickOrderAdapter(m_list, this, R.layout.row,
				Resource.m_orders2, m_orderclickListener);
		m_list.setAdapter(m_LAdapter);
		m_list.setDivider(null);

		// Starting widths for the five columns, then fitted to the text size. readConfig overrides
		// them with saved values on resume.
		m_list.setColumnWidth(0, 15);
		m_list.setColumnWidth(1, 25);
		m_list.setColumnWidth(2, 25);
		m_list.setColumnWidth(3, 15);
		m_list.setColumnWidth(4, 20);
		// 글자사이즈에 맞게 기본 열 넓이 설정.

		m_list.setBestColumnSize();
		m_skbScroll.setVisibility(View.GONE);
		m_list.m_seekbar = m_skbScroll;

		m_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {

				// The row is selected and redrawn first. Allocation is posted to m_handler so that
				// it runs after the click returns.
				m_LAdapter.setCurSel(position);
				m_LAdapter.notifyDataSetChanged();

				synchronized (m_LAdapter) {
					final ORDER order = Resource.m_orders2.get(position);
					if (order == null)
						return;

					m_handler.post(new Runnable() {
						public void run() {
							allocateOrder(order);
						}
					});

				}

			}

		});

		m_list.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				m_list.setClickable(true);
				return false;
			}
		});

		setSystemEnviroment();
		setTextPreference();
		setPrefrenceState();
		Intent si = getIntent();

		// Extras mean the launch carries dual-run info. Those values are stored and the network
		// session is closed and logged in again.
		if (si.getExtras() != null) {
			Resource.m_dualInfo.bRunInDual = si.getBooleanExtra(
					"bRunInDual", false);
			Resource.m_dualInfo.strP1 = si
					.getStringExtra("P1");
			Resource.m_dualInfo.strP2 = si
					.getStringExtra("P2");
			Resource.m_dualInfo.strVer = si
					.getStringExtra("VER");

			Resource.netClose();
			Resource.login();
		}

		// Dual mode uses text size index 0, small button drawables and short labels on the tab
		// buttons.
		if (Resource.m_dualInfo.bRunInDual) {
			Resource.m_textConfig.nCurrentSize = 0;
		}
		if (Resource.m_dualInfo.bRunInDual) {

			m_btnFullWindow
					.setBackgroundResource(R.drawable.btn_order_small_narrow);
			m_btnMapActivity.setBackgroundResource(R.drawable.btn_common_small);
			m_btnOrderActivity
					.setBackgroundResource(R.drawable.btn_common_small);
			m_btnAllocActivity
					.setBackgroundResource(R.drawable.btn_common_small);
			m_btnCompleteActivity
					.setBackgroundResource(R.drawable.btn_common_small);

			this.m_btnMapActivity.setText("지도");
			this.m_btnOrderActivity.setText("오더");
			this.m_btnOrderActivity.setTextOff("오더");
			this.m_btnOrderActivity.setTextOn("오더");
			this.m_btnAllocActivity.setText("배차");

			this.m_btnAllocActivity.setTextOff("배차");
			this.m_btnAllocActivity.setTextOn("배차");
			this.m_btnCompleteActivity.setText("종료");

			this.m_btnCompleteActivity.setTextOff("종료");
			this.m_btnCompleteActivity.setTextOn("종료");

		}
		// Full-screen state starts from dual mode. readConfig can replace it with the saved value.
		m_bFullScreen = Resource.m_dualInfo.bRunInDual;

		showFullScreen();

		m_btnGps.setChecked(Resource.m_si.bUseGps);

		// Blinks the GPS toggle while GPS is on but no fix has been received.
		if (!Resource.bGpsRecieved && Resource.m_si.bUseGps)
			m_btnGps.startAnimation(twingkleButton);

		// Saved layout is loaded here only in dual mode. Otherwise onResume is the first to load
		// it.
		if (Resource.m_dualInfo.bRunInDual)
			readConfig();

	}

	/**
	 * Moves the window on the UI thread. The value is a fraction of screen height used as the top
	 * margin, and the flags keep the window from taking focus while it still sees outside touches.
	 */
	private void reSize(final float height) {
		Log.i("height", "reSize : " + String.valueOf(height));
		runOnUiThread(new Runnable() {

			@Override
			public void run() {

				WindowManager.LayoutParams m_params = getWindow()
						.getAttributes();
				m_params.gravity = Gravity.TOP;
				m_params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
						| WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
						| WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
				m_params.verticalMargin = height;
				getWindow().setAttributes(m_params);
			}
		});
	}

	/**
	 * Changes the window layout on the UI thread. Codes: 0 sizes the top area, 1 and 2 move the
	 * window up or down, 3 and 4 grow or shrink the top area, 5 collapses to the small menu, 6
	 * restores it. Every code except 5 saves the margin and height afterwards.
	 */
	public void UIChanged(final int nSetY) {
		runOnUiThread(new Runnable() {

			@SuppressWarnings("deprecation")
			@Override
			public void run() {

				WindowManager.LayoutParams m_params = getWindow()
						.getAttributes();
				ViewGroup.LayoutParams layoutParams_1 = ll_1.getLayoutParams();
				ViewGroup.LayoutParams layoutParams_2 = m_llHideMenu
						.getLayoutParams();
				SharedPreferences pref = PreferenceManager
						.getDefaultSharedPreferences(getApplicationContext());
				SharedPreferences.Editor edit = pref.edit();

				switch (nSetY) {
				case 0:
					// Case 0 sizes the top area to the screen's width and the height saved last
					// (its layout height if none was saved).
					DisPlayWidth = getWindowManager().getDefaultDisplay().getWidth();
					// Writes the DisPlayHeigth field, not the local of the same name in onCreate.
					DisPlayHeigth = pref.getInt("DisPlayHeigth", layoutParams_1.height);
					layoutParams_1.width = DisPlayWidth;
					layoutParams_1.height = DisPlayHeigth;
					ll_1.setLayoutParams(layoutParams_1);

					break;
				case 1:// 위로
					m_params.gravity = Gravity.TOP;
					m_params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
							| WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
							| WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
					// Moves up by a tenth of the screen. Example: margin 0.4 becomes 0.3.
					m_params.verticalMargin -= (float) 0.1;
					getWindow().setAttributes(m_params);
					break;
				case 2: // 아래로
					m_params.gravity = Gravity.TOP;
					m_params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
							| WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
							| WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
					m_params.verticalMargin += (float) 0.1;
					getWindow().setAttributes(m_params);
					break;
				case 3:// 플러스
					// Changes the height of the top area by 10 px per call.
					layoutParams_1.height += 10;
					ll_1.setLayoutParams(layoutParams_1);

					break;
				case 4:// 마이너스
					layoutParams_1.height -= 10;
					ll_1.setLayoutParams(layoutParams_1);
					break;
				// Collapses to the small menu bar at the bottom, stretched to DisPlayWidth.
				// Nothing is saved, so code 6 can restore the previous margin.
				case 5:// Hide
					ll_1.setVisibility(View.GONE);
					m_llMenu.setVisibility(View.GONE);
					m_llHideMenu.setVisibility(View.VISIBLE);

					m_params.gravity = Gravity.BOTTOM;

					m_params.verticalMargin = 0;
					m_params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
							| WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
							| WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
					layoutParams_2.width = DisPlayWidth;
					m_llHideMenu.setLayoutParams(layoutParams_2);
					getWindow().setAttributes(m_params);
					break;
				case 6: // show
					ll_1.setVisibility(View.VISIBLE);
					m_llMenu.setVisibility(View.VISIBLE);
					m_llHideMenu.setVisibility(View.GONE);

					m_params.gravity = Gravity.TOP;
					m_params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
							| WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
							| WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;

					// Restores the saved margin, 0.4 if none was saved.
					m_params.verticalMargin = pref.getFloat("verticalMargin",
							(float) 0.4);

					getWindow().setAttributes(m_params);
					break;
				}
				// commit writes synchronously, so the values are on disk before onPause reads or
				// overwrites them.
				if (nSetY != 5) {
					edit.putFloat("verticalMargin", m_params.verticalMargin);
					edit.putInt("DisPlayHeigth", layoutParams_1.height);

					edit.commit();
				}

			}
		});
	}

	/**
	 * Loads list colours, row height, theme, text size and volume-key mode under m_PrefLock, then
	 * repaints the list background.
	 */
	private void setTextPreference() {
		Resource.DebugLog("test", "setTextPreference()");
		synchronized (Resource.m_PrefLock) {
			SharedPreferences pref = PreferenceManager
					.getDefaultSharedPreferences(getApplicationContext());

			Resource.m_si.textOption.colorSpc = pref.getInt("ColorSpc",
					Color.BLACK);
			Resource.m_si.textOption.colorBac = pref.getInt("ColorBac",
					Color.WHITE);

			Resource.m_si.textOption.colorKm1 = pref.getInt("ColorKm1",
					Color.BLACK);
			Resource.m_si.textOption.colorKm2 = pref.getInt("ColorKm2",
					Color.WHITE);
			// The default for colorKm3 is colorSpc as read just above, so these two reads must
			// stay in this order.
			Resource.m_si.textOption.colorKm3 = pref.getInt("ColorKm3",
					Resource.m_si.textOption.colorSpc);
			Resource.m_si.textOption.nRowHeight = pref.getInt("nRowHeight",
					250);
			Resource.m_si.textOption.nThemeIndex = pref
					.getInt("nThemeIndex", -1);// select_default
			Resource.m_textConfig.nCurrentSize = pref.getInt("nCurrentSize", 1);
			Resource.m_si.nVolKeyFunc = pref.getInt("nVolKeyFunc", 0);
		}
		if (m_list != null) {
			m_list.setBackgroundColor(Resource.m_si.textOption.colorBac);
			m_list.invalidate();

		}
	}

	private void showFullScreen() {
		// Full screen hides the top bar, footer and shadow, and zeroes the header and seek bar
		// margins after saving the header margin. Normal mode puts that saved margin on both.
		if (m_bFullScreen) {
			m_rlTop.setVisibility(android.view.View.GONE);
			m_rlFooter.setVisibility(android.view.View.GONE);
			m_viewShadowUp.setVisibility(android.view.View.GONE);

			LinearLayout.LayoutParams lpHeader = (LayoutParams) m_llHeader
					.getLayoutParams();
			m_nListBottomMargin = lpHeader.bottomMargin;
			lpHeader.bottomMargin = 0;
			m_llHeader.setLayoutParams(lpHeader);

			if (Resource.m_dualInfo.bRunInDual) {
				LinearLayout.LayoutParams lpTop = (LayoutParams) m_rlTop2
						.getLayoutParams();
				// In dual mode the second top bar is fixed at 40 px.
				lpTop.height = 40;
				m_rlTop2.setLayoutParams(lpTop);

			}

			LinearLayout.LayoutParams lparamSkb = (LayoutParams) m_skbScroll
					.getLayoutParams();
			lparamSkb.bottomMargin = 0;
			m_skbScroll.setLayoutParams(lparamSkb);

		} else {
			m_rlTop.setVisibility(android.view.View.VISIBLE);
			m_rlFooter.setVisibility(android.view.View.VISIBLE);
			m_viewShadowUp.setVisibility(android.view.View.VISIBLE);

			LinearLayout.LayoutParams lpHeader = (LayoutParams) m_llHeader
					.getLayoutParams();
			lpHeader.bottomMargin = m_nListBottomMargin;
			m_llHeader.setLayoutParams(lpHeader);

			LinearLayout.LayoutParams lparamSkb = (LayoutParams) m_skbScroll
					.getLayoutParams();
			lparamSkb.bottomMargin = m_nListBottomMargin;
			m_skbScroll.setLayoutParams(lparamSkb);
		}
	}

	/**
	 * Writes the region, distance and charge filters into the footer. The suffixes before commas
	 * are removed and commas become spaces: "A구,B시," becomes "A,B," and then "A B ".
	 */
	private void setPrefrenceState() {
		m_txtStart.setText(Resource.m_regionOption.strSelStart
				.replace("군,", ",").replace("구,", ",").replace("시,", ",")
				.replace(',', ' '));
		m_txtDest.setText(Resource.m_regionOption.strSelDest.replace("군,", ",")
				.replace("구,", ",").replace("시,", ",").replace(',', ' '));

		// An empty filter is shown as the fixed label for no selection.
		if (m_txtStart.getText().length() == 0)
			m_txtStart.setText("전체");
		if (m_txtDest.getText().length() == 0)
			m_txtDest.setText("전체");

		// Distance is shown in km. Charge gets thousands separators and a currency suffix.
		m_txtDistance.setText(Integer.toString(Resource.m_si.nUserKM) + "Km");
		m_txtCharge.setText(Resource
				.getCommaInsertedString(Resource.m_si.strFilterCharge) + "원");
	}

	/**
	 * Only the wake-lock part of setEnviroment. It creates the lock once, then acquires it or
	 * releases every hold according to bNoSleep.
	 */
	private void setSystemEnviroment() {
		if (Resource.wl == null) {
			PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
			Resource.wl = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK,
					"MyTag:WAKELOCK");
		}
		if (Resource.bNoSleep)
			Resource.wl.acquire();
		else {
			while (Resource.wl.isHeld())
				Resource.wl.release();
		}

	}

	/**
	 * Builds the screen. It inflates the layout, adds it to the window manager as a translucent
	 * window at top centre that watches outside touches, looks up every view and refuses to go on
	 * if any required one is missing. Listeners, the height controls and the saved top-area size
	 * follow.
	 */
	boolean inflateMyLayout() {
		// Must run before any content is attached, which is why it comes first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		View view = LayoutInflater.from(this).inflate(
				R.layout.mini_order_form_view2, null);

		view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				Resource.DebugLog("test", "test");
				return false;
			}
		});

		WindowManager windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
		PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

		WindowManager.LayoutParams m_params = new WindowManager.LayoutParams();
		m_params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
		m_params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		m_params.width = WindowManager.LayoutParams.WRAP_CONTENT;
		m_params.format = PixelFormat.TRANSLUCENT;
		m_params.flags = WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
				| WindowManager.LayoutParams.FLAG_TOUCHABLE_WHEN_WAKING;

		view.setBackgroundColor(Color.BLUE);
		// The layout goes into its own window through WindowManager, and the activity gets no
		// content view.
		windowManager.addView(view, m_params);

		m_rlRoot = (LinearLayout) view.findViewById(R.id.rlRoot);
		m_rlTop = (RelativeLayout) view.findViewById(R.id.rlTop);
		m_rlTop2 = (RelativeLayout) view.findViewById(R.id.rlTop2);
		m_rlPrivateOrder = (RelativeLayout) view
				.findViewById(R.id.rlPrivateOrder);
		m_txtOrderStart = (TextView) view.findViewById(R.id.txtOrderStart);
		m_txtOrderDest = (TextView) view.findViewById(R.id.txtOrderDest);
		m_btnPrivateOrder = (Button) view.findViewById(R.id.btnPrivateOrder);

		m_llHeader = (LinearLayout) view.findViewById(R.id.rlHeader);
		// The list is created in code, given transparent selectors and no focus, and put at the
		// top of the header layout.
		m_list = new HeaderListView(this);
		int transparent = getResources().getColor(R.color.transparent);
		m_list.setSelector(R.color.transparent);
		m_list.setCacheColorHint(transparent);
		m_list.setFocusable(false); // 아이템의 주위간에 포커스가 이동되지 않도록
		m_list.setFocusableInTouchMode(false);
		m_llHeader.addView(m_list, 0);

		m_btnDeposit = (Button) view.findViewById(R.id.btnCal);
		m_btnMenu = (Button) view.findViewById(R.id.btnMenu);
		m_btnSetting = (Button) view.findViewById(R.id.btnSetting);
		m_btnGps = (ToggleButton) view.findViewById(R.id.btnGps);
		m_btnMapActivity = (Button) view.findViewById(R.id.btnOrderMap);
		m_btnOrderActivity = (ToggleButton) view.findViewById(R.id.btnOrder);
		m_btnAllocActivity = (ToggleButton) view.findViewById(R.id.btnAlloc);
		m_btnCompleteActivity = (ToggleButton) view
				.findViewById(R.id.btnComplete);
		m_btnFullWindow = (ToggleButton) view
				.findViewById(R.id.btnFullWindow);

		m_rlFooter = (RelativeLayout) view.findViewById(R.id.rlFooter);
		m_capStart = (ImageView) view.findViewById(R.id.capStart);
		m_txtStart = (TextView) view.findViewById(R.id.txtStart);
		m_capDest = (ImageView) view.findViewById(R.id.capEnd);
		m_txtDest = (TextView) view.findViewById(R.id.txtEnd);
		m_capDistance = (ImageView) view.findViewById(R.id.capDistance);
		m_txtDistance = (TextView) view.findViewById(R.id.txtDistance);
		m_capCharge = (ImageView) view.findViewById(R.id.capCharge);
		m_txtCharge = (TextView) view.findViewById(R.id.txtCharge);
		m_btnQuickAction = (Button) view.findViewById(R.id.btnQuickAction);
		m_btnRegionSetting = (Button) view.findViewById(R.id.btnRegionSetting);
		m_btnDistanceChargeSetting = (Button) view
				.findViewById(R.id.btnDistanceChargeSetting);
		m_skbScroll = (SeekBar) view.findViewById(R.id.skbScroll);
		m_viewShadowUp = (View) view.findViewById(R.id.viewShadowUp);

		m_linearAllocateInfo = (LinearLayout) view.findViewById(R.id.linearAllocateInfo);
		m_txtAllocateInfo = (TextView) view.findViewById(R.id.txtAllocateInfo);
		m_txtChargeInfo = (TextView) view.findViewById(R.id.txtChargeInfo);

		// Any null here finishes the activity and returns false. The height controls found later
		// are not part of this check.
		if (m_rlRoot == null || m_rlTop == null || m_rlTop2 == null
				|| m_txtOrderStart == null || m_txtOrderDest == null
				|| m_btnPrivateOrder == null || m_llHeader == null
				|| m_list == null || m_btnDeposit == null || m_btnMenu == null
				|| m_btnSetting == null || m_btnGps == null
				|| m_btnMapActivity == null || m_btnOrderActivity == null
				|| m_rlPrivateOrder == null || m_btnAllocActivity == null
				|| m_btnCompleteActivity == null || m_btnFullWindow == null
				|| m_rlFooter == null || m_capStart == null
				|| m_txtStart == null || m_capDest == null
				|| m_txtDest == null || m_capDistance == null
				|| m_txtDistance == null || m_capCharge == null
				|| m_txtCharge == null || m_btnQuickAction == null
				|| m_btnRegionSetting == null
				|| m_btnDistanceChargeSetting == null || m_viewShadowUp == null
				|| m_skbScroll == null || m_linearAllocateInfo == null
				|| m_txtAllocateInfo == null || m_txtChargeInfo == null) {
			finish();

			return false;
		}

		// Needs the views that have just been checked.
		setListener();
		// 상하단 위치변경
		ll_1 = (LinearLayout) view.findViewById(R.id.layouttop);
		m_btnHeightUp = (Button) view.findViewById(R.id.btnHeightUp);
		m_btnHeightPlus = (Button) view.findViewById(R.id.btnHeightPlus);
		m_btnHeightMinus = (Button) view.findViewById(R.id.btnHeightMinus);
		m_btnClose = (Button) view.findViewById(R.id.btnClose);
		m_btnHide = (Button) view.findViewById(R.id.btnHide);
		m_btnShow = (Button) view.findViewById(R.id.btnShow);
		m_btnConfig = (Button) view.findViewById(R.id.btnConfig);
		m_llMenu = (LinearLayout) view.findViewById(R.id.llMenu);
		m_llHideMenu = (LinearLayout) view.findViewById(R.id.llHideMenu);
		// Called on the UI thread, so runOnUiThread runs it at once. The top area gets the saved
		// height before the first draw.
		UIChanged(0);
		m_btnClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 종료 여부 묻고 종료
				MyClose();
			}
		});
		// Program ids 2 and 3 get their own top-bar and footer art. Any other id keeps the
		// layout's images.
		if (Resource.PROG_LOGI_id == 2) {
			m_rlTop2.setBackgroundResource(R.drawable.bar_common_topbar_2);
			m_rlFooter.setBackgroundResource(R.drawable.footer_common_bar_02);
		} else if (Resource.PROG_LOGI_id == 3) {
			m_rlTop2.setBackgroundResource(R.drawable.bar_common_topbar_3);
			m_rlFooter.setBackgroundResource(R.drawable.footer_common_bar_03);
		}

		bubbleButton = AnimationUtils.loadAnimation(this, R.anim.bubble_button);
		twingkleButton = AnimationUtils.loadAnimation(this,
				R.anim.twingkle_button);

		LinearLayout.LayoutParams lpHeader = (LayoutParams) m_llHeader
				.getLayoutParams();
		// Captures the initial header margin so that showFullScreen can restore it.
		m_nListBottomMargin = lpHeader.bottomMargin;

		return true;
	}


	/**
	 * Width and height last applied by UIChanged(0). The collapse code reuses the width.
	 */
	private int DisPlayWidth = 0;
	private int DisPlayHeigth = 0;

	/**
	 * Wires every button. Each button that opens another screen sets bInside first, so onPause
	 * does not treat the switch as leaving the app.
	 */
	private void setListener() {
		m_btnPrivateOrder.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				final ORDER order = (ORDER) v.getTag();
				if (order == null)
					return;
				// m_bAllocProcess blocks a second tap while an allocation is running.
				// allocateOrder clears it when the quick-allocate call returns no data set.
				if (Resource.m_bAllocProcess)
					return;
				Resource.m_bAllocProcess = true;

				m_handler.post(new Runnable() {
					public void run() {
						allocateOrder(order);
					}
				});

			}
		});
		m_btnDeposit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(MiniOrderFormView2.this,
						CalFormView2.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				bInside = true;
				startActivity(intent);
			}
		});
		m_btnMenu.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(MiniOrderFormView2.this,
						MenuFormView2.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				bInside = true;
				startActivity(intent);
			}
		});

		m_btnSetting.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(MiniOrderFormView2.this,
						ConfigFormView2.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				bInside = true;
				startActivity(intent);
			}
		});
		m_btnGps.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
				// The GPS setting follows the toggle. If GPS is wanted but the GPS provider is
				// off, a dialog that cannot be cancelled leads to the location settings.
				Resource.m_si.bUseGps = m_btnGps.isChecked();

				if (m_btnGps.isChecked()
						&& !manager
								.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							MiniOrderFormView2.this);
					builder.setMessage(
							"스마트폰의 GPS 설정이 꺼져 있습니다."
									+ "확인버튼을 눌러 GPS 설정페이지로 가서 GPS 사용 항목을 체크해 주십시오.")
							.setCancelable(false)
							.setPositiveButton(
									"확인",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int id) {
											Intent intent = new Intent(
													Settings.ACTION_LOCATION_SOURCE_SETTINGS);
											bInside = true;
											startActivity(intent);
										}

									});
					AlertDialog alert = builder.create();
					alert.show();
				}
				// The toggle is reset to whether a fix was received, so its look does not simply
				// follow the tap.
				m_btnGps.setChecked(Resource.bGpsRecieved);
			}
		});
		m_btnMapActivity.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				new AlertDialog.Builder(MiniOrderFormView2.this)
						.setTitle("확인")
						.setMessage("지도를 보시겠습니까?")
						.setPositiveButton("확인",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int whichButton) {
										m_btnOrderActivity.setChecked(false);
										Intent intent = new Intent(
												Resource.globalContext,
												MapViewDlg2.class);
										intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

										bInside = true;
										startActivity(intent);
									}

								})
						.setNegativeButton("취소",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int whichButton) {
									}
								}).show();

			}
		});
		m_btnOrderActivity.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The order tab is this screen, so a tap that would uncheck it checks it again.
				if (!m_btnOrderActivity.isChecked()) {

					m_btnOrderActivity.setChecked(true);
					return;
				}
			}
		});
		m_btnAllocActivity.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				m_btnOrderActivity.setChecked(false);

				Intent intent = new Intent(MiniOrderFormView2.this,
						AllocateFormView2.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				bInside = true;

				startActivity(intent);

				// Switches to the allocation screen with no transition animation.
				overridePendingTransition(0, 0);
			}
		});
		m_btnCompleteActivity.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				m_btnOrderActivity.setChecked(false);
				Intent intent = new Intent(MiniOrderFormView2.this,
						CompleteFormView2.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				bInside = true;
				startActivity(intent);
				overridePendingTransition(0, 0);

			}
		});

		m_btnFullWindow.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				m_bFullScreen = m_btnFullWindow.isChecked();
				showFullScreen();
				// Saved at once only in dual mode. onPause saves in every mode.
				if (Resource.m_dualInfo.bRunInDual)
					writeConfig();
			}
		});

		// The info text starts selected. Each tap flips it and copies the state into
		// mbSettingCharge, which the next refresh uses to choose the charge filter text.
		m_txtChargeInfo.setSelected(true);
		m_txtChargeInfo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(v.isSelected())
					v.setSelected(false);
				else
					v.setSelected(true);
				Resource.mbSettingCharge = v.isSelected();
			}
		});

		m_btnRegionSetting.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(MiniOrderFormView2.this, RegionSettingDlg.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				bInside = true;
				startActivityForResult(intent, ACTIVITY_REGION_SETTING_DLG);
			}
		});

		m_btnDistanceChargeSetting.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(MiniOrderFormView2.this,
						DistanceChargeSettingDlg.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				bInside = true;
				startActivityForResult(intent,
						ACTIVITY_DISTANCE_CHARGE_SETTING_DLG);
			}
		});

		// Four icon-only actions. The click position follows the order they are added: 0 larger
		// font, 1 smaller font, 2 shows or hides column 0, 3 shows or hides column 4.
		mQuickAction = new QuickAction(this);
		ActionItem item = new ActionItem();
		item.setTitle("");
		item.setIcon(getResources().getDrawable(R.drawable.btn_quick_fontup_up));
		ActionItem item2 = new ActionItem();
		item2.setTitle("");
		item2.setIcon(getResources().getDrawable(
				R.drawable.btn_quick_fontdown_up));
		ActionItem item3 = new ActionItem();
		item3.setTitle("");
		item3.setIcon(getResources().getDrawable(
				R.drawable.btn_quick_distanceview_up));
		ActionItem item4 = new ActionItem();
		item4.setTitle("");
		item4.setIcon(getResources().getDrawable(
				R.drawable.btn_quick_itemizeview_up));

		mQuickAction.addActionItem(item);
		mQuickAction.addActionItem(item2);
		mQuickAction.addActionItem(item3);
		mQuickAction.addActionItem(item4);

		mQuickAction
				.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
					public void onItemClick(int pos) {
						if (pos == 0) {
							Resource.m_textConfig.increaseFontSize();
							m_LAdapter.notifyDataSetChanged();
						} else if (pos == 1) {
							Resource.m_textConfig.decreaseFontSize();
							m_LAdapter.notifyDataSetChanged();
						} else if (pos == 2) {
							if (m_list
									.getColumnVisibility(0) == View.VISIBLE)
								m_list.setColumnVisibility(
										0, View.GONE);
							else
								m_list.setColumnVisibility(
										0, View.VISIBLE);
						} else if (pos == 3) {
							if (m_list
									.getColumnVisibility(4) == View.VISIBLE)
								m_list.setColumnVisibility(
										4, View.GONE);
							else
								m_list.setColumnVisibility(
										4, View.VISIBLE);
						}

						if (Resource.m_dualInfo.bRunInDual)
							writeConfig();

						// Rechecks whether the horizontal seek bar is needed after the font or
						// column change.
						m_list.setSeekbarVisible();
					}
				});

		m_btnQuickAction.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				mQuickAction.setAnimStyle(3);
				mQuickAction.show(v);
			}
		});
	}

	/**
	 * Animation listener that hides its view once the animation ends.
	 */
	class OnAniStopListener extends Animation implements
			Animation.AnimationListener {
		View vBase;

		public OnAniStopListener(View v) {
			vBase = v;
		}

		public void onAnimationEnd(Animation animation) {
			vBase.setVisibility(android.view.View.GONE);
		}

		public void onAnimationRepeat(Animation animation) {
		}

		public void onAnimationStart(Animation animation) {
		}
	}

	@Override
	public void onStart() {
		super.onStart();

		if (!Resource.m_bDaeriInit) {
			// The notice needs all of these: phone info could not be read, phone info exists,
			// version is 8 or lower, and the model is not the one excluded model.
			if (!Resource.getPhoneInfo() && Resource.phoneInfo != null
					&& Resource.phoneInfo.nVersion <= 8
					&& !(Resource.phoneInfo.strModel.compareTo("EV-S110") == 0)) {
				Intent intent = new Intent(MiniOrderFormView2.this,
						NotifyDlg.class);
				intent.putExtra("strTitle", "오류");
				intent.putExtra("strNotify", "미개통폰이거나 유심카드 불량입니다.");
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				bInside = true;
				startActivity(intent);
				finish();
				return;
			}

			// A blank user id sends the user to login before anything else starts.
			if (Resource.m_si.szUserID.trim().length() == 0) {
				Intent intent = new Intent(MiniOrderFormView2.this,
						LoginActivity.class);
				bInside = true;
				startActivity(intent);
				finish();
				return;
			}

			Resource.loadDaeriConfig(this);
			Resource.setTextPreference(this);

			Resource.m_bDaeriInit = true;
		}

		if (Resource.m_si.szUserID != null)
			startApplication();

		if (!Resource.m_bOrderInit) {

			Resource.m_bOrderInit = true;
		}
		// Text preferences are reloaded on every start, so settings changed on other screens show
		// up here.
		Resource.initSound();
		setTextPreference();

	}

	@Override
	public void onPostCreate(Bundle savedInstanceState) {

		super.onPostCreate(savedInstanceState);
		m_handler.sendEmptyMessageDelayed(ORDER_CURSOR_RESET, 60000);
		Resource.initGPS(this);
		Resource.handler = m_handler;

		Resource.m_ServiceStartContext = this;

		// GPS is turned off in settings when the device's GPS status check fails.
		if (!Resource.CheckGpsStatus(Resource.globalContext))
			Resource.m_si.bUseGps = false;

		Intent serviceIntent = new Intent(this, Resource.DaeriService.class);
		serviceIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		Resource.startService(Resource.globalContext, serviceIntent);

		// 위젯
		Intent resumeIntent = new Intent("com.lantevik.SmartAndroid.widget.RESUME"+Resource.strProgType);
		// The broadcast action ends with the program type, so each program type's widget hears
		// only its own action.
		sendBroadcast(resumeIntent);

		m_handler.sendEmptyMessageDelayed(MSG_GPS_CHECK, 3000);

	}

	/**
	 * Marks debug builds, saves a default config when no UserID is stored, caches the audio
	 * manager and display density, and prepares the map integration in Resource.m_rousen. If that
	 * preparation fails, the integration is marked invalid and the user is asked to reinstall it.
	 */
	private void startApplication() {

		if ((0 != (getApplication().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE))) {
			Resource.m_developSetting.bMyDebug = true;
		}

		synchronized (Resource.m_PrefLock) {
			SharedPreferences pref = PreferenceManager
					.getDefaultSharedPreferences(getApplicationContext());
			String temp = null;
			temp = pref.getString("UserID", null);
			if (temp == null) {
				Resource.saveDaeriConfig(this);
			}

			Resource.m_AudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
			Resource.getDisplayMetricsDensity(this);

			LogiRousenController.findRousenInstalled(this);
			try {
				if (Resource.m_rousen.isRousenInstalled()) {
					Resource.m_rousen.init(this);
				}
			} catch (Exception ex) {
				Resource.m_rousen.setInvalidRousen();
				Toast.makeText(this, "루센맵이 손상되었습니다. 다시 설치하십시오",
						Toast.LENGTH_SHORT).show();
			}

		}

	}

	/**
	 * Only replaces the stored intent. The dual-run extras are read in onCreate alone.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		setIntent(intent);
	}

	/**
	 * Posts a notification whose tap brings this activity back to the front, then finishes.
	 * FLAG_IMMUTABLE is required for PendingIntents from API 31 on.
	 */
	private void HideNofi() {
		Intent i = new Intent(this, this.getClass());

		i.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
		PendingIntent appIntent = PendingIntent.getActivity(this, 0, i,
				PendingIntent.FLAG_UPDATE_CURRENT
						| PendingIntent.FLAG_IMMUTABLE);
		NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

		Notification notifyDetails = new Notification(R.drawable.icon, "로지Q"
				+ String.valueOf(Resource.PROG_LOGI_id),
				System.currentTimeMillis());

		notifyDetails.defaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE;

		Notification.Builder builder = new Notification.Builder(this);

		builder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE)
				.setSmallIcon(R.drawable.icon)
				.setContentTitle(
						"로지Q" + String.valueOf(Resource.PROG_LOGI_id)
								+ " 미니모드")
				.setContentText("선택시 상단에 보임").setContentIntent(appIntent);

		notifyDetails.defaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE;

		Notification notification = builder.build();
		/* 상태 표시줄에 공지 등록 */
		notificationManager.notify(NOTI_ID, notification);
		this.finish();

	}

	@Override
	public void onPause() {

		// The window margin and top-area height are saved on every pause, whatever the reason for
		// it.
		SharedPreferences pref = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());
		SharedPreferences.Editor edit = pref.edit();
		edit.putFloat("verticalMargin", getWindow().getAttributes()
				.verticalMargin);
		edit.putInt("DisPlayHeigth", ll_1.getLayoutParams().height);
		edit.commit();
		// The window hides into the notification only when the top task's activity name lacks a
		// fixed package prefix, that is, when the user left for another app.
		if (bInside == false) { // 다른 액티비티를 실행하지 않았을 경우에만

			ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
			List<ActivityManager.RunningTaskInfo> taskInfo = am
					.getRunningTasks(1);
			if (taskInfo.size() > 0 && !taskInfo.get(0).topActivity.toString().contains("com.lantevik.SmartQuick"))
			{
				HideNofi();
			}

		}
		// Pausing the handler drops order refreshes while off screen. GPS checks and cursor resets
		// keep running.
		m_handler.pause();
		Resource.setUpdateWidget(true);
		writeConfig();
		super.onPause();
	}

	/**
	 * Reads back what writeConfig saved, using the same keys. Default column widths are 40, 160,
	 * 160, 40 and 80. Column visibility and the full-screen layout are applied inside a try, so a
	 * failure is only logged.
	 */
	private void readConfig() {
		synchronized (Resource.m_PrefLock) {

			SharedPreferences pref = PreferenceManager
					.getDefaultSharedPreferences(getApplicationContext());
			Resource.m_regionOption.strSelStart = pref.getString("strSelStart",
					"");
			Resource.m_regionOption.strSelDest = pref
					.getString("strSelDest", "");

			Resource.m_si.nUserKM = pref.getInt("nUserKM", 0);
			Resource.m_si.strFilterCharge = pref
					.getString("strFilterCharge", "0");
			Resource.m_si.bInstantAllocate = pref.getBoolean(
					"bInstantAllocate", true);
			Resource.m_si.strCarTypes = pref.getString("strCarTypes", "");
			Resource.m_si.nCarTypes = pref.getInt("nCarTypes", 0);

			m_bFullScreen = pref.getBoolean("m_bFullScreen",
					Resource.m_dualInfo.bRunInDual);

			Resource.m_textConfig.setCurrentSize(pref.getInt("nCurrentSize", 1));
			if (m_list != null) {
				m_list.setColumnWidth(0,
						pref.getInt("nColumn1Width", 40));
				m_list.setColumnWidth(1,
						pref.getInt("nColumn2Width", 160));
				m_list.setColumnWidth(2,
						pref.getInt("nColumn3Width", 160));
				m_list.setColumnWidth(3,
						pref.getInt("nColumn4Width", 40));
				m_list.setColumnWidth(4,
						pref.getInt("nColumn5Width", 80));

			}
			try {
				m_list.setColumnVisibility(4,
						pref.getInt("m_nShowCharge", View.VISIBLE));
				m_list.setColumnVisibility(0,
						pref.getInt("m_nShowGubun", View.VISIBLE));
				showFullScreen();
			} catch (Exception e) {
				e.printStackTrace();

			}
		}
	}

	/**
	 * Saves filters, full-screen state, text size and column widths and visibility under
	 * m_PrefLock. The keys must match readConfig.
	 */
	private void writeConfig() {

		synchronized (Resource.m_PrefLock) {
			SharedPreferences pref = PreferenceManager
					.getDefaultSharedPreferences(getApplicationContext());
			SharedPreferences.Editor edit = pref.edit();
			edit.putString("strSelStart", Resource.m_regionOption.strSelStart);
			edit.putString("strSelDest", Resource.m_regionOption.strSelDest);

			edit.putInt("nUserKM", Resource.m_si.nUserKM);
			edit.putString("strFilterCharge", Resource.m_si.strFilterCharge);
			edit.putBoolean("m_bFullScreen", m_bFullScreen);

			edit.putInt("nCurrentSize", Resource.m_textConfig.getCurrentSize());

			if (m_list != null) {
				edit.putInt("nColumn1Width",
						m_list.getColumnWidth(0));
				edit.putInt("nColumn2Width",
						m_list.getColumnWidth(1));
				edit.putInt("nColumn3Width",
						m_list.getColumnWidth(2));
				edit.putInt("nColumn4Width",
						m_list.getColumnWidth(3));
				edit.putInt("nColumn5Width",
						m_list.getColumnWidth(4));
			}
			try {
				edit.putInt("m_nShowCharge",
						m_list.getColumnVisibility(4));
				edit.putInt("m_nShowGubun",
						m_list.getColumnVisibility(0));
			} catch (Exception e) {
				e.printStackTrace();

			}

			edit.commit();
		}

	}

	@Override
	public void onResume() {

		// Back from one of this screen's own activities: the window goes to the top and stays
		// non-focusable while watching outside touches.
		if (bInside == true) {
			WindowManager.LayoutParams m_params = getWindow().getAttributes();
			m_params.gravity = Gravity.TOP;
			m_params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
					| WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
			getWindow().setAttributes(m_params);
		}

		bInside = false;
		super.onResume();

		NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// Returning to the window removes the mini-mode notification.
		mNotificationManager.cancel(NOTI_ID);

		Resource.currentContext = this;

		ConnectivityManager connManager = (ConnectivityManager) this
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		// Logs the state of every network for diagnosis only.
		for (NetworkInfo ni : connManager.getAllNetworkInfo()) {
			try {
				Log.d("+++", "Network Type Name: " + ni.getTypeName());
				Log.d("+++", "Network available: " + ni.isAvailable());
				Log.d("+++",
						"Network c_or-c: " + ni.isConnectedOrConnecting());
				Log.d("+++", "Network connected: " + ni.isConnected());
			} catch (Exception e) {
			}
		}
		Log.i("!!!!", "OnResume");

		// Before API 23 the secure setting decides. From API 23 on, the mock flag from the
		// location listener is used. A missing setting counts as off.
		String mockSetting = Settings.Secure.getString(getContentResolver(),
				"mock_location");
		boolean isMockSettingsOFF = mockSetting == null || mockSetting.equals("0");
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M)
		{
			isMockSettingsOFF = !mMockLocation;
		}


		// The dialog tries the developer settings action, then a vendor settings action, then the
		// application settings. Each fallback runs only when the previous one finds no activity.
		if (!isMockSettingsOFF) {
			try {
				new AlertDialog.Builder(MiniOrderFormView2.this)
						.setTitle("모의위치제한")
						.setMessage(
								"모의위치가 사용중입니다. 확인 버튼을 눌러 설정페이지 이동 후  모의위치허용 체크를 해제 하시기 바랍니다.")
						.setPositiveButton("확인",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int whichButton) {
										bInside = true;
										try {
										        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS);
										        startActivity(intent);
										}
										catch (ActivityNotFoundException e) {
											try {
										        Intent intent = new Intent("com.android.settings.APPLICATION_DEVELOPMENT_SETTINGS");
										        startActivity(intent);
											}
											catch (ActivityNotFoundException e1) {
										        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_SETTINGS);
										        startActivity(intent);
											}
										}
									}

								}).create().show();
			} catch (Exception e) {
			}
		}
		// The handler accepts refreshes again before the saved layout and text settings are
		// reapplied.
		m_handler.resume();
		Resource.setUpdateWidget(false);
		readConfig();
		Resource.globalContext = this;
		m_btnOrderActivity.setChecked(true);
		m_btnAllocActivity.setChecked(false);
		m_btnCompleteActivity.setChecked(false);

		setTextPreference();
		// Brings back the charge info selection that the last tap stored.
		m_txtChargeInfo.setSelected(Resource.mbSettingCharge);
	}

	@Override
	public void onDestroy() {
		// Unregisters the location listener, disconnects the client and removes this handler's
		// repeating messages, so neither keeps firing after the activity is gone.
		super.onDestroy();
		if (mLocationListener != null) {
			((LocationManager) getSystemService(Context.LOCATION_SERVICE))
					.removeUpdates(mLocationListener);
			mLocationListener = null;
		}
		if (mGoogleApiClient != null)
			mGoogleApiClient.disconnect();
		if (m_handler != null) {
			m_handler.removeMessages(MSG_GPS_CHECK);
			m_handler.removeMessages(ORDER_CURSOR_RESET);
		}
		synchronized (Resource.m_PrefLock) {
			SharedPreferences pref = PreferenceManager
					.getDefaultSharedPreferences(getApplicationContext());
			SharedPreferences.Editor edit = pref.edit();
			edit.commit();
		}
	}

	/**
	 * Results other than RESULT_OK change nothing. The dialogs store their values in Resource, and
	 * only the labels are redrawn here.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK)
			return;

		if (requestCode == ACTIVITY_REGION_SETTING_DLG) {
			m_txtStart.setText(Resource.m_regionOption.strSelStart
					.replace("군,", ",").replace("구,", ",").replace("시,", ",")
					.replace(',', ' '));
			m_txtDest.setText(Resource.m_regionOption.strSelDest
					.replace("군,", ",").replace("구,", ",").replace("시,", ",")
					.replace(',', ' '));
			if (m_txtStart.getText().length() == 0)
				m_txtStart.setText("전체");
			if (m_txtDest.getText().length() == 0)
				m_txtDest.setText("전체");

		} else if (requestCode == ACTIVITY_DISTANCE_CHARGE_SETTING_DLG) {
			m_txtDistance
					.setText(Integer.toString(Resource.m_si.nUserKM) + "Km");
			m_txtCharge
					.setText(Resource
							.getCommaInsertedString(Resource.m_si.strFilterCharge)
							+ "원");
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent msg) {
		// Back asks for confirmation. Confirming saves config, terminates Resource and finishes.
		// The key is always consumed.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			new AlertDialog.Builder(this)
					.setTitle("확인")
					.setMessage("정말 종료하시겠습니까?")
					.setPositiveButton("확인",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									writeConfig();

									Resource.termiante();
									finish();
								}

							})
					.setNegativeButton("취소",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {

								}
							}).show();
			return true;
		}

		// Mode 0 gives the volume keys normal volume control on nStreamType and stores the level
		// as a fraction. Example: 3 of 7 gives about 0.43. A sound then plays at the new level.
		if (Resource.m_si.nVolKeyFunc == 0 && (keyCode == KeyEvent.KEYCODE_VOLUME_UP
				|| keyCode == KeyEvent.KEYCODE_VOLUME_DOWN)) // 볼륨 조절 키.
		{
			if (Resource.m_AudioManager == null)
				return true;

			setVolumeControlStream(Resource.nStreamType);
			if (keyCode == KeyEvent.KEYCODE_VOLUME_UP)
				Resource.m_AudioManager.adjustStreamVolume(Resource.nStreamType,
						AudioManager.ADJUST_RAISE,
						AudioManager.FLAG_SHOW_UI);
			else
				Resource.m_AudioManager.adjustStreamVolume(Resource.nStreamType,
						AudioManager.ADJUST_LOWER,
						AudioManager.FLAG_SHOW_UI);
			int nCurVol = 0;
			nCurVol = Resource.m_AudioManager.getStreamVolume(Resource.nStreamType);
			int nMaxVol = Resource.m_AudioManager.getStreamMaxVolume(Resource.nStreamType);
			Resource.m_fSoundVolume = (float) ((float) nCurVol / (float) nMaxVol);
			Resource.playSound();

			return true;
		} else if (Resource.m_si.nVolKeyFunc == 1)
		{
			if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
				synchronized (m_LAdapter) {
					m_LAdapter.decCurSel();
					int nSel = m_LAdapter.getCurSel();
					m_LAdapter.notifyDataSetChanged();
					m_list.setSelectionFromTop(nSel, 150);
					return true;
				}

			} else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
				synchronized (m_LAdapter) {
					m_LAdapter.incCurSel();

					int nSel = m_LAdapter.getCurSel();
					m_LAdapter.notifyDataSetChanged();

					m_list.setSelectionFromTop(nSel, 150);
					return true;
				}
			}
			if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN
					|| keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
				return true;
			}
		} else if (Resource.m_si.nVolKeyFunc == 2)
		{
			if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
				m_orderclickListener.allocSelectedOrder();
				return true;
			} else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
				synchronized (m_LAdapter) {
					m_LAdapter.incCurSel();

					int nSel = m_LAdapter.getCurSel();
					m_LAdapter.notifyDataSetChanged();
					m_list.setSelectionFromTop(nSel, 150);
					return true;
				}
			}
			if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN
					|| keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
				return true;
			}
		} else if (Resource.m_si.nVolKeyFunc == 3)
		{
			if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {

				m_LAdapter.decCurSel();
				return true;

			} else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {

				m_LAdapter.incCurSel();

				return true;
			} else if (keyCode == KeyEvent.KEYCODE_POWER) {

				m_orderclickListener.allocSelectedOrder();
				return true;
			}
			if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN
					|| keyCode == KeyEvent.KEYCODE_VOLUME_UP
					|| keyCode == KeyEvent.KEYCODE_POWER) {
				return true;
			}
		}

		// Keys not handled above return false, so this method does not consume them.
		return false;
	}

	/**
	 * Shows a receiving toast for offer numbers. When instant allocation is on both locally and on
	 * the server, it fetches the data set and opens the allocation dialog. Otherwise the detail
	 * screen is posted.
	 */
	void autoAllocateOrder(final ORDER order) {
		if (order.nTNo > 1000)
			Toast.makeText(MiniOrderFormView2.this, "데이터 수신 중",
					Toast.LENGTH_SHORT).show();

		if (Resource.m_si.bInstantAllocate
				&& Resource.m_si.bInstantAllocate_Server) {

			String strDataSet = Resource.serviceAllocateQuick(order.nTNo,
					MiniOrderFormView2.this).szInfoChk;
			if (strDataSet == null)
				return;

			Intent intent = new Intent(MiniOrderFormView2.this,
					AllocateDlg.class);
			intent.putExtra("nTNo", order.nTNo);
			intent.putExtra("strDataSet", strDataSet);
			bInside = true;
			startActivity(intent);
		} else {

			m_handler.post(new Runnable() {
				public void run() {
					autoAllocateDetail(order);
				}
			});
		}
	}

	/**
	 * Fetches the quick-allocate data set and returns quietly if it is null. Otherwise it opens
	 * the class that Resource chooses, on its allocation page, marked as just allocated.
	 */
	private void autoAllocateDetail(ORDER order) {

		String strDataSet = Resource.serviceAllocateQuick(order.nTNo,
				MiniOrderFormView2.this).szInfoChk;
		if (strDataSet == null)
			return;
		Class dest_plazer2 = Resource.getDaeriOrQuickClassType();
		Intent intent = new Intent(MiniOrderFormView2.this, dest_plazer2);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("bAllocatePage", true);
		intent.putExtra("bJustAllocated", true);
		intent.putExtra("nTNo", order.nTNo);

		bInside = true;
		startActivity(intent);

	}

	/**
	 * Every tap, key and private-order path ends here. Numbers 99999990 to 99999999 only send the
	 * request and return. Otherwise instant allocation fetches data and opens AllocateDlg2, and
	 * normal allocation opens NormalAllocateDlg2 with the order's own fields.
	 */
	void allocateOrder(final ORDER order) {
		Resource.DebugLog("test", "q-allocateOrder : "
				+ String.valueOf(order.nTNo));

		if (m_handler == null) {
			Resource.DebugLog("test", "m_handler == null");
			return;
		}

		if (order.nTNo >= 99999990 && order.nTNo <= 99999999) {
			Resource.DebugLog("test", "출근및 잡다");
			String strDataSet = Resource.serviceAllocateQuick(order.nTNo,
					MiniOrderFormView2.this).szInfoChk;
			return;
		}

		if (order.nTNo > 1000)
			Toast.makeText(MiniOrderFormView2.this, "데이터 수신 중",
					Toast.LENGTH_SHORT).show();

		if (Resource.m_si.bInstantAllocate
				&& Resource.m_si.bInstantAllocate_Server) {
			String strDataSet = Resource.serviceAllocateQuick(order.nTNo,
					MiniOrderFormView2.this).szInfoChk;
			if (strDataSet == null) {
				// Clears the double-tap guard so that the private-order button can be used again.
				Resource.m_bAllocProcess = false;
				return;
			}
			Intent intent = new Intent(MiniOrderFormView2.this,
					AllocateDlg2.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("nTNo", order.nTNo);
			intent.putExtra("strDataSet", strDataSet);
			intent.putExtra("sCarType", order.szGubun);
			bInside = true;
			startActivity(intent);
		} else {
			bInside = true;
			Intent intent = new Intent(MiniOrderFormView2.this,
					NormalAllocateDlg2.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("nTNo", order.nTNo);
			intent.putExtra("sStart", order.szStart);
			intent.putExtra("sDest", order.szDest);
			intent.putExtra("sCarType", order.szGubun);
			intent.putExtra("sCharge", order.szCharge);
			startActivity(intent);
		}

	}

	/**
	 * Row click listener shared by the list rows. With m_bDestButton set, it does nothing in
	 * program type 1. This screen creates it with false.
	 */
	class OnOrderClickListener implements View.OnClickListener {
		private boolean m_bDestButton = false;

		public OnOrderClickListener(boolean bDestButton) {
			m_bDestButton = bDestButton;
		}

		/**
		 * Allocates the selected row only when the selection lies inside the adapter's range and
		 * holds an order.
		 */
		public void allocSelectedOrder() {
			if (m_bDestButton) {
				if (Resource.WHITCHPROG == 1)
					return;
			}
			// 선택 범위를 벗어나면 배차하지 않음
			final int nSel = m_LAdapter.getCurSel();
			if (nSel < 0 || nSel >= m_LAdapter.getCount())
				return;

			final ORDER order = (ORDER) m_LAdapter.getItem(nSel);
			if (order == null)
				return;
			confirmAllocOrder(order);
		}

		/**
		 * Posting to m_handler runs the allocation after the current event returns.
		 */
		public void confirmAllocOrder(final ORDER order) {
			if (m_handler == null) {
				return;
			}
			m_handler.post(new Runnable() {
				public void run() {
					allocateOrder(order);
				}
			});
		}

		/**
		 * Same post as confirmAllocOrder, without the null check on m_handler.
		 */
		public void confirmCreditAllocOrder(final ORDER order) {
			m_handler.post(new Runnable() {
				public void run() {
					allocateOrder(order);

				}
			});
		}

		/**
		 * The order comes from the clicked view's tag and the row position from the list. The row
		 * is selected and redrawn before allocation.
		 */
		public void onClick(View v) {
			if (m_bDestButton) {
				if (Resource.WHITCHPROG == 1)
					return;
			}

			synchronized (m_LAdapter) {
				ORDER order = (ORDER) v.getTag();
				if (v == null)
					return;
				if (v == null)
					return;
				int nSel = m_list.getPositionForView(v);
				m_LAdapter.selectRow(nSel);
				m_LAdapter.notifyDataSetChanged();
				if (order == null)
					return;

				confirmAllocOrder(order);

			}
		}
	}

	/**
	 * When Resource accepts hiding the order, the list is copied again from m_orders under both
	 * locks and redrawn.
	 */
	private void dontShowThisOrder(ORDER order) {
		if (Resource.dontShowMeThisOrder(order)) {
			if (m_curOrderIndex < 0 || m_curOrderIndex >= m_LAdapter.getCount())
				m_curOrderIndex--;
			synchronized (Resource.m_orders) {
				synchronized (Resource.m_orders2) {
					Resource.m_orders2.clear();
					Resource.m_orders2.addAll(Resource.m_orders);
				}
			}
			m_LAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Asks before exiting. On OK it marks the exit, saves config, terminates Resource and
	 * finishes.
	 */
	private void MyClose() {
		new AlertDialog.Builder(this)
				.setTitle("확인")
				.setMessage("정말 종료하시겠습니까?")
				.setPositiveButton("확인",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								bExit = true;
								writeConfig();
								Resource.termiante();
								finish();
							}

						})
				.setNegativeButton("취소",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {

							}
						}).show();
	}

	/**
	 * Before SDK 8, restarts the package at once. Later versions start a thread that keeps polling
	 * running processes. It restarts the package once its own process reaches background
	 * importance and yields otherwise.
	 */
	public void requestKillProcess(Context context) {
		if (Integer.parseInt(Build.VERSION.SDK) < 8) { /* Android 2.2 before */
			ActivityManager am = (ActivityManager) context
					.getSystemService(Context.ACTIVITY_SERVICE);
			am.restartPackage(getPackageName());
		} else { /* Android 2.2 later */
			final Context cnt = context;
			/* run thread */
			new Thread(new Runnable() {
				public void run() {
					ActivityManager am = (ActivityManager) cnt
							.getSystemService(Context.ACTIVITY_SERVICE);
					String strAppName = getApplicationInfo().processName;
					while (true) {
						for (ActivityManager.RunningAppProcessInfo appProcess : am
								.getRunningAppProcesses()) {
							if (appProcess.processName.equals(strAppName)) {
								if (appProcess.importance >= ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND) {
									am.restartPackage(getPackageName());
									break;
								} else {
									Thread.yield();
									break;
								}
							}
						}
					}
				}
			}, "Process Killer").start();
		}
	}

	/**
	 * Key-up events are never consumed here.
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent msg) {
		return false;
	}

	/**
	 * Applies only with the newer region sorting. If GPS is off and no dialog is open, it shows a
	 * dialog that cannot be cancelled and leads to the location settings.
	 */
	void checkGpsSetting() {

		if (!Resource.m_si.bNewRegionSort)
			return;

		if (!Resource.CheckGpsStatus(Resource.globalContext)
				&& !bExistGpsAlertDialog) {
			bExistGpsAlertDialog = true;
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setCancelable(false);
			builder.setTitle("GPS 설정")
					.setMessage(
							"현재 GPS설정이 꺼져 있습니다."
									+ "\nGPS 설정 > 무선네트워크사용 "
									+ "\nGPS 설정 > GPS 사용"
									+ "\nGPS 설정 >(gps도우미 사용)"
									+ "\n을 체크해 주십시오")
					.setPositiveButton(
							"GPS 설정화면으로",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									bInside = true;
									bExistGpsAlertDialog = false;
									Intent myIntent = new Intent(
											Settings.ACTION_LOCATION_SOURCE_SETTINGS);
									myIntent.addCategory(Intent.CATEGORY_DEFAULT);
									startActivity(myIntent);
								}
							}).show();

		}
	}

	/**
	 * The server reports this user as not valid: orders can no longer be taken from this screen,
	 * and the info bar says why. Called again on every list refresh while that lasts.
	 */
	void setInvaildUserGUI() {
		m_list.setEnabled(false);
		m_btnPrivateOrder.setEnabled(false);
		m_linearAllocateInfo.setVisibility(View.VISIBLE);
		m_txtAllocateInfo.setText("사용 승인되지 않은 사용자입니다.");
		// Clearing the charge text removes the tap-to-switch hint while the user is not valid.
		m_txtChargeInfo.setText("");
	}

	/**
	 * Shows how many orders are being allocated. It sets mbFilterCharge to the opposite of the
	 * stored charge setting and describes the active mode.
	 */
	private void setVisibleAllocateInfo() {
		m_linearAllocateInfo.setVisibility(View.VISIBLE);
		m_txtAllocateInfo.setText("현재 " + Resource.m_AllocLst.size()
				+ "개의 오더를 배차중입니다.");
		Log.e("is Selected - ", String.valueOf(m_txtChargeInfo.isSelected()));
		if (Resource.mbSettingCharge) {
			Resource.mbFilterCharge = false;
			m_txtChargeInfo.setText("설정 요금으로 조회중입니다." + " 터치시 전체 요금으로 조회됩니다.");
		}
		else {
			Resource.mbFilterCharge = true;
			m_txtChargeInfo.setText("전체 요금으로 조회중입니다."
					+ " 터치시 설정 요금으로 조회합니다.");
		}
	}

}
