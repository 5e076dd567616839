/*
 * Allocation prompt for one order that counts down and cancels the order if no choice is made.
 * onCreate builds the layout, fills it from the "strDataSet" extra and posts the first tick; the
 * inner Handler then decrements m_nTimeLeft once per second. Reaching zero or pressing cancel goes
 * through the handler's cancelOrder, while the OK button opens the order detail screen through
 * showDetailOrder. On success both paths clear Resource.m_bAllocProcess and
 * Resource.bExistNotCompleteDlg, and both read the "nTNo" extra to identify the order.
 */
package com.lantevik.LogiQ;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AllocateDlg extends Activity {
	private TextView m_txtSecond = null;
	private TextView m_txtStart = null;
	private TextView m_txtDest = null;
	private TextView m_txtCharge = null;
	private TextView m_txtDetail = null;
	private Button m_btnOk = null;
	private Button m_btnCancel = null;
	private LinearLayout m_llFooter = null;
	/**
	 * Seconds remaining; set from Resource.m_si.nInstantLimitTime in setData and decremented only
	 * by the handler.
	 */
	int m_nTimeLeft = 0;
	
	/**
	 * Message code for a countdown tick; handleMessage acts only on this code.
	 */
	final int COUNT_DOWN_TIMER = 0; 
	final int CANCEL_TIMER = 1;
    /**
     * Created in a field initializer with the no-argument Handler constructor, so it binds to the
     * looper of the thread that builds the activity, and its callbacks run there, where touching
     * the views is allowed.
     */
    class AllocateDlgHandler extends Handler {
    	/**
    	 * Removes any pending tick first so the countdown cannot trigger a second cancel while
    	 * this one runs.
    	 */
    	public void cancelOrder() {
    		removeMessages(COUNT_DOWN_TIMER);

    		Bundle extras = getIntent().getExtras();
    		int nTNo = extras.getInt("nTNo");

    		// Cancellation with code 7 is tried twice; the alert appears only when both attempts
    		// return false.
    		if( !Resource.CancelProcess(nTNo, 7, AllocateDlg.this) ) {
    			if( !Resource.CancelProcess(nTNo, 7, AllocateDlg.this) ) {
    				
    				new AlertDialog.Builder(AllocateDlg.this)
    		        .setTitle("\ufffd\ufffd\u04ba\u04b0\ufffd")
    		        .setMessage("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd \u00f3\ufffd\ufffd \ufffd\ufffd\ufffd\u0437\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd \u00f3\ufffd\ufffd\ufffd\u02f4\u03f4\ufffd.")
    		        .setPositiveButton("\u022e\ufffd\ufffd", new DialogInterface.OnClickListener() {
    		            public void onClick(DialogInterface dialog, int which) { 
    		            	// The activity finishes only if the detail screen could be opened;
    		            	// otherwise the alert closes and the prompt stays open with its timer
    		            	// already stopped.
    		            	boolean bOk = showDetailOrder();
    						if(true == bOk) {
    							Resource.m_bAllocProcess = false;
    							Resource.bExistNotCompleteDlg = false;
    							AllocateDlg.this.finish();
    						}
    		            }
    		        })
    		        .create()
    		        .show();
    				
    				// Returns without clearing the flags or finishing, leaving that to the alert's
    				// button.
    				return;
    			}
    		}

			Resource.m_bAllocProcess = false;
			Resource.bExistNotCompleteDlg = false;
			AllocateDlg.this.finish();
    	}
    	
    	public void stop() {
    		
    		// Called from onDestroy and showDetailOrder so that no tick arrives after the views
    		// are gone or after navigation has started.
    		removeMessages(COUNT_DOWN_TIMER);
    	}
    	
        @Override 
        public void handleMessage(Message msg) 
        { 
		        Resource.DebugLog("timer", Integer.toString(msg.what) + " " + Integer.toString(m_nTimeLeft));
        	    switch (msg.what) 
        	    { 
		            case COUNT_DOWN_TIMER:  // 카운트다운타이머
		
						m_nTimeLeft--;
						m_txtSecond.setText(Integer.toString(m_nTimeLeft));
		                							
						// m_nTimeLeft is an int, so this holds once it reaches zero or below. For
						// example, starting at 3 the ticks show 2, 1 and 0, and the third tick
						// cancels; a starting value of 0 or less cancels on the first tick.
						if(m_nTimeLeft <= 0.3)
						{
							cancelOrder();
						}
						else
						{
							// What code 0 is COUNT_DOWN_TIMER, so each tick schedules the next one
							// a second later.
							sendEmptyMessageDelayed(0, 1000);
						}
		                
		            break;
            }
        };
        
    };
    AllocateDlgHandler m_handler = new AllocateDlgHandler();
 
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		// If a required view is missing, the activity stays up with no data and no timer running.
		if(!inflateMyLayout())
			return;
		setData();
		
    	// The first tick arrives one second after creation; later ticks are chained from
    	// handleMessage.
    	m_handler.sendEmptyMessageDelayed(COUNT_DOWN_TIMER, 1000);
    }

    @Override
    protected void onDestroy() {
    	// Stops the chained ticks; without this, a pending message would run cancelOrder against a
    	// destroyed activity.
    	m_handler.stop();
    	super.onDestroy();
    }

    @SuppressLint("NewApi")	
    private boolean inflateMyLayout()
    {
    	int nMainVersion = 0;
    	try{
		PackageManager pm = getPackageManager();
		PackageInfo packageInfo;
			packageInfo = pm.getPackageInfo(getPackageName(), 0);
			
			String strVersion = packageInfo.versionName;
			nMainVersion = Integer.parseInt(strVersion);
    	}
    	catch(Exception e)
    	{
    		
    	}
    	
        // Must come before setContentView, because Android rejects window features requested after
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.allocate_dlg2);

        m_txtCharge = (TextView)findViewById(R.id.txtCharge);
        m_txtSecond = (TextView)findViewById(R.id.txtSecond) ;
        m_txtStart = (TextView)findViewById(R.id.txtStart) ;
        m_txtDest = (TextView)findViewById(R.id.txtDest) ;
        m_txtDetail = (TextView)findViewById(R.id.txtDetail) ;
        m_btnOk = (Button)findViewById(R.id.btnOk) ;
        m_btnCancel = (Button)findViewById(R.id.btnCancel) ;
        m_llFooter = (LinearLayout)findViewById(R.id.llFooter);
        
        
        // Returning false here makes onCreate skip setData and the timer.
        if( m_txtSecond == null ||
        	m_txtStart == null ||
        	m_txtDest == null ||
        	m_txtDetail == null ||
        	m_btnOk == null ||
        	m_btnCancel == null)
        	return false;

        // The footer background depends on Resource.PROG_LOGI_id; for other values the layout's
        // own background stays.
        if(Resource.PROG_LOGI_id == 2) {
        	m_llFooter.setBackgroundResource(R.drawable.footer_alloc_bar_02);
        }
        
        if(Resource.PROG_LOGI_id == 3) {
        	m_llFooter.setBackgroundResource(R.drawable.footer_alloc_bar_03);
        }
        
        if(Resource.WHITCHPROG == 3)
        {
        	m_btnOk.setText("확");
        	m_btnCancel.setText("\ufffd\u01b4\u03ff\ufffd");
        }
        
        
        
        m_btnOk.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
	            // The label changes before navigation, and the activity finishes right after
	            // whether or not showDetailOrder succeeded.
	            m_btnOk.setText("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
	            showDetailOrder();
				AllocateDlg.this.finish();
			}
		});

        m_btnCancel.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				cancelOrder();
			}
		});        	

		return true;
    }
    
    private void cancelOrder() {
		
      m_handler.cancelOrder();
	}
    
    private boolean showDetailOrder() {
		
		// Stops the countdown first so a tick cannot cancel the order while the detail screen
		// opens.
		m_handler.stop();
		
		int nMainVersion = 0;
		try{
			PackageManager pm = getPackageManager();
			PackageInfo packageInfo;
			packageInfo = pm.getPackageInfo(getPackageName(), 0);
				
				String strVersion = packageInfo.versionName;
				nMainVersion = Integer.parseInt(strVersion);
			}
			catch(Exception e)
			{
				
			}
        
    	Class dlgDailyQuick = Resource.getDaeriOrQuickClassType2();
    	// With no detail class, returns false without clearing the Resource flags.
    	if( dlgDailyQuick == null )
    		return false;
    	
    	Bundle extras = getIntent().getExtras();
		int nTNo = extras.getInt("nTNo");
		
		Resource.DebugLog("test", "normalallocate : "+ String.valueOf(nTNo));
    	
    	// Order numbers 99999990 to 99999999, and those below 10000, open nothing but still clear
    	// the flags and return true. For example, 12345 opens the detail screen, while 99999995
    	// and 500 do not.
    	if(nTNo >= 99999990 && nTNo <= 99999999) {
    	
    	} else if( nTNo >= 10000 ) {
			
			Intent i = new  Intent(this, dlgDailyQuick);
			// SINGLE_TOP reuses the detail activity if it is already on top, delivering these
			// extras to it instead of stacking a new one.
			i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			i.putExtra("bAllocatePage", true);
			i.putExtra("bJustAllocated", true);
			i.putExtra("nTNo", nTNo);			
			startActivity(i);
	    }
    	
		Resource.m_bAllocProcess = false;
		Resource.bExistNotCompleteDlg = false;

		return true;
    }
    
    private boolean setData() {
		Bundle extras = getIntent().getExtras();
		String strDataSet = extras.getString("strDataSet");
		
		// The time limit comes from the shared settings in Resource.m_si, not from the Intent.
		m_nTimeLeft = Resource.m_si.nInstantLimitTime;
		
		String strAddtionalInfo = Resource.GetValueByArg(strDataSet, "CHECK_INFO_ETC");
		// Falls back to showing the whole data set when no additional-info value is present.
		if( strAddtionalInfo.length() == 0 ) strAddtionalInfo = strDataSet;
		
		String strStart = Resource.GetValueByArg(strDataSet, "START_BEFORE_ALLOC");
		
		// Without an explicit start value, the text after the start marker up to the next newline
		// is used. The marker has no space before its colon when WHITCHPROG is 1 and one space
		// otherwise. For example, with WHITCHPROG 1 and data "출발:A St\n...", the marker is at 0
		// and the newline at 7, giving "A St".
		if( strStart.length() == 0 ) {
			
			String replaceStr;
			int sIdx = 0;
			int eIdx = 0;
			if ( Resource.WHITCHPROG == 1 ) {						
				replaceStr = new String("출발:");
				sIdx = strDataSet.indexOf(replaceStr);
				eIdx = strDataSet.indexOf("\n", sIdx);
					
			}
			else {
				sIdx = strDataSet.indexOf("출발 :");
				eIdx = strDataSet.indexOf("\n", sIdx);
				replaceStr = new String("출발 :");					
			}
				
			// A missing marker gives sIdx -1, and a marker with no following newline gives eIdx
			// -1; in either case the whole data set is shown.
			if(sIdx >= 0 && sIdx < strDataSet.length() && eIdx >=0 && eIdx < strDataSet.length())
				strStart = strDataSet.substring(sIdx, eIdx).replace(replaceStr, "");
				else strStart = strDataSet;
		}
		
		String strDest = Resource.GetValueByArg(strDataSet, "DEST_BEFORE_ALLOC");
		// Same extraction as the start value, using the destination marker.
		if( strDest.length() == 0 ) {
			String replaceStr;
			int sIdx = 0;
			int eIdx = 0;
			if ( Resource.WHITCHPROG == 1 ) {						
				replaceStr = new String("도착:");
				sIdx = strDataSet.indexOf(replaceStr);
				eIdx = strDataSet.indexOf("\n", sIdx);
					
			}
			else {
				sIdx = strDataSet.indexOf("도착 :");
				eIdx = strDataSet.indexOf("\n", sIdx);
				replaceStr = new String("도착 :");					
			}
				
			if(sIdx >= 0 && sIdx < strDataSet.length() && eIdx >=0 && eIdx < strDataSet.length())
				strDest = strDataSet.substring(sIdx, eIdx).replace(replaceStr, "");
				else strDest = strDataSet;
		}
		
		
        m_txtDetail.setText(strAddtionalInfo);
        m_txtDetail.setVerticalScrollBarEnabled(true);
        // ScrollingMovementMethod lets a long detail text scroll inside the fixed-size view.
        m_txtDetail.setMovementMethod(new ScrollingMovementMethod());
        m_txtSecond.setText(Integer.toString(m_nTimeLeft));
        m_txtStart.setText(strStart);
        m_txtDest.setText(strDest);
        
        try {
        	
        	// Comma grouping is done by Resource.getCommaInsertedString. Any exception from it or
        	// the lookup is only printed, leaving the charge view as the layout set it.
        	String strCharge = Resource.GetValueByArg(strDataSet, "CHARGE");
        	strCharge = Resource.getCommaInsertedString(strCharge);
            m_txtCharge.setText(strCharge + "\ufffd\ufffd");
        	
        }
        catch(Exception e)
        {
        	e.printStackTrace();
        }
        
        
        return true;
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When nVolKeyFunc is 0, every key gets false. Otherwise only the volume keys are consumed
        // by returning true, so they do not change the volume while the prompt is shown.
        if(Resource.m_si.nVolKeyFunc == 0) return false;

        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN ) {
            return true;
        }

        return false;
    }
  
}
