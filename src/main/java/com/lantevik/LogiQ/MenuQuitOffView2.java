/*
 * Shows a quit dialog with three buttons. Go-home only shows a not-ready toast. Turn-off finishes
 * this screen and then sends message 99999 to Resource's shared finish handler. Close only
 * finishes the screen. onCreate inflates the layout and wires the listeners, and finishes at once
 * with a toast if any button is missing. onResume records this activity as Resource's current
 * context. refreshList runs an income stored procedure and is not called from this class.
 */
package com.lantevik.LogiQ;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

/**
 * 퇴근/종료 대화상자
 */
public class MenuQuitOffView2 extends Activity {
	private Button	m_btnGotoHome=null;
	private Button	m_btnTurnOff=null;
	private Button	m_btnClose=null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        
        if(!inflateMyLayout()) {
        	Toast.makeText(this, "수입보기 페이지 로드 실패", Toast.LENGTH_SHORT).show();
			finish();
			return;
        }
	}
	
	/**
	 * Returns false when any of the three buttons is absent, so listeners are attached only when
	 * all three exist.
	 */
	private boolean inflateMyLayout() {
		setContentView(R.layout.menu_quit_off_view2);
		
		m_btnGotoHome=(Button)findViewById(R.id.btnGotoHome);
		m_btnTurnOff=(Button)findViewById(R.id.btnTurnOff);
		m_btnClose=(Button)findViewById(R.id.btnClose);
		if(m_btnGotoHome==null||m_btnTurnOff==null||m_btnClose==null)
			return false;
		
		setListener();
		return true;
	}
	
	public void onResume() {
		super.onResume();
		Resource.currentContext=MenuQuitOffView2.this;
	}
	
	void setListener() {
		m_btnGotoHome.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				Toast.makeText(MenuQuitOffView2.this, "기능 준비중입니다.", Toast.LENGTH_SHORT).show();
			}
		});
		
		m_btnTurnOff.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				finish();
				Resource.g_FinishHandler.sendEmptyMessage(99999);
			}
		});
		
		m_btnClose.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	/**
	 * Passes company and rider placeholders, a fixed date range and four zero values of kind 3 to
	 * the procedure. It stops on an open failure or on return code 104, and otherwise moves to the
	 * first row without reading it.
	 */
	void refreshList() {
		DBRecord rsField=new DBRecord();
		rsField.Create("{CALL android_smartq_cal_income(?, ?, ?, ?, ?, ?, ?, ?)}");
		rsField.SetParam(1, "@nCompany", 1);
		rsField.SetParam(2, "@nRNo", 1);
		rsField.SetParam(3, "2011-08-01", 1);
		rsField.SetParam(4, "2011-08-11", 1);
		rsField.SetParam(5, 0, 3);
		rsField.SetParam(6, 0, 3);
		rsField.SetParam(7, 0, 3);
		rsField.SetParam(8, 0, 3);
		if(rsField.Open()==false) {
			Resource.DebugLog("DB Open Error", "CalIncomeView2");
			return;
		}
		
		if(rsField.m_nRetCode==104) {
			Resource.DebugLog("DB Open Error", "CalIncomeView2"+rsField.m_sRecv);
			return;
		}
		rsField.MoveNext();
	}
}
