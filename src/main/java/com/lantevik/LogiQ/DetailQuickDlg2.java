/*
 * Shows one quick-delivery order's details in an Activity, lets the user act on that order, and
 * keeps the screen in step with the server copy. onCreate reads the intent extras and inflates the
 * views with inflateMyLayout. It then loads the order through Resource.recvDetailInfoQuick or the
 * refreshList database query, and fills the views with setData. When the screen is not the
 * allocate page, it also asks Resource.updateOrderState for newer fields and merges them with
 * setUpdateOrderData. All order fields live in m_detail.szInfoChk, a keyed string read and written
 * through Resource.GetValueByArg and SetValueByArg, so every render pass reads from that one
 * string. Buttons open sign, card, cancel and address screens, send pickup and finish states, or
 * pass coordinates to the navigation API, while a main-looper handler runs the Rousen, countdown
 * and close messages.
 */
package com.lantevik.LogiQ;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.util.Pair;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lantevik.LogiQ.Util.TMapApi;
import com.rousen.struct.SI_ROUTE;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

public class DetailQuickDlg2 extends Activity
{
	/**
	 * Request codes given to startActivityForResult and matched again in onActivityResult. The
	 * cancel screen uses 0, the destination and finish signature screens use 1, and both card
	 * screens use 2.
	 */
	private final int ACTIVITY_CANCEL = 0;
	private final int ACTIVITY_SIGN =1;
	private final int ACTIVITY_CARD =2;
	
	private boolean m_bCompletePage = false;	
	/**
	 * Comes from the "bAllocatePage" extra. When true, inflateMyLayout shows the sign and finish
	 * buttons and onCreate skips the order-update check. The value is also saved to preferences
	 * before Rousen is shown.
	 */
	private boolean m_bAllocatePage = false;
	private boolean m_bJustAllocated = false;
	private boolean m_bCallPhone = false;
	private boolean m_bPredateOrder = false;	// 예약오더 상태
	/**
	 * Countdown length in seconds for the auto-allocation dialog. It is read from "nTimeLeft", and
	 * onCreate replaces a value of 0 with 10.
	 */
	int m_nLeftTime;
	/**
	 * Both are filled from the NEED_SIGN_FOR_COMPLETE and SIGN_TYPE keys. The finish button sends
	 * the user to the signature screen only when a signature is needed and the sign type is
	 * neither 2 nor 3.
	 */
	private boolean m_bNeedSignForComplete = false; 
	private int		m_nSignType = 0;									
	
	/**
	 * Comes from the "byState" extra. CheckAutoAllocate returns at once when this is zero or
	 * negative, so no countdown dialog appears.
	 */
	private short m_nByState = 0;
	/**
	 * Copy of m_detail.nState, refreshed by setData and refreshList. onActivityResult closes the
	 * screen when it reads 35 after a signature or card result.
	 */
	private int m_nState = 30;
	/**
	 * The order record. Views are filled from its szInfoChk string, its coordinates feed
	 * navigation and Rousen routes, and the finish button sets it to null after a successful
	 * finish.
	 */
	private DETAIL_Q m_detail = null;
	
	private int m_nX = 0, m_nY = 0;
	private String m_strTel="";
	private String m_strOfficeTel = "";

	private LinearLayout m_rlBack = null;		
	private LinearLayout m_llFooter = null;
	private TextView m_txtCompanyInfo = null;
	private Button m_btnCall = null;
	private TextView m_txtStartIdLine = null;
	private RelativeLayout m_rlStartIdArea = null;
	private TextView m_txtStartId = null;
	private TextView m_txtSummary = null;
	private TextView m_txtGubun = null;
	private Button m_btnTaksong = null;
	private TextView m_txtCharge = null;
	private ImageView m_imgPickUpState = null;
	private ImageView m_imgCredit = null;
	private ImageView m_imgPrepay = null;
	private TextView m_txtTaksong = null;
	private TextView m_txtStart = null;
	private LinearLayout llStartDistince =null;
	private TextView tvStartDistance = null;
	private TextView m_txtDest = null;
	private LinearLayout llDestDistince =null;
	private TextView tvDestDistance = null;
	private TextView m_txtRequest = null;
	private TextView m_txtItem = null;
	private TextView m_txtChargeReturn = null;
	private Button m_btnCard = null;
	private Button m_btnCardCancel = null;
	private Button m_btnStartSign = null;
	private Button m_btnDestSign = null;
	private Button m_btnRequestSign = null;	// 완료사인 의뢰자 
	private Button m_btnFinish = null;
	private Button m_btnCancel = null;
	private Button m_btnNavi = null;
	private Button m_btnPickUp = null;
	private Button m_btnClose = null;
	private Button m_btnRenew = null;
	
	/**
	 * Values sent as the "nType" extra to DetailAllocInfoDlg. Tapping the requester, start or
	 * destination text picks 0, 1 or 2 respectively.
	 */
	public static final int  REQUEST_TYPE = 0;
	public static final int  START_TYPE = 1;
	public static final int  DEST_TYPE = 2;
	
	/**
	 * Message codes handled by m_handler. The countdown thread posts MSG_TIMER and MSG_CLOSE_DLG,
	 * and the Rousen codes request showing the view and sending a route.
	 */
	public static final int  MSG_ROUSEN_SHOW = 0;
	public static final int  MSG_ROUSEN_ROUTE = 1;
	public static final int  MSG_CLOSE_DLG = 2;
	public static final int  MSG_TIMER = 3;
	
	private boolean bSmallSize = false;
	
	/**
	 * Set to each new instance in onCreate, so the static exit() finishes only the most recently
	 * created detail screen.
	 */
	static private Context context; 
	
	/**
	 * State of the auto-allocation countdown dialog. m_bOpenDlg is the loop condition of the
	 * countdown thread; it is set when the dialog opens and cleared by its OK button.
	 */
	Dialog m_dlgAutoAlloc=null;
	TextView m_txtDlgCount=null;
	ImageButton m_btnDlgOk =null;
	boolean m_bOpenDlg = false;
	
	/**
	 * Location of the version XML that GetNaviVersionCode downloads and passes to parse.
	 */
	private final String m_strNaviXml = "http://mobilemap.hscdn.com/SGMobile/apk/H3D/Version.xml";
	/**
	 * Filled by parse with the joined text of every PATH element in the version XML.
	 */
	private String m_strNaviDown = "";
	/**
	 * Tied to the main looper, so messages posted from worker threads update views and dialogs on
	 * the UI thread.
	 */
	private Handler m_handler = new Handler(Looper.getMainLooper())
	{
		public void handleMessage(Message msg)
		{
			// Before Rousen is shown, this stores the order number and both page flags in the
			// default preferences. The write is held under Resource.m_PrefLock so it does not
			// interleave with other code that holds that lock.
			if( msg.what == MSG_ROUSEN_SHOW)
			{
				synchronized(Resource.m_PrefLock)
				{
					SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
					SharedPreferences.Editor prefEdt;
					prefEdt = pref.edit();    
					// 프리퍼런스  기록 
					prefEdt.putInt("nTNoBeforeRousen", m_detail.nTNo);
					prefEdt.putBoolean("bAllocatePageBeforeRousen", m_bAllocatePage);
					prefEdt.putBoolean("bJustAllocatedBeforeRousen", m_bJustAllocated);
					// commit() writes the values synchronously, so they are stored before
					// showRousen runs on the next line.
					prefEdt.commit();
				}
				Resource.m_rousen.showRousen(DetailQuickDlg2.this);
			}
			else if( msg.what == MSG_ROUSEN_ROUTE)
			{
				// Sends command 201 and then command 200 with an SI_ROUTE built from the
				// destination pair first and the start pair second. Each coordinate is multiplied
				// by 3686400 and divided by 1000000 in double, then cut to int. For example,
				// 1000000 gives 3686400, and 123 gives 453.4272, which truncates to 453.
				if( Resource.m_rousen != null)
				{	
					Resource.m_rousen.SendMessage(201, null);				
					SI_ROUTE s = new SI_ROUTE((int)((double)m_detail.nDestX * 3686400 / 1000000),
							(int)((double)m_detail.nDestY * 3686400 / 1000000),
							(int)((double)m_detail.nStatX * 3686400 / 1000000),
							(int)((double)m_detail.nStatY * 3686400 / 1000000),
							0,0,0,0);							
					Resource.m_rousen.SendMessage(200, s);
				}				
			}
			else if( msg.what == MSG_CLOSE_DLG)
			{
				
				// The countdown has run out. The dialog is dismissed first, then performClick runs
				// the cancel button's listener as if the user had pressed it, which applies the
				// order's cancel option.
				if(m_dlgAutoAlloc != null)
				{					
					m_dlgAutoAlloc.dismiss();
					
				}			
				m_btnCancel.performClick();
			}
			else if(msg.what == MSG_TIMER)
			{
				// nTime is the elapsed time in milliseconds, and the label shows the whole seconds
				// left. For example, with m_nLeftTime 10 and nTime 3400, 3400 / 1000 is 3 in long
				// division, so the label shows 7.
				Bundle b = msg.getData();
				long nTime = b.getLong("nTime", 0);
				m_txtDlgCount.setText(String.valueOf(m_nLeftTime - nTime / 1000));
			}
		}
	};	
	
	
	public void onCreate(Bundle savedInstanceState)
	{  
		// Stored before any early return, so exit() can reach this instance even if it finishes
		// during onCreate.
		context = this;
		 
		// Only logs the saved state; any exception while logging is ignored.
		try
		{
			if( savedInstanceState != null)
				Log.d("*****", savedInstanceState.toString());
			else
				Log.d("*****", "null bundle");
		}
		catch(Exception ex)
		{				
		}
		
		// Ends early when neither the global context nor the socket exists, so no
		// layout or view lookup happens in that state.
		if(Resource.globalContext == null && Resource.mqsocket == null)
		{
			// super.onCreate must run even on this early-exit path, because an Activity must call
			// it before finishing.
			super.onCreate(savedInstanceState);
			Resource.termiante();
			finish();
			return;
		}
		super.onCreate(savedInstanceState);
		// The navigation wrapper is created once and kept in static Resource state. StartNavi and
		// StartNavi2 both call through Resource.mTmapApi.
		if( Resource.mTmapApi == null)
		{
			Resource.mTmapApi = new TMapApi(context);
			Resource.mTmapApi.usedTMapApi();
		}
		
		// Missing boolean, short and int extras fall back to false or 0. getExtras() itself must
		// return a Bundle, because no null check is made.
		Intent i = getIntent();
		m_bAllocatePage = i.getExtras().getBoolean("bAllocatePage");		
		m_bJustAllocated = i.getExtras().getBoolean("bJustAllocated");
		m_bPredateOrder = i.getExtras().getBoolean("bPredateOrder");
		m_nByState = i.getExtras().getShort("byState");		
		
	 	m_nLeftTime = i.getExtras().getInt("nTimeLeft");		
	 	m_detail = (DETAIL_Q)i.getExtras().getSerializable("deDataset");
	 	// A countdown of 0 is treated as absent and set to 10 seconds.
	 	if( m_nLeftTime == 0)
	 		m_nLeftTime = 10;
		// Used only when no serialized detail came with the intent. It then becomes the number of
		// the empty record created below.
		int nTNo = i.getExtras().getInt("nTNo", -1);	

		// Views must exist before any data is loaded, because refreshList and setData write
		// straight into them. If inflation fails, a toast is shown and the screen closes.
		if(inflateMyLayout() == false)
		{
			Toast.makeText(this, "상세정보 페이지 로드 실패", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		// Without a serialized record, an empty one is created and filled from the server. The
		// only case that skips the fetch is a predated order shown outside the allocate page.
		if(m_detail == null)
		{
			m_detail = new DETAIL_Q();
			m_detail.nTNo = nTNo;
			if(m_bAllocatePage == true || m_bPredateOrder == false)
				Resource.recvDetailInfoQuick(nTNo, m_detail, this);
		}
		// If neither the intent nor the server supplied the keyed string, refreshList queries the
		// database. If the string is still null after that, the screen closes before setData runs.
		if(m_detail.szInfoChk == null)
			refreshList();
		if(m_detail.szInfoChk == null)
		{
			finish();
			return;
		}		
		setData();
		if( m_detail.bEnableCancel == true)
		{
			m_btnCancel.setVisibility(View.VISIBLE);
		}
		else
			m_btnCancel.setVisibility(View.GONE);			
		// Replaces the close listener set in inflateMyLayout with one that behaves the same way.
		m_btnClose.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				finish();
			}
		});
		
		// Outside the allocate page, STATE2 is parsed from the keyed string, and any parse failure
		// counts as 0. Only when it is not 2 is the server asked for updated order data.
		if( m_bAllocatePage == false)
		{			
			int nOrderState2 = 0;
			try
			{
				nOrderState2 = Integer.parseInt(Resource.GetValueByArg(m_detail.szInfoChk, "STATE2"));
			}
			catch(Exception ex)
			{
				Log.e("ykkim", "DetailQuickDlg2  ex=" + ex.toString());
				nOrderState2 = 0;
			}
			
			// Three results are handled, each with bReturnValue false. Type 102 with subtype 1
			// merges the returned fields, type 102 with subtype 0 shows the MSG value, and type
			// 104 shows strData. Any other result leaves the views as setData filled them.
			if( nOrderState2 != 2)			
			{
				Bundle data = Resource.updateOrderState(nTNo);
				if( data.getBoolean("bReturnValue") == false
					&& data.getInt("nType") == 102
					&& data.getInt("nSubType") == 1)
				{
					String szUpdateInfo = data.getString("strData");
					
					setUpdateOrderData(szUpdateInfo);
					
					// The address texts open DetailAllocInfoDlg when tapped, so they are made
					// clickable after a successful merge.
					m_txtStart.setClickable(true);
					m_txtDest.setClickable(true);
					m_txtRequest.setClickable(true);				
				}
				else if( data.getBoolean("bReturnValue") == false
					&& data.getInt("nType") == 102
					&& data.getInt("nSubType") == 0)
				{
					String szUpdateInfo = data.getString("strData");
	
					new AlertDialog.Builder(this)
	        		.setTitle("확인")
	        		.setMessage(Resource.GetValueByArg(szUpdateInfo, "MSG"))
	        		.setPositiveButton("확인",new DialogInterface.OnClickListener()
	        		{
	        			public void onClick(DialogInterface dialog, int which)
	        			{
	        			}
	        		})
	        		.show();
	        		
	        		m_txtStart.setClickable(true);
					m_txtDest.setClickable(true);
					m_txtRequest.setClickable(true);	
				}
				else if( data.getBoolean("bReturnValue") == false
						&& data.getInt("nType") == 104)
				{
					new AlertDialog.Builder(this)
		    		.setTitle("확인")
		    		.setMessage(data.getString("strData"))
		    		.setPositiveButton("확인",new DialogInterface.OnClickListener()
		    		{
		    			public void onClick(DialogInterface dialog, int which)
		    			{
		    			}
		    		})		    		
		    		.show();
					// On a type 104 result the address texts are made unclickable, so
					// DetailAllocInfoDlg cannot be opened from them.
					m_txtStart.setClickable(false);
					m_txtDest.setClickable(false);
					m_txtRequest.setClickable(false);	
					
				}
			}	
		}	
	}
	
	/**
	 * Shows a countdown dialog at the top of the screen and runs a worker thread. Every 200 ms the
	 * thread posts MSG_TIMER until more time has passed than the limit, then posts MSG_CLOSE_DLG,
	 * which cancels through the cancel button. Pressing OK first clears m_bOpenDlg, so the thread
	 * leaves its loop without posting a close.
	 */
	void CheckAutoAllocate()
	{
		if(m_nByState <= 0)
			return;	
		
		// Not cancelable, so the back key cannot dismiss it; only OK or the timeout ends it.
		m_dlgAutoAlloc = new Dialog(this);
		m_dlgAutoAlloc.requestWindowFeature(Window.FEATURE_NO_TITLE);
		m_dlgAutoAlloc.setContentView(R.layout.detail_info_dlg);
		m_dlgAutoAlloc.setCancelable(false);
		m_txtDlgCount = (TextView)m_dlgAutoAlloc.findViewById(R.id.txtCount);
		m_btnDlgOk = (ImageButton)m_dlgAutoAlloc.findViewById(R.id.btnOk);
		m_btnDlgOk.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				m_bOpenDlg = false;
				if(m_dlgAutoAlloc != null)
				{
					m_dlgAutoAlloc.dismiss();
				}
			}
		});
		m_bOpenDlg = true;
		m_dlgAutoAlloc.getWindow().setGravity(Gravity.TOP);
		// The current window attributes are copied and widened to full width, then applied to the
		// window after show().
		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		params.copyFrom(m_dlgAutoAlloc.getWindow().getAttributes());
		params.width = ViewGroup.LayoutParams.FILL_PARENT;
		m_dlgAutoAlloc.show();
		Window window = m_dlgAutoAlloc.getWindow();
		window.setAttributes(params);
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		
		// Elapsed time is measured from here. The limit is m_nLeftTime seconds in milliseconds, or
		// 10000 when m_nLeftTime is not positive; for example, 15 gives 15000.
		final long nStartTime = System.currentTimeMillis();
		final long nLeft;
		if( m_nLeftTime > 0)
			nLeft = m_nLeftTime * 1000;
		else
			nLeft = 10 * 1000;
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				while(m_bOpenDlg == true)
				{
					long nTime = (System.currentTimeMillis() - nStartTime);
					// With a limit of 10000, ticks go out at about 0, 200, 400 ms and so on. The
					// first pass with more than 10000 ms elapsed posts the close message and
					// breaks the loop.
					if(nTime <= nLeft)
					{
						Message msg = m_handler.obtainMessage();
						msg.what = com.lantevik.LogiQ.DetailQuickDlg2.MSG_TIMER;
						Bundle b = new Bundle();
						b.putLong("nTime", nTime);
						msg.setData(b);
						m_handler.sendMessage(msg);
						try
						{
							Thread.sleep(200);
						}
						catch (InterruptedException e)
						{
							e.printStackTrace();
						}
					}
					else
					{
						// A delay of 0 queues the close message at once.
						m_handler.sendEmptyMessageDelayed(MSG_CLOSE_DLG , 0);
						break;
					}
				}
			}
		}).start();
	}
	
	/**
	 * Merges a keyed update string into m_detail.szInfoChk and the matching views. Most field
	 * groups are touched only if their key appears in the update. contains() is a substring test,
	 * so "CHARGE" also matches when only TRANS_CHARGE or CHARGE_RETURN is present. The contact
	 * fields at the end are copied without any check.
	 */
	private void setUpdateOrderData(String szUpdateInfo)
	{
		
		try {
			// Both sign fields depend on NEED_SIGN_FOR_COMPLETE being present. If the first parse
			// throws, SIGN_TYPE is skipped, and both fields keep their earlier values.
			if(szUpdateInfo.contains("NEED_SIGN_FOR_COMPLETE") ) {
				m_bNeedSignForComplete = Integer.parseInt(Resource.GetValueByArg(szUpdateInfo, "NEED_SIGN_FOR_COMPLETE")) == 1 ? true : false;
			}
			
			if(szUpdateInfo.contains("NEED_SIGN_FOR_COMPLETE") ) {
				m_nSignType = Integer.parseInt(Resource.GetValueByArg(szUpdateInfo, "SIGN_TYPE"));
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		
		
		// Shown as "company/phone". Both keys are written back into the stored string, so later
		// reads see the updated values.
		if(szUpdateInfo.contains("ORDER_COMPANY") || szUpdateInfo.contains("OFFICE_PHONE"))
		{
			String szData = Resource.GetValueByArg(szUpdateInfo, "ORDER_COMPANY") 
							+ "/" + Resource.GetValueByArg(szUpdateInfo, "OFFICE_PHONE");
			
			m_detail.szInfoChk = Resource.SetValueByArg(m_detail.szInfoChk, "ORDER_COMPANY",
							Resource.GetValueByArg(szUpdateInfo, "ORDER_COMPANY"));
			m_detail.szInfoChk = Resource.SetValueByArg(m_detail.szInfoChk, "OFFICE_PHONE",
							Resource.GetValueByArg(szUpdateInfo, "OFFICE_PHONE"));
			m_txtCompanyInfo.setText(szData);
		}
			
		if(szUpdateInfo.contains("ETC"))
		{
			String szData = Resource.GetValueByArg(szUpdateInfo, "ETC");
			
			m_detail.szInfoChk = Resource.SetValueByArg(m_detail.szInfoChk, "ETC",
							Resource.GetValueByArg(szUpdateInfo, "ETC"));
			m_txtSummary.setText(szData);
		}
		
		// Shown in the order car, way, pay, run, joined by slashes, as in "a/b/c/d". The four keys
		// are then stored separately.
		if(szUpdateInfo.contains("CAR_TYPE") || szUpdateInfo.contains("PAY_TYPE") ||
			szUpdateInfo.contains("RUN_TYPE") || szUpdateInfo.contains("WAY_TYPE"))
		{
			String szData = Resource.GetValueByArg(szUpdateInfo, "CAR_TYPE")
							+ "/" + Resource.GetValueByArg(szUpdateInfo, "WAY_TYPE")
							+ "/" + Resource.GetValueByArg(szUpdateInfo, "PAY_TYPE")
							+ "/" + Resource.GetValueByArg(szUpdateInfo, "RUN_TYPE");			
			
			m_detail.szInfoChk = Resource.SetValueByArg(m_detail.szInfoChk, "CAR_TYPE",
							Resource.GetValueByArg(szUpdateInfo, "CAR_TYPE"));
			m_detail.szInfoChk = Resource.SetValueByArg(m_detail.szInfoChk, "PAY_TYPE",
							Resource.GetValueByArg(szUpdateInfo, "PAY_TYPE"));
			m_detail.szInfoChk = Resource.SetValueByArg(m_detail.szInfoChk, "WAY_TYPE",
							Resource.GetValueByArg(szUpdateInfo, "WAY_TYPE"));
			m_detail.szInfoChk = Resource.SetValueByArg(m_detail.szInfoChk, "RUN_TYPE",
							Resource.GetValueByArg(szUpdateInfo, "RUN_TYPE"));
							
			m_txtGubun.setText(szData);
		}
		
		if(szUpdateInfo.contains("CHARGE"))
		{
			// The amount is formatted by Resource.getCommaInsertedString and given the won suffix.
			// The raw value is stored unformatted.
			String szData = Resource.getCommaInsertedString(Resource.GetValueByArg(szUpdateInfo, "CHARGE")) + "원";
			
			m_detail.szInfoChk = Resource.SetValueByArg(m_detail.szInfoChk, "CHARGE",
							Resource.GetValueByArg(szUpdateInfo, "CHARGE"));
			m_txtCharge.setText(szData);
		}
		
		// Runs after the merges above, so isCreaditOrder reads the newly written PAY_TYPE.
		// Credit-type payments show the charge in red with the credit icon.
		if(isCreaditOrder() == true)
		{
			m_txtCharge.setTextColor(Color.RED);
			m_imgCredit.setVisibility(View.VISIBLE);
		}
		else
		{
			m_txtCharge.setTextColor(getResources().getColor(R.color.bg_black));
			m_imgCredit.setVisibility(View.INVISIBLE);
		}
		
		if(szUpdateInfo.contains("TRANS_CHARGE"))
		{
			String szData = Resource.getCommaInsertedString(Resource.GetValueByArg(szUpdateInfo, "TRANS_CHARGE")) + "원";
			
			m_detail.szInfoChk = Resource.SetValueByArg(m_detail.szInfoChk, "TRANS_CHARGE",
							Resource.GetValueByArg(szUpdateInfo, "TRANS_CHARGE"));
			m_txtTaksong.setText(szData);
		}
			 
		if(szUpdateInfo.contains("CHARGE_RETURN"))
		{
			String szData = Resource.getCommaInsertedString(Resource.GetValueByArg(szUpdateInfo, "CHARGE_RETURN")) + "원";
			
			m_detail.szInfoChk = Resource.SetValueByArg(m_detail.szInfoChk, "CHARGE_RETURN",
							Resource.GetValueByArg(szUpdateInfo, "CHARGE_RETURN"));
			m_txtChargeReturn.setText(szData);
		}
		
		if(szUpdateInfo.contains("SADDRESS"))
		{
			m_txtStart.setText(Resource.GetValueByArg(szUpdateInfo, "SADDRESS"));
			
			m_detail.szInfoChk = Resource.SetValueByArg(m_detail.szInfoChk, "SADDRESS",
							Resource.GetValueByArg(szUpdateInfo, "SADDRESS"));
		}
		
		if(szUpdateInfo.contains("SDETAIL"))
		{
			m_detail.szInfoChk = Resource.SetValueByArg(m_detail.szInfoChk, "SDETAIL",
							Resource.GetValueByArg(szUpdateInfo, "SDETAIL"));
		}
			
		if(szUpdateInfo.contains("DADDRESS"))
		{
			m_txtDest.setText(Resource.GetValueByArg(szUpdateInfo, "DADDRESS"));
		
			m_detail.szInfoChk = Resource.SetValueByArg(m_detail.szInfoChk, "DADDRESS",
							Resource.GetValueByArg(szUpdateInfo, "DADDRESS"));
		}
							
		if(szUpdateInfo.contains("DDETAIL"))
		{
			m_detail.szInfoChk = Resource.SetValueByArg(m_detail.szInfoChk, "DDETAIL",
							Resource.GetValueByArg(szUpdateInfo, "DDETAIL"));
		}
				
		if(szUpdateInfo.contains("OADDRESS"))
		{
			m_txtRequest.setText(Resource.GetValueByArg(szUpdateInfo, "OADDRESS"));
			
			m_detail.szInfoChk = Resource.SetValueByArg(m_detail.szInfoChk, "OADDRESS",
							Resource.GetValueByArg(szUpdateInfo, "OADDRESS"));
		}
		
		if(szUpdateInfo.contains("ITEM_TYPE"))
		{
			String szData = Resource.GetValueByArg(szUpdateInfo, "ITEM_TYPE");
			
			m_detail.szInfoChk = Resource.SetValueByArg(m_detail.szInfoChk, "ITEM_TYPE", 
							Resource.GetValueByArg(szUpdateInfo, "ITEM_TYPE"));
			m_txtItem.setText(szData);
		}
			
		if(szUpdateInfo.contains("ODETAIL"))
		{
			m_detail.szInfoChk = Resource.SetValueByArg(m_detail.szInfoChk, "ODETAIL",
							Resource.GetValueByArg(szUpdateInfo, "ODETAIL"));
		}
			
		// A state of 31 or higher shows the pickup icon. Neither this method nor setData ever
		// hides it again.
		if(m_detail.nState >= 31)
			m_imgPickUpState.setVisibility(View.VISIBLE);
		
		// A card type of 13 shows the card button and hides card-cancel, and 113 does the reverse.
		// Any other value leaves both buttons as they were.
		if(m_detail.nCreditCardType == 13)
		{
			m_btnCard.setVisibility(View.VISIBLE);
			m_btnCardCancel.setVisibility(View.INVISIBLE);
		}
		else if(m_detail.nCreditCardType == 113)
		{
			m_btnCard.setVisibility(View.INVISIBLE);
			m_btnCardCancel.setVisibility(View.VISIBLE);
		}
		
		// Copied whether or not the update holds these keys, unlike the grouped fields above.
		m_detail.szInfoChk = Resource.SetValueByArg(m_detail.szInfoChk, "OPHONE",
						Resource.GetValueByArg(szUpdateInfo, "OPHONE"));
		m_detail.szInfoChk = Resource.SetValueByArg(m_detail.szInfoChk, "OMOBILE",
						Resource.GetValueByArg(szUpdateInfo, "OMOBILE"));
		m_detail.szInfoChk = Resource.SetValueByArg(m_detail.szInfoChk, "ODONG",
						Resource.GetValueByArg(szUpdateInfo, "ODONG"));
		
		m_detail.szInfoChk = Resource.SetValueByArg(m_detail.szInfoChk, "SPHONE",
						Resource.GetValueByArg(szUpdateInfo, "SPHONE"));
		m_detail.szInfoChk = Resource.SetValueByArg(m_detail.szInfoChk, "SMOBILE",
						Resource.GetValueByArg(szUpdateInfo, "SMOBILE"));
		m_detail.szInfoChk = Resource.SetValueByArg(m_detail.szInfoChk, "SDONG",
						Resource.GetValueByArg(szUpdateInfo, "SDONG"));
		
		
		
		m_detail.szInfoChk = Resource.SetValueByArg(m_detail.szInfoChk, "DPHONE",
						Resource.GetValueByArg(szUpdateInfo, "DPHONE"));
		m_detail.szInfoChk = Resource.SetValueByArg(m_detail.szInfoChk, "DMOBILE",
						Resource.GetValueByArg(szUpdateInfo, "DMOBILE"));
		m_detail.szInfoChk = Resource.SetValueByArg(m_detail.szInfoChk, "DDONG",
						Resource.GetValueByArg(szUpdateInfo, "DDONG"));
	}
	
	/**
	 * Renders every view from m_detail.szInfoChk and copies the order state into m_nState. It runs
	 * after each fetch, from onCreate, pickup and activity results.
	 */
	private void setData()
	{
		m_nState = m_detail.nState;
		// The sign flags and the distance rows share one try block. If the NEED_SIGN_FOR_COMPLETE
		// parse throws, SIGN_TYPE and the distance rows are skipped, and those rows keep their
		// current visibility.
		try {
			m_bNeedSignForComplete = Integer.parseInt(Resource.GetValueByArg(m_detail.szInfoChk, "NEED_SIGN_FOR_COMPLETE")) == 1 ? true : false;  
			m_nSignType = Integer.parseInt(Resource.GetValueByArg(m_detail.szInfoChk, "SIGN_TYPE"));  
		
		
			// The pair's first value is the start distance and its second is the destination
			// distance. A null pair hides both rows.
			Pair<String, String> pair = Resource.getPosInfo(m_detail.nTNo);
			if(pair!= null) {
				tvStartDistance.setText(pair.first);  
				tvDestDistance.setText(pair.second); 
				
				llStartDistince.setVisibility(View.VISIBLE);
				llDestDistince.setVisibility(View.VISIBLE);
				
				
			}
			else {
				llStartDistince.setVisibility(View.GONE);
				llDestDistince.setVisibility(View.GONE);
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		
		// Uses ORDER_COMPANY, OFFICE_PHONE and SADDRESS, while refreshList fills the same views
		// from SCOMPANY, SCOMPANYTEL and SLOCATE. The view text therefore depends on which method
		// ran last.
		String szData = Resource.GetValueByArg(m_detail.szInfoChk, "ORDER_COMPANY") 
						+ "/" + Resource.GetValueByArg(m_detail.szInfoChk, "OFFICE_PHONE");
		m_txtCompanyInfo.setText(szData);
		
		szData = Resource.GetValueByArg(m_detail.szInfoChk, "ETC");
		m_txtSummary.setText(szData);

		szData = Resource.GetValueByArg(m_detail.szInfoChk, "CAR_TYPE")
				+ "/" + Resource.GetValueByArg(m_detail.szInfoChk, "WAY_TYPE")
				+ "/" + Resource.GetValueByArg(m_detail.szInfoChk, "PAY_TYPE")
				+ "/" + Resource.GetValueByArg(m_detail.szInfoChk, "RUN_TYPE");
		m_txtGubun.setText(szData);
		
		szData = Resource.getCommaInsertedString(Resource.GetValueByArg(m_detail.szInfoChk, "CHARGE")) + "원";
		m_txtCharge.setText(szData);
		
		if(isCreaditOrder() == true)
		{
			m_txtCharge.setTextColor(Color.RED);
			m_imgCredit.setVisibility(View.VISIBLE);
		}
		else
		{
			m_txtCharge.setTextColor(getResources().getColor(R.color.bg_black));
			m_imgCredit.setVisibility(View.INVISIBLE);
		}
		
		szData = Resource.getCommaInsertedString(Resource.GetValueByArg(m_detail.szInfoChk, "TRANS_CHARGE")) + "원";
		m_txtTaksong.setText(szData);
		
		szData = Resource.getCommaInsertedString(Resource.GetValueByArg(m_detail.szInfoChk, "CHARGE_RETURN")) + "원";
		m_txtChargeReturn.setText(szData);
		
		szData = Resource.GetValueByArg(m_detail.szInfoChk, "SADDRESS");
		m_txtStart.setText(szData);
		
		szData = Resource.GetValueByArg(m_detail.szInfoChk, "DADDRESS");
		m_txtDest.setText(szData);
		
		szData = Resource.GetValueByArg(m_detail.szInfoChk, "OADDRESS");
		m_txtRequest.setText(szData);
		
		szData = Resource.GetValueByArg(m_detail.szInfoChk, "ITEM_TYPE");
		m_txtItem.setText(szData);
		
		
		
		Log.e("ykkim", "DetailQuickDlg2  szInfoChk = " + m_detail.szInfoChk);
		
		// The start-id row and its divider show only for a non-null, non-empty EMPINS_START_ID;
		// otherwise both are removed from the layout.
		String strStartId = Resource.GetValueByArg(m_detail.szInfoChk, "EMPINS_START_ID");
		Log.e("ykkim", "DetailQuickDlg2  strStartId = " + strStartId);
		if(strStartId != null && strStartId.length() > 0) {
		
			m_txtStartId.setText(strStartId);  
			
			m_txtStartIdLine.setVisibility(View.VISIBLE);
			m_rlStartIdArea.setVisibility(View.VISIBLE); 
		} else {
			m_txtStartIdLine.setVisibility(View.GONE);
			m_rlStartIdArea.setVisibility(View.GONE);
		}
			
		if(m_detail.nState >= 31)
			m_imgPickUpState.setVisibility(View.VISIBLE);
		
		if(m_detail.nCreditCardType == 13)
		{
			m_btnCard.setVisibility(View.VISIBLE);
			m_btnCardCancel.setVisibility(View.INVISIBLE);
		}
		else if(m_detail.nCreditCardType == 113)
		{
			m_btnCard.setVisibility(View.INVISIBLE);
			m_btnCardCancel.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * True when PAY_TYPE equals one of the four listed payment labels exactly. Any exception while
	 * reading or comparing gives false.
	 */
	private boolean isCreaditOrder()
	{
		try
		{
			if(
				(Resource.GetValueByArg(m_detail.szInfoChk, "PAY_TYPE").compareTo("신용") == 0) ||
				(Resource.GetValueByArg(m_detail.szInfoChk, "PAY_TYPE").compareTo("송금") == 0) ||
				(Resource.GetValueByArg(m_detail.szInfoChk, "PAY_TYPE").compareTo("카드") == 0) ||
				(Resource.GetValueByArg(m_detail.szInfoChk, "PAY_TYPE").compareTo("마일") == 0)
					)
			{
				return true;
			}
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		return false;
	}
	
	/**
	 * Android requires the custom-title feature to be requested before setContentView, which sets
	 * that order. The title colour is green, orange or blue for PROG_LOGI_id 1, 2 or 3, and 0
	 * otherwise. Exceptions are only printed, and the method returns true in every case.
	 */
	public boolean makeCustomTitle(Activity activity, int nLayoutId, String strTextTitle)
	{
		try
		{
			activity.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
			activity.setContentView(nLayoutId);
			activity.getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.custom_green_title);
			LinearLayout llTitle = (LinearLayout)activity.findViewById(R.id.llTitle);
			
			if( Resource.PROG_LOGI_id == 1)
				llTitle.setBackgroundColor(activity.getResources().getColor(R.color.android_green));
			else if( Resource.PROG_LOGI_id == 2)
				llTitle.setBackgroundColor(activity.getResources().getColor(R.color.android_orange));
			else if( Resource.PROG_LOGI_id == 3)
				llTitle.setBackgroundColor(activity.getResources().getColor(R.color.android_blue));
			else
				llTitle.setBackgroundColor(0);
			
			// Removes the padding of the first child of the title's grandparent container; any
			// failure here is ignored.
			try
			{
				((ViewGroup)((ViewGroup) llTitle.getParent().getParent()).getChildAt(0)).setPadding(0, 0, 0, 0);
			}
			catch(Exception ex)
			{
			}
			
			TextView txtTitle = (TextView)activity.findViewById(R.id.txtTitle);
			txtTitle.setText(strTextTitle);
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		return true;
	}

	/**
	 * Looks up all views and returns false if any checked one is missing. m_rlBack, m_llFooter,
	 * the start-id views and the distance views are not in that check. It then wires every button
	 * listener and sets button visibility from m_bAllocatePage.
	 */
	private boolean inflateMyLayout()
	{
		makeCustomTitle(this, R.layout.detail_quick_dlg2, "상세정보");
		
		m_rlBack = (LinearLayout)findViewById(R.id.rlBack);
		m_llFooter = (LinearLayout)findViewById(R.id.llFooter);
		
		m_txtCompanyInfo = (TextView)findViewById(R.id.txtCompanyInfo);
		m_btnCall = (Button)findViewById(R.id.btnCall);
		m_txtStartIdLine = (TextView)findViewById(R.id.txtStartIdLine);
		m_rlStartIdArea  = (RelativeLayout)findViewById(R.id.rlStartIdArea);
		m_txtStartId = (TextView)findViewById(R.id.txtStartId);
		m_txtSummary = (TextView)findViewById(R.id.txtSummary);
		m_txtGubun = (TextView)findViewById(R.id.txtGubun);
		m_btnTaksong = (Button)findViewById(R.id.btnTaksong);
		m_txtCharge = (TextView)findViewById(R.id.txtCharge);		
		m_imgPickUpState = (ImageView)findViewById(R.id.imgPickUpState);
		m_imgCredit = (ImageView)findViewById(R.id.imgCredit);
		m_imgPrepay = (ImageView)findViewById(R.id.imgPrepay);
		m_txtTaksong = (TextView)findViewById(R.id.txtTaksong);
		m_txtStart = (TextView)findViewById(R.id.txtStart);
		
		llStartDistince =(LinearLayout)findViewById(R.id.llStartDistince);
		tvStartDistance = (TextView)findViewById(R.id.tvStartDistance);
		
		m_txtDest = (TextView)findViewById(R.id.txtDest);
		llDestDistince =(LinearLayout)findViewById(R.id.llDestDistince);
		tvDestDistance = (TextView)findViewById(R.id.tvDestDistance);
		m_txtRequest = (TextView)findViewById(R.id.txtRequest);
		m_txtItem = (TextView)findViewById(R.id.txtItem);
		m_txtChargeReturn = (TextView)findViewById(R.id.txtChargeReturn);
		m_btnCard = (Button)findViewById(R.id.btnCard);		
		m_btnCardCancel = (Button)findViewById(R.id.btnCardCancel);
		m_btnStartSign = (Button)findViewById(R.id.btnStartSign);
		m_btnDestSign = (Button)findViewById(R.id.btnDestSign);
		m_btnRequestSign = (Button)findViewById(R.id.btnRequestSign);	// 완료사인 의뢰자 
		m_btnFinish = (Button)findViewById(R.id.btnFinish);
		m_btnCancel = (Button)findViewById(R.id.btnCancel);
		m_btnNavi = (Button)findViewById(R.id.btnNavi);
		m_btnPickUp = (Button)findViewById(R.id.btnPickUp);
		m_btnClose = (Button)findViewById(R.id.btnClose);
		m_btnRenew = (Button)findViewById(R.id.btnRenew);	
		
		
		if(m_txtCompanyInfo == null || m_btnCall == null || m_txtSummary == null || m_txtGubun == null ||
			m_btnTaksong == null || m_txtCharge == null  || m_imgPickUpState == null || m_imgCredit == null ||
			m_imgPrepay == null || m_txtTaksong == null || m_txtStart == null || 			
			m_txtDest == null || m_txtRequest == null || m_btnCard == null || m_btnCardCancel == null ||
			m_btnStartSign == null || m_btnDestSign == null || m_btnRequestSign == null || m_btnFinish == null ||  m_btnCancel == null ||
			m_btnNavi == null || m_btnPickUp == null  || m_btnClose == null  || m_btnRenew == null)
			return false;
		
		// 완료사인 의뢰자 숨김 
		m_btnRequestSign.setVisibility(View.INVISIBLE);
		
		
		// The footer image is chosen by PROG_LOGI_id 2 or 3; other ids keep the layout's default
		// background.
		if( Resource.PROG_LOGI_id == 2)
			m_llFooter.setBackgroundResource(R.drawable.footer_common_bar_02);
		else if( Resource.PROG_LOGI_id == 3)
			m_llFooter.setBackgroundResource(R.drawable.footer_common_bar_03);
		
		
		m_btnTaksong.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent i = new Intent(DetailQuickDlg2.this, TaksongActivity.class);
				i.putExtra("nTNo", m_detail.nTNo);
				startActivity(i);				
			}
			
		});
		
		m_btnCall.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{				
				// ACTION_DIAL opens the dialer with the office number filled in but does not place
				// the call.
				Uri uri = Uri.parse("tel:" + Resource.GetValueByArg(m_detail.szInfoChk, "OFFICE_PHONE"));
				Intent i =new Intent(Intent.ACTION_DIAL, uri);
				startActivity(i);
			}
		});
		
		m_txtStart.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{	
				// The whole record goes along as a serializable extra, together with the order
				// number and the 1 that marks the start address.
				Intent i = new Intent(DetailQuickDlg2.this, DetailAllocInfoDlg.class);
				i.putExtra("nTNo", m_detail.nTNo);
				i.putExtra("nType",START_TYPE);
				i.putExtra("detail", m_detail);
				startActivity(i);
			}				
		});
		
		m_txtDest.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent i = new Intent(DetailQuickDlg2.this, DetailAllocInfoDlg.class);
				i.putExtra("nTNo", m_detail.nTNo);
				i.putExtra("nType",DEST_TYPE);
				i.putExtra("detail", m_detail);
				startActivity(i);
			}				
		});
		
		m_txtRequest.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{	
				Intent i = new Intent(DetailQuickDlg2.this, DetailAllocInfoDlg.class);
				i.putExtra("nTNo", m_detail.nTNo);
				i.putExtra("nType",REQUEST_TYPE);
				i.putExtra("detail", m_detail);
				startActivity(i);
			}				
		});

		// Both card buttons open CardSignDlg and differ only in bCancel. FLAG_ACTIVITY_CLEAR_TOP
		// is set, and the result returns under ACTIVITY_CARD, which triggers a refetch.
		m_btnCard.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(DetailQuickDlg2.this, CardSignDlg.class);
				intent.putExtra("nTNo", m_detail.nTNo);
				intent.putExtra("bCancel", false);
				intent.putExtra("szStart", m_detail.szSDong);
				intent.putExtra("szDest", m_detail.szDDong);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivityForResult(intent, ACTIVITY_CARD);
			}
		});
		
		m_btnCardCancel.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(DetailQuickDlg2.this, CardSignDlg.class);
				intent.putExtra("nTNo", m_detail.nTNo);
				intent.putExtra("bCancel", true);
				intent.putExtra("szStart", m_detail.szSDong);
				intent.putExtra("szDest", m_detail.szDDong);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivityForResult(intent, ACTIVITY_CARD);				
			}
		});
		
		// The start signature uses code "SIGN" and gives no result back. The destination signature
		// below uses "SIGN2" and returns under ACTIVITY_SIGN, which refreshes the screen. Each
		// opens only when a non-empty URL comes back.
		m_btnStartSign.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				String strURL = getSignUrl("SIGN");
				if(strURL != null && strURL.equals("") == false)
				{
					Intent intent = new Intent(DetailQuickDlg2.this, SignDlg2.class);
					intent.putExtra("strURL", strURL);
					startActivity(intent);
				}
			}
		});
		
		m_btnDestSign.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				String strURL = getSignUrl("SIGN2");
				if(strURL != null && strURL.equals("") == false)
				{
					Intent intent = new Intent(DetailQuickDlg2.this, SignDlg2.class);
					intent.putExtra("strURL", strURL);
					startActivityForResult(intent, ACTIVITY_SIGN);
				}
			}
		});
		
		m_btnFinish.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v) {
				// When a signature is required and the sign type is not 2 or 3, finishing goes
				// through the destination signature screen. Otherwise the finish state is sent; on
				// success the mail request starts, the record is cleared and the screen closes,
				// and on failure the screen stays open.
				if((m_bNeedSignForComplete == true) && (m_nSignType != 2) && (m_nSignType != 3))
				{				
					String strURL = getSignUrl("SIGN2");
					if(strURL != null && strURL.equals("") == false)
					{
						Intent intent = new Intent(DetailQuickDlg2.this, SignDlg2.class);
						intent.putExtra("strURL", strURL);
						startActivityForResult(intent, ACTIVITY_SIGN);
					}
				}
				else
				{
					if( Resource.sendFinishState(m_detail.nTNo) == true)
					{
						sendMail(m_detail.nTNo);
						m_detail = null;	
						finish();
					}
				}
			}
		});
		
		m_btnCancel.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Reads ORDER_CANCEL_OPTION. A value of -1 shows a not-allowed alert, and 0 opens
				// CancelDlg2 and then closes this screen at once. A positive n calls CancelProcess
				// with n - 1, so option 3 passes 2, and the screen closes when that returns true.
				int nCancelOption = Integer.parseInt(Resource.GetValueByArg(m_detail.szInfoChk, "ORDER_CANCEL_OPTION"));	
				//취소불가			
				int nResult = ACTIVITY_CANCEL;
				if( -1 == nCancelOption)
				{
					Resource.alertMsg(DetailQuickDlg2.this, "취소불가", "취소가 허용되지 않는 오더입니다.");
				}
				//취소가능
				else if( nCancelOption == 0)
				{
					Intent i = new Intent(DetailQuickDlg2.this, CancelDlg2.class);
					i.putExtra("nTNo", m_detail.nTNo);
					i.putExtra("m_bCallPhone", m_bCallPhone);
					startActivityForResult(i, nResult);
					finish();
				}
				else
				{
					if( Resource.CancelProcess(m_detail.nTNo, nCancelOption-1, DetailQuickDlg2.this) == true)
						finish();
				}
			}			
		});
		
		m_btnPickUp.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Sends the pickup, fetches the order again into the same record, and re-renders,
				// so the pickup icon can appear once the state reaches 31.
				if( m_detail == null)
					return;
				
				Resource.sendOrderPickUp(m_detail.nTNo);
				
				Resource.recvDetailInfoQuick(m_detail.nTNo, m_detail, DetailQuickDlg2.this);
				setData();
			}			
		});
		
		m_btnNavi.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{	
				// The positive button routes to the destination with StartNavi(false), and the
				// negative button routes to the start with StartNavi(true).
				new AlertDialog.Builder(DetailQuickDlg2.this)
        		.setTitle("네비연동")
        		.setMessage("경로탐색 목적지를 선택해 주세요.")
        		.setPositiveButton("도착지",new DialogInterface.OnClickListener()
        		{
        			public void onClick(DialogInterface dialog, int which)
        			{
        				StartNavi(false);
        				
        			}
        		})
        		.setNegativeButton("출발지",new DialogInterface.OnClickListener()
    			{
    				public void onClick(DialogInterface dialog, int which)
    				{
    					StartNavi(true);
    				}
    			})
        		.show();
			}				
		});
		
		m_btnRenew.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Fetches again, then merges the record's own fresh keyed string through
				// setUpdateOrderData, which rewrites the views. A failed fetch shows a toast and
				// leaves the screen as it was.
				if( Resource.recvDetailInfoQuick(m_detail.nTNo, m_detail, DetailQuickDlg2.this) == true)
					setUpdateOrderData(m_detail.szInfoChk);	
				else
				{
					Toast.makeText(getApplicationContext(), "상세정보 갱신에 실패했습니다.", Toast.LENGTH_SHORT).show();
				}					
			}			
		});
		
		m_btnClose.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}			
		});
		
		// On the allocate page both sign buttons and the finish button are shown. Elsewhere the
		// sign buttons are INVISIBLE and keep their space, while finish is GONE and frees it.
		if(m_bAllocatePage == true)
		{
			m_btnStartSign.setVisibility(View.VISIBLE);
			m_btnDestSign.setVisibility(View.VISIBLE);
			m_btnFinish.setVisibility(View.VISIBLE);
		}
		else
		{
			m_btnStartSign.setVisibility(View.INVISIBLE);
			m_btnDestSign.setVisibility(View.INVISIBLE);
			m_btnFinish.setVisibility(View.GONE);
		}
		
		return true;
	}

	/**
	 * Calls a stored procedure with six parameters: the user id, the sign code, the order number
	 * and three outputs of type 3. The URL is read from output 5. null is returned when the query
	 * cannot open or when the return code is 104.
	 */
	private String getSignUrl(String strCode)
	{
		DBRecord db = new DBRecord();		
	
		db.Create("{ CALL OTPInfo_sid_select(?, ?, ?, ? ,? ,? )}");		
		db.SetParam(1, Resource.m_si.szUserID, 1);
		db.SetParam(2, strCode, 1);
		int nTNo = m_detail.nTNo;
		db.SetParam(3, nTNo, 1);
		db.SetParam(4, "", 3);
		db.SetParam(5, "", 3);
		db.SetParam(6, "", 3);
		if(db.Open() == false)
			return null;

		String strUrl = db.GetParam(5);		
		if( db.m_nRetCode == 104)
		{
	        Resource.DebugLog("DB", "query_report_gps_state exec fail"+db.m_sRecv);	
			return null;
		}
		
		Log.e("strUrl", strUrl);
		
		return strUrl;
	}
	
	/**
	 * Records this instance as Resource.currentContext each time the screen starts.
	 */
	@Override
	public void onStart()
	{
		super.onStart();
		try
		{
			Log.d("*****", "OnStart");
		}
		catch(Exception ex)
		{				
		}
		Resource.currentContext = this;
	}
	/**
	 * Sets Resource.currentContext again on every resume, so it points here after returning from a
	 * child screen.
	 */
	@Override
	public void onResume()
	{
		super.onResume();
		try
		{
			Log.d("*****", "OnCreate");
		}
		catch(Exception ex)
		{				
		}
		Resource.currentContext = this;
	}
	
	/**
	 * Results other than RESULT_OK are ignored. A cancel result shows a toast and closes. A
	 * signature result needs bOk true, then refetches and re-renders, and on state 35 sends the
	 * mail request and closes. A card result also refetches and closes on state 35, but sends no
	 * mail.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{ 
		super.onActivityResult(requestCode, resultCode, data);
		
		if( resultCode != RESULT_OK)
			return;
		
		if( requestCode == ACTIVITY_CANCEL)
		{
			Toast.makeText(this, "취소되었습니다.", Toast.LENGTH_SHORT).show();
			finish();
			
		}
		else if( requestCode == ACTIVITY_SIGN)
		{
			if( data.getExtras().getBoolean("bOk") == false)
				return;
			
			if( m_detail != null)
				Resource.recvDetailInfoQuick(m_detail.nTNo, m_detail, this);
			setData();
			
			if(35 == m_nState && m_nState == 35)
			{
				sendMail(m_detail.nTNo);
				finish();
			}
		}
		else if(requestCode == ACTIVITY_CARD)
		{
			if( m_detail != null)
				Resource.recvDetailInfoQuick(m_detail.nTNo, m_detail, this);
			setData();
			
			if(35 == m_nState && m_nState == 35)
			{
				finish();
			}
		}
	}
	
	/**
	 * Runs on a worker thread. It POSTs a form body such as "nTNo=4521" encoded in EUC-KR, with an
	 * authKey header. The response is read as UTF-8 JSON only on HTTP 200. URL, I/O and JSON
	 * errors are logged and never reach the caller.
	 */
	private void sendMail(final int nTNo)
	{
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					URL url = new URL("https://order-mail.example/happycall/sendOrderEmail.do");		    	
					
					HttpURLConnection httpConn = (HttpURLConnection)url.openConnection();
			        httpConn.setDefaultUseCaches(false);
			        httpConn.setDoInput(true);
			        httpConn.setDoOutput(true);
			        httpConn.setRequestMethod("POST");
			        httpConn.setRequestProperty("authKey", "YOUR_AUTH_KEY");
			        httpConn.setRequestProperty("content-type", "application/x-www-form-urlencoded");		        	
				        
			        StringBuffer buffer = new StringBuffer();
			        buffer.append("nTNo").append("=").append(nTNo);			  
			                        
			        OutputStreamWriter outStream = new OutputStreamWriter(httpConn.getOutputStream(), "EUC-KR");
			        PrintWriter writer = new PrintWriter(outStream);
			        writer.write(buffer.toString());
			        writer.flush();
	
			        int responseStatusCode = httpConn.getResponseCode();
			  
			        InputStream responseStream = null;
			        if (responseStatusCode == HttpURLConnection.HTTP_OK) 
			            responseStream = httpConn.getInputStream(); 
			        
			        if(responseStream != null) {
			        	
			        	InputStreamReader streamReader = new InputStreamReader(responseStream, "UTF-8");
			        	BufferedReader reader = new BufferedReader(streamReader);
			    		StringBuilder builder = new StringBuilder();
			    		 
			    		String str;
			    		while ((str = reader.readLine()) != null) {
			    		    builder.append(str + "\n");
			    		}
			    		
			    		JSONObject root = new JSONObject(builder.toString());
			    		// Reads resultCode and, for a negative code, sError, both only inside this
			    		// thread.
			    		if(root.isNull("resultCode") == false) {
			    		
			    			int nResultCode = root.getInt("resultCode");
			    			if(nResultCode < 0 && root.isNull("sError") == false) {
			    				
			    				String strMsg = root.getString("sError");
			    			}
			    		
			    		}
			        	
			        }
			        httpConn.disconnect();
				}
				catch (MalformedURLException e)
				{
					Log.e("ykkim", "sendMail  MalformedURLException e = " + e.toString());					
				}
				catch(IOException e)
				{
					Log.e("ykkim", "sendMail  IOException e = " + e.toString());
				}
				catch (JSONException e)
				{
					Log.e("ykkim", "sendMail  JSONException e = " + e.toString());
				}	
			}
		}).start();
		
	}	

	/**
	 * Picks the predated-order procedure or the allocation-detail procedure from m_bPredateOrder,
	 * passing only the order number. It stops early when the query cannot open or returns 104.
	 * Otherwise it reads column 1 as the keyed string and column 2 as the state; a state parse
	 * failure keeps the previous state.
	 */
	private void refreshList()
	{
		DBRecord db = new DBRecord();
		if( m_bPredateOrder == true)
		{
			db.Create("{ CALL select_dorder_as_detail_d_predate(?)}");
		}
		else
		{
			db.Create("{ CALL android_smartq_detail_alloc_info(?)}");
		}
		db.SetParam(1, m_detail.nTNo, 1);
		if(db.Open() == false)
			return;
		
		if( db.m_nRetCode == 104)
			return;
		
		// Moves to the first row before the two GetValue reads.
		db.MoveNext();
		m_detail.szInfoChk = db.GetValue(1);
		try
		{
			m_detail.nState = Integer.parseInt(db.GetValue(2));
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		
		System.out.println(m_detail.szInfoChk);
		
		m_nState = m_detail.nState;
		
		// The company line here comes from SCOMPANY and SCOMPANYTEL, and the type line joins only
		// car, way and pay. setData shows four parts from different keys.
		String sf = Resource.GetValueByArg(m_detail.szInfoChk, "SCOMPANY") + "/" + Resource.GetValueByArg(m_detail.szInfoChk, "SCOMPANYTEL");
		m_txtCompanyInfo.setText(sf);
		
		sf = Resource.GetValueByArg(m_detail.szInfoChk, "ETC");
		m_txtSummary.setText(sf);

		sf = Resource.GetValueByArg(m_detail.szInfoChk, "CAR_TYPE") + "/" + Resource.GetValueByArg(m_detail.szInfoChk, "WAY_TYPE") 
		+ "/" + Resource.GetValueByArg(m_detail.szInfoChk, "PAY_TYPE");
		m_txtGubun.setText(sf);
		
		sf = Resource.getCommaInsertedString(Resource.GetValueByArg(m_detail.szInfoChk, "CHARGE")) + "원";
		m_txtCharge.setText(sf);
		
		if(isCreaditOrder() == true)
		{
			m_txtCharge.setTextColor(Color.RED);
			m_imgCredit.setVisibility(View.VISIBLE);
		}
		else
		{
			m_txtCharge.setTextColor(getResources().getColor(R.color.bg_black));
			m_imgCredit.setVisibility(View.INVISIBLE);
		}
		
		sf = Resource.getCommaInsertedString(Resource.GetValueByArg(m_detail.szInfoChk, "TRANS_CHARGE")) + "원";
		m_txtTaksong.setText(sf);
		
		sf = Resource.getCommaInsertedString(Resource.GetValueByArg(m_detail.szInfoChk, "CHARGE_RETURN")) + "원";
		m_txtChargeReturn.setText(sf);
		
		sf = Resource.GetValueByArg(m_detail.szInfoChk, "SLOCATE");
		m_txtStart.setText(sf);
		
		sf = Resource.GetValueByArg(m_detail.szInfoChk, "DLOCATE");
		m_txtDest.setText(sf);
		
		sf = Resource.GetValueByArg(m_detail.szInfoChk, "ORDER_COMPANY");
		m_txtRequest.setText(sf);
		
		sf = Resource.GetValueByArg(m_detail.szInfoChk, "ITEM_TYPE");
		m_txtItem.setText(sf);
		
		if(m_detail.nState >= 31)
			m_imgPickUpState.setVisibility(View.VISIBLE);
	}

	/**
	 * Finishes whichever instance onCreate stored last in the static context field.
	 */
	public static void exit()
	{
		((Activity)context).finish();
	}
	
	/**
	 * Checks whether a navigation app is installed: getApplicationInfo throws when a package is
	 * absent. The second check counts as installed without a package lookup unless the operator
	 * name equals one specific value. If neither app is found, it offers a download from the first
	 * getTMapDownUrl entry. Otherwise it converts the chosen coordinates and asks the API to route
	 * there, labelled with the shown address.
	 */
	void StartNavi(boolean bStartPos) //T map api
	{
		int nInstalledTmap=0;
		int nInstalledNavi=0;		
		
		TelephonyManager tMgr = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
		String strCarrier = tMgr.getNetworkOperatorName();		
		
		PackageManager pkm = getPackageManager();
		if(tMgr.getNetworkOperatorName().equals("SKTelecom"))
		{
			try
			{
				pkm.getApplicationInfo("com.skt.skaf.l001mtm091".toLowerCase(), pkm.GET_META_DATA);						
				nInstalledNavi = 1;
			}
			catch(Exception ex)
			{
				
			}		
		}
		else
			nInstalledNavi= 1;
		
		try
		{
			pkm.getApplicationInfo("com.skt.tmap.ku".toLowerCase(), pkm.GET_META_DATA);
			nInstalledTmap = 1;
		}
		catch(Exception ex)
		{				
		}		
		
		// Only when both checks fail is the install prompt shown. A null download list gives a
		// null URL, and pressing OK then shows a toast instead of opening a link.
		if( nInstalledTmap == 0 && nInstalledNavi == 0)
		{
			final String strDownLoadUrl;
			if( Resource.mTmapApi.getTMapApi().getTMapDownUrl() == null)
				strDownLoadUrl = null;
			else
				strDownLoadUrl = (String)Resource.mTmapApi.getTMapApi().getTMapDownUrl().get(0);
				
			new AlertDialog.Builder(this)
    		.setMessage("티맵이 설치되어 있지않습니다. 설치하시겠습니까?")
    		.setCancelable(true)
    		.setNegativeButton("취소", new DialogInterface.OnClickListener()
    		{	    		
    			public void onClick(DialogInterface dialog, int which)
    			{
    			}
    		})
    		.setPositiveButton("확인",new DialogInterface.OnClickListener()
    		{
    			public void onClick(DialogInterface dialog, int which)
    			{
    				Intent i = new Intent(Intent.ACTION_VIEW);
    				if(strDownLoadUrl == null)
    				{
    					Toast.makeText(DetailQuickDlg2.this, "다운로드 경로를 확인할 수 없습니다.", Toast.LENGTH_SHORT).show();
    					return;
    				}    					
    				i.setData(Uri.parse(strDownLoadUrl));
    				startActivity(i);
    			}
    		})		    		
    		.create().
    		show();
		}		
		else
		{
			if(bStartPos == true) //상차지
			{
				// Converts the start pair with BesselToWGS84, then divides each result by 1000000
				// as a float. For example, 37566535 becomes 37.566535.
				ChangeCoordinate changecoo = new ChangeCoordinate();
				CoodParameter cood = new CoodParameter(m_detail.nStatX, m_detail.nStatY);
				changecoo.BesselToWGS84(cood);					
				
				float fEndPosYa = (float)((double)cood.nPosX / 1000000);
				float fEndPosYb = (float)((double)cood.nPosY / 1000000);
					
				// Both branches call invokeRoute the same way; only when key authentication is not
				// yet done is its false result reported with a toast.
				if( Resource.mTmapApi.getIsKeyAuthentication() == true)
				{
					Resource.mTmapApi.getTMapApi().invokeRoute(m_txtStart.getText().toString(), fEndPosYa, fEndPosYb);
				} 
				else
				{
					boolean bUsedTmap = Resource.mTmapApi.getTMapApi().invokeRoute(m_txtStart.getText().toString(),
									fEndPosYa, fEndPosYb);
					if(bUsedTmap == false)// Tmap 인증이 안된경우
					{
						Toast.makeText(this, "T map 인증 중입니다...", Toast.LENGTH_SHORT).show();
					}
				}
			}
			else //도착지
			{
				ChangeCoordinate changecoo = new ChangeCoordinate();
				CoodParameter cood = new CoodParameter(m_detail.nDestX, m_detail.nDestY);
				changecoo.BesselToWGS84(cood);					
				
				float fEndPosYa = (float)((double)cood.nPosX / 1000000);
				float fEndPosYb = (float)((double)cood.nPosY / 1000000);
					
				if( Resource.mTmapApi.getIsKeyAuthentication() == true)
				{
					Resource.mTmapApi.getTMapApi().invokeRoute(m_txtDest.getText().toString(), fEndPosYa, fEndPosYb);
				} 
				else
				{
					boolean bUsedTmap = Resource.mTmapApi.getTMapApi().invokeRoute(m_txtDest.getText().toString(), fEndPosYa, fEndPosYb);
					if(bUsedTmap == false)// Tmap 인증이 안된경우
					{
						Toast.makeText(this, "T map 인증 중입니다...", Toast.LENGTH_SHORT).show();
					}
				}
			}
		}		
	}	
	
	/**
	 * Routes straight to the destination with no install check, and shows a retry toast when
	 * invokeRoute returns false.
	 */
	public void StartNavi2()
	{
		ChangeCoordinate changecoo = new ChangeCoordinate();
		CoodParameter cood = new CoodParameter(m_detail.nDestX, m_detail.nDestY);
		changecoo.BesselToWGS84(cood);					
		
		float fEndPosYa = (float)((double)cood.nPosX / 1000000);
		float fEndPosYb = (float)((double)cood.nPosY / 1000000);		
		
		boolean bResult = Resource.mTmapApi.getTMapApi().invokeRoute(m_txtDest.getText().toString(), fEndPosYa, fEndPosYb);
		if( bResult == false)
			Toast.makeText(this, "경로검색에 실패했습니다. 다시 시도해주세요", Toast.LENGTH_SHORT).show();
	}
	/**
	 * Overridden with an empty body that does not call the superclass.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus)
	{
	} 
	
	/**
	 * Downloads the version XML with a GET on the calling thread, using a 20-second connect
	 * timeout, and joins its lines without newlines. Any exception sets the text to null, so
	 * getBytes fails inside parse, which then returns an empty string.
	 */
	public String GetNaviVersionCode()
	{
		//가져온 XML을 저장 할 버퍼
		StringBuffer sb = new StringBuffer();
		String strTemp = "";
		URL url = null;
  
        try
        {
        	url = new URL(m_strNaviXml);
            HttpURLConnection connection = (HttpURLConnection)url.openConnection();
            if(connection != null)
            {
                connection.setConnectTimeout(20000);
                connection.setUseCaches(false);
                if(connection.getResponseCode() == HttpURLConnection.HTTP_OK)
                {
                        InputStreamReader in = new InputStreamReader(connection.getInputStream());
                        BufferedReader reader = new BufferedReader(in);
                        while(true)
                        {
                                String line = reader.readLine();
                                if(line != null)
                                        sb.append(line);
                                else
                                        break;
                        }
                        reader.close();
                        connection.disconnect();
                }
            }
            strTemp =  sb.toString();
        }
        catch(Exception ex)
        {
        	Log.e("다운로드 중 에러 발생", ex.getMessage());
        	strTemp = null;
        }
    	
    	return parse(strTemp);
	}
	
	/**
	 * Parses the XML and joins the first-child text of every VERSION_CODE element into the
	 * version, and of every PATH element into m_strNaviDown. For example, two VERSION_CODE
	 * elements "1" and "2" give "12". Any exception returns an empty string, and m_strNaviDown
	 * keeps its old value if the failure happens before it is set.
	 */
	public String parse(String xml)
	{
		String strVersion = "";
		Document doc = null;	
		
		try
		{
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// Entity references are kept as reference nodes instead of being replaced by their
			// text during parsing.
			factory.setExpandEntityReferences(false);
		    DocumentBuilder parser = factory.newDocumentBuilder();
		    doc = parser.parse(new ByteArrayInputStream(xml.getBytes()));
		    
		    NodeList nl;
		    int nlen;
		    StringBuffer sbdata;
		    
		    //version 코드를 가져온다(서버 버전)
		    nl = doc.getElementsByTagName("VERSION_CODE");
		    nlen = nl.getLength();
		    sbdata = new StringBuffer();
		    
		    for (int i = 0; i < nlen; i++) 
		    {
		        sbdata.append(nl.item(i).getFirstChild().getNodeValue());
		    }
		    strVersion = sbdata.toString();
		    
		    
		    //다운로드 주소를 가져온다.
		    nl = doc.getElementsByTagName("PATH");
		    nlen = nl.getLength();
		    sbdata = new StringBuffer();
		    
		    for (int i = 0; i < nlen; i++) 
		    {
		        sbdata.append((nl.item(i).getFirstChild().getNodeValue()));
		    }
		    //다운로드 url을 담어둔다.
		    m_strNaviDown = sbdata.toString();
		}
		catch(Exception ex)
		{
			Log.e("파싱 중 에러 발생", ex.getMessage());
			strVersion = "";
		}
		
		return strVersion;
	}
		
}
