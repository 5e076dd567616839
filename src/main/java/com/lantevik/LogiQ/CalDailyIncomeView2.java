/*
 * Shows one row of the day's income totals, read from a stored procedure, in labelled text fields.
 * onCreate inflates the layout, wires the close button, then calls refreshList once. Amounts get
 * comma grouping and a 원 suffix, and counts get a 건 suffix.
 */
package com.lantevik.LogiQ;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;


public class CalDailyIncomeView2 extends Activity{
	private RelativeLayout m_rlRoot = null;
	private TextView	m_txtCurrentAmount = null;
	private TextView	m_txtDeposit = null;
	private TextView	m_txtAmount = null;
	private TextView	m_txtCashCount = null;
	private TextView	m_txtCreditCount = null;
	private TextView	m_txtSumCount = null;
	private TextView	m_txtCashAmount = null;
	private TextView	m_txtCreditAmount = null;
	private TextView	m_txtSumAmount = null;
	private TextView	m_txtCommission = null;
	private TextView	m_txtEtc = null;
	private Button 		m_btnClose = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Any missing view aborts with a toast before refreshList can touch a null field.
		if (!inflateMyLayout()) {
			Toast.makeText(this, "일별수입 페이지 로드 실패", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		
		refreshList();
	}

	
	private boolean inflateMyLayout() {
		setContentView(R.layout.cal_daily_income_view2);

		m_txtCurrentAmount = (TextView) findViewById(R.id.txtCurrentAmount);
		m_txtDeposit = (TextView) findViewById(R.id.txtDeposit);
		m_txtAmount = (TextView) findViewById(R.id.txtAmount);
		m_txtCashCount = (TextView) findViewById(R.id.txtCashCount);
		m_txtCreditCount = (TextView) findViewById(R.id.txtCreditCount);
		m_txtSumCount = (TextView) findViewById(R.id.txtSumCount);
		m_txtCashAmount = (TextView) findViewById(R.id.txtCashAmount);
		m_txtCreditAmount = (TextView)findViewById(R.id.txtCreditAmount);
		m_txtSumAmount = (TextView) findViewById(R.id.txtSumAmount);
		m_txtCommission = (TextView) findViewById(R.id.txtCommission);
		m_txtEtc		= (TextView) findViewById(R.id.txtEtc);
		m_btnClose = (Button) findViewById(R.id.btnClose);
		
		if (m_txtCurrentAmount == null || m_txtDeposit == null
				|| m_txtAmount == null || m_txtCashCount == null
				|| m_txtCreditCount == null || m_txtSumCount == null
				|| m_txtCashAmount == null
				|| m_txtCreditAmount == null || m_txtSumAmount == null
				|| m_txtCommission == null
				|| m_txtEtc == null
				|| m_btnClose == null) {

			return false;
		}
		
		setListener();
		
		
		return true;
	}
	void setListener() {
		m_btnClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CalDailyIncomeView2.this.finish();
			}
		});
		
	}
	/**
	 * Reads one row of daily income totals of the logged-in driver: the server fills in the "@nCompany" and "@nRNo"
	 * placeholders from the session (the 1 is the input parameter type).
	 */
	void refreshList() {
		DBRecord db = new DBRecord();
		
		db.Create("{CALL android_smartq_cal_daily_income(?, ?)}");
		db.SetParam(1, "@nCompany",	1);
		db.SetParam(2, "@nRNo",		1);
		
		// An open failure or return code 104 is logged and the method returns, leaving the fields
		// as the layout defines them. An empty result with no row does the same, without logging.
		if (!db.Open()) {
			Resource.DebugLog("DB Open Error", "CompleteSumView2");	
			return ;
		}
		
		if (db.m_nRetCode == 104) {
			Resource.DebugLog("DB Open Error", "CompleteSumView2" + db.m_sRecv);
			return ;
		}
		
		if (!db.MoveNext()) {
			return ;
		}
		
		// Columns are read by position: the pre-increment makes the first read column 1, and the
		// ten fields below take columns 1 through 10 in order. Reordering either the procedure's
		// columns or these lines shifts every value.
		int i=0;
		m_txtCurrentAmount.setText(Resource.getCommaInsertedString(db.GetValue(++i)) + " 원");
		m_txtDeposit.setText(Resource.getCommaInsertedString(db.GetValue(++i)) + " 원");				//입금액
		m_txtAmount.setText(Resource.getCommaInsertedString(db.GetValue(++i)) + " 원");					//합계
		m_txtCashCount.setText(db.GetValue(++i) + " 건");			//현금건수
		m_txtCreditCount.setText(db.GetValue(++i) + " 건");			//카드건수
		m_txtSumCount.setText(db.GetValue(++i) + " 건");										//건수합계
		m_txtCashAmount.setText(Resource.getCommaInsertedString(db.GetValue(++i)) + " 원");		//현금합계
		m_txtCreditAmount.setText(Resource.getCommaInsertedString(db.GetValue(++i)) + " 원");	//카드합계
		m_txtSumAmount.setText(Resource.getCommaInsertedString(db.GetValue(++i)) + " 원");		//합계
		m_txtCommission.setText(Resource.getCommaInsertedString(db.GetValue(++i)) + " 원");		//수수료
		
		// The etc field is not read from the row and always shows 0 원.
		m_txtEtc.setText(Resource.getCommaInsertedString(0) + " 원");				//기타
	
	}
	@Override
	public void onResume() {
		super.onResume();
		// Recorded so shared Resource code can reach this screen while it is visible.
		Resource.currentContext = this;
	}
}
