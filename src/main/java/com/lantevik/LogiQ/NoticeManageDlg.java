/*
 * Shows one notice's text so it can be deleted. onCreate fills the text from the strNotify extra,
 * close finishes, and delete runs a stored procedure with the nID extra. Only when the deletion
 * succeeds does it set bDelete true on the launching intent, return RESULT_OK and finish. On
 * failure the dialog stays open.
 */
package com.lantevik.LogiQ;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

public class NoticeManageDlg extends Activity {
	private Button	m_btnClose=null;
	private Button	m_btnDelete=null;
	private EditText 	m_edtNotify=null;
	
	/**
	 * Fails only on an open error or on return code 104. Any other outcome counts as success, and
	 * no rows are read.
	 */
	private boolean deleteNotice(int nNoticeID){

		DBRecord rsField=new DBRecord();
		rsField.Create("{ CALL delete_rider_notice( ?, ?, ? )}");		
		rsField.SetParam(1, "@nCompany", 1);
		rsField.SetParam(2, "@nRNo", 1);
		rsField.SetParam(3, nNoticeID, 1);
		if (!rsField.Open())
		{
			System.out.println("rs.Open error !!!");
			return false;
		}
		
		if(rsField.m_nRetCode == 104)
		{
			System.out.println("rs.Open error !!!"+rsField.m_sRecv);
			return false;
		}
		
		return true;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Resource.makeCustomTitle(NoticeManageDlg.this,R.layout.notice_manage_dlg,"공지 삭제");
		
		m_btnClose = (Button)findViewById(R.id.btnClose);
		m_btnDelete = (Button)findViewById(R.id.btnDelete);
		m_edtNotify = (EditText) findViewById(R.id.edtNotify);
		Bundle bundle = getIntent().getExtras();
		// The extras bundle and its strNotify value must be present. Carriage returns and U+0018
		// control characters are stripped before display.
		String strNotify = bundle.getString("strNotify").replace("\r", "").replace("\u0018", "");
		m_edtNotify.setText(strNotify);
		
		m_btnClose.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		
		m_btnDelete.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = getIntent();
    			Bundle bundle = intent.getExtras();
    			int nNoticeID = bundle.getInt("nID");
				if(deleteNotice(nNoticeID)) {
					intent.putExtra("bDelete", true);
		            setResult(RESULT_OK, intent);
		            finish();
	            }
			}
		});
	}
}
