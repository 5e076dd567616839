/*
 * Shows one allocated order on a Google map: its start and destination markers joined by a line,
 * the rider's position as a rotating arrow, and address text for the chosen point. onCreate reads
 * the order number and point type from the intent, binds views, requests the map and starts a
 * main-thread Handler that re-runs refreshOrderList every three seconds while the activity is
 * resumed. Each refresh copies the matching DETAIL_Q entries from Resource.m_DetailQLst, removes
 * the previous start/destination markers and lines, and redraws them. Once onMapReady delivers the
 * map, RefreshMap loads the address text through a stored-procedure query, and orientation sensor
 * events drive setCurLocation to place and turn the arrow. Toggle buttons control which overlays
 * are visible and persist their state through Resource preference helpers.
 */
package com.lantevik.LogiQ;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import kr.hyosang.coordinate.CoordPoint;

public class MapViewDlgNew extends FragmentActivity implements
		OnMapReadyCallback {

	// --------------------------------------------------------------------------------
	// Variables
	// --------------------------------------------------------------------------------
	class ViewWrapper {
		/**
		 * Row holder kept in each list row's tag by AllocAdapter.getView, so findViewById runs
		 * only when a row is first inflated; t1 to t5 receive the start, end, after-alloc,
		 * after-pickup and charge texts.
		 */
		TextView t1;
		TextView t2;
		TextView t3;
		TextView t4;
		TextView t5;

	}

	/**
	 * One row of the order picker list, built by prepareListAlloc; the coordinates are the raw
	 * integer values from DETAIL_Q, which the list click handler divides by 1e6 to get degrees.
	 */
	class ALLOC_INFO {
		int nTNo;
		String strStart;
		String strEnd;
		String strAfterAlloc;
		String strAfterPickUp;
		int nCharge;
		int nStartX;
		int nStartY;
		int nDestX;
		int nDestY;
	}

	/**
	 * Display options: nTNo selects which DETAIL_Q entries refreshOrderList keeps, and nType picks
	 * the order, start or destination address (0, 1, any other value). onCreate fills nType early;
	 * setShowOption rewrites every field in onMapReady.
	 */
	class ShowOption {
		int nTNo = -1;
		int nType = -1;
		boolean bStart = true;
		boolean bShowOnlyOne = false;
	}

	/**
	 * Values of m_nGotoPos, telling the list click handler which end of the tapped order the
	 * camera moves to.
	 */
	static final int GOTO_START = 0;
	static final int GOTO_DEST = 1;

	private final int GET_ADDRESS_DATA = 100;

	// Attributes
	private LinearLayout m_llAddress = null;

	/**
	 * Per-marker data read by the click listener set in onMapReady; only entries whose nTNo is 0
	 * are handled there, and nPosY/nPosX are used as latitude/longitude in degrees.
	 */
	class MarkerData {
		long nTNo;
		double nPosX;
		double nPosY;
		int nType;
		String strNewAddress;
		String strOldAddress;

	}

	/**
	 * Keyed by the Marker object the map returned, so a lookup needs the same instance the click
	 * callback passes in.
	 */
	private HashMap<Marker, MarkerData> m_Marker = new HashMap<Marker, MarkerData>();
	int m_nSelectTNo = 0;
	/**
	 * Set by the start/destination buttons when they open the picker list; read by the list click
	 * handler.
	 */
	private int m_nGotoPos = 0;

	private RelativeLayout m_rlCheckBox = null;
	private LinearLayout m_llBottomBtns = null;
	private LinearLayout m_llFiltering = null;
	private Animation m_bubbleAni = null;

	private RelativeLayout m_rlList = null;
	private RelativeLayout m_rlRoot = null;
	private Button m_btnStart = null;
	private Button m_btnDest = null;
	private Button m_btnMyPos = null;
	private Button m_btnFiltering = null;
	private Button m_btnClose = null;
	private ListView m_ListOrder = null;

	private ToggleButton m_btnShowAll = null;
	private ToggleButton m_btnShowLine = null;
	private ToggleButton m_btnShowNOr = null;
	private ToggleButton m_btnShowStartDest = null;
	private CheckBox m_chkTrackPos = null;

	private MapController m_mapControl = null;

	private Handler m_handler = null;
	/**
	 * Copies of the DETAIL_Q entries for the shown order, refilled on every refresh; also the lock
	 * object shared by refreshOrderList and prepareListAlloc.
	 */
	private ArrayList<ORDER> m_orderList = new ArrayList<>();
	private ArrayList<DETAIL_Q> m_allocList = new ArrayList<>();
	/**
	 * Backing list of m_allocAdapter (the same instance), so changes appear after
	 * notifyDataSetChanged; nulled in onDestroy, which the list click handler checks.
	 */
	private ArrayList<ALLOC_INFO> m_allocAA = new ArrayList<>();
	private AllocAdapter m_allocAdapter = null;
	private ShowOption m_ShowOption = new ShowOption();

	/**
	 * Message code of the self-rescheduling refresh tick handled by m_handler.
	 */
	private final int REFRESH_ORDER_LIST = 0;

	/**
	 * Description of one map point, attached to its marker with setTag so the click handlers can
	 * read it back.
	 */
	public class OrderInfo {
		public OrderInfo(LatLng in_point, String in_strTitle,
				String in_strSnippet, int in_nTNo, String in_strStart,
				String in_strDest, String in_strCharge, int in_nOrderType,
				String in_strCarType, String in_strGubun) {
			m_point = in_point;
			m_strTitle = in_strTitle;
			m_strSnippet = in_strSnippet;
			m_nTNo = in_nTNo;
			m_strStart = in_strStart;
			m_strDest = in_strDest;
			m_strCharge = in_strCharge;
			m_nOrderType = in_nOrderType;
			m_strCarType = in_strCarType;
			m_strGubun = in_strGubun;

		}

		public String m_strStart = "";
		public String m_strDest = "";
		public String m_strCharge = "";
		public String m_strCarType = "";
		public String m_strGubun = "";
		public String m_strTitle = "";
		public String m_strSnippet = "";
		public LatLng m_point = null;
		public int m_nTNo = 0;

		/**
		 * drawMarker draws only TYPE_ORDER_START, TYPE_START and TYPE_DEST; an OrderInfo of any
		 * other type gets no marker.
		 */
		public int m_nOrderType = 0;
		final static int TYPE_MYPOS = 0;
		final static int TYPE_START = 1;
		final static int TYPE_DEST = 2;
		final static int TYPE_ORDER_START = 3;
		final static int TYPE_ORDER_DEST = 4;
		final static int TYPE_INPATH = 5;

		/**
		 * Links a start point to its destination and back; setAllocateOrderItemList sets it on
		 * both halves, while TYPE_ORDER_START points keep null, so it may only be followed for
		 * start/destination types.
		 */
		OrderInfo m_OtherSide = null;

	};

	// 현재 위치 표시 화살표 방향 회전 관련
	private float m_Orientation = 0;
	/**
	 * Direction arrow; created once by setDirection on the first usable position, then moved and
	 * rotated by setCurLocation on later sensor events.
	 */
	private Marker m_markerLocation = null;
	/**
	 * Last position computed by setCurLocation; stays null until the first sensor event after the
	 * map reports a location, so the my-position button does nothing before then.
	 */
	private LatLng m_LatLngMyLocation = null;

	private SensorEventListener mSensorListener = new SensorEventListener() {

		@Override
		public void onSensorChanged(SensorEvent event) {
			// For the orientation sensor values[0] is the azimuth in degrees; it is stored before
			// the early return so the latest heading is already known when the map becomes ready.
			m_Orientation = event.values[0];

			// setCurLocation dereferences m_MapView, so events are ignored until the map exists
			// and its location layer has a position.
			if (m_MapView == null || m_MapView.getMyLocation() == null) {
				return;
			}

			setCurLocation();
		}

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {

		}

	};

	/**
	 * Overlays drawn by drawMarker and drawPolyLineOrder, kept so refreshOrderList can remove them
	 * from the map and the toggle buttons can change their visibility.
	 */
	private ArrayList<Polyline> m_ArrayListPolyLine = new ArrayList<>();
	private ArrayList<Marker> m_ArrayListOrderItem = new ArrayList<>();
	private ArrayList<Marker> m_ArrayListAllocateStartItem = new ArrayList<>();
	private ArrayList<Marker> m_ArrayListAllocateDestItem = new ArrayList<>();
	/**
	 * Start and destination OrderInfo pairs, two entries per shown order in start-then-destination
	 * order; the button handlers read a size of exactly 2 as a single order.
	 */
	private List<OrderInfo> m_allocateOrderItemList = new ArrayList<>();

	Drawable m_drwOrderStart = null;
	Drawable m_drwOrderDest = null;

	/**
	 * Icon resource ids filled by initDrawables; drawMarker picks one by the current marker count
	 * modulo 5.
	 */
	int m_drawAllocStart[] = new int[5];
	int m_drawAllocDest[] = new int[5];

	Drawable m_drwPathStart = null;
	Drawable m_drwPathDest = null;
	Drawable m_drwMyPos = null;
	Drawable m_direction = null;

	private Context m_context;
	private TextView m_txtCompanyName;
	private TextView m_txtNewAddress;
	private TextView m_txtOldAddress;

	private String strInfoCheck;
	private int m_nType;

	private GoogleMap m_MapView;
	private SensorManager m_SensorManager;
	Sensor oriSensor;

	// --------------------------------------------------------------------------------
	// Methods
	// --------------------------------------------------------------------------------

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to be called before setContentView adds content, which is why
		// it comes first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.map_view_dlg_new);

		// Must run before any marker is drawn, since drawMarker reads the icon tables it fills.
		initDrawables();

		GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
		int result = GoogleApiAvailability.getInstance()
				.isGooglePlayServicesAvailable(this);

		// Without Play services the error dialog is shown and the activity is finished.
		if (result != ConnectionResult.SUCCESS) {
			googleAPI.getErrorDialog(this, result, 0).show();
			finish();
		}
		// Used later by the preference helpers and by writeTextOnDrawable for text sizing.
		m_context = this;

		// strInfoCheck is the source string from which Resource.GetValueByArg reads named fields
		// such as ONAME.
		strInfoCheck = getIntent().getStringExtra("strInfoCheck");
		m_nSelectTNo = getIntent().getIntExtra("nTNo", 0);
		m_ShowOption.nType = getIntent().getIntExtra("nType", 0);
		String strTitle = "";
		// m_nType is copied from m_ShowOption only at the end of onCreate, so on this pass it
		// still holds its initial 0 and the ONAME field is used.
		if (m_nType == 0) {
			strTitle = Resource.GetValueByArg(strInfoCheck, "ONAME");
		} else if (m_nType == 1) {
			strTitle = Resource.GetValueByArg(strInfoCheck, "SNAME");
		} else {
			strTitle = Resource.GetValueByArg(strInfoCheck, "DNAME");
		}

		// inflateMyLayout binds the view fields that the setText and setAdapter calls below
		// dereference, so it must run first.
		if (!inflateMyLayout()) {
			Toast.makeText(this, "\uc9c0\ub3c4 \ud398\uc774\uc9c0 \ub85c\ub4dc \uc2e4\ud328", Toast.LENGTH_SHORT).show();
			this.finish();
		}

		m_txtCompanyName.setText(strTitle);

		m_bubbleAni = AnimationUtils.loadAnimation(this, R.anim.bubble_button);

		// The adapter is given m_allocAA itself, so prepareListAlloc fills the list the rows are
		// drawn from.
		m_allocAdapter = new AllocAdapter(this, R.layout.map_order_row,
				m_allocAA);
		m_ListOrder.setAdapter(m_allocAdapter);

		// Bound to the main looper because refreshOrderList changes views and map objects.
		m_handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case REFRESH_ORDER_LIST:
					// The next tick is queued before refreshing, so the three-second cycle
					// continues until the pending message is removed in onPause.
					this.sendEmptyMessageDelayed(REFRESH_ORDER_LIST, 3000);
					this.post(new Runnable() {
						@Override
						public void run() {
							refreshOrderList();
						}
					});
					break;
				}

			}

		};

		// First load: requests missing detail data, draws once, then restarts the cycle with a
		// one-second first delay. removeMessages drops any tick already pending (such as one
		// queued by onResume), so only one self-rescheduling chain runs.
		Runnable r = new Runnable() {
			public void run() {

				getAllDetailInfo();

				refreshOrderList();
				m_handler.removeMessages(REFRESH_ORDER_LIST);
				m_handler.sendEmptyMessageDelayed(REFRESH_ORDER_LIST, 1000);
			}
		};

		m_handler.post(r);

		// From here on m_nType follows the intent's nType, and RefreshMap later updates it again.
		m_nType = m_ShowOption.nType;

		// Called last because the listeners dereference the view fields and m_context set above.
		setListener();
	}

	/**
	 * Asks Resource for the handled list (argument 30 as given) and, for each entry in
	 * Resource.m_AllocLst whose detail is not cached yet, requests it into a new DETAIL_Q. The
	 * list's own lock is held while iterating, so other code synchronising on it cannot change it
	 * mid-loop.
	 */
	void getAllDetailInfo() {

		Resource.recvHandledList(30);

		synchronized (Resource.m_AllocLst) {
			for (DETAIL_LIST dlist : Resource.m_AllocLst) {
				DETAIL_Q d = Resource.getDetailQ(dlist.nTNo);
				if (d == null)
					Resource.recvDetailInfoQuick(dlist.nTNo, new DETAIL_Q(),
							this);
			}
		}
	}

	/**
	 * Rereads the intent with -1 defaults, replacing the 0 that onCreate used when nType is
	 * absent; bStart becomes true only for type 1.
	 */
	private void setShowOption() {
		Intent in = getIntent();
		m_ShowOption.nTNo = in.getIntExtra("nTNo", -1);
		m_ShowOption.nType = in.getIntExtra("nType", -1);
		m_ShowOption.bShowOnlyOne = in.getBooleanExtra("bShowOnlyOne", false);
		m_ShowOption.bStart = m_ShowOption.nType == 1;
	}

	/**
	 * Fills the two address views from the first row of select_order_pos_info for the shown order;
	 * columns 1 to 6 hold old/new address pairs for order, start and destination. nShowType 0
	 * shows the order pair, 1 the start pair, any other value the destination pair, for example -1
	 * when the intent lacked nType. m_nType is set before the query, so setAllocateOrderItemList's
	 * title follows the new type even when the query fails.
	 */
	public void RefreshMap(int nShowType) {

		DBRecord dbRec = new DBRecord();
		String queryString = "{ CALL select_order_pos_info( ?, ?, ?, ? )}";

		dbRec.Create(queryString);

		dbRec.SetParam(1, "@nCompany", 1);
		dbRec.SetParam(2, "@nRNo", 1);
		dbRec.SetParam(3, m_ShowOption.nTNo, 1);
		dbRec.SetParam(4, nShowType, 1);

		m_nType = nShowType;

		// On an open failure or an empty result a toast is shown and the address views keep their
		// previous text.
		if (!dbRec.Open()) {
			Toast.makeText(this, "\uc88c\ud45c\uc815\ubcf4 \ud68d\ub4dd\uc5d0 \uc2e4\ud328 \ud588\uc2b5\ub2c8\ub2e4", Toast.LENGTH_SHORT)
					.show();
			return;
		}

		if (dbRec.MoveNext()) {

			String strOrderOldAddr = dbRec.GetValue(1);
			String strOrderNewAddr = dbRec.GetValue(2);
			String strStartOldAddr = dbRec.GetValue(3);
			String strStartNewAddr = dbRec.GetValue(4);
			String strDestOldAddr = dbRec.GetValue(5);
			String strDestNewAddr = dbRec.GetValue(6);

			if (nShowType == 0) {
				m_txtNewAddress.setText(strOrderNewAddr);
				m_txtOldAddress.setText(strOrderOldAddr);

			} else if (nShowType == 1) {

				m_txtNewAddress.setText(strStartNewAddr);
				m_txtOldAddress.setText(strStartOldAddr);

			} else {

				m_txtNewAddress.setText(strDestNewAddr);
				m_txtOldAddress.setText(strDestOldAddr);

			}

		} else {
			Toast.makeText(this, "\uc88c\ud45c\uc815\ubcf4 \ud68d\ub4dd\uc5d0 \uc2e4\ud328 \ud588\uc2b5\ub2c8\ub2e4", Toast.LENGTH_SHORT)
					.show();
			return;

		}

	}

	/**
	 * Wires every view listener and restores the filter toggles from preferences; needs
	 * inflateMyLayout to have run, since each view field is dereferenced here.
	 */
	private void setListener() {

		m_ListOrder.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				if (m_allocAA == null) {
					return;
				}

				// The row position indexes m_allocAA directly because the adapter shows that list
				// in order.
				ALLOC_INFO ai = m_allocAA.get(position);
				GeoPoint gp = null;

				// GeoPoint takes latitude then longitude in millionths of a degree, so the Y field
				// goes first; for example nStartY 37502969 becomes latitude 37.502969 after the
				// division below.
				if (m_nGotoPos == GOTO_START) {
					gp = new GeoPoint(ai.nStartY, ai.nStartX);
				} else {
					gp = new GeoPoint(ai.nDestY, ai.nDestX);
				}

				// The picker is hidden before the camera moves so the target is not covered.
				m_rlList.setVisibility(View.GONE);

				if (m_MapView != null)
					m_MapView.animateCamera(CameraUpdateFactory
							.newLatLng(new LatLng(gp.getLatitudeE6() / 1e6, gp
									.getLongitudeE6() / 1e6)));

			}
		});

		// Tapping the surrounding layout toggles the tracking checkbox that refreshOrderList
		// reads.
		m_rlCheckBox.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				m_chkTrackPos.toggle();
			}
		});

		m_btnStart.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				if (m_MapView == null) {
					return;
				}

				// RefreshMap(1) switches address and title to the start point, and the refresh
				// rebuilds m_allocateOrderItemList before its size is checked.
				RefreshMap(1);

				refreshOrderList();

				// Fewer than two entries means no order pair was drawn; exactly two is one order,
				// whose start is index 0; more means several orders, so the picker list opens
				// instead.
				if (m_allocateOrderItemList.size() < 2) {
					return;

				}

				if (m_allocateOrderItemList.size() == 2) {

					OrderInfo orderInfo = m_allocateOrderItemList.get(0);
					if (orderInfo == null)
						return;

					m_MapView
							.animateCamera(CameraUpdateFactory
									.newLatLng(orderInfo.m_point));

				} else {

					prepareListAlloc();
					m_rlList.setVisibility(View.VISIBLE);
					m_nGotoPos = GOTO_START;
				}

			}

		});

		m_btnDest.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				if (m_MapView == null) {
					return;
				}

				RefreshMap(2);
				refreshOrderList();

				if (m_allocateOrderItemList.size() < 2) {
					return;

				}

				if (m_allocateOrderItemList.size() == 2) {

					OrderInfo orderInfo = m_allocateOrderItemList.get(0);
					if (orderInfo == null)
						return;

					// Index 0 is a TYPE_START entry, so its m_OtherSide is the matching
					// destination.
					m_MapView.animateCamera(CameraUpdateFactory
							.newLatLng(orderInfo.m_OtherSide.m_point));

				} else {
					prepareListAlloc();
					m_rlList.setVisibility(View.VISIBLE);
					m_nGotoPos = GOTO_DEST;

				}

			}

		});

		m_btnMyPos.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (m_MapView == null) {
					return;
				}

				// Null until setCurLocation has run at least once.
				if (m_LatLngMyLocation == null) {
					return;
				}

				m_MapView.animateCamera(CameraUpdateFactory
						.newLatLng(new LatLng(m_LatLngMyLocation.latitude,
								m_LatLngMyLocation.longitude)));

			}

		});

		m_btnFiltering.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				if (m_llFiltering.getVisibility() == View.GONE) {
					m_llFiltering.setVisibility(View.VISIBLE);
				} else {
					m_llFiltering.setVisibility(View.GONE);

				}
			}

		});

		// restore the saved display filters
		Resource.readPrefValue(m_context,"ShowNOr",true);
		// Show-all starts checked only when both the line and start/destination preferences are
		// on; the order-bubble preference does not take part in this.
		boolean bShowStartDest = Resource.readPrefValue(m_context,"ShowStartDest",true);
		boolean bShowLine = Resource.readPrefValue(m_context,"ShowLine",true);

		m_btnShowLine.setChecked(bShowLine);
		m_btnShowStartDest.setChecked(bShowStartDest);
		if (bShowStartDest && bShowLine)

			m_btnShowAll.setChecked(true);

		else

			m_btnShowAll.setChecked(false);
		
		// Sets all three toggles to the show-all state, saves them, then applies line and
		// start/destination visibility to the overlays already on the map; overlays drawn later
		// read the toggles themselves.
		m_btnShowAll.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				if (m_btnShowAll.isChecked()) {

					// Show
					m_btnShowLine.setChecked(true);
					m_btnShowNOr.setChecked(true);
					m_btnShowStartDest.setChecked(true);

					Resource.writePrefValue(m_context,"ShowLine",m_btnShowLine.isChecked());
					Resource.writePrefValue(m_context,"ShowNOr",m_btnShowNOr.isChecked());
					Resource.writePrefValue(m_context,"ShowStartDest",m_btnShowStartDest.isChecked());
				

				} else {
					// Hide
					m_btnShowLine.setChecked(false);
					m_btnShowNOr.setChecked(false);
					m_btnShowStartDest.setChecked(false);
				
					Resource.writePrefValue(m_context,"ShowLine",m_btnShowLine.isChecked());
					Resource.writePrefValue(m_context,"ShowNOr",m_btnShowNOr.isChecked());
					Resource.writePrefValue(m_context,"ShowStartDest",m_btnShowStartDest.isChecked());
				
				}

				// lines
				for (int nI = 0; nI < m_ArrayListPolyLine.size(); nI++) {
					m_ArrayListPolyLine.get(nI).setVisible(
							m_btnShowLine.isChecked());
				}
				// start markers
				for (int nJ = 0; nJ < m_ArrayListAllocateStartItem.size(); nJ++) {
					m_ArrayListAllocateStartItem.get(nJ).setVisible(
							m_btnShowStartDest.isChecked());
				}

				// destination markers
				for (int nI = 0; nI < m_ArrayListAllocateDestItem.size(); nI++) {
					m_ArrayListAllocateDestItem.get(nI).setVisible(
							m_btnShowStartDest.isChecked());
				}
			}

		});

		// Saves the choice, applies it to the existing lines, then recomputes show-all from the
		// line and start/destination toggles.
		m_btnShowLine.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				Resource.writePrefValue(m_context,"ShowLine",m_btnShowLine.isChecked());

				for (int nI = 0; nI < m_ArrayListPolyLine.size(); nI++) {
					m_ArrayListPolyLine.get(nI).setVisible(
							m_btnShowLine.isChecked());
				}

				if (m_btnShowLine.isChecked()
						&& m_btnShowStartDest.isChecked()) {
					m_btnShowAll.setChecked(true);
				} else {
					m_btnShowAll.setChecked(false);
				}

			}

		});

		// Only saves the preference and recomputes show-all; drawMarker reads this toggle when it
		// creates order bubbles.
		m_btnShowNOr.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				Resource.writePrefValue(m_context,"ShowNOr",m_btnShowNOr.isChecked());


				
				if (m_btnShowLine.isChecked()
						&& m_btnShowStartDest.isChecked()) {

					m_btnShowAll.setChecked(true);

				} else {

					m_btnShowAll.setChecked(false);
				}

			}

		});

		// Whatever the first branch sets, show-all ends as line AND start/destination through the
		// check at the end of this handler.
		m_btnShowStartDest.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				if (m_btnShowStartDest.isChecked()) {

					m_btnShowAll.setChecked(false);
				}

				Resource.writePrefValue(m_context,"ShowStartDest",m_btnShowStartDest.isChecked());

				// start markers
				for (int nI = 0; nI < m_ArrayListAllocateStartItem.size(); nI++) {
					m_ArrayListAllocateStartItem.get(nI).setVisible(
							m_btnShowStartDest.isChecked());
				}

				// destination markers
				for (int nI = 0; nI < m_ArrayListAllocateDestItem.size(); nI++) {
					m_ArrayListAllocateDestItem.get(nI).setVisible(
							m_btnShowStartDest.isChecked());
				}

				if (m_btnShowLine.isChecked()
						&& m_btnShowStartDest.isChecked()) {
					m_btnShowAll.setChecked(true);
				} else {
					m_btnShowAll.setChecked(false);
				}
			}

		});

		m_btnClose.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}

		});

	}

	/**
	 * Rebuilds the start/destination overlays for the shown order and, when tracking is on,
	 * recentres the camera on the rider. Old markers and lines are removed from the map before
	 * their lists are cleared, since clearing the lists alone would leave them drawn. Runs on
	 * every handler tick and after each start/destination button press.
	 */
	public void refreshOrderList() {
		for (int nI = 0; nI < m_ArrayListAllocateStartItem.size(); nI++) {
			m_ArrayListAllocateStartItem.get(nI).remove();
		}
		for (int nI = 0; nI < m_ArrayListAllocateDestItem.size(); nI++) {
			m_ArrayListAllocateDestItem.get(nI).remove();
		}
		for (int nI = 0; nI < m_ArrayListPolyLine.size(); nI++) {
			m_ArrayListPolyLine.get(nI).remove();
		}
		m_ArrayListPolyLine.clear();
		m_ArrayListAllocateStartItem.clear();
		m_ArrayListAllocateDestItem.clear();

		if (m_chkTrackPos != null) {
			if (m_chkTrackPos.isChecked()) {
				if (m_mapControl != null) {
					GeoPoint gPoint = new GeoPoint(
							(int) Resource.m_RegionInfo.nRiderPosY,
							(int) Resource.m_RegionInfo.nRiderPosX);
					m_mapControl.animateTo(gPoint);
				}
			}
		}
		// Locks Resource.m_DetailQLst and then m_allocList; prepareListAlloc also locks
		// m_allocList, so the picker never reads a half-filled copy. Matching entries are copied
		// through the DETAIL_Q copy constructor.
		synchronized (Resource.m_DetailQLst) {
			synchronized (m_allocList) {
				m_allocList.clear();
				for (DETAIL_Q q : Resource.m_DetailQLst) {

					if (m_ShowOption.nTNo == q.nTNo) {
						m_allocList.add(new DETAIL_Q(q));
					}

				}
			}
		}

		// Draws from the copy just made, so markers always match m_allocList.
		setAllocateOrderItemList();

		// Region GPS values, stored as millionths of a degree, take priority over the device
		// location; for example nGpsPosY 37502969 gives latitude 37.502969. With neither source
		// available the camera goes to 0,0 at zoom 14.
		if (m_chkTrackPos.isChecked()) {

			double nLatitude = 0.0, nLongitude = 0.0;

			Location location = null;

			if (Resource.fusedLocationApi.getServiceAvailable()) {
				location = Resource.fusedLocationApi.getBestLocation(); // Best
																		// Location
			} else {
				location = Resource.logiLocation.getLastLocation();
			}

			if (Resource.m_RegionInfo.nGpsPosX > 0
					&& Resource.m_RegionInfo.nGpsPosY > 0) {

				nLatitude = ((double) Resource.m_RegionInfo.nGpsPosY / 1E6);

				nLongitude = ((double) Resource.m_RegionInfo.nGpsPosX / 1E6);

			} else {

				if (location != null) {

					nLatitude = location.getLatitude();

					nLongitude = location.getLongitude();
				}

			}

			LatLng sydney = new LatLng(nLatitude, nLongitude);
			m_MapView.animateCamera(CameraUpdateFactory.newLatLngZoom(sydney,
					14));

		}

	}

	/**
	 * Called from onMapReady once m_MapView is set; finishes the activity if the map is null.
	 */
	private void initMap() {

		if (m_MapView == null) {
			finish();
			return;
		}

		m_MapView.getUiSettings().setCompassEnabled(true);
		// Turns on the map's location layer, whose getMyLocation the sensor listener checks before
		// moving the arrow.
		m_MapView.setMyLocationEnabled(true);

		Location location = null;

		if (Resource.fusedLocationApi.getServiceAvailable()) {
			location = Resource.fusedLocationApi.getBestLocation(); // Best
																	// Location
		} else {
			location = Resource.logiLocation.getLastLocation();
		}

		// Camera target used when no position source has a value.
		double nLatitude = 37.502969, nLongitude = 127.035272;

		if (Resource.m_RegionInfo.nGpsPosX > 0
				&& Resource.m_RegionInfo.nGpsPosY > 0) {
			nLatitude = ((double) Resource.m_RegionInfo.nGpsPosY / 1E6);
			nLongitude = ((double) Resource.m_RegionInfo.nGpsPosX / 1E6);

		} else if (location != null) {
			nLatitude = location.getLatitude();
			nLongitude = location.getLongitude();
		}

		// After both blocks the device location wins when present, then region GPS when both
		// values are positive, otherwise the default above.
		if (location != null) {
			nLatitude = location.getLatitude();
			nLongitude = location.getLongitude();
		} else if (Resource.m_RegionInfo.nGpsPosX > 0
				&& Resource.m_RegionInfo.nGpsPosY > 0) {
			nLatitude = ((double) Resource.m_RegionInfo.nGpsPosY / 1E6);
			nLongitude = ((double) Resource.m_RegionInfo.nGpsPosX / 1E6);
		}

		LatLng sydney = new LatLng(nLatitude, nLongitude);

		m_MapView.moveCamera(CameraUpdateFactory.newLatLngZoom(sydney, 14));

		// This listener replaces the one onMapReady sets just before calling initMap, because
		// setOnMarkerClickListener keeps only the last one set.
		m_MapView
				.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {

					@Override
					public boolean onMarkerClick(Marker marker) {

						// The tag is the OrderInfo that drawMarker attached; markers without one,
						// such as the direction arrow, fall through to return false.
						OrderInfo oi = (OrderInfo) marker.getTag();
						if (oi != null) {
							// Start and destination markers jump to their partner point and return
							// true, which suppresses the map's default info window and centring.
							if (oi.m_nOrderType == OrderInfo.TYPE_DEST
									|| oi.m_nOrderType == OrderInfo.TYPE_START) {

								m_MapView.animateCamera(CameraUpdateFactory
										.newLatLng(oi.m_OtherSide.m_point));
								return true;

							} else if (oi.m_nOrderType == OrderInfo.TYPE_ORDER_START) {
								// Order bubbles open NormalAllocateDlg2 with the order fields, the
								// car type extra carrying m_strGubun; SINGLE_TOP reuses that
								// activity when it is already on top, and returning false lets the
								// map also run its default marker behaviour.
								Intent intent = new Intent(MapViewDlgNew.this,
										NormalAllocateDlg2.class);

								intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
								intent.putExtra("nTNo", oi.m_nTNo);
								intent.putExtra("sStart", oi.m_strStart);
								intent.putExtra("sDest", oi.m_strDest);
								intent.putExtra("sCarType", oi.m_strGubun);
								intent.putExtra("sCharge", oi.m_strCharge);
								startActivity(intent);

							}
						}

						return false;
					}

				});

	}

	private boolean inflateMyLayout() {

		m_llAddress = (LinearLayout) findViewById(R.id.llAddress);
		m_txtNewAddress = (TextView) findViewById(R.id.txtNewAddress);
		m_txtOldAddress = (TextView) findViewById(R.id.txtOldAddress);
		m_txtCompanyName = (TextView) findViewById(R.id.txtCompanyName);
		m_rlList = (RelativeLayout) findViewById(R.id.rlListOrder);

		m_rlCheckBox = (RelativeLayout) findViewById(R.id.rlCheckBox);

		m_llFiltering = (LinearLayout) findViewById(R.id.llFiltering);

		m_btnStart = (Button) findViewById(R.id.btnStart);
		m_btnDest = (Button) findViewById(R.id.btnDest);
		m_btnMyPos = (Button) findViewById(R.id.btnMyPos);
		m_btnFiltering = (Button) findViewById(R.id.btnFiltering);
		m_btnClose = (Button) findViewById(R.id.btnClose);
		m_chkTrackPos = (CheckBox) findViewById(R.id.chkTrackPos);

		m_btnShowAll = (ToggleButton) findViewById(R.id.btnShowAll);
		m_btnShowLine = (ToggleButton) findViewById(R.id.btnShowLine);
		m_btnShowNOr = (ToggleButton) findViewById(R.id.btnShowNOrder);
		m_btnShowStartDest = (ToggleButton) findViewById(R.id.btnShowStartEnd);

		m_llBottomBtns = (LinearLayout) findViewById(R.id.llBottomBtns);

		// The list is created in code and inserted at index 0, so it is drawn beneath the other
		// children of m_rlList.
		m_ListOrder = new ListView(this);
		m_ListOrder.setCacheColorHint(Color.TRANSPARENT);
		m_ListOrder.setBackgroundColor(Color.WHITE);
		m_ListOrder.setSelector(R.color.transparent);
		m_rlList.addView(m_ListOrder, 0);

		// getLayoutParams is non-null only after addView, which assigns the parent's default
		// params; that is why the size is adjusted afterwards.
		RelativeLayout.LayoutParams rlLayout = (RelativeLayout.LayoutParams) m_ListOrder
				.getLayoutParams();
		rlLayout.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
		rlLayout.width = RelativeLayout.LayoutParams.MATCH_PARENT;
		m_ListOrder.setLayoutParams(rlLayout);

		// The map arrives later through onMapReady; m_MapView stays null until then, which the
		// button handlers check.
		SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
				.findFragmentById(R.id.map);
		mapFragment.getMapAsync(this);

		// The sensor listener starts now but ignores events until the map is ready.
		setupSensorManager();
		return true;
	}

	@Override
	public void onResume() {
		// Marks this screen as shown in Resource's shared flags and restarts the refresh cycle
		// after three seconds.
		super.onResume();
		Resource.bMapShow = true;
		Resource.currentContext = this;
		m_handler.sendEmptyMessageDelayed(REFRESH_ORDER_LIST, 3000);
	}

	@Override
	public void onPause() {
		super.onPause();
		Resource.bMapShow = false;
		Resource.bMapShow = false;
		// Stops the refresh cycle; onResume posts it again.
		m_handler.removeMessages(REFRESH_ORDER_LIST);

	}

	@Override
	public void onDestroy() {
		// The sensor listener registered in inflateMyLayout is removed here, so orientation events
		// stop calling into this activity.
		super.onDestroy();
		m_rlList = null;
		m_ListOrder = null;
		m_allocAdapter = null;
		m_allocAA = null;
		
		m_SensorManager.unregisterListener(mSensorListener);
	}

	/**
	 * Order matters: the map reference is stored before initMap, initMap replaces the click
	 * listener set here, setShowOption loads the intent options, and only then does RefreshMap
	 * read m_ShowOption.nTNo for its query.
	 */
	@Override
	public void onMapReady(GoogleMap googleMap) {

		m_MapView = googleMap;

		m_MapView
				.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {

					@Override
					public boolean onMarkerClick(Marker marker) {

						MarkerData d = m_Marker.get(marker);
						// get returns null for unknown markers; containsKey is tested first so d
						// is dereferenced only for markers present in the map.
						if (m_Marker.containsKey(marker) && d.nTNo == 0) {

							String strTitle = "";

							if (d.nType == 0) {
								strTitle = Resource.GetValueByArg(strInfoCheck,
										"ONAME");
							} else if (d.nType == 1) {
								strTitle = Resource.GetValueByArg(strInfoCheck,
										"SNAME");
							} else {

								strTitle = Resource.GetValueByArg(strInfoCheck,
										"DNAME");
							}

							m_txtCompanyName.setText(strTitle);
							m_txtNewAddress.setText(d.strNewAddress);
							m_txtOldAddress.setText(d.strOldAddress);

							LatLng sydney = new LatLng(d.nPosY, d.nPosX);
							m_MapView.animateCamera(CameraUpdateFactory
									.newLatLng(sydney));

							return true;
						}

						return false;
					}

				});

		initMap();
		setShowOption();
		RefreshMap(m_ShowOption.nType);

	}

	/**
	 * Uses the same source order as refreshOrderList: positive region GPS values first, then the
	 * device location, else 0,0.
	 */
	void setCurLocation() {

		double nLatitude = 0.0, nLongitude = 0.0;

		Location location = null;

		if (Resource.fusedLocationApi.getServiceAvailable()) {
			location = Resource.fusedLocationApi.getBestLocation(); // Best
																	// Location
		} else {
			location = Resource.logiLocation.getLastLocation();
		}

		if (Resource.m_RegionInfo.nGpsPosX > 0
				&& Resource.m_RegionInfo.nGpsPosY > 0) {

			nLatitude = (double) Resource.m_RegionInfo.nGpsPosY / 1E6;

			nLongitude = (double) Resource.m_RegionInfo.nGpsPosX / 1E6;

		} else {
			if (location != null) {
				nLatitude = location.getLatitude();

				nLongitude = location.getLongitude();
			} else {

				nLatitude = 0;

				nLongitude = 0;

			}

		}

		m_LatLngMyLocation = new LatLng(nLatitude, nLongitude);

		// A zero latitude or longitude counts as no fix: the arrow is neither created nor moved.
		if (nLatitude == 0.0 || nLongitude == 0.0) {
			return;
		}

		// setDirection creates the arrow on the first fix; the next two lines rotate and move it
		// on every event, the first included.
		setDirection(m_LatLngMyLocation, m_Orientation);
		m_markerLocation.setRotation(m_Orientation);
		m_markerLocation.setPosition(m_LatLngMyLocation);

	}

	/**
	 * Acts only while the arrow does not exist: it centres the camera at zoom 14 once and adds the
	 * arrow with the current heading. Later calls do nothing, so the camera is not pulled back on
	 * each sensor event; the direction argument only matters at creation.
	 */
	private void setDirection(LatLng pt, float direction) {

		if (m_markerLocation == null) {
			m_MapView.moveCamera(CameraUpdateFactory.newLatLngZoom(pt, 14));

			m_markerLocation = m_MapView
					.addMarker(new MarkerOptions()
							.position(pt)
							.icon(BitmapDescriptorFactory
									.fromResource(R.drawable.direction_arrow))
							.rotation(direction).flat(false));

			m_markerLocation.showInfoWindow();
		}
	}

	/**
	 * Turns the current m_allocList copy into picker rows while holding its lock, so a refresh
	 * cannot replace the list mid-loop.
	 */
	private void prepareListAlloc() {
		synchronized (m_allocList) {
			m_allocAA.clear();

			for (DETAIL_Q q : m_allocList) {

				int nCharge = 0;

				String sCharge = Resource.GetValueByArg(q.szInfoChk, "CHARGE");

				// A missing or non-numeric CHARGE field leaves nCharge at 0 after the stack trace
				// is printed.
				try {
					nCharge = Integer.parseInt(sCharge);
				} catch (Exception e) {
					e.printStackTrace();
				}

				ALLOC_INFO ai = new ALLOC_INFO();

				ai.nTNo = q.nTNo;
				ai.strStart = Resource.GetValueByArg(q.szInfoChk,
						"START_BEFORE_ALLOC");
				ai.strEnd = Resource.GetValueByArg(q.szInfoChk,
						"DEST_BEFORE_ALLOC");
				// No data is filled in for these two columns, so the rows show them blank.
				ai.strAfterAlloc = "";
				ai.strAfterPickUp = "";
				ai.nCharge = nCharge;
				ai.nStartX = q.nStatX;
				ai.nStartY = q.nStatY;
				ai.nDestX = q.nDestX;
				ai.nDestY = q.nDestY;

				m_allocAA.add(ai);
			}
			// The adapter shares m_allocAA, so this notification alone redraws the rows.
			m_allocAdapter.notifyDataSetChanged();
		}

	}

	private void setupSensorManager() {

		// orientation sensor for the direction arrow
		m_SensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		// TYPE_ORIENTATION delivers the azimuth in values[0]; the listener is registered at normal
		// delay and removed in onDestroy.
		oriSensor = m_SensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
		m_SensorManager.registerListener(mSensorListener, m_SensorManager
				.getDefaultSensor(Sensor.TYPE_ORIENTATION),
				SensorManager.SENSOR_DELAY_NORMAL);
	}

	/**
	 * Draws one bubble marker per ORDER in m_orderList at its start point, with no partner point.
	 * The stored X/Y values are divided by 1E6 and passed through CoordPoint.convertBESSEL2WGS;
	 * afterwards y is used as latitude and x as longitude.
	 */
	private void setOrderItemList() {
		for (ORDER order : m_orderList) {
			CoordPoint gp2 = new CoordPoint((double) order.nStartX / 1E6,
					(double) order.nStartY / 1E6);
			gp2.convertBESSEL2WGS();
			LatLng pt1 = new LatLng(gp2.y, gp2.x);

			{

				OrderInfo oi = new OrderInfo(pt1, "\ucd9c\ubc1c\uc9c0", "*", order.nTNo,
						order.szStart, order.szDest, order.szCharge,
						OrderInfo.TYPE_ORDER_START, order.szCode, order.szGubun);
				oi.m_OtherSide = null;

				drawMarker(oi);

			}
		}
	}

	/**
	 * For each copied DETAIL_Q of the shown order, builds a TYPE_START and a TYPE_DEST OrderInfo
	 * linked through m_OtherSide, appends both in that order, and draws two markers and one line.
	 * m_nType chooses the name field (ONAME, SNAME, DNAME) as in RefreshMap; the title view is set
	 * on each pass, so with several entries the last one's name remains.
	 */
	private void setAllocateOrderItemList() {

		m_allocateOrderItemList.clear();

		for (DETAIL_Q q : m_allocList) {

			if (m_ShowOption.nTNo != q.nTNo)
				continue;

			String strCarType = Resource.GetValueByArg(q.szInfoChk, "CAR_TYPE");
			String strGubun = Resource.GetValueByArg(q.szInfoChk, "WAY_TYPE");

			String strTitle = "";

			if (m_nType == 0) {
				strTitle = Resource.GetValueByArg(q.szInfoChk, "ONAME");
			} else if (m_nType == 1) {
				strTitle = Resource.GetValueByArg(q.szInfoChk, "SNAME");
			} else {

				strTitle = Resource.GetValueByArg(q.szInfoChk, "DNAME");
			}

			m_txtCompanyName.setText(strTitle);

			{
				// Stored X/Y values are millionths of a degree; after division and conversion
				// gp2.y becomes the latitude and gp2.x the longitude.
				CoordPoint gp2 = new CoordPoint((double) q.nStatX / 1E6,
						(double) q.nStatY / 1E6);
				gp2.convertBESSEL2WGS();
				LatLng pt1 = new LatLng(gp2.y, gp2.x);

				OrderInfo oi = new OrderInfo(pt1, "\ucd9c\ubc1c\uc9c0", "*", q.nTNo, q.szSDong,
						q.szDDong, "7000", OrderInfo.TYPE_START, strCarType,
						strGubun);

				CoordPoint gp3 = new CoordPoint((double) q.nDestX / 1E6,
						(double) q.nDestY / 1E6);
				gp3.convertBESSEL2WGS();
				LatLng pt2 = new LatLng(gp3.y, gp3.x);

				OrderInfo oi2 = new OrderInfo(pt2, "\ub3c4\ucc29\uc9c0", "@", q.nTNo,
						q.szSDong, q.szDDong, "7000", OrderInfo.TYPE_DEST,
						strCarType, strGubun);

				// Both links must be set before drawPolyLineOrder, which reads
				// oi.m_OtherSide.m_point.
				oi.m_OtherSide = oi2;
				oi2.m_OtherSide = oi;

				m_allocateOrderItemList.add(oi);
				m_allocateOrderItemList.add(oi2);

				drawMarker(oi);
				drawMarker(oi2);
				// Only the start half is passed, so each order gets exactly one line.
				drawPolyLineOrder(oi);

			}
		}
	}

	/**
	 * Draws a blue 5-pixel straight line from a start point to its partner and registers it for
	 * later removal; its visibility follows the line toggle at draw time.
	 */
	private void drawPolyLineOrder(OrderInfo oi) {

		if (oi.m_nOrderType != OrderInfo.TYPE_START) {
			return;
		} else {

			PolylineOptions l = new PolylineOptions().add(oi.m_point).add(
					oi.m_OtherSide.m_point);

			l.color(Color.BLUE);

			l.width(5.0f);

			Polyline p = m_MapView.addPolyline(l);
			p.setVisible(m_btnShowLine.isChecked());
			m_ArrayListPolyLine.add(p);

		}

	}

	/**
	 * Picks the icon by type and records the marker in the list that the matching toggle and
	 * refreshOrderList use. Start and destination icons cycle by how many such markers already
	 * exist: the third start marker sees size 2 and gets m_drawAllocStart[2], the sixth wraps to
	 * index 0. refreshOrderList empties these lists first, so numbering restarts on each refresh.
	 */
	private void drawMarker(OrderInfo oi) {

		MarkerOptions options = new MarkerOptions();

		options.position(oi.m_point);

		if (oi.m_nOrderType == OrderInfo.TYPE_ORDER_START) {
			// Bubble text is destination, charge and m_strGubun separated by single spaces.
			String strText = oi.m_strDest + " " + oi.m_strCharge + " "
					+ oi.m_strGubun;
			Bitmap bitmap = writeTextOnDrawable(R.drawable.info_bubble,
					strText);

			options.icon(BitmapDescriptorFactory.fromBitmap((bitmap)));

			Marker mk = m_MapView.addMarker(options);
			mk.setTag(oi);
			mk.setVisible(m_btnShowNOr.isChecked());
			m_ArrayListOrderItem.add(mk);

		} else if (oi.m_nOrderType == OrderInfo.TYPE_START) {

			options.icon(BitmapDescriptorFactory
					.fromResource(m_drawAllocStart[m_ArrayListAllocateStartItem
							.size() % 5]));

			Marker mk = m_MapView.addMarker(options);
			mk.setTag(oi);
			mk.setVisible(m_btnShowStartDest.isChecked());
			m_ArrayListAllocateStartItem.add(mk);
		} else if (oi.m_nOrderType == OrderInfo.TYPE_DEST) {

			options.icon(BitmapDescriptorFactory
					.fromResource(m_drawAllocDest[m_ArrayListAllocateDestItem
							.size() % 5]));

			Marker mk = m_MapView.addMarker(options);
			mk.setTag(oi);
			mk.setVisible(m_btnShowStartDest.isChecked());
			m_ArrayListAllocateDestItem.add(mk);
		}

	}

	class AllocAdapter extends ArrayAdapter<ALLOC_INFO> {

		private LayoutInflater m_Inflater = null;
		/**
		 * Same list instance as m_allocAA, so rows reflect whatever prepareListAlloc last put
		 * there.
		 */
		private ArrayList<ALLOC_INFO> items = null;

		public AllocAdapter(Context context, int textViewResourceId,
				ArrayList<ALLOC_INFO> objects) {
			super(context, textViewResourceId, textViewResourceId, objects);
			items = objects;
			m_Inflater = LayoutInflater.from(context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			View v = convertView;
			ViewWrapper wrap = null;

			// New rows are inflated without a parent and tagged with a ViewWrapper; recycled rows
			// reuse the tagged views.
			if (v == null) {
				v = m_Inflater.inflate(R.layout.map_order_row, null);
				wrap = new ViewWrapper();
				wrap.t1 = (TextView) v.findViewById(R.id.txtHeaderStart);
				wrap.t2 = (TextView) v.findViewById(R.id.txtHeaderEnd);
				wrap.t3 = (TextView) v.findViewById(R.id.txtHeaderAfterAlloc);
				wrap.t4 = (TextView) v.findViewById(R.id.txtHeaderAfterPickUp);
				wrap.t5 = (TextView) v.findViewById(R.id.txtHeaderCharge);
				v.setTag(wrap);
			} else {
				wrap = (ViewWrapper) v.getTag();
			}

			if (wrap != null) {
				ALLOC_INFO ai = items.get(position);

				wrap.t1.setText(ai.strStart);
				wrap.t2.setText(ai.strEnd);
				wrap.t3.setText(ai.strAfterAlloc);
				wrap.t4.setText(ai.strAfterPickUp);
				// Charge is shown as plain integer text, e.g. 0 when parsing failed.
				wrap.t5.setText(Integer.toString(ai.nCharge));

			}
			return v;
		}
	}

	private Bitmap writeTextOnDrawable(int drawableId, String text) {
		// Decoded resource bitmaps may be immutable; the mutable ARGB_8888 copy is what lets the
		// Canvas draw on it.
		Bitmap bm = BitmapFactory.decodeResource(getResources(), drawableId)
				.copy(Bitmap.Config.ARGB_8888, true);

		Typeface tf = Typeface.create("Helvetica", Typeface.BOLD);

		Paint paint = new Paint(Paint.FAKE_BOLD_TEXT_FLAG);
		paint.setStrokeWidth(5);
		paint.setTypeface(tf);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(convertToPixels(m_context, 18));

		Rect textRect = new Rect();
		// The text is measured at 18dp to decide whether to shrink; it is not measured again after
		// switching to 15dp.
		paint.getTextBounds(text, 0, text.length(), textRect);

		Canvas canvas = new Canvas(bm);

		// use a smaller text size if the text does not fit the image
		if (textRect.width() >= (canvas.getWidth() - 4))
			paint.setTextSize(convertToPixels(m_context, 15));

		// draw the text around the center of the image

		int xPos = (canvas.getWidth() / 2) - 2;

		// Subtracting the mean of descent and ascent centres the glyphs vertically about the
		// baseline, and the extra 15 pixels move the text up. Example: height 100, ascent -40,
		// descent 10 gives 50 + 15 - 15 = 50. With CENTER alignment xPos is the text's middle, 2
		// pixels left of the image centre.
		int yPos = (int) ((canvas.getHeight() / 2) - ((paint.descent() + paint
				.ascent()) / 2)) - 15;

		canvas.drawText(text, xPos, yPos, paint);

		return bm;
	}

	/**
	 * Rounds dp times density to the nearest pixel by adding 0.5 before truncating: 15dp at
	 * density 1.5 is 22.5, plus 0.5 gives 23.
	 */
	private int convertToPixels(Context context, int nDP) {
		final float conversionScale = context.getResources()
				.getDisplayMetrics().density;

		return (int) ((nDP * conversionScale) + 0.5f);

	}

	/**
	 * Fills the five-entry icon tables drawMarker cycles through; onCreate calls this before any
	 * marker can be drawn.
	 */
	public void initDrawables() {

		m_drwOrderStart = getResources().getDrawable(R.drawable.bg_map_info_01);
		m_drwOrderDest = getResources().getDrawable(R.drawable.bg_map_info_02);

		m_drawAllocStart[0] = R.drawable.icon_map_chul01;
		m_drawAllocStart[1] = R.drawable.icon_map_chul02;
		m_drawAllocStart[2] = R.drawable.icon_map_chul03;
		m_drawAllocStart[3] = R.drawable.icon_map_chul04;
		m_drawAllocStart[4] = R.drawable.icon_map_chul05;

		m_drawAllocDest[0] = R.drawable.icon_map_do01;
		m_drawAllocDest[1] = R.drawable.icon_map_do02;
		m_drawAllocDest[2] = R.drawable.icon_map_do03;
		m_drawAllocDest[3] = R.drawable.icon_map_do04;
		m_drawAllocDest[4] = R.drawable.icon_map_do05;

		m_drwPathStart = getResources().getDrawable(R.drawable.bg_map_info_02);
		m_drwPathDest = getResources().getDrawable(R.drawable.bg_map_info_02);
		m_drwMyPos = getResources().getDrawable(R.drawable.icon_map_my);
		m_direction = getResources().getDrawable(R.drawable.direction_arrow);

	}


}
