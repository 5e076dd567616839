/*
 * Fills a five-column HeaderListView with only two visible columns, time and title, and keeps each
 * notice id as text in the hidden third field. Both refresh methods clear and refill the shared
 * m_RowAA list that Simple5HeaderAdapter reads, then notify it. The date bounds come back from
 * CalendarActivity and are written into the two date fields. Once Search sets m_bDateSearch, each
 * later resume reruns the date query. Tapping a row first fetches the notice body by id, then
 * opens MenuNotifyDetailView2.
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
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

/**
 * Notice list screen. It loads recent notices on create and on resume (rerunning the date search
 * instead once one has been made), can filter by a date
 * range, and opens a detail screen when a row is tapped.
 */
public class MenuNotifyView2 extends Activity {

	/**
	 * Request codes for the two calendar picks; onActivityResult compares against the literals 0
	 * and 1, which match these.
	 */
	static final int 		ACTIVITY_CALENDAR_FROM = 0;
	static final int 		ACTIVITY_CALENDAR_TO   = 1;
	private TextView 		m_txtDtFrom 		= null;
	private TextView 		m_txtDtTo 			= null;
	private LinearLayout 	m_rlHeader 			= null; 
    private HeaderListView 	m_List 				= null;
	private Button 			m_btnSearch 		= null;
	private Button 			m_btnClose 			= null;
	private SeekBar 		m_skbScroll        = null;
    private HeaderAdapter 	m_LAdapter			= null;
    /**
     * Set by Search and never reset, so once a date search has run, every later resume repeats it.
     */
    private boolean 		m_bDateSearch		= false;
    private ArrayList<HeaderListRow5> m_RowAA   = new ArrayList<HeaderListRow5>();  //list data
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(!this.inflateMyLayout()) {
			Toast.makeText(this, "공지 페이지 로드 실패", Toast.LENGTH_SHORT).show();
			this.finish();
			return;
		}
		// onResume also refreshes, so on first launch the list is queried once here and again on
		// resume.
		refreshList();
	}

	@Override
	public void onResume() {
		super.onResume();
		Resource.currentContext = this; 
		if(m_bDateSearch)
			refreshListWithDate();
		else
			refreshList();
	}

	private boolean inflateMyLayout() {
		setContentView(R.layout.menu_notify_view2);
		m_txtDtFrom 		= (TextView)findViewById(R.id.txtDtFrom);
		m_txtDtTo 			= (TextView)findViewById(R.id.txtDtTo);
		m_rlHeader  		= (LinearLayout)findViewById(R.id.rlHeader);   
		m_List            	= (HeaderListView)findViewById(R.id.List);  
		m_btnSearch 		= (Button)findViewById(R.id.btnSearch);
		m_btnClose 			= (Button)findViewById(R.id.btnClose);
		m_skbScroll      	= (SeekBar)findViewById(R.id.skbScroll);
		
		// A missing view stops setup before the header is built.
		if(m_rlHeader == null || m_txtDtFrom  == null || m_txtDtTo == null ||m_List == null ||
				m_btnSearch == null || m_btnClose == null || m_skbScroll == null ) 
			return false;
			
		//헤더정보 표시
		LayoutInflater mInflater = LayoutInflater.from(this);
		View colHeader = mInflater.inflate(R.layout.row_complete_header, null);

        /* initial header view */
        Button btnCol1 = (Button) colHeader.findViewById(R.id.header1);
        Button btnCol2 = (Button) colHeader.findViewById(R.id.header2);
        Button btnCol3 = (Button) colHeader.findViewById(R.id.header3);
        Button btnCol4 = (Button) colHeader.findViewById(R.id.header4);
        Button btnCol5 = (Button) colHeader.findViewById(R.id.header5);
        
        if(btnCol1 == null || btnCol2 == null || btnCol3 == null ||
        		btnCol4 == null || btnCol5 == null) {
        	return false;
        }
        
        // Only the first two header buttons get captions. Columns 3 to 5 are blanked here and
        // given width 0 below.
        btnCol1.setText("시간");
        btnCol2.setText("제목");
        btnCol3.setText("");
        btnCol4.setText("");
        btnCol5.setText("");
        m_rlHeader.addView(colHeader, 0);
        
        ArrayList<View> colHeaders = new ArrayList<View>();
        colHeaders.add(btnCol1); 
        colHeaders.add(btnCol2); 
        colHeaders.add(btnCol3); 
        colHeaders.add(btnCol4); 
        colHeaders.add(btnCol5); 
        m_List.setHeaderColumnViews(colHeaders);
        m_List.setDivider(null);
		m_List.setAdapter(m_LAdapter = new Simple5HeaderAdapter(m_List, this, R.layout.order_row_col, m_RowAA));

		//set column width
		m_List.setColumnWidth(0, 20);
		m_List.setColumnWidth(1, 80);
		m_List.setColumnWidth(2,  0);
		m_List.setColumnWidth(3,  0);
        m_List.setColumnWidth(4,  0);
		m_List.setBestColumnSize();
		
		// The seek bar is sized to the screen width minus 50 pixels; for example a 1080-pixel-wide
		// screen gives 1030. It starts hidden, and the list holds it in m_seekbar.
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		int width = size.x;
		
		LayoutParams param = (LayoutParams) m_skbScroll.getLayoutParams();
		param.width = width - 50;
		m_skbScroll.setLayoutParams(param);
		m_skbScroll.setVisibility(View.GONE);
		m_List.m_seekbar = m_skbScroll;

		this.setListener();
		return true;
	}
	
	void setListener() {
		m_skbScroll.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {}
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {}
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Seek-bar progress is passed straight to the list as its horizontal scroll
				// position.
				m_List.scrollToX(progress);
			}
		});
		
		m_List.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String strNoticeDetail;
				int nNoticeId;
		        synchronized (m_RowAA) {
		        	// The id is stored as text in strText3 and parsed back to int here; a
		        	// non-numeric value throws NumberFormatException.
		        	nNoticeId = Integer.parseInt(m_RowAA.get(position).strText3);	
				}
				// The detail query runs synchronously inside the click, before the detail screen
				// opens.
				strNoticeDetail = getNoticeDetail(nNoticeId);
				if(strNoticeDetail == null)
					return;
				
				Intent intent = new Intent(MenuNotifyView2.this, MenuNotifyDetailView2.class);
				// Started with startActivity, not for a result, so the bDelete result set by the
				// detail screen is not delivered here. The onResume refresh is what drops a
				// deleted notice from the list.
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

				intent.putExtra("strTitle", m_RowAA.get(position).strText2);
				intent.putExtra("strNotify", strNoticeDetail);
				intent.putExtra("strDate", m_RowAA.get(position).strText1);
				intent.putExtra("nID", nNoticeId);
				startActivity(intent);
			}
		});
		
		m_txtDtFrom.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MenuNotifyView2.this, CalendarActivity.class);
				startActivityForResult(intent, ACTIVITY_CALENDAR_FROM);
			}
		});

		m_txtDtTo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MenuNotifyView2.this, CalendarActivity.class);
				startActivityForResult(intent, ACTIVITY_CALENDAR_TO);
			}
		});
		
		m_btnSearch.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Set before refreshing, so later resumes repeat this date search instead of
				// loading the default list.
				m_bDateSearch = true;
				refreshListWithDate();
			}
		}); 
		
		m_btnClose.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	
	void refreshList() {
		  DBRecord info = new DBRecord();
		  info.Create("{CALL select_notice_list_for_client(?, ?, ?)}");
	      info.SetParam(1, "@nCompany", 1);
	      info.SetParam(2, "@nRNo", 1);
	      info.SetParam(3, 1000, 1);
	      if(!info.Open()) { 
	    	  Resource.DebugLog("DB Open Error", "CalIncomeView2");
	    	  return;
	      }
		  if(info.m_nRetCode == 104) {
			  Resource.DebugLog("DB Open Error", "CalIncomeView2" + info.m_sRecv);
			  return;
		  }
		  
	      boolean bMore = info.MoveNext();
	      
	      synchronized (m_RowAA) {
	        m_RowAA.clear();
            while(bMore) {
                HeaderListRow5 option = new HeaderListRow5();
                // Keeps the eleven characters at indices 5 to 15. For a value laid out as
                // yyyy-MM-dd HH:mm:ss that gives MM-dd HH:mm. A value shorter than 16 characters
                // throws.
                option.strText1 = info.GetValue(4).substring(5, 16);
                option.strText2 = info.GetValue(3);
                option.strText3 = info.GetValue(1);		//nid
      	        m_RowAA.add(option);
                bMore = info.MoveNext();
            }
          }
	      m_LAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Builds rows the same way as refreshList, but passes the two date-field texts to the
	 * procedure unchanged, even if unset or out of order.
	 */
	void refreshListWithDate() {
		 String strDateFrom = m_txtDtFrom.getText().toString();
		 String strDateTo = m_txtDtTo.getText().toString();
		 
		  DBRecord info = new DBRecord();
		  info.Create("{CALL android_smartq_menu_notice_with_date(?, ?, ?, ?)}");
	      info.SetParam(1, "@nCompany", 1);
	      info.SetParam(2, "@nRNo", 1);
	      info.SetParam(3, strDateFrom, 1);
	      info.SetParam(4, strDateTo, 1);
	      if(!info.Open()) { 
	    	  Resource.DebugLog("DB Open Error", "CalIncomeView2");
	    	  return;
	      }
		  if(info.m_nRetCode == 104) {
			  Resource.DebugLog("DB Open Error", "CalIncomeView2" + info.m_sRecv);
			  return;
		  }
		  
	      boolean bMore = info.MoveNext();
	      
	      synchronized (m_RowAA) {
	        m_RowAA.clear();
          while(bMore) {
              HeaderListRow5 option = new HeaderListRow5();
              option.strText1 = info.GetValue(4).substring(5, 16);
              option.strText2 = info.GetValue(3);
              option.strText3 = info.GetValue(1);		//nid
    	      m_RowAA.add(option);
              bMore = info.MoveNext();
          }
        }
	      m_LAdapter.notifyDataSetChanged();
	}

	/**
	 * The second parameter is registered with mode 3 and read back with GetParam(2) after Open, so
	 * it carries the notice body. The failure paths return an empty string.
	 */
	public String getNoticeDetail(int nNoticeId) {
		DBRecord info = new DBRecord();
		info.Create("{ CALL select_notice_detail( ?, ?)}");
	    info.SetParam(1, nNoticeId, 1);
	    info.SetParam(2, "", 3);
		if(!info.Open()) {
			System.out.println("rs.Open error !!!");
			return "";
		}  		
		if(info.m_nRetCode == 104) {
			System.out.println("rs.Open error !!!" + info.m_sRecv);
			return "";
		}
		
		return info.GetParam(2);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick or missing result data leaves both date fields unchanged.
		if(resultCode != RESULT_OK)
			return;
		if (data == null) {
	         return;
	    }
		// The "strDate" value returned by the calendar is written unchanged into whichever field
		// matches the request code.
		String string = data.getExtras().getString("strDate");
		
		if (requestCode == 0)
			m_txtDtFrom.setText(string);
		else if (requestCode == 1)
			m_txtDtTo.setText(string);
	}
}
