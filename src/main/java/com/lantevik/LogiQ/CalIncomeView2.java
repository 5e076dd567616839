/*
 * Shows income rows for a chosen date range in a five-column scrollable list, with summary fields
 * for cash count, credit count, total count and total amount. onCreate calls inflateMyLayout to
 * find the views, attach a header row, bind the adapter to m_RowAA and register listeners. It then
 * sets the range to the last 20 days and calls refreshList. refreshList runs a stored procedure
 * with the two date texts, rebuilds m_RowAA from the result rows and fills the summaries from
 * parameters read back after the call. The date fields open CalendarActivity, onActivityResult
 * writes the picked date back, and the search button reruns the query.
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

public class CalIncomeView2 extends Activity 
{
    /**
     * Request codes passed to startActivityForResult and matched again in onActivityResult to
     * decide which date field receives the picked date.
     */
    static final int ACTIVITY_CALENDAR_FROM = 0;
    static final int ACTIVITY_CALENDAR_TO = 1;
    
	private LinearLayout 	m_rlRoot = null;
	
	private TextView		m_txtDtFrom = null;
	private TextView		m_txtDtTo = null;
	
	private LinearLayout	m_rlHeader = null;
	private HeaderListView 	m_List = null;
	private TextView		m_txtCashCount = null;
	private TextView		m_txtCreditCount = null;
	private TextView		m_txtSumCount = null;
	private TextView		m_txtSumAmount = null;
	private Button			m_btnSearch = null;
	private Button			m_btnClose = null;
	private SeekBar			m_skbScroll = null;
	
	private HeaderAdapter 	m_LAdapter = null;
	/**
	 * Passed to the adapter once in inflateMyLayout; refreshList clears and refills this same list
	 * object, then notifies the adapter instead of building a new one.
	 */
	private ArrayList<HeaderListRow5> m_RowAA = new ArrayList<HeaderListRow5>();		// list row 데이터
	
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        // If any required view is missing, show a failure toast and finish before the date fields,
        // which may be null, are touched.
        if (!inflateMyLayout())
        {
	        Toast ts = Toast.makeText(this, "수입보기 페이지 로드 실패", Toast.LENGTH_SHORT);
	        ts.show();
			finish();
	        return;
        }
        
        // 리스트 갱신
        Date today = new Date();
        SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy-MM-dd");
        // The end date is formatted first, because setDate below changes this same Date object.
        String strToday = sdfDate.format(today);
        
        // Date normalizes out-of-range days, so on the 5th of a month setDate(-15) rolls back into
        // the previous month and yields the day 20 days earlier.
        today.setDate(today.getDate() - 20);
        String strFrom = sdfDate.format(today);
        m_txtDtFrom.setText(strFrom);
        m_txtDtTo.setText(strToday);
        // Runs the first query with the default range so the list is already filled when the
        // screen opens.
        refreshList();
    }

	/**
	 * Returns false as soon as a layout view or header button is missing; on success the header,
	 * list, adapter, scroll bar and listeners are all in place, so onCreate may use every field
	 * without a null check.
	 */
	private boolean inflateMyLayout()
	{
    	setContentView(R.layout.cal_income_view2);

    	m_rlHeader = (LinearLayout)findViewById(R.id.rlHeader);
    	
    	m_txtDtFrom = (TextView)findViewById(R.id.txtDtFrom);
    	m_txtDtTo = (TextView)findViewById(R.id.txtDtTo);
    	
    	m_List = (HeaderListView)findViewById(R.id.List);
    	m_txtCashCount = (TextView)findViewById(R.id.txtCashCount);
    	m_txtCreditCount = (TextView)findViewById(R.id.txtCreditCount);
    	m_txtSumCount = (TextView)findViewById(R.id.txtSumCount);
    	m_txtSumAmount = (TextView)findViewById(R.id.txtSumAmount);
    	m_btnSearch = (Button)findViewById(R.id.btnSearch);
    	m_btnClose = (Button)findViewById(R.id.btnClose);
    	m_skbScroll = (SeekBar)findViewById(R.id.skbScroll);
		if ((m_rlHeader == null) || (m_txtDtFrom == null) || (m_txtDtTo == null) || (m_List == null)
			|| (m_txtCashCount == null) || (m_txtCreditCount == null) || (m_txtSumCount == null) || (m_txtSumAmount == null)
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
        btnHeader2.setText("금액");
        btnHeader3.setText("현금(건수)");
        btnHeader4.setText("신용(건수)");
        btnHeader5.setText("탁송");
        // Index 0 puts the inflated header first inside the header container, ahead of any
        // children the layout already declares.
        m_rlHeader.addView(vHeader, 0);

        ArrayList<View> headerViewsAA = new ArrayList<View>();
        headerViewsAA.add(btnHeader1);
        headerViewsAA.add(btnHeader2);
        headerViewsAA.add(btnHeader3);
        headerViewsAA.add(btnHeader4);
        headerViewsAA.add(btnHeader5);
        // The same five buttons, in column order, are handed to the list so its columns line up
        // with the header labels.
        m_List.setHeaderColumnViews(headerViewsAA);

        // Widths are set by column index in the header's order; the five values here add up to
        // 115.
        m_List.setColumnWidth(0,20);
        m_List.setColumnWidth(1,20);
        m_List.setColumnWidth(2,30);
        m_List.setColumnWidth(3,30);
        m_List.setColumnWidth(4,15);

        // 해더를 사용한 커스텀 어댑터 쓰기.
        m_LAdapter = new Simple5HeaderAdapter(m_List, this, R.layout.order_row_col, m_RowAA);
        m_List.setAdapter((Simple5HeaderAdapter) m_LAdapter);
        // Runs after the adapter and the column widths above are set.
        m_List.setBestColumnSize();
        m_List.setDivider(null);

        // 스크롤 바 보이는 사이즈 만들기.
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();

        Point point = new Point();
        display.getSize(point);
        int width = point.x;

        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) m_skbScroll.getLayoutParams();
        // Leaves a 50-pixel margin, so for example a 1080-pixel-wide screen gives a 1030-pixel
        // bar.
        params.width = width - 50;

        m_skbScroll.setLayoutParams(params);
        // The bar starts hidden and is handed to the list view on the next line, which keeps the
        // reference.
        m_skbScroll.setVisibility(View.GONE);

        m_List.m_seekbar = m_skbScroll;	// 리스트뷰에서 쓰기위해 추가
        
        setListener();
		return true;
	}

	/**
	 * Registers handlers for the two date fields, search and close, plus a seek bar listener that
	 * turns progress into a horizontal list scroll; called once from inflateMyLayout after all
	 * views are found.
	 */
	void setListener()
	{
		//////////////////////////////////////////////////////////////////////////////////
		// 시작날짜
		m_txtDtFrom.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(CalIncomeView2.this, CalendarActivity.class);	// 달력.
				startActivityForResult(intent, ACTIVITY_CALENDAR_FROM);
			}
		});

		//////////////////////////////////////////////////////////////////////////////////
		// 종료날짜
		m_txtDtTo.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(CalIncomeView2.this, CalendarActivity.class);	// 달력.
				startActivityForResult(intent, ACTIVITY_CALENDAR_TO);
			}
		});
		
		//////////////////////////////////////////////////////////////////////////////////
		// 조회 버튼
		m_btnSearch.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// A date picked from the calendar only changes the text field; the new range takes
				// effect when this button reruns the query.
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
		
        //////////////////////////////////////////////////////////////////////////////////
        // 스크롤 이벤트.
        m_skbScroll.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The progress value is passed straight through as the list's horizontal scroll
                // position.
                m_List.scrollToX(progress);
            }
            public void onStartTrackingTouch(SeekBar seekBar) {

            }
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
	}
	
	/**
	 * Uses the date texts exactly as shown (yyyy-MM-dd when set by onCreate). If the record fails
	 * to open or returns code 104, it logs and returns, so the previous rows and totals stay on
	 * screen.
	 */
	void refreshList()	// 새로고침
	{
        String sDtFrom = m_txtDtFrom.getText().toString();
        String sDtTo = m_txtDtTo.getText().toString();
        
        DBRecord rec = new DBRecord();
        rec.Create("{CALL android_smartq_cal_income(?, ?, ?, ?, ?, ?, ?, ?)}");
        rec.SetParam(1, "@nCompany", 1);
        rec.SetParam(2, "@nRNo", 1);
        rec.SetParam(3, sDtFrom, 1);
        rec.SetParam(4, sDtTo, 1);
        // Parameters 5 to 8 are bound with 0 and flag 3, and after the call GetParam reads them
        // back to fill the four summary fields.
        rec.SetParam(5, 0, 3);
        rec.SetParam(6, 0, 3);
        rec.SetParam(7, 0, 3);
        rec.SetParam(8, 0, 3);
        if(!rec.Open()) {
            Resource.DebugLog("DB Open Error", "CalIncomeView2");
            return;
        }
        if(rec.m_nRetCode == 104) {
            Resource.DebugLog("DB Open Error", "CalIncomeView2"+rec.m_sRecv);
            return;
        }
        
        HeaderListRow5 row;
        
        // The first row is fetched before the lock, so an empty result skips the loop and leaves
        // the list empty.
        boolean bRet = rec.MoveNext();
        // Holds the row list's lock while it is cleared and rebuilt, so code that locks on the
        // same list never sees it half-filled.
        synchronized (m_RowAA) {
            m_RowAA.clear();

            while (bRet)
            {
                row = new HeaderListRow5();
                // Result columns 1 to 5 map in order onto the five header columns.
                row.strText1 = rec.GetValue(1);
                row.strText2 = rec.GetValue(2);
                row.strText3 = rec.GetValue(3);
                row.strText4 = rec.GetValue(4);
                row.strText5 = rec.GetValue(5);

                m_RowAA.add(row);

                bRet = rec.MoveNext();
            }
        }

        // The adapter redraws from the refilled list; without this the old rows would stay
        // visible.
        m_LAdapter.notifyDataSetChanged();
        
        // 기타 상태 값.
        m_txtCashCount.setText(rec.GetParam(5) + " 건");
        m_txtCreditCount.setText(rec.GetParam(6) + " 건");
        m_txtSumCount.setText(rec.GetParam(7) + " 건");
        // Only the amount goes through Resource formatting; the three counts are shown as
        // returned.
        m_txtSumAmount.setText(Resource.getCommaInsertedString(rec.GetParam(8)) + " 원");
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) // 화면에서 결과 가져오기.
	{
		super.onActivityResult(requestCode, resultCode, intent);
		
		// A cancelled picker or a missing intent leaves both date fields unchanged.
		if(resultCode != RESULT_OK) return;
		if(intent == null) return;
		
		// 넘어온 데이터 변수에 저장
		String strDate = intent.getExtras().getString("strDate");
		
		// The request code selects the field to update; any other code is ignored.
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
		// Stores this activity in the shared Resource.currentContext each time it comes back to
		// the foreground.
		Resource.currentContext = this;
	}	
}
