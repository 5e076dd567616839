/*
 * Shows daily totals of completed orders for one day. The day offset arrives as the nDayBefore
 * extra, defaulting to 0 for today, and the date is shown as yyyy-MM-dd. refreshList then reads
 * one summary row from a stored procedure into the six count and amount text fields. When the open
 * fails, returns code 104 or yields no row, those fields keep their layout text.
 */
package com.lantevik.LogiQ;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;


import java.text.SimpleDateFormat;
import java.util.Date;

public class CompleteSumView2 extends Activity {
	private RelativeLayout m_rlRoot = null;
	
	private TextView m_txtDate = null, 
					 m_txtCashCount = null, m_txtCreditCount = null, m_txtSumCount = null,
					 m_txtCashAmount =null, m_txtCreditAmount = null, m_txtSumAmount = null;
	
	private LinearLayout m_llFooter = null;
	private Button m_btnClose = null;
	
    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        
        if(!inflateMyLayout()) {
        	Toast.makeText(this, "상세정보 페이지 로드 실패", Toast.LENGTH_SHORT).show();
        	finish();
        	return;
        }
        
        int nDayBefore = getIntent().getIntExtra("nDayBefore", 0);
        Date date = new Date();
        // Same rollback as the list screen: a day number of zero or below is normalized into the
        // previous month.
        date.setDate(date.getDate()-nDayBefore);
		SimpleDateFormat sdfDate = new SimpleDateFormat( "yyyy-MM-dd");
		String strDate = sdfDate.format(date);
		m_txtDate.setText(strDate);
		
		refreshList();
    }
    
    private boolean inflateMyLayout() {
    	Resource.makeCustomTitle(this, R.layout.complete_sum_view2, "합계");

    	m_txtDate = (TextView)findViewById(R.id.txtDate);
    	m_txtCashCount = (TextView)findViewById(R.id.txtCashCount);
    	m_txtCreditCount = (TextView)findViewById(R.id.txtCreditCount);
    	m_txtSumCount = (TextView)findViewById(R.id.txtSumCount);
    	m_txtCashAmount = (TextView)findViewById(R.id.txtCashAmount);
    	m_txtCreditAmount = (TextView)findViewById(R.id.txtCreditAmount);
    	m_txtSumAmount = (TextView)findViewById(R.id.txtSumAmount);
    	m_btnClose = (Button)findViewById(R.id.btnClose);
		m_llFooter = (LinearLayout)findViewById(R.id.llFooter);

    	if( m_txtDate == null ||
    	    m_txtCashCount == null || m_txtCreditCount == null || m_txtSumCount == null ||
    	    m_txtCashAmount == null || m_txtCreditAmount == null || m_txtSumAmount == null ||
    	    m_btnClose == null) {
    		return false;
    	}

		if(Resource.PROG_LOGI_id == 2) {
    		m_llFooter.setBackgroundResource(R.drawable.footer_common_bar_02);
    	}else if(Resource.PROG_LOGI_id == 3){
    		m_llFooter.setBackgroundResource(R.drawable.footer_common_bar_03);
    	}

    	setListener();

    	return true;
    }
    
	void setListener() {
		m_btnClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	void refreshList() {
		int nDayBefore = getIntent().getIntExtra("nDayBefore", 0);
		DBRecord record = new DBRecord();
		// WHITCHPROG 1 selects the smartd procedure and every other value selects the smartq one;
		// both take the same three parameters.
		if(Resource.WHITCHPROG == 1)
		{
			record.Create("{CALL android_smartd_cal_daily_sum(?, ?, ?)}"); 
		}
		else 
		{
			record.Create("{CALL android_smartq_cal_daily_sum(?, ?, ?)}");
		}

		record.SetParam(1, "@nCompany", 1);
		record.SetParam(2, "@nRNo", 1);
		// Unlike the list screen, which sends a formatted date, this procedure receives the day
		// offset itself as its third parameter.
		record.SetParam(3, nDayBefore, 1);		

		if(record.Open() == false) {
			Resource.DebugLog("DB Open Error", "CompleteSumView2");	
			return;
		}
		
		if(record.m_nRetCode == 104) {
			Resource.DebugLog("DB Open Error", "CompleteSumView2" + record.m_sRecv);			
			return;
		}
		
		// Only the first row is read; an empty result leaves the fields untouched.
		if(!record.MoveNext()) {
			return;
		}
		
		// Columns 1 to 3 are counts suffixed with 건; columns 4 to 6 are amounts passed through
		// getCommaInsertedString and suffixed with 원.
		m_txtCashCount.setText(record.GetValue(1) + " 건");
		m_txtCreditCount.setText(record.GetValue(2) + " 건");
		m_txtSumCount.setText(record.GetValue(3) + " 건");
		m_txtCashAmount.setText(Resource.getCommaInsertedString(record.GetValue(4)) + " 원");
		m_txtCreditAmount.setText(Resource.getCommaInsertedString(record.GetValue(5)) + " 원");
		m_txtSumAmount.setText(Resource.getCommaInsertedString(record.GetValue(6)) + " 원");
    }
    
	@Override
	public void onResume() {
		super.onResume();
		Resource.currentContext = this;
	}
	
	
}
