/*
 * Shows one quick-delivery order, given by the "nTNo" extra, and lets the driver act on it. The
 * order comes from a cache or the server into a DETAIL_Q. Three radio buttons switch the WebView
 * between the order, start and destination text. Each switch also sets the shared fields m_nOSD,
 * m_nX/m_nY and m_strTel, which the Sign and Call handlers read later. refreshList reloads the
 * record and derives the button visibility and selected tab from its nState. It runs on create, on
 * Refresh and after an accepted signature. The other buttons open other activities or send pickup
 * and finish states through Resource.
 */
package com.lantevik.LogiQ;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Toast;

import com.rousen.struct.SI_ROUTE;

public class DetailQuickDlg extends Activity {
    
    /**
     * Request codes for startActivityForResult; onActivityResult switches on them to tell a cancel
     * result from a signature result.
     */
    private final int ACTIVITY_CANCEL = 0;
    private final int ACTIVITY_SIGN = 1;

    private boolean m_bCompletePage = false;
    /**
     * Both flags come from the launching intent's extras and are also written to preferences
     * before route finding starts.
     */
    private boolean m_bAllocatePage = false;
    private boolean m_bJustAllocated = false;
    private boolean m_bCallPhone =false;
    /**
     * Copied from m_detail.nState on every refreshList, so onActivityResult can compare the state
     * before and after a reload.
     */
    private int m_nState = 30;
    private DETAIL_Q m_detail = null;
    /**
     * Selected tab as a sign type: 0 order, 1 start, 2 destination; sent to SignDlg as
     * "nSignType".
     */
    private int m_nOSD = 0;
    /**
     * Coordinates of the selected tab: order sets -1, start sets the start point, and destination
     * leaves whatever the previous tab set.
     */
    private int m_nX = 0;
    private int m_nY = 0;

    /**
     * Number dialed by the Call button; it follows the selected tab and starts as the order phone
     * set at the end of onCreate.
     */
    private String m_strTel = "";

    //control
    private WebView m_webView = null;
    private EditText m_edtTNo = null;
    private EditText m_edtCompanyInfo = null;
    private RadioButton m_rdoOrder = null;
    private RadioButton m_rdoStart = null;
    private RadioButton m_rdoDest = null;
    private RadioButton m_rdoTakSong = null;
    private Button m_btnPathFind = null;
    private Button m_btnPickUp = null;      //배차받기
    private Button m_btnCall = null;
    private Button m_btnSign = null;
    private Button m_btnSendPos = null;
    private Button m_btnClose = null;
    private Button m_btnFinish = null;//운행완료 button
    private Button m_btnMap = null;
    private Button m_btnPosition = null;
    private Button m_btnCNSPath = null; //대리길찾기
    private Button m_btnCancel = null;

    private Button m_btnRefresh = null; //새로고침



    public DetailQuickDlg() {
    }

    /**
     * Refills the same m_detail object from the server, then drives the UI from its state. For
     * example, state 31 hides pickup and clicks the destination tab, whose handler enables Finish
     * and shows the destination text.
     */
    private void refreshList() {

        Resource.recvDetailInfoQuick(m_detail.nTNo, m_detail,this);

        //상세정보를 새로고침하고 나서 픽업버튼보이고 감추기
        if (m_detail.nState == 30)
            m_btnPickUp.setVisibility(View.VISIBLE);
        else
            m_btnPickUp.setVisibility(View.INVISIBLE);

        // Finish is hidden only here and nothing makes it visible again, so once state 35 is seen
        // it stays hidden for this screen.
        if (m_detail.nState == 35)
            m_btnFinish.setVisibility(View.GONE);


        // Stored before performClick so that any handler reacting to the click already sees the
        // new state.
        m_nState = m_detail.nState;
        if (30 == m_detail.nState)
            m_rdoStart.performClick();
        else if (31 == m_detail.nState)
            m_rdoDest.performClick();
        else m_rdoOrder.performClick();

    }

    /* Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before the findViewById calls below, which look up views in the layout passed
        // here.
        Resource.makeCustomTitle(this, R.layout.detail_quick_dlg, "상세정보");
        
        //화면 setting
        m_webView = (WebView)findViewById(R.id.webView);
        m_edtTNo = (EditText)findViewById(R.id.edtTNo);
        m_edtCompanyInfo = (EditText)findViewById(R.id.edtCompanyInfo);
        m_rdoOrder = (RadioButton)findViewById(R.id.rdoOrder);
        m_rdoStart = (RadioButton)findViewById(R.id.rdoStart);
        m_rdoDest = (RadioButton)findViewById(R.id.rdoDest);
        m_rdoTakSong = (RadioButton)findViewById(R.id.rdoTakSong);
        m_btnPathFind = (Button)findViewById(R.id.btnPathFind);
        m_btnPickUp = (Button)findViewById(R.id.btnPickUp);
        m_btnCall = (Button)findViewById(R.id.btnCall);
        m_btnSign = (Button)findViewById(R.id.btnSign);
        m_btnSendPos = (Button)findViewById(R.id.btnSendPos);
        m_btnClose = (Button)findViewById(R.id.btnClose);
        m_btnPosition = (Button)findViewById(R.id.btnPosition);
        m_btnCNSPath = (Button)findViewById(R.id.btnCNSPath); //대리 길찾기
        m_btnCancel = (Button)findViewById(R.id.btnCancel);
        m_btnFinish = (Button)findViewById(R.id.btnFinish);
        m_btnMap = (Button)findViewById(R.id.btnMap);
        m_btnRefresh = (Button)findViewById(R.id.btnRefresh);

        // Sign starts hidden; the start and destination tab handlers make it visible.
        m_btnSign.setVisibility(View.GONE);
        
        if (!Resource.m_rousen.isRousenInstalled()) {
            m_btnPathFind.setVisibility(View.GONE);
        }
        
        Intent intent = getIntent();
        // getExtras() must be non-null; missing boolean or int keys read as false or 0.
        m_bAllocatePage = intent.getExtras().getBoolean("bAllocatePage");
        m_bJustAllocated = intent.getExtras().getBoolean("bJustAllocated");
        int nTNo= intent.getExtras().getInt("nTNo");
        
        // Tries the cached detail first; on a miss a new DETAIL_Q is filled from the server by
        // order number.
        m_detail = Resource.getDetailQ(nTNo);
        if (m_detail == null) {//새로 불러오기
            m_detail = new DETAIL_Q();
            Resource.recvDetailInfoQuick(nTNo, m_detail,this);
        }
        if (m_detail == null) {
            finish();
            return;
        }

        refreshList();

        // Cancel stays only when cancelling is enabled, the screen came from the allocate page,
        // and the reloaded state is 30.
        if (Resource.m_si.bEnableCancel == false || m_bAllocatePage == false || 30 != m_nState)
            m_btnCancel.setVisibility(View.GONE);

        m_edtTNo.setText(Integer.toString(m_detail.nTNo));
        m_webView.getSettings().setDefaultTextEncodingName("utf-8");
        m_webView.loadData(Resource.getAdjustHtmlString(m_detail.szOInfo), "text/html", "utf-8");

        m_btnPosition.setVisibility(View.GONE);
        m_btnCNSPath.setVisibility(View.GONE);

        m_btnFinish.setEnabled(false);

        // Finish starts disabled and is enabled only when opened from the allocate page and not
        // just allocated; selecting a tab later overrides this.
        if(!m_bCompletePage) {
            if (!m_bJustAllocated && m_bAllocatePage) {
                m_btnFinish.setEnabled(true);
            }
        }

        m_rdoOrder.setChecked(true);
        m_rdoOrder.setOnClickListener(new RadioButton.OnClickListener() {
            @Override
            public void onClick(View v) {
                m_btnFinish.setEnabled(false);
                m_webView.loadData(Resource.getAdjustHtmlString(m_detail.szOInfo), "text/html", "utf-8");
                m_nOSD = 0;
                // Setting -1 makes the m_nX > 100 test below false for the order tab.
                m_nX = -1; m_nY = -1;
                m_strTel = m_detail.szOTel;
                m_btnPosition.setVisibility(View.GONE);
                m_btnCNSPath.setVisibility(View.GONE);
                m_btnSign.setVisibility(View.GONE);
                if (m_nX > 100 && Resource.m_si.bUseGps) {
                    m_btnSendPos.setVisibility(View.GONE);
                    m_btnCNSPath.setVisibility(View.GONE);
                }
            }
        });

        m_rdoStart.setOnClickListener(new RadioButton.OnClickListener() {
            @Override
            public void onClick(View v) {
                m_webView.loadData(Resource.getAdjustHtmlString(m_detail.szSInfo), "text/html", "utf-8");
                m_nOSD = 1;  //출발지정보를 선택하는 전자서명박스를 연다.
                // With a start X above 100 and GPS in use, the test below hides Send Position and
                // the route button.
                m_nX = m_detail.nStatX; m_nY = m_detail.nStatY;
                m_strTel = m_detail.szSTel;
                m_btnSign.setVisibility(View.VISIBLE);
                if (m_nX > 100 && Resource.m_si.bUseGps) {
                    m_btnSendPos.setVisibility(View.GONE);
                    m_btnCNSPath.setVisibility(View.GONE);
                }
            }
        });

        m_rdoDest.setOnClickListener(new RadioButton.OnClickListener() {
            @Override
            public void onClick(View v) {
                m_btnFinish.setEnabled(true);
                // This handler leaves m_nX unchanged, so the GPS test below uses the value from
                // the previously selected tab.
                m_webView.loadData(Resource.getAdjustHtmlString(m_detail.szDInfo), "text/html", "utf-8");
                m_nOSD = 2;  //목적지정보를 선택하는 전자서명박스를 연다.
                m_strTel = m_detail.szDTel;
                m_btnSign.setVisibility(View.VISIBLE);
                if (m_nX > 100 && Resource.m_si.bUseGps) {
                    m_btnSendPos.setVisibility(View.GONE);
                    m_btnCNSPath.setVisibility(View.GONE);
                }
            }
        });

        if (Resource.m_rousen.isRousenInstalled()) {
            m_btnPathFind.setOnClickListener(new Button.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (m_detail == null)
                        return;

                    int xy = 0;

                    // Written under Resource.m_PrefLock so other writers of these shared
                    // preferences don't interleave; the keys record the open order and both flags.
                    synchronized (Resource.m_PrefLock) {
                        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                        SharedPreferences.Editor editor = prefs.edit();

                        editor.putInt("nTNoBeforeRousen", m_detail.nTNo);
                        editor.putBoolean("bAllocatePageBeforeRousen", m_bAllocatePage);
                        editor.putBoolean("bJustAllocatedBeforeRousen", m_bJustAllocated);
                        editor.commit();
                    }

                    Resource.m_rousen.showRousen(DetailQuickDlg.this);
                    try { //로우즌이 뜰 때까지 잠시 대기
                        // Sleeps on the UI thread, blocking input for one second before messages
                        // are sent to the navigation app.
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    Resource.m_rousen.SendMessage(201, null);

                    //목적지, 출발지 좌표를 로우즌 단위로 변환
                    int nDestX = (int) (m_detail.nDestX * 3686400. / 1000000.);
                    int nDestY = (int) (m_detail.nDestY * 3686400. / 1000000.);
                    int nStartX = (int) (m_detail.nStatX * 3686400. / 1000000.);
                    int nStartY = (int) (m_detail.nStatY * 3686400. / 1000000.);
                    // The four trailing arguments are all passed as 0.
                    SI_ROUTE route = new SI_ROUTE(nDestX, nDestY, nStartX, nStartY, xy, xy, xy, xy);
                    Resource.m_rousen.SendMessage(200, route);

                }
            });
        }
        else {
            m_btnPathFind.setVisibility(View.GONE);
        }

        m_btnPickUp.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pickup is hidden only when the server call reports success; on failure the
                // button stays for another try.
                if(Resource.sendOrderPickUp(m_detail.nTNo) == true) // 배차받기함수
                    m_btnPickUp.setVisibility(View.INVISIBLE);
            }
        });
        m_btnSign.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DetailQuickDlg.this, SignDlg.class);
                intent.putExtra("nTNo", m_detail.nTNo);
                intent.putExtra("nSignType", m_nOSD); //선택된 출발지,목적지,오더설명정보에 따라 CHECK보이도록.(m_nOSD는 0,1,2의 값을 가진다. 0-order,1-start,2-dest)
                startActivityForResult(intent, ACTIVITY_SIGN);
            }
        });
        
        m_btnCall.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dials the number of the selected tab; ACTION_DIAL opens the dialer pre-filled
                // rather than placing the call.
                Uri uri = Uri.parse("tel:" + m_strTel);
                Intent intent = new Intent(Intent.ACTION_DIAL,uri);
                startActivity(intent);
            }
        });

        m_btnCancel.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
            	Intent intent = new Intent(DetailQuickDlg.this, CancelDlg.class);
                intent.putExtra("nTNo", m_detail.nTNo);
                intent.putExtra("m_bCallPhone", m_bCallPhone);
            	startActivityForResult(intent, ACTIVITY_CANCEL);
            	// Finishing right after the start closes this detail screen while CancelDlg is
            	// shown.
            	finish();
            }
        });

        m_btnClose.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        m_btnFinish.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only on success is m_detail cleared and the screen closed; the route and map
                // handlers return early when m_detail is null.
                if( Resource.sendFinishState(m_detail.nTNo) == true) {
                    m_detail = null;
                    finish();
                }
            }
        });
        
        m_btnMap.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (m_detail == null)
                    return;

                Intent intent = new Intent(DetailQuickDlg.this, MapViewDlg2.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                // X values are passed as longitudes and Y values as latitudes for both the start
                // and destination points.
                intent.putExtra("Longitude1", m_detail.nStatX);
                intent.putExtra("Latitude1", m_detail.nStatY);
                intent.putExtra("Longitude2", m_detail.nDestX);
                intent.putExtra("Latitude2", m_detail.nDestY);

                startActivity(intent);
            }
        });

        m_btnRefresh.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshList();
            }
        });

        m_strTel = m_detail.szOTel;
        setCompanyNameText();
    }

    /**
     * Calls a stored procedure with the user ID and shows result columns 4 and 5 joined by "/". An
     * open failure logs and returns. Return code 104 is logged but the row is still read.
     */
    public void setCompanyNameText(){
        DBRecord record = new DBRecord();
        record.Create("{CALL select_rider_info_for_pda(?)}");
        record.SetParam(1, Resource.m_si.szUserID, 1);
        if(record.Open() == false){
            Resource.DebugLog("DBERROR", "rs open fail setComapnyNameText");
            return;
        }
        if(record.m_nRetCode == 104){
            Resource.DebugLog("DBERROR", record.m_sRecv + "setComapnyNameText");
        }
        record.MoveNext();
        m_edtCompanyInfo.setText(record.GetValue(4) + "/" + record.GetValue(5));
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed child results are ignored for both request codes.
        if (resultCode != RESULT_OK)
            return;
        
        switch (requestCode) {
        case ACTIVITY_CANCEL:
            Toast.makeText(this, "취소되었습니다.", Toast.LENGTH_SHORT).show();
            finish();
            break;
        case ACTIVITY_SIGN:
            Bundle bundle = data.getExtras();
            boolean bOk = bundle.getBoolean("bOk");
            if (bOk == false)
                return;
            // Closes only on a transition into state 35: 31 to 35 finishes, while 35 to 35 keeps
            // the screen open.
            int nOldState = m_nState;
            refreshList();
            if (35 == m_nState && nOldState != 35) {
                finish();
            }
            
            break;
        }
    }


    private void clickOrder() {
    }

}
