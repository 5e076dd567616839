/*
 * Shows one notice whose date, title and body arrive as intent extras, and lets the user delete it
 * through delete_rider_notice or close it. The screen title comes from the "strActivityTitle"
 * extra, with a fixed default when that extra is absent. After a successful delete it returns
 * RESULT_OK with the launching intent plus "bDelete" set to true, then finishes.
 */
package com.lantevik.LogiQ;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

public class MenuNotifyDetailView2 extends Activity {

	private TextView		m_txtDate			= null;
	private TextView		m_txtNotifyTitle	= null;
	private TextView		m_txtNotify			= null;
	private Button 			m_btnDelete 		= null;
	private Button 			m_btnClose			= null;
    private HeaderAdapter 	m_LAdapter			= null;
    private ArrayList<HeaderListRow5> m_RowAA    	= new ArrayList<HeaderListRow5>();  //list data
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both layout setup and the extras read below call getIntent().getExtras() without a null
		// check, so this screen requires extras.
		if(!this.inflateMyLayout()) {
			Toast.makeText(this, "수입보기 페이지 로드 실패", Toast.LENGTH_SHORT).show();
			this.finish();
			return;
		}
		
		Intent intent = getIntent();
		m_txtDate.setText(intent.getExtras().getString("strDate"));
		m_txtNotifyTitle.setText(intent.getExtras().getString("strTitle"));
		String strNotify = intent.getExtras().getString("strNotify");
		m_txtNotify.setText(strNotify);
	}
	
	private boolean inflateMyLayout() {
		Intent intent = getIntent();
		String strActivityTitle = intent.getExtras().getString("strActivityTitle");
		if(strActivityTitle == null)
			strActivityTitle = "공지사항";
		// The views are looked up right after this call, so it must be the step that sets the
		// content layout.
		Resource.makeCustomTitle(this, R.layout.menu_notify_detail_view2, strActivityTitle);
		
		m_txtDate  = (TextView)findViewById(R.id.txtDate);
		m_txtNotifyTitle  = (TextView)findViewById(R.id.txtNotifyTitle);
		m_txtNotify 			= (TextView)findViewById(R.id.txtNotify);
		m_btnDelete  = (Button)findViewById(R.id.btnDelete);
		m_btnClose    = (Button)findViewById(R.id.btnClose);

		if(m_txtDate == null || m_txtNotifyTitle == null || m_txtNotify == null ||
				m_btnDelete == null || m_btnClose == null) 
			return false;

		this.setListener();
		return true;
	}
	void setListener() {
		m_btnDelete.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reuses the launching intent as the result, so its extras, including nID, travel
				// back with bDelete.
				Intent ret = getIntent();
				int nNoticeId = ret.getExtras().getInt("nID");
				 // If the delete fails, the screen stays open and shows no message.
				 if(deleteNotice(nNoticeId)) {
					 ret.putExtra("bDelete", true);
					 setResult(Activity.RESULT_OK, ret); 
					 finish();
				 }
			}
		});
		
		m_btnClose.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		Resource.currentContext = this; 
		
	}

	private boolean deleteNotice(int nNid) {
		DBRecord info = new DBRecord();
		info.Create(
				"{ CALL delete_rider_notice( ?, ?, ? )}");
		info.SetParam(1, "@nCompany", 1);
		info.SetParam(2, "@nRNo", 1);
		info.SetParam(3, nNid, 1);
		if(!info.Open()) {
			System.out.println("rs.Open error !!!");
			return false;
		}  
		if(info.m_nRetCode == 104) {
			System.out.println("rs.Open error !!!" + info.m_sRecv);
			return false;
		}
		return true;
	}
}
