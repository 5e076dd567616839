/*
 * Shows order history for a chosen date range in a five-column scrollable list headed date,
 * departure, destination, fare and delivery. onCreate calls inflateMyLayout, which finds the
 * views, attaches the header row, binds the adapter to m_RowAA and registers the listeners.
 * onCreate then sets the range to the last 20 days and runs refreshList. refreshList calls a
 * four-parameter stored procedure with the two date texts and rebuilds m_RowAA from the result
 * rows; no summary totals are read. The date fields open CalendarActivity, onActivityResult copies
 * the picked date back, and the search button reruns the query.
 */
package com.lantevik.LogiQ;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class CalOrderHistoryView2 extends Activity 
{
    /**
     * Request codes for the two calendar launches; onActivityResult switches on them to pick the
     * start or end field.
     */
    static final int ACTIVITY_CALENDAR_FROM = 0;
    static final int ACTIVITY_CALENDAR_TO = 1;
    
	private LinearLayout 	m_rlRoot = null;
	
	private TextView		m_txtDtFrom = null;
	private TextView		m_txtDtTo = null;
	
	private LinearLayout	m_rlHeader = null;
	private HeaderListView 	m_List = null;
	private Button			m_btnSearch = null;
	private Button			m_btnClose = null;
	private SeekBar			m_skbScroll = null;
	
	private HeaderAdapter 	m_LAdapter = null;
	/**
	 * Handed to the adapter in inflateMyLayout and refilled in place by refreshList, so this list
	 * object stays the one the adapter was given.
	 */
	private ArrayList<HeaderListRow5> m_RowAA = new ArrayList<HeaderListRow5>();		// list row 데이터
	
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        // A missing view aborts with a toast and finish, before the possibly null date fields are
        // used.
        if (!inflateMyLayout())
        {
	        Toast ts = Toast.makeText(this, "상세정보 페이지 로드 실패", Toast.LENGTH_SHORT);
	        ts.show();
			finish();
	        return;
        }
 
        // 리스트 갱신
        Date today = new Date();
        SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy-MM-dd");
        // Formatted before setDate below mutates the same Date instance.
        String strToday = sdfDate.format(today);
        
        // Out-of-range days roll over into earlier months, so on the 5th this becomes setDate(-15)
        // and lands 20 days back.
        today.setDate(today.getDate() - 20);
        String strFrom = sdfDate.format(today);
        m_txtDtFrom.setText(strFrom);
        m_txtDtTo.setText(strToday);
        refreshList();
    }

	/**
	 * Returns false on the first missing layout view or header button, so onCreate can treat true
	 * as meaning every field is set and wired.
	 */
	private boolean inflateMyLayout()
	{
    	setContentView(R.layout.cal_order_history_view2);

    	m_txtDtFrom = (TextView)findViewById(R.id.txtDtFrom);
    	m_txtDtTo = (TextView)findViewById(R.id.txtDtTo);

    	m_rlHeader = (LinearLayout)findViewById(R.id.rlHeader);
    	m_List = (HeaderListView)findViewById(R.id.List);
    	m_btnSearch = (Button)findViewById(R.id.btnSearch);
    	m_btnClose = (Button)findViewById(R.id.btnClose);
    	m_skbScroll = (SeekBar)findViewById(R.id.skbScroll);
    	
		if ((m_txtDtFrom == null) || (m_txtDtTo == null) || (m_rlHeader == null) || (m_List == null)
			 || (m_btnSearch == null) || (m_btnClose == null) || (m_skbScroll == null))
			return false;

		// 리스트 헤더 만들기.
        View vHeader = LayoutInflater.from(this).inflate(R.layout.row_complete_header, null);

        Button btnHeader1 = (Button) vHeader.findViewById(R.id.header1);
        Button btnHeader2 = (Button) vHeader.findViewById(R.id.header2);
        Button btnHeader3 = (Button) vHeader.findViewById(R.id.header3);
        Button btnHeader4 = (Button) vHeader.findViewById(R.id.header4);
        Button btnHeader5 = (Button) vHeader.findViewById(R.id.header5);
        if((btnHeader1 == null) || (btnHeader2 == null) || (btnHeader3 == null) || (btnHeader4 == null) || (btnHeader5 == null))
        	return false;

        btnHeader1.setText("날짜");
        btnHeader2.setText("출발지");
        btnHeader3.setText("도착지");
        btnHeader4.setText("요금");
        btnHeader5.setText("탁송");
        // Inserted at index 0 so the header row sits first in its container.
        m_rlHeader.addView(vHeader, 0);

        ArrayList<View> headerViewsAA = new ArrayList<View>();
        headerViewsAA.add(btnHeader1);
        headerViewsAA.add(btnHeader2);
        headerViewsAA.add(btnHeader3);
        headerViewsAA.add(btnHeader4);
        headerViewsAA.add(btnHeader5);
        // The five buttons, in column order, let the list align its columns with the header
        // labels.
        m_List.setHeaderColumnViews(headerViewsAA);

        // Widths by column index in header order, here adding up to 105.
        m_List.setColumnWidth(0,20);
        m_List.setColumnWidth(1,25);
        m_List.setColumnWidth(2,25);
        m_List.setColumnWidth(3,20);
        m_List.setColumnWidth(4,15);

        // 해더를 사용한 커스텀 어댑터 쓰기.
        m_LAdapter = new Simple5HeaderAdapter(m_List, this, R.layout.order_row_col, m_RowAA);
        m_List.setAdapter((Simple5HeaderAdapter) m_LAdapter);
        m_List.setDivider(null);
        m_List.setBestColumnSize();

        // 스크롤 바 보이는 사이즈 만들기.
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();

        Point point = new Point();
        display.getSize(point);
        int width = point.x;

        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) m_skbScroll.getLayoutParams();
        // Seek bar width is the screen width minus 50 pixels, e.g. 720 gives 670.
        params.width = width - 50;

        m_skbScroll.setLayoutParams(params);
        // Hidden at first; the list view receives the bar just below and keeps the reference.
        m_skbScroll.setVisibility(View.GONE);

        m_List.m_seekbar = m_skbScroll;		// 리스트뷰에서 쓰기위해 추가
        
        setListener();
		return true;
	}

	/**
	 * Wires the seek bar scroll, the two calendar launches, search and close; called once at the
	 * end of inflateMyLayout.
	 */
	void setListener()
	{
        //////////////////////////////////////////////////////////////////////////////////
        // 스크롤 이벤트.
        m_skbScroll.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Seek bar progress becomes the list's horizontal scroll offset unchanged.
                m_List.scrollToX(progress);
            }
            public void onStartTrackingTouch(SeekBar seekBar) {

            }
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

		//////////////////////////////////////////////////////////////////////////////////
		// 시작날짜
		m_txtDtFrom.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(CalOrderHistoryView2.this, CalendarActivity.class);	// 달력.
				// This request code makes onActivityResult write the date into the start field.
				startActivityForResult(intent, ACTIVITY_CALENDAR_FROM);
			}
		});

		//////////////////////////////////////////////////////////////////////////////////
		// 종료날짜
		m_txtDtTo.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(CalOrderHistoryView2.this, CalendarActivity.class);	// 달력.
				startActivityForResult(intent, ACTIVITY_CALENDAR_TO);
			}
		});
		
		//////////////////////////////////////////////////////////////////////////////////
		// 조회 버튼
		m_btnSearch.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Dates changed through the calendar only apply when this reruns the query.
				refreshList();
			}
		});
		
		//////////////////////////////////////////////////////////////////////////////////
		// 닫기 버튼
		m_btnClose.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();				
			}
		});
	}
	
	/**
	 * Queries with the date texts as displayed. An open failure or return code 104 logs and
	 * returns, leaving the old rows on screen.
	 */
	void refreshList()	// 새로고침
	{
        String sDtFrom = m_txtDtFrom.getText().toString();
        String sDtTo = m_txtDtTo.getText().toString();
        
        DBRecord rec = new DBRecord();
        rec.Create("{CALL android_smartq_cal_order_history(?, ?, ?, ?)}");
        rec.SetParam(1, "@nCompany", 1);
        rec.SetParam(2, "@nRNo", 1);
        rec.SetParam(3, sDtFrom, 1);
        rec.SetParam(4, sDtTo, 1);
        if(!rec.Open()) {
            Resource.DebugLog("DB Open Error", "CalOrderHistoryView2");
            return;
        }
        if(rec.m_nRetCode == 104) {
            Resource.DebugLog("DB Open Error", "CalOrderHistoryView2"+rec.m_sRecv);
            return;
        }

        HeaderListRow5 row;
        // Reading the first row before the loop means an empty result leaves the cleared list
        // empty.
        boolean bRet = rec.MoveNext();
        
        // The lock covers the whole clear-and-refill, so code locking on the same list sees either
        // the old rows or the complete new set.
        synchronized (m_RowAA) {
            m_RowAA.clear();
            while (bRet)
            {
                row = new HeaderListRow5();
                // Columns 1 to 5 of each result row fill the five list columns in order.
                row.strText1 = rec.GetValue(1);
                row.strText2 = rec.GetValue(2);
                row.strText3 = rec.GetValue(3);
                row.strText4 = rec.GetValue(4);
                row.strText5 = rec.GetValue(5);

                m_RowAA.add(row);

                bRet = rec.MoveNext();
            }
        }

        // Tells the adapter the shared list changed so the new rows are drawn.
        m_LAdapter.notifyDataSetChanged();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) // 화면에서 결과 가져오기.
	{
		super.onActivityResult(requestCode, resultCode, intent);
		
		// Cancelling the calendar or returning no intent keeps the current dates.
		if(resultCode != RESULT_OK) return;
		if(intent == null) return;
		
		// 넘어온 데이터 변수에 저장
		String strDate = intent.getExtras().getString("strDate");
		
		// Chooses the target field by request code; unknown codes change nothing.
		switch(requestCode)
		{
		case ACTIVITY_CALENDAR_FROM:
			m_txtDtFrom.setText(strDate);
			break;
		case ACTIVITY_CALENDAR_TO:
			m_txtDtTo.setText(strDate);
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Marks this activity as the shared Resource.currentContext whenever it resumes.
		Resource.currentContext = this;
	}	
}
