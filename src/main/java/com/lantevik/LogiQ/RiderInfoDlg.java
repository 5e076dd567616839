/*
 * Shows rider information in a WebView, chosen by Resource.WHITCHPROG. A value of 1 calls a stored
 * procedure and loads the HTML read from its third parameter. Any other value reads one row of
 * eight columns and builds simple labelled HTML. An open failure, return code 104 or an exception
 * shows the same fixed failure text. The close button finishes the activity.
 */
package com.lantevik.LogiQ;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

public class RiderInfoDlg extends Activity {

	private Button m_btnCancel = null;
	private WebView m_webView = null;

	@Override
	public void onCreate (Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rider_info_dlg );
		m_btnCancel = (Button)findViewById(R.id.btnClose);
		m_webView  = (WebView) findViewById(R.id.webView);
		m_btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				RiderInfoDlg.this.finish();
				
			}
		});
	
		if( Resource.WHITCHPROG == 1 )
		{
		daeriRiderInfo();
		}else{
		QuickRiderInfo();}
	}
	
	private void daeriRiderInfo(){
		try{			
			DBRecord rec = new DBRecord();
			
			// After Open, GetParam(3) returns the HTML, which Resource.getAdjustHtmlString
			// processes before loading.
			rec.Create( "{CALL select_client_rider_info_Html(?, ?, ?)}" );
			rec.SetParam( 1, "@nCompany", 1 );
			rec.SetParam( 2, "@nRNo", 1 );
			rec.SetParam( 3, "", 3 );

			m_webView.getSettings().setDefaultTextEncodingName("utf-8");
			
			if( !rec.Open())
			{
				m_webView.loadData("기사 보험정보 로드 실패", "text/html", "utf-8");
				return;
			}
			// Return code 104 is handled like a failed open.
			if( rec.m_nRetCode == 104 )
			{
				m_webView.loadData("기사 보험정보 로드 실패", "text/html", "utf-8");
				return;
			}
			String strHtml = rec.GetParam(3);
			strHtml = Resource.getAdjustHtmlString(strHtml);
			m_webView.loadData(strHtml, "text/html", "utf-8");
		}
		catch (Exception ex) {
			m_webView.loadData("기사 보험정보 로드 실패", "text/html", "utf-8");
		}
	}
	
	private void QuickRiderInfo(){
		DBRecord rec = new DBRecord();

		rec.Create( "{CALL select_client_rider_info(?, ? )}" );
		rec.SetParam( 1, "@nCompany", 1 );
		rec.SetParam( 2, "@nRNo", 1 );
		m_webView.getSettings().setDefaultTextEncodingName("utf-8");
		if( !rec.Open())
		{
			m_webView.loadData("기사 보험정보 로드 실패", "text/html", "utf-8");
			return;
		}
		
		if( rec.m_nRetCode == 104 )
		{
			m_webView.loadData("기사 보험정보 로드 실패", "text/html", "utf-8");
			return;
		}
		
		try {			
			String html = "";
			
			// Advances to the first row before reading columns 1 to 8 in label order.
			rec.MoveNext();
			html += "회사명 :" + rec.GetValue(1);
			html += "<p>이름 :" + rec.GetValue(2);
			html += "<p>주민번호 :" + rec.GetValue(3);
			html += "<p>면허:" + rec.GetValue(4);
			html += "<p>보험회사 :" + rec.GetValue(5);
			html += "<p>보험번호:" + rec.GetValue(6);
			html += "<p>보험시작 :" + rec.GetValue(7);
			html += "<p>보험만료 :" + rec.GetValue(8);		
			
			m_webView.loadData(html, "text/html", "utf-8");
		}
		catch (Exception e) {
			m_webView.loadData("기사 보험정보 로드 실패", "text/html", "utf-8");
		}
		
	}
	
}
