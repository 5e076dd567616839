/*
 * Shows an instant-allocation offer for one order, fills it from the detail that
 * Resource.serviceAllocateQuickNewDetail returns, and counts a time limit down once a second on
 * AllocateDlgHandler. The yes button, the slide control or volume-up (in modes 2 and 3) accept the
 * order through showDetailOrder, which opens the detail activity. The no button, volume-down,
 * missing offer text or the countdown reaching zero go through cancelOrder instead. onCreate must
 * build the layout before setData, because setData writes into those views. Leaving the screen
 * clears the shared Resource flags m_bAllocProcess and bExistNotCompleteDlg, and onDestroy clears
 * m_bAllocateDlgOpen.
 */
package com.lantevik.LogiQ;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lantevik.LogiQ.widget.CustomDialog;
import com.lantevik.LogiQ.widget.DlgManager;

/**
 * A single onUnlock method serves all three slide-control listener interfaces, so whichever
 * control the chosen layout holds reports to the same accept path.
 */
public class AllocateDlg2 extends Activity implements SlideToUnlock.OnUnlockListener,SlideToUnlock2.OnUnlockListener,SlideToUnlock3.OnUnlockListener{

	EditText	m_edtStart = null;
	TextView    tvStartDistanceTitle = null;
	TextView    tvStartDistance = null;
	EditText	m_edtDest = null;
	TextView    tvDestDistanceTitle = null;
	TextView    tvDestDistance = null;
	EditText	m_edtCarType = null;
	EditText	m_edtCharge = null;
	LinearLayout m_llFooter = null;
	TextView	m_txtCountDown = null;
	
	Button		m_btnYes = null;
	Button		m_btnNo = null;
	Button		m_btnStop = null;
	LinearLayout m_countLayout = null;
	/**
	 * Visible only when Resource.m_sWorkDisplay is non-null and the byState extra equals 1.
	 */
	LinearLayout m_countLayout1 = null;	///////// 착지모드시 카운트다운-webview area
	AlertDialog	m_dlg = null;
	//	상차시 고객정보
	private WebView		wvBeforeAllocInfoChkHtml = null;			

	
	/**
	 * Read from the "byState" intent extra; it picks the visibility of m_countLayout1 and is
	 * forwarded unchanged to the detail activity.
	 */
	private short m_nByState = 0;
	/**
	 * Order number from the "nTNo" extra, -1 when absent; used for the distance lookup and passed
	 * to the detail activity.
	 */
	private int m_nTNo = -1;
	private String m_strStart = "";
	private String m_strDest = "";
	private String m_strCarType = "";
	private String m_strCharge = "";
	/**
	 * Loop condition of the watcher thread in ShowReConfDlg; clearing it ends that thread within
	 * one 200 ms sleep.
	 */
	boolean m_bOpenDlg = false;
	/**
	 * m_nTimeLeft drops by one on each tick, while m_nPreTimeLeft keeps the starting limit, and
	 * that starting value is what goes out as "nTimeLeft".
	 */
	int m_nTimeLeft = 0;
	int m_nPreTimeLeft = 0;
	/**
	 * What codes for m_handler: COUNT_DOWN_TIMER is a one-second tick, and CLOSE_TIMER rejects the
	 * order.
	 */
	final int COUNT_DOWN_TIMER = 0;
	final int CLOSE_TIMER = 1;
	
	/**
	 * Created while the activity is constructed on the main thread, so its messages run on the UI
	 * thread and may touch views.
	 */
	AllocateDlgHandler m_handler = new AllocateDlgHandler();
	/**
	 * Only one of these three is assigned, chosen by Resource.PROG_LOGI_id in inflateMyLayout.
	 */
	private SlideToUnlock				m_SlideToUnlock = null;
	private SlideToUnlock2				m_SlideToUnlockb = null;
	private SlideToUnlock3				m_SlideToUnlockc = null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// On failure the screen finishes before setData, so no countdown or sound is started.
		if(!inflateMyLayout()){
			Toast.makeText(this, "동선택 페이지 로드 실패", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
			
		Resource.m_bAllocateDlgOpen = true;
			
		setData();	
		// Message 100 makes the main-looper handler at the end of the class start the alert sound.
		handler.sendEmptyMessage(100);
	}
	
	
	public void onDestory(){
		Resource.m_bAllocateDlgOpen = true;
	}
	
	
	/**
	 * Picks the layout by Resource.PROG_LOGI_id: 1 uses dlg2 with SlideToUnlock, 2 uses dlg3 with
	 * SlideToUnlock2, and any other value uses dlg4 with SlideToUnlock3. Then it looks up the
	 * shared views and wires the buttons. Returning false makes onCreate finish.
	 */
	private boolean inflateMyLayout(){
		m_nByState = getIntent().getExtras().getShort("byState");
		 if(Resource.PROG_LOGI_id == 1){
				makeCustomTitle(this, R.layout.normal_allocate_dlg2, "즉시배차");				
				m_SlideToUnlock = (SlideToUnlock) findViewById(R.id.slidetounlock);
				m_SlideToUnlock.setOnUnlockListener(this);
		 	} else if(Resource.PROG_LOGI_id == 2){
				makeCustomTitle(this, R.layout.normal_allocate_dlg3, "즉시배차");				
				m_SlideToUnlockb = (SlideToUnlock2) findViewById(R.id.slidetounlockb);
				m_SlideToUnlockb.setOnUnlockListener(this);
		 } else { 	
				makeCustomTitle(this, R.layout.normal_allocate_dlg4, "즉시배차");				
				m_SlideToUnlockc = (SlideToUnlock3) findViewById(R.id.slidetounlockc);
				m_SlideToUnlockc.setOnUnlockListener(this);
		 }

		 m_edtStart = (EditText)findViewById(R.id.edtStart);
		 tvStartDistanceTitle = (TextView)findViewById(R.id.tvStartDistanceTitle);
		 tvStartDistance = (TextView)findViewById(R.id.tvStartDistance);
		 m_edtDest = (EditText)findViewById(R.id.edtDest);
		 tvDestDistanceTitle = (TextView)findViewById(R.id.tvDestDistanceTitle);
		 tvDestDistance = (TextView)findViewById(R.id.tvDestDistance);
		 m_edtCarType = (EditText)findViewById(R.id.edtCarType);
		 m_edtCharge = (EditText)findViewById(R.id.edtCharge);
		 m_txtCountDown = (TextView)findViewById(R.id.txtCountDown);
		 
		 m_btnYes = (Button)findViewById(R.id.btnYes);
		 m_btnNo = (Button)findViewById(R.id.btnNo);
		 m_btnStop = (Button)findViewById(R.id.btnStop);

		 wvBeforeAllocInfoChkHtml = (WebView)findViewById(R.id.wvBeforeAllocInfoChkHtml);
		 m_countLayout = (LinearLayout)findViewById(R.id.countLayout);	 
		 m_countLayout1 = (LinearLayout)findViewById(R.id.countLayout1);
		 
		 wvBeforeAllocInfoChkHtml.getSettings().setJavaScriptEnabled(true);
		 wvBeforeAllocInfoChkHtml.setWebViewClient(new allocinfoWebViewClient());
		
		 
		 // A null work display hides the row whatever byState is.
		 if(Resource.m_sWorkDisplay == null){
				m_countLayout1.setVisibility(View.GONE);
			}else{
        	if(m_nByState == 1){
				m_countLayout1.setVisibility(View.VISIBLE);
            }else{
				m_countLayout1.setVisibility(View.GONE);
            }
        }

	     m_llFooter = (LinearLayout) findViewById(R.id.llFooter);

		 // If any of these core views is missing, false is returned and no listeners are attached.
		 if(m_edtStart == null || m_edtDest == null || m_edtCarType == null || m_edtCharge == null	||  m_txtCountDown == null || m_btnYes == null || m_btnNo == null){
			 return false;
		 }else{
			 // Id 1 keeps the footer background set by its layout.
			 if(Resource.PROG_LOGI_id == 2){
					m_llFooter.setBackgroundResource(R.drawable.footer_alloc_bar_02);				
		 	}else if(Resource.PROG_LOGI_id == 3){
					m_llFooter.setBackgroundResource(R.drawable.footer_alloc_bar_03);
		 	}
			m_countLayout.setVisibility(View.VISIBLE);

			m_btnYes.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					// showDetailOrder returns false only when no target class is available; the
					// screen then stays open.
					if(showDetailOrder()){
						finish();
					}else{
						m_bOpenDlg = false;
					}
				}
			});

			m_btnNo.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					m_handler.cancelOrder();
				}
			});
			
			m_btnStop.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					// Changes the auto-allocation option only; the offer stays on screen and the
					// countdown keeps running.
					Resource.serviceAutoAllocOption();
				}
			});
			
		 }
		
		return true;
	}
	
	
	/**
	 * requestWindowFeature has to come before setContentView, or the custom title cannot be
	 * applied. Exceptions are printed and the method still returns true. The title colour is green
	 * for id 1, orange for 2, blue for 3 and 0 (transparent) otherwise.
	 */
	public boolean makeCustomTitle(Activity activity, int nLayoutId, String szTitle){
		try{
			activity.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
			activity.setContentView(nLayoutId);
			activity.getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.custom_green_title);
			LinearLayout llTitle = (LinearLayout) activity.findViewById(R.id.llTitle);
			llTitle.setBackgroundColor(Resource.PROG_LOGI_id == 1 ? activity.getResources().getColor(R.color.android_green) :
																			(	Resource.PROG_LOGI_id == 2 ? 
																					activity.getResources().getColor(R.color.android_orange) : 
																					Resource.PROG_LOGI_id == 3 ? activity.getResources().getColor(R.color.android_blue) :
																																				0));
			try {
				// Removes the padding of the first child of the title's grandparent container; if
				// that hierarchy is not as expected, the exception is ignored.
				ViewGroup viewGroup = (ViewGroup) ( (ViewGroup) llTitle.getParent().getParent() ).getChildAt(0);
				viewGroup.setPadding(0, 0, 0, 0);
			} catch (Exception e) {}

			((TextView)activity.findViewById(R.id.txtTitle)).setText(szTitle);
		}catch(Exception e){
			e.printStackTrace();
		}
		return true;
	} 

	/**
	 * Sliding the control counts as a press of the yes button, so both go through the same accept
	 * path.
	 */
	public void onUnlock() {
		m_btnYes.performClick();
	}
	

	/**
	 * Shows a confirmation dialog and starts a background thread that polls m_bOpenDlg every 200
	 * ms. If the flag is still set after 10 seconds, the thread posts CLOSE_TIMER, and the handler
	 * then clicks the no button, which cancels the order.
	 */
	void ShowReConfDlg() {
		 AlertDialog.Builder adb = new AlertDialog.Builder(this);
		 m_dlg = adb.create();
		 
		 adb.setTitle("확인")
		 .setMessage("정말 배차하시겠습니까?")
		 .setCancelable(false)
		 .setPositiveButton("확인", new DialogInterface.OnClickListener() {
			 public void onClick(DialogInterface dialog, int which) {
				m_bOpenDlg = false;
				m_dlg.dismiss();
			 }
		 })
		 .setNegativeButton("배차취소", new DialogInterface.OnClickListener() {
			 public void onClick(DialogInterface dialog, int which) {
				m_bOpenDlg = false;
				
				m_btnNo.performClick();
			 }
		 })
		 .show();
		 
		// Set after show(); the watcher thread below reads it.
		m_bOpenDlg = true;
		final long nStartTime = System.currentTimeMillis();
		
		(new Thread(new Runnable() {
			public void run() {
				while(m_bOpenDlg){
					if(System.currentTimeMillis() - nStartTime > 10 * 1000){
						// The watcher posts to m_handler rather than clicking directly, because
						// views may only be touched on the UI thread.
						m_handler.sendEmptyMessageDelayed(CLOSE_TIMER, 0);
						break;
					}else{
						try {
							Thread.sleep(200);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
			}
		 })).start();
	}
	
	private DETAIL_Q				m_deDataSet = null;
	private boolean				m_isTimerCancel = false;
	/**
	 * Loads the offer text, fills the fields and distances, works out the time limit and schedules
	 * the first countdown tick. Missing offer text triggers a cancel and returns false without
	 * starting the countdown.
	 */
	private boolean setData(){

		Intent intent = getIntent();
		m_nTNo = intent.getIntExtra("nTNo", -1);
		
		String strDataSet = "";	m_deDataSet = Resource.serviceAllocateQuickNewDetail();
		strDataSet = m_deDataSet.szInfoChk;		
		if(strDataSet == null){
			m_bOpenDlg = false;
			
			m_btnNo.performClick();
			return false;
		}
		Log.e("devlog","AllocateDlg2" + "  strDataSet=" + strDataSet);
		
		m_strCarType = intent.getStringExtra("sCarType");
		Log.e("devlog","AllocateDlg2" + "  m_strCarType=" + m_strCarType);
		// Only written to the log; no view uses it.
		String strInfoEtc = Resource.GetValueByArg(strDataSet, "CHECK_INFO_ETC");
		Log.e("devlog","AllocateDlg2" + "  strInfoEtc=" + (strInfoEtc.length() == 0 ? strDataSet : strInfoEtc) );
		
		String strStart = Resource.GetValueByArg(strDataSet, "START_BEFORE_ALLOC");
		Log.e("devlog","AllocateDlg2" + "  1  strStart=" + strStart);
		// Fallback parse when there is no START_BEFORE_ALLOC value. It finds the label, whose
		// spacing depends on Resource.WHITCHPROG, and takes the text up to the next newline with
		// the label removed. For example, a label at index 5 and a newline at 14 give
		// substring(5,14) minus the label. If either is not found, the whole offer text is used.
		if(strStart.length()==0){
			String strAdd = Resource.WHITCHPROG == 1 ? "출발:" : "출발 :";
			int nCurPos = strDataSet.indexOf(strAdd, 0);
			int nNextLine = strDataSet.indexOf("\n", nCurPos);
			
			if(nCurPos >= 0 && nCurPos < strDataSet.length() && nNextLine >= 0 && nNextLine < strDataSet.length())
				strStart = strDataSet.substring(nCurPos, nNextLine).replace(strAdd, "");
			else
				strStart = strDataSet;
		}
		Log.e("devlog","AllocateDlg2" + "  2  strStart=" + strStart);
		
		String strDest = Resource.GetValueByArg(strDataSet, "DEST_BEFORE_ALLOC");
		Log.e("devlog","AllocateDlg2" + "  1  strDest=" + strDest);
		// Same fallback as for the start, using the destination label.
		if(strDest.length()==0){
			String strAdd = Resource.WHITCHPROG == 1 ? "도착:" : "도착 :";
			int nCurPos = strDataSet.indexOf(strAdd, 0);
			int nNextLine = strDataSet.indexOf("\n", nCurPos);
			
			if(nCurPos >= 0 && nCurPos < strDataSet.length() && nNextLine >= 0 && nNextLine < strDataSet.length())
				strDest = strDataSet.substring(nCurPos, nNextLine).replace(strAdd, "");
			else
				strDest = strDataSet;
		}
		Log.e("devlog","AllocateDlg2" + "  2  strDest=" + strDest);
		
		m_edtStart.setText(strStart);
		m_edtDest.setText(strDest);
		m_edtCarType.setText(m_strCarType);
		
		// The charge gets comma grouping and a currency suffix; any exception is printed and the
		// field is left unset.
		try {
			String strCharge = Resource.GetValueByArg(strDataSet, "CHARGE_BEFORE_ALLOC");
			Log.e("devlog","AllocateDlg2" + "  strCharge=" + strCharge);
			m_edtCharge.setText(Resource.getCommaInsertedString(strCharge)+"원");
		} catch (Exception e) {
			e.printStackTrace();
		}

		 m_btnYes.setBackground(getResources().getDrawable(R.drawable.btn_alloc_yes_01));
		 m_btnNo.setBackground(getResources().getDrawable(R.drawable.btn_alloc_no_01));

		
		// The distance rows appear only when Resource.getPosInfo returns a pair for this order
		// number.
		Pair<String, String> pairPos =  Resource.getPosInfo(m_nTNo);
		if(pairPos!=null) {
			tvStartDistance.setText(pairPos.first);
			tvDestDistance.setText(pairPos.second);
			tvStartDistanceTitle.setVisibility(View.VISIBLE);
			tvStartDistance.setVisibility(View.VISIBLE);
			tvDestDistanceTitle.setVisibility(View.VISIBLE);
			tvDestDistance.setVisibility(View.VISIBLE);
		}else{
			tvStartDistanceTitle.setVisibility(View.GONE);
			tvStartDistance.setVisibility(View.GONE);
			tvDestDistanceTitle.setVisibility(View.GONE);
			tvDestDistance.setVisibility(View.GONE);
		}

				// The limit comes from INSTANT_LIMIT_TIME when it is present and positive, for
				// example "30" gives 30 seconds. An empty or non-positive value falls back to
				// Resource.m_si.nInstantLimitTime.
				String szLimitTime = Resource.GetValueByArg(strDataSet, "INSTANT_LIMIT_TIME");
		if(szLimitTime.isEmpty())
			m_nTimeLeft = Resource.m_si.nInstantLimitTime;//연동여부 값이 없는 기사들의 기본값.
		else{
			int nLimitTime = Integer.valueOf(szLimitTime);
			if(nLimitTime > 0)
				m_nTimeLeft = Integer.valueOf(szLimitTime);
			else 
				m_nTimeLeft = Resource.m_si.nInstantLimitTime;
		}
		
		m_nPreTimeLeft = m_nTimeLeft;
		m_txtCountDown.setText(String.valueOf(m_nTimeLeft));

		// The first decrement happens one second after the starting value is shown.
		m_handler.sendEmptyMessageDelayed(COUNT_DOWN_TIMER, 1000);

		return true;
	}
	
	/**
	 * Shows the check-info popup; its callback restarts the countdown tick, so the timer resumes
	 * only once the popup reports back.
	 */
	private void showCheckInfoPop(String szMsg){
		DlgManager.showAllocCheckInfoPop(AllocateDlg2.this, new CustomDialog.DialogRunnable() {
			public void run(Object... args) {
				m_handler.sendEmptyMessageDelayed(COUNT_DOWN_TIMER, 1000);
			}
		}, szMsg);
	}
	
	/**
	 * With nVolKeyFunc 0, the volume keys change Resource.nStreamType and store the level as a
	 * fraction (7 of 15 gives about 0.47), then play a sample sound. With 2 or 3, volume-up
	 * accepts and volume-down rejects. Any other case returns false so the system handles the key.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(Resource.m_si.nVolKeyFunc == 0 && (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN)){
			// Without an AudioManager the key is consumed and nothing changes.
			if(Resource.m_AudioManager==null) return true;
			setVolumeControlStream(Resource.nStreamType);
			if(keyCode == KeyEvent.KEYCODE_VOLUME_UP){
				Resource.m_AudioManager.adjustStreamVolume(Resource.nStreamType, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
			}else{
				Resource.m_AudioManager.adjustStreamVolume(Resource.nStreamType, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
			}
			
			Resource.m_fSoundVolume = (float)Resource.m_AudioManager.getStreamVolume(Resource.nStreamType)/(float)Resource.m_AudioManager.getStreamMaxVolume(Resource.nStreamType);
			
			Resource.playSound();
 			return true;
		}else if(Resource.m_si.nVolKeyFunc == 2 || Resource.m_si.nVolKeyFunc == 3){
			if(keyCode == KeyEvent.KEYCODE_VOLUME_UP){
				if(showDetailOrder()){
					finish();
				}else{
					m_bOpenDlg = false;
				}
				return true;				
			}else if(keyCode == KeyEvent.KEYCODE_VOLUME_DOWN){
				// cancelOrder closes the screen on success; on failure it stays open for the
				// failure dialog.
				m_handler.cancelOrder();
				
				return true;
			}
		}
		return false;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		Resource.currentContext = this;
	}
	
	@Override
	protected void onDestroy() {
		// Timers are removed first so that no tick or close message reaches views after the
		// activity is gone.
		m_handler.stop();
		Resource.stopSound3();
		Resource.m_bAllocateDlgOpen = false;
		super.onDestroy();
	}
	
	/**
	 * Stops vibration and both timer messages before opening the detail activity, so the countdown
	 * cannot cancel an order already accepted. Returns false only when
	 * Resource.getDaeriOrQuickClassType2 yields null.
	 */
	private boolean showDetailOrder() {
		if(Resource.bUseVibration)
			Resource.stopVibration();
		m_handler.stop();
		Class<?> cls = Resource.getDaeriOrQuickClassType2();
		if(cls == null)
			return false;
		
		Intent onlyClassIntent = new Intent(AllocateDlg2.this, cls);
		// SINGLE_TOP reuses the target activity if it is already at the top of the stack instead
		// of stacking another copy.
		onlyClassIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		
		onlyClassIntent.putExtra("bAllocatePage", false);
		onlyClassIntent.putExtra("bJustAllocated", true);
		onlyClassIntent.putExtra("nTNo", m_nTNo);
		onlyClassIntent.putExtra("byState", m_nByState);
		// This is the starting limit, not the time still left on screen.
		onlyClassIntent.putExtra("nTimeLeft", m_nPreTimeLeft);
		onlyClassIntent.putExtra("deDataset", m_deDataSet);
		
		startActivity(onlyClassIntent);
		Resource.m_bAllocProcess = false;				
		Resource.bExistNotCompleteDlg = false;
		
		return true;
	}
	
	/**
	 * Runs the countdown on the UI thread. Each COUNT_DOWN_TIMER tick reschedules itself until the
	 * time runs out, and CLOSE_TIMER rejects through the no button.
	 */
	class AllocateDlgHandler extends Handler{
		public void handleMessage(Message msg) {
			
			if(msg.what == CLOSE_TIMER){
				m_btnNo.performClick();
			}else{
				Resource.DebugLog("timer", Integer.toString(msg.what) + " " + Integer.toString(m_nTimeLeft));
				if(msg.what != COUNT_DOWN_TIMER)
					return;
				m_nTimeLeft--;
				m_txtCountDown.setText(Integer.toString(m_nTimeLeft));
				// m_nTimeLeft is an int, so this holds once it reaches 0 or below. Starting from
				// 3, the screen shows 2, 1 and 0, and the cancel happens about three seconds after
				// setData.
				if(m_nTimeLeft <= 0.3){
					// Marks the cancel as a timeout so that cancelOrder reports reason 99 instead
					// of 7.
					m_isTimerCancel = true;
					cancelOrder();
				}else{
					sendEmptyMessageDelayed(COUNT_DOWN_TIMER, 1000);
				}
				
			}
		}
		
		/**
		 * Stops the ticks, reads the order number again from the extras (0 if the key is absent)
		 * and cancels with reason 7, or 99 after a timeout. It resets the timeout flag so a later
		 * call counts as manual.
		 */
		public void cancelOrder(){
			removeMessages(COUNT_DOWN_TIMER);
			Bundle rcvBundle = getIntent().getExtras();	
			int nTNo = rcvBundle.getInt("nTNo");
			
			int nReasonCode = 7;
			if(m_isTimerCancel){
				nReasonCode = 99;
				m_isTimerCancel = false;
			}
			
			if(Resource.bUseVibration)
				Resource.stopVibration();
			
			// If the cancel fails, the order is treated as accepted: confirming the dialog opens
			// the detail activity and finishes. On success, the shared flags are cleared and the
			// screen closes.
			if(!Resource.CancelProcess(nTNo, nReasonCode, AllocateDlg2.this)){						
				AlertDialog.Builder adb = new AlertDialog.Builder(AllocateDlg2.this);			
				adb.setTitle("취소불가")
					.setMessage("배차취소 처리 실패로 정상배차 처리됩니다.")
					.setPositiveButton("확인", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {		
							if(true == showDetailOrder()) // 배차 성공 팝업 
							{
								Resource.m_bAllocProcess = false;				
								Resource.bExistNotCompleteDlg = false;
								finish();
							}
						}
					})
				.create()
					.show();				
			}else{
				Resource.m_bAllocProcess = false;				
				Resource.bExistNotCompleteDlg = false;
				finish();
			}
		}
		
		/**
		 * Removes both pending message kinds; showDetailOrder and onDestroy depend on this so no
		 * late tick fires.
		 */
		public void stop(){
			removeMessages(COUNT_DOWN_TIMER);
			removeMessages(CLOSE_TIMER);
		}
	}	

	 /**
	  * Loads every link inside the same WebView instead of handing it to another app.
	  */
	 private  class allocinfoWebViewClient extends WebViewClient {
	  @Override
	  public boolean shouldOverrideUrlLoading(WebView view, String url) {
	   view.loadUrl(url);
	   return true;
	  }
	 }

	  /**
	   * Handles only message 100, which starts the looping alert sound; onDestroy stops it with
	   * stopSound3.
	   */
	  Handler handler = new Handler(Looper.getMainLooper()) {
		  @Override
		  public void handleMessage(Message msg) {
			  if(msg.what==100){
				  Resource.playSound3();
			  }
		  };
	  };
}
