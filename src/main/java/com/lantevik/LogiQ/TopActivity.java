/*
 * Sets up shared state in Resource: the global context, the program version, a wake lock and, on
 * start, the phone check, the login check and the saved configuration. It then starts the
 * background services and sends its task to the back. A LoopHandler polls the foreground activity,
 * first 4 seconds after creation and then every second. It stops AlwaysOnTopService while the top
 * activity's short name is in its list and starts the service again when the name leaves the list.
 * onResume starts the service and bFlag begins true, so the handler starts out assuming the
 * service runs. onDestroy removes pending poll messages, which ends the loop.
 */
package com.lantevik.LogiQ;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.widget.Toast;

import java.util.List;
import java.util.Vector;

public class TopActivity extends Activity {
	/**
	 * Message code for the polling loop, and onDestroy removes messages with this code.
	 */
	private final int	 CHK_TOP_ACTIVITY	= 963852741;
	Handler mLoopHandler;
	
	@Override
	protected void onDestroy() {
		if (mLoopHandler != null) {
			mLoopHandler.removeMessages(CHK_TOP_ACTIVITY);
			mLoopHandler = null;
		}

		super.onDestroy();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Resource.startService in onPostCreate uses this context.
		Resource.globalContext = this;

		mLoopHandler = new LoopHandler();

		try {
			Resource.PROGRAM_VERSION = this.getPackageManager()
					.getPackageInfo(
							this.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// Fallback version string, used only when the package manager cannot find this
			// package.
			Resource.PROGRAM_VERSION = "14.00";
		}
		setSystemEnviroment();
		mLoopHandler.sendEmptyMessageDelayed(CHK_TOP_ACTIVITY, 4000);
	}

	class LoopHandler extends Handler {
		
		/**
		 * Last dot-separated segment of class names. While one of them is in the foreground, the
		 * overlay service stays stopped. Inner classes keep their $ form because chkProgram splits
		 * only on dots.
		 */
		Vector<String> prgList = new Vector<String>();
		public LoopHandler()
		{
			prgList.add("AllocateDlg");
			prgList.add("CalFormView2");
			prgList.add("MenuFormView2");
			prgList.add("ConfigFormView2");
			prgList.add("AllocateDlg2");
			prgList.add("AllocateFormView2");
			prgList.add("CompleteFormView2");
			prgList.add("DetailQuickDlg2");
			prgList.add("TransparentMsg");
			prgList.add("SignDlg");
			prgList.add("DetailAllocInfoDlg");
			prgList.add("TaksongActivity");
			prgList.add("SelectTerminalActivity");
			prgList.add("CalendarActivity");
			prgList.add("MapViewDlg2");
			prgList.add("CompleteSumView2");
			prgList.add("NotifyDlg");
			prgList.add("Settings$LocationSettingsActivity");
			prgList.add("CallScreen");
			prgList.add("AllocRequestOrder");
			prgList.add("OrderDetail");
			prgList.add("Option");
			prgList.add("CustomerDetail");
			prgList.add("CustomerList");
			prgList.add("SearchCustomer");
			prgList.add("CMenuView2");
			prgList.add("CMenuView");
			prgList.add("CBoardDetail");
			prgList.add("OrderDetail2");
			prgList.add("RequestOrder");
			prgList.add("Taksong");
			prgList.add("BaechaAct");
			prgList.add("UpdateAct");
			prgList.add("GoWorkAct");
			prgList.add("VacAct");
			prgList.add("ACalendar");
			prgList.add("ZoneChangeAct");
			prgList.add("MapAct");
			prgList.add("ConfigAct");
			prgList.add("FunctionAct");
			prgList.add("TotalIncomeAct");
			prgList.add("PayReceiptUseAct");
			prgList.add("PayReceiptInputTypeAct");
			prgList.add("ChargeHisInfoAct");
			prgList.add("BaechaCancelAct");
		}
		/**
		 * True while the service is assumed running, so startService or stopService is sent only
		 * when the state changes, not on every poll.
		 */
		boolean bFlag = true;
        @Override
        public void handleMessage(Message msg) {
        	String name;
    		if(msg.what == CHK_TOP_ACTIVITY) {
        		if(msg.what == CHK_TOP_ACTIVITY) {

        			
        			ActivityManager am = (ActivityManager)getSystemService(Context.ACTIVITY_SERVICE);
        			// At most one task is returned. With an empty list str stays "", which is not
        			// in prgList, so the service is restarted if it was stopped.
        			List<ActivityManager.RunningTaskInfo> aList = am.getRunningTasks(1);
        			String str = "";
        			if(aList.size() > 0)
        			{
        				str = aList.get(0).topActivity.getShortClassName();
        			}
        			chkProgram(str);
    	            // Re-posting after each poll gives a one-second loop that runs until onDestroy
    	            // removes the pending message.
    	            sendEmptyMessageDelayed(CHK_TOP_ACTIVITY, 1000);
        		}
        	}
                super.handleMessage(msg);
        }
        
        void chkProgram(String program)
        {
        	// Example: ".CalFormView2" splits into ["", "CalFormView2"], so program becomes
        	// "CalFormView2", and "" splits into [""], which leaves it empty. The else branch runs
        	// only when split returns no elements, as for ".", and then gives "".
        	String []str_list = program.split("\\.");
        	if(str_list.length > 0)
        	{
        		program = str_list[str_list.length-1];
        	}else
        		program = program.replace(".", "");
        	Resource.DebugLog("topactivity", program);
        	if(prgList.contains(program))
        	{
        		if(bFlag)
        		{
        			stopService(new Intent(TopActivity.this, AlwaysOnTopService.class));
        			bFlag = false;
        		}
        	}else
        	{
        		if(!bFlag)
        		{
        			startService(new Intent(TopActivity.this, AlwaysOnTopService.class));
        			bFlag = true;
        		}
        	}
        }
	}

	@Override
	public void onStart() {
		super.onStart();

		// Runs until m_bDaeriInit is set at the end of the block. The early returns leave it
		// false, so the next start repeats the checks.
		if (!Resource.m_bDaeriInit) {
			// check Daeri's phone version

			if (!Resource.getPhoneInfo() && Resource.phoneInfo != null
					&& Resource.phoneInfo.nVersion <= 8
					&& Resource.phoneInfo.strModel.compareTo("EV-S110") != 0) {

				Intent intent = new Intent(this, NotifyDlg.class);
				intent.putExtra("strTitle", "오류");
				intent.putExtra("strNotify", "미개통폰이거나 유심카드 불량입니다.");
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
				return;
			}
			// A blank or all-space user ID sends the user to LoginActivity.
			if (Resource.m_si.szUserID.trim().length() == 0) {
				Intent intent = new Intent(this, LoginActivity.class);				
				startActivity(intent);
				finish();
				return;
			}
			Resource.loadDaeriConfig(this);
			Resource.setTextPreference(this);
			Resource.m_bDaeriInit = true;
		}

		if (Resource.m_si.szUserID != null) {
			startApplication();
		}

		if (!Resource.m_bOrderInit) {
			Resource.m_bOrderInit = true;
		}

		Resource.initSound();
	}

	private void startApplication() {
		int flags = getApplication().getApplicationInfo().flags;

		// FLAG_DEBUGGABLE has the value 2, so this test is true exactly when the app is built
		// debuggable.
		if ((flags & ApplicationInfo.FLAG_DEBUGGABLE) == 2) {
			Resource.m_developSetting.bMyDebug = true;
		}

		synchronized (Resource.m_PrefLock) {
			SharedPreferences pref = PreferenceManager
					.getDefaultSharedPreferences(this.getApplicationContext());
			String szUserID = pref.getString("UserID", null);
			// With no UserID stored in preferences, the current config is written out, which
			// happens under m_PrefLock like the read.
			if (szUserID == null) {
				Resource.saveDaeriConfig(this);
			}

			Resource.m_AudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
			Resource.getDisplayMetricsDensity(this);

			LogiRousenController.findRousenInstalled(this);
			// If initialisation throws, the map component is marked invalid and the user gets a
			// short toast asking to reinstall it.
			try {
				if (Resource.m_rousen.isRousenInstalled()) {
					Resource.m_rousen.init(this);
				}
			} catch (Exception e) {
				Resource.m_rousen.setInvalidRousen();
				Toast.makeText(this,
						"루센맵이 손상되었습니다. 다시 설치하십시오", Toast.LENGTH_SHORT)
						.show();
			}
		}
	}

	@Override
	public void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);

		Resource.initGPS(this);

		Resource.m_ServiceStartContext = this;
		// GPS use is switched off in the shared settings when the status check fails after
		// initGPS.
		if (!Resource.CheckGpsStatus(this)) {
			Resource.m_si.bUseGps = false;
		}

		Intent startIntent = new Intent(this, Resource.DaeriService.class);
		startIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		Resource.startService(Resource.globalContext, startIntent);


		// start Widget
		Intent it = new Intent("com.lantevik.SmartAndroid.widget.RESUME"
				+ Resource.strProgType);
		sendBroadcast(it);
	}

	private void setSystemEnviroment() {
		// The wake lock is created once and kept in Resource, so later calls reuse it.
		if (Resource.wl == null) {
			PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
			Resource.wl = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK,
					"MyTag:WAKELOCK");
		}

		if (Resource.bNoSleep) {
			Resource.wl.acquire();
		} else {
			// Wake locks count their acquires by default, so the loop releases until none is held.
			while (Resource.wl.isHeld())
				Resource.wl.release();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		startService(new Intent(this, AlwaysOnTopService.class));
		// Moving the task to the back leaves this activity running behind other apps while the
		// service and the polling continue.
		moveTaskToBack(true);
	}
}
