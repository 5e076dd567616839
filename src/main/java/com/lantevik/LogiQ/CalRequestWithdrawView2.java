/*
 * Shows a rider's withdrawal history and balance, and lets the rider submit a withdrawal request
 * through stored procedures run with DBRecord. refreshList fills m_RowAA for the list adapter,
 * then reads the balance and account details into nTotMoney, nAvailMoney, sBank, sAccount,
 * sAccountName and nResult. The request button's dialog reads those fields and checks the typed
 * amount with parseAmount. It then hands the amount to RiderBalanceInit, which maps sBank to a
 * bank code through BankList and inserts the request before the list is reloaded. BankList is
 * filled from the bank list procedure while the listeners are set up.
 */
package com.lantevik.LogiQ;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Point;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;

public class CalRequestWithdrawView2 extends Activity{
	private RelativeLayout				m_rlRoot	= null;
    
    static final int ACTIVITY_CALENDAR_FROM = 0;            //calendar용
    static final int ACTIVITY_CALENDAR_TO = 1;              //calendar용
		
	private TextView					m_txtBalance	= null;
	private Button						m_btnRequest	= null;
	private Button						m_btnClose		= null;
	private HeaderListView				m_List			= null;
	private LinearLayout 			    m_rlHeader		= null;
	private SeekBar						m_skbScroll		= null;
	private HeaderAdapter				m_LAdapter		= null;
	/**
	 * Backing rows for m_LAdapter. refreshList clears and refills it while holding its lock, then
	 * notifies the adapter.
	 */
	private ArrayList<HeaderListRow5>	m_RowAA			= new ArrayList<HeaderListRow5>();
	
	/**
	 * Result code of the last account info query. The request button works only while it is 1.
	 */
	int nResult = 0;
	/**
	 * Total shown in m_txtBalance and available amount shown in the request dialog. Both are
	 * parsed from the account info query, and an empty value is read as 0.
	 */
	int nTotMoney = 0;
	int nAvailMoney = 0;
	
	/**
	 * Account details from the last successful account info query. sBank is the bank name used as
	 * the key into BankList.
	 */
	String sBank = "";
	String sAccount = "";
	String sAccountName = "";
	
	/**
	 * Bank name to bank code, filled by setListener from the bank list procedure when the map is
	 * empty.
	 */
	HashMap<String, Integer> BankList = new HashMap<String, Integer>(); 

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// If a required view is missing, the activity shows an error toast and closes before any
		// query runs.
		if(!this.inflateMyLayout())
		{
			Toast.makeText(this, "상세정보 페이지 로드 실패", Toast.LENGTH_SHORT).show();
			this.finish();
			return;
		}
		this.refreshList();
	}
	
	@Override
	public void onResume()
	{
	    super.onResume();
	    
	    // Reloads history and balance each time the activity comes back to the front, so the list
	    // and balance are current.
	    Resource.currentContext = this;
	    this.refreshList();
	}

	
	/**
	 * Binds the views, builds the five-column header, attaches the adapter and seek bar, and
	 * installs the listeners. Returns false when the balance text, a button or a header cell is
	 * missing.
	 */
	private boolean inflateMyLayout()
	{
		setContentView(R.layout.cal_request_withdraw_view2);
		
		m_txtBalance	= (TextView)findViewById(R.id.txtBalance);
		m_btnRequest	= (Button)findViewById(R.id.btnRequest);
		m_btnClose		= (Button)findViewById(R.id.btnClose);
		m_List			= (HeaderListView) findViewById(R.id.List);
		m_skbScroll		= (SeekBar)findViewById(R.id.skbScroll);
		m_rlHeader		= (LinearLayout)findViewById(R.id.rlHeader);

		if(m_txtBalance == null || m_btnRequest == null
				|| m_btnClose == null)
		{
			return false;
		}
		
		View headerView = LayoutInflater.from(this).inflate(R.layout.row_complete_header, null);
		Button header1 = (Button)headerView.findViewById(R.id.header1);	
		Button header2 = (Button)headerView.findViewById(R.id.header2);
		Button header3 = (Button)headerView.findViewById(R.id.header3);
		Button header4 = (Button)headerView.findViewById(R.id.header4);
		Button header5 = (Button)headerView.findViewById(R.id.header5);
		
		if(header1 == null || header2 == null || header3 == null || header4 == null || header5 == null)
			return false;
		
		// Only the first four header cells get a title here; the fifth is left as inflated.
		header1.setText("날짜");
		header2.setText("금액");
		header3.setText("상태");
		header4.setText("상세");
	
		m_rlHeader.addView(headerView, 0);
		
		ArrayList<View> viewList = new ArrayList<View>();
		viewList.add(header1);
		viewList.add(header2);
		viewList.add(header3);
		viewList.add(header4);
		viewList.add(header5);
		
		// The first three columns get widths 35, 30 and 35. The last two get 0 and are also hidden
		// below, so a row's fourth value appears only in the row click toast.
		m_List.setHeaderColumnViews(viewList);
		m_List.setColumnWidth(0, 35);
		m_List.setColumnWidth(1, 30);
		m_List.setColumnWidth(2, 35);
		m_List.setColumnWidth(3, 0);
		m_List.setColumnWidth(4, 0);
		
		m_LAdapter = new Simple5HeaderAdapter(m_List, this, R.layout.order_row_col, m_RowAA);
		m_List.setAdapter((Simple5HeaderAdapter) m_LAdapter);
		m_List.setBestColumnSize();

        m_List.setDivider(null);

		Display display = ((WindowManager) this.getSystemService( Context.WINDOW_SERVICE )).getDefaultDisplay();        
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
		
		// The seek bar spans the screen width less 50 pixels, for example 1030 on a 1080-pixel
		// screen. It starts hidden and is handed to the list as m_seekbar.
		LinearLayout.LayoutParams lv = (LinearLayout.LayoutParams) m_skbScroll.getLayoutParams();		
		lv.width = width - 50;		
		m_skbScroll.setLayoutParams(lv);	
		m_skbScroll.setVisibility(View.GONE);
		m_List.m_seekbar = m_skbScroll;
		
		m_List.setColumnVisibility(3, 0);
		m_List.setColumnVisibility(4, 0);
		
		this.setListener();
		
		return true;
	}

	
	/**
	 * Wires the request and close buttons, loads BankList when it is empty and sets the row click
	 * handler. On an open failure or return code 104 during the bank list load, the method logs
	 * and returns at that point.
	 */
	void setListener()
	{	
		m_btnRequest.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Requires a successful account info query (nResult 1) and a positive withdraw
				// permission in Resource.m_si before the dialog is built.
				if(nResult != 1)
				{
					Toast.makeText(getApplication(), "계좌정보가 없습니다.", Toast.LENGTH_SHORT).show();
					return;
				}
				else if(Resource.m_si.nWithdrawType <= 0)
				{
					Toast.makeText(getApplication(), "출금 권한이 없습니다.", Toast.LENGTH_SHORT).show();
					return;
				}
				
				LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(
						Context.LAYOUT_INFLATER_SERVICE);
				View layout = inflater.inflate(R.layout.cal_customdialog, null);
		 
		        final TextView txtName = (TextView) layout.findViewById(R.id.txtName);
		        final TextView txtBank = (TextView) layout.findViewById(R.id.txtBank);
		        final TextView txtAccount = (TextView) layout.findViewById(R.id.txtAccount);
		        final TextView txtAvailable = (TextView) layout.findViewById(R.id.txtAvailable);
		        final EditText edtRequestAmount = (EditText) layout.findViewById(R.id.edtRequestAmount);		        	 
		        
		        txtName.setText(sAccountName);
		        txtBank.setText(sBank);
		        txtAccount.setText(sAccount);
		        // The dialog shows the values cached by the last refreshList. The available amount
		        // is comma-grouped and followed by the won unit.
		        txtAvailable.setText(Resource.getCommaInsertedString(nAvailMoney) + " 원");
		        
		        AlertDialog.Builder builder = new AlertDialog.Builder(CalRequestWithdrawView2.this);
				builder.setTitle("출금요청");
				
		        builder.setInverseBackgroundForced(true);
		        builder.setView(layout);
		        
				builder.setPositiveButton("출금", new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int id)
					{
						String sRequestAmout = edtRequestAmount.getText().toString();						
						// Empty input, values of 0 or less, non-numeric text and numbers beyond
						// int range are rejected.
						if(sRequestAmout.length() > 0)
						{
							if(parseAmount(sRequestAmout) > 0)
							{
								// RiderBalanceInit parses the same string again, which cannot fail
								// here because parseAmount already accepted it. The list is then
								// reloaded so the new request and balance appear.
								RiderBalanceInit(sRequestAmout);
								refreshList();
							}
							else
								Toast.makeText(getApplication(), "출금액을 정확히 기입해주세요", Toast.LENGTH_SHORT).show();
						}
						else
							Toast.makeText(getApplication(), "출금액을 입력해주세요", Toast.LENGTH_SHORT).show();
					}
				});
				builder.setNegativeButton("취소", new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int id)
					{			
					}
				});
		       builder.create().show();
			}
		});

		m_btnClose.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});	

		if(BankList.isEmpty())
		{
		    DBRecord dbRec = new DBRecord();
		    dbRec.Create("{CALL select_bank_list(?)}");
		    dbRec.SetParam(1, 0, 1);
		    if(!dbRec.Open()) {
		    	Resource.DebugLog("DB Open Error", "CalIncomeView2");
		    	return;
		    }
		    if(dbRec.m_nRetCode == 104){    	
		        Resource.DebugLog("DB Open Error", "CalIncomeView2" + dbRec.m_sRecv);    	
		        return; 
		    }
		    
		    // Column 1 is the numeric bank code and column 2 the bank name. A repeated name keeps
		    // the last code read.
		    for(boolean bNext = dbRec.MoveNext(); bNext ; bNext = dbRec.MoveNext()) {
		        int nBankCode = Integer.parseInt(dbRec.GetValue(1));
		        String sBankName = dbRec.GetValue(2);		        	
		        BankList.put(sBankName, nBankCode);
		    }
		}

		m_List.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id)
			{
				// Shows the row's third and fourth values in a centered custom toast built from
				// two text views on a vertical layout.
				HeaderListRow5 rl = (HeaderListRow5)m_List.getAdapter().getItem(position);
				if(rl == null) return;
				
				TextView txtSubject = new TextView(CalRequestWithdrawView2.this);											
				txtSubject.setText(rl.strText3);
				txtSubject.setTextSize(TypedValue.COMPLEX_UNIT_SP , 26.0f);
				txtSubject.setTextColor(0xff000000);
				txtSubject.setPadding(15, 15, 15, 15);
				
				TextView txtMessage = new TextView(CalRequestWithdrawView2.this);
				txtMessage.setText(rl.strText4);
				txtMessage.setTextColor(0xff000000);
				txtMessage.setTextSize(TypedValue.COMPLEX_UNIT_SP , 23.0f);
				txtMessage.setPadding(15, 15, 15, 15);
				
				LinearLayout layoutParent = new LinearLayout(CalRequestWithdrawView2.this);
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				
				layoutParent.setLayoutParams(layoutParams);
				layoutParent.setBackgroundResource(R.drawable.bg_incomming_toast);
				layoutParent.setPadding(15, 15, 15, 15);
				layoutParent.setGravity(Gravity.CENTER_VERTICAL);
				layoutParent.setOrientation(LinearLayout.VERTICAL);

				layoutParent.addView(txtSubject);
				layoutParent.addView(txtMessage);
				
				Toast toast = Toast.makeText(getApplication(), rl.strText3, Toast.LENGTH_SHORT);	
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.setView(layoutParent);
				toast.show();
			}
		});
	
		return;
	}	
	
	/**
	 * Inserts one withdrawal request for the given amount, using the cached account fields and the
	 * bank code for sBank. Parameter 1 returns the result code and parameter 10 the message shown
	 * to the user. The amount must already be a valid positive int, as the dialog checks.
	 */
	private void RiderBalanceInit(String sRequstAmount)
	{
		int nRequstAmount = Integer.parseInt(sRequstAmount);		
	    Integer nBankCode = BankList.get(sBank);
	    // A bank name missing from BankList, including when the bank list never loaded, stops the
	    // request before any database call.
	    if(nBankCode == null) {
	    	Toast.makeText(getApplication(), "계좌정보가 없습니다.", Toast.LENGTH_SHORT).show();
	    	return;
	    }
	    DBRecord dbRec = new DBRecord();
	    dbRec.Create("{ ? = CALL insert_rider_balance_drawing_info(?,?,?,?,?,?,?,?,?)}");
	    dbRec.SetParam(1, 0, 4);
	    dbRec.SetParam(2, "@nCompany", 1);
	    dbRec.SetParam(3, "@nRNo", 1);
	    dbRec.SetParam(4, nBankCode.intValue(), 1);   
	    dbRec.SetParam(5, sAccount, 1);
	    dbRec.SetParam(6, sAccountName, 1);
	    dbRec.SetParam(7, Resource.m_si.szPhoneNumber, 1);
	    dbRec.SetParam(8, nRequstAmount, 1);
	    dbRec.SetParam(9, "기사출금", 1);
	    dbRec.SetParam(10, "", 3);  
	    if(!dbRec.Open()) {
	    	Resource.DebugLog("DB Open Error", "CalIncomeView2");
	    	Toast.makeText(getApplication(), "DB Open Error", Toast.LENGTH_SHORT).show();		
	    	return;
	    }
	    // Return code 104 counts as a failure, and m_sRecv is added to the log.
	    if(dbRec.m_nRetCode == 104){    	
	        Resource.DebugLog("DB Open Error", "CalIncomeView2" + dbRec.m_sRecv);
	    	Toast.makeText(getApplication(), "DB Open Error", Toast.LENGTH_SHORT).show();		
	        return; 
	    }
	    dbRec.MoveNext();
	    try {
		    // This local nResult shadows the field, so it does not affect the request button's
		    // check. 100 means success here, and in either case the procedure's message from
		    // parameter 10 is shown.
		    int nResult = Integer.parseInt(dbRec.GetParam(1));	    		    
		    if (nResult != 100) {		    	
		    	Toast.makeText(getApplication(), dbRec.GetParam(10), Toast.LENGTH_LONG).show();		
		        return; 
		    }
		    else {
		        Resource.DebugLog("DB Open Error", "성공");
		    	Toast.makeText(getApplication(), dbRec.GetParam(10), Toast.LENGTH_LONG).show();		
		    }
	    } catch ( Exception e ){
	    	Toast.makeText(getApplication(), e.toString(), Toast.LENGTH_SHORT).show();		
	    }
	}
	
	/**
	 * Runs two queries in order: the withdraw report fills the list, then the withdraw info call
	 * reads the balance and account into the fields. An open failure or return code 104 in either
	 * query stops the method and keeps the previous field values.
	 */
	void refreshList() 
	{
	    DBRecord dbRec = new DBRecord();
	    dbRec.Create("{CALL select_rider_withdraw_report(?, ?)}");
	    dbRec.SetParam(1, "@nCompany", 1);
	    dbRec.SetParam(2, "@nRNo", 1);
	    if(!dbRec.Open()) {
	    	Resource.DebugLog("DB Open Error", "CalIncomeView2");
	    	return;
	    }
	    if(dbRec.m_nRetCode == 104){
	        Resource.DebugLog("DB Open Error", "CalIncomeView2" + dbRec.m_sRecv);
	        return; 
	    }

	    boolean bNext = dbRec.MoveNext();
	    synchronized(m_RowAA) {
	        m_RowAA.clear();
	        for(; bNext ; bNext = dbRec.MoveNext()) {
	            HeaderListRow5 row = new HeaderListRow5();
	            // Column 1 is cut after its fourth and sixth characters and joined with slashes,
	            // so ABCDEFGH becomes ABCD/EF/GH. A value shorter than six characters throws
	            // StringIndexOutOfBoundsException.
	            String[] temp = new String[]{dbRec.GetValue(1).substring(0, 4), dbRec.GetValue(1).substring(4, 6), dbRec.GetValue(1).substring(6)};
	            row.strText1 = temp[0] + "/" + temp[1] + "/" + temp[2];
	            // The amount is comma-grouped for display.
	            row.strText2 = Resource.getCommaInsertedString(dbRec.GetValue(2));
	            row.strText3 = dbRec.GetValue(3);
	            row.strText4 = dbRec.GetValue(4);
	            m_RowAA.add(row);
	        }
	    }
	    m_LAdapter.notifyDataSetChanged();
	    
	    dbRec.Create("{ ? = CALL select_rider_withdraw_info(?,?,?,?,?,?,?,?)}");
	    dbRec.SetParam(1, 0, 4);
	    dbRec.SetParam(2, "@nCompany", 1);
	    dbRec.SetParam(3, "@nRNo", 1);
	    // Parameters 4 to 9 are read back with GetParam after the call; the current field values
	    // are what is passed in.
	    dbRec.SetParam(4, nTotMoney, 3);
	    dbRec.SetParam(5, nAvailMoney, 3);
	    dbRec.SetParam(6, sBank, 3);
	    dbRec.SetParam(7, sAccount, 3);
	    dbRec.SetParam(8, sAccountName, 3);
	    dbRec.SetParam(9, "", 3);  
	    if(!dbRec.Open()) {
	    	Resource.DebugLog("DB Open Error", "CalIncomeView2");
	    	return;
	    }
	    if(dbRec.m_nRetCode == 104){    	
	        Resource.DebugLog("DB Open Error", "CalIncomeView2" + dbRec.m_sRecv);		
	        return; 
	    }
	    dbRec.MoveNext();
	    try {
		    nResult = Integer.parseInt(dbRec.GetParam(1));
		    
		    // Any result other than 1 puts the procedure's message from parameter 9 into the
		    // balance text. It also leaves the cached account fields unchanged, so the request
		    // button keeps refusing.
		    if (nResult != 1) {
		        m_txtBalance.setText(dbRec.GetParam(9));
		        return; 
		    }
		    else {
		        Resource.DebugLog("DB Open Error", "성공");
		    }
		    
	    } catch ( Exception e ){
	            e.printStackTrace();
	    }
	    
	    // Reached when nResult is 1, or when parsing parameter 1 threw. Empty amounts become 0, so
	    // an empty total displays as 0 원.
	    nTotMoney = Integer.parseInt((dbRec.GetParam(4).length() > 0) ? dbRec.GetParam(4) : "0");
	    nAvailMoney = Integer.parseInt((dbRec.GetParam(5).length() > 0) ? dbRec.GetParam(5) : "0");
	    sBank = dbRec.GetParam(6);
	    sAccount = dbRec.GetParam(7);
	    sAccountName = dbRec.GetParam(8);
	    m_txtBalance.setText(Resource.getCommaInsertedString(nTotMoney) + " 원");
	}

	/** The amount typed, or 0 when it is not a plain number in int range. */
	static int parseAmount(String s)
	{
		// NumberFormatException covers empty text, non-digits and out-of-range values, so
		// 3000000000 returns 0. A negative number such as -5 is returned as is and then rejected
		// by the caller's check for a value above 0.
		try {
			return Integer.parseInt(s);
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
