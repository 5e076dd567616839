/*
 * A tabbed menu activity with five panels: driver info, notices, a board, customer search and an
 * exit panel with quit and off-work buttons. A radio group swaps the visible panel, shows the
 * shared LoadDialog, and posts a runnable that runs a stored-procedure query through DBRecord,
 * fills a row list and sends message 0 to the main-looper handler, which dismisses the dialog.
 * Each row list is the same object held by its adapter, so the refresh methods clear and refill it
 * under its own lock and then call notifyDataSetChanged. onCreate must run inflateMyLayout first,
 * which binds views and builds lists and adapters, then setListener, then click the info tab to
 * trigger the first load. The off-work report instead runs as an AsyncTask that sends a command
 * over Resource.mqsocket.
 */
package com.lantevik.LogiQ;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;


import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class MenuFormView2 extends Activity{

    /**
     * Request codes handed to CalendarActivity; onActivityResult compares against them to pick
     * which date field receives the chosen date.
     */
    static final int ACTIVITY_CALENDAR_FROM = 0;
    static final int ACTIVITY_CALENDAR_TO = 1;
    static final int PROGRESS_DIALOG = 1;

    String apkName;
    String fileUrl;
    ProgressDialog progressDialog;

    /**
     * Set in onCreate to the app-specific external files directory with a trailing slash appended.
     */
    String mSdPath = "";

    //region 1. 라디오 그릅  라디오 버튼
    private RadioGroup m_rgpMenu 	= null;

    //내정보 레이아웃
    private LinearLayout    m_llMyInfo 	= null;
    private LinearLayout    m_llNotice 	= null;
    private LinearLayout    m_llBoard 	= null;
    private LinearLayout    m_llCustomerSearch 	= null;
    private LinearLayout    m_llExit 		= null;

    private RadioButton m_rdoMyInfo 	= null;
    private RadioButton m_rdoNotice 	= null;
    private RadioButton m_rdoBoard 		= null;
    private RadioButton m_rdoCustomerSearch 		= null;
    private RadioButton m_rdoExit 		= null;


    private Button m_btnClose 			= null;
    private LinearLayout m_rlFooter 			= null;


    private TextView m_txtVersion        = null;     //버전
    private Button m_btnNewVersion      = null;     //새버전확인

    private EditText m_txtPdaModel       = null;     //pda모델
    private EditText m_txtPdaNum         = null;     //pda전화번호
    private EditText m_txtCompany       = null;     //회사명
    private EditText m_txtRNo            = null;

    private TextView m_tvQuickStartLine = null;
    private LinearLayout m_llQuickStartArea = null;
    private EditText m_txtQuickStartID   = null;     //퀵ID

    private TextView m_tvCargoStartLine  = null;
    private LinearLayout m_llCargoStartArea  = null;
    private EditText m_txtCargoStartID   = null;     //짐ID

    private EditText m_txtCarType       = null;     //차량구분 -> 차량톤수
    private EditText m_txtWorkType      = null;     //작업형태 -> 근로자
    private EditText m_txtAccount       = null;     //입금계좌
    private EditText m_txtCarNo      = null;     //차량번호
    private EditText m_txtLicense        = null;     //라이센스
    private Button m_btnOfficeCall      = null;     //본사전화 버튼
    private Button m_btnInsInfo = null; //적재물보험 정보
    private Button m_btnLicenseModify = null; //면허 수정
    private EditText m_txtCall           = null;     //본사전화


    private TextView m_txtDtFrom          = null;            //날짜부터
    private TextView m_txtDtTo            = null;            //날짜까지

    //공지사항 리스트
    private     HeaderListView m_List = null;
    private     LinearLayout m_rlHeader = null;
    private Button m_btnSearch = null;          		//검색버튼
    private SeekBar m_skbScroll      = null;            //시크바
    private HeaderAdapter m_LAdapter = null;		//리스트 어레이태터
    /**
     * The notice adapter holds this same list object, so refreshList and refreshListWithDate
     * refill it in place; strText1 holds the shortened time, strText2 the title and strText3 the
     * numeric notice ID parsed on click.
     */
    private ArrayList<HeaderListRow5> 	m_RowAA    = new ArrayList<HeaderListRow5>();//공지사항 리스트

    private     HeaderListView m_ListBoard = null;

    /**
     * Backs the board adapter; unlike notices, strText3 carries the full content and strText4 a
     * date string, both passed straight to the detail screen.
     */
    private ArrayList<HeaderListRow5> 	m_RowAA3    = new ArrayList<HeaderListRow5>();
    private     LinearLayout m_rlHeaderBoard = null;

    private HeaderAdapter m_LAdapterBoard 	= null;		//리스트 어레이태터
    private SeekBar m_skbScrollBoard      = null;

    // 고객검색
    private RadioButton m_rdoCustomer = null; //고객검색
    private RadioButton m_rdoAddress = null; //주소검색
    private TextView m_txtPhone  	 = null; //전화번호
    private ListView m_List2        = null;	//리스트
    private Button m_btnSearch2     = null;	//검색
    private Button m_btnCall        = null;	//전화발신버튼
    private SearchAdapter m_LAdapter2        = null;	//리스트 어레이태터
    /**
     * Backs the customer adapter; SearchAdapter keeps a reference to this same list as its items
     * field.
     */
    private ArrayList<CUSTOMER_SEARCH> m_RowAA2       = new ArrayList<CUSTOMER_SEARCH>();//검색데이타

    private Button m_btnTurnOff = null; //어플종료 버튼
    private Button m_btnGetOff = null; //퇴근 버튼

    /**
     * Filled from the rider JSON in MyInfoRefreshList and left empty until that call succeeds; the
     * insurance and license buttons pass these values on as intent extras.
     */
    private String m_strLoadInsNumber = "";
    private String m_strCarNo = "";
    private String m_strLicenseNumber = "";
    private String m_strLicenseCode = "";
    //endregion

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate and builds the path from the app-private external files
        // directory.
        mSdPath = getExternalFilesDir(null).getPath() + "/";
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView; Android rejects feature requests
        // once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.menu_form_view2);

        // A missing required view makes inflateMyLayout return false, and the activity closes
        // before any listener is attached.
        if(inflateMyLayout() == false) {
            Toast.makeText(this, "메뉴 로드 실패", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        //이벤트 리스너 설정
        setListener();
        //오늘날짜 가져오기
        Date today = new Date();

        // The pattern yields values such as "2024-01-31" in form, the same yyyy-MM-dd text the
        // query in refreshListWithDate receives.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        String strToday = format.format(today);

        // Date normalizes out-of-range days, so on day 5 of a month the value becomes day -15,
        // which rolls back into the previous month.
        today.setDate(today.getDate()-20);
        String strFirstDate = format.format(today);

        m_txtDtFrom.setText(strFirstDate); //20일 전 날짜
        m_txtDtTo.setText(strToday); //오늘날짜

        // Checking the info tab fires the radio group listener installed by setListener, so the
        // info panel shows and the first load runs; calling this before setListener would load
        // nothing.
        m_rdoMyInfo.performClick();

    }

    //region 캘린더 결과
    // 일자 등록 액티비티에서 데이터를 받아옴
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The base call runs first; this method then only handles calendar results and ignores
        // other codes.
        super.onActivityResult(requestCode, resultCode, data);


        // A cancelled calendar returns without touching either date field.
        if (resultCode != RESULT_OK) {
            return;
        }

        if (data == null) {
            return;
        }

        // Assumes the result intent carries extras whenever it is non-null; the picked date
        // arrives under the key strDate.
        Bundle extra = data.getExtras();
        String strDate = extra.getString("strDate");

        if (requestCode == ACTIVITY_CALENDAR_FROM) {
            m_txtDtFrom.setText(strDate);
        }
        else if (requestCode == ACTIVITY_CALENDAR_TO) {
            m_txtDtTo.setText(strDate);
        }
    }

    //endregion
    //region 이벤트 리스너들
    private void setListener() {

        // Close ends only this activity, while the quit button further down also calls
        // Resource.termiante.
        m_btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        // 메뉴 탭 전환 시 해당 프로시져 실행
        m_rgpMenu.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int id) {
                // Each branch shows one panel, hides the other four, and prepares a runnable;
                // inside the runnables the name handler resolves to the activity field, because
                // the local Handler below is declared only after them.
                Runnable run = null;
                if (id == m_rdoMyInfo.getId())
                {
                    //1.내정보 클릭
                    m_llMyInfo.setVisibility(View.VISIBLE);
                    m_llNotice.setVisibility(View.GONE);
                    m_llBoard.setVisibility(View.GONE);
                    m_llCustomerSearch.setVisibility(View.GONE);
                    m_llExit.setVisibility(View.GONE);

                    // The search button is shared between the board and customer panels; its label
                    // changes here, but its click handler picks the action by
                    // m_rdoBoard.isChecked, not by the text.
                    m_btnSearch2.setVisibility(View.GONE);
                    m_btnSearch2.setText("고객검색");

                    run = new Runnable()
                    {
                        public void run()
                        {
                            // MyInfoRefreshList fills the info fields and then message 0 dismisses
                            // the loading dialog, so that dialog stays up for the duration of the
                            // query.
                            MyInfoRefreshList();
                            handler.sendEmptyMessage(0);
                        }
                    };

                }
                else if (id == m_rdoNotice.getId()) //2.공지사항클릭
                {
                    m_llMyInfo.setVisibility(View.GONE);
                    m_llNotice.setVisibility(View.VISIBLE);
                    m_llBoard.setVisibility(View.GONE);
                    m_llCustomerSearch.setVisibility(View.GONE);
                    m_llExit.setVisibility(View.GONE);

                    m_btnSearch2.setVisibility(View.GONE);
                    m_btnSearch2.setText("고객검색");


                    run = new Runnable()
                    {
                        public void run()
                        {
                            refreshList();
                            handler.sendEmptyMessage(0);
                        }
                    };
                }
                else if (id == m_rdoBoard.getId())
                {
                    m_llMyInfo.setVisibility(View.GONE);
                    m_llNotice.setVisibility(View.GONE);
                    m_llBoard.setVisibility(View.VISIBLE);
                    m_llCustomerSearch.setVisibility(View.GONE);
                    m_llExit.setVisibility(View.GONE);

                    m_btnSearch2.setVisibility(View.VISIBLE);
                    // On the board tab the shared button reads as a refresh button and reloads the
                    // board list.
                    m_btnSearch2.setText("갱신");


                    run = new Runnable()
                    {
                        public void run()
                        {
                            refreshListBoard();
                            handler.sendEmptyMessage(0);
                        }
                    };
                }
                else if (id == m_rdoCustomerSearch.getId())
                {
                    m_llMyInfo.setVisibility(View.GONE);
                    m_llNotice.setVisibility(View.GONE);
                    m_llBoard.setVisibility(View.GONE);
                    m_llCustomerSearch.setVisibility(View.VISIBLE);
                    m_llExit.setVisibility(View.GONE);

                    m_btnSearch2.setVisibility(View.VISIBLE);
                    m_btnSearch2.setText("고객검색");


                    // The customer tab loads nothing on entry, so its runnable only dismisses the
                    // dialog just shown.
                    run = new Runnable()
                    {
                        public void run()
                        {
                            handler.sendEmptyMessage(0);
                        }
                    };
                }
                else if (id == m_rdoExit.getId())
                {
                    m_llMyInfo.setVisibility(View.GONE);
                    m_llNotice.setVisibility(View.GONE);
                    m_llBoard.setVisibility(View.GONE);
                    m_llCustomerSearch.setVisibility(View.GONE);
                    m_llExit.setVisibility(View.VISIBLE);

                    m_btnSearch2.setVisibility(View.GONE);
                    m_btnSearch2.setText("고객검색");

                    run = new Runnable()
                    {
                        public void run()
                        {
                            handler.sendEmptyMessage(0);
                        }
                    };
                }
                // On the first tab change LoadDialog is still null, so isShowing throws and the
                // empty catch swallows it. Otherwise a dialog that is still showing is dismissed
                // directly.
                try
                {
                    if (LoadDialog.isShowing())
                    {
                        LoadDialog.dismiss();
                    }
                }
                catch (Exception e1)
                {
                }
                // Indeterminate and cancelable, so the user can close the dialog with back while
                // the work is still queued.
                LoadDialog  = ProgressDialog.show(MenuFormView2.this, "로지Q", "로딩중입니다",true,true);;
                // A Handler built without a looper binds to the calling thread, here the main
                // thread, so the posted runnable and its database work run on the main thread
                // after this callback returns.
                Handler handler = new Handler();
                handler.post(run);
            }
        });

        //새버전 확인
        m_btnNewVersion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Element 0 of the array is the server's version string; an empty value means the
                // lookup returned nothing usable.
                String strServerVersion[] = Resource.GetServerVersion();
                if( strServerVersion[0].equals("")){        //서버에 등록된 버전 없음
                    Toast.makeText(MenuFormView2.this, "서버의 정보를 확인하지 못했습니다", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Any mismatch with Resource.PROGRAM_VERSION opens the store, whether the server
                // version is newer or older.
                if( strServerVersion[0].equals(Resource.PROGRAM_VERSION) == false ){
                    try {
                        // The market scheme needs a store app; without one startActivity throws
                        // ActivityNotFoundException, which the catch turns into the web store page
                        // for the same package.
                        startActivity(
                                new Intent(
                                        Intent.ACTION_VIEW,
                                        Uri.parse("market://details?id="
                                                + getPackageName())));
                    } catch (Exception anfe){
                        startActivity(
                                new Intent(
                                        Intent.ACTION_VIEW,
                                        Uri.parse("https://play.google.com/store/apps/details?id="
                                                + getPackageName())));
                        Log.e("PlayStoreChecker", anfe.toString());
                    }
                }
                else {
                    Toast.makeText(MenuFormView2.this, "업데이트할 최신버전이 없습니다.", Toast.LENGTH_SHORT).show();
                }
            }
        });

        //본사전화 버튼
        m_btnOfficeCall.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                // Numbers shorter than 7 characters are ignored silently; ACTION_DIAL only fills
                // in the dialer and places no call by itself.
                String strPhone = m_txtCall.getText().toString();
                if( strPhone.length() < 7){
                    return;
                }
                Uri telURI = Uri.parse("tel:" + strPhone);
                Intent tel = new Intent(Intent.ACTION_DIAL, telURI);
                startActivity(tel);
            }
        });

        m_btnLicenseModify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The license screen receives the number and code parsed from the rider JSON; both
                // are empty strings if MyInfoRefreshList has not filled them.
                Intent intent = new Intent(MenuFormView2.this, LicenseModifyDlg.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("strLicenseNumber", m_strLicenseNumber);
                intent.putExtra("strLicenseCode", m_strLicenseCode);
                startActivity(intent);
            }
        });

        m_btnInsInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty insurance number is taken to mean no cargo insurance, and only a toast
                // is shown.
                if(m_strLoadInsNumber.isEmpty()) {
                    Toast.makeText(getApplicationContext(), "적재물보험에 가입되어있지 않습니다", Toast.LENGTH_SHORT).show();
                    return;
                }

                Intent intent = new Intent(MenuFormView2.this, ActivityInsuranceInfo.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("strInsNumber", m_strLoadInsNumber);
                intent.putExtra("strCarNo", m_strCarNo);
                startActivity(intent);
            }
        });

        //스크롤바
        m_skbScroll.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
        {
            // The seek bar progress is used directly as the list's horizontal scroll position.
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
            {
                m_List.scrollToX( progress );
            }
            public void onStartTrackingTouch(SeekBar seekBar){}

            public void onStopTrackingTouch(SeekBar seekBar){}
        });
        //스크롤바
        m_skbScrollBoard.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
        {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
            {
                m_ListBoard.scrollToX( progress );
            }
            public void onStartTrackingTouch(SeekBar seekBar){}

            public void onStopTrackingTouch(SeekBar seekBar){}
        });

        //공지사항 클릭 시 상세화면 이동
        m_List.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {

            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id)
            {
                // The ID comes from column 1 of the notice query; a non-numeric value makes
                // parseInt throw NumberFormatException.
                int nID = 0;
                synchronized(m_RowAA)
                {
                    nID = Integer.parseInt( m_RowAA.get(position).strText3 );
                }

                // The detail query runs synchronously on the main thread; on a failed query
                // getNoticeDetail returns an empty string, which passes the null test and opens
                // the detail screen with empty text.
                String strNotify = getNoticeDetail(nID);

                if (strNotify == null) { return; }

                Intent intent = new Intent(MenuFormView2.this, MenuNotifyDetailView2.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

                // Title and date come from the clicked row; the date is the shortened time text
                // built in refreshList.
                intent.putExtra("strTitle", m_RowAA.get(position).strText2);
                intent.putExtra("strNotify", strNotify);
                intent.putExtra("strDate", m_RowAA.get(position).strText1);
                intent.putExtra("nID", nID);

                startActivity(intent);
            }
        });

        //게시판 클릭 시 상세화면 이동
        m_ListBoard.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {

            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id)
            {
                // The board passes ID 0 and uses the returned text only for the null test; the
                // content shown comes from the row's strText3.
                String strNotify = getNoticeDetail(0);

                if (strNotify == null) { return; }

                Intent intent = new Intent(MenuFormView2.this, MenuNotifyDetailView2.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

                // Board rows map title to strText2, content to strText3 and the date to strText4,
                // as filled in refreshListBoard.
                intent.putExtra("strTitle", m_RowAA3.get(position).strText2);
                intent.putExtra("strNotify", m_RowAA3.get(position).strText3);
                intent.putExtra("strDate", m_RowAA3.get(position).strText4);
                intent.putExtra("strActivityTitle", "게시판");
                intent.putExtra("nID",  0);

                startActivity(intent);
            }
        });

        //시작일 클릭 시 캘린더 이동
        m_txtDtFrom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(MenuFormView2.this, CalendarActivity.class);

                // The result comes back through onActivityResult under ACTIVITY_CALENDAR_FROM.
                startActivityForResult(intent, ACTIVITY_CALENDAR_FROM);
            }
        });

        m_txtDtTo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MenuFormView2.this, CalendarActivity.class);

                startActivityForResult(intent, ACTIVITY_CALENDAR_TO);
            }
        });

        //기간별 공지사항 검색
        m_btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The date-range search runs straight on the click, without the loading dialog the
                // tab changes use.
                refreshListWithDate();
            }
        });
        //콜 클릭시
        m_btnCall.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                // The same seven-character minimum as the office call button applies to the search
                // field's number.
                String strPhone = m_txtPhone.getText().toString();
                if( strPhone.length() < 7){
                    return;
                }
                Uri telURI = Uri.parse("tel:" + strPhone);
                Intent tel = new Intent(Intent.ACTION_DIAL, telURI);
                startActivity(tel);
            }
        });
        //검색 클릭
        m_btnSearch2.setOnClickListener( new View.OnClickListener()
        {
            public void onClick(View v)
            {
                Runnable run = null;
                // Any tab other than the board runs the customer search; the keyboard is hidden in
                // both branches so it does not cover the results.
                if( !m_rdoBoard.isChecked() ) {
                    ((InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(m_txtPhone.getWindowToken(), 0);

                    // CustomerRefreshList returns early on an empty search field, but message 0 is
                    // still sent, so the dialog is always dismissed.
                    run = new Runnable()
                    {
                        public void run()
                        {
                            CustomerRefreshList();
                            handler.sendEmptyMessage(0);
                        }
                    };


                    try
                    {
                        // This check behaves the same as the one in the tab listener. It dismisses
                        // any previous loading dialog before showing a new one.
                        if (LoadDialog.isShowing())
                        {
                            LoadDialog.dismiss();
                        }
                    }
                    catch (Exception e1)
                    {
                    }
                    // Shown before the runnable is posted, so the dialog is on screen while the
                    // posted search runs.
                    LoadDialog  = ProgressDialog.show(MenuFormView2.this, "로지Q", "검색중",true,true);;
                    Handler handler = new Handler();
                    handler.post(run);
                }
                else{
                    ((InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(m_txtPhone.getWindowToken(), 0);

                    // In board mode the button reloads the whole board; the search text is not
                    // used.
                    run = new Runnable()
                    {
                        public void run()
                        {
                            refreshListBoard();
                            handler.sendEmptyMessage(0);
                        }
                    };


                    try
                    {
                        if (LoadDialog.isShowing())
                        {
                            LoadDialog.dismiss();
                        }
                    }
                    catch (Exception e1)
                    {
                    }
                    LoadDialog  = ProgressDialog.show(MenuFormView2.this, "로지Q", "검색중",true,true);;
                    Handler handler = new Handler();
                    handler.post(run);
                }
            }
        });

        //어플 종료 클릭
        m_btnTurnOff.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The activity is finished first and Resource.termiante is called afterwards.
                finish();
                Resource.termiante();
            }
        });

        //퇴근 보고 클릭
        m_btnGetOff.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 확인 창으로 재확인함
                new AlertDialog.Builder(MenuFormView2.this)
                        .setTitle("확인")
                        .setMessage("정말 퇴근하시겠습니까?")
                        .setPositiveButton("확인", new DialogInterface.OnClickListener() {
                            // A new GoHome is created on each confirm, since an AsyncTask instance
                            // can be executed only once.
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                (new GoHome()).execute();
                            }
                        })
                        .setNegativeButton("취소", new DialogInterface.OnClickListener() {
                            // Cancel just closes the dialog, and no report is sent.
                            public void onClick(DialogInterface dialog, int which) {
                                // nothing to do
                            }
                        })
                        .show();
            }
        }); //btnGetOff
    } //setListener()
    //endregion

    private boolean inflateMyLayout()
    {
        // Binds views from the layout, builds both header lists in code and sets up the three
        // adapters; it returns false at the first required view that is missing, and onCreate then
        // finishes the activity.
        m_rgpMenu = ( RadioGroup) this.findViewById(R.id.rgpMenu);

        //내정보 레이아웃
        m_llMyInfo =  (LinearLayout) this.findViewById(R.id.llMyInfo);
        m_llNotice =  (LinearLayout) this.findViewById(R.id.llNotice);
        m_llBoard =   (LinearLayout) this.findViewById(R.id.llBoard);
        m_llCustomerSearch =  (LinearLayout) this.findViewById(R.id.llCustomerSearch);
        m_llExit =    (LinearLayout) this.findViewById(R.id.llExit);

        //탭버튼들
        m_rdoMyInfo = ( RadioButton) this.findViewById(R.id.rdoMyInfo);
        m_rdoNotice = ( RadioButton) this.findViewById(R.id.rdoNotice);
        m_rdoBoard  = ( RadioButton) this.findViewById(R.id.rdoBoard);
        m_rdoCustomerSearch = ( RadioButton) this.findViewById(R.id.rdoCustomerSearch);
        m_rdoExit = ( RadioButton) this.findViewById(R.id.rdoExit);

        m_btnClose = ( Button) this.findViewById(R.id.btnClose);
        m_rlFooter = (LinearLayout) this.findViewById(R.id.rlFooter);

        // Only the views listed here stop inflation when absent.
        if( m_llMyInfo == null || m_llNotice == null || m_llCustomerSearch == null || m_llExit == null
                || m_rdoMyInfo == null || m_rdoNotice == null || m_rdoCustomerSearch == null
                || m_btnClose == null ){

            return false;
        }

        // The footer background depends on Resource.PROG_LOGI_id; values other than 2 and 3 keep
        // the layout's own background.
        if(Resource.PROG_LOGI_id ==2 ){
            m_rlFooter.setBackgroundResource(R.drawable.footer_common_bar_02 );
        }
        else if(Resource.PROG_LOGI_id ==3 ){
            m_rlFooter.setBackgroundResource(R.drawable.footer_common_bar_03 );
        }
        //1. 내정보 탭
        m_txtVersion = (EditText)this.findViewById(R.id.txtVersion );
        m_btnNewVersion = (Button)this.findViewById(R.id.btnNewVersion );

        m_txtPdaModel = (EditText)this.findViewById(R.id.txtPdaModel );
        m_txtPdaNum = (EditText)this.findViewById(R.id.txtPdaNum );
        m_txtCompany = (EditText)this.findViewById(R.id.txtCompany );
        m_txtRNo = (EditText)this.findViewById(R.id.txtRNo );

        m_tvQuickStartLine = (TextView) this.findViewById(R.id.tvQuickStartLine);
        m_llQuickStartArea = (LinearLayout) this.findViewById(R.id.llQuickStartArea);
        m_txtQuickStartID = (EditText)this.findViewById(R.id.txtQuickStartID );

        m_tvCargoStartLine = (TextView) this.findViewById(R.id.tvCargoStartLine);
        m_llCargoStartArea = (LinearLayout) this.findViewById(R.id.llCargoStartArea);
        m_txtCargoStartID = (EditText) this.findViewById(R.id.txtCargoStartID );

        m_txtCarType = (EditText)this.findViewById(R.id.txtCarType );
        m_txtWorkType = (EditText)this.findViewById(R.id.txtWorkType );
        m_txtAccount = (EditText)this.findViewById(R.id.txtAccount );
        m_txtCarNo = (EditText)this.findViewById(R.id.txtCarNo );
        m_txtLicense = (EditText)this.findViewById(R.id.txtLicense );

        m_btnOfficeCall = (Button)this.findViewById(R.id.btnOfficeCall );
        m_btnLicenseModify = (Button)this.findViewById(R.id.btnLicenseModify );
        m_btnInsInfo = (Button)this.findViewById(R.id.btnInsInfo );
        m_txtCall = (EditText)this.findViewById(R.id.txtCall );


        //region 1. 기본화면 설정화면
        if( m_txtVersion == null || m_btnNewVersion == null
                || m_txtPdaModel == null || m_txtPdaNum == null || m_txtCompany == null || m_txtRNo == null
                || m_txtCarType == null || m_txtWorkType == null || m_txtAccount == null || m_txtCarNo == null
                || m_txtLicense == null ){
            // Any missing info-panel field aborts before the notice lists are built.
            return false;
        }
        //endregion

        //2. 공지사항
        m_txtDtFrom = (TextView)this.findViewById(R.id.txtDtFrom);
        m_txtDtTo = (TextView)this.findViewById(R.id.txtDtTo);
        m_rlHeader = (LinearLayout)this.findViewById(R.id.rlHeader );
        m_rlHeaderBoard = (LinearLayout)this.findViewById(R.id.rlHeaderBoard );
        // The list is created in code instead of the layout and inserted at index 0 of the header
        // container.
        m_List = new HeaderListView(this);
        m_List.setSelector( R.color.transparent );
        m_List.setCacheColorHint( this.getResources().getColor(R.color.transparent ) );
        m_rlHeader.addView(m_List, 0 );

        m_ListBoard = new HeaderListView(this);
        m_ListBoard.setSelector( R.color.transparent );
        m_ListBoard.setCacheColorHint( this.getResources().getColor(R.color.transparent ) );
        m_rlHeaderBoard.addView(m_ListBoard, 0 );


        m_btnSearch = ( Button)this.findViewById(R.id.btnSearch );
        m_skbScroll =      (SeekBar)  this.findViewById(R.id.skbScroll  );
        m_skbScrollBoard =      (SeekBar)  this.findViewById(R.id.skbScrollBoard  );
        // m_List was just created with new, so only the layout-bound views can be null in this
        // test.
        if( m_rlHeader == null || m_txtDtFrom == null || m_txtDtTo == null || m_List == null
                || m_btnSearch  == null || m_skbScroll == null ){
            return false;
        }

        // One header row is inflated with no parent, and its five buttons become the column
        // headers.
        View header = LayoutInflater.from(this).inflate(R.layout.row_complete_header, null);
        Button btn1 = (Button) header.findViewById(R.id. header1);
        Button btn2 = (Button) header.findViewById(R.id. header2);
        Button btn3 = (Button) header.findViewById(R.id. header3);
        Button btn4 = (Button) header.findViewById(R.id. header4);
        Button btn5 = (Button) header.findViewById(R.id. header5);
        if( btn1 == null || btn2 == null || btn3 == null || btn4 == null || btn5 == null ){
            return false;
        }


        btn1.setText("시간");
        btn2.setText("제목");
        // The last three headers are blank, matching the zero widths set for columns 2 to 4 below.
        btn3.setText("");
        btn4.setText("");
        btn5.setText("");

        // Adding the header at index 0 pushes the list, added earlier at 0, to index 1, so the
        // header sits above the rows.
        m_rlHeader.addView( header, 0 );

        ArrayList<View> list = new ArrayList<View>();
        list.add(btn1) ;
        list.add(btn2) ;
        list.add(btn3) ;
        list.add(btn4) ;
        list.add(btn5) ;
        // The header buttons are handed over in column order, so button n titles column n.
        m_List.setHeaderColumnViews(list);
        m_List.setDivider(null);

        // The adapter holds m_RowAA itself, so later clear and add calls on that list show up
        // after notifyDataSetChanged.
        m_LAdapter = new Simple5HeaderAdapter(m_List, this, R.layout.order_row_col, m_RowAA);
        m_List.setAdapter(m_LAdapter);

        // Only the time and title columns get a nonzero width.
        m_List.setColumnWidth(0, 20);
        m_List.setColumnWidth(1, 80);
        m_List.setColumnWidth(2, 0);
        m_List.setColumnWidth(3, 0);
        m_List.setColumnWidth(4, 0);

        m_List.setBestColumnSize();


        //게시판

        View header2 = LayoutInflater.from(this).inflate(R.layout.row_complete_header, null);
        // The board uses its own header row, built the same way with the same titles and widths.
        Button btn1_2 = (Button) header2.findViewById(R.id. header1);
        Button btn2_2 = (Button) header2.findViewById(R.id. header2);
        Button btn3_2 = (Button) header2.findViewById(R.id. header3);
        Button btn4_2 = (Button) header2.findViewById(R.id. header4);
        Button btn5_2 = (Button) header2.findViewById(R.id. header5);


        btn1_2.setText("시간");
        btn2_2.setText("제목");
        btn3_2.setText("");
        btn4_2.setText("");
        btn5_2.setText("");

        m_rlHeaderBoard.addView( header2, 0 );

        ArrayList<View> list2 = new ArrayList<View>();
        list2.add(btn1_2) ;
        list2.add(btn2_2) ;
        list2.add(btn3_2) ;
        list2.add(btn4_2) ;
        list2.add(btn5_2) ;
        m_ListBoard.setHeaderColumnViews(list2);
        m_ListBoard.setDivider(null);

        // Backed by m_RowAA3, which refreshListBoard refills.
        m_LAdapterBoard = new Simple5HeaderAdapter(m_ListBoard, this, R.layout.order_row_col, m_RowAA3);
        m_ListBoard.setAdapter(m_LAdapterBoard);

        m_ListBoard.setColumnWidth(0, 20);
        m_ListBoard.setColumnWidth(1, 80);
        m_ListBoard.setColumnWidth(2, 0);
        m_ListBoard.setColumnWidth(3, 0);
        m_ListBoard.setColumnWidth(4, 0);

        m_ListBoard.setBestColumnSize();

        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        Display display 	= wm.getDefaultDisplay();
        Point point		= new Point();
        // The display's full width in pixels sizes both seek bars.
        display.getSize(point);
        int nDispWidth 		= point.x;

        LinearLayout.LayoutParams seekbarParam = (LinearLayout.LayoutParams)m_skbScroll.getLayoutParams();
        // The seek bar is 50 pixels narrower than the screen, so a 1080-pixel display gives 1030.
        seekbarParam.width = nDispWidth - 50;
        m_skbScroll.setLayoutParams(seekbarParam);

        LinearLayout.LayoutParams seekbarParam2 = (LinearLayout.LayoutParams)m_skbScrollBoard.getLayoutParams();
        // The board seek bar copies the width just computed, keeping both bars the same size.
        seekbarParam2.width = seekbarParam.width;
        m_skbScroll.setLayoutParams(seekbarParam);

        m_skbScrollBoard.setLayoutParams(seekbarParam2);


        // Both bars start hidden and are passed to their lists through the m_seekbar field.
        m_skbScroll.setVisibility(View.GONE);
        m_skbScrollBoard.setVisibility(View.GONE);
        m_List.m_seekbar = m_skbScroll;
        m_ListBoard.m_seekbar = m_skbScrollBoard;

        //고객검색
        m_rdoCustomer = (RadioButton)findViewById( R.id.rdoCustomer );
        // Views for the customer search panel.
        m_rdoAddress = (RadioButton)findViewById( R.id.rdoAddress );
        m_txtPhone = (TextView)this.findViewById( R.id.txtPhone );
        m_List2 = (ListView) findViewById(R.id.list2);
        m_btnSearch2 = (Button)this.findViewById( R.id.btnSearch2 );
        m_btnCall = (Button)this.findViewById( R.id.btnCall );

        //region //고객검색 리스트
        if( m_rdoCustomer == null || m_rdoAddress == null
                || m_txtPhone == null || m_List2 == null || m_btnSearch == null || m_btnCall == null){

            // A missing customer-search view also aborts inflation.
            return false;
        }

        // SearchAdapter builds its rows itself in getView from R.layout.menu_customer_search_row.
        m_LAdapter2 = new SearchAdapter(this, R.layout.menu_customer_search_row, m_RowAA2);
        m_List2.setAdapter(m_LAdapter2);

        // Asks the input method to open in numeric mode, since phone numbers are what this field
        // holds.
        m_txtPhone.setPrivateImeOptions("defaultInputmode=numeric");
        m_txtPhone.setOnClickListener( new View.OnClickListener()//전화번호 획득모드
        {
            // A tap on the phone field explicitly asks for the soft keyboard.
            public void onClick(View v)
            {
                ((InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(v, 0);
            }
        });
        //endregion

        m_btnTurnOff = (Button) this.findViewById(R.id.btnTurnOff);
        // The quit and off-work buttons are bound last; setListener attaches their handlers.
        m_btnGetOff = (Button) this.findViewById(R.id.btnGetOff);

        return true;

    } //inflateMyLayout()


    //region 초기화면 데이터 가져오는 부분
    void MyInfoRefreshList()
    {

        try
        {

            // Company and rider numbers are fixed at 1 for both procedure calls in this method.
            int nCompany = 1;
            int nRNo = 1;
            DBRecord rs;
            String strQ;

            rs = new DBRecord();
            // The rider info procedure returns one row whose column 1 holds a JSON object.
            strQ = "{CALL android_smartq_menu_rider_info_3(?, ?)}";
            rs.Create(strQ);
            rs.SetParam(1, "@nCompany", nCompany);
            rs.SetParam(2, "@nRNo", nRNo);

            // A failed open or return code 104 logs and leaves every info field unchanged.
            if (rs.Open() == false)
            {
                Resource.DebugLog("DB Open Error", "CalIncomeView2");
                return;
            }
            if (rs.m_nRetCode == 104)
            {
                Resource.DebugLog("DB Open Error", "CalIncomeView2" + rs.m_sRecv);
                return;
            }

            // No row means nothing is filled, and the account lookup below is skipped as well.
            if (rs.MoveNext() == false)
            {
                return;
            }

            // JsonObject 객체 만들어서, 입력한다.
            if(!rs.GetValue(1).isEmpty()) {
                // With an empty column 1 the JSON step is skipped, but the account lookup still
                // runs.
                String strQuickStartNumber = "";
                String strCargoStartNumber = "";
                // Every getString below throws JSONException if its key is absent, which jumps to
                // the catch and skips the rest of the fields and the account lookup.
                JSONObject jsonObject = new JSONObject(rs.GetValue(1));
                //json객체에서 값 저장
                //변수에 json각 요소 저장
                m_strCarNo = jsonObject.getString("car_no");
                m_strLoadInsNumber = jsonObject.getString("load_ins_number");
                strQuickStartNumber = jsonObject.getString("quick_manage_start_id");
                // org.json returns JSON null as the text "null", so it is turned into an empty
                // string, which hides the matching row.
                if( strQuickStartNumber.equals("null")){
                    strQuickStartNumber = "";
                }
                strCargoStartNumber = jsonObject.getString("cargo_manage_start_id");
                if( strCargoStartNumber.equals("null")){
                    strCargoStartNumber = "";
                }

                //면허 json객체에서 값 저장
                JSONObject jsonObject2 = jsonObject.getJSONObject("driver_license");
                // The nested driver_license object supplies the number and code for the license
                // screen, plus the text shown in the license field.
                m_strLicenseNumber = jsonObject2.getString("number");
                m_strLicenseCode = jsonObject2.getString("code");
                // The license field shows the code name and the status joined by one space.
                String strLicense = jsonObject2.getString("code_name") + " " + jsonObject2.getString("status");

                //에디터라벨에 값 설정
                m_txtVersion.setText("ver" + Resource.PROGRAM_VERSION );
                m_txtCarNo.setText(m_strCarNo);
                m_txtCarType.setText(jsonObject.getString("car_type"));
                m_txtPdaModel.setText(Resource.phoneInfo.strModel);
                m_txtPdaNum.setText(jsonObject.getString("hp"));
                m_txtCompany.setText(jsonObject.getString("company_name"));
                // rno is read as an integer and shown as text, so a non-numeric value throws
                // JSONException.
                m_txtRNo.setText(String.valueOf(jsonObject.getInt("rno")));
                m_txtCall.setText(jsonObject.getString("office_phone"));

                // The quick ID line and area appear only when an ID is present; a present ID is
                // written into its field first.
                if(strQuickStartNumber == null || strQuickStartNumber.isEmpty()) {
                    m_tvQuickStartLine.setVisibility(View.GONE);
                    m_llQuickStartArea.setVisibility(View.GONE);
                } else {
                    m_txtQuickStartID.setText(strQuickStartNumber);
                    m_tvQuickStartLine.setVisibility(View.VISIBLE);
                    m_llQuickStartArea.setVisibility(View.VISIBLE);
                }

                // The cargo ID follows the same show-or-hide rule as the quick ID.
                if(strCargoStartNumber  == null || strCargoStartNumber.isEmpty()) {
                    m_tvCargoStartLine.setVisibility(View.GONE);
                    m_llCargoStartArea.setVisibility(View.GONE);
                } else {
                    m_txtCargoStartID.setText(strCargoStartNumber);
                    m_tvCargoStartLine.setVisibility(View.VISIBLE);
                    m_llCargoStartArea.setVisibility(View.VISIBLE);
                }
                m_txtWorkType.setText(jsonObject.getString("deposit_type"));
                m_txtLicense.setText(strLicense);
            }
            // The same DBRecord is reused for a second procedure that returns the account through
            // parameter 3.
            strQ = "{CALL select_my_account_info( ?, ?, ? )}";
            rs.Create(strQ);
            rs.SetParam(1, "@nCompany", nCompany);
            rs.SetParam(2, "@nRNo", nRNo);
            // The parameter registered here with the trailing 3 is the one read back with GetParam
            // after Open, as in getNoticeDetail.
            rs.SetParam(3, "", 3);
            if (rs.Open() == false) {
                System.out.println("rs.Open erro"+"r !!!");
                return;
            }
            if (rs.m_nRetCode == 104) {
                System.out.println("rs.Open err"+"or !!!"+rs.m_sRecv);
                return;
            }

            // The account text comes from that returned parameter, not from a result row.
            String strAccount = rs.GetParam(3); //계좌번호
            m_txtAccount.setText(strAccount);


        }   catch (JSONException e) {
            // [JSONException] : JSON관련 Exception중 관련 값이 없을때 발생
            Log.e("devuser", "sendMail  JSONException e = "+e.toString());

        }
    }

    //endregion

    //region 게시판 프로시져
    void refreshListBoard()
    {
        // Loads the whole board list for fixed company and rider 1 into m_RowAA3; it runs from the
        // posted runnables, so on the main thread.
        int nCompany = 1;
        DBRecord rs;
        String strQ;

        int nRNo = 1;

        rs = new DBRecord();
        strQ = "{CALL select_board_list_for_client(?, ?, ?)}";
        rs.Create(strQ);
        rs.SetParam(1, "@nCompany", nCompany);
        rs.SetParam(2, "@nRNo", nRNo);
        rs.SetParam(3, 0, 1);

        if (rs.Open() == false)
        {
            Resource.DebugLog("DB Open Error", "CalIncomeView2");
            return;
        }
        // Return code 104 counts as a failure, and the previous rows stay on screen.
        if (rs.m_nRetCode == 104)
        {
            Resource.DebugLog("DB Open Error", "CalIncomeView2" + rs.m_sRecv);
            return;
        }

        boolean bEnd = rs.MoveNext();


        // Rows are rebuilt under the list's lock; an empty result still clears the list, so the
        // board shows no rows.
        synchronized(m_RowAA3)
        {
            m_RowAA3.clear();
            while(bEnd)
            {

                HeaderListRow5 row 	= new HeaderListRow5();
                // Board time is column 3 as sent, with no trimming, unlike notices.
                row.strText1 = rs.GetValue(3) ; // 시간

                row.strText2 = rs.GetValue(1);//제목
                row.strText3  = rs.GetValue(2); //내용
                row.strText4 = rs.GetValue(4);
                m_RowAA3.add(row);
                bEnd = rs.MoveNext();
            }

        }
        // The adapter is notified only after the list is fully rebuilt.
        m_LAdapterBoard.notifyDataSetChanged();
        return;
    } //refreshListBoard


    //endregion
    //region >>>>>>>>>>>>>>>>헤더(시간, 제목) 디비 불러오는 프로시져<<<<<<<<<<<<<
    void refreshList()
    {
        // Loads the default notice list into m_RowAA; the date-range variant below fills the same
        // list.
        int nCompany = 1;
        DBRecord rs;
        String strQ;

        int nRNo = 1;

        rs = new DBRecord();
        strQ = "{CALL select_notice_list_for_client(?, ?, ?)}";
        rs.Create(strQ);
        rs.SetParam(1, "@nCompany", nCompany);
        rs.SetParam(2, "@nRNo", nRNo);
        // The third argument is a fixed input value for the notice procedure.
        rs.SetParam(3, 1000, 1);

        if (rs.Open() == false)
        {
            Resource.DebugLog("DB Open Error", "CalIncomeView2");
            return;
        }
        if (rs.m_nRetCode == 104)
        {
            Resource.DebugLog("DB Open Error", "CalIncomeView2" + rs.m_sRecv);
            return;
        }

        // MoveNext returns false once rows run out, which ends the loop.
        boolean bEnd = rs.MoveNext();


        synchronized(m_RowAA)
        {
            m_RowAA.clear();
            while(bEnd)
            {

                HeaderListRow5 row 	= new HeaderListRow5();
                // Characters 5 to 15 are kept, so a value laid out as yyyy-MM-dd HH:mm:ss becomes
                // MM-dd HH:mm; a value shorter than 16 characters throws
                // StringIndexOutOfBoundsException.
                row.strText1 = rs.GetValue(4).substring(5,16) ; // 시간

                row.strText2 = rs.GetValue(3);//제목
                // The ID text from column 1 is what the notice click later parses with
                // Integer.parseInt.
                row.strText3  = rs.GetValue(1); //ID
                m_RowAA.add(row);
                bEnd = rs.MoveNext();
            }

        }
        m_LAdapter.notifyDataSetChanged();
        return;
    } //refreshList
    //endregion


    //region 기간별 공지사항 프로시져
    void refreshListWithDate()
    {
        int nCompany = 1;
        DBRecord rs;
        String strQ;

        int nRNo = 1;

        // The range is the text currently in the two date fields, set in onCreate or by the
        // calendar.
        String strDtFrom = m_txtDtFrom.getText().toString();
        String strDtTo = m_txtDtTo.getText().toString();

        rs = new DBRecord();
        strQ = "{CALL android_smartq_menu_notice_with_date(?, ?, ?, ?)}";
        rs.Create(strQ);
        rs.SetParam(1, "@nCompany", nCompany);
        rs.SetParam(2, "@nRNo", nRNo);
        // Both dates go as plain strings; the shown code does not check that the start is not
        // after the end.
        rs.SetParam(3, strDtFrom, 1);
        rs.SetParam(4, strDtTo, 1);

        if (rs.Open() == false)
        {
            Resource.DebugLog("DB Open Error", "CalIncomeView2");
            return;
        }
        if (rs.m_nRetCode == 104)
        {
            Resource.DebugLog("DB Open Error", "CalIncomeView2" + rs.m_sRecv);
            return;
        }

        boolean bEnd = rs.MoveNext();


        synchronized(m_RowAA)
        {
            // Replaces the default notice rows with the ranged result in the same list and
            // adapter.
            m_RowAA.clear();
            while(bEnd)
            {

                HeaderListRow5 row 	= new HeaderListRow5();
                row.strText1 = rs.GetValue(4).substring(5,16) ; // 시간

                row.strText2 = rs.GetValue(3);//제목
                row.strText3  = rs.GetValue(1); //ID
                m_RowAA.add(row);
                bEnd = rs.MoveNext();
            }

        }
        m_LAdapter.notifyDataSetChanged();
        return;
    } //refreshListWithDate
    //endregion

    //region 공지사항 디비저장된 데이터 가져오기 - > DB연결
    public String getNoticeDetail(int nID)
    {
        // Fetches one notice body by ID through an output parameter instead of a result row.
        DBRecord rs;
        String strQ;

        strQ = "{ CALL select_notice_detail( ?, ?)}";

        rs = new DBRecord();
        rs.Create(strQ);
        // The ID is the first input; parameter 2 is registered to carry the body back.
        rs.SetParam(1, nID, 1);
        rs.SetParam(2, "", 3);


        // Failure returns an empty string, not null, so callers that check for null go on with
        // empty text.
        if (rs.Open() == false) {
            System.out.println("rs.Open error !!!");
            return "";
        }
        if (rs.m_nRetCode == 104) {
            System.out.println("rs.Open error !!!" + rs.m_sRecv);
            return "";
        }

        // The notice body is read from the output parameter.
        return rs.GetParam(2);
    }
    //endregion

    //region CUSTOMER_SEARCH 클래스
    class CUSTOMER_SEARCH
    {
        /**
         * One customer search result; nPosX and nPosY are map positions and stay 0 if parsing
         * fails.
         */
        String strCompany;
        String strAddress;
        String strDetailAddress;
        int nPosX;
        int nPosY;
    }
    //endregion
    //region ViewWrapper 클래스
    class ViewWrapper
    {
        /**
         * Holds a row's child views so recycled rows skip repeated findViewById calls.
         */
        RelativeLayout rlBase = null;
        Button	btnMap = null;
        TextView txtCompany = null;
        TextView txtAddress = null;
        TextView txtDetailAddress = null;
    }
    //endregion
    //region SearchAdapter 클래스
    class SearchAdapter extends ArrayAdapter<CUSTOMER_SEARCH>
    {
        /**
         * The same list object as m_RowAA2, passed in by inflateMyLayout.
         */
        ArrayList<CUSTOMER_SEARCH> items = null;
        public SearchAdapter(Context context, int textViewResourceId,
                             ArrayList<CUSTOMER_SEARCH> objects)
        {
            super(context, textViewResourceId, objects);
            this.items = objects;
        }
        public View getView(int position, View convertView, ViewGroup parent)
        {
            // A recycled row already carries its ViewWrapper as its tag; a new row is inflated and
            // tagged once.
            View v = convertView;
            ViewWrapper wrapper = null;
            if (v == null)
            {
                LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = inflater.inflate(R.layout.menu_customer_search_row, null);
                wrapper = new ViewWrapper();
                wrapper.rlBase = (RelativeLayout) v.findViewById(R.id.rlRoot);
                wrapper.btnMap = (Button)v.findViewById(R.id.btnMap);
                wrapper.txtCompany = (TextView)v.findViewById(R.id.txtCompany);
                wrapper.txtAddress = (TextView)v.findViewById(R.id.txtAddress);
                wrapper.txtDetailAddress = (TextView)v.findViewById(R.id.txtDetailAddress);
                // The listener is attached once per inflated row and reads the current customer
                // from the button's tag on each click.
                wrapper.btnMap.setOnClickListener( new View.OnClickListener()
                {
                    public void onClick(View v_btn)
                    {
                        CUSTOMER_SEARCH row = (CUSTOMER_SEARCH)v_btn.getTag();
                        showMap(row);
                    }
                });
                v.setTag(wrapper);
            }
            // Recycled rows get their wrapper back from the view tag set when they were first
            // inflated.
            if (wrapper == null)
            {
                wrapper = (ViewWrapper) v.getTag();
            }

            if(wrapper != null ){
                wrapper.txtCompany.setText(items.get(position).strCompany);
                wrapper.txtAddress.setText(items.get(position).strAddress);
                wrapper.txtDetailAddress.setText(items.get(position).strDetailAddress);
            }
            // The map button's tag is reset on every bind, so a recycled row opens the customer
            // now shown in it.
            wrapper.btnMap.setTag(m_RowAA2.get(position));
            return (v);
        }
    }
    //endregion

    //region showMap 지도버튼

    private void showMap(CUSTOMER_SEARCH customer_row)
    {
        // Only the two integer positions go to the map screen.
        Intent intent = new Intent(MenuFormView2.this, SimpleMapViewDlg2.class);
        intent.putExtra("nPosX", customer_row.nPosX);
        intent.putExtra("nPosY", customer_row.nPosY);
        startActivity(intent);
    }
    //endregion

    //region CustomerRefreshList 프로시져  - > 디비 연결
    void CustomerRefreshList()
    {
        int nCompany = 1;
        DBRecord rs;
        String strQ;

        // An empty search field ends the search before any query, and the old results stay.
        String strPhone = m_txtPhone.getText().toString();
        if( strPhone.length() < 1){
            return;
        }

        rs = new DBRecord();
        strQ = "{CALL android_smartq_menu_customer_search(?, ?, ?)}";
        rs.Create(strQ);
        rs.SetParam(1, "@nCompany", nCompany);
        // The typed text is sent as the second input; company is fixed at 1.
        rs.SetParam(2, strPhone, 1);
        rs.SetParam(3, "", 1);

        if (rs.Open() == false)
        {
            Resource.DebugLog("DB Open Error", "CalIncomeView2");
            return;
        }
        if (rs.m_nRetCode == 104)
        {
            Resource.DebugLog("DB Open Error", "CalIncomeView2" + rs.m_sRecv);
            return;
        }

        boolean bEnd = rs.MoveNext();


        synchronized(m_RowAA2)
        {
            m_RowAA2.clear();
            while(bEnd)
            {

                CUSTOMER_SEARCH row 	= new CUSTOMER_SEARCH();

                // Column mapping: 1 company, 6 address, 5 detail address, 7 and 8 positions.
                row.strCompany = rs.GetValue(1);
                row.strAddress  = rs.GetValue(6);
                row.strDetailAddress = rs.GetValue(5);
                // A position that fails to parse is logged, not fatal; if only Y fails, X keeps
                // its parsed value.
                try{
                    row.nPosX = Integer.parseInt(rs.GetValue(7));
                    row.nPosY = Integer.parseInt(rs.GetValue(8));
                }catch(Exception e)
                {
                    e.printStackTrace();
                }

                // The row is added even when its positions failed to parse.
                m_RowAA2.add(row);
                bEnd = rs.MoveNext();
            }

        }
        // Runs on the main thread from the posted runnable, so the adapter may be notified
        // directly.
        m_LAdapter2.notifyDataSetChanged();
    } //CustomerRefreshList
    //endregion

    //region Handler , ProgressDialog LoadDialog


    ProgressDialog LoadDialog;
    /**
     * Bound to the main looper, so messages sent from any thread are handled on the UI thread.
     */
    Handler handler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {
            // Message 0 is the shared signal that a load finished; it dismisses LoadDialog only if
            // one exists and is showing.
            if ( msg.what == 0 )
            {
                if (LoadDialog != null && LoadDialog.isShowing() == true){
                    LoadDialog.dismiss();
                }

            }
            // Other message codes only reach the base handler.
            super.handleMessage(msg);
        }

    };
    //endregion

    //region GoHome 퇴근
    class GoHome extends AsyncTask<Void, Void, Boolean> {
        /**
         * Written in doInBackground and read in onPostExecute, which AsyncTask runs after the
         * background step completes.
         */
        QPACKET packet = null;
        @Override
        protected void onPreExecute()
        {
            // Runs on the UI thread before the background step and reuses the shared LoadDialog
            // field.
            LoadDialog  = ProgressDialog.show(MenuFormView2.this, "로지Q", "퇴근중입니다",true,true);
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            // SendCommand fills the single array slot with the reply packet, passed as an array so
            // the reply can come back beside the boolean result.
            QPACKET[] ppacket = new QPACKET[1];
            // The network round trip runs off the main thread, and the command codes are passed as
            // shorts.
            boolean bResult = Resource.mqsocket.SendCommand((short) 100, (short) 135, ppacket);
            packet = ppacket[0];
            return bResult;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            // The dialog is dismissed before any result toast, whether or not the report
            // succeeded.
            if (LoadDialog != null && LoadDialog.isShowing() == true){
                LoadDialog.dismiss();
            }
            // False means the send failed, and a retry message is shown without looking at the
            // packet.
            if(result == false) {
                Toast.makeText(MenuFormView2.this, "퇴근보고중 네트워크 에러\n 잠시후 다시 시도해주세요", Toast.LENGTH_SHORT).show();
            }
            else{

                if(packet != null)
                {
                    // Only reply type 102 is reported as a completed check-out; any other type
                    // shows an error toast.
                    if(packet.nType == 102)
                    {
                        Toast.makeText(MenuFormView2.this, "퇴근처리되었습니다.", Toast.LENGTH_SHORT).show();
                    }
                    else{
                        Toast.makeText(MenuFormView2.this, "퇴근보고중 에러", Toast.LENGTH_SHORT).show();
                    }

                }
                else {
                    Toast.makeText(MenuFormView2.this, "리턴 에러", Toast.LENGTH_SHORT).show();
                }
            }

            return;
        }
    }
    //endregion

}
