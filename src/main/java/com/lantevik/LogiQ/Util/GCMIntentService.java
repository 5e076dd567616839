/*
 * Receives GCM push messages, posts each one as a status-bar notification and also opens GcmDialog
 * for it at once. It also reports the device registration token to the app server. The "msg" extra
 * carries TYPE and GCMID fields, read with Resource.GetValueByArg, followed by a JSON body after
 * the last "/>". The GCMID serves as both the notification id and the PendingIntent request code.
 * After registration, a background thread waits for Resource.bLoginFinsh, then calls
 * gcm_regid_regist and saves the token to preferences.
 */
package com.lantevik.LogiQ.Util;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gcm.GCMBaseIntentService;
import com.lantevik.LogiQ.DBRecord;
import com.lantevik.LogiQ.R;
import com.lantevik.LogiQ.Resource;

import java.util.Date;

import org.json.JSONObject;

public class GCMIntentService extends GCMBaseIntentService  {
    
    private static final String tag = "GCMIntentService";
    
    public static final String PROJECT_ID = "YOUR_GCM_SENDER_ID";
    
    /**
     * Static and shared with the worker thread that handleRegistration starts.
     */
    static String registration_id;    
    
    /**
     * Fetched again for each message in CheckC2dm and then used by sendNotification.
     */
    android.app.NotificationManager mManager;
    
    public GCMIntentService() {
        this(PROJECT_ID);
    }

    public GCMIntentService(String project_id) {
        super(project_id);
    }

    // GCM 결과를 받음 
    @Override
    protected void onMessage(Context context, Intent intent) {        
        Bundle extras = intent.getExtras();
        // sMsg is passed on unchecked, so a missing "msg" extra raises NullPointerException in
        // CheckC2dm.
        String sMsg = extras.getString("msg");
        CheckC2dm(context, sMsg);
    }    
    
    private void CheckC2dm(Context context, String sGCMMessage) {
    	// 마지막 "/>" 뒤가 JSON 본문
    	String substring2 = sGCMMessage.substring(sGCMMessage.lastIndexOf("/>") + 2);
    	
    	String type = Resource.GetValueByArg(sGCMMessage, "TYPE");
    	String c2dmid = Resource.GetValueByArg(sGCMMessage, "GCMID");
         
        mManager = (android.app.NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        
        String s = sGCMMessage;
        Resource.DebugLog(tag, s);

        // CPU 유지 Lock
		PushWakeLock.releaseCpuLock();
		PushWakeLock.acquireCpuWakeLock(context);
        
        sendNotification(context, substring2, type, c2dmid);
    }

    private void sendNotification(Context context, String sMsg, String sType, String sC2dmid) {
    	String sTitle = "";
    	String msg = "";
    	
    	// Fields are read in the order msg, title, show_sec. An exception at any step keeps what
    	// was already read and leaves the rest empty.
    	try {
    		JSONObject json = new JSONObject(sMsg);
    		msg = json.getString("msg");
    		sTitle = json.getString("title");
    		
    		json.getInt("show_sec");
    	} catch (Exception e) {
    	}
    	
		int notifyId = 0;
		
		// A GCMID that is not an integer drops the message without any notification.
		try {
			notifyId = Integer.parseInt(sC2dmid);
		} catch(Exception e) {
			return;
		}
		
		// This object only carries values into the builder below and is never posted. number and
		// defaults start at 0, so both become 1, and a defaults value of 1 is DEFAULT_SOUND.
		Notification notification = new Notification();
		notification.icon = R.drawable.icon;		// 상태바에 보여질 아이콘
		notification.flags = Notification.FLAG_NO_CLEAR;
		notification.tickerText = sTitle;				// 상태바에 보여질 텍스트
		notification.when = new Date().getTime();
		notification.number ++;
		notification.defaults ++;
		// Waits 200 ms, then vibrates for 250 ms.
		notification.vibrate = new long[]{200,250};

    	Notification notioff = new Notification.Builder(context)
    		.setSmallIcon(R.drawable.icon)		//알림창 아이콘
    		.setDefaults(notification.defaults) 
    		.setNumber(notification.number)  
    		.setVibrate(notification.vibrate) 
    		.setTicker(notification.tickerText)  
    		.setWhen(notification.when)
            .setContentTitle(sTitle)
            .setContentText(msg)
            .setContentIntent(AllocpendingIntent(context, sMsg, sType, notifyId, sC2dmid) )
            .build();
            
		// Posting under the same notifyId replaces any earlier notification for that GCMID.
		mManager.notify(notifyId, notioff);
		
		try {
			// A second PendingIntent with the same request code and extras is sent right away, so
			// the dialog opens without a tap.
			AllocpendingIntent(context, sMsg, sType, notifyId, sC2dmid).send();
		} catch (PendingIntent.CanceledException e) {
			e.printStackTrace();
		}
    }
    
    /**
     * The request code notifyId keeps intents for different GCMIDs apart. FLAG_UPDATE_CURRENT
     * refreshes the extras on reuse, and FLAG_IMMUTABLE declares mutability, which API 31
     * requires.
     */
    private PendingIntent AllocpendingIntent (Context context, String sMsg, String sType, int notifyId, String sC2dmid)
    {
    	Intent i = new Intent(context, GcmDialog.class);
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Carries the JSON body rather than the raw message, and GcmDialog parses it again.
        i.putExtra("msg", sMsg);
        i.putExtra("TYPE", sType);
        i.putExtra("COUNT", notifyId);
        i.putExtra("C2DMID", sC2dmid);
    	
    	return PendingIntent.getActivity(context, notifyId, i, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
    
    // GCM 서버에 신규등록을 한 이후에 단말은 Token정보를 GCM Server로부터 전달 받게 되며, 이 정보를 어플리케이션 서버로 다시 전달한다.
    @Override
    protected void onRegistered(Context context, String regId) {
    	registration_id = regId;
		
        handleRegistration(context);
    }

    @Override
    protected void onUnregistered(Context context, String arg1) {
    }

    @Override
    protected void onError(Context context, String errorId) {
    }

    /**
     * Does nothing without a token. The thread polls Resource.bLoginFinsh every 2 seconds with no
     * limit. The token is saved to preferences only when GidRegist returns true.
     */
    private void handleRegistration(final Context context) {
    	// 로그인 쓰레드 후에 Reg보내기 위해...
    	if (registration_id != null) {
			Thread thread = new Thread(new Runnable() {
	            public void run() {
	            	while (Resource.bLoginFinsh == false)
	            	{
	            		try {
	            			Thread.sleep(2000);
	            		} catch (InterruptedException e) {
	            			e.printStackTrace();
	            		}
	            	}

	            	if (GidRegist(registration_id) == true)
	            	{
			    		Resource.DebugLog("C2DM_REGISTRATION", "registration_id complete!!" + registration_id);
	            		Resource.writePrefValue(context, "registration_id", registration_id);
	            	}
	            }
			});
			
			thread.start();
		}
    }
    
    // RegID 를 서버로 전송합니다.
    private boolean GidRegist(String sRegist_id)
	{
		// Calls gcm_regid_regist with two literal names, the token and a fourth parameter of type
		// 3, whose value is logged after MoveNext.
		DBRecord rs = new DBRecord();

		rs.Create("{ CALL gcm_regid_regist(?, ?, ?, ? )}");

		rs.SetParam(1, "@nCompany",		1);
		rs.SetParam(2, "@nRNo",			1);
		rs.SetParam(3, sRegist_id, 		1);
		rs.SetParam(4, "",				3);

		if( rs.Open() == false )
		{
			Resource.DebugLog(tag, "GidRegist rs.Open -> " + rs.m_sRecv );
			return false;
		}
		// Return code 104 counts as failure even after Open succeeded.
		if (rs.m_nRetCode ==  104) {
			return false;
		}
		
		rs.MoveNext();
		
		Resource.DebugLog("C2DM_REGISTRATION", "registration_id GidRegist complete!!" + rs.GetParam(4) );
		
		return true;
	}
}
