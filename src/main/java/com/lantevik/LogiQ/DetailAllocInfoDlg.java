/*
 * Shows the contact details for one end of an order (requester, start point or destination, chosen
 * by nType) and offers actions on that end. onCreate reads the order number, the type and a
 * serialized detail from the Intent, and fetches the detail through Resource when none was passed.
 * It then calls inflateMyLayout to bind the views and listeners, and fillInDetailInfo to fill the
 * text fields from the key-value string szInfoChk. Buttons open signing, customer search, map and
 * dialer screens. Results from those screens come back through onActivityResult, which updates
 * m_detail and the address text.
 */
package com.lantevik.LogiQ;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

//배차 상세보기 
public class DetailAllocInfoDlg extends Activity {

	/**
	 * Request code for the signing screen; onActivityResult compares requestCode against it.
	 */
	private final   int        ACTIVITY_SIGN			= 1;
    static final    int        ACTIVITY_SEARCH_CUSTOMER        = 0;

	private int				m_nTNo;
	/**
	 * Selects the key prefix (O, S or D) used for every lookup into szInfoChk and the record
	 * values.
	 */
	private int				m_nType;	// 0 : O, 1 : S, 2 : D
	/**
	 * Comes from the "detail" extra, or is fetched by order number when that extra is absent.
	 */
	private DETAIL_Q		m_detail		= null;

	private Button			m_btnSign		= null;
	private Button			m_btnSearch		= null;
	private Button			m_btnLocInfo	= null;
	private Button			m_btnClose		= null;
	private Button			m_btnPhone1		= null;
	private Button			m_btnPhone2		= null;
	private TextView		m_txtCustomer	= null;
	private TextView		m_txtTeam		= null;
	private TextView		m_txtRespons	= null;
	private TextView		m_txtPhone1		= null;
	private TextView		m_txtPhone2		= null;
	private TextView		m_txtAddress	= null;
	private TextView		m_txtMemo		= null;
	private LinearLayout    m_llFooter      = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Intent		intent 			= getIntent();
		// Missing extras default to 0, which means order 0 and the requester view.
		m_nTNo						= intent.getIntExtra("nTNo", 0);
		m_nType						= intent.getIntExtra("nType", 0);
		
		m_detail = (DETAIL_Q) intent.getSerializableExtra("detail");
		if(m_detail == null) 
		{
			m_detail = new DETAIL_Q();
			// The empty DETAIL_Q is handed to recvDetailInfoQuick, which fills it for order
			// m_nTNo.
			Resource.recvDetailInfoQuick(m_nTNo, m_detail, this);
		}
		
		if(m_detail == null)
		{
			finish();
			return;
		}
		
		// fillInDetailInfo writes to the looked-up views, so it must not run when any lookup
		// failed.
		if(inflateMyLayout() == false)
		{
		    Toast.makeText(this, "상세배차정보 페이지 로드 실패", Toast.LENGTH_SHORT)
		    .show();
			finish();
			return;
		}
		
		fillInDetailInfo();
	}
	
	/**
	 * Picks a key prefix from m_nType and reads seven values from szInfoChk; for example, type 1
	 * reads "SNAME", "SPHONE" and so on. Both phone values pass through gethyphenedPhoneNumber
	 * before display. Any type outside 0 to 2 blanks every field.
	 */
	void fillInDetailInfo()
	{
		String	szCustomerName;
		String	szTeamName;
		String	szRespons;
		String	szPhone1;
		String	szPhone2;
		String	szAddress;
		String	szMemo;
		
		switch(m_nType)
		{
		case 0:
			szCustomerName	= Resource.GetValueByArg(m_detail.szInfoChk, "ONAME");
			szTeamName		= Resource.GetValueByArg(m_detail.szInfoChk, "ODEPART");
			szRespons		= Resource.GetValueByArg(m_detail.szInfoChk, "OMANAGER");
			szPhone1		= Resource.GetValueByArg(m_detail.szInfoChk, "OPHONE");
			szPhone2		= Resource.GetValueByArg(m_detail.szInfoChk, "OMOBILE");
			szAddress		= Resource.GetValueByArg(m_detail.szInfoChk, "OADDRESS");
			szMemo			= Resource.GetValueByArg(m_detail.szInfoChk, "ODETAIL");
			break;
		case 1:
			szCustomerName	= Resource.GetValueByArg(m_detail.szInfoChk, "SNAME");
			szTeamName		= Resource.GetValueByArg(m_detail.szInfoChk, "SDEPART");
			szRespons		= Resource.GetValueByArg(m_detail.szInfoChk, "SMANAGER");
			szPhone1		= Resource.GetValueByArg(m_detail.szInfoChk, "SPHONE");
			szPhone2		= Resource.GetValueByArg(m_detail.szInfoChk, "SMOBILE");
			szAddress		= Resource.GetValueByArg(m_detail.szInfoChk, "SADDRESS");
			szMemo			= Resource.GetValueByArg(m_detail.szInfoChk, "SDETAIL");
			break;
		case 2:
			szCustomerName	= Resource.GetValueByArg(m_detail.szInfoChk, "DNAME");
			szTeamName		= Resource.GetValueByArg(m_detail.szInfoChk, "DDEPART");
			szRespons		= Resource.GetValueByArg(m_detail.szInfoChk, "DMANAGER");
			szPhone1		= Resource.GetValueByArg(m_detail.szInfoChk, "DPHONE");
			szPhone2		= Resource.GetValueByArg(m_detail.szInfoChk, "DMOBILE");
			szAddress		= Resource.GetValueByArg(m_detail.szInfoChk, "DADDRESS");
			szMemo			= Resource.GetValueByArg(m_detail.szInfoChk, "DDETAIL");
			break;
		default:
			szCustomerName	= "";
			szTeamName		= "";
			szRespons		= "";
			szPhone1		= "";
			szPhone2		= "";
			szAddress		= "";
			szMemo			= "";
			break;
		}
		
		m_txtCustomer.setText(szCustomerName);
		m_txtTeam.setText(szTeamName);
		m_txtRespons.setText(szRespons);
		m_txtPhone1.setText(Resource.gethyphenedPhoneNumber(szPhone1));
		m_txtPhone2.setText(Resource.gethyphenedPhoneNumber(szPhone2));
		m_txtAddress.setText(szAddress);
		m_txtMemo.setText(szMemo);
	}
	//전자 서명 용 URL 요청
	private String getSignUrl(String nCode) {
	    String   strUrl     = null;
	    
	    DBRecord    record  = new DBRecord();
	    
	    record.Create("{ CALL OTPInfo_sid_select(?, ?, ?, ? ,? ,? )}");
	    record.SetParam(1, Resource.m_si.szUserID, 1);
	    record.SetParam(2, nCode, 1);
	    record.SetParam(3, m_nTNo, 1);
	    // A third argument of 3 marks an output slot, which GetParam reads back after Open.
	    record.SetParam(4, "", 3); // as_msg 우선은 안씀
	    record.SetParam(5, "", 3); // as_url 꺼내옴
	    record.SetParam(6, "", 3); // stcode 우선은 안씀
	    
	    if(!record.Open()){
	        return null;
	    }
	    
	    strUrl = record.GetParam(5);
	    
	    // 104 is the return code treated as a failed call everywhere in this file.
	    if(record.m_nRetCode == 104) {
	        Resource.DebugLog("DB","query_report_gps_state exec fail" + record.m_sRecv);
	        return null;
	    }
	    
	    Log.e("strUrl", strUrl);
	    
	    return strUrl;
	}
	

	/**
	 * Sets the title from m_nType, binds the views and wires the listeners. It returns false if
	 * any checked view is missing, so onCreate can show a toast and finish.
	 */
	boolean inflateMyLayout()
	{
	    
	    String	txtTitle		= "";
	    
		switch(m_nType)
		{
		case 0:
		    txtTitle	= "의뢰지";
		    break;
		case 1:
		    txtTitle	= "출발지";
		    break;
		case 2:
		    txtTitle	= "도착지";
		    break;
		default:
		    txtTitle	= "";
		    break;
		}
		
        // Sets the content view; every findViewById below depends on running after this.
        Resource.makeCustomTitle(this, R.layout.detail_alloc_info_dlg, txtTitle+" 정보");
		
		// header & footer
		m_llFooter       = (LinearLayout) findViewById(R.id.llbottom);		
		
		// buttons & textviews
		m_btnSign		= (Button)findViewById(R.id.btnSign);
		m_btnSearch		= (Button)findViewById(R.id.btnSearch);
		m_btnLocInfo	= (Button)findViewById(R.id.btnLocInfo);
		m_btnClose		= (Button)findViewById(R.id.btnClose);
		m_txtCustomer	= (TextView)findViewById(R.id.txtCustomer);
		m_txtTeam		= (TextView)findViewById(R.id.txtTeam);
		m_txtRespons	= (TextView)findViewById(R.id.txtRespons);
		m_txtPhone1		= (TextView)findViewById(R.id.txtNum01);
		m_txtPhone2		= (TextView)findViewById(R.id.txtNum02);
		m_txtAddress	= (TextView)findViewById(R.id.txtAdd);
		m_txtMemo		= (TextView)findViewById(R.id.txtMemo);
		m_btnPhone1		= (Button)findViewById(R.id.btnPhone1);
		m_btnPhone2		= (Button)findViewById(R.id.btnPhone2);
		
		// m_llFooter is not in this check; it is only touched when PROG_LOGI_id is 2 or 3.
		if(m_btnSign == null || m_btnSearch == null || m_btnLocInfo == null ||
		   m_btnClose == null || m_txtCustomer == null || m_txtTeam == null ||
		   m_txtRespons == null || m_txtPhone1 == null || m_txtPhone2 == null ||
		   m_txtAddress == null || m_txtMemo == null || m_btnPhone1 == null ||
		   m_btnPhone2 == null)
				return	false;
		
		// 회사별 배경설정
        if (Resource.PROG_LOGI_id == 2)
        {
            // Company ids 2 and 3 get their own footer bar; every other id keeps the layout's
            // default.
            m_llFooter.setBackgroundResource(R.drawable.footer_common_bar_02);
        }
        else if (Resource.PROG_LOGI_id == 3)
        {
            m_llFooter.setBackgroundResource(R.drawable.footer_common_bar_03);
        }
        
		// event listener 설정
		m_btnSign.setOnClickListener(new View.OnClickListener() {  // 서명받기
			
			@Override
			public void onClick(View v) {
				String sUrl = null;
				
				// The requester end has no signing step, and a null or empty URL also stops here
				// without opening anything.
				if(m_nType == 0) return;
				else if(m_nType == 1) sUrl = getSignUrl("SIGN"); // 출발지 전자서명URL 요청
				else sUrl = getSignUrl("SIGN2"); // 도착지 전자서명URL 요청
				 
				if(sUrl == null || sUrl.equals("")) return;
				
				Intent intent = new Intent(DetailAllocInfoDlg.this, SignDlg2.class);
				intent.putExtra("strURL", sUrl);
				// The signing result returns through onActivityResult with ACTIVITY_SIGN as its
				// request code.
				startActivityForResult(intent, ACTIVITY_SIGN);
			}
		});

	
		m_btnSearch.setOnClickListener(new View.OnClickListener() {  // 고객 찾기
			
			@Override
			public void onClick(View v) {
                Intent   intent  = new Intent(DetailAllocInfoDlg.this, MenuCustomerSearchView2.class);
                startActivity(intent);
			}
		});
		
		m_btnLocInfo.setOnClickListener(new View.OnClickListener() {  // 지도 보기
			
			@Override
			public void onClick(View v)
			{
                Intent intent = new Intent(DetailAllocInfoDlg.this, MapViewDlgNew.class);
			    
                // The map screen receives the raw szInfoChk together with the order number and
                // type, so it can read the same end's fields itself.
                intent.putExtra("strInfoCheck", m_detail.szInfoChk);
                intent.putExtra("nTNo", m_nTNo);
                intent.putExtra("nType", m_nType);
                startActivity(intent);
			}
		});
		
		m_btnClose.setOnClickListener(new View.OnClickListener() {   // 닫기
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		m_btnPhone1.setOnClickListener(new View.OnClickListener() {  // 전화
			
			@Override
			public void onClick(View v) {
				// Dials the displayed, hyphenated text. ACTION_DIAL only opens the dialer; it does
				// not place the call.
				Uri		uri = Uri.parse( "tel:" + m_txtPhone1.getText().toString() );
				Intent	it = new Intent( Intent.ACTION_DIAL, uri );
				startActivity( it );
			}
		});
		
		m_btnPhone2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Uri		uri = Uri.parse( "tel:" + m_txtPhone2.getText().toString() );
				Intent	it = new Intent( Intent.ACTION_DIAL, uri );
				startActivity( it );
			}
		});
		
		// 탭하면 크기 조절
		m_txtAddress.setOnClickListener(new View.OnClickListener() {
			// These fields live in the anonymous listener, so the address and memo views each keep
			// their own toggle state.
			boolean			bSmallSize		= true;
			int				nSmallSize		= 200;
			int				nTopMargin		= 0;
			
			@Override
			public void onClick(View v) {
				toggleSummarySize(v);
			}
			
			// Worked example: with a height of 120 and a topMargin of 40, the first tap saves 120
			// and 40, sets the height to 500 and the margin to -300, and brings the view in front
			// of its neighbours. The second tap restores 120 and 40. The initial 200 and 0 are
			// overwritten on the first tap before any restore uses them. The cast requires the
			// parent to be a RelativeLayout.
			private void	toggleSummarySize(View v) {
				RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) v.getLayoutParams();
				
				if(bSmallSize) {
					nSmallSize = layoutParams.height;
					layoutParams.height = 500;
					nTopMargin = layoutParams.topMargin;
					layoutParams.topMargin = -300;
					v.bringToFront();
				} else {
					layoutParams.height = nSmallSize;
					layoutParams.topMargin = nTopMargin;
				}
				v.setLayoutParams(layoutParams);
				bSmallSize = !bSmallSize;
			}
		});
		
		// Same expand and collapse toggle as the address view, with its own saved height and
		// margin.
		m_txtMemo.setOnClickListener(new View.OnClickListener() {
			boolean			bSmallSize		= true;
			int				nSmallSize		= 200;
			int				nTopMargin		= 0;
			
			@Override
			public void onClick(View v) {
				toggleSummarySize(v);
			}
			
			private void	toggleSummarySize(View v) {
				RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) v.getLayoutParams();
				
				if(bSmallSize) {
					nSmallSize = layoutParams.height;
					layoutParams.height = 500;
					nTopMargin = layoutParams.topMargin;
					layoutParams.topMargin = -300;
					v.bringToFront();
				} else {
					layoutParams.height = nSmallSize;
					layoutParams.topMargin = nTopMargin;
				}
				v.setLayoutParams(layoutParams);
				bSmallSize = !bSmallSize;
			}
		});
		
		return	true;
	}

	@Override
	// 다른 액티비티로 부터 정보를 받을 때 사용
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode != RESULT_OK) return;
		if (data == null) return;

		switch(m_nType) {
		case 0:
			
			break;
		case 1:
			m_detail.szSDong =  data.getExtras().getString("strAddress");
			m_detail.nStatX =  data.getExtras().getInt("nPosX");
			m_detail.nStatY =  data.getExtras().getInt("nPosY");
			break;
		case 2:
			m_detail.szDDong =  data.getExtras().getString("strAddress");
			m_detail.nDestX =  data.getExtras().getInt("nPosX");
			m_detail.nDestY =  data.getExtras().getInt("nPosY");
			
			// For the destination, a signing result without bOk keeps this screen open and skips
			// the address update. Any other result closes DetailQuickDlg2 and this screen, and the
			// address text below is still set on the finishing activity.
			if(requestCode==ACTIVITY_SIGN && !data.getExtras().getBoolean("bOk")) return;
			DetailQuickDlg2.exit();
			// 상세배차창 닫기
			DetailAllocInfoDlg.this.finish();
			break;
		default:
			break;
		}

		m_txtAddress.setText(data.getExtras().getString("strAddress"));
	}

	/**
	 * Reloads the order by m_detail.nTNo and reads the first row after MoveNext. For types 1 and
	 * 2, column 1 holds a key-value string that supplies the mobile number, the address (from the
	 * DETAIL key) and the ETC memo. Name, team and manager still come from szInfoChk, and phone 1
	 * comes from szOTel, szSTel or szDTel. Fields a case does not set stay empty; for type 0, that
	 * leaves phone 2 and the address blank.
	 */
	void	refreshList() {
		if(m_detail == null) return;

		DBRecord	record = new DBRecord();
		record.Create("{CALL android_smartq_detail_alloc_info(?)}");
		record.SetParam(1, m_detail.nTNo, 1);

		if(!record.Open()) {
			Resource.DebugLog("DB Open Error", "CalOrderHistoryView2");
			return;
		}
		else if(record.m_nRetCode == 104) {
			Resource.DebugLog("DB Open Error", "CalOrderHistoryView2" + record.m_sRecv);
			return;
		}

		String		szCustomerName	= "";
		String		szTeamName		= "";
		String		szRespons		= "";
		String		szPhone1		= "";
		String		szPhone2		= "";
		String		szAddress		= "";
		String		szMemo			= "";
		record.MoveNext();
		switch(m_nType)
		{
		case 0:
			szCustomerName	= Resource.GetValueByArg(m_detail.szInfoChk, "ONAME");
			szTeamName		= Resource.GetValueByArg(m_detail.szInfoChk, "ODEPART");
			szRespons		= Resource.GetValueByArg(m_detail.szInfoChk, "OMANAGER");
			szPhone1		= m_detail.szOTel;
			szMemo			= Resource.GetValueByArg(m_detail.szInfoChk, "ETC");
			break;
		case 1:
			szCustomerName	= Resource.GetValueByArg(m_detail.szInfoChk, "SNAME");
			szTeamName		= Resource.GetValueByArg(m_detail.szInfoChk, "SDEPART");
			szRespons		= Resource.GetValueByArg(m_detail.szInfoChk, "SMANAGER");
			szPhone1		= m_detail.szSTel;
			szPhone2		= Resource.GetValueByArg(record.GetValue(1), "SMOBILE");
			szAddress		= Resource.GetValueByArg(record.GetValue(1), "SDETAIL");
			szMemo			= Resource.GetValueByArg(record.GetValue(1), "ETC");
			break;
		case 2:
			szCustomerName	= Resource.GetValueByArg(m_detail.szInfoChk, "DNAME");
			szTeamName		= Resource.GetValueByArg(m_detail.szInfoChk, "DDEPART");
			szRespons		= Resource.GetValueByArg(m_detail.szInfoChk, "DMANAGER");
			szPhone1		= m_detail.szDTel;
			szPhone2		= Resource.GetValueByArg(record.GetValue(1), "DMOBILE");
			szAddress		= Resource.GetValueByArg(record.GetValue(1), "DDETAIL");
			szMemo			= Resource.GetValueByArg(record.GetValue(1), "ETC");
			break;
		default:
			break;
		}
		
		m_txtCustomer.setText(szCustomerName);
		m_txtTeam.setText(szTeamName);
		m_txtRespons.setText(szRespons);
		m_txtPhone1.setText(Resource.gethyphenedPhoneNumber(szPhone1));
		m_txtPhone2.setText(Resource.gethyphenedPhoneNumber(szPhone2));
		m_txtAddress.setText(szAddress);
		m_txtMemo.setText(szMemo);
	}
	@Override
	public void onResume(){
		super.onResume();
		// Publishes this activity as Resource's current context each time it returns to the
		// foreground.
		Resource.currentContext = this;
	}
    /**
     * Reads output slot 4 of select_new_map_able and returns true when it equals "1". It also
     * returns true when Open fails or the return code is 104, so only a successful call returning
     * some other value yields false.
     */
    boolean isNewMapAble()
    {
        DBRecord     db = new DBRecord();
        
        db.Create("{CALL select_new_map_able(?, ?, ?, ?)}");
        db.SetParam(1, "@nCompany", 1);
        db.SetParam(2, "@nRNo", 1);
        db.SetParam(3, Resource.m_si.szUserID, 1);
        db.SetParam(4, "", 3);
        
        if ( !db.Open() )
        {
            return true;
        }
        
        if ( db.m_nRetCode == 104 ) 
        {
            return true;
        }
        
        if ( db.GetParam(4).equals("1") )
        {
            return true;
        }
        
        return false;
    }
}
