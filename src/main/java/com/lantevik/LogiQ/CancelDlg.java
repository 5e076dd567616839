/*
 * Lets the user pick a cancel reason for the item numbered by the nTNo extra and passes it to
 * Resource.CancelProcess. Each radio button stores its reason code, 1 to 8, in m_nCancelType. The
 * process button returns RESULT_OK only when CancelProcess reports success, and it finishes in
 * every case. A Handler countdown started in onCreate relabels reason 8 each second and withdraws
 * it once 30 seconds have passed since opening.
 */
package com.lantevik.LogiQ;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.Toast;

public class CancelDlg extends Activity 
{
	private int m_nTNo = -1;
	/**
	 * Defaults to 1, the code rdo01 sets, so pressing process without a choice cancels with reason
	 * 1.
	 */
	private int m_nCancelType = 1;
	private boolean m_bCallPhone = false;
	/**
	 * Opening time in milliseconds; the countdown measures the 30000 ms limit from here.
	 */
	private long m_lAllocated = 0;
	private final long m_lLimitTime = 30000;	
	
	public CancelDlg() 
	{
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
	    super.onCreate(savedInstanceState);
                
	    setContentView(R.layout.cancel_dlg);
	    
	    Intent intent = getIntent();
		// Both extras are read without checks, so the starting intent must carry extras.
		m_nTNo = intent.getExtras().getInt("nTNo");
		m_bCallPhone = intent.getExtras().getBoolean("m_bCallPhone");

		m_lAllocated = System.currentTimeMillis();
		
		m_rdo01 = (RadioButton)findViewById(R.id.rdo01);
		m_rdo02 = (RadioButton)findViewById(R.id.rdo02);
		m_rdo03 = (RadioButton)findViewById(R.id.rdo03);
		m_rdo04 = (RadioButton)findViewById(R.id.rdo04);
		m_rdo05 = (RadioButton)findViewById(R.id.rdo05);
		m_rdo06 = (RadioButton)findViewById(R.id.rdo06);
		m_rdo07 = (RadioButton)findViewById(R.id.rdo07);
		m_rdo08 = (RadioButton)findViewById(R.id.rdo08);
		m_btnCancelProcess = (Button)findViewById(R.id.btnCancelProcess);
		m_btnClose = (Button)findViewById(R.id.btnClose);
		
		if(Resource.WHITCHPROG == 2)
		{
			m_rdo02.setText("2.픽업시간 지연으로 취소");
			m_rdo03.setText("3.배달지   이상으로 취소");
			m_rdo04.setText("4.물건크기 이상으로 취소");
			m_rdo05.setText("5.취급곤란물건으로  취소");
			m_rdo06.setText("6.고객없음");
		}
				
		// Reason 8 is hidden under two-state or instant allocation, for phone-call cancels, and
		// when WHITCHPROG is 1. The countdown still runs on it.
		if( Resource.m_si.bTwoStateAlloc || Resource.m_si.bInstantAllocate || m_bCallPhone)
			m_rdo08.setVisibility(View.INVISIBLE);
		
		if(Resource.WHITCHPROG == 1)
			m_rdo08.setVisibility(View.INVISIBLE);

		m_rdo02.setOnClickListener(
			new RadioButton.OnClickListener() { public void onClick(View view) { m_nCancelType = 2; } }
		);
		
		m_rdo03.setOnClickListener(
			new RadioButton.OnClickListener() { public void onClick(View view) {  m_nCancelType = 3; } }
		);
		
		m_rdo04.setOnClickListener(
			new RadioButton.OnClickListener() { public void onClick(View view) { m_nCancelType = 4; } }
		);
		
		m_rdo05.setOnClickListener(
			new RadioButton.OnClickListener() { public void onClick(View view) { m_nCancelType = 5; } }
		);
		
		m_rdo01.setOnClickListener(
			new RadioButton.OnClickListener() { public void onClick(View view) { m_nCancelType = 1; } }
		);
		
		m_rdo06.setOnClickListener(
			new RadioButton.OnClickListener() { public void onClick(View view) { m_nCancelType = 6; } }
		);
		
		m_rdo07.setOnClickListener(
				new RadioButton.OnClickListener() { public void onClick(View view) { m_nCancelType = 7; } }
			);
		
		m_rdo08.setOnClickListener(
				new RadioButton.OnClickListener() { public void onClick(View view) { m_nCancelType = 8; } }
			);
				
		m_btnCancelProcess.setOnClickListener
		(
			new Button.OnClickListener()
			{
				public void onClick(View v) 
				{
					// After the countdown expires, the type is -1 whatever was chosen before, so
					// the user must tap a reason again.
					if(m_nCancelType < 1)
					{
						Toast.makeText(CancelDlg.this, "취소사유를 선택하십시오",  Toast.LENGTH_SHORT).show();
						return ; 
					}
					
					if(Resource.CancelProcess(m_nTNo, m_nCancelType, CancelDlg.this) )
					{
						Intent intent = getIntent();
						setResult(RESULT_OK, intent);
					}
					
					finish();
				}
			}
		);

		m_btnClose.setOnClickListener
		(
			new Button.OnClickListener()
			{
				public void onClick(View v) 
				{
					finish();
				}
			}
		);
		
		// The first tick runs after 100 ms. m_handler and the task are field initializers, so they
		// exist before onCreate runs.
		m_handler.postDelayed(m_UpdateTimeTask, 100);
	}
	
	
	private Handler m_handler = new Handler();
	private RadioButton m_rdo01 = null;
	private RadioButton m_rdo02 = null;
	private RadioButton m_rdo03 = null;
	private RadioButton m_rdo04 = null;
	private RadioButton m_rdo05 = null;
	private RadioButton m_rdo06 = null;
	private RadioButton m_rdo07 = null;
	private RadioButton m_rdo08 = null;
	private Button m_btnCancelProcess = null;
	private Button m_btnClose = null;
	
    private Runnable m_UpdateTimeTask = new Runnable() 
    {
       public void run() 
       {
    	  // Removing pending posts first keeps only one tick queued.
    	  m_handler.removeCallbacks(m_UpdateTimeTask);
    	  long lDiff = System.currentTimeMillis() - m_lAllocated;
    	  
    	  // Remaining time is rounded to seconds: 12400 ms elapsed gives 17600 / 1000 = 17.6,
    	  // shown as 18. Math.round turns anything down to -0.5 into 0, so the option is withdrawn
    	  // only after about 30.5 s.
    	  double nDiv = (float)(m_lLimitTime - lDiff);
    	  int nSec = (int)Math.round(nDiv/1e3);
    	  
    	  if(nSec < 0) 
    	  {
    		  // Withdrawal disables reason 8, clears the choice and stops rescheduling.
    		  m_rdo08.setEnabled(false);
    		  m_nCancelType = -1;
    		  return ;
    	  }

          String name = new String();
          name = "8. 배차실수(" + String.format("%2d", nSec) + "초이내만 가능함)";
    	  m_rdo08.setText(name);
          m_handler.postDelayed(m_UpdateTimeTask, 1000);
        }
     };
}
