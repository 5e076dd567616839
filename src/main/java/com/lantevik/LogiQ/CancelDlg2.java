/*
 * Collects a cancel reason, under a custom title, for the item in the nTNo extra and hands it to
 * Resource.CancelProcess. Its eight radio buttons store codes 0 to 7, one lower than the matching
 * buttons in CancelDlg. There is no countdown here: reason 8 is hidden only when WHITCHPROG is 1.
 * The process button sets RESULT_OK when CancelProcess succeeds and finishes either way, while
 * close only finishes.
 */
package com.lantevik.LogiQ;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.Toast;

public class CancelDlg2 extends Activity 
{
	private int m_nTNo = -1;
	/**
	 * Default 1 is also the code rdo02 sets, so pressing process with no choice sends that code.
	 */
	private int m_nCancelType = 1;
	private boolean m_bCallPhone = false;
	private long m_lAllocated = 0;
	private final long m_lLimitTime = 30000;	
	
	public CancelDlg2() 
	{
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// No setContentView call follows; the layout id goes to Resource.makeCustomTitle along
		// with the title text.
		Resource.makeCustomTitle(this, R.layout.cancel_dlg2, "취소");
		Intent intent = getIntent();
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
		
		// For WHITCHPROG 2, all eight labels are replaced with shorter reason texts.
		if(Resource.WHITCHPROG == 2)
		{
			m_rdo01.setText("1.전화불통");
			m_rdo02.setText("2.시간지연");
			m_rdo03.setText("3.배달지이상");
			m_rdo04.setText("4.물건크기불량");
			m_rdo05.setText("5.취급불가물건");
			m_rdo06.setText("6.고객없음");
			m_rdo07.setText("7.고객본인취소");
			m_rdo08.setText("8.배차실수");
		}
				
		if(Resource.WHITCHPROG == 1)
			m_rdo08.setVisibility(View.INVISIBLE);

		// rdo01 maps to 0 here but to 1 in CancelDlg, so the codes of the two dialogs differ by
		// one for the same button.
		m_rdo01.setOnClickListener(
			new RadioButton.OnClickListener() { public void onClick(View view) { m_nCancelType = 0; } }
		);
		
		m_rdo02.setOnClickListener(
				new RadioButton.OnClickListener() { public void onClick(View view) { m_nCancelType = 1; } }
			);
		
		m_rdo03.setOnClickListener(
			new RadioButton.OnClickListener() { public void onClick(View view) {  m_nCancelType = 2; } }
		);
		
		m_rdo04.setOnClickListener(
			new RadioButton.OnClickListener() { public void onClick(View view) { m_nCancelType = 3; } }
		);
		
		m_rdo05.setOnClickListener(
			new RadioButton.OnClickListener() { public void onClick(View view) { m_nCancelType = 4; } }
		);
		
		m_rdo06.setOnClickListener(
			new RadioButton.OnClickListener() { public void onClick(View view) { m_nCancelType = 5; } }
		);
		
		m_rdo07.setOnClickListener(
				new RadioButton.OnClickListener() { public void onClick(View view) { m_nCancelType = 6; } }
			);
		
		m_rdo08.setOnClickListener(
				new RadioButton.OnClickListener() { public void onClick(View view) { m_nCancelType = 7; } }
			);
				
		m_btnCancelProcess.setOnClickListener
		(
			new Button.OnClickListener()
			{
				public void onClick(View v) 
				{
					try
					{
							Log.d("*****", String.valueOf(m_nTNo));
					}
					catch(Exception ex)						{}
					
					// The threshold is 0 here because 0 is a valid code in this dialog, while
					// CancelDlg tests against 1.
					if(m_nCancelType < 0)
					{
						Toast.makeText(CancelDlg2.this, "취소사유를 선택하십시오",  Toast.LENGTH_SHORT).show();
						return ; 
					}
					
					// The result carries the intent that started this activity, so the caller gets
					// its own extras back on success.
					if(Resource.CancelProcess(m_nTNo, m_nCancelType, CancelDlg2.this) )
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
}
