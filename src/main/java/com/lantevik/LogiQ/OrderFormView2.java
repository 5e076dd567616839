/*
 * Shows the live order list, rebuilds it from shared Resource state whenever handler messages
 * arrive, and turns a chosen or pushed order into an allocation request. OrderHandler is the hub:
 * onCreate publishes it as Resource.g_OrderHandler and g_FinishHandler, and onPostCreate publishes
 * it as Resource.handler. For a refresh it copies Resource.m_orders into Resource.m_orders2 under
 * both locks, then updates the adapter, the private-order banner and the automatic opening of
 * allocation screens. allocateOrder takes one of three routes: a system overlay with an optional
 * countdown while the app is in the background, a worker thread that posts MSG_ALLOCATE_DATA_GET
 * back to the handler, or a direct NormalAllocateDlg2 launch. readConfig, writeConfig,
 * setEnviroment and setTextPreference move settings between default SharedPreferences and Resource
 * under Resource.m_PrefLock. onCreate must inflate the layout before any view field is used, and
 * it assigns windowManager last.
 */
package com.lantevik.LogiQ;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.util.Pair;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.core.content.ContextCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Implements the TTS init listener and the Play services connection callbacks itself. onInit,
 * onConnected, onConnectionSuspended and onConnectionFailed below are therefore called by those
 * libraries with this activity as the listener.
 */
public class OrderFormView2 extends Activity implements TextToSpeech.OnInitListener, GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener{
    /**
     * Message code that copies Resource.m_orders into Resource.m_orders2 unchanged. It skips the
     * caption row, the private-order banner and the selection clamping that code 1001 performs.
     */
    static final int REFRESH_ORDER_LIST = 100;

    /**
     * Request codes for startActivityForResult. onActivityResult matches them only when the result
     * code is RESULT_OK.
     */
    static final int ACTIVITY_REGION_SETTING_DLG = 0;
    static final int ACTIVITY_DISTANCE_CHARGE_SETTING_DLG = 1;
    static final int CONFIG_FORM_VIEW = 2;

    /**
     * Private OrderHandler codes. They are handled before the m_bActive check, so they are
     * processed even while the handler is inactive.
     */
    private final int MSG_ALLOCATE_DATA_GET = 500;
    private final int MSG_GPS_CHECK = 1000;
    private final int ORDER_CURSOR_RESET = 2000;

    ////////////////////////////////////////////////////////////////////////////////////////
    private ConferenceMng m_ConferenceMng = null;

    /**
     * Created in onCreate with this activity as its init listener and shut down in onDestroy. The
     * refresh path uses it to read out a private order's route.
     */
    private TextToSpeech m_tts;
    /**
     * Built and connected only on API 23 and up. Its onConnected callback registers the
     * network-provider listener that feeds mMockLocation.
     */
    private GoogleApiClient mGoogleApiClient;
    private LocationRequest mLocationRequest;
    private ArrayList<String> mResult;
    /**
     * Order shown in the countdown overlay, assigned only in the countdown branch of
     * showOverlayAllocateDlg. showDetailOrder and cancelOrder read its nTNo and byState.
     */
    private ORDER overlayOrder;
    private Context m_context;
    /**
     * Start and destination distance texts returned by Resource.getPosInfo for the order currently
     * shown in the overlay.
     */
    private String startDistance = "";
    private String destDistance = "";
    /**
     * Keeps checkGpsSetting from stacking a second GPS dialog while one is open. Only the dialog's
     * positive button clears it.
     */
    private boolean bExistGpsAlertDialog = false;
    /**
     * Detail data fetched for a countdown overlay. It is passed on as the deDataset extra when the
     * detail screen opens.
     */
    private DETAIL_Q m_deDataSet = null;

    private String[] Sample = { "배차", "대차", "배 차", "백차", "세차", "메타", "베타", "메탄", "회사", "메탈" };

    /**
     * Public static orientation value. It starts as portrait and is not reassigned anywhere else
     * in this class.
     */
    public static int m_nCurOrientation = Configuration.ORIENTATION_PORTRAIT;


    /**
     * Adapter over Resource.m_orders2. Its current selection (getCurSel) is the row that the
     * volume keys and allocSelectedOrder act on. Several paths lock on this adapter while they
     * change that selection.
     */
    private QuickOrderAdapter m_LAdapter = null;

    /**
     * Becomes true at the first 1001 refresh and stays true afterwards.
     */
    boolean m_bFirstRefresh = false;
    /**
     * tNo of the last order handed to AllocateDlg2 through MSG_ALLOCATE_DATA_GET; it is -1 until
     * that first happens. The worker thread in allocateOrder compares it with the order being
     * allocated.
     */
    long m_nPreAllocTNo = -1;

    /**
     * Shared row-button listener. It is constructed with false, so its early return for WHITCHPROG
     * 1 never triggers.
     */
    private OnOrderClickListener m_orderclickListener = new OnOrderClickListener(false);

    /**
     * Order cursor. Each 1001 refresh clamps it into range, and ORDER_CURSOR_RESET sets it back to
     * 0 every 60 seconds.
     */
    private int m_curOrderIndex = 0;
    /**
     * Bottom margin of m_llHeader. It is captured in inflateMyLayout and again when full screen is
     * entered, and it is restored to both m_llHeader and the seek bar when full screen is left.
     */
    private int m_nListBottomMargin = 0;

    LinearLayout m_llStat;

    /**
     * Last Resource.m_nGpsType whose icon was applied. The GPS button background is only set again
     * when the type changes.
     */
    private int m_nGpsTypeLast = 0;

    /**
     * Full-screen flag. It is loaded from the m_bFullScreen preference, changed by
     * m_btnFullWindow, and read by showFullScreen.
     */
    private boolean m_bFullScreen = false;

    /**
     * Progress dialog that message 0 on the main-looper handler dismisses when it is showing.
     */
    ProgressDialog LoadDialog;

    QuickAction mQuickAction = null;

    private View m_header = null;

    Animation bubbleButton = null;
    Animation twingkleButton = null;
    Animation aniPushLeftOut = null;
    Animation aniPushRightOut = null;
    Animation aniLinColPushUpHide = null;

    /**
     * Seconds left on the overlay countdown, plus the starting value that is forwarded to the
     * detail screen as nTimeLeft.
     */
    int m_nTimeLeft = 0;
    int m_nPreTimeLeft = 0;
    final int COUNT_DOWN_TIMER = 0;
    final int CLOSE_TIMER = 1; // 자동배차를 닫기 위함.
    /**
     * Created when the activity object is constructed. With the no-argument Handler constructor it
     * binds to the constructing thread's looper, which is the main thread for activities.
     */
    OverlayCountDownHandler m_overlayCoundDownHandler = new OverlayCountDownHandler();
    /**
     * Set by a countdown timeout so that cancelOrder reports code 99 instead of 7. cancelOrder
     * clears it again after reading it.
     */
    private boolean m_isTimerCancel = false;
    /**
     * Assigned as the last step of onCreate. Before that, showOverlayAllocateDlg builds views but
     * never adds them. mOverlayView holds the single overlay at a time and is removed before a new
     * one is shown.
     */
    private WindowManager windowManager = null;
    private View mOverlayView = null;
    /**
     * Latest isFromMockProvider result from network fixes. On API 23 and up it replaces the
     * ALLOW_MOCK_LOCATION setting as the mock-location test.
     */
    boolean mMockLocation = false;
    private LocationListener mLocationListener = null;

    /**
     * Its isForeground flag decides, in allocateOrder, whether an automatic allocation is shown as
     * a system overlay.
     */
    private LifeCycleChecker lifeCycleChecker;

    /**
     * Main handler for this screen. Codes 99999, MSG_GPS_CHECK, ORDER_CURSOR_RESET and
     * MSG_ALLOCATE_DATA_GET run whatever the state. The location label update runs next for every
     * other message. After that, messages are dropped while m_bActive is false, except code 2.
     */
    public class OrderHandler extends Handler {
        private boolean m_bActive = true;

        public void setActive(boolean bActive) {
            m_bActive = bActive;
        }

        /**
         * Marks the handler inactive so that refresh and UI codes are dropped until resume.
         */
        public void pause() {
            m_bActive = false;
        }

        /**
         * Does nothing when already active; otherwise it reactivates the handler. onResume calls
         * it.
         */
        public void resume() {
            if(m_bActive) return;
            m_bActive = true;
        }

        @Override
        public void handleMessage(Message msg) {
            // Shutdown request: terminates Resource state, finishes the activity and starts the
            // process-kill thread. No return follows, so the message also passes through the
            // location update below.
            if(msg.what == 99999){
                Resource.termiante();
                finish();
                requestKillProcess(OrderFormView2.this);
            }
            if(msg.what == MSG_GPS_CHECK){	// gps 설정 확인
                // Removing the pending check first keeps at most one MSG_GPS_CHECK queued. The
                // next one is scheduled with an interval that depends on nUsePosType, and
                // onDestroy removes whichever is pending.
                removeMessages(MSG_GPS_CHECK);
                checkGpsSetting();

                if(Resource.m_si.nUsePosType == 2) {
                    sendEmptyMessageDelayed(MSG_GPS_CHECK, 15 * 1000);	// 15초
                }
                else {
                    sendEmptyMessageDelayed(MSG_GPS_CHECK, 60 * 1000);	// 60초
                }

                return ;
            }
            // Periodic cursor reset. The first message is scheduled in onPostCreate, and each run
            // schedules the next one a minute later.
            if(msg.what == ORDER_CURSOR_RESET){
                removeMessages(ORDER_CURSOR_RESET);
                m_curOrderIndex = 0;
                sendEmptyMessageDelayed(ORDER_CURSOR_RESET, 60* 1000);	// 60초

                return ;
            }
            // Sent by the worker thread in allocateOrder after the quick allocation succeeds. It
            // starts AllocateDlg2 on this handler's thread, using the order fields copied from the
            // bundle.
            if(msg.what == MSG_ALLOCATE_DATA_GET){

                Intent intent = new Intent(OrderFormView2.this, AllocateDlg2.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                Bundle bundle = msg.getData();

                // nTNo was stored with putInt, so it is read back with getInt and widened to long.
                long nPreTNo = bundle.getInt("nTNo");
                short byState = bundle.getShort("byState");
                intent.putExtra("nTNo", bundle.getInt("nTNo"));
                intent.putExtra("sCarType", bundle.getString("sCarType"));
                intent.putExtra("byState", bundle.getShort("byState"));

                // 즉시배차 들어왔을 경우
                m_nPreAllocTNo = nPreTNo;
                OrderFormView2.this.startActivity(intent);

                return ;
            }
            // The location text is shown only when GPS and new region sorting are both on; for
            // nUsePosType 2 it also needs m_bGpsAvailable. A null location string is replaced with
            // an empty one before it is displayed.
            boolean bIsGpsPos = false;
            if(Resource.m_si.bUseGps && Resource.m_si.bNewRegionSort) {
                bIsGpsPos = true;
            }
            if(Resource.m_si.nUsePosType == 2) {
                bIsGpsPos = bIsGpsPos && Resource.m_RegionInfo.m_bGpsAvailable;
            }
            if(bIsGpsPos) {
                if(Resource.m_sWhereAamI == null) Resource.m_sWhereAamI = "";
                m_txtLocation.setText(Resource.m_sWhereAamI);
            }
            else {
                int nEntercode = Resource.m_RegionInfo.m_nRegionPosX;
            }

            // From here on, messages are ignored while the handler is inactive, except code 2,
            // which always goes to Resource.hasSpecialEvent.
            if((m_bActive == false) && (msg.what != 2)) return;

            if(msg.what == 900) {
                // Code 900 shows the msg string from the bundle through Resource.notifyMsg.
                String szMsg = msg.getData().getString("msg");
                Resource.notifyMsg(szMsg);
                return;
            }
            // Code 1003 recalculates the column sizes and saves them immediately through
            // writeConfig.
            if (msg.what == 1003) {
                m_list.InitColumnSize();
                writeConfig();
                return ;
            }

            // Code 1001 is the full refresh. In order, it updates the top buttons and the GPS
            // state, checks for mock location, rebuilds m_orders2, handles the private order,
            // fixes the selection and finally warns about unfinished orders.
            if(msg.what == 1001) {

                m_bFirstRefresh = true;
                m_llStat.setVisibility(View.GONE);

                // The auto-allocation toggle is hidden while there is no work-display string.
                // Otherwise its label and background depend on whether that string contains the
                // auto-allocation marker.
                if(Resource.m_sWorkDisplay == null) {
                    m_btnAutoAllocNew.setVisibility(View.GONE);
                }
                else {
                    m_btnAutoAllocNew.setVisibility(View.VISIBLE);
                    if(Resource.m_sWorkDisplay.contains("자동배차중")) {
                        m_btnAutoAllocNew.setText("자동배차");
                        m_btnAutoAllocNew.setTextOff("자동배차");
                        m_btnAutoAllocNew.setTextOn("자동배차");
                        m_btnAutoAllocNew.setBackgroundResource(R.drawable.btn_common_push_120);
                    }
                    else {
                        m_btnAutoAllocNew.setTextOff("일반배차");
                        m_btnAutoAllocNew.setTextOn("일반배차");
                        m_btnAutoAllocNew.setText("일반배차");
                        m_btnAutoAllocNew.setBackgroundResource(R.drawable.btn_common_up_120);
                    }
                }
                // In dual mode the distance and charge labels are rewritten on every refresh, and
                // the order tab is forced to the checked state.
                if(Resource.m_dualInfo.bRunInDual) {
                    m_txtDistance.setText(Integer.toString(Resource.m_si.nUserKM) + "Km");
                    m_txtCharge.setText(Resource.getCommaInsertedString(Resource.m_si.strFilterCharge));

                    m_btnOrderActivity.setChecked(true);
                    m_btnAllocActivity.setChecked(false);
                    m_btnCompleteActivity.setChecked(false);
                }
                // GPS off clears bUseGps and the rider position. A position of 0 or less then sets
                // bGpsRecieved to false, so GPS being off always leaves it false.
                boolean gpsY = Resource.CheckGpsStatus(Resource.globalContext);
                if(!gpsY) {
                    Resource.m_si.bUseGps=false;
                    Resource.m_RegionInfo.nRiderPosX = 0.0;
                    Resource.m_RegionInfo.nRiderPosY = 0.0;
                }
                else
                    Resource.m_si.bUseGps=true;
                if(Resource.m_RegionInfo.nRiderPosX <=0.0) {
                    Resource.bGpsRecieved = false;
                }

                Resource.DebugLog("test", "Resource.bGpsRecieved : "+String.valueOf(Resource.bGpsRecieved));
                // The share code is fetched only while it is -1. getShareCode1 leaves it unchanged
                // when it fails, so a failed query is retried on the next refresh.
                if(Resource.m_nShareCode1 == -1)
                    getShareCode1();

                // For share code 16135 the auto-allocation distance is clamped to 1000..2000
                // metres and shown with one decimal. For example, 1500 gives "1.5Km", 800 is
                // raised to 1000 and shows "1.0Km", and 2750 is lowered to 2000 and shows "2.0Km".
                if(Resource.m_nShareCode1 == 16135) {
                    if(Resource.m_si.nUserKMA < 1000) {
                        Resource.m_si.nUserKMA = 1000;
                    }else if(Resource.m_si.nUserKMA > 2000) {
                        Resource.m_si.nUserKMA = 2000;
                    }
                    String strDist = Integer.toString(Resource.m_si.nUserKMA / 1000) + "." + Integer.toString((Resource.m_si.nUserKMA%1000)/100) + "Km";
                    m_txtAutoDistance.setText(strDist);
                }

                // One icon per GPS type 0 to 3. Any other type leaves nResId at 0, and
                // setBackgroundResource(0) removes the background.
                if(Resource.m_nGpsType != m_nGpsTypeLast) {
                    int nResId = 0;
                    if(Resource.m_nGpsType == 0)
                        nResId = R.drawable.icon_order_gps_off;
                    else if(Resource.m_nGpsType == 1)
                        nResId = R.drawable.icon_order_gps_on;
                    else if(Resource.m_nGpsType == 2)
                        nResId = R.drawable.icon_order_internet_on;
                    else if(Resource.m_nGpsType == 3)
                        nResId = R.drawable.icon_order_config_on;
                    m_btnGPS.setBackgroundResource(nResId);
                }
                m_nGpsTypeLast = Resource.m_nGpsType;

                // The order tab plays bubbleButton on every 1001 refresh.
                m_btnOrderActivity.startAnimation(bubbleButton);
                {
                    boolean isMockSettingsON = false;
                    // Settings.Secure returns null when the key is missing, which counts as off.
                    // From API 23 the flag comes from the last network fix instead.
                    String sMock = Settings.Secure.getString( getContentResolver(), Settings.Secure.ALLOW_MOCK_LOCATION);
                    isMockSettingsON = sMock != null && !sMock.equals("0");
                    if( android.os.Build.VERSION.SDK_INT >= 23 ){
                        isMockSettingsON = mMockLocation ;
                    }

                    // In volume-key mode 0 the first row is selected at the start of every
                    // refresh.
                    if(Resource.m_si.nVolKeyFunc == 0)
                        m_LAdapter.selectRow(0);
                    // While mock location is active the real list is replaced by one placeholder
                    // row; the adapter is notified and the refresh stops there.
                    if (isMockSettingsON == true) {

                        // If building the placeholder throws, the empty catch lets the normal
                        // rebuild below run instead.
                        try {
                            // Every rebuild in this class locks m_orders first and m_orders2
                            // second. Keep that order in any new code to avoid lock-order
                            // deadlocks.
                            synchronized (Resource.m_orders) {
                                synchronized (Resource.m_orders2) {
                                    Resource.m_orders2.clear();
                                    ORDER item = new ORDER();
                                    item.szStart = "모의위치사용으로 오더표시불가";
                                    Resource.m_orders2.add(item);
                                }
                            }
                            m_LAdapter.notifyDataSetChanged();
                            return ;
                        }
                        catch (Exception e) {

                        }
                    }
                }

                Resource.DebugLog("test", "refresh Order "+Integer.toString(Resource.m_orders.size()));
                synchronized (Resource.m_orders) {
                    synchronized (Resource.m_orders2) {
                        ArrayList<ORDER> listSaved = (ArrayList<ORDER>)Resource.m_orders2.clone();
                        Resource.m_orders2.clear();
                        // For WHITCHPROG 3 a caption row holding column titles is placed first in
                        // m_orders2, ahead of the real orders.
                        if(Resource.WHITCHPROG == 3)
                        {
                            ORDER item = new ORDER();
                            item.szCargoType = "차종";
                            item.szStart = "출발지";
                            item.szDest = "도착지";
                            item.szCharge = "요금";
                            Resource.m_orders2.add(item);
                        }

                        // Copies every order and records where the first order with nTNo above
                        // 1000 sits. Example: nTNo 5, 2001, 3000 gives iNPrivateOrderIndex 1 and
                        // nNormalOrderCount 2. With no such order the index stays -1 and both
                        // clamps below are skipped. Positions are counted over Resource.m_orders,
                        // so the WHITCHPROG 3 caption row is not included.
                        int nNormalOrderCount = 0;
                        int iPrivateOrderIndex = 0;
                        int iNPrivateOrderIndex = -1;
                        for ( ORDER item : Resource.m_orders ) {
                            Resource.m_orders2.add( item );

                            // 첫 번째 일반 오더의 위치를 기억
                            if( item.nTNo > 1000 ) {
                                if(nNormalOrderCount==0)
                                    iNPrivateOrderIndex = iPrivateOrderIndex;
                                nNormalOrderCount++;
                            }
                            iPrivateOrderIndex++;
                        }

                        // The allocation info bar is shown only when Resource.recvHandledList(30)
                        // returns true and m_AllocLst is non-empty. In every other case the bar is
                        // hidden, charge filtering is turned off and the charge-info toggle is
                        // unselected.
                        if(Resource.recvHandledList(30) == true) {
                            if(Resource.m_AllocLst.size() > 0) {
                                setVisibleAllocateInfo();
                            } else {
                                Resource.mbFilterCharge = false;
                                m_txtChargeInfo.setSelected(false);
                                m_linearAllocateInfo.setVisibility(View.GONE);
                            }
                        } else {
                            Resource.mbFilterCharge = false;
                            m_txtChargeInfo.setSelected(false);
                            m_linearAllocateInfo.setVisibility(View.GONE);
                        }

                        //설정한 인덱스가 정상적이고, 노말 오더가 있을때만 처리
                        if(iNPrivateOrderIndex >=0 && iNPrivateOrderIndex < Resource.m_orders2.size()){
                            // A negative cursor jumps to the first normal order, and a cursor at
                            // or past the end wraps to 0.
                            if (m_curOrderIndex < 0)
                                m_curOrderIndex = iNPrivateOrderIndex;
                            else if (m_curOrderIndex >= Resource.m_orders2.size()) {
                                m_curOrderIndex = 0;
                            }
                        }

                        // Only the first order with byState 1 is put in the banner. When TTS is
                        // on, its nTNo lies between 1001 and 99999989, and nothing is already
                        // being spoken, its route is read out.
                        boolean bExistPrivate = false;
                        for ( ORDER item : Resource.m_orders ) {
                            if (item.byState == 1 ) {
                                bExistPrivate = true;
                                ShowPrivateOrderInEditText(item);
                                if(Resource.bTTS == true && item.nTNo > 1000 && item.nTNo < 99999990) {
                                    if(!m_tts.isSpeaking()) {
                                        String str = item.szStart;
                                        // The text after the first ']' is spoken; without a ']'
                                        // the whole address is spoken.
                                        str = str.substring(str.indexOf("]") + 1);
                                        m_tts.speak(str + " 에서 " + item.szDest, TextToSpeech.QUEUE_FLUSH, null);
                                    }
                                }
                                break;
                            }
                        }

                        //설정한 인덱스가 정상적이고, 노말 오더가 있을때만 처리
                        if(iNPrivateOrderIndex >=0 && iNPrivateOrderIndex < Resource.m_orders2.size()){
                            // The same clamp as above, applied to the adapter's selection instead
                            // of m_curOrderIndex.
                            int iTmpIndex = m_LAdapter.getCurSel();
                            if (iTmpIndex < 0) {
                                m_LAdapter.setCurSel(iNPrivateOrderIndex);
                            }
                            else if (iTmpIndex >= Resource.m_orders2.size()) {
                                m_LAdapter.setCurSel(0);
                            }
                        }
                        // A private order turns the list background red; otherwise it becomes
                        // transparent, which replaces the colour that setTextPreference applied.
                        if(bExistPrivate){
                            m_list.setBackgroundColor(getResources().getColor(R.color.solid_red));
                        }
                        else{
                            m_list.setBackgroundColor(getResources().getColor(R.color.transparent));
                        }
                    }
                }
                // Counts byState 1 rows in the rebuilt list. With auto-open on, the first such row
                // is passed to allocateOrder as an automatic allocation, and the loop stops there.
                // That happens only if this screen is the top activity, or DualMain in dual mode.
                int nPrivateCount = 0;
                for ( ORDER item : Resource.m_orders2 ) {
                    if( item.byState == 1 ) {
                        nPrivateCount++;
                        if( Resource.m_bAutoOpenDlg == true ) {
                            Log.d("qdev", "exec  EVENT_REFRESH_GUI -> allocateOrder  strProgType=" + Resource.strProgType);
                            String sTopActivityName = Resource.getTopActivityName();
                            if(Resource.m_dualInfo.bRunInDual) {
                                if(sTopActivityName.contains("DualMain"))
                                    allocateOrder(item, true);
                            }
                            else {
                                if(sTopActivityName.contains("OrderFormView2"))
                                    allocateOrder(item, true);
                            }
                            break;
                        }
                    }
                }
                // Banner visibility follows whether any private row exists. It is only changed
                // when it differs from the current state.
                if( nPrivateCount > 0 ) {
                    if(m_rlPrivateOrder != null && m_rlPrivateOrder.getVisibility() != View.VISIBLE ) {
                        m_rlPrivateOrder.setVisibility(View.VISIBLE);
                    }
                }
                else {
                    if(m_rlPrivateOrder != null && m_rlPrivateOrder.getVisibility() == View.VISIBLE) {
                        m_rlPrivateOrder.setVisibility(View.GONE);
                    }
                }
                // A selection outside the rebuilt list becomes -1, meaning none, before the
                // adapter is notified. The adapter therefore never holds an index past the end of
                // the list.
                synchronized (m_LAdapter) {
                    int idx = m_LAdapter.getCurSel();
                    if (idx < 0 || idx >= Resource.m_orders2.size()) idx = -1;
                    m_LAdapter.setCurSel(idx);
                    m_LAdapter.notifyDataSetChanged();
                }
                // bExistNotCompleteDlg keeps this warning to one dialog at a time. Its OK button
                // clears both flags and sends tab_switch 1 to Resource.handler.
                if(Resource.bHasNotCompleteOrder == true && Resource.bExistNotCompleteDlg == false) {
                    Resource.bExistNotCompleteDlg = true;
                    AlertDialog.Builder builder = new AlertDialog.Builder(OrderFormView2.this);
                    builder.setMessage("종료되지 않은 오더가 있습니다.\n"
                            + "배차창으로 이동하여 배차된 오더를 종료하신 후에 오더보기를 하시기 바랍니다.")
                            .setPositiveButton("확인", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Resource.bExistNotCompleteDlg = false;
                                    Resource.bHasNotCompleteOrder = false;
                                    Message msg = Resource.handler.obtainMessage();
                                    Bundle bundle = new Bundle();
                                    bundle.putInt("tab_switch", 1);
                                    msg.setData(bundle);
                                    Resource.handler.sendMessage(msg);
                                }
                            }).create().show();
                }
                return ;
            }

            if (msg.what == 2) {
                // Code 2 carries a QPACKET in obj and reaches this point even while the handler is
                // inactive.
                QPACKET packet=(QPACKET)msg.obj;
                Resource.hasSpecialEvent(packet.nSubType,packet.data,OrderFormView2.this);
                return ;
            }
            else if (msg.what == 10) {
                int nUserKM = Resource.m_si.nUserKM;
                int nUser100M = Resource.m_si.nUser100M;
            } else if (msg.what == 1006) {
                // Code 1006 rebuilds the region, distance and charge labels from Resource.
                setPrefrenceState( );
            } else if (msg.what == REFRESH_ORDER_LIST) {
                // Takes the same lock order as the other rebuilds, then refreshes the adapter
                // after the locks are released.
                synchronized (Resource.m_orders) {
                    synchronized (Resource.m_orders2) {
                        Resource.m_orders2.clear();
                        Resource.m_orders2.addAll(Resource.m_orders);
                    }
                }
                m_LAdapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * Created in onCreate after the layout is inflated. Callbacks that post to it check it for
     * null first.
     */
    private OrderHandler m_handler = null;

    /**
     * Horizontal scroll bar for the list. onCreate sizes it, hides it and hands it to m_list, and
     * dragging it scrolls the list sideways.
     */
    private SeekBar m_skbScroll = null;
    private View m_viewShadowUp = null;

    private TextView m_txtStart, m_txtDest, m_txtDistance, m_txtCharge, m_txtStat, m_txtLocation;
    private LinearLayout m_linearAllocateInfo;
    private TextView m_txtAutoDistance;
    private TextView m_txtAllocateInfo;
    private TextView m_txtChargeInfo;
    private Button m_btnAutoAlloc, m_btnMapActivity, m_btnDeposit, m_btnMenu, m_btnSetting, m_btnGPS,
    m_btnQuickAction, m_btnRegion;
    private ToggleButton m_btnOrderActivity, m_btnAllocActivity, m_btnCompleteActivity, m_btnAutoAllocNew, m_btnFullWindow;
    private LinearLayout m_rlRoot;
    private LinearLayout m_rlTop;
    private LinearLayout m_llTop2;
    private RelativeLayout m_rlPrivateOrder;
    private Button m_btnPrivateOrder;
    private TextView m_txtOrderStart, m_txtOrderDest;
    private LinearLayout m_rlFooter;
    private HeaderListView m_list;
    private LinearLayout m_llHeader;

    private LinearLayout m_llRegionSetting;
    private LinearLayout m_llDistanceChargeSetting;
    private LinearLayout m_llDistanceChargeSetting1;

    private Boolean m_CheckVoice = false;				// 버튼으로 시작여부 결정

    /**
     * Startup checks run in order: dual-mode permissions, then one-time setup guarded by
     * m_bDaeriInit, then startApplication. A failing check opens another screen and finishes this
     * one before anything later runs.
     */
    @Override
    public void onStart() {
        super.onStart();


        if (checkDualPermission() == false)
            return;

        if (Resource.m_bDaeriInit == false) {
            // The phone check blocks only when getPhoneInfo fails, phoneInfo exists, nVersion is 8
            // or less and the model differs from the excluded one.
            if(Resource.getPhoneInfo() == false && Resource.phoneInfo != null) {
                if(Resource.phoneInfo.nVersion <= 8 && Resource.phoneInfo.strModel.compareTo("EV-S110") != 0) {
                    Intent intent = new Intent(this, NotifyDlg.class);
                    intent.putExtra("strTitle", "오류");
                    intent.putExtra("strNotify", "미개통폰이거나 유심카드 불량입니다.");
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                    return ;
                }
            }
            // A blank user ID sends the user to LoginActivity. The config is loaded only once an
            // ID exists, and m_bDaeriInit then stops this block from running again.
            if (Resource.m_si.szUserID.trim().length() == 0) {
                Intent intent = new Intent(this, LoginActivity.class);
                startActivity(intent);
                finish();
                return ;
            }
            Resource.loadDaeriConfig(this);
            Resource.setTextPreference(this);

            Resource.m_bDaeriInit = true;
        }
        // startApplication runs on every onStart, not only the first one.
        if (Resource.m_si.szUserID != null) {
            startApplication();
        }

        if (Resource.m_bOrderInit == false) {
            Resource.m_bOrderInit = true;
        }

        // Sounds and text preferences are reapplied on each start.
        Resource.initSound();
        setTextPreference();
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        m_handler.sendEmptyMessageDelayed( ORDER_CURSOR_RESET, 60* 1000 );

        Resource.handler = m_handler;
        Resource.m_ServiceStartContext = this;

        if (Resource.m_si.szUserID != null && Resource.m_si.szUserID.length() > 0) {
            Intent intent = new Intent(this, Resource.DaeriService.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            Resource.startService(Resource.globalContext, intent);

            sendBroadcast(new Intent("com.lantevik.SmartAndroid.widget.RESUME" + Resource.strProgType));
            m_handler.sendEmptyMessageDelayed( MSG_GPS_CHECK, 3000);
        }
    }


    /**
     * Runs under m_PrefLock. It sets the debug flag from FLAG_DEBUGGABLE and writes the config
     * once when no UserID is stored yet. It then caches the audio manager and display density, and
     * initialises the map component when it is installed.
     */
    private void startApplication() {
        if (0 != (getApplication().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE)) {
            Resource.m_developSetting.bMyDebug = true;
        }

        synchronized (Resource.m_PrefLock) {
            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

            String userId = pref.getString("UserID", null);
            if (userId == null) {
                Resource.saveDaeriConfig(this);
            }

            Resource.m_AudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            Resource.getDisplayMetricsDensity(this);

            {
                LogiRousenController.findRousenInstalled(this);
                // A failure during the map init marks the component invalid and shows a reinstall
                // toast instead of letting the exception propagate.
                try {
                    if( Resource.m_rousen.isRousenInstalled() ){
                        Resource.m_rousen.init(this);
                    }
                } catch( Exception e ) {
                    Resource.m_rousen.setInvalidRousen();
                    Toast.makeText(this, "루센맵이 손상되었습니다. 다시 설치하십시오", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        writeConfig();
    }

    /**
     * Loads filters and view settings from default preferences under m_PrefLock, applies them to
     * m_btnFullWindow and m_list, then calls showFullScreen. onResume calls it, and onCreate calls
     * it too in dual mode. The keys mirror writeConfig, except bInstantAllocate, strCarTypes and
     * nCarTypes, which are only read here.
     */
    private void readConfig() {
        synchronized(Resource.m_PrefLock) {
            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

            Resource.m_regionOption.strSelStart		= pref.getString("strSelStart", "");
            Resource.m_regionOption.strSelDest		= pref.getString("strSelDest", "");
            // nUserKM is also loaded, from the m_nKm key, in setEnviroment during onCreate.
            // readConfig runs later in onResume, so the nUserKM key wins after a resume.
            Resource.m_si.nUserKM					= pref.getInt("nUserKM", 0);
            Resource.m_si.nUserKMA					= pref.getInt("nUserKMA", 0);
            Resource.m_si.strFilterCharge			= pref.getString("strFilterCharge", "0");
            // setEnviroment reads the same field under the key bInstanceAlloc. Whichever method
            // runs later decides the value.
            Resource.m_si.bInstantAllocate			= pref.getBoolean("bInstantAllocate", true);
            Resource.m_si.strCarTypes				= pref.getString("strCarTypes", "");
            Resource.m_si.nCarTypes					= pref.getInt("nCarTypes", 0);
            final boolean isFullScreen = pref.getBoolean("m_bFullScreen", false);
            m_bFullScreen = isFullScreen;
            m_btnFullWindow.setChecked( isFullScreen );

            Resource.m_textConfig.setCurrentSize(pref.getInt("nCurrentSize", 1));

            if(m_list != null) {
                // -1 means the widths were never saved, and the list then keeps the sizes from
                // setBestColumnSize. Once they have been saved, any missing key falls back to 42,
                // 192, 146, 50 or 50.
                if(pref.getInt("nColumn1Width", -1) == -1) {
                }
                else {
                    m_list.setColumnWidth(0, pref.getInt("nColumn1Width", 42 ));
                    m_list.setColumnWidth(1, pref.getInt("nColumn2Width", 192 ));
                    m_list.setColumnWidth(2, pref.getInt("nColumn3Width", 146 ));
                    m_list.setColumnWidth(3, pref.getInt("nColumn4Width", 50 ));
                    m_list.setColumnWidth(4, pref.getInt("nColumn5Width", 50 ));
                }
            }

            // Visibility is restored for column 4 (charge) and column 0. An exception here is
            // logged and also skips showFullScreen.
            try {
                m_list.setColumnVisibility(4, pref.getInt("m_nShowCharge", View.VISIBLE));
                m_list.setColumnVisibility(0, pref.getInt("m_nShowGubun", View.VISIBLE));

                showFullScreen();
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Counterpart of readConfig. commit writes synchronously before m_PrefLock is released, so
     * other readers under the lock see the whole set.
     */
    private void writeConfig() {
        synchronized(Resource.m_PrefLock) {
            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            SharedPreferences.Editor ed = pref.edit();

            ed.putString("strSelStart", Resource.m_regionOption.strSelStart);
            ed.putString("strSelDest", Resource.m_regionOption.strSelDest);
            ed.putInt("nUserKM", Resource.m_si.nUserKM);
            ed.putInt("nUserKMA", Resource.m_si.nUserKMA);
            ed.putString("strFilterCharge", Resource.m_si.strFilterCharge);
            // The full-screen state is taken from the toggle, not from m_bFullScreen.
            ed.putBoolean("m_bFullScreen", m_btnFullWindow.isChecked());
            ed.putInt("nCurrentSize", Resource.m_textConfig.getCurrentSize());
            if(m_list != null) {
                ed.putInt("nColumn1Width",  m_list.getColumnWidth(0));
                ed.putInt("nColumn2Width",  m_list.getColumnWidth(1));
                ed.putInt("nColumn3Width",  m_list.getColumnWidth(2));
                ed.putInt("nColumn4Width",  m_list.getColumnWidth(3));
                ed.putInt("nColumn5Width",  m_list.getColumnWidth(4));
            }
            try {
                ed.putInt("m_nShowCharge", m_list.getColumnVisibility(4));
                ed.putInt("m_nShowGubun", m_list.getColumnVisibility(0));
            }
            catch (Exception e2) {
                e2.printStackTrace();
            }

            ed.commit();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        CheckOldVersion();
        Resource.currentContext = OrderFormView2.this;
        ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        // Logging only. A failure while printing any single entry is swallowed.
        NetworkInfo[] networks = connMgr.getAllNetworkInfo();
        for (NetworkInfo network : networks) {
            try {
                Log.d("+++", "Network Type Name: " + network.getTypeName());
                Log.d("+++", "Network available: " + network.isAvailable());
                Log.d("+++", "Network c_or-c: " + network.isConnectedOrConnecting());
                Log.d("+++", "Network connected: " + network.isConnected());
            } catch (Exception e) {
            }
        }

        // Same mock test as the refresh path: before API 23 any setting value other than "0"
        // counts, and from API 23 mMockLocation decides.
        boolean isMockSettingsON = false;
        String sMock = Settings.Secure.getString( getContentResolver(), Settings.Secure.ALLOW_MOCK_LOCATION);
        isMockSettingsON = sMock != null && !sMock.equals("0");
        if( android.os.Build.VERSION.SDK_INT >= 23 ){
            isMockSettingsON = mMockLocation ;
        }
        if (isMockSettingsON == true) {
            try {
                new AlertDialog.Builder(this).setTitle("모의위치제한")
                        .setMessage("모의위치가 사용중입니다. 확인 버튼을 눌러 설정페이지 이동 후  모의위치허용 체크를 해제 하시기 바랍니다.")
                        .setPositiveButton("확인", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Tries three settings actions in turn: developer settings, its
                                // settings-package alias, then application settings. It moves to
                                // the next action when one has no handler.
                                try {
                                    Intent launchintent = new Intent("android.settings.APPLICATION_DEVELOPMENT_SETTINGS");
                                    startActivity(launchintent);
                                } catch (ActivityNotFoundException e) {
                                    try{
                                        Intent launchintent = new Intent("com.android.settings.APPLICATION_DEVELOPMENT_SETTINGS");
                                        startActivity(launchintent);
                                    }
                                    catch (ActivityNotFoundException sub_e) {
                                        Intent launchintent = new Intent("android.settings.APPLICATION_SETTINGS");
                                        startActivity(launchintent);
                                    }
                                }


                            }
                        }).create().show();
            } catch (Exception e) {

            }
        }

        // Reactivates the handler so that refresh messages are processed again.
        m_handler.resume();

        Resource.setUpdateWidget(false);

        // Both Resource.currentContext and Resource.globalContext point at this activity after
        // every resume.
        Resource.globalContext = OrderFormView2.this;
        readConfig();

        m_btnOrderActivity.setChecked(true);
        m_btnAllocActivity.setChecked(false);
        m_btnCompleteActivity.setChecked(false);

        setPrefrenceState(  );
        setTextPreference();
        // Restores the charge-info toggle from the flag that its click listener stores.
        m_txtChargeInfo.setSelected(Resource.mbSettingCharge);
        return ;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (m_handler != null) {
            m_handler.removeMessages(MSG_GPS_CHECK);
            m_handler.removeMessages(ORDER_CURSOR_RESET);
        }
        if (mLocationListener != null)
            ((LocationManager) getSystemService(Context.LOCATION_SERVICE)).removeUpdates(mLocationListener);
        if (mGoogleApiClient != null)
            mGoogleApiClient.disconnect();

        m_tts.shutdown();

        synchronized(Resource.m_PrefLock) {
            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            SharedPreferences.Editor ed = pref.edit();

            ed.commit();
        }

        //mOverlayView가 null일때 exception 방지
        try {
            if (windowManager != null) {
                //화면에 메세지가 있으면 제거
                if (mOverlayView != null) {
                    windowManager.removeView(mOverlayView);
                    mOverlayView = null;
                }
                //windowmanager를 null로 초기화
                windowManager = null;
            }
        }
        catch (Exception e) {

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (resultCode) {
            case RESULT_OK:
                switch(requestCode) {
                    case ACTIVITY_REGION_SETTING_DLG:
                        // Drops the 군, 구 or 시 suffix from every item except the last, then turns
                        // commas into spaces. For example, "강남구,서초구" becomes "강남,서초구" and then "강남
                        // 서초구". An empty selection shows 전체.
                        m_txtStart.setText(Resource.m_regionOption.strSelStart.replace("군,", ",").replace("구,", ",").replace("시,", ",").replace(',', ' '));
                        m_txtDest.setText(Resource.m_regionOption.strSelDest.replace("군,", ",").replace("구,", ",").replace("시,", ",").replace(',', ' '));
                        if(m_txtStart.getText().length() == 0) {
                            m_txtStart.setText("전체");
                        }
                        if(m_txtDest.getText().length() == 0) {
                            m_txtDest.setText("전체");
                        }
                        break;

                    case ACTIVITY_DISTANCE_CHARGE_SETTING_DLG:
                        // Metres are shown as km with one truncated decimal: 2350 gives "2.3Km",
                        // because (2350 % 1000) / 100 is 3. Here the charge also gets a 원 suffix.
                        String strDist = Integer.toString(Resource.m_si.nUserKMA / 1000) + "." + Integer.toString((Resource.m_si.nUserKMA%1000)/100) + "Km";
                        m_txtDistance.setText( Integer.toString(Resource.m_si.nUserKM) + "Km");
                        m_txtAutoDistance.setText( strDist );
                        m_txtCharge.setText( Resource.getCommaInsertedString(Resource.m_si.strFilterCharge) + "원");
                        break;
                    case CONFIG_FORM_VIEW:
                        // Returning from the settings screen reapplies the stored menu height.
                        setMenuHeight();
                        break;
                }
                break;
        }
    }

    // Handles the keyDown event
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            new AlertDialog.Builder(this).setTitle("확인")
                    .setMessage("정말 종료하시겠습니까?")
                    .setPositiveButton("확인", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            writeConfig();
                            Resource.termiante();
                            finish();
                        }
                    })
                    .setNegativeButton("취소", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    })
                    .show();
            return true;
        }
        // Volume keys depend on nVolKeyFunc. Mode 0 changes the stream volume and plays a sample;
        // mode 1 moves the selection up or down. Mode 2 allocates the selected order on up and
        // moves down on down; mode 3 toggles auto allocation. In mode 0 a missing AudioManager
        // still consumes the key.
        if (Resource.m_si.nVolKeyFunc == 0 && (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN)) {
            if(Resource.m_AudioManager == null) return true;
            setVolumeControlStream(Resource.nStreamType);
            if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
                Resource.m_AudioManager.adjustStreamVolume(Resource.nStreamType, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
            }
            else {
                Resource.m_AudioManager.adjustStreamVolume(Resource.nStreamType, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
            }
            // Stored as a 0..1 fraction; for example, volume 6 of maximum 15 gives 0.4.
            Resource.m_fSoundVolume = (float) Resource.m_AudioManager.getStreamVolume(Resource.nStreamType) / (float) Resource.m_AudioManager.getStreamMaxVolume(Resource.nStreamType);
            Resource.playSound();
            return true;
        }
        else if (Resource.m_si.nVolKeyFunc == 1) {
            if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
                synchronized (m_LAdapter) {
                    m_LAdapter.decCurSel();
                    int idx = m_LAdapter.getCurSel();
                    m_LAdapter.notifyDataSetChanged();
                    // Scrolls so that the selected row sits 150 pixels below the top of the list.
                    m_list.setSelectionFromTop(idx, 150);
                    return true;
                }
            }
            else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
                synchronized (m_LAdapter) {
                    m_LAdapter.incCurSel();
                    int idx = m_LAdapter.getCurSel();
                    m_LAdapter.notifyDataSetChanged();
                    m_list.setSelectionFromTop(idx, 150);
                    return true;
                }
            }
        }
        else if (Resource.m_si.nVolKeyFunc == 2) {
            if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
                m_orderclickListener.allocSelectedOrder();
                return true;
            }
            else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
                synchronized (m_LAdapter) {
                    m_LAdapter.incCurSel();
                    int idx = m_LAdapter.getCurSel();
                    m_LAdapter.notifyDataSetChanged();
                    m_list.setSelectionFromTop(idx, 150);
                    return true;
                }
            }
        }
        else if (Resource.m_si.nVolKeyFunc == 3) {
            if(Resource.m_sWorkDisplay != null) {
                Resource.serviceAutoAllocOption();
            }
            return true;
        }
        // Any key not handled above returns false so the system processes it.
        return false;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return false;
    }

    public OrderFormView2() {
        super();
    }

    /**
     * Asks Resource to hide the order. If it agrees, m_orders2 is rebuilt from m_orders and the
     * adapter is refreshed; if it declines, nothing changes.
     */
    private void dontShowThisOrder(ORDER item) {
        if (Resource.dontShowMeThisOrder(item) == false)
            return ;
        if(m_curOrderIndex < 0 || m_curOrderIndex >= m_LAdapter.getCount()) {
            m_curOrderIndex--;
        }
        synchronized (Resource.m_orders) {
            synchronized (Resource.m_orders2) {
                Resource.m_orders2.clear();
                Resource.m_orders2.addAll(Resource.m_orders);
            }
        }
        m_LAdapter.notifyDataSetChanged();
    }

    /**
     * Main-looper handler: message 0 dismisses LoadDialog if it is showing, and message 1
     * refreshes the adapter.
     */
    Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    if(LoadDialog != null && LoadDialog.isShowing())
                        LoadDialog.dismiss();
                    break;
                case 1: // Order List
                    m_LAdapter.notifyDataSetChanged();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Click handling for order rows, plus the selected-row allocation used by volume mode 2. Both
     * end in confirmAllocOrder.
     */
    class OnOrderClickListener implements View.OnClickListener {
        private boolean m_bDestButton = false;
        public OnOrderClickListener(boolean bReverse) { m_bDestButton = bReverse; }

        /**
         * Allocates the adapter's selected row. A selection outside 0..count-1 or a null item does
         * nothing.
         */
        public void allocSelectedOrder() {
            if(m_bDestButton == true && Resource.WHITCHPROG==1) return;
            int idx = m_LAdapter.getCurSel();
            if(idx < 0 || idx >= m_LAdapter.getCount())
                return;
            final ORDER item = (ORDER)m_LAdapter.getItem(idx);
            if(item == null) return;

            confirmAllocOrder(item);
        }
        /**
         * Posts instead of calling directly, so allocateOrder runs on m_handler's thread after the
         * current event returns, as a manual allocation (bDistance false). Does nothing before
         * m_handler exists.
         */
        public void confirmAllocOrder(final ORDER item) {
            if(m_handler == null) return;
            m_handler.post(new Runnable() {
                @Override
                public void run() {
                    Log.d("qdev", "exec  OnOrderClickListener  confirmAllocOrder -> allocateOrder");
                    allocateOrder(item, false);
                }
            });
        }

        @Override
        public void onClick(View v) {

            if(m_bDestButton==true && Resource.WHITCHPROG==1)   return;
            synchronized (m_LAdapter) {
                final ORDER item = (ORDER) v.getTag();
                if (v == null) return;
                if (v == null) return;

                int nRow = m_list.getPositionForView(v);

                m_LAdapter.selectRow(nRow);
                m_LAdapter.notifyDataSetChanged();

                if (item == null) return;

                confirmAllocOrder(item);
            }
        }
    }

    /**
     * Shows a floating window over other apps for one order. With bDistance true the order is
     * already taken and a countdown runs: accept opens the detail screen, while reject or timeout
     * cancel through OverlayCountDownHandler. With false, accept requests the allocation and
     * reject drops the private order. Any exception is logged and no overlay remains.
     */
    private void showOverlayAllocateDlg(final ORDER item, boolean bDistance){ //bDistance:자동배차 케이스
        try {

            Log.d("qdev", "showOverlayAllocateDlg");
            // Only one overlay exists at a time, so any previous one is removed first.
            if( windowManager != null ){
                if( mOverlayView != null ){
                    windowManager.removeView(mOverlayView);
                    mOverlayView = null;
                }
            }
            Pair dist = Resource.getPosInfo(item.nTNo);
            // Without position info for the tNo no overlay is shown at all.
            if(dist == null) return ;
            startDistance = (String) dist.first;
            destDistance = (String) dist.second;

            LayoutInflater minflater = (LayoutInflater) getSystemService (Context.LAYOUT_INFLATER_SERVICE);
            mOverlayView = minflater.inflate(R.layout.overlay_allocate_pop, null);

            EditText start = (EditText) mOverlayView.findViewById(R.id.edtStart);
            EditText des = (EditText) mOverlayView.findViewById(R.id.edtDest);
            TextView distance = (TextView) mOverlayView.findViewById( R.id.tvStartDistance );
            EditText cargotype = (EditText) mOverlayView.findViewById(R.id.edtCarType);
            EditText charge = (EditText) mOverlayView.findViewById(R.id.edtCharge);
            TextView outdist = (TextView) mOverlayView.findViewById( R.id.tvDestDistance );
            LinearLayout leftBtn = (LinearLayout) mOverlayView.findViewById(R.id.llLeftBtn);
            LinearLayout rightBtn = (LinearLayout) mOverlayView.findViewById(R.id.llRightBtn);

            final LinearLayout countLayout = (LinearLayout) mOverlayView.findViewById( R.id.countLayout );

            m_txtCountDown = (TextView)mOverlayView.findViewById(R.id.txtCountDown);

            final boolean isCountDown = bDistance;

            if(isCountDown) {

                overlayOrder = item;
                // Fetches the allocation details, whose info string carries INSTANT_LIMIT_TIME.
                m_deDataSet = Resource.serviceAllocateQuickNewDetail();

                // A null info string removes the overlay and opens the detail screen for the
                // taken order.
                if(m_deDataSet.szInfoChk == null) {
                    if (windowManager != null) {
                        //화면에 메세지가 있으면 제거
                        if (mOverlayView != null) {
                            windowManager.removeView(mOverlayView);
                            mOverlayView = null;
                        }
                    }
                    // showDetailOrder passes m_nPreTimeLeft on as nTimeLeft, so the detail screen
                    // receives the default limit here.
                    m_nPreTimeLeft = Resource.m_si.nInstantLimitTime;
                    showDetailOrder();
                    return ;
                }

                // Countdown length: a positive INSTANT_LIMIT_TIME is used, and an empty or
                // non-positive one falls back to nInstantLimitTime. For example, "20" gives 20 and
                // "0" gives the default. A non-numeric value throws, and the outer catch abandons
                // the overlay.
                String szInstantLimitTime = Resource.GetValueByArg(m_deDataSet.szInfoChk, "INSTANT_LIMIT_TIME");
                if(szInstantLimitTime.isEmpty()) {
                    m_nTimeLeft = Resource.m_si.nInstantLimitTime;
                }
                else {
                    int nInstantLimitTime = Integer.valueOf(szInstantLimitTime);
                    if(nInstantLimitTime > 0) {
                        m_nTimeLeft = Integer.valueOf(szInstantLimitTime);
                    }
                    else {
                        m_nTimeLeft = Resource.m_si.nInstantLimitTime;
                    }
                }

                // Copies the starting value into m_nPreTimeLeft. The handler then decrements
                // m_nTimeLeft while m_nPreTimeLeft stays fixed.
                m_nTimeLeft = m_nPreTimeLeft = m_nTimeLeft;

                m_txtCountDown.setText(String.valueOf(m_nTimeLeft));
                // The first tick comes one second later, and each tick schedules the next.
                m_overlayCoundDownHandler.sendEmptyMessageDelayed(COUNT_DOWN_TIMER, 1000);

                countLayout.setVisibility( View.VISIBLE );
            }
            else {
                countLayout.setVisibility( View.GONE );
            }

            //해당값 대입
            start.setText(item.szStart);
            des.setText(item.szDest);
            distance.setText(startDistance);
            cargotype.setText(item.szGubun);
            // The charge gets a literal thousands suffix, so "25" is shown as "25,000".
            charge.setText(item.szCharge+",000");
            outdist.setText(destDistance);

            //배차거절
            leftBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (isCountDown) {
                            m_overlayCoundDownHandler.cancelOrder();
                        } else {
                            //배차 거절
                            Resource.removePrivateOrder();

                            Resource.m_bAllocProcess = false;

                            if (windowManager != null) {
                                //화면에 메세지가 있으면 제거
                                if (mOverlayView != null) {
                                    windowManager.removeView(mOverlayView);
                                    mOverlayView = null;
                                }
                            }
                        }
                    }
                    catch(Throwable th) {
                        th.printStackTrace();
                    }
                }
            });
            //배차수락
            rightBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    try {
                        if (isCountDown) {
                            showDetailOrder();
                        } else {
                            //배차 수락
                            if(Resource.serviceAllocateQuickNew(item.nTNo, OrderFormView2.this) == false)
                                return ;
                            DETAIL_Q deDataSet = Resource.serviceAllocateQuickNewDetail();

                            Resource.m_bAllocProcess = false;

                            Class<?> daeriOrQuickClassType2 = Resource.getDaeriOrQuickClassType2();

                            if( daeriOrQuickClassType2 == null )
                                return ;

                            Resource.DebugLog("test", "normalallocate : "+String.valueOf(item.nTNo));
                            if( Resource.m_isError == true ){

                            } else if ( item.nTNo >= 99999990 && item.nTNo <= 99999999 ) {
                                // 온콜 및 공차 배차시
                            } else {
                                Log.e("normalAllocate", " PT_OK 성공");
                                Intent intent = new Intent(OrderFormView2.this, daeriOrQuickClassType2);
                                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                intent.putExtra("bAllocatePage", false);
                                intent.putExtra("bJustAllocated", true);
                                intent.putExtra("nTNo", item.nTNo);
                                intent.putExtra("deDataset", deDataSet);
                                OrderFormView2.this.startActivity(intent);
                            }
                        }

                        if (windowManager != null) {
                            //화면에 메세지가 있으면 제거
                            if (mOverlayView != null) {
                                windowManager.removeView(mOverlayView);
                                mOverlayView = null;
                            }
                        }
                    }catch (Throwable e){
                        e.printStackTrace();
                    }
                }
            });

            mOverlayView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            // From Android O, windows above other apps must use TYPE_APPLICATION_OVERLAY; older
            // releases use TYPE_PHONE. FLAG_NOT_FOCUSABLE leaves key input with the window
            // underneath.
            int type = WindowManager.LayoutParams.TYPE_PHONE;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            }

            WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    type, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                            | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                    , PixelFormat.TRANSLUCENT);

            // Pinned to the top-left at full width, directly below the status bar.
            params.gravity = Gravity.START | Gravity.TOP;
            params.x = 0;
            params.y = getStatusBarHeight(OrderFormView2.this);

            //window에 등록
            if (windowManager != null) {
                Log.d("qdev", "showOverlayAllocateDlg  addView");
                windowManager.addView(mOverlayView, params);
            }
        }
        catch (Exception e) {
            Log.e("qdev", "showOverlayAllocateDlg -> ". concat( String.valueOf( e ) ));
            e.printStackTrace();
        }
    }

    /**
     * A method to get the status bar height from the system
     *
     * @param aContext  The concerned context
     * @return  The status bar height
     */
    private int getStatusBarHeight(Context aContext) {
        // Stays 0 when the platform dimen status_bar_height is missing or the lookup throws, which
        // puts the overlay at y 0.
        int result = 0;
        try {

            Resources myResources = aContext.getResources();
            int idStatusBarHeight = myResources.getIdentifier("status_bar_height", "dimen", "android");
            if (idStatusBarHeight > 0) {
                result = myResources.getDimensionPixelSize(idStatusBarHeight);
            }
        }
        catch (Throwable e) {
            e.printStackTrace();
        }
        return result;
    }

    // 상세정보창 진입
    private boolean showDetailOrder(){
        try {
            if (Resource.bUseVibration) {
                Resource.stopVibration();
            }
            m_overlayCoundDownHandler.stop();
            Class<?> daeriOrQuickClassType2 = Resource.getDaeriOrQuickClassType2();
            if( daeriOrQuickClassType2 == null )
                return false;

            Intent intent = new Intent(OrderFormView2.this, daeriOrQuickClassType2);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

            intent.putExtra("bAllocatePage", false);
            intent.putExtra("bJustAllocated", true);
            intent.putExtra("nTNo", overlayOrder.nTNo);
            intent.putExtra("byState", overlayOrder.byState);
            intent.putExtra("nTimeLeft", m_nPreTimeLeft);
            intent.putExtra("deDataset", m_deDataSet);

            OrderFormView2.this.startActivity(intent);

            // Clearing these flags lets later allocations and the unfinished-order warning run
            // again.
            Resource.m_bAllocProcess = false;
            Resource.bExistNotCompleteDlg = false;
        }catch (Throwable e){
            e.printStackTrace();
        }
        return true;
    }

    private TextView m_txtCountDown;

    /**
     * Drives the overlay countdown: COUNT_DOWN_TIMER ticks once a second, and CLOSE_TIMER cancels
     * immediately.
     */
    class OverlayCountDownHandler extends Handler {

        private boolean m_bCancelRetrying = false;

        /**
         * Cancels the taken order with code 7 for a user reject, or 99 after a timeout. If
         * Resource.CancelProcess refuses, the detail screen opens instead. In both cases the
         * overlay is then removed.
         */
        public void cancelOrder () {
            removeMessages(COUNT_DOWN_TIMER);

            try {
                int nCode = 7;

                if(m_isTimerCancel) {
                    nCode = 99;
                    m_isTimerCancel = false;
                }
                if (Resource.bUseVibration) {
                    Resource.stopVibration();
                }

                if(Resource.CancelProcess(overlayOrder.nTNo, nCode, OrderFormView2.this) == false)
                {
                    showDetailOrder();
                }
                else
                {
                    Resource.m_bAllocProcess = false;
                    Resource.bExistNotCompleteDlg = false;
                }

                if (windowManager != null) {
                    //화면에 메세지가 있으면 제거
                    if (mOverlayView != null) {
                        windowManager.removeView(mOverlayView);
                        mOverlayView = null;
                    }
                }
            }
            catch(Throwable th) {
                // Retries the cancel once from the catch block.
                if(!m_bCancelRetrying) {
                    // m_bCancelRetrying stops the retry from recursing again if it also throws.
                    m_bCancelRetrying = true;
                    m_overlayCoundDownHandler.cancelOrder();
                    m_bCancelRetrying = false;
                }
                th.printStackTrace();
            }

        }

        /**
         * Drops pending ticks and close messages without reporting anything to Resource.
         */
        public void stop() {
            removeMessages(COUNT_DOWN_TIMER);
            removeMessages(CLOSE_TIMER);
        }

        @Override
        public void handleMessage(Message msg) {
            if(msg.what == CLOSE_TIMER) {
                OrderFormView2.this.m_overlayCoundDownHandler.cancelOrder();
                return ;
            }

            // Messages other than the two timer codes are ignored.
            if( msg.what != COUNT_DOWN_TIMER )  return;

            try {
                // Example: a 10-second limit shows 9, 8 and so on down to 0. At 0 the comparison
                // with 0.3 is true, so the order is cancelled as a timeout. With an integer count
                // this triggers at 0 or below.
                m_nTimeLeft--;
                m_txtCountDown.setText(Integer.toString(m_nTimeLeft));

                if (m_nTimeLeft <= 0.3 ) {
                    m_isTimerCancel = true;
                    cancelOrder();
                } else {
                    this.sendEmptyMessageDelayed(COUNT_DOWN_TIMER, 1000);
                }
            }catch (Throwable e){
                // Any error during a tick cancels the order rather than leaving the countdown
                // stopped.
                m_overlayCoundDownHandler.cancelOrder();
                e.printStackTrace();
            }

        }
    }


    /**
     * Entry point for allocating an order, either manual (bDistance false) or automatic (true). It
     * does nothing before m_handler exists or for nState 70. Exceptions are logged, not thrown.
     */
    void allocateOrder(final ORDER item,  boolean bDistance) {	//bDistance:자동배차 케이스
        try {
            Log.d("qdev", "allocateOrder  nTNo = "+item.nTNo);
            Resource.DebugLog("test", "q-allocateOrder : "+String.valueOf(item.nTNo));
            if(m_handler == null){
                Resource.DebugLog("test", "m_handler == null");
                return;
            }

            if(item.nState == 70 ) {
                return ;
            }

            Log.d("qdev", "allocateOrder  strProgType="+Resource.strProgType+",  bInstantAllocate = "+Resource.m_si.bInstantAllocate+",  bInstantAllocate_Server = "+Resource.m_si.bInstantAllocate_Server);
            Log.d("qdev", "allocateOrder  isForeground = "+lifeCycleChecker.isForeground+",  bPrevAutoOrderPop = "+Resource.bPrevAutoOrderPop+",  bRunInDual = "+Resource.m_dualInfo.bRunInDual);
            // Overlay route. It applies only to automatic allocations while the app is in the
            // background, the auto-order pop-up is off, dual mode is off and the tNo is outside
            // 99999990..99999999.
            if (lifeCycleChecker.isForeground == false 			//백그라운드일때
                    && Resource.bPrevAutoOrderPop == false
                    && Resource.m_dualInfo.bRunInDual == false
                    && (item.nTNo < 99999990 || item.nTNo > 99999999)
                    && bDistance == true						//자동배차케이스
                    ){
                // With instant allocation on in both settings, the order is taken first and the
                // countdown overlay is shown. Otherwise a plain accept/reject overlay appears.
                if(Resource.m_si.bInstantAllocate == true
                        && Resource.m_si.bInstantAllocate_Server == true) {    //자동배차의 즉시배차
                    // If the quick allocation is refused, no overlay appears.
                    if(Resource.serviceAllocateQuickNew(item.nTNo, this) == false)
                        return ;
                    Log.d("qdev", "exec  showOverlayAllocateDlg  true");
                    showOverlayAllocateDlg(item, true);
                }else{
                    Log.d("qdev", "exec  showOverlayAllocateDlg  false");
                    showOverlayAllocateDlg(item, false);
                }
            }
            else{
                // Foreground or manual route. Instant allocation runs the request on a new thread
                // and hands the result back through MSG_ALLOCATE_DATA_GET to Resource.handler,
                // which onPostCreate sets to m_handler. AllocateDlg2 is therefore started from the
                // handler's thread, not from the worker.
                if(Resource.m_si.bInstantAllocate == true
                        && Resource.m_si.bInstantAllocate_Server == true) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {

                            // Only logs when the same private order is allocated again; the
                            // allocation continues either way.
                            if( m_nPreAllocTNo == item.nTNo && item.byState == 1 ) {
                               Log.e("m_nPreAllocTNo", String.valueOf(m_nPreAllocTNo));
                            }

                            // A refused allocation ends the thread without sending any message.
                            if(Resource.serviceAllocateQuickNew(item.nTNo, OrderFormView2.this) == false)
                                return ;
                            Log.d("qdev", "exec  AllocateDlg2");
                            Message msg = m_handler.obtainMessage();
                            msg.what = MSG_ALLOCATE_DATA_GET;
                            Bundle bundle = new Bundle();
                            bundle.putInt("nTNo", item.nTNo);
                            bundle.putString("sCarType", item.szGubun);
                            bundle.putShort("byState", item.byState);
                            msg.setData(bundle);
                            Resource.handler.sendMessage(msg);
                        }
                    }).start();
                } else {
                    // Without instant allocation, NormalAllocateDlg2 opens directly with the
                    // order's fields.
                    Log.d("qdev", "exec  NormalAllocateDlg2");
                    Intent intent = new Intent(OrderFormView2.this, NormalAllocateDlg2.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("nTNo", item.nTNo);
                    intent.putExtra("sStart", item.szStart);
                    intent.putExtra("sDest", item.szDest);
                    intent.putExtra("sCarType", item.szGubun);
                    intent.putExtra("sCharge", item.szCharge);
                    intent.putExtra("byState", item.byState);
                    startActivity(intent);
                }
            }
        }
        catch (Exception e) {
            Log.e("qdev", "allocateOrder -> ". concat( String.valueOf( e ) ));
            e.printStackTrace();
        }


    }

    /**
     * Posts an automatic allocation so that it runs on m_handler's thread.
     */
    void autoAllocateOrder(final ORDER item){
        m_handler.post(new Runnable() {
            @Override
            public void run() {
                allocateOrder(item, true);
            }
        });
    }

    /**
     * Animation listener that hides its view when an animation ends and ignores start and repeat.
     */
    class OnAniStopListener extends Animation implements Animation.AnimationListener {
        View vBase;
        public OnAniStopListener( View vBase) {
            this.vBase = vBase;
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            vBase.setVisibility(View.GONE);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }

        @Override
        public void onAnimationStart(Animation animation) {

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(Build.VERSION.SDK_INT >= 23) {
            buildGoogleApiClient();
            mGoogleApiClient.connect();
        }
        m_context = this;
        //GPS 최초 실행
        if (!Resource.bGPSinit) {
            Resource.initGPS (this);
        }
        try {
            // Program version comes from the package, with a fixed fallback when the lookup fails.
            PackageInfo i = getPackageManager().getPackageInfo(getPackageName(), 0);
            Resource.PROGRAM_VERSION = i.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Resource.PROGRAM_VERSION = "14.00";
        }


        // On inflation failure a toast is shown and the activity returns; inflateMyLayout has
        // already called finish.
        if (!inflateMyLayout()) {
            Toast.makeText(this, "오더페이지 로드 실패", Toast.LENGTH_SHORT).show();
            finish();
            return ;
        }

        Resource.globalContext = OrderFormView2.this;

        Resource.m_vibe = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

        // TTS initialises asynchronously, and onInit sets the language once it is ready.
        m_tts = new TextToSpeech(this, this);

        final boolean CheckVoice = Resource.bTTS;

        lifeCycleChecker = new LifeCycleChecker();
        lifeCycleChecker.onCreate();

        // The same handler instance is published in both Resource fields.
        Resource.g_OrderHandler		= m_handler = new OrderHandler();
        Resource.g_FinishHandler    = m_handler;

        WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;

        // Seek bar width is the screen width minus 50 pixels; for example, 1030 on a display 1080
        // pixels wide.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)m_skbScroll.getLayoutParams();
        params.width = width - 50;
        m_skbScroll.setLayoutParams(params);

        m_skbScroll.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                m_list.scrollToX(progress);
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        m_btnOrderActivity.setChecked(true);
        // The header row is inserted at index 0, above the list that inflateMyLayout put at index
        // 0. Its five column views let m_list size the header and the rows together.
        View header = LayoutInflater.from(this).inflate(R.layout.row_header, null);
        m_header = header;
        View header1 = header.findViewById(R.id.header1);
        View header2 = header.findViewById(R.id.header2);
        View header3 = header.findViewById(R.id.header3);
        View header4 = header.findViewById(R.id.header4);
        View header5 = header.findViewById(R.id.header5);
        m_llHeader.addView(header, 0);
        ArrayList<View> views = new ArrayList<View>();
        views.add(header1);
        views.add(header2);
        views.add(header3);
        views.add(header4);
        views.add(header5);
        m_list.setHeaderColumnViews(views);

        // The adapter is backed by Resource.m_orders2 itself. Every rebuild of that list must
        // therefore be followed by notifyDataSetChanged.
        m_LAdapter = new QuickOrderAdapter(m_list, this, R.layout.row, Resource.m_orders2, m_orderclickListener);
        m_list.setAdapter(m_LAdapter);
        m_list.setDivider(null);
        m_list.setFadingEdgeLength(0);
        m_list.setBestColumnSize();
        m_skbScroll.setVisibility(View.GONE);
        m_list.m_seekbar = m_skbScroll;

        // A tap selects the row and posts a manual allocation of the order at the same position in
        // m_orders2.
        m_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView parent, View v, int position, long id) {

                m_LAdapter.setCurSel(position) ;
                m_LAdapter.notifyDataSetChanged() ;

                synchronized (m_LAdapter) {
                    final ORDER item = (ORDER) Resource.m_orders2.get(position);
                    if (item == null) return;

                    m_handler.post(new Runnable() {
                        @Override
                        public void run() {
                            Log.d("qdev", "exec  setOnItemClickListener -> allocateOrder");
                            allocateOrder(item, false);
                        }
                    });
                }
            }
        });
        // Returns false so that the touch still reaches the list's own handling after the list is
        // made clickable.
        m_list.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                m_list.setClickable(true);
                return false;
            }
        });
        // Wake lock, text colours and filter labels are applied before the launch intent is read.
        setSystemEnviroment();
        setTextPreference();
        setPrefrenceState( );

        Intent intent = getIntent();
        // Launch extras carry the dual-run info. Outside dual mode the existing connection is
        // closed before logging in again.
        if(intent.getExtras() != null) {
            Resource.m_dualInfo.bRunInDual 		= intent.getBooleanExtra("bRunInDual", false);
            Resource.m_dualInfo.strP1 			= intent.getStringExtra("P1");
            Resource.m_dualInfo.strP2 			= intent.getStringExtra("P2");
            Resource.m_dualInfo.strVer 			= intent.getStringExtra("VER");

            //듀얼런이 아닐 때에는 기존의 연결을 끊는다.
            if (Resource.m_dualInfo.bRunInDual == false) {
                Resource.netClose();
            }
            Resource.login();
        }

        // Dual mode forces text size 0 and uses compact button backgrounds and short labels.
        if(Resource.m_dualInfo.bRunInDual) {
            Resource.m_textConfig.nCurrentSize = 0;
        }

        if(Resource.m_dualInfo.bRunInDual) {
            m_btnFullWindow.setBackgroundResource(R.drawable.btn_order_small_narrow);
            m_btnMapActivity.setBackgroundResource(R.drawable.btn_common_small);
            m_btnOrderActivity.setBackgroundResource(R.drawable.btn_common_small);
            m_btnAllocActivity.setBackgroundResource(R.drawable.btn_common_small);
            m_btnCompleteActivity.setBackgroundResource(R.drawable.btn_common_small);

            m_btnMapActivity.setText("지도");
            m_btnOrderActivity.setText("오더");
            m_btnOrderActivity.setTextOff("오더");
            m_btnOrderActivity.setTextOn("오더");
            m_btnAllocActivity.setText("배차");
            m_btnAllocActivity.setTextOff("배차");
            m_btnAllocActivity.setTextOn("배차");
            m_btnCompleteActivity.setText("종료");
            m_btnCompleteActivity.setTextOff("종료");
            m_btnCompleteActivity.setTextOn("종료");
        }

        m_txtOrderStart.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Resource.m_textConfig.getCurTextSize());
        m_txtOrderDest.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Resource.m_textConfig.getCurTextSize());

        // Settings are read here only in dual mode; otherwise the first readConfig happens in
        // onResume.
        if(Resource.m_dualInfo.bRunInDual)
            readConfig();

        showFullScreen();
        setMenuHeight();

        Resource.MakeTelephonyEvent();
        // setEnviroment loads sound, vibration and distance settings from their own keys; some of
        // them overlap with the ones in readConfig.
        setEnviroment();
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
    }

    /**
     * Builds a client that uses this activity for both connection callbacks and adds the
     * LocationServices API. onCreate calls connect separately.
     */
    synchronized void buildGoogleApiClient () {
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
    }
    @Override
    public void onConnected(Bundle bundle) {
        mLocationRequest = LocationRequest.create();
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        mLocationRequest.setInterval(100);

        int checkResult1 = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
        int checkResult2 = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION);

        if(checkResult1 == PackageManager.PERMISSION_GRANTED && checkResult2 == PackageManager.PERMISSION_GRANTED)
        {
            LocationManager locManager = (LocationManager)getSystemService(Context.LOCATION_SERVICE);
            // 모의위치 사용 여부 확인
            locManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, mLocationListener = new LocationListener() {
                @Override public void onLocationChanged(Location location) {
                    if( android.os.Build.VERSION.SDK_INT >= 18 ) {
                        mMockLocation =  location.isFromMockProvider();
                    }else{
                        mMockLocation = false ;
                    }

                }
                @Override public void onProviderEnabled(String provider) {}
                @Override public void onProviderDisabled(String provider) {}
                @Override public void onStatusChanged(String provider, int status, Bundle extras) {}
            });
        }
    }
    @Override
    public void onConnectionSuspended(int cause) {

    }
    @Override
    public void onConnectionFailed(ConnectionResult result) {
        buildGoogleApiClient();
    }

    /**
     * Loads row colours, row height, theme, text size and volume-key mode under m_PrefLock, then
     * paints the list background. colorKm3 defaults to the colorSpc value read just before it.
     */
    private void setTextPreference() {
        com.lantevik.LogiQ.Resource.DebugLog("test", "setTextPreference()");

        synchronized(Resource.m_PrefLock) {
            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

            Resource.m_si.textOption.colorSpc = pref.getInt("ColorSpc", Color.BLACK);
            Resource.m_si.textOption.colorBac = pref.getInt("ColorBac", Color.WHITE);
            Resource.m_si.textOption.colorKm1 = pref.getInt("ColorKm1", Color.BLACK );
            Resource.m_si.textOption.colorKm2 = pref.getInt("ColorKm2", Color.WHITE );
            Resource.m_si.textOption.colorKm3 = pref.getInt("ColorKm3", Resource.m_si.textOption.colorSpc );
            Resource.m_si.textOption.nRowHeight = pref.getInt("nRowHeight", 250);
            Resource.m_si.textOption.nThemeIndex = pref.getInt("nThemeIndex", -1);
            // A later call replaces the dual-mode text size 0 set in onCreate with the stored
            // size.
            Resource.m_textConfig.nCurrentSize = pref.getInt("nCurrentSize", 1);
            Resource.m_si.nVolKeyFunc = pref.getInt("nVolKeyFunc", 0);
        }
        if(m_list != null) {
            m_list.setBackgroundColor(Resource.m_si.textOption.colorBac);
            m_list.invalidate();
        }
    }

    /**
     * Full screen hides the top bar, footer, shadow and header row, and sets the list and seek bar
     * bottom margins to 0. Leaving full screen restores m_nListBottomMargin to both.
     */
    private void showFullScreen() {
        if(m_bFullScreen) {
            m_rlTop.setVisibility(View.GONE);
            m_rlFooter.setVisibility(View.GONE);
            m_viewShadowUp.setVisibility(View.GONE);
            m_header.setVisibility(View.GONE);

            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)m_llHeader.getLayoutParams();
            m_nListBottomMargin = params.bottomMargin;
            params.bottomMargin = 0;
            m_llHeader.setLayoutParams(params);

            LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams)m_skbScroll.getLayoutParams();
            params2.bottomMargin = 0;
            m_skbScroll.setLayoutParams(params2);
        }
        else {
            m_rlTop.setVisibility(View.VISIBLE);
            m_rlFooter.setVisibility(View.VISIBLE);
            m_viewShadowUp.setVisibility(View.VISIBLE);
            m_header.setVisibility(View.VISIBLE);

            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)m_llHeader.getLayoutParams();
            params.bottomMargin = m_nListBottomMargin;
            m_llHeader.setLayoutParams(params);

            LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams)m_skbScroll.getLayoutParams();
            params2.bottomMargin = m_nListBottomMargin;
            m_skbScroll.setLayoutParams(params2);
        }
    }

    /**
     * Rewrites the region, distance and charge labels from Resource; an empty region shows 전체.
     * Example: nUserKMA 1500 gives "1.5Km".
     */
    private void setPrefrenceState() {
        m_txtStart.setText(Resource.m_regionOption.strSelStart.replace("군,", ",").replace("구,", ",").replace("시,", ",").replace(',', ' '));
        m_txtDest.setText(Resource.m_regionOption.strSelDest.replace("군,", ",").replace("구,", ",").replace("시,", ",").replace(',', ' '));
        if(m_txtStart.getText().length() == 0) {
            m_txtStart.setText("전체");
        }
        if(m_txtDest.getText().length() == 0) {
            m_txtDest.setText("전체");
        }

        String strDist = Integer.toString(Resource.m_si.nUserKMA / 1000) + "." + Integer.toString((Resource.m_si.nUserKMA%1000)/100) + "Km";
        m_txtDistance.setText( Integer.toString(Resource.m_si.nUserKM) + "Km");
        m_txtAutoDistance.setText( strDist );
        m_txtCharge.setText( Resource.getCommaInsertedString(Resource.m_si.strFilterCharge) );
    }

    /**
     * The wake lock is created once and shared through Resource.wl. Wake locks are
     * reference-counted by default, so without no-sleep the loop releases it until it is no longer
     * held.
     */
    private void setSystemEnviroment() {
        if (Resource.wl == null) {
            PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
            Resource.wl = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "MyTag:WAKELOCK");
        }
        if (Resource.bNoSleep) {
            Resource.wl.acquire();
        } else {
            while (Resource.wl.isHeld()) {
                Resource.wl.release();
            }
        }
    }

    boolean inflateMyLayout() {
        // requestWindowFeature must run before setContentView, or the platform throws. Returns
        // false and finishes when one of the checked views is missing. The list is created in code
        // and inserted at index 0 of m_llHeader.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView( R.layout.order_form_view2);


        m_rlRoot = (LinearLayout) findViewById( R.id.rlRoot );
        m_rlTop = (LinearLayout) findViewById( R.id.rlTop );
        m_llTop2 = (LinearLayout) findViewById( R.id.llTop2 );
        m_rlPrivateOrder = (RelativeLayout) findViewById( R.id.rlPrivateOrder );
        m_txtOrderStart = (TextView) findViewById( R.id.txtOrderStart );
        m_txtOrderDest = (TextView) findViewById( R.id.txtOrderDest );
        m_btnPrivateOrder = (Button) findViewById( R.id.btnPrivateOrder );
        m_llHeader = (LinearLayout) findViewById( R.id.rlHeader);
        m_linearAllocateInfo = (LinearLayout) findViewById(R.id.linearAllocateInfo);

        m_list = new HeaderListView(this);
        m_list.setSelector(R.color.transparent);
        m_list.setCacheColorHint(getResources().getColor(R.color.transparent));
        m_list.setFocusable(false);
        m_list.setFocusableInTouchMode(false);
        m_llHeader.addView(m_list, 0);

        m_btnDeposit = (Button) findViewById( R.id.btnCal);
        m_btnMenu = (Button) findViewById( R.id.btnMenu);
        m_btnSetting = (Button) findViewById( R.id.btnSetting);
        m_btnGPS = (Button) findViewById( R.id.btnGPS);
        m_btnMapActivity = (Button) findViewById( R.id.btnOrderMap);
        m_btnOrderActivity =(ToggleButton) findViewById( R.id.btnOrder);
        m_btnAllocActivity = (ToggleButton) findViewById( R.id.btnAlloc);
        m_btnCompleteActivity = (ToggleButton) findViewById( R.id.btnComplete );
        m_btnAutoAllocNew = (ToggleButton) findViewById (R.id.btnAutoAllocNew );
        m_btnFullWindow = (ToggleButton) findViewById( R.id.btnFullWindow );
        m_rlFooter = (LinearLayout) findViewById( R.id.rlFooter);

        m_txtStart = (TextView) findViewById( R.id.txtStart );
        m_txtDest = (TextView) findViewById( R.id.txtEnd );
        m_txtDistance = (TextView) findViewById( R.id.txtDistance );
        m_txtAutoDistance = (TextView) findViewById(R.id.txtAutoDistance);
        m_txtCharge = (TextView) findViewById( R.id.txtCharge );
        m_btnQuickAction = (Button) findViewById( R.id.btnQuickAction );


        m_skbScroll = (SeekBar) findViewById(R.id.skbScroll);

        m_viewShadowUp = findViewById(R.id.viewShadowUp);

        m_txtStat = (TextView) findViewById( R.id.txtStat );
        m_txtLocation = (TextView) findViewById( R.id.txtLocation );

        m_txtAllocateInfo = (TextView) findViewById( R.id.txtAllocateInfo );
        m_txtChargeInfo = (TextView) findViewById(R.id.txtChargeInfo);
        m_btnAutoAlloc = (Button) findViewById( R.id.btnAutoAlloc );

        m_llStat = (LinearLayout) findViewById(R.id.llStat);

        m_llRegionSetting = (LinearLayout)findViewById(R.id.llRegionSetting);
        m_llDistanceChargeSetting = (LinearLayout)findViewById(R.id.llDistanceChargeSetting);
        m_llDistanceChargeSetting1 = (LinearLayout)findViewById(R.id.llDistanceChargeSetting1);

        if (m_rlRoot == null || m_rlTop == null || m_llTop2 == null || m_txtOrderStart == null || m_txtOrderDest == null || m_btnPrivateOrder == null || m_llHeader == null || m_list == null || m_btnDeposit == null || m_btnMenu == null || m_btnSetting == null || m_btnMapActivity == null || m_btnOrderActivity == null || m_rlPrivateOrder == null || m_btnAllocActivity == null || m_btnCompleteActivity == null || m_btnFullWindow == null || m_rlFooter == null || m_txtStart == null || m_txtDest == null || m_txtDistance == null || m_txtCharge == null || m_btnQuickAction == null || m_viewShadowUp == null || m_skbScroll == null || m_txtStat == null || m_linearAllocateInfo == null || m_txtAllocateInfo == null || m_txtChargeInfo == null)
        {
            finish();
            return false;
        }

        // Listeners are attached after the null check has passed.
        setListener();

        // Selected state is what lets marquee text scroll.
        m_txtStat.setSelected(true); // For marquee
        m_txtLocation.setSelected(true); // For marquee
        m_txtLocation.setEnabled(true);

        // PROG_LOGI_id 2 and 3 get their own bar backgrounds; other values keep the layout
        // defaults.
        if(Resource.PROG_LOGI_id == 2){
            m_llTop2.setBackgroundResource(R.drawable.bar_common_topbar_2);
            m_rlFooter.setBackgroundResource(R.drawable.footer_common_bar_02);
        }else if(Resource.PROG_LOGI_id == 3){
            m_llTop2.setBackgroundResource(R.drawable.bar_common_topbar_3);
            m_rlFooter.setBackgroundResource(R.drawable.footer_common_bar_03);
        }

        bubbleButton = AnimationUtils.loadAnimation(this, R.anim.bubble_button);
        twingkleButton = AnimationUtils.loadAnimation(this, R.anim.twingkle_button);

        // Captures the layout's original bottom margin so that showFullScreen can restore it.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)m_llHeader.getLayoutParams();
        m_nListBottomMargin = params.bottomMargin;
        return true;
    }

    //메뉴창에서 오더창으로 돌아올 때 메뉴의 높이를 설정함
    private void setMenuHeight(){
        int menuHeight = Resource.readPrefValue( Resource.globalContext, "MenuHeight", -1);
        LinearLayout.LayoutParams llParam = (LinearLayout.LayoutParams) m_llTop2.getLayoutParams();
        if(menuHeight == -1){
            Resource.writePrefValue( Resource.globalContext, "MenuHeight", llParam.height);
        }else{
            llParam.height = menuHeight;
            m_llTop2.setLayoutParams(llParam);
        }
    }

    /**
     * Four items in fixed positions: 0 larger font, 1 smaller font, 2 toggle column 0, 3 toggle
     * column 4. The click handler below depends on this order.
     */
    private void setMQuickAction(){
        //퀵액션
        mQuickAction = new QuickAction(this);
        ActionItem nextItem 	= new ActionItem();
        nextItem.setTitle("");
        nextItem.setIcon(getResources().getDrawable(R.drawable.btn_quick_fontup_up));

        ActionItem bigItem = new ActionItem();
        bigItem.setTitle("");
        bigItem.setIcon(getResources().getDrawable(R.drawable.btn_quick_fontdown_up));

        ActionItem nextListItem 	= new ActionItem();
        nextListItem.setTitle("");
        nextListItem.setIcon(getResources().getDrawable(R.drawable.btn_quick_distanceview_up));

        ActionItem shortListItem 	= new ActionItem();
        shortListItem.setTitle("");
        shortListItem.setIcon(getResources().getDrawable(R.drawable.btn_quick_itemizeview_up));

        mQuickAction.addActionItem(nextItem);
        mQuickAction.addActionItem(bigItem);
        mQuickAction.addActionItem(nextListItem);
        mQuickAction.addActionItem(shortListItem);

        mQuickAction.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
            @Override
            public void onItemClick(int pos) {

                if (pos == 0) {
                    Resource.m_textConfig.increaseFontSize();
                    m_LAdapter.notifyDataSetChanged();
                } else if (pos == 1) {
                    Resource.m_textConfig.decreaseFontSize();
                    m_LAdapter.notifyDataSetChanged();
                } else if (pos == 2) {
                    if(m_list.getColumnVisibility(0) == View.VISIBLE)
                        m_list.setColumnVisibility(0, View.GONE);
                    else
                        m_list.setColumnVisibility(0, View.VISIBLE);
                } else if (pos == 3) {
                    if(m_list.getColumnVisibility(4) == View.VISIBLE)
                        m_list.setColumnVisibility(4, View.GONE);
                    else
                        m_list.setColumnVisibility(4, View.VISIBLE);
                }
                // In dual mode the change is saved immediately; otherwise onPause saves it.
                if(Resource.m_dualInfo.bRunInDual)
                    writeConfig();
                m_list.setSeekbarVisible();
            }
        });
    }
    /**
     * Wires every button. setMQuickAction runs before the quick-action button listener, so
     * mQuickAction exists when that button is tapped.
     */
    private void setListener(){
        // The button's tag is the ORDER set by ShowPrivateOrderInEditText. Without a tag the click
        // does nothing.
        m_btnPrivateOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final ORDER item = (ORDER) v.getTag();
                if (item == null) {
                    return;
                }

                m_handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Log.d("qdev", "exec  setListener  m_btnPrivateOrder -> allocateOrder");
                        allocateOrder(item, false);
                    }
                });
            }
        });

        // The auto-allocation option needs a work-display string, the same condition as volume
        // mode 3.
        m_btnAutoAlloc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(Resource.m_sWorkDisplay != null)
                    Resource.serviceAutoAllocOption();
            }
        });
        m_llStat.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                if(Resource.m_sWorkDisplay != null){
                    Resource.serviceAutoAllocOption();
                }
            }
        });


        m_btnDeposit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(OrderFormView2.this, CalFormView2.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                OrderFormView2.this.startActivity(intent);
            }
        });

        m_btnMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(OrderFormView2.this, MenuFormView2.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                OrderFormView2.this.startActivity(intent);
            }
        });

        m_btnSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(OrderFormView2.this, ConfigFormView2.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                OrderFormView2.this.startActivityForResult(intent, CONFIG_FORM_VIEW);
            }
        });

        // Switching to another tab unchecks the order tab; onResume checks it again.
        m_btnMapActivity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                m_btnOrderActivity.setChecked(false);

                Intent intent = new Intent(Resource.globalContext, MapViewDlg3.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                OrderFormView2.this.startActivity(intent);
            }
        });
        // The order tab cannot be unchecked by tapping it.
        m_btnOrderActivity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(m_btnOrderActivity.isChecked() == false)
                    m_btnOrderActivity.setChecked(true);
            }
        });
        m_btnAllocActivity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                m_btnOrderActivity.setChecked(false);

                Intent intent = new Intent(OrderFormView2.this, AllocateFormView2.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                OrderFormView2.this.startActivity(intent);
                OrderFormView2.this.overridePendingTransition(0, 0);
            }
        });
        m_btnCompleteActivity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                m_btnOrderActivity.setChecked(false);

                Intent intent = new Intent(OrderFormView2.this, CompleteFormView2.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                OrderFormView2.this.startActivity(intent);
                OrderFormView2.this.overridePendingTransition(0, 0);
            }
        });

        m_btnAutoAllocNew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(Resource.m_sWorkDisplay != null)
                    Resource.serviceAutoAllocOption();
            }
        });

        m_btnFullWindow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Takes the new toggle state, applies it at once, and in dual mode saves it
                // immediately.
                m_bFullScreen = m_btnFullWindow.isChecked();
                showFullScreen();
                if(Resource.m_dualInfo.bRunInDual)
                    writeConfig();

            }
        });
        // Starts selected, but onResume later sets it from Resource.mbSettingCharge.
        m_txtChargeInfo.setSelected(true);
        m_txtChargeInfo.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                // Toggles the selection and stores it in mbSettingCharge, which
                // setVisibleAllocateInfo reads on the next refresh.
                if(view.isSelected())
                    view.setSelected(false);
                else
                    view.setSelected(true);
                Resource.mbSettingCharge = view.isSelected();
            }
        });
        m_llRegionSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(OrderFormView2.this, RegionSettingDlg.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                OrderFormView2.this.startActivityForResult(intent, ACTIVITY_REGION_SETTING_DLG);

            }
        });
        m_llDistanceChargeSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(OrderFormView2.this, DistanceChargeSettingDlg.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                OrderFormView2.this.startActivityForResult(intent, ACTIVITY_DISTANCE_CHARGE_SETTING_DLG);

            }
        });
        // Distance picker with whole km from 0 to 50 and hundreds of metres from 0 to 9. Saving
        // writes m_nKm and m_n100m, then updates Resource and the label; for example, 3 and 5 give
        // "3.5 Km".
        m_llDistanceChargeSetting1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                int nUserKM = Resource.m_si.nUserKM;
                int nUser100M = Resource.m_si.nUser100M;

                final Dialog d = new Dialog(OrderFormView2.this);
                d.setContentView(R.layout.number_pickup_item);
                d.setTitle("거리설정");

                Button btnSave = (Button) d.findViewById(R.id.btnSave);
                Button btnClose = (Button) d.findViewById(R.id.btnClose);

                final NumberPicker np1 = (NumberPicker)d.findViewById(R.id.numberPicker1);
                np1.setMaxValue(50);
                np1.setMinValue(0);
                np1.setValue(nUserKM);
                np1.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

                final NumberPicker np2 = (NumberPicker)d.findViewById(R.id.numberPicker2);
                np2.setMaxValue(9);
                np2.setMinValue(0);
                np2.setValue(nUser100M);
                np2.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);


                btnSave.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        int nUserKM = np1.getValue();
                        int nUser100M = np2.getValue();

                        SharedPreferences.Editor ed = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();

                        ed.putInt("m_nKm", nUserKM);
                        ed.putInt("m_n100m", nUser100M);

                        ed.commit();

                        Resource.m_si.nUserKM = nUserKM;
                        Resource.m_si.nUser100M = nUser100M;

                        setTxtUserKm();

                        if(d != null && d.isShowing()) {
                            d.dismiss();
                        }
                    }
                });
                btnClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        if(d != null && d.isShowing()) {
                            d.dismiss();
                        }
                    }
                });

                d.show();
            }
        });

        setMQuickAction();//퀵액션
        m_btnQuickAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mQuickAction.setAnimStyle(3);
                mQuickAction.show(v);
            }
        });
    }

    /**
     * 0 km with 0 hundreds shows the maximum-distance label instead of "0.0 Km".
     */
    private void setTxtUserKm() {
        String strKM = Integer.toString(Resource.m_si.nUserKM) + "." + Integer.toString(Resource.m_si.nUser100M) + " Km";

        if(Resource.m_si.nUserKM == 0 && Resource.m_si.nUser100M == 0) strKM = "최대거리";

        m_txtDistance.setText(strKM);
    }

    /**
     * From API 23, and only in dual mode, any denied permission opens a notice and finishes the
     * activity. Checks that don't apply to the API level stay 0, which equals PERMISSION_GRANTED,
     * so they never block. The notice names program 1, 2 or 3 for strProgType A, B or any other
     * value.
     */
    private boolean checkDualPermission() {
        if(Build.VERSION.SDK_INT >= 23) {
            if(Resource.m_dualInfo.bRunInDual) {
                int phoneStateResult = 0;
                int externalStorageResult = 0;
                int accessFineLocationResult = 0;
                int backgroundResult = 0;

                int phoneNumbersResult = 0; //  API 30 : READ_PHONE_NUMBERS

                if (Build.VERSION.SDK_INT > 29)
                {
                    phoneNumbersResult = checkSelfPermission(Manifest.permission.READ_PHONE_NUMBERS);
                }

                phoneStateResult = checkSelfPermission(Manifest.permission.READ_PHONE_STATE);

                if (Build.VERSION.SDK_INT < 33) {
                    externalStorageResult = checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
                }

                accessFineLocationResult = checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    backgroundResult = checkSelfPermission(Manifest.permission.ACCESS_BACKGROUND_LOCATION);
                }

                int nProgType = 1;
                if (Resource.strProgType.equals("A")) {
                    nProgType = 1;
                } else if (Resource.strProgType.equals("B")) {
                    nProgType = 2;
                } else {
                    nProgType = 3;
                }

                if (phoneNumbersResult == PackageManager.PERMISSION_DENIED
                        || phoneStateResult == PackageManager.PERMISSION_DENIED
                        || externalStorageResult == PackageManager.PERMISSION_DENIED
                        || accessFineLocationResult == PackageManager.PERMISSION_DENIED
                        || backgroundResult == PackageManager.PERMISSION_DENIED) {

                    Intent intent = new Intent(this, NotifyDlg.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("strTitle", "알림");
                    intent.putExtra("strNotify", "로지Q" + String.valueOf(nProgType) + " 를 먼저 실행해서 권한설정 후 로지분할을 실행시켜주세요.");
                    startActivity(intent);
                    finish();
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Runs from the repeating MSG_GPS_CHECK. With new region sorting on and GPS off, it shows one
     * non-cancelable dialog that leads to the location settings.
     */
    void checkGpsSetting(){
        if(!Resource.m_si.bNewRegionSort) return;

        boolean gpsY = Resource.CheckGpsStatus(Resource.globalContext);
        if(!gpsY && !bExistGpsAlertDialog){
            bExistGpsAlertDialog = true;
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setCancelable(false);
            builder.setTitle("GPS 설정")
                    .setMessage("현재 GPS설정이 꺼져 있습니다.\nGPS 설정 > 무선네트워크사용 \nGPS 설정 > GPS 사용\nGPS 설정 >(gps도우미 사용)\n을 체크해 주십시오")
                    .setPositiveButton("GPS 설정화면으로", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            bExistGpsAlertDialog = false;
                            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            intent.addCategory(Intent.CATEGORY_DEFAULT);
                            startActivity(intent);
                        }
                    }).show();
        }
    }

    @Override
    public void onInit(int status) {
        if (status == TextToSpeech.SUCCESS) {
            int result = m_tts.setLanguage(Locale.KOREA);
        }
    }

    /**
     * Runs on every resume. If any of three older package names is installed, a non-cancelable
     * dialog exits the process when confirmed.
     */
    void CheckOldVersion() {
        boolean bQuick1 , bQuick2 , bQuick3;
        bQuick1 = IsInstall("com.lantevik.Quick1");
        bQuick2 = IsInstall("com.lantevik.Quick2");
        bQuick3 = IsInstall("com.lantevik.Quick3");
        if( bQuick1 || bQuick2 || bQuick3 ) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("구버젼확인");
            builder.setMessage("구버젼의 로지Q 어플이 있습니다. 삭제후 다시 실행하여 주세요");
            builder.setPositiveButton("확인", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    System.exit(0);
                }
            });
            builder.setCancelable( false );
            AlertDialog alertDialog = builder.create();
            alertDialog.show();
        }
    }
    /**
     * Counts a package as installed only when it has a launch intent, so an installed package
     * without a launcher activity reads as absent.
     */
    boolean IsInstall( String packageName )
    {
        Intent localIntent = getPackageManager().getLaunchIntentForPackage(packageName);
        if (localIntent != null )
            return true;
        else
            return false;
    }

    /**
     * Shows how many orders are being allocated. It sets mbFilterCharge to the opposite of
     * mbSettingCharge and shows the matching hint.
     */
    private void setVisibleAllocateInfo(){
        m_linearAllocateInfo.setVisibility(View.VISIBLE);
        m_txtAllocateInfo.setText("현재 " + String.valueOf(Resource.m_AllocLst.size()) + "개의 오더를 배차중입니다.");
        Log.e("is Selected - ", String.valueOf(m_txtChargeInfo.isSelected()));
        if(Resource.mbSettingCharge){
            Resource.mbFilterCharge = false;
            m_txtChargeInfo.setText("설정 요금으로 조회중입니다. 터치시 전체 요금으로 조회됩니다.");
        }else{
            Resource.mbFilterCharge = true;
            m_txtChargeInfo.setText("전체 요금으로 조회중입니다. 터치시 설정 요금으로 조회합니다.");
        }
    }

    /**
     * Shows the banner with the given texts at the current text size. It does not set the button
     * tag, so the button stays bound to whichever order was tagged before.
     */
    public void ShowPrivateNotice(String strStart, String strDest) {
        if (m_rlPrivateOrder != null && m_txtOrderStart != null && m_txtOrderDest != null && m_btnPrivateOrder != null) {
            m_rlPrivateOrder.setVisibility(View.VISIBLE);
            Resource.m_textConfig.getCurTextSize();
            m_txtOrderStart.getTextSize();
            m_txtOrderStart.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Resource.m_textConfig.getCurTextSize());
            m_txtOrderDest.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Resource.m_textConfig.getCurTextSize());
            m_txtOrderStart.setText(strStart);
            m_txtOrderDest.setText(strDest);
        }
    }

    /**
     * Shows the order in the banner and stores it as the button tag that the click listener
     * allocates.
     */
    private void ShowPrivateOrderInEditText(ORDER item) {
        if (m_rlPrivateOrder != null && m_txtOrderStart != null && m_txtOrderDest != null && item != null
                && m_btnPrivateOrder != null) {
            m_rlPrivateOrder.setVisibility(View.VISIBLE);
            m_btnPrivateOrder.setTag(item);
            Resource.DebugLog("pr", Integer.toString(item.nTNo) + item.szStart + "->" + item.szDest);
            Resource.m_textConfig.getCurTextSize();
            m_txtOrderStart.getTextSize();
            m_txtOrderStart.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Resource.m_textConfig.getCurTextSize());
            m_txtOrderDest.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Resource.m_textConfig.getCurTextSize());
            m_txtOrderStart.setText(item.szStart);
            m_txtOrderDest.setText(item.szDest);
        }
    }

    /**
     * Calls the select_share_code procedure with seven parameters and reads the third one back.
     * When the open fails or the return code is 104, it logs and leaves m_nShareCode1 unchanged.
     */
    private void getShareCode1() {
        DBRecord record = new DBRecord();
        record.Create("{CALL select_share_code(?,?,?,?,?,?,?)}");
        record.SetParam(1, "@nCompany", 1);
        record.SetParam(2, 1, 1);
        record.SetParam(3, 0, 3);
        record.SetParam(4, 0, 3);
        record.SetParam(5, 0, 3);
        record.SetParam(6, 0, 3);
        record.SetParam(7, 0, 3);
        if (!record.Open()) {
            Resource.DebugLog("DB Open Error", "CalIncomeView2");
            return;
        }
        if (record.m_nRetCode == 104) {
            Resource.DebugLog("DB Open Error", "CalIncomeView2" + record.m_sRecv);
            return;
        }
        Resource.m_nShareCode1 = Integer.valueOf(record.GetParam(3));
    }

    /**
     * Loads sound, vibration, distance and pop-up settings under m_PrefLock. Defaults include
     * volume 0.3 and stream type 3.
     */
    private void setEnviroment() {
        synchronized (Resource.m_PrefLock) {
            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            Resource.m_si.bInstantAllocate = pref.getBoolean("bInstanceAlloc", true);
            Resource.m_si.nVolKeyFunc = pref.getInt("nVolKeyFunc", 0);
            Resource.m_fSoundVolume = pref.getFloat("m_fSoundVolume", 0.3F);
            Resource.nStreamType = pref.getInt("nStreamType", 3);
            Resource.bUseVibration = pref.getBoolean("bUseVibration", false);
            Resource.m_si.nUserKM = pref.getInt("m_nKm", 0);
            Resource.m_si.nUser100M = pref.getInt("m_n100m", 0);
            Resource.m_si.nUserKMA = pref.getInt("m_nKmA", 0);
            Resource.m_si.nUser100MA = pref.getInt("m_n100mA", 0);
            Resource.nSoundType = pref.getInt("nSoundType", 0);
            Resource.nSoundType2 = pref.getInt("nSoundType2", 0);
            Resource.nCallingType = pref.getInt("nCallingType", 0);
            Resource.bSoundSilent = pref.getBoolean("bSoundSilent", false);
            Resource.bBright = pref.getBoolean("bBright", true);
            Resource.bPrevAutoOrderPop = pref.getBoolean("bPrevAutoOrderPop", false);
        }
    }

    /**
     * Legacy sorting decodes up to nMaxSelectCount section codes from nDongCode and joins their
     * names. New sorting without GPS restores the saved region fields instead.
     */
    private void loadRecentDongInfo() {
        synchronized (Resource.m_PrefLock) {
            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            if (!Resource.m_si.bNewRegionSort) {
                Resource.m_RegionInfo.nDongCode = pref.getInt("nDongCode", 0);
                StringBuilder builder = new StringBuilder();
                try {
                    // 동코드의 바이트마다 구역코드가 들어있음
                    for (int i = 0; i < Resource.m_si.nMaxSelectCount; i++) {
                        // Byte i of nDongCode holds the i-th code, and a shifted value of 0 means
                        // no code (-1). Example: nDongCode 0x0302 yields 2, then 3, then -1 for
                        // the rest. Any lookup error returns early and leaves strRegion unchanged.
                        int nShift = i * 8;
                        Resource.m_RegionInfo.anSectionCode[i] = (byte) ((Resource.m_RegionInfo.nDongCode >> nShift) == 0 ? -1
                                : Resource.m_RegionInfo.nDongCode >> nShift);
                        if (Resource.m_RegionInfo.anSectionCode[i] != -1) {
                            builder.append(Resource.m_SectionInfoList.get(Resource.m_RegionInfo.anSectionCode[i]).szSection);
                            builder.append(" ");
                        }
                    }
                } catch (Exception e) {
                    Resource.DebugLog("#############error###########", "gu-name parse error !!!");
                    return;
                }
                Resource.m_RegionInfo.strRegion = builder.toString();
            } else if (!Resource.m_si.bUseGps) {
                Resource.m_RegionInfo.m_nSido = pref.getInt("m_nSido", -1);
                Resource.m_RegionInfo.m_nGuGun = pref.getInt("m_nGuGun", -1);
                Resource.m_RegionInfo.m_nDong = pref.getInt("m_nDong", -1);
                Resource.m_RegionInfo.nDongCode = pref.getInt("nDongCode", -1);
                Resource.m_RegionInfo.m_nRegionPosX = pref.getInt("m_nRegionPosX", -1);
                Resource.m_RegionInfo.m_nRegionPosY = pref.getInt("m_nRegionPosY", -1);
                Resource.m_RegionInfo.strRegion = pref.getString("strRegion", "");
                m_btnRegion.setText(Resource.m_RegionInfo.strRegion);
            }
        }
    }

    /**
     * Below API 8 it calls restartPackage directly. Otherwise a thread named Process Killer scans
     * the running processes for this app's process name. It calls restartPackage once that
     * process's importance is 400 or higher, and otherwise yields and scans again.
     */
    public void requestKillProcess(final Context context) {
        if (Build.VERSION.SDK_INT < 8) {
            ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).restartPackage(getPackageName());
        } else {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                    String processName = getApplicationInfo().processName;
                    while (true) {
                        for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                            if (info.processName.equals(processName)) {
                                if (info.importance >= 400) {
                                    am.restartPackage(getPackageName());
                                    break;
                                }
                                Thread.yield();
                                break;
                            }
                        }
                    }
                }
            }, "Process Killer").start();
        }
    }
}
