/*
 * Shows the rider's completed orders for today or one of the three previous days in a horizontally
 * scrollable list with column headers. onCreate builds the views, wires the buttons and binds an
 * adapter to the shared Resource.m_CompleteLst. Each onResume shows a loading dialog, posts
 * refreshList for the chosen day and then sends message 0 so the main-thread handler closes the
 * dialog. The day buttons change m_nDayBefore and reload directly, and that offset also travels
 * with opened items and the sum screen.
 */
package com.lantevik.LogiQ;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Toast;
import android.widget.ToggleButton;


import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class CompleteFormView2 extends Activity {
	private LinearLayout m_rlRoot = null, m_rlTop = null, m_llTop2 = null, m_rlHeader = null;
	private Button m_btnDeposit = null, m_btnMenu = null, m_btnSetting = null;
	private ToggleButton m_btnOrderActivity = null, m_btnAllocActivity = null, m_btnCompleteActivity = null;
	private LinearLayout m_rlFooter = null;
	private Button m_btnBefore01 = null, m_btnBefore02 = null, m_btnBefore03 = null, m_btnToday = null, m_btnSum = null;
	private HeaderListView m_list = null;
	private HeaderAdapter m_LAdapter = null;
	private SeekBar m_skbScroll = null;
	/**
	 * Days back from today, 0 to 3 as set by the day buttons; it survives across resumes, so
	 * returning here reloads the same day.
	 */
	private int m_nDayBefore = 0;	
	DETAIL_LIST m_detail = null;

	ProgressDialog LoadDialog;

	/**
	 * Bound to the main looper so its work touches views on the UI thread: what 0 closes the
	 * loading dialog if it is up, what 1 redraws the list from its adapter.
	 */
	Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
				case 0 : {
					if(LoadDialog != null)
					{
						if(LoadDialog.isShowing())
							LoadDialog.dismiss();
					}
				}
				break;
				case 1:
				{
					m_LAdapter.notifyDataSetChanged();
				}
				break;
			}
			super.handleMessage(msg);
		}	
	};	

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        
        if(!inflateMyLayout()) {
        	Toast.makeText(this, "완료페이지 로드 실패", Toast.LENGTH_SHORT).show();
        	finish();
        	return;
        }
        
        setListener();
        
        // Program id 2 or 3 swaps in matching top and footer bar backgrounds; other ids keep the
        // layout's defaults.
        if(Resource.PROG_LOGI_id == 2) {
    		m_llTop2.setBackgroundResource(R.drawable.bar_common_topbar_2);
    		m_rlFooter.setBackgroundResource(R.drawable.footer_common_bar_02);
    	}else if(Resource.PROG_LOGI_id == 3){
    		m_llTop2.setBackgroundResource(R.drawable.bar_common_topbar_3);
    		m_rlFooter.setBackgroundResource(R.drawable.footer_common_bar_03);
    	}
    	
        m_btnCompleteActivity.setChecked(true);
        
        View vHeader = LayoutInflater.from(this).inflate(R.layout.row_complete_header, null);
        View vH1 = vHeader.findViewById(R.id.header1);
        View vH2 = vHeader.findViewById(R.id.header2);
        View vH3 = vHeader.findViewById(R.id.header3);
        View vH4 = vHeader.findViewById(R.id.header4);
        View vH5 = vHeader.findViewById(R.id.header5);
        
        // Index 0 puts the header above m_list, which inflateMyLayout already placed at index 0
        // and which now shifts down.
        m_rlHeader.addView(vHeader, 0);
        
        ArrayList<View> arrViews = new ArrayList<View>();
        arrViews.add(vH1);
        arrViews.add(vH2);
        arrViews.add(vH3);
        arrViews.add(vH4);
        arrViews.add(vH5);
        
        // The five header cells go to the list in column order so its row columns can be sized
        // against them.
        m_list.setHeaderColumnViews(arrViews);
        m_list.setBestColumnSize();
        
        Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int nWidth = size.x;
        
        // The seek bar spans the screen width less 50 pixels, starts hidden, and is handed to the
        // list through its m_seekbar field.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) m_skbScroll.getLayoutParams();
        lp.width = nWidth-50;
        m_skbScroll.setLayoutParams(lp);
        m_skbScroll.setVisibility(View.GONE);
        m_list.m_seekbar = m_skbScroll;
                
        // The adapter wraps the shared m_CompleteLst, which refreshList refills in place, so
        // notifyDataSetChanged is enough; it must exist before the first onResume calls
        // refreshList.
        m_LAdapter = new HeaderCompleteAdapter(m_list, this, R.layout.row, Resource.m_CompleteLst);
        m_list.setAdapter((HeaderCompleteAdapter)m_LAdapter);
        
        m_skbScroll.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				m_list.scrollToX(progress);
			}
		});

        m_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> av, View v, int pos, long id) {
				synchronized (m_LAdapter) {
					Class<?> selclass = Resource.getDaeriOrQuickClassType2();
					if(selclass == null)
						return;
					
					m_detail = (DETAIL_LIST) m_list.getAdapter().getItem(pos);
					if(m_detail==null) return;
					
					boolean isPredate = false;
					// Any offset of one day or more marks the order as a previous-day order for
					// the detail screen.
					if(m_nDayBefore >= 1) isPredate = true;
					
					Context act = CompleteFormView2.this;
					Intent intent = new Intent(CompleteFormView2.this, selclass);
					// CLEAR_TOP brings back an instance of the target already in the task, closing
					// the screens above it, instead of stacking a new one.
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("bAllocatePage", true);					
					intent.putExtra("bJustAllocated", false);
					intent.putExtra("nTNo", m_detail.nTNo);					
					intent.putExtra("bPredateOrder", isPredate);
					act.startActivity(intent);
				}
			}
		});

		setMenuHeight();
    }

	private void setMenuHeight(){
		// The first call saves the bar's layout height, with -1 meaning nothing saved yet; later
		// calls force that saved height onto the bar.
		int height = Resource.readPrefValue(Resource.globalContext, "MenuHeight", -1);
		LinearLayout.LayoutParams p = (LinearLayout.LayoutParams)m_llTop2.getLayoutParams();
		if (height == -1)
			Resource.writePrefValue(Resource.globalContext, "MenuHeight", p.height);
		else {
			p.height = height;
			m_llTop2.setLayoutParams(p);
		}
	}
    
    boolean inflateMyLayout() {
    	//기본상태 타이틀바 제거
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    	setContentView(R.layout.complete_form_view2);
    	
    	m_rlRoot = (LinearLayout)findViewById(R.id.rlRoot);
    	m_rlTop = (LinearLayout)findViewById(R.id.rlTop);
    	m_llTop2 = (LinearLayout)findViewById(R.id.llTop2);
    	m_rlHeader = (LinearLayout)findViewById(R.id.rlHeader);
    	
    	m_list = new HeaderListView(this);
    	m_list.setSelector(R.color.transparent);
    	m_list.setCacheColorHint(0);
    	m_rlHeader.addView(m_list, 0);
    	
    	m_btnDeposit = (Button)findViewById(R.id.btnCal);
    	m_btnMenu = (Button)findViewById(R.id.btnMenu);
    	m_btnSetting = (Button)findViewById(R.id.btnSetting);
    	m_btnOrderActivity = (ToggleButton)findViewById(R.id.btnOrder);
    	m_btnAllocActivity = (ToggleButton)findViewById(R.id.btnAlloc);
    	m_btnCompleteActivity = (ToggleButton)findViewById(R.id.btnComplete);
    	m_rlFooter = (LinearLayout)findViewById(R.id.rlFooter);
    	m_btnBefore01 = (Button)findViewById(R.id.btnBefore01);
    	m_btnBefore02 = (Button)findViewById(R.id.btnBefore02);
    	m_btnBefore03 = (Button)findViewById(R.id.btnBefore03);
    	m_btnToday = (Button)findViewById(R.id.btnToday);
    	m_btnSum = (Button)findViewById(R.id.btnSum);
    	m_skbScroll = (SeekBar)findViewById(R.id.skbScroll);
    	
    	// A missing view ends the activity here; onCreate then shows its failure toast and returns
    	// before any listener or adapter setup.
    	if(m_rlRoot == null ||
    		m_rlTop == null ||
    		m_llTop2 == null ||
    	   m_rlHeader == null ||
    	   m_list == null ||
    	   m_btnDeposit == null ||
    	   m_btnMenu == null ||
    	   m_btnSetting == null ||
    	   m_btnOrderActivity == null ||
    	   m_btnAllocActivity == null ||
    	   m_btnCompleteActivity == null ||
    	   m_rlFooter == null ||
    	   m_btnBefore01 == null ||
    	   m_btnBefore02 == null ||
    	   m_btnBefore03 == null || 
    	   m_btnToday == null ||
    	   m_btnSum == null ||
    	   m_skbScroll == null ) {
    		finish();
    		return false;
    	}
    	
    	return true;
    }

    /***
     * @param nDayBefore 0 : 오늘
     * 					1 : 어제
     * 					2 : 그제
     * 					3 : 그 전날
     */
    private void refreshList(int nDayBefore) {
		if(nDayBefore == 0) {
			Resource.recvHandledList(35);
		}
		else {
			SimpleDateFormat frm = new SimpleDateFormat("yyyy-MM-dd");
			Date now = new Date();
			// Date.setDate rolls out-of-range days into the previous month: on the 1st of a month
			// after a 30-day month, offset 2 gives day -1, which becomes the 29th.
			now.setDate(now.getDate()-nDayBefore);
			String strDate = frm.format(now);
			
			DBRecord record = new DBRecord();
			record.Create("{ CALL select_rider_predate_order(?, ?, ? )}");
			record.SetParam(1, strDate, 1);
			record.SetParam(2, "@nCompany", 1);
			record.SetParam(3, "@nRNo", 1);
			// A failed open or return code 104 leaves m_CompleteLst and the screen as they were,
			// still showing the previously loaded day.
			if( record.Open() == false) {
				return;
			}
			if( record.m_nRetCode == 104 ) {
				return;
			}

			boolean bGet = record.MoveNext();
			// Clearing and refilling run under the list's own lock, so code that also locks
			// m_CompleteLst never sees it half rebuilt.
			synchronized (Resource.m_CompleteLst) {
				Resource.m_CompleteLst.clear();
				while(bGet)
				{
					DETAIL_LIST newItem = new DETAIL_LIST();
					// Column 1 must be numeric; parseInt throws otherwise, leaving the list only
					// partly filled.
					newItem.nTNo = Integer.parseInt(record.GetValue(1));
					newItem.strCompleteTime = record.GetValue(2);
					newItem.szOName = record.GetValue(3);
					newItem.szDName = record.GetValue(4);
					newItem.strCharge = record.GetValue(5);
					newItem.strChargeTrans = record.GetValue(6);
					newItem.szPayType = record.GetValue(7);
					
					// A transfer charge that is zero once minus signs and spaces are stripped is
					// blanked: "-0" is shown empty, while "-1500" keeps its text because only the
					// stripped copy is compared.
					String sCharge = newItem.strChargeTrans.replace("-", "").trim();
					if(sCharge.compareTo("0")==0)
						newItem.strChargeTrans = "";
					
					Resource.m_CompleteLst.add(newItem);
					bGet = record.MoveNext();
				}
			}
		}
		m_LAdapter.notifyDataSetChanged();      	
    }

	@Override
	public void onResume() {
		super.onResume();
		Resource.currentContext = this;

		// Reloads the current day and then asks the handler to close the dialog, so the dialog
		// stays up for the whole load.
		Runnable run = new Runnable(){
			@Override
			public void run(){
				refreshList(m_nDayBefore);
				handler.sendEmptyMessage(0);
			}
		};
	
		// Dismisses an old dialog that still shows; the first resume has a null
		// dialog and the exception is swallowed.
		try {
			if(LoadDialog.isShowing())
			{
				LoadDialog.dismiss();
			}
		} catch(Exception ex) {	}
		
		LoadDialog = ProgressDialog.show(this, "로지Q", "로딩중입니다", true, true);
		// This Handler uses the main looper, so posting only defers the load until onResume
		// returns and the dialog can appear; the load still runs on the UI thread.
		new Handler().post(run);
	}
	
	private void setListener() {
		m_btnDeposit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {					
				Intent intent = new Intent(CompleteFormView2.this, CalFormView2.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		});
		m_btnMenu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {					
				Intent intent = new Intent(CompleteFormView2.this, MenuFormView2.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		});
		m_btnSetting.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {					
				Intent intent = new Intent(CompleteFormView2.this, ConfigFormView2.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		});
		m_btnOrderActivity.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Going to the order screen just closes this one, and overridePendingTransition(0,
				// 0) removes the switch animation.
				finish();
				overridePendingTransition(0, 0);
			}
		});
		m_btnAllocActivity.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				m_btnCompleteActivity.setChecked(false);	
				Intent intent = new Intent(CompleteFormView2.this, AllocateFormView2.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				overridePendingTransition(0, 0);
				
				finish();
			}
		});
		
		m_btnCompleteActivity.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A tap would uncheck the active tab, so it is checked again and cannot be turned
				// off here.
				if( m_btnCompleteActivity.isChecked() == false ) {
					m_btnCompleteActivity.setChecked(true);
				}
			}
		});
		
		m_btnBefore01.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each day button stores its offset first, so later resumes, item taps and the sum
				// screen use it, then reloads at once without the loading dialog.
				m_nDayBefore = 1;
				refreshList(m_nDayBefore);
			}
		});
		
		m_btnBefore02.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				m_nDayBefore = 2;
				refreshList(m_nDayBefore);
			}
		});
		
		m_btnBefore03.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				m_nDayBefore = 3;
				refreshList(m_nDayBefore);
			}
		});
		
		m_btnToday.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				m_nDayBefore = 0;
				refreshList(m_nDayBefore);
			}
		});
		
		m_btnSum.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {				
				Intent intent = new Intent(CompleteFormView2.this, CompleteSumView2.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				// The sum screen gets the same day offset so its totals match the listed day.
				intent.putExtra("nDayBefore", m_nDayBefore);
				startActivity(intent);
			}
		});
	}
	
}
