/*
 * Displays a settlement screen with five radio-button tabs: a daily summary, a dated order
 * history, a dated income list, a withdrawal history with a withdraw request, and a deposit log.
 * Each tab is filled by stored-procedure calls through DBRecord, whose results go into TextViews
 * or HeaderListView adapters. onCreate binds views through the two inflate methods, attaches
 * listeners, then clicks the daily tab so the radio group's change listener runs the first load.
 * Selecting a tab switches layout visibility, shows LoadDialog and posts a refresh that runs on
 * the main thread and ends with handler message 0. The deposit log instead queries on a worker
 * thread and posts rows back through the main-looper handler. RequestWithRefreshList caches the
 * account and balance fields that the withdraw dialog and RiderBalanceInit later read.
 */
package com.lantevik.LogiQ;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

public class CalFormView2 extends Activity
{
	/**
	 * Parent of the five tab buttons; its change listener is the one place that switches the
	 * visible layout and starts each tab's load.
	 */
	private RadioGroup m_rgpCal = null;// 탭그룹
	private LinearLayout m_llDailyIncome = null;// 일별운송현황레이아웃
	private LinearLayout m_llOrderHistory = null;// 월별운송내역레이아웃
	private LinearLayout m_llIncome = null;// 월간예상계산서레이아웃
	private LinearLayout m_llRequestWith = null;// 출금요청내역레이아웃
	
	private RadioButton m_rdoDailyIncome = null;// 일별운송현황라디오버튼
	private RadioButton m_rdoOrderHistory = null;// 월별운송내역라디오버튼
	private RadioButton m_rdoIncome = null;// 월간예상계산서라디오버튼
	private RadioButton m_rdoRequestWith = null;// 출금요청내역라디오버튼

	private Button m_btnClose = null;// 팝업종료버튼

	// '일일운송정산'레이아웃

	private TextView m_txtCurrentAmount = null;// 현재 적립금
	private TextView m_txtDeposit = null;// 작일 입금액
	private TextView m_txtAmount = null;// 작일 운송금액
	private TextView m_txtLogiCharge = null;// 로지요금
	private TextView m_txtChargeRiderAuto = null;// 운송요금(자동)

	private TextView m_txtCashCount = null;// 현금(건수)
	private TextView m_txtCreditCount = null;// 신용(건수)
	private TextView m_txtSumCount = null;// 총(건수)
	private TextView m_txtCashAmount = null;// 현금(요금)
	private TextView m_txtCreditAmount = null;// 신용(요금)
	private TextView m_txtSumAmount = null;// 총(요금)
	private TextView m_txtCommission = null;// 수수료
	private TextView m_txtEtc = null;// 기타금액
	private TextView m_txtChargeReturn = null;// 운송료반품
	private TextView m_txtYesterday = null;// 전일미납금액

	// '월별운송내역'레이아웃

	private TextView m_txtDtFrom = null;// 조회시작시작
	private TextView m_txtDtTo = null;// 조회종료일자
	private LinearLayout m_rlHeader = null;// 헤더레이아웃
	private LinearLayout m_rlFooter = null;// 풋터레이아웃
	private HeaderListView m_List = null;// 리스트
	private Button m_btnSearch = null;// 재조회버튼
	private SeekBar m_skbScroll = null;// 스크롤
	private HeaderAdapter m_LAdapter = null;// 리스트어댑터
	/**
	 * Rows for the order-history list; index i here matches index i of m_arryCompanyName and
	 * m_arryPhone, because OrderHistoryRefreshList fills all three in the same loop.
	 */
	private ArrayList<HeaderListRow5> m_RowAA = new ArrayList<HeaderListRow5>();// 리스트아레이
	private ArrayList<String> m_arryCompanyName = new ArrayList<String>();// 발주사명
	private ArrayList<String> m_arryPhone = new ArrayList<String>();// 전화번호
	
	
	// 입금예정
	private LinearLayout m_llDeposit = null;// 입금예정레이아웃
	private RadioButton m_rdoDeposit = null;
	private TextView m_txtDailyDeposit = null;// 금일입금예정
	private TextView m_txtDepositDtFrom = null;// 조회시작날짜
	private TextView m_txtDepositDtTo = null;// 조회종료날짜
	private Button m_btnDepositSearch = null;// 재조회버튼
	private LinearLayout m_llDepositHeader = null;// 헤더레이아웃
	private HeaderListView m_DepositList = null;
	private HeaderAdapter m_DepositLAdapter = null;
	private ArrayList<HeaderListRow5> m_DepositRowAA = new ArrayList<HeaderListRow5>();
	
	// '월간예상계산서'레이아웃

	private TextView m_txtDtFrom2 = null;// 조회시작시작
	private TextView m_txtDtTo2 = null;// 조회종료일자
	private LinearLayout m_rlHeader2 = null;// 헤더레이아웃
	private HeaderListView m_List2 = null;
	private TextView m_txtCashCount2 = null;// 현금(건수)
	private TextView m_txtCreditCount2 = null;// 신용(건수)
	private TextView m_txtSumCount2 = null;// 총(건수)
	private TextView m_txtSumAmount2 = null;// 총(요금)
	private TextView m_txtCreditTak = null;// 신용금액
	private Button m_btnSearch2 = null;// 재조회버튼
	private SeekBar m_skbScroll2 = null;// 스크롤
	private HeaderAdapter m_LAdapter2 = null;// 리스트어댑터
	private ArrayList<HeaderListRow5> m_RowAA2 = new ArrayList<HeaderListRow5>();// 리스트아레이

	// '출금요청내역'레이아웃

	private TextView m_txtBalance = null;// 가용잔액
	private Button m_btnRequest = null;// 출금요청

	private HeaderListView m_List3 = null;
	private LinearLayout m_rlHeader3 = null;// 헤더레이아웃
	private SeekBar m_skbScroll3 = null;// 스크롤
	private HeaderAdapter m_LAdapter3 = null;// 리스트어댑터
	private ArrayList<HeaderListRow5> m_RowAA3 = new ArrayList<HeaderListRow5>();// 리스트아레이

	private Context m_context;
	/**
	 * Loading dialog shared by the tab listener, the handler and the deposit thread's completion
	 * runnable. It is replaced on each tab switch and set to null after a deposit load, so every
	 * reader either checks for null or guards the call with try/catch.
	 */
	ProgressDialog LoadDialog;
	/**
	 * Handler message code that closes the dialog and shows a failure toast; the other codes the
	 * handler answers are 0 to 4.
	 */
	static final int LOAD_ERROR = 1000;
	/**
	 * Request codes passed to CalendarActivity; onActivityResult matches them to decide which date
	 * field receives the chosen date.
	 */
	static final int ACTIVITY_CALENDAR_FROM = 0;
	static final int ACTIVITY_CALENDAR_TO = 1;
	static final int ACTIVITY_CALENDAR_FROM2 = 2;
	static final int ACTIVITY_CALENDAR_TO2 = 3;
	static final int ACTIVITY_DEPOSIT_CALENDAR_FROM = 5;
	static final int ACTIVITY_DEPOSIT_CALENDAR_TO = 6;
	// 출금요청 다이얼로그부분
	int nResult = 0;
	int nTotMoney = 0;
	int nAvailMoney = 0;
	String sBank = "";
	String sAccount = "";
	String sAccountName = "";
	
	
	/**
	 * Maps a bank name, as returned by select_bank_list, to its numeric code. setListener fills it
	 * once, and RiderBalanceInit looks up the cached sBank in it.
	 */
	HashMap<String, Integer> BankList = new HashMap<String, Integer>();

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		
		// Only RESULT_OK continues; a cancelled or any other result leaves every date field as it
		// was.
		switch (resultCode)
		{
			case RESULT_OK:
				break;
			case RESULT_CANCELED:
				return;
			default:
				return;
		}
		if ( data == null )
		{
			return;
		}
			
		// CalendarActivity returns the picked date in the "strDate" extra; the request code then
		// selects which of the six date fields gets it.
		String strDate = data.getExtras().getString("strDate");
		
		if ( requestCode == ACTIVITY_CALENDAR_FROM )
		{
			m_txtDtFrom.setText(strDate);
		}
		else if( requestCode == ACTIVITY_CALENDAR_TO)
		{
			m_txtDtTo.setText(strDate);
		}
		else if ( requestCode == ACTIVITY_CALENDAR_FROM2 )
		{
			m_txtDtFrom2.setText(strDate);
		}
		else if( requestCode == ACTIVITY_CALENDAR_TO2)
		{
			m_txtDtTo2.setText(strDate);
		}
		else if ( requestCode == ACTIVITY_DEPOSIT_CALENDAR_FROM ){

			m_txtDepositDtFrom.setText(strDate);
		}
		else if( requestCode == ACTIVITY_DEPOSIT_CALENDAR_TO){
			m_txtDepositDtTo.setText(strDate);
		}
	}
	
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because a window feature cannot be requested once
		// content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.cal_form_view2);
		
		m_context = this;

		// A false return means a required view or header button was not found. The activity then
		// shows a toast and closes before any listener is attached.
		if ( !inflateMyLayout() )
		{
			Toast.makeText(this, "오더페이지 로드 실패", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		
		if ( !inflateMyLayoutDeposit() )
		{
			Toast.makeText(this, "오더페이지 로드 실패", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}

		// Listeners are attached only after both inflate methods succeed, because the listeners
		// dereference the fields those methods fill.
		setListener();
		setListenerDeposit();
		
		// Clicking the daily tab checks it. If that changes the group's selection, the change
		// listener fires and starts the first load behind LoadDialog.
		m_rdoDailyIncome.performClick();
		
		Date now = new Date();
		SimpleDateFormat m_dfDate = new SimpleDateFormat("yyyy-MM-dd");
		String sToday = m_dfDate.format(now);
		// setDate accepts a day below 1 and rolls back into earlier months. On the 5th, for
		// example, 5 - 20 = -15, which lands 20 days earlier in the previous month.
		now.setDate(now.getDate() - 20);
		String sTwentyDayAgo = m_dfDate.format(now);
		
		// 조회 기간: 20일 전 ~ 오늘
		m_txtDtFrom.setText(sTwentyDayAgo);
		m_txtDtTo.setText(sToday);
		
		// The income tab starts with the same 20-day range; the deposit dates are set only when
		// the deposit tab is selected.
		m_txtDtFrom2.setText(sTwentyDayAgo);
		m_txtDtTo2.setText(sToday);
		

	}

	private void setListener()
	{
		m_btnClose.setOnClickListener(new OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
		
		m_rgpCal.setOnCheckedChangeListener(new OnCheckedChangeListener()
		{
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId)
			{
				Runnable run = null;
			
				// Each branch makes exactly one content layout visible and hides the other four;
				// the withdraw button shows only on the withdrawal tab.
				if ( checkedId == m_rdoDailyIncome.getId() )
				{
					m_llDailyIncome.setVisibility(View.VISIBLE);
					m_llOrderHistory.setVisibility(View.GONE);
					m_llIncome.setVisibility(View.GONE);
					m_llRequestWith.setVisibility(View.GONE);
					m_llDeposit.setVisibility(View.GONE);
					m_btnRequest.setVisibility(View.GONE);
					
					run = new Runnable()
					{
						
						@Override
						public void run()
						{
							DailyIncomeRefreshList();
							// Runs on the same thread right after the load returns, so message 0
							// dismisses the dialog created further down in this listener.
							handler.sendEmptyMessage(0);
						}
					};
				}
				else if ( checkedId == m_rdoOrderHistory.getId() )
				{
					m_llDailyIncome.setVisibility(View.GONE);
					m_llOrderHistory.setVisibility(View.VISIBLE);
					m_llIncome.setVisibility(View.GONE);
					m_llRequestWith.setVisibility(View.GONE);
					m_llDeposit.setVisibility(View.GONE);
					m_btnRequest.setVisibility(View.GONE);
					
					run = new Runnable()
					{
						
						@Override
						public void run()
						{
							OrderHistoryRefreshList();
							handler.sendEmptyMessage(0);
						}
					};
				}
				else if( checkedId == m_rdoIncome.getId() )
				{
					m_llDailyIncome.setVisibility(View.GONE);
					m_llOrderHistory.setVisibility(View.GONE);
					m_llIncome.setVisibility(View.VISIBLE);
					m_llRequestWith.setVisibility(View.GONE);
					m_llDeposit.setVisibility(View.GONE);
					m_btnRequest.setVisibility(View.GONE);
					
					run = new Runnable() {
						
						@Override
						public void run() {
		
							IncomeRefreshList();
							handler.sendEmptyMessage(0);
						}
					};
				}
				else if( checkedId == m_rdoRequestWith.getId() )
				{
					m_llDailyIncome.setVisibility(View.GONE);
					m_llOrderHistory.setVisibility(View.GONE);
					m_llIncome.setVisibility(View.GONE);
					m_llRequestWith.setVisibility(View.VISIBLE);
					m_llDeposit.setVisibility(View.GONE);
					m_btnRequest.setVisibility(View.VISIBLE);
					
					run = new Runnable() {
						
						@Override
						public void run() {
		
							RequestWithRefreshList();
							handler.sendEmptyMessage(0);
						}
					};
				}
				
				else if ( checkedId == m_rdoDeposit.getId() ) {

					m_llDailyIncome.setVisibility(View.GONE);
					m_llOrderHistory.setVisibility(View.GONE);
					m_llIncome.setVisibility(View.GONE);
					m_llRequestWith.setVisibility(View.GONE);
					m_llDeposit.setVisibility(View.VISIBLE);
					m_btnRequest.setVisibility(View.GONE);
					
					// Before 07:00 the filter uses the previous day. At 06:30 on the 1st of a
					// month, Calendar.add moves to the last day of the prior month and adjusts the
					// month and year to match.
					Calendar cal = Calendar.getInstance();
					String sDay = String.valueOf(cal.get(Calendar.DATE));
					
					if ( cal.get(Calendar.HOUR_OF_DAY) < 7 ){
						cal.add(Calendar.DATE, -1);
						sDay = String.valueOf(cal.get(Calendar.DATE));
					}

					// Day and month are zero-padded to build yyyy-MM-dd text, so day 5 of month 3
					// becomes "-03-05".
					if ( sDay.length() == 1 )
					{
						sDay = "0" + sDay;
					}
					
					String sMonth = String.valueOf(cal.get(Calendar.MONTH) + 1);
					if ( sMonth.length() == 1 )
					{
						sMonth = "0" + sMonth;
					}
					String sFilter = String.valueOf(cal.get(Calendar.YEAR)) + "-" + sMonth + "-" + sDay;
					
					// Both ends get the same date, so the first deposit query covers a single day.
					m_txtDepositDtTo.setText(sFilter);
					m_txtDepositDtFrom.setText(sFilter);
					
					refreshListDeposit();
					
				}

				try
				{
					// This dismisses the previous loading dialog. On the first tab switch LoadDialog is
					// still null. isShowing then throws, the catch swallows it, and the code
					// carries on to create the first dialog.
					if ( LoadDialog.isShowing() )
					{
						LoadDialog.dismiss();
					}
				}
				catch(Exception e)
				{}
				
				// The dialog is indeterminate and cancelable. Handler message 0, LOAD_ERROR or the
				// deposit thread's completion runnable closes it.
				LoadDialog = ProgressDialog.show(CalFormView2.this, "로지Q", "로딩중입니다", true, true);
				// This Handler is created on the main thread inside the callback, so the posted
				// refresh runs there after the callback returns, once the dialog already exists.
				Handler event = new Handler();
				event.post(run);
				
			}
		});
		
		m_skbScroll.setOnSeekBarChangeListener(new OnSeekBarChangeListener()
		{
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar)
			{
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar)
			{
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser)
			{
				// The seek bar position goes straight to the list; the bar is hidden at setup and
				// handed to the list as m_seekbar.
				m_List.scrollToX(progress);
			}
		});
		
		// Tapping a date field opens CalendarActivity; the picked date comes back through
		// onActivityResult, keyed by the request code.
		m_txtDtFrom.setOnClickListener(new OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(CalFormView2.this,CalendarActivity.class);
				startActivityForResult(intent, ACTIVITY_CALENDAR_FROM);
			}
		});
		
		m_txtDtTo.setOnClickListener(new OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(CalFormView2.this,CalendarActivity.class);
				startActivityForResult(intent, ACTIVITY_CALENDAR_TO);
			}
		});
		
		m_btnSearch.setOnClickListener(new OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				// The search button runs the query directly on the main thread and does not show
				// LoadDialog.
				OrderHistoryRefreshList();
			}
		});
		
		m_txtDtFrom2.setOnClickListener(new OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(CalFormView2.this,CalendarActivity.class);
				startActivityForResult(intent, ACTIVITY_CALENDAR_FROM2);
			}
		});
		
		m_txtDtTo2.setOnClickListener(new OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(CalFormView2.this,CalendarActivity.class);
				startActivityForResult(intent, ACTIVITY_CALENDAR_TO2);
			}
		});
		
		m_btnSearch2.setOnClickListener(new OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				IncomeRefreshList();
			}
		});
		
		m_btnRequest.setOnClickListener(new OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				// nResult is 1 only after a withdrawal-tab refresh whose
				// select_rider_withdraw_info call returned 1; before that, no account data is
				// cached.
				if ( nResult != 1 )
				{
					Toast.makeText(getApplication(),"계좌정보가 없습니다.", Toast.LENGTH_SHORT).show();
					return;
				}
				
				// A withdraw type of 0 or below blocks the request before the dialog is built.
				if ( Resource.m_si.nWithdrawType <= 0 )
				{
					Toast.makeText(getApplication(),"출금 권한이 없습니다.", Toast.LENGTH_SHORT).show();
					return;
				}
				
				// Dialog 보여줌 데이터 모두 설정 할 것
				
				LayoutInflater factory = (LayoutInflater)getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				// The dialog shows the account holder, bank, account and available amount cached
				// by the last RequestWithRefreshList.
				View dialogview = factory.inflate(R.layout.cal_customdialog, null);
				
				TextView txtName = (TextView)dialogview.findViewById(R.id.txtName);
				TextView txtBank = (TextView)dialogview.findViewById(R.id.txtBank);
				TextView txtAccount = (TextView)dialogview.findViewById(R.id.txtAccount);
				TextView txtAvailable = (TextView)dialogview.findViewById(R.id.txtAvailable);
				final EditText edtRequestAmount = (EditText)dialogview.findViewById(R.id.edtRequestAmount);
				
				txtName.setText(sAccountName);
				txtBank.setText(sBank);
				txtAccount.setText(sAccount);
				txtAvailable.setText(Resource.getCommaInsertedString(nAvailMoney) + " 원");
				
				AlertDialog.Builder builder = new AlertDialog.Builder(CalFormView2.this);
				 builder.setTitle("출금요청");
				 builder.setInverseBackgroundForced(true);
				 builder.setView(dialogview);
				 builder.setPositiveButton("출금", new DialogInterface.OnClickListener()
				 {
					 public void onClick(DialogInterface dlg, int sumthin)
					 {
						 
						 String strAmount = edtRequestAmount.getText().toString();
						 
						 // Empty input, non-numeric text and values of 0 or less only show a toast; no
						 // request is sent.
						 if ( strAmount.length() > 0 )
						 {
							 if ( CalRequestWithdrawView2.parseAmount(strAmount) > 0 )
							 {
								 // The insert runs first and the history refresh second, both on
								 // the main thread. The refresh therefore reads the balance after
								 // the insert call has returned.
								 RiderBalanceInit(strAmount);
								 RequestWithRefreshList();
							 }
							 else
							 {
								 Toast.makeText(getApplication(),"출금액을 정확히 기입해주세요",
											Toast.LENGTH_SHORT).show();
							 }
						 }
						 else
						 {
							 Toast.makeText(getApplication(),"출금액을 입력해주세요",
										Toast.LENGTH_SHORT).show(); 
						 }
					 }
				 });
				 
				 builder.setNegativeButton("취소", new DialogInterface.OnClickListener()
				 {
					 public void onClick(DialogInterface dlg, int sumthin)
					 {
					
					 }
				 });
				 AlertDialog dialog = builder.create();
				 dialog.show();
			}
		});
		
		
		// The bank list loads only while the map is empty. Each row maps its column-2 text to the
		// integer in column 1, and a repeated name overwrites the earlier code.
		if ( BankList.isEmpty() )
		{
			DBRecord dbRecord;
			dbRecord = new DBRecord();
			dbRecord.Create("{CALL select_bank_list(?)}");
			dbRecord.SetParam(1, 0, 1);
		
			boolean bSuccess;
		
			if (dbRecord.Open())
			{
				// In every DB call here, return code 104 counts as a failure, as does Open
				// returning false.
				if ( dbRecord.m_nRetCode == 104 )
				{
					Resource.DebugLog("DB Open Error", "CalIncomeView2" + dbRecord.m_sRecv);
					return; 
				}
			}
			else
			{
				Resource.DebugLog("DB Open Error", "CalIncomeView2");
				return;
			}
		
			bSuccess = dbRecord.MoveNext();
			while(bSuccess)
			{
				int nValue = Integer.parseInt(dbRecord.GetValue(1));
				String sText = dbRecord.GetValue(2);
				BankList.put(sText, nValue);
				bSuccess = dbRecord.MoveNext();
			}
		}
		
		m_List.setOnItemClickListener(new OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int pos, long id)
			{
				
				// A null row ends the click without showing a dialog.
				HeaderListRow5 item = (HeaderListRow5) m_List.getAdapter().getItem(pos);
				if ( item == null ) return;
				
				// pos indexes the parallel name and phone arrays directly, which relies on them
				// matching m_RowAA row for row.
				final String strCompanyPhone = (String) m_arryPhone.get(pos);
				String strPop = "";
				strPop = "발주사명 : " + m_arryCompanyName.get(pos) + "\r\n";
				strPop += "전화번호 : " + strCompanyPhone;
				
				
				AlertDialog.Builder builder = new AlertDialog.Builder(
						CalFormView2.this);
				builder.setTitle("발주사정보");
				builder.setMessage(strPop);
				builder.setInverseBackgroundForced(true);
				builder.setPositiveButton("전화걸기",
						new android.content.DialogInterface.OnClickListener()
						{
							public void onClick(
									DialogInterface dialog,
									int sumthin)
							{
								// ACTION_DIAL opens the dialer with the number already entered;
								// the user still places the call.
								Uri uri = Uri.parse("tel:" + strCompanyPhone);
								Intent myintentQ = new Intent(
										android.content.Intent.ACTION_DIAL, uri);
								startActivity(myintentQ);
							}
						});

				builder.setNegativeButton("닫기",
						new android.content.DialogInterface.OnClickListener()
						{
							public void onClick(
									android.content.DialogInterface dialog,
									int sumthin)
							{
							}
						});

				AlertDialog alert = builder.create();
				alert.show();

			}
		});
		
	}
	
	private void setListenerDeposit() {

		m_txtDepositDtFrom.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(CalFormView2.this, CalendarActivity.class);
				startActivityForResult(intent, ACTIVITY_DEPOSIT_CALENDAR_FROM);
				
			}
		});
		
		m_txtDepositDtTo.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(CalFormView2.this, CalendarActivity.class);
				startActivityForResult(intent, ACTIVITY_DEPOSIT_CALENDAR_TO);
				
			}
		});
		
		m_btnDepositSearch.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Re-querying clears the deposit list and reloads it on a worker thread.
				refreshListDeposit();
			
			}
		});
		
		m_DepositList.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {

				try {

					// The row comes from the adapter of the clicked list. strText5 and strText6
					// hold columns 5 and 6 of the deposit query.
					HeaderListRow5 dps = (HeaderListRow5) parent.getAdapter()
							.getItem(pos);

					AlertDialog.Builder builder = new AlertDialog.Builder(m_context);
					builder.setTitle("비고 및 적요");
					builder.setMessage("※ 비고\n" + dps.strText5 + "\n\n※ 오더 적용\n" + dps.strText6);
					builder.setPositiveButton("확인", new DialogInterface.OnClickListener() {
						
						public void onClick(DialogInterface dialog, int which) {
						}
					});
					// The dialog is not cancelable, so only the confirm button closes it.
					builder.setCancelable(false);
					builder.show();

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	private void refreshListDeposit() {

		// Clearing the rows and notifying on the calling thread empties the list before the worker
		// thread starts posting new rows.
		m_DepositRowAA.clear();
		m_DepositLAdapter.notifyDataSetChanged();
		
		// The query runs off the main thread. Rows come back through handler posts, and the dialog
		// is closed through runOnUiThread once the query returns.
		Thread t = new Thread(new Runnable() {

			@Override
			public void run() {

				refreshListDepositImpl();

				runOnUiThread(new Runnable() {					
					@Override
					public void run() {
						if (LoadDialog != null) {
							if ( LoadDialog != null && LoadDialog.isShowing() ){
								LoadDialog.dismiss();
							}
							// LoadDialog is set to null here, so the next tab switch's dismiss
							// falls into its catch path.
							LoadDialog = null;
						}
					}
				});
			}
		});
		t.start();
		
	}

	private void refreshListDepositImpl() {
		
		// Runs on the worker thread and reads the date fields from there. They hold yyyy-MM-dd
		// text set by the tab listener or by CalendarActivity.
		String fromDate = m_txtDepositDtFrom.getText().toString();
		String toDate = m_txtDepositDtTo.getText().toString();

		DBRecord dbRecord;
		dbRecord = new DBRecord();
		dbRecord.Create("{ CALL select_rider_deposit_log(?, ?, ?, ?, ?, ? )}");
		dbRecord.SetParam(1, "@nCompany", 1);
		dbRecord.SetParam(2, "@nRNo", 1);
		dbRecord.SetParam(3, fromDate, 1);
		dbRecord.SetParam(4, toDate, 1);

		Log.e("쿼리시작", "select_rider_deposit_log");
		
		boolean bHasNext;

		if (dbRecord.Open()) {
			if (dbRecord.m_nRetCode == 104) {
				Log.e("쿼리실패", "select_rider_deposit_log PT_ERROR");
				return;
			}

		} else {
			
			// 작업 스레드에서 호출되므로 UI 스레드에서 알림을 띄운다
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(CalFormView2.this, "인터넷 연결을 확인하거나 검색 영역을 줄여서 검색해주세요. ",
							Toast.LENGTH_SHORT).show();
				}
			});
			
			Log.e("쿼리실패", "select_rider_deposit_log");
			return;
		}
		// Reads the first row; an empty result skips the loop and only sends message 4.
		bHasNext = dbRecord.MoveNext();
		
		dbRecord.GetCols();
		
		while (bHasNext) {

			Log.e("쿼리결과","ㅇㅇㅇㅇㅇㅇㅇㅇㅇㅇㅇㅇㅇㅇㅇ");
			
			// dps is final so the posted runnable can capture it. Each row gets its own post, so
			// the adapter grows one row at a time on the main thread.
			final HeaderListRow5 dps = new HeaderListRow5();

			dps.strText1 = dbRecord.GetValue(1);
			dps.strText2 = dbRecord.GetValue(2);
			dps.strText3 = dbRecord.GetValue(3);
			dps.strText4 = dbRecord.GetValue(4);
			dps.strText5 = dbRecord.GetValue(5);
			dps.strText6 = dbRecord.GetValue(6);

			// nAmount is parsed from the raw column text before strText2 is replaced by its
			// formatted form. Non-numeric text throws NumberFormatException on the worker thread.
			dps.nAmount = Integer.valueOf(dps.strText2);
			
			dps.strText2 = Resource.getCommaInsertedString(dps.strText2);
			dps.strText3 = Resource.getCommaInsertedString(dps.strText3);
			dps.strText4 = Resource.getCommaInsertedString(dps.strText4);
			
			handler.post(new Runnable() {
				
				@Override
				public void run() {
					m_DepositRowAA.add(dps);
					m_DepositLAdapter.notifyDataSetChanged();
				}
			});

			bHasNext = dbRecord.MoveNext();

		}
		// This message is queued after every row post on the same looper, so it runs once all rows
		// are in the list.
		handler.sendEmptyMessage(4);

	}
	
	/**
	 * Bound to the main looper, so messages and posts from both the worker thread and the main
	 * thread run on the UI thread in the order they were queued.
	 */
	Handler handler = new Handler(Looper.getMainLooper())
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch ( msg.what )
			{
			// Message 0 means a tab load finished; it closes LoadDialog if the dialog is showing.
			case 0:
				if (LoadDialog != null && LoadDialog.isShowing())
				{
					LoadDialog.dismiss();
				}
				break;
			// Messages 1 to 4 each refresh the adapter of one list: the order history, income,
			// withdrawal and deposit lists in that order.
			case 1:
				m_LAdapter.notifyDataSetChanged();
				break;
				case 2:
					m_LAdapter2.notifyDataSetChanged();
					break;
				case 3:
					m_LAdapter3.notifyDataSetChanged();
					break;
				case 4:
					m_DepositLAdapter.notifyDataSetChanged();	
					break;
				case LOAD_ERROR:
					if (LoadDialog != null && LoadDialog.isShowing())
					{
						LoadDialog.dismiss();
					}
					Toast.makeText(getApplication(), "데이터를 불러오는데 실패하였습니다." , Toast.LENGTH_SHORT).show();
					break;

				default:
					break;
			}
			
			super.handleMessage(msg);
		};
	};

	Toast t = null;
	
	private boolean inflateMyLayout()
	{
		m_rgpCal = (RadioGroup)findViewById(R.id.rgpCal);
		m_llDailyIncome = (LinearLayout)findViewById(R.id.llDailyIncome);
		m_llOrderHistory = (LinearLayout)findViewById(R.id.llOrderHistory);
		m_llIncome = (LinearLayout)findViewById(R.id.llIncome);
		m_llRequestWith = (LinearLayout)findViewById(R.id.llRequestWith);
		m_llDeposit = (LinearLayout)findViewById(R.id.llDeposit);
		m_rdoDailyIncome = (RadioButton)findViewById(R.id.rdoDailyIncome);
		m_rdoOrderHistory = (RadioButton)findViewById(R.id.rdoOrderHistory);
		m_rdoIncome = (RadioButton)findViewById(R.id.rdoIncome);
		m_rdoRequestWith = (RadioButton)findViewById(R.id.rdoRequestWith);
		m_rdoDeposit = (RadioButton)findViewById(R.id.rdoDeposit);
		m_btnClose = (Button)findViewById(R.id.btnClose);

		// Any missing tab layout, tab button or close button fails the whole setup.
		if( m_llDailyIncome == null || 
			m_llOrderHistory == null ||
			m_llIncome == null ||
			m_llRequestWith == null ||
			m_rdoDailyIncome == null ||
			m_rdoOrderHistory == null ||
			m_rdoIncome == null ||
			m_rdoRequestWith == null ||
			m_rdoDeposit == null ||
			m_btnClose == null )
			return false;
		
		//일일운송정산 레이아웃
		m_txtCurrentAmount = (TextView)findViewById(R.id.txtCurrentAmount);
		m_txtDeposit = (TextView)findViewById(R.id.txtDeposit);
		m_txtAmount = (TextView)findViewById(R.id.txtAmount);
		m_txtLogiCharge = (TextView)findViewById(R.id.txtLogiCharge);
		m_txtChargeRiderAuto = (TextView)findViewById(R.id.txtChargeRiderAuto);
		m_txtCashCount = (TextView)findViewById(R.id.txtCashCount);
		m_txtCreditCount = (TextView)findViewById(R.id.txtCreditCount);
		m_txtSumCount = (TextView)findViewById(R.id.txtSumCount);
		m_txtCashAmount = (TextView)findViewById(R.id.txtCashAmount);
		m_txtCreditAmount = (TextView)findViewById(R.id.txtCreditAmount);
		m_txtSumAmount = (TextView)findViewById(R.id.txtSumAmount);
		m_txtCommission = (TextView)findViewById(R.id.txtCommission);
		m_txtEtc = (TextView)findViewById(R.id.txtEtc);
		m_txtChargeReturn = (TextView)findViewById(R.id.txtChargeReturn);
		m_txtYesterday = (TextView)findViewById(R.id.txtYesterday);
		
		if (m_txtCurrentAmount == null
		|| m_txtDeposit == null
		|| m_txtAmount == null
		|| m_txtCashCount == null
		|| m_txtCreditCount == null
		|| m_txtSumCount == null
		|| m_txtCashAmount == null
		|| m_txtCreditAmount == null
		|| m_txtSumAmount == null
		|| m_txtCommission == null
		|| m_txtEtc == null
		|| m_txtChargeRiderAuto == null)
		{
			return false;
		}
		//월별내역 레이아웃
		m_txtDtFrom = (TextView)findViewById(R.id.txtDtFrom);
		m_txtDtTo = (TextView)findViewById(R.id.txtDtTo);
		m_rlHeader = (LinearLayout)findViewById(R.id.rlHeader);
		m_rlFooter = (LinearLayout)findViewById(R.id.rlFooter);
		// The list is built in code and inserted at index 0 of the header layout. The header row
		// added later at index 0 pushes the list down, so the header sits above it.
		m_List = new HeaderListView(this);
		m_List.setCacheColorHint(0);
		m_List.setBackgroundColor(Color.WHITE);
		m_List.setSelector(R.color.transparent);
		m_rlHeader.addView(m_List,0);

		// getLayoutParams returns LinearLayout params here because addView has just given the list
		// its parent's default params; both dimensions are then set to fill the parent.
		LinearLayout.LayoutParams param = (LinearLayout.LayoutParams)m_List.getLayoutParams();
		param.height = LinearLayout.LayoutParams.FILL_PARENT;
		param.width = LinearLayout.LayoutParams.FILL_PARENT;
		m_List.setLayoutParams(param);
		m_btnSearch = (Button)findViewById(R.id.btnSearch);
		m_btnClose = (Button)findViewById(R.id.btnClose);
		m_skbScroll = (SeekBar)findViewById(R.id.skbScroll);

		if ( m_txtDtFrom == null
			|| m_txtDtTo == null
			|| m_rlHeader == null
			|| m_List == null
			|| m_btnSearch == null
			|| m_btnClose == null
			|| m_skbScroll == null )
		{
			return false;
		}

		// The footer background depends on the program id; any other id keeps the layout's own
		// background.
		if ( Resource.PROG_LOGI_id == 2 )
		{
			m_rlFooter.setBackgroundResource(R.drawable.footer_common_bar_02);
		}
		else if ( Resource.PROG_LOGI_id == 3 )
		{
			m_rlFooter.setBackgroundResource(R.drawable.footer_common_bar_03);
		}
		
		View vHeader = LayoutInflater.from(this).inflate(R.layout.row_complete_header, null);
		Button bX1 = (Button)vHeader.findViewById(R.id.header1);
		Button bX2 = (Button)vHeader.findViewById(R.id.header2);
		Button bX3 = (Button)vHeader.findViewById(R.id.header3);
		Button bX4 = (Button)vHeader.findViewById(R.id.header4);
		Button bX5 = (Button)vHeader.findViewById(R.id.header5);
		
		if ( bX1 == null
			|| bX2 == null 
			|| bX3 == null 
			|| bX4 == null 
			|| bX5 == null)
		
		{
			return false;
		}
		
		bX1.setText("날짜");
		bX2.setText("출발지");
		bX3.setText("도착지");
		bX4.setText("요금");
		bX5.setText("탁송");
		m_rlHeader.addView(vHeader, 0);
		
		// Header buttons go in column order, matching setColumnWidth indexes 0 to 4.
		ArrayList<View> hList = new ArrayList<View>();
		hList.add(bX1);
		hList.add(bX2);
		hList.add(bX3);
		hList.add(bX4);
		hList.add(bX5);
		
		m_List.setHeaderColumnViews(hList);
		m_List.setColumnWidth(0, 20);
		m_List.setColumnWidth(1, 25);
		m_List.setColumnWidth(2, 25);
		m_List.setColumnWidth(3, 20);
		m_List.setColumnWidth(4, 15);
		
		m_LAdapter = new Simple5HeaderAdapter(m_List, this, R.layout.order_row_col
				, m_RowAA);
		m_List.setAdapter(m_LAdapter);
		m_List.setDivider(null);
		m_List.setBestColumnSize();
		// The seek bar is sized to the screen width minus 50 pixels and then hidden; the list
		// keeps it as m_seekbar.
		WindowManager wm = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);

		int nViewWidth = size.x;
		LinearLayout.LayoutParams p = (LinearLayout.LayoutParams)m_skbScroll.getLayoutParams();
		p.width = nViewWidth-50;
		m_skbScroll.setLayoutParams(p);
		m_skbScroll.setVisibility(View.GONE);
		m_List.m_seekbar = m_skbScroll;

		
		m_rlHeader2 = (LinearLayout)findViewById(R.id.rlHeader2);
		m_txtDtFrom2 = (TextView)findViewById(R.id.txtDtFrom2);
		m_txtDtTo2 = (TextView)findViewById(R.id.txtDtTo2);
		
		// The income list is built the same way as the order-history list: a white list at index 0
		// with its header row added above it.
		m_List2 = new HeaderListView(this);
		m_List2.setCacheColorHint(0);
		m_List2.setBackgroundColor(Color.WHITE);
		m_List2.setSelector(R.color.transparent);
		m_rlHeader2.addView(m_List2, 0);
		
		LinearLayout.LayoutParams p2 = (LinearLayout.LayoutParams)m_List2.getLayoutParams();
		p2.height = LinearLayout.LayoutParams.FILL_PARENT;
		p2.width = LinearLayout.LayoutParams.FILL_PARENT;
		m_List2.setLayoutParams(p2);
		
		m_txtCashCount2 = (TextView)findViewById(R.id.txtCashCount2);
		m_txtCreditCount2 = (TextView)findViewById(R.id.txtCreditCount2);
		m_txtSumCount2 = (TextView)findViewById(R.id.txtSumCount2);
		m_txtSumAmount2 = (TextView)findViewById(R.id.txtSumAmount2);
		m_txtCreditTak = (TextView)findViewById(R.id.txtCreditTak);
		m_btnSearch2 = (Button)findViewById(R.id.btnSearch2);
		m_skbScroll2 = (SeekBar)findViewById(R.id.skbScroll2);
		
		if ( m_rlHeader2 == null
				|| m_txtDtFrom2 == null
				|| m_txtDtTo2 == null
				|| m_List2 == null
				|| m_txtCashCount2 == null
				|| m_txtCreditCount2 == null
				|| m_txtSumCount2 == null
				|| m_txtSumAmount2 == null
				|| m_btnSearch2 == null
				|| m_skbScroll2 == null )
			{
				return false;
			}
		
		View vHeader2 = LayoutInflater.from(this).inflate(R.layout.row_complete_header, null);
		Button bX2_1 = (Button)vHeader2.findViewById(R.id.header1);
		Button bX2_2 = (Button)vHeader2.findViewById(R.id.header2);
		Button bX2_3 = (Button)vHeader2.findViewById(R.id.header3);
		Button bX2_4 = (Button)vHeader2.findViewById(R.id.header4);
		Button bX2_5 = (Button)vHeader2.findViewById(R.id.header5);
		
		if ( bX2_1 == null
			|| bX2_2 == null 
			|| bX2_3 == null 
			|| bX2_4 == null 
			|| bX2_5 == null)
		{
			return false;
		}
		
		bX2_1.setText("날짜");
		bX2_2.setText("금액");
		bX2_3.setText("현금(건수)");
		bX2_4.setText("신용(건수)");
		bX2_5.setText("탁송");
		m_rlHeader2.addView(vHeader2, 0);
		
		ArrayList<View> hList2 = new ArrayList<View>();
		hList2.add(bX2_1);
		hList2.add(bX2_2);
		hList2.add(bX2_3);
		hList2.add(bX2_4);
		hList2.add(bX2_5);
		
		m_List2.setHeaderColumnViews(hList2);
		m_List2.setColumnWidth(0, 20);
		m_List2.setColumnWidth(1, 20);
		m_List2.setColumnWidth(2, 30);
		m_List2.setColumnWidth(3, 30);
		m_List2.setColumnWidth(4, 15);
		
		m_LAdapter2 = new Simple5HeaderAdapter(m_List2, this, R.layout.order_row_col
				, m_RowAA2);
		m_List2.setAdapter(m_LAdapter2);
		m_List2.setBestColumnSize();
		m_List2.setDivider(null);
		
		int nViewWidth2 = size.x;
		LinearLayout.LayoutParams p3 = (LinearLayout.LayoutParams)m_skbScroll.getLayoutParams();
		p3.width = nViewWidth2-50;
		m_skbScroll2.setLayoutParams(p3);
		m_skbScroll2.setVisibility(View.GONE);
		m_List2.m_seekbar = m_skbScroll2;
	
		m_txtBalance = (TextView)findViewById(R.id.txtBalance);
		m_btnRequest = (Button)findViewById(R.id.btnRequest);
		m_rlHeader3 = (LinearLayout)findViewById(R.id.rlHeader3);
		
		// The withdrawal list follows the same setup: a white list at index 0 with its header row
		// added later above it.
		m_List3 = new HeaderListView(this);
		m_List3.setCacheColorHint(0);
		m_List3.setBackgroundColor(Color.WHITE);
		m_List3.setSelector(R.color.transparent);
		m_rlHeader3.addView(m_List3, 0);
		
		LinearLayout.LayoutParams p4 = (LinearLayout.LayoutParams)m_List3.getLayoutParams();
		p4.height = LinearLayout.LayoutParams.FILL_PARENT;
		p4.width = LinearLayout.LayoutParams.FILL_PARENT;
		m_List3.setLayoutParams(p4);
		
		m_skbScroll3 = (SeekBar)findViewById(R.id.skbScroll3);
		if ( m_txtBalance == null
				|| m_btnRequest == null)
		{
			return false;
		}
		View vHeader3 = LayoutInflater.from(this).inflate(R.layout.row_complete_header, null);
		Button bX3_1 = (Button)vHeader3.findViewById(R.id.header1);
		Button bX3_2= (Button)vHeader3.findViewById(R.id.header2);
		Button bX3_3 = (Button)vHeader3.findViewById(R.id.header3);
		Button bX3_4 = (Button)vHeader3.findViewById(R.id.header4);
		Button bX3_5 = (Button)vHeader3.findViewById(R.id.header5);
		
		if ( bX3_1 == null
			|| bX3_2 == null 
			|| bX3_3 == null 
			|| bX3_4 == null 
			|| bX3_5 == null)
		{
			return false;
		}
		
		// Only the first four headers get text; the fifth keeps its inflated text, and columns 3
		// and 4 get zero width.
		bX3_1.setText("날짜");
		bX3_2.setText("금액");
		bX3_3.setText("상태");
		bX3_4.setText("상세");
		m_rlHeader3.addView(vHeader3, 0);
		
		ArrayList<View> hList3 = new ArrayList<View>();
		hList3.add(bX3_1);
		hList3.add(bX3_2);
		hList3.add(bX3_3);
		hList3.add(bX3_4);
		hList3.add(bX3_5);
		
		m_List3.setHeaderColumnViews(hList3);
		m_List3.setColumnWidth(0, 35);
		m_List3.setColumnWidth(1, 30);
		m_List3.setColumnWidth(2, 35);
		m_List3.setColumnWidth(3, 0);
		m_List3.setColumnWidth(4, 0);
		m_LAdapter3 = new Simple5HeaderAdapter(m_List3, this, R.layout.order_row_col
				, m_RowAA3);
		m_List3.setAdapter(m_LAdapter3);
		m_List3.setBestColumnSize();
		m_List3.setDivider(null);
	
		m_skbScroll3.setVisibility(View.GONE);
		m_List3.m_seekbar = m_skbScroll3;
		m_List3.setColumnVisibility(3, 0);
		m_List3.setColumnVisibility(4, 0);
		
		
		// Reaching this point means every checked view and header button was found.
		return true;
	}
	
	void DailyIncomeRefreshList()
	{
		boolean bHasNext;
		
		DBRecord dbRecord;
		dbRecord = new DBRecord();
		// Only the first result row is used; an empty result returns and leaves all fields
		// unchanged.
		dbRecord.Create("{CALL android_smartq_cal_daily_income2(?, ?)}");
		dbRecord.SetParam(1, "@nCompany", 1);
		dbRecord.SetParam(2, "@nRNo", 1);
		
		if (dbRecord.Open())
		{
			if ( dbRecord.m_nRetCode == 104 )
			{
				Resource.DebugLog("DB Open Error", "CompleteSumView2" + dbRecord.m_sRecv);
				return;
			}
		}
		else
		{
			Resource.DebugLog("DB Open Error", "CompleteSumView2");
			return;
		}
		bHasNext = dbRecord.MoveNext();
		if ( !bHasNext )
		{
			return;
		}
		
		//신용 금액이 있으면 현재 적립금 옆에 함께 표시
		String txtCurrentValue = "";
		// Column 2 adds a credit suffix only when it parses to a positive number. 30000 adds " /
		// 신용 : ..." after the balance, while 0, empty or non-numeric text adds nothing.
		try
		{
			int nValue = Integer.parseInt(dbRecord.GetValue(2));
			if ( nValue > 0 )
				txtCurrentValue = " / 신용 : " + Resource.getCommaInsertedString(dbRecord.GetValue(2)) + "원";
		}
		catch(Exception e)
		{}
		
		// Columns do not follow field order: 13 is the Logi charge, 12 the previous day's unpaid
		// amount, and 14 to 16 the etc, return and auto charge values.
		m_txtCurrentAmount.setText(Resource.getCommaInsertedString(dbRecord.GetValue(1)) + " 원" + txtCurrentValue);
		m_txtDeposit.setText(Resource.getCommaInsertedString(dbRecord.GetValue(3)) + " 원");
		m_txtAmount.setText(Resource.getCommaInsertedString(dbRecord.GetValue(4)) + " 원");
		m_txtLogiCharge.setText(Resource.getCommaInsertedString(dbRecord.GetValue(13)) + " 원");
		m_txtCashCount.setText(dbRecord.GetValue(5) + " 건");
		m_txtCreditCount.setText(dbRecord.GetValue(6) + " 건");
		m_txtSumCount.setText(dbRecord.GetValue(7) + " 건");
		m_txtCashAmount.setText(Resource.getCommaInsertedString(dbRecord.GetValue(8)) + " 원");
		m_txtCreditAmount.setText(Resource.getCommaInsertedString(dbRecord.GetValue(9))+ " 원");
		m_txtSumAmount.setText(Resource.getCommaInsertedString(dbRecord.GetValue(10))  + " 원");
		m_txtCommission.setText(Resource.getCommaInsertedString(dbRecord.GetValue(11)) + " 원");
		m_txtEtc.setText(Resource.getCommaInsertedString(dbRecord.GetValue(14))  + " 원");
		m_txtChargeReturn.setText(Resource.getCommaInsertedString(dbRecord.GetValue(15)) + " 원");
		m_txtChargeRiderAuto.setText(Resource.getCommaInsertedString(dbRecord.GetValue(16)) + " 원");//운송요금(자동)
		m_txtYesterday.setText(Resource.getCommaInsertedString(dbRecord.GetValue(12)) + " 원");
	}
	
	void OrderHistoryRefreshList()
	{
		String fromDate = m_txtDtFrom.getText().toString();
		String toDate = m_txtDtTo.getText().toString();
		
		
		DBRecord dbRecord;
		dbRecord = new DBRecord();
		dbRecord.Create("{CALL android_smartq_cal_order_history(?, ?, ?, ?)}");
		dbRecord.SetParam(1, "@nCompany", 1);
		dbRecord.SetParam(2, "@nRNo", 1);
		dbRecord.SetParam(3, fromDate, 1);
		dbRecord.SetParam(4, toDate, 1);

		boolean bHasNext;
		
		if (dbRecord.Open())
		{
			if ( dbRecord.m_nRetCode == 104 )
			{
				Resource.DebugLog("DB Open Error", "CalOrderHistoryView2" + dbRecord.m_sRecv);
				return; 
			}
		}
		else
		{
			// The toast appears only when Open fails; return code 104 only logs.
			Toast.makeText(this, "인터넷 연결을 확인하거나 검색 영역을 줄여서 검색해주세요. ", Toast.LENGTH_SHORT).show();
			Resource.DebugLog("DB Open Error", "CalOrderHistoryView2");
			return;
		}
		bHasNext = dbRecord.MoveNext();
		//발주사명과 전화번호는 별도 ArrayList에 보관
		m_arryCompanyName.clear();
		m_arryPhone.clear();
		
		// The lock covers the clear and refill. The adapter is notified only after the loop ends,
		// so the list sees the complete new set in one update.
		synchronized (m_RowAA)
		{
			m_RowAA.clear();
			
			while(bHasNext)
			{
				HeaderListRow5 dps = new HeaderListRow5();
				dps.strText1 = dbRecord.GetValue(1);
				dps.strText2 = dbRecord.GetValue(2);
				dps.strText3 = dbRecord.GetValue(3);
				dps.strText4 = dbRecord.GetValue(4);
				dps.strText5 = dbRecord.GetValue(5);
				// Columns 6 and 7 go to the parallel arrays rather than the row; they feed the
				// order-history item-click dialog.
				m_arryCompanyName.add(dbRecord.GetValue(6));
				m_arryPhone.add(dbRecord.GetValue(7));
				m_RowAA.add(dps);
			
				bHasNext = dbRecord.MoveNext();
			}
		}
		
		m_LAdapter.notifyDataSetChanged();
	}
	
	
	private boolean inflateMyLayoutDeposit() {

		m_txtDepositDtFrom = (TextView) findViewById(R.id.txtDepositDtFrom);
		m_txtDepositDtTo = (TextView) findViewById(R.id.txtDepositDtTo);
		m_btnDepositSearch = (Button) findViewById(R.id.btnDepositSearch);
		m_llDepositHeader = (LinearLayout) findViewById(R.id.llDepositHeader);
		
		m_DepositList = new HeaderListView(this);
		m_DepositList.setSelector(R.color.transparent);
		m_DepositList.setCacheColorHint(getResources().getColor(R.color.transparent));
		m_llDepositHeader.addView(m_DepositList, 0);
		
		LinearLayout.LayoutParams param = (LinearLayout.LayoutParams)m_DepositList.getLayoutParams();
		param.height = LinearLayout.LayoutParams.FILL_PARENT;
		param.width = LinearLayout.LayoutParams.FILL_PARENT;
		m_DepositList.setLayoutParams(param);

		if (m_txtDepositDtFrom == null || m_txtDepositDtTo == null || m_btnDepositSearch == null || m_llDepositHeader == null) {
			return false;
		}


		// The header row is inflated from the same layout as the other lists and relabeled for the
		// deposit columns.
		View vHeader = LayoutInflater.from(this).inflate(R.layout.row_complete_header, null);
		TextView b1 = (TextView) vHeader.findViewById(R.id.header1);
		TextView b2 = (TextView) vHeader.findViewById(R.id.header2);
		TextView b3 = (TextView) vHeader.findViewById(R.id.header3);
		TextView b4 = (TextView) vHeader.findViewById(R.id.header4);
		TextView b5 = (TextView) vHeader.findViewById(R.id.header5);

		if ( b1 == null
			|| b2 == null 
			|| b3 == null 
			|| b4 == null 
			|| b5 == null) {
			return false;
		}

		b1.setText("날짜");
		b2.setText("차감");
		b3.setText("입금");
		b4.setText("잔액");
		b5.setText("타입");
	
		m_llDepositHeader.addView(vHeader, 0);

		ArrayList<View> hList = new ArrayList<View>();
		hList.add(b1);
		hList.add(b2);
		hList.add(b3);
		hList.add(b4);
		hList.add(b5);
		
		m_DepositList.setHeaderColumnViews(hList);
		
		m_DepositLAdapter = new Simple7HeaderAdapter(m_DepositList, this, R.layout.order_row_col, m_DepositRowAA);
		m_DepositList.setAdapter(m_DepositLAdapter);
		
		m_DepositList.setCacheColorHint(0);
		m_DepositList.setBackgroundColor(Color.WHITE);
		m_DepositList.setSelector(R.color.transparent);
		
		m_DepositList.setDivider(null);
		
		// All five deposit columns are centered.
		ArrayList<Integer> gravityList = new ArrayList<Integer>();
		gravityList.add(Gravity.CENTER);
		gravityList.add(Gravity.CENTER);
		gravityList.add(Gravity.CENTER);
		gravityList.add(Gravity.CENTER);
		gravityList.add(Gravity.CENTER);
		
		m_DepositLAdapter.setColGravity(gravityList);

		// Column widths are set before setBestColumnSize, which is called last.
		m_DepositList.setColumnWidth(0, 400);
		m_DepositList.setColumnWidth(1, 250);
		m_DepositList.setColumnWidth(2, 250);
		m_DepositList.setColumnWidth(3, 300);
		m_DepositList.setColumnWidth(4, 650);
		
		m_DepositList.setBestColumnSize();
		
		return true;
	}
	
	void IncomeRefreshList()
	{
		String fromDate = m_txtDtFrom2.getText().toString();
		String toDate = m_txtDtTo2.getText().toString();
		boolean bHasNext;
		
		DBRecord dbRecord;
		dbRecord = new DBRecord();
		dbRecord.Create("{CALL android_smartq_cal_income_2(?, ?, ?, ?, ?, ?, ?, ?)}");
		dbRecord.SetParam(1, "@nCompany", 1);
		dbRecord.SetParam(2, "@nRNo", 1);
		dbRecord.SetParam(3, fromDate, 1);
		dbRecord.SetParam(4, toDate, 1);
		// Parameters 5 to 9 use type 3 and are read back with GetParam after the row loop. They
		// hold the cash count, credit count, total count, total amount and credit consignment
		// amount.
		dbRecord.SetParam(5, 0, 3);
		dbRecord.SetParam(6, 0, 3);
		dbRecord.SetParam(7, 0, 3);
		dbRecord.SetParam(8, 0, 3);
		dbRecord.SetParam(9, 0, 3);


		if (dbRecord.Open())
		{
			if ( dbRecord.m_nRetCode == 104 )
			{
				Resource.DebugLog("DB Open Error", "CalIncomeView2" + dbRecord.m_sRecv);
				return; 
			}
		}
		else
		{
			Resource.DebugLog("DB Open Error", "CalIncomeView2");
			return;
		}
		bHasNext = dbRecord.MoveNext();
		
		// The rows are rebuilt under m_RowAA2's lock, and the adapter is notified once after the
		// loop.
		synchronized (m_RowAA2)
		{
			m_RowAA2.clear();

			while(bHasNext)
			{
				HeaderListRow5 dps = new HeaderListRow5();
				dps.strText1 = dbRecord.GetValue(1);
				dps.strText2 = dbRecord.GetValue(2);
				dps.strText3 = dbRecord.GetValue(3);
				dps.strText4 = dbRecord.GetValue(4);
				dps.strText5 = dbRecord.GetValue(5);
				
				m_RowAA2.add(dps);
			
				bHasNext = dbRecord.MoveNext();
			}
		}
		
		m_LAdapter2.notifyDataSetChanged();
		// The totals come from output parameters, not from the list rows, so they remain correct
		// even when the result set is empty.
		m_txtCashCount2.setText(dbRecord.GetParam(5) + " 건");//현금(건수)
		m_txtCreditCount2.setText(dbRecord.GetParam(6) + " 건");//신용(건수)
		m_txtSumCount2.setText(dbRecord.GetParam(7) + " 건");//총(건수)
		m_txtSumAmount2.setText(Resource.getCommaInsertedString(dbRecord.GetParam(8)) + " 원");//총(요금)
		m_txtCreditTak.setText(Resource.getCommaInsertedString(dbRecord.GetParam(9)) + " 원");//신용탁송(금액)
	}

	private void RiderBalanceInit(String strAmount)
	{

		// The amount is parsed before any DB work begins.
		int nAmount = Integer.parseInt(strAmount);
		DBRecord dbRecord = new DBRecord();
		dbRecord.Create("{ ? = CALL insert_rider_balance_drawing_info(?,?,?,?,?,?,?,?,?)}");

		// Parameter 1 is the return value (type 4) and parameter 10 the server message. Parameters
		// 2 to 9 carry company, rider, bank code, account, holder, phone, amount and a fixed memo.
		dbRecord.SetParam(1, 0, 4);
		dbRecord.SetParam(2, "@nCompany", 1);
		dbRecord.SetParam(3, "@nRNo", 1);
		// sBank is the bank name cached by RequestWithRefreshList. A name missing from BankList
		// stops here with a toast, and no insert is sent.
		Integer nBank = BankList.get(sBank);
		if ( nBank == null )
		{
			Toast.makeText(getApplication(),"계좌정보가 없습니다.", Toast.LENGTH_SHORT).show();
			return;
		}
		dbRecord.SetParam(4, (int)nBank, 1);
		dbRecord.SetParam(5, sAccount, 1);
		dbRecord.SetParam(6, sAccountName, 1);
		dbRecord.SetParam(7, Resource.m_si.szPhoneNumber, 1);
		dbRecord.SetParam(8, nAmount, 1);
		dbRecord.SetParam(9, "기사출금", 1);
		dbRecord.SetParam(10, "", 3);
		
		if (dbRecord.Open())
		{
			if ( dbRecord.m_nRetCode == 104 )
			{
				Resource.DebugLog("DB Open Error", "CalIncomeView2" + dbRecord.m_sRecv);
				Toast.makeText(getApplication(),"DB Open Error", Toast.LENGTH_SHORT).show();
				return; 
			}
		}
		else
		{
			Resource.DebugLog("DB Open Error", "CalIncomeView2");
			Toast.makeText(getApplication(),"DB Open Error", Toast.LENGTH_SHORT).show();
			return;
		}
		
		dbRecord.MoveNext();
		
		// This local nResult is separate from the field that gates the withdraw button; here a
		// return value of 100 means success.
		int nResult = 0;
		try
		{
			nResult = Integer.parseInt(dbRecord.GetParam(1));
			// Both success and failure show the server message from parameter 10; only success
			// also writes the debug log.
			if ( nResult != 100 )
			{
				//결과 코드가 100이 아니면 서버 메시지만 표시
				Toast.makeText(m_context, dbRecord.GetParam(10), Toast.LENGTH_LONG).show();
				return;
			}
			else
			{
				Resource.DebugLog("DB Open Error", "성공");
				Toast.makeText(m_context, dbRecord.GetParam(10), Toast.LENGTH_LONG).show();
			}
		}
		catch(Exception e)
		{
			// A non-numeric return value ends up here, and the exception text is shown as a toast.
			Toast.makeText(m_context, e.toString(), Toast.LENGTH_SHORT).show();
		}

	}
	
	void RequestWithRefreshList()
	{
		DBRecord dbRecord;
		dbRecord = new DBRecord();
		// Fills the withdrawal history first, then reuses the same DBRecord to fetch the balance
		// and account info.
		dbRecord.Create("{CALL select_rider_withdraw_report(?, ?)}");
		dbRecord.SetParam(1, "@nCompany", 1);
		dbRecord.SetParam(2, "@nRNo", 1);
	
		boolean bHasNext;
	
		if (dbRecord.Open())
		{
			if ( dbRecord.m_nRetCode == 104 )
			{
				Resource.DebugLog("DB Open Error", "CalIncomeView2" + dbRecord.m_sRecv);
				return; 
			}
		}
		else
		{
			Resource.DebugLog("DB Open Error", "CalIncomeView2");
			return;
		}
		bHasNext = dbRecord.MoveNext();
	
		synchronized (m_RowAA)
		{
			m_RowAA3.clear();
			
			while(bHasNext)
			{
				HeaderListRow5 dps = new HeaderListRow5();
				String[] sDate = new String[3];
				// Column 1 is split as 4 + 2 + the remaining characters. An eight-digit value such
				// as 12345678 becomes 1234/56/78, and text shorter than six characters throws
				// StringIndexOutOfBoundsException.
				sDate[0] = dbRecord.GetValue(1).substring(0,4);
				sDate[1] = dbRecord.GetValue(1).substring(4,6);
				sDate[2] = dbRecord.GetValue(1).substring(6);
				dps.strText1 = sDate[0] + "/" + sDate[1] + "/" + sDate[2];
				dps.strText2 = Resource.getCommaInsertedString(dbRecord.GetValue(2));
				dps.strText3 = dbRecord.GetValue(3);
				dps.strText4 = dbRecord.GetValue(4);
				m_RowAA3.add(dps);
			
				bHasNext = dbRecord.MoveNext();
			}
		}
		
		m_LAdapter3.notifyDataSetChanged();
		
		// The current field values are sent for the type-3 parameters and replaced from the
		// outputs below.
		dbRecord.Create("{ ? = CALL select_rider_withdraw_info(?,?,?,?,?,?,?,?)}");
		dbRecord.SetParam(1, 0, 4);
		dbRecord.SetParam(2, "@nCompany", 1);
		dbRecord.SetParam(3, "@nRNo", 1);
		dbRecord.SetParam(4, nTotMoney, 3);
		dbRecord.SetParam(5, nAvailMoney, 3);
		dbRecord.SetParam(6, sBank, 3);
		dbRecord.SetParam(7, sAccount, 3);
		dbRecord.SetParam(8, sAccountName, 3);
		dbRecord.SetParam(9, "", 3);	
		
		if (dbRecord.Open())
		{
			if ( dbRecord.m_nRetCode == 104 )
			{
				Resource.DebugLog("DB Open Error", "CalIncomeView2" + dbRecord.m_sRecv);
				return; 
			}
		}
		else
		{
			Resource.DebugLog("DB Open Error", "CalIncomeView2");
			return;
		}
		
		dbRecord.MoveNext();
		
		try
		{
			// Stores the return code in the field. Any code other than 1 puts parameter 9 into the
			// balance view and keeps the previously cached money and account values.
			nResult = Integer.parseInt(dbRecord.GetParam(1));
			if ( nResult != 1 )
			{
				m_txtBalance.setText(dbRecord.GetParam(9));
				return;
			}
			else
			{
				Resource.DebugLog("DB Open Error", "성공");
			}
		}
		catch(Exception e)
		{
			// A non-numeric return code leaves nResult unchanged, and the method goes on to read
			// the outputs.
			e.printStackTrace();
		}
		
		// Empty outputs count as 0, so "" becomes 0 while "52000" becomes 52000.
		nTotMoney = Integer.parseInt(dbRecord.GetParam(4).length() > 0 ? dbRecord.GetParam(4) : "0");
		nAvailMoney = Integer.parseInt(dbRecord.GetParam(5).length() > 0 ? dbRecord.GetParam(5) : "0");
		sBank = dbRecord.GetParam(6);
		sAccount = dbRecord.GetParam(7);
		sAccountName = dbRecord.GetParam(8);
		
		// The balance view shows the total amount, while the withdraw dialog shows nAvailMoney.
		m_txtBalance.setText(Resource.getCommaInsertedString(nTotMoney) + " 원");
	}
}
