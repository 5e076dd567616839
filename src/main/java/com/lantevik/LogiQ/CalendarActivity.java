/*
 * Lets the user pick a date on a CalendarView and returns it to the caller as the strDate extra
 * with RESULT_OK. The previous and next buttons step the view one month, and a month spinner jumps
 * to a month of the view's current year. After a button press or the initial setup,
 * firstSelectItem syncs the year label and spinner selection to the view. init must run after
 * mView is found, because the spinner lists and labels read the view's year and month.
 */
package com.lantevik.LogiQ;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;

public class CalendarActivity extends Activity implements CalendarView.OnCellTouchListener ,
		AdapterView.OnItemSelectedListener
{
    public static final String MIME_TYPE = "vnd.android.cursor.dir/vnd.exina.android.calendar.date";	
	Calendar mRightNow;	
	TextView mHit;	
	
	private ArrayList<String> arr_listYears;
	private ArrayList<String> arr_listMonth;	
	private ArrayAdapter<String> arrAd_adapter_Years;
	private ArrayAdapter<String> arrAd_adapter_Month;

	private TextView	m_tx_yers;
	private Spinner m_spin;
	private Spinner sp_Cal_month;

    private ImageButton m_btn_Close;	
    private ImageButton m_btn_prev;
    private ImageButton m_btn_next;

	/**
	 * Set by init to the latest instance and returned by getContext.
	 */
	private static Context m_context = null;
	
	private final int iYEARS = 0;
	private final int iMONTH = 1;	
	
	CalendarView mView = null;
	Handler mHandler = new Handler();
	
	private static final String tag = "CalendarActivity";

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);		
        
        Resource.makeCustomTitle(this, R.layout.calendar_activity, "날짜선택");
        mView = (CalendarView) findViewById(R.id.calendar1);
        mView.setOnDateSeletedListener(new CalendarView.OnDateSelectListener() {
			@Override
			public void onSelected(String date) {
				// The launching intent is reused as the result, so its existing extras go back
				// along with strDate.
				Intent i = getIntent();
				i.putExtra("strDate", date);
				setResult(RESULT_OK, i);
				finish();
			}
        	
        });
        mView.setOnCellTouchListener(this);
        init();
    }
	
	private void init ()
	{		
		m_context = this;
        mRightNow = Calendar.getInstance();        
		
		m_btn_prev = (ImageButton)findViewById(R.id.btn_Cal_prevmonth);
		m_btn_next= (ImageButton)findViewById(R.id.btn_Cal_nextmonth);
		m_btn_Close = (ImageButton)findViewById(R.id.btn_Cal_Close);
		
		m_tx_yers = (TextView)findViewById(R.id.tx_Cal_Years);
		
		sp_Cal_month = (Spinner)findViewById(R.id.spinner_Cal_month);
		setAdapter();
		
		m_btn_prev.setOnClickListener(bHandler);
		m_btn_next.setOnClickListener(bHandler);
		m_btn_Close.setOnClickListener(bHandler);
		
		setBtn_Text();
	}

	@Override
	public void onTouch(Cell cell) {
		Intent i = getIntent();
		String mAction = i.getAction();
		int day = cell.getDayOfMonth();
		// When the touched day passes firstDay or lastDay, the view's month is logged through a
		// runnable posted to the handler.
		if (mView.firstDay(day) || mView.lastDay(day))
		{
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					Log.i(tag, "" + mView.getMonth());
				}
			});
		}
	}
    
	/**
	 * Handles all three image buttons. firstSelectItem runs after each press, including after
	 * Close has called finish.
	 */
	View.OnClickListener bHandler = new View.OnClickListener() {
		@Override
		public void onClick(View v) {			
			int btnname = v.getId();			
			if(R.id.btn_Cal_prevmonth == btnname)
			{		
				mView.previousMonth();
			}
			else if(R.id.btn_Cal_nextmonth == btnname)
			{
				mView.nextMonth();
			}
			else if(R.id.btn_Cal_Close == btnname)
			{
				finish();
			}			
			firstSelectItem();
			
		}
	};
	private void setBtn_Text()
	{
		// Months are zero-based in the view, so one is added for the label.
		sp_Cal_month.setPrompt((mView.getMonth()+1)+"월");
	}
	
	
	private void setAdapter()
	{	
		setArr_list();
				
		arrAd_adapter_Month = new ArrayAdapter<String>(this, R.layout.simple,
				arr_listMonth);		
		arrAd_adapter_Month
		.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sp_Cal_month.setAdapter(arrAd_adapter_Month);
		
		firstSelectItem();
		sp_Cal_month.setOnItemSelectedListener(this);
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,long id) 
	{		
		String str = arrAd_adapter_Month.getItem(position);
		String[] sMonth = str.split("월");		
		int year = mView.getYear();
		int month = Integer.parseInt(sMonth[0].trim()) - 1;
		mView.changeDay(year, month);		
		
		setBtn_Text();
	}
	private void setArr_list()
	{		
		arr_listYears = new ArrayList<String>();
		arr_listMonth = new ArrayList<String>();
		
		// Twenty year labels, from ten before the view's year up to nine after it; only the month
		// list feeds a spinner.
		int syear = mView.getYear() - 10;
		int eyear = mView.getYear() + 10;
		
		for (int i = syear; i < eyear; i++) {
			arr_listYears.add("" + (i+ 0));
		}
		
		// Month labels run from 1 월 to 12 월, and onItemSelected and firstSelectItem depend on this
		// exact text.
		for (int i = 1; i < 13; i++) {			
			arr_listMonth.add(i + " 월");
		}
	}
	
	private void firstSelectItem()
	{
		// Matches the view's month against the labels, so month index 4 selects 5 월 at position 4.
		m_tx_yers.setText(mView.getYear() +" 년");
		int iName = mView.getMonth()+1;
		
		for (int i = 0; i < arr_listMonth.size(); i++) 
		{
			
			if(arr_listMonth.get(i).equals(iName +" 월"))
			{
				Log.i(tag, "getMonth->"+iName);
				Log.i(tag, "i  ->"+i);
				sp_Cal_month.setSelection(i);
			}			
		}
	}
	
	
	
	public static Context getContext()
	{
		return m_context;
	}	


	@Override
	public void onResume()
	{
	    super.onResume();
	    
	    Resource.currentContext = this;
	}
	
	@Override
	public void onNothingSelected(AdapterView<?> parent) {		
		
		
	}

	

}
