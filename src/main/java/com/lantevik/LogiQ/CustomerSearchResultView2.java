/*
 * Searches customers by the phone and name taken from the launching intent and lets the user
 * return one match. refreshList runs the stored procedure on a worker thread through DBRecord,
 * builds CUSTOMER_RESULT rows and posts them to m_handler. The handler appends the rows to m_RowAA
 * and refreshes CustomerResultAdapter on the UI thread. A list tap records the row index in
 * m_nCurSel, and Apply puts that row's address and coordinates into the launching intent and
 * returns it with RESULT_OK.
 */
package com.lantevik.LogiQ;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.net.SocketException;
import java.util.ArrayList;

public class CustomerSearchResultView2 extends Activity {

	private ListView m_List = null;
	private Button m_btnApply = null;
	private Button m_btnClose = null;
	
	private CustomerResultAdapter m_LAdapter = null;
	private ArrayList<CUSTOMER_RESULT> m_RowAA = new ArrayList<CUSTOMER_RESULT>();
	
	private static final int DBQUERY_FINISHED = 0;
	
	/**
	 * Bound to the main looper so the worker's rows are added to m_RowAA and the adapter is
	 * notified on the UI thread.
	 */
	private Handler m_handler = new Handler(Looper.getMainLooper())
	{
		public void handleMessage(Message msg)
		{
			if( msg.what == DBQUERY_FINISHED )
			{
				// This runs on the main thread, so m_RowAA, which backs the adapter, is changed
				// only where the ListView reads it.
				m_RowAA.addAll((ArrayList<CUSTOMER_RESULT>)msg.obj);
				m_LAdapter.notifyDataSetChanged();
			}
		}
	};
	
	/**
	 * Index of the tapped row, or -1 before any tap; Apply falls back to row 0 when it is out of
	 * range.
	 */
	private int m_nCurSel = -1;
	
	class CUSTOMER_RESULT
	{
		String strCompany;
		String strTel;
		String strAddress;
		int nPosX;
		int nPosY;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		if(inflateMyLayout() == false)
		{
			Toast.makeText(this, "고객검색 로드 실패", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		
		CUSTOMER_RESULT temp = new CUSTOMER_RESULT();
		
		refreshList();
	}
	
	private boolean inflateMyLayout()
	{
		Resource.makeCustomTitle(this, R.layout.customer_search_result_view2, "고객검색");
		
		m_List = (ListView)findViewById(R.id.list);
		m_btnApply = (Button)findViewById(R.id.btnApply);
		m_btnClose = (Button)findViewById(R.id.btnClose);
		
		if( m_List == null || 
			m_btnApply == null || 
			m_btnClose == null ) return false;
		
		m_LAdapter = new CustomerResultAdapter(this, R.layout.customer_result_row, m_RowAA);
		m_List.setAdapter(m_LAdapter);
		
		setListener();
		
		return true;
	}
	
	void setListener()
	{
		m_List.setOnItemClickListener( new AdapterView.OnItemClickListener() 
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id)
			{
				m_nCurSel = position;
			}
		});
		
		m_btnApply.setOnClickListener( new View.OnClickListener() 
		{	
			@Override
			public void onClick(View v) 
			{
				Toast.makeText( CustomerSearchResultView2.this,  "고객데이터를 적용합니다.", Toast.LENGTH_SHORT).show();		
				
				// With no results there is nothing to return, so the activity stays open and no
				// result is set.
				if( m_RowAA.size() <= 0 ) return;
				
				// For example, with 3 rows and no tap (m_nCurSel is -1), the first row is
				// returned.
				if( m_nCurSel < 0 || m_nCurSel >= m_RowAA.size() ) m_nCurSel = 0;

				CUSTOMER_RESULT sel = m_RowAA.get(m_nCurSel);
				Intent intent = getIntent();
				
				intent.putExtra("strAddress", sel.strAddress );
				intent.putExtra("nPosX", sel.nPosX );
				intent.putExtra("nPosY", sel.nPosY );
				
				// The extras were written onto the object that getIntent returns, so passing
				// getIntent again hands back that same intent with them.
				setResult(RESULT_OK, getIntent());
				
				finish();
				return;
			}
		});
		
		m_btnClose.setOnClickListener( new View.OnClickListener() 
		{	
			@Override
			public void onClick(View v) 
			{
				finish();
				return;
			}
		});
	}
	
	void refreshList()
	{
		Runnable runnable = new Runnable() {
		    public void run() 
		    {
				Intent intent = getIntent();
				
		    	String strPhone1 = intent.getStringExtra("txtPhone1");
		    	String strCompany = intent.getStringExtra("txtCustomer");

	    		try {
					// A 60-second read timeout gives the search query on the shared socket time to
					// run; it drops back to 5 seconds once Open returns true.
					Resource.mqsocket.socket.setSoTimeout(60000);
				} catch (SocketException e) {
					e.printStackTrace();
				}
	                
	                DBRecord dg = new DBRecord();
	                dg.Create("{CALL android_smartq_search_customer(?, ?)}");			
	                // The phone number is parameter 1 and the company name is parameter 2 of the
	                // procedure call.
	                dg.SetParam(1, strPhone1, 1);
	                dg.SetParam(2, strCompany, 1);
	                
	                boolean bEOF = false;
	                bEOF = dg.Open();

	                // If Open returns false, the search ends with a debug log and posts no rows,
	                // so the list stays empty.
	                if( bEOF == false )
	                {
	                	Resource.DebugLog("DB Open Error", "CustomerSearchResultView2");
	                        return;
	                }

                	try {
						Resource.mqsocket.socket.setSoTimeout(5000);
					} catch (SocketException e) {
						e.printStackTrace();
					}
	                
	                // Return code 104 is treated as an error: m_sRecv is logged and no rows are
	                // posted.
	                if( dg.m_nRetCode == 104 )
	                {
	                        Resource.DebugLog("DB Open Error", "CustomerSearchResultView2" + dg.m_sRecv);
	                        return;
	                }
	                
	                bEOF = dg.MoveNext();
	                // Rows are collected into a local list and added to m_RowAA on the UI thread.
	                final ArrayList<CUSTOMER_RESULT> rows = new ArrayList<CUSTOMER_RESULT>();
	                while( bEOF )
	                {
	                	CUSTOMER_RESULT condition = new CUSTOMER_RESULT();
	                	condition.strCompany = dg.GetValue(1);
	                	condition.strTel = dg.GetValue(2);
	                	condition.strAddress = dg.GetValue(3);
	                	// Empty coordinate columns become 0,0; otherwise both must parse as
	                	// integers, so "127" and "37" give nPosX 127 and nPosY 37.
	                	if( dg.GetValue(4).length() == 0 ||
	                		dg.GetValue(5).length() == 0 )
	                	{
	                		condition.nPosX = 0;
	                		condition.nPosY = 0;
	                	}
	                	else
	                	{
	                		condition.nPosX = Integer.parseInt(dg.GetValue(4));
	                		condition.nPosY = Integer.parseInt(dg.GetValue(5));
	                	}
	                	
	                	rows.add(condition);
	                	
	                	bEOF = dg.MoveNext();
	                }
	                // Hands the whole batch to the main thread in one message.
	                m_handler.obtainMessage(DBQUERY_FINISHED, rows).sendToTarget();
		    }
		};
		Thread thread = new Thread(runnable);
		thread.start();
		
		Runnable uiRunnable = new Runnable()
		{

			@Override
			public void run() {
				while ( true ) {
				    try 
				    {
				    	Thread.sleep(10);
				        Thread.sleep(10);
				    } catch (InterruptedException e) {
				        e.printStackTrace();
				    }
				}
			}        	
        };
		
		// created but never started
		Thread threadUI = new Thread(uiRunnable);
	}
	
	/**
	 * Caches a row's views, found once when the row is inflated.
	 */
	class ViewWrapper {
		RelativeLayout rlBase;
		TextView text1;
		TextView text2;
		TextView text3;
	}
	
	/**
	 * Binds each CUSTOMER_RESULT to a three-line row showing company, telephone and address.
	 */
	class CustomerResultAdapter extends ArrayAdapter<CUSTOMER_RESULT>
	{	
		/**
		 * The same list as m_RowAA, which the handler fills.
		 */
		private ArrayList<CUSTOMER_RESULT> items;
		
		public CustomerResultAdapter( Context context, int textViewResourceId, ArrayList<CUSTOMER_RESULT> items )
		{
			super(context, textViewResourceId, items);
			
			this.items = items;
		}
		
		public View getView(final int position, View convertView, ViewGroup parent)
		{
			View v = convertView;
			synchronized(items)
			{
				// Inflates a row only when no recycled view is offered, and stores its text views
				// in a ViewWrapper tag so recycled rows skip findViewById.
				if (v == null)
				{
					LayoutInflater vi = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					v = vi.inflate(R.layout.customer_result_row, null);
					ViewWrapper wrapper = new ViewWrapper();
					wrapper.rlBase		= (RelativeLayout)v;
					wrapper.text1		= (TextView)v.findViewById(R.id.textView1);
					wrapper.text2		= (TextView)v.findViewById(R.id.textView2);
					wrapper.text3		= (TextView)v.findViewById(R.id.textView3);
					v.setTag(wrapper);
				}
			}
			ViewWrapper wrapper = (ViewWrapper)v.getTag();
			if(wrapper != null) 
			{				
				wrapper.text1.setText(items.get(position).strCompany);
				wrapper.text2.setText(items.get(position).strTel);
				wrapper.text3.setText(items.get(position).strAddress);
			}			
			return v;
		}	
	}
}
