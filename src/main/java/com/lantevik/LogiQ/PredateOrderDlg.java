/*
 * Shows the rider's past orders for one chosen date in a list, loaded from a stored procedure.
 * onCreate first calls inflateMyLayout, which binds the views, builds the adapter over the shared
 * m_PreOrderAA list and wires the buttons. Only then can refreshDate or refreshList run, since
 * both use the date picker and that list. Year, Month and Day intent extras, with Month 1-based,
 * preset the picker through refreshDate, which triggers the first query. Afterwards the Search
 * button reruns refreshList for whatever date the picker shows.
 */
package com.lantevik.LogiQ;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.util.ArrayList;
import java.util.Date;

public class PredateOrderDlg extends Activity {
	
	private ArrayList<PREDATE_ORDER_ITEM> m_PreOrderAA = null;
	private PredateOrderAdapter m_PreOrderAdt = null;	
	private DatePicker m_dpk = null;
	private Button m_btnClose = null;
	private ToggleButton btnShowDpk = null;
	private ListView m_list = null;
	private LinearLayout m_llDpk = null;
	private Button m_btnSearch = null;
		
	/**
	 * One result row; every field is a display string copied from a query column.
	 */
	private class PREDATE_ORDER_ITEM
	{
    	String strTime;
    	String strStart;
    	String strDest;
    	String strCharge;
    	String strEtc;
	}

	private class PredateOrderAdapter extends ArrayAdapter<PREDATE_ORDER_ITEM> {
    	 /**
    	  * The same list object the activity fills in refreshList, so clearing or adding there
    	  * changes what getView reads.
    	  */
    	 private ArrayList<PREDATE_ORDER_ITEM> m_list = null;
    	 
    	    public PredateOrderAdapter(Context context, int textViewResourceId, ArrayList<PREDATE_ORDER_ITEM> list) {
    	    	super(context, textViewResourceId, list);
    	    	m_list = list;    	    		
    	    }
    	    
    	    @Override
    	    public View getView(int position, View convertView, ViewGroup parent) {
    	    	// A recycled row view is reused as is; inflation only happens when the list has
    	    	// none to hand back.
    	    	View v = convertView;
    	    	if (v == null) {
    	    		LayoutInflater vi = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    	    		v = vi.inflate(R.layout.predate_order_row, null);
    	    	}
    	    	
    	    	PREDATE_ORDER_ITEM cd = m_list.get(position);
    	    	if(cd != null) {
    	    		
    	    		TextView txtTime = (TextView)v.findViewById( R.id.txtTime );
    	    		TextView txtStart = (TextView)v.findViewById( R.id.txtStart );
    	    		TextView txtDest = (TextView)v.findViewById( R.id.txtDest );
    	    		TextView txtCharge = (TextView)v.findViewById( R.id.txtCharge );
    	    		TextView txtEtc = (TextView)v.findViewById( R.id.txtEtc );
    	    		
    	    		txtTime.setText( cd.strTime );
    	    		txtStart.setText( cd.strStart );
    	    		txtDest.setText( cd.strDest );
    	    		txtCharge.setText( cd.strCharge );
    	    		txtEtc.setText( cd.strEtc );
    	    	}
    	    	
    	    	return v;
    	    }
	}

	private void refreshList() {

		// m_dpk stays null when the layout failed to bind, so the query is skipped instead of
		// throwing.
		if( m_dpk == null ) {
			return;
		}
		
		// The list is emptied and the view notified before querying, so a failed or empty query
		// leaves an empty list rather than the previous date's rows.
		m_PreOrderAA.clear();		
		m_PreOrderAdt.notifyDataSetChanged();
		
		int nYear = m_dpk.getYear();
		// DatePicker months are 0-based, so index 0 and day 7 give a string ending in -1-7, with
		// no zero padding.
		int nMonth = m_dpk.getMonth() + 1;
		int nDay = m_dpk.getDayOfMonth();
		String strDate = "" + nYear + "-" + nMonth + "-" + nDay;

		DBRecord rec = new DBRecord();
		rec.Create("{ CALL select_rider_predate_order(?, ?, ? )}");
		rec.SetParam(1, strDate, 1 );
		rec.SetParam(2, "@nCompany", 1 );
		rec.SetParam(3, "@nRNo", 1 );
		
		if( rec.Open() == false ) {
			return;
		}
		
		if( rec.m_nRetCode == 104 ) {
			// 여기 들어오면 수행 내역이 없는 상태다.
			return;
		}		

    	// MoveNext is called before the first read, so the cursor starts before the first row and
    	// the loop stops when no row is left.
    	boolean isGetOk = rec.MoveNext();
    	while(isGetOk) {

        	PREDATE_ORDER_ITEM item = new PREDATE_ORDER_ITEM(); 
        	// Query columns 2 through 6 fill the five row fields in order; column 1 is not read.
        	item.strTime = rec.GetValue(2);
        	item.strStart = rec.GetValue(3);
        	item.strDest = rec.GetValue(4);
        	item.strCharge = rec.GetValue(5);
        	item.strEtc = rec.GetValue(6);
        	
        	m_PreOrderAA.add( item );
        	
        	isGetOk = rec.MoveNext();
    	}
    	
		// Reached whenever the query succeeded, with or without rows; the early returns rely on the
		// notify after the clear.
		m_PreOrderAdt.notifyDataSetChanged();

	}


	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        if( !inflateMyLayout() ) {
        	Resource.DebugLog("error", "PreOrderDlg 페이지 로드 실패");
        	return;
        }
        
        Intent it = getIntent();
        
        // A missing extra reads as -1, and any one missing skips the preset, leaving the picker at
        // its initial date and the list empty.
        int nYear = it.getIntExtra("Year", -1);
        int nMonth = it.getIntExtra("Month", -1);
        int nDay = it.getIntExtra("Day", -1);
        
        if( nYear != -1 && nMonth != -1 && nDay != -1 ) {
        	
        	refreshDate(nYear, nMonth, nDay );
        }


	}
	
	/**
	 * Expects a 1-based month. It queries only if the date lies after ten years ago and no later
	 * than ten years ahead.
	 */
	private void refreshDate(int nYear, int nMonth, int nDay ) {

		int nY = nYear;
		int nM = nMonth;
		int nD = nDay;
        	
    	// The deprecated Date constructor takes years since 1900 and a 0-based month, hence the
    	// two offsets. It gives local midnight of that day.
    	Date dtTemp = new Date(nY - 1900, nM - 1, nD);
    	Date now = new Date();
    	Date maxDate = new Date();

    	now.setYear( now.getYear() - 10 );
    	maxDate.setYear(  maxDate.getYear() + 10 );
    	
    	int nCompare = dtTemp.compareTo(now);
    	
    	// The compare is against now minus ten years, including the time of day. So the day
    	// exactly ten years back is rejected, because its midnight is earlier.
    	if( nCompare <= 0 ) return; // 그 날짜가 변경될 날짜보다 작으면 변경시키지 않는다.
    	
    	nCompare = dtTemp.compareTo(maxDate);
    	if( nCompare > 0 ) return;
    	
    	try {
    		// A null listener means moving the picker later runs no query; new dates are only
    		// loaded through Search.
    		m_dpk.init(nY, nM - 1, nD, null);
    		refreshList();    		    		
    	}
    	catch(Exception e) {
    		e.printStackTrace();
    	}
	}
	
	boolean inflateMyLayout() {
		
		// Returns false if any expected view is absent, and the caller then loads nothing.
		Resource.makeCustomTitle(this, R.layout.predate_order_dlg2, "과거오더 수행내역");
		
		// 1. 데이트 피커, 버튼을 초기화 
	    m_dpk = (DatePicker)findViewById(R.id.dpk);
	    btnShowDpk = (ToggleButton)findViewById(R.id.btnShowDpk);
	    m_btnClose = (Button)findViewById(R.id.btnClose);
	    m_list = (ListView)findViewById( R.id.list );
	    m_llDpk = (LinearLayout)findViewById(R.id.llDpk);
	    m_btnSearch = (Button)findViewById(R.id.btnSearch);    
	    
	    if( m_dpk == null ||
	    	btnShowDpk == null ||
	    	m_btnClose == null ||
	    	m_list == null || 
	    	m_llDpk == null ||
	    	m_btnSearch == null ) {
	    		return false;
	    }
	    
	    m_PreOrderAA = new ArrayList<PredateOrderDlg.PREDATE_ORDER_ITEM>();
	    m_PreOrderAdt = new PredateOrderAdapter(this, 
												R.layout.predate_order_row,
												m_PreOrderAA);
	    
	    m_list.setAdapter(m_PreOrderAdt);

		// 2다. toggle 버튼의 글자를 세팅
		btnShowDpk.setTextOff("날짜 보이기");
		btnShowDpk.setTextOn("날짜 감추기");
		// Checked means the date area is shown, matching the click handler below.
		btnShowDpk.setChecked(true);
		                
		// 3. 날짜 보일/숨김 토글 버튼 세팅
		btnShowDpk.setOnClickListener(new View.OnClickListener() {
		                
		       	@Override
		        public void onClick(View v) {
		                	
		            // Perform action on clicks, depending on whether it's now checked
		            if (btnShowDpk.isChecked()) {
		                m_llDpk.setVisibility(View.VISIBLE);
		            } 
		            else {
		            	m_llDpk.setVisibility(View.GONE);
		            }
		        }
		});
		
		// 4. 날짜 선택 후 조회할 수 있게 검색 버튼도 추가해야 한다.
		m_btnSearch.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				refreshList();
			}
		});
		
		// 5. 종료버튼
	    m_btnClose.setOnClickListener(new View.OnClickListener() {
	    	@Override
	    	public void onClick(View v) {	        		
	       		finish(); 			}
	    	 });

		return true;
	}

}
