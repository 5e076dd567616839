/*
 * Lists notices from the database and opens the full text of one when its title is tapped.
 * getNoticeList runs a stored procedure on the calling thread, rebuilds m_listNoticeItem from its
 * rows and refreshes NoticeAdapter, which holds that same list. A tap on a row calls
 * getNoticeDetail for that position and opens NoticeManageDlg with the text and the notice id.
 * MyHandler and TimeEvent form a delayed one-shot timer that shows a toast and reloads the list
 * when it fires while active.
 */
package com.lantevik.LogiQ;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

public class ShowNoticeDlg extends Activity {
	private ListView m_list = null;
	private Button m_btnClose = null;
	private NoticeAdapter m_listAdapter = null;	
	private ArrayList<NoticeItem> m_listNoticeItem = null;
	
	private final int  DELETE_NOTICE =0 ;
	
	private class NoticeAdapter extends ArrayAdapter<NoticeItem> {
		private ArrayList<NoticeItem> m_list;
		
		public NoticeAdapter(Context context, int textViewResourceId, ArrayList<NoticeItem> aObjects ) {
			super(context, textViewResourceId, aObjects);
			m_list = aObjects;
		}
		
		@Override
		public View getView(final int position, View aConvertView, ViewGroup aParent) {
			// Recycled row views are reused, and the click listener is replaced on each bind so it
			// uses the position of the row now shown.
			if (aConvertView == null) {
				LayoutInflater layoutInflator = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				aConvertView = layoutInflator.inflate(R.layout.show_notice_row, null);		
			}
			
			String strTitle = m_list.get(position).strTitle;
			if (strTitle == null) {
				strTitle = "";
			}
			TextView txtNotice = (TextView)aConvertView.findViewById(R.id.txtNotice);
			txtNotice.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					// getNoticeDetail returns an empty string, not null, when the query fails, so
					// this check stops only on a null result from GetParam.
					String strNotify = getNoticeDetail(position);
					if (strNotify == null) {
						return;
					}
					
					int nID = m_list.get(position).nID;

					Intent newIntent = new Intent(ShowNoticeDlg.this, NoticeManageDlg.class);
					// SINGLE_TOP makes a NoticeManageDlg already on top receive the new intent
					// instead of starting a second copy.
					newIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP); 	
				
					newIntent.putExtra("strTitle", "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");			
					newIntent.putExtra("strNotify", strNotify);
					newIntent.putExtra("nID", nID);	

					startActivity(newIntent);
				}
			});
 			txtNotice.setText(strTitle);			
			
 			return aConvertView;
		}		
	}
	
	/**
	 * Runs synchronously on the calling thread, here the UI thread from onCreate and onResume; a
	 * return code of 104 is treated as a failed query.
	 */
	private void getNoticeList() {
		DBRecord db = new DBRecord(); 
		db.Create("{ CALL select_notice_list_for_client( ?, ?, ? )}");
		db.SetParam(1, "@nCompany", 1); 
		db.SetParam(2, "@nRNo", 1); 
		db.SetParam(3, 0, 1);
		if (false == db.Open()) {
			System.out.println("rs.Open error !!!");
			return ;
		}
		if (db.m_nRetCode == 104) {
			System.out.println("rs.Open error !!!"+db.m_sRecv);
			return ;
		}

		// Cleared only after the query opens, so a failed query keeps the previous rows.
		m_listNoticeItem.clear();
		// The cursor is moved to the first row before GetCols; an empty result skips the loop and
		// leaves the list empty.
		boolean bOK = db.MoveNext();
		db.GetCols();
		while(true == bOK) { 
			NoticeItem noticeInfo = new NoticeItem();
			// Column 1 holds the id and column 3 the title; a non-numeric id makes parseInt throw
			// NumberFormatException out of this method.
			noticeInfo.nID = Integer.parseInt(db.GetValue(1));
			noticeInfo.strTitle  = db.GetValue(3);
			
			m_listNoticeItem.add(noticeInfo);		
			bOK = db.MoveNext();
		}
		
		m_listAdapter.notifyDataSetChanged();
	}
	
	/**
	 * nIndex must be a valid index into m_listNoticeItem; the text comes back through parameter 2,
	 * read after Open succeeds.
	 */
	public String getNoticeDetail(int nIndex) {
		DBRecord db = new DBRecord(); 
		db.Create("{ CALL select_notice_detail( ?, ?)}");
		db.SetParam(1, m_listNoticeItem.get(nIndex).nID, 1); 
		db.SetParam(2, "", 3);
		if (false == db.Open()) {
			System.out.println("rs.Open error !!!");
			return "";
		}
		if (db.m_nRetCode == 104) {
			System.out.println("rs.Open error !!!"+db.m_sRecv);
			return "";
		}

		return db.GetParam(2);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState);
		
		Resource.makeCustomTitle(this, R.layout.show_notice_dlg, "\uacf5\uc9c0\ubcf4\uae30");
		m_btnClose = (Button)findViewById(R.id.btnClose);	
		
		m_list = (ListView)findViewById(R.id.list);
		
		m_btnClose.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				finish();
			}
		});
		
		m_listNoticeItem = new ArrayList<NoticeItem>();
		// The adapter holds this same list object, so changes made by getNoticeList appear after
		// notifyDataSetChanged.
		m_listAdapter = new NoticeAdapter(this, R.layout.notice_row, m_listNoticeItem );
		m_list.setAdapter(m_listAdapter);
		
		// onResume follows onCreate, so on first start the list is loaded twice.
		getNoticeList();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		getNoticeList();	
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode != RESULT_OK) {
			return;
		}
		if(requestCode == DELETE_NOTICE){
			// The bDelete flag is read from this activity's own starting intent, not from data.
			Bundle bundle = getIntent().getExtras();
			if(bundle.getBoolean("bDelete") == true){
				m_listAdapter.notifyDataSetChanged();
			}
		}
	}
	
	public class TimeEvent implements Runnable {
		Handler handler;

		public TimeEvent(Handler handler) {
			this.handler = handler;
		}

		/**
		 * Sends a message carrying the "Timer" key, which handleMessage looks for.
		 */
		public void run() {
			Message m = handler.obtainMessage();
			Bundle bundle = new Bundle();
			bundle.putString("Timer", "timer");
			m.setData(bundle);
			handler.sendMessage(m);
		}
	}

	public class MyHandler extends Handler {
		/**
		 * Delay in milliseconds before each posted TimeEvent runs.
		 */
		private int m_nInterval = 1000;
		private boolean m_bActive = true;

		/**
		 * Turning the handler on schedules one TimeEvent; turning it off makes handleMessage
		 * ignore messages that arrive afterwards.
		 */
		public void setActive(boolean state) {
			m_bActive = state;
			if (m_bActive) {
				postDelayed(new TimeEvent(MyHandler.this), m_nInterval);
			}
		}
		/**
		 * Schedules one TimeEvent regardless of m_bActive; the flag is checked only when the
		 * message arrives.
		 */
		public void fire() {
			postDelayed(new TimeEvent(MyHandler.this), m_nInterval);
		}
		
		@Override
		public void handleMessage(Message msg) {
			if (m_bActive == false) {
				return;
			}

			Bundle bundle = null;
			String time = null;
			bundle = msg.getData();
			time = bundle.getString("Timer");
			// Each message causes one toast and one reload; nothing here posts a new TimeEvent, so
			// the timer fires again only after another setActive(true) or fire().
			if (time != null) {
				Toast toast = Toast.makeText(ShowNoticeDlg.this, "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd \ufffd\u05bd\ufffd\ufffd\u03f4\ufffd.", Toast.LENGTH_SHORT);
				toast.show();
				getNoticeList();
			}
		}
	}
}
