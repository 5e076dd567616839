/*
 * Shows a pushed message as a non-cancelable portrait dialog and keeps the screen on.
 * GCMIntentService starts it with the JSON body, the notification id and the GCMID as extras.
 * Either button, or the optional show_sec timer, cancels the notification, reports receipt through
 * gcm_update_pda_confirm on a background thread and finishes. The "보기" button also opens the
 * package's QuickLuancher activity. The title "오더취소" also starts a looping sound.
 */
package com.lantevik.LogiQ.Util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import com.lantevik.LogiQ.DBRecord;
import com.lantevik.LogiQ.Resource;

import org.json.JSONException;
import org.json.JSONObject;

public class GcmDialog extends Activity {

	String	C2DMID = "";
	String	stitle = "";
	String	msg = "";
	/**
	 * Notification id from the COUNT extra, used to cancel that notification.
	 */
	int		nCount;
	
	/**
	 * Auto-close delay in seconds; 0, or a field missing from the JSON, leaves closing to the
	 * buttons.
	 */
	int		show_sec = 0;
	
	/**
	 * Bound to the main looper. Message 0, posted after show_sec seconds, cancels the
	 * notification, confirms receipt and closes the activity.
	 */
	Handler m_handler = new Handler(Looper.getMainLooper())
	{
    	@Override
    	public void handleMessage(Message msg) {				
			super.handleMessage(msg);
			
			switch(msg.what) {
			case 0:
				try {
					cancelNotification(GcmDialog.this, nCount, C2DMID);
					finish();
				} catch(Exception e) {
					
					Log.i("test", "aaa");
				}
			}
    	}
	};
	
	/**
	 * Removes the notification posted under notifyId, then starts the server confirmation for the
	 * GCMID.
	 */
	public void cancelNotification(Context ctx, int notifyId, String c2dmid) {
		String ns = Context.NOTIFICATION_SERVICE;
		NotificationManager nMgr = (NotificationManager) ctx.getSystemService(ns);
		nMgr.cancel(notifyId);
		
		GCMConfirm(c2dmid);
	}
	
	// Push 메시지 수신 확인 UPDATE
	public static void GCMConfirm(final String C2DMID) {
		// The confirmation runs off the calling thread, which is the main thread in every caller
		// here.
		Thread thread = new Thread(new Runnable() {
            public void run() {
            	commitC2dmMessage(C2DMID);
            }
		});
		
		thread.start();
	}

	/**
	 * A GCMID that is null, not numeric or 0 ends up as 0, and the procedure call is then skipped.
	 */
	private static void commitC2dmMessage(String c2dmid) {
		Resource.getPhoneInfo();
		DBRecord rs = null;

		int c2dmId = 0;
		try {
		c2dmId = Integer.parseInt(c2dmid);
		} catch (Exception e) {}
		
		if (c2dmId == 0) return;
		
		rs = new DBRecord();
		
		rs.Create("{ CALL gcm_update_pda_confirm(?, ?, ?, ? )}");
		
		// Here the GCMID comes first and the two literal names follow, the reverse of the
		// registration call.
		rs.SetParam(1, c2dmId,				1);

		rs.SetParam(2, "@nCompany",		1);
		rs.SetParam(3, "@nRNo",			1);
		
		rs.SetParam(4, "",					3);
		
		if( rs.Open() == false )
		{
			return;
		}
		// Return code 104 stops before the output parameter is read.
		if (rs.m_nRetCode ==  104) {
			return;
		}
		
		rs.MoveNext();				
		Resource.DebugLog("C2DM_REGISTRATION", c2dmid + "commitC2dmMessage!!" + rs.GetParam(4) );
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		// Shared globals are filled only when no other component has set them yet.
		if (Resource.globalContext == null)
			Resource.globalContext = this;

		try {
			if ("".equals(Resource.PROGRAM_VERSION))
				Resource.PROGRAM_VERSION = this.getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		// Screen ON 유지
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); 
		
		Intent i = getIntent();
		
		String sMsg = i.getStringExtra("msg");
        String amsg = sMsg;
        // Defaults to 0 when the extra is absent.
        nCount = i.getIntExtra("COUNT", 0);
        
        C2DMID = i.getStringExtra("C2DMID");
        
    	// On a JSON error the fields keep their defaults: empty title and message and show_sec 0,
    	// so a blank dialog shows and never closes by itself.
    	try {
    		JSONObject json = new JSONObject(amsg);

    		msg = json.getString("msg");
    		stitle = json.getString("title");
    		
    		show_sec = json.getInt("show_sec");
    	} catch (JSONException e) {
    		e.printStackTrace();
    	} 

		ShowDialog(msg);
		
		// 오더취소시 울리는 알림
		if ("오더취소".equals(stitle)) {
			// Initialises the sound and loops it off the main thread.
			Thread thread = new Thread(new Runnable() {
	            public void run() {
	            	Resource.initSound();
	            	Resource.playSoundloop();
	            }
			});

			thread.start();
		}
		
		// For example, show_sec 10 posts message 0 after 10000 ms.
		if (show_sec > 0) {
			m_handler.sendEmptyMessageDelayed(0, show_sec * 1000);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	
	/**
	 * Being non-cancelable, the dialog ignores back presses and outside taps; only the two buttons
	 * or the timer close it.
	 */
	private void ShowDialog(String msg) {
        AlertDialog.Builder dialog_attendance = new AlertDialog.Builder(this);
        dialog_attendance.setPositiveButton("닫기", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
				PushWakeLock.releaseCpuLock();
				cancelNotification(GcmDialog.this, nCount, C2DMID);
				finish();
			}
        });
        
        dialog_attendance.setNegativeButton("보기", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent();
				// Names the activity QuickLuancher in this package. CLEAR_TOP with NEW_TASK clears
				// any activities above an existing instance instead of stacking a new one.
				intent.setClassName(GcmDialog.this.getPackageName(), GcmDialog.this.getPackageName() + ".QuickLuancher" );
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
				
				PushWakeLock.releaseCpuLock();
				cancelNotification(GcmDialog.this, nCount, C2DMID);
				finish();				
			}
        });
        
        dialog_attendance.setCancelable(false);
        dialog_attendance.setTitle(stitle);
        dialog_attendance.setMessage(msg);       
        dialog_attendance.show();    
    }
	
}
