/*
 * Shows a map screen with the rider's current position, pending orders and allocated jobs, and
 * moves the camera to a chosen job's start or destination. onCreate must run its steps in order:
 * build the views, set up the overlays, read the intent options, then wire the listeners, which
 * need the overlays. A main-looper handler then calls refreshOrderList about every three seconds
 * while the screen is resumed. Each refresh copies orders and allocation details from the shared
 * Resource lists into local lists and hands them to two OrderOverlay instances, which convert the
 * coordinates and draw markers, labels and connecting lines. Toggle buttons persist their states
 * as preferences and switch overlay drawing on or off.
 */
package com.lantevik.LogiQ;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.MyLocationOverlay;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;

import java.util.ArrayList;
import java.util.List;

import kr.hyosang.coordinate.CoordPoint;

public class MapViewDlg2 extends MapActivity
{
	/**
	 * Values of m_nGotoPos; they decide whether a tap in the allocation list moves to the row's
	 * start or its destination.
	 */
	static final int GOTO_START = 0;
	static final int GOTO_DEST = 1;
	
	private RelativeLayout m_rlCheckBox = null;
	private LinearLayout m_llFiltering = null;
	private MapView m_MapView = null;
	
	/**
	 * Holds one type-3 item per order from setOrderList; its markers follow the ShowNOr toggle.
	 */
	private OrderOverlay m_OrderOverlay = null;
	/**
	 * Holds a linked start/destination pair per allocation from setAllocList; its markers follow
	 * the ShowStartDest toggle.
	 */
	private OrderOverlay m_AllocOverlay = null;
	private CurrentLocationOverlay m_myLocationOverlay = null;
	
	/**
	 * Handler message code; it is 0, so the plain sendEmptyMessageDelayed(0, ...) in onCreate also
	 * triggers this refresh loop.
	 */
	private final int REFRESH_ORDER_LIST = 0;
	private Context m_context;
	
	private Animation m_bubbleAni = null;

	private RelativeLayout m_rlList = null;
	private RelativeLayout m_rlRoot = null;

	private Button m_btnStart = null, m_btnDest = null, m_btnMyPos = null, m_btnFiltering = null, m_btnClose = null;
	private ListView m_ListOrder = null;
	private ToggleButton m_btnShowAll = null, m_btnShowCourse = null, m_btnShowLine = null, m_btnShowNOr = null, m_btnShowStartDest = null;
	private CheckBox m_chkTrackPos = null;
	private MapController m_mapControl = null;
	private Handler m_handler = null;
	private LinearLayout m_llBottomBtns = null;
	/**
	 * Set by the Start and Dest buttons just before the list opens, and read when a list row is
	 * tapped.
	 */
	private int m_nGotoPos = GOTO_START;
	/**
	 * Filled only by refreshOrderList; guarded by its own monitor.
	 */
	private ArrayList<ORDER> m_orderList = new ArrayList<ORDER>();
	/**
	 * Filled only by refreshOrderList; prepareListAlloc locks the same monitor while reading it to
	 * build the list rows.
	 */
	private ArrayList<DETAIL_Q> m_AllocList = new ArrayList<DETAIL_Q>();

	private TextView m_txtNewAddress, m_txtOldAddress, m_txtCompanyName;
	
	/**
	 * Address mode: 0 shows the order address, 1 the start, anything else the destination;
	 * RefreshMap overwrites it on every call.
	 */
	private int m_nType;
	
	/**
	 * View holder kept in each row's tag, so a recycled row is bound without repeated findViewById
	 * lookups.
	 */
	class ViewWrapper
	{
		TextView t1;
		TextView t2;
		TextView t3;
		TextView t4;
		TextView t5;
	};

	/**
	 * One row of the allocation list. The coordinates are integer micro-degrees taken from
	 * DETAIL_Q after setAllocList has converted them, with Y used as latitude and X as longitude.
	 */
	class ALLOC_INFO
	{
		String  strStart;
		String 	strEnd;
		String 	strAfterAlloc;
		String 	strAfterPickUp;
		int   nCharge;
		int nTNo;
		int nStartX;
		int nStartY;
		int nDestX;
		int nDestY;
	};
	
	private ArrayList<ALLOC_INFO> m_allocAA = new ArrayList<ALLOC_INFO>();
	private AllocAdapter m_allocAdapter = null;
	
	class AllocAdapter extends ArrayAdapter<ALLOC_INFO>
	{
		private LayoutInflater m_Inflater = null;
		private ArrayList<ALLOC_INFO> items = null;

		/**
		 * The resource id is passed twice, as the layout and as the text view id, but getView
		 * inflates and binds rows itself, so the base class binding is bypassed.
		 */
		public AllocAdapter(Context context, int textViewResourceId, ArrayList<ALLOC_INFO> objects)
		{
			super(context, textViewResourceId, textViewResourceId, objects);
			items = objects;
			m_Inflater = LayoutInflater.from(context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			ViewWrapper wrapper = null;
			if( convertView == null )
			{
				convertView = m_Inflater.inflate(R.layout.map_order_row, null);
				wrapper = new ViewWrapper();
				wrapper.t1 = (TextView)convertView.findViewById(R.id.txtHeaderStart);
				wrapper.t2 = (TextView)convertView.findViewById(R.id.txtHeaderEnd);
				wrapper.t3 = (TextView)convertView.findViewById(R.id.txtHeaderAfterAlloc);
				wrapper.t4 = (TextView)convertView.findViewById(R.id.txtHeaderAfterPickUp);
				wrapper.t5 = (TextView)convertView.findViewById(R.id.txtHeaderCharge);
				convertView.setTag(wrapper);
			} else {
				wrapper = (ViewWrapper)convertView.getTag();
			}

			if(wrapper != null)
			{
				ALLOC_INFO item = items.get(position);

				wrapper.t1.setText(item.strStart);
				wrapper.t2.setText(item.strEnd);
				wrapper.t3.setText(item.strAfterAlloc);
				wrapper.t4.setText(item.strAfterPickUp);
				wrapper.t5.setText(Integer.toString(item.nCharge));
			}

			return convertView;
		}
	}

	private ShowOption m_ShowOption = new ShowOption();
	/**
	 * Options read from the launching intent. nTNo -1 and nType -1 are the defaults when the
	 * extras are missing; bShowOnlyOne limits the allocation list to that one nTNo and hides other
	 * orders.
	 */
	class ShowOption
	{
		int nTNo = -1;
		int nType = -1;
		boolean bStart = true;
		boolean bShowOnlyOne = false;
	}

	/**
	 * For each entry in Resource.m_AllocLst whose detail is not cached by Resource.getDetailQ, it
	 * creates an empty DETAIL_Q and asks Resource.recvDetailInfoQuick to fill it. It holds the
	 * m_AllocLst lock during the loop.
	 */
	void getAllDetailInfo()
	{
		Resource.recvHandledList(30);
		synchronized(Resource.m_AllocLst)
		{
			for(DETAIL_LIST oneDetail: Resource.m_AllocLst)
			{
				DETAIL_Q oDetail = Resource.getDetailQ(oneDetail.nTNo);
				if( oDetail == null )
				{
					oDetail = new DETAIL_Q();
					Resource.recvDetailInfoQuick(oneDetail.nTNo, oDetail, this);
				}
			}
		}
	}
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Sets the content layout and title; the findViewById calls in inflateMyLayout depend on
		// this running first.
		Resource.makeCustomTitle(this, R.layout.map_view_dlg2, "지도");
		m_context = this;
		if (!inflateMyLayout())
		{
			Toast.makeText(this, "지도 페이지 로드 실패", Toast.LENGTH_SHORT).show();
			finish();
		}
		// initMap needs the MapView created by inflateMyLayout, and setListener needs the overlays
		// created here.
		initMap();
		setShowOption();
		m_bubbleAni = AnimationUtils.loadAnimation(this, R.anim.bubble_button);
		m_allocAdapter = new AllocAdapter(this, R.layout.map_order_row, m_allocAA);
		m_ListOrder.setAdapter(m_allocAdapter);
		setListener();
		// Each REFRESH_ORDER_LIST message drops any other pending copy, schedules the next one in
		// 3000 ms and posts the refresh. Calls from onCreate and onResume therefore merge into one
		// loop rather than stacking up.
		m_handler = new Handler(Looper.getMainLooper())
		{
			@Override
			public void handleMessage(Message msg)
			{
				if (msg.what == REFRESH_ORDER_LIST)
				{
					removeMessages(REFRESH_ORDER_LIST);
					sendEmptyMessageDelayed(REFRESH_ORDER_LIST, 3000);
					post(new Runnable()
					{
						@Override
						public void run()
						{
							refreshOrderList();
						}
					});
				}
			}
		};

		// Runs after onCreate returns. It requests missing details, fills the overlays, starts the
		// refresh loop after one second and then centres on the intent's job. moveToInitialPos
		// must follow refreshOrderList, since it searches the allocation overlay's items.
		m_handler.post(new Runnable()
		{
			@Override
			public void run()
			{
				getAllDetailInfo();
				refreshOrderList();
				m_handler.sendEmptyMessageDelayed(0, 1000);
				moveToInitialPos();
			}
		});
		
		if( m_ShowOption.bShowOnlyOne == true )
		{
			m_btnFiltering.setVisibility(View.GONE);
		}
		m_nType = m_ShowOption.nType;

		// Loads the address text for the mode given in the intent; StartCurLocation then works out
		// a start position from the location services.
		RefreshMap(m_ShowOption.nType);
		StartCurLocation();
	}

	private void setShowOption()
	{
		Intent intent = getIntent();
		
		m_ShowOption.nTNo = intent.getIntExtra("nTNo", -1);
		m_ShowOption.nType = intent.getIntExtra("nType", -1);
		m_ShowOption.bShowOnlyOne = intent.getBooleanExtra("bShowOnlyOne", false);
		// Only nType 1 selects the start point for the first move. For example, nType 2 makes
		// bStart false, so moveToInitialPos looks for a type-2 destination item.
		m_ShowOption.bStart = m_ShowOption.nType == 1;
	}

	private void initMap()
	{
		// m_MapView is null only if inflateMyLayout did not get as far as creating it.
		if( m_MapView == null )
		{
			finish();
			return;
		}

		m_mapControl = m_MapView.getController();
		m_mapControl.setZoom(15);

		// The location overlay is added before the two order overlays, so it is drawn first,
		// beneath them.
		m_myLocationOverlay = new CurrentLocationOverlay(this, m_MapView);
		m_MapView.getOverlays().add(m_myLocationOverlay);
		
		m_MapView.setEnabled(true);
		
		// Shared default marker. Each item later gets its own marker through setMarker in
		// setOrderList or setAllocList.
		Drawable defaultMarker = getResources().getDrawable(R.drawable.bubble);
		
		m_OrderOverlay = new OrderOverlay(defaultMarker);
		m_AllocOverlay = new OrderOverlay(defaultMarker);

		List<Overlay> mapOverlays = m_MapView.getOverlays();
		mapOverlays.add(m_OrderOverlay);
		mapOverlays.add(m_AllocOverlay);
		
		// ---------------------------------- Sensor -------------------------------------------//

		m_SensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);

	} // func initMap

	/**
	 * Required by MapActivity; no route is drawn on this screen.
	 */
	@Override
	public boolean isRouteDisplayed()
	{
		return false;
	}

	private SensorManager m_SensorManager;
	/**
	 * Azimuth from the orientation sensor; it stays 0 until onResume registers the listener.
	 */
	private float m_Orientation = 0;
	private Marker m_markerLocation = null;
	SensorEventListener mSensorListener = new SensorEventListener()
	{
		@Override
		public void onSensorChanged(SensorEvent event)
		{
			// With TYPE_ORIENTATION, values[0] is the azimuth in degrees.
			m_Orientation = event.values[0];
			GeoPoint pt = m_myLocationOverlay.getMyLocation();
		}
		
		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy)
		{
		}
	};

	private void setListener()
	{
		// Opens a GeoPoint with (latitude, longitude), so each row's Y is passed first. The row's
		// start or destination is chosen by m_nGotoPos.
		m_ListOrder.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int pos, long arg3)
			{
				ALLOC_INFO itemALLOC = m_allocAA.get(pos);
				
				GeoPoint pt;
				if( m_nGotoPos == GOTO_START )
				{
					pt = new GeoPoint(itemALLOC.nStartY, itemALLOC.nStartX);
				}
				else
				{
					pt = new GeoPoint(itemALLOC.nDestY, itemALLOC.nDestX);
				}
				
				m_rlList.setVisibility(View.GONE);
				if( m_mapControl != null )
				{
					m_mapControl.animateTo(pt);
				}
			}
		});

		// Makes the whole row a tap target for the tracking checkbox.
		m_rlCheckBox.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				m_chkTrackPos.toggle();
			}
		});
		
		m_btnStart.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				if( m_mapControl == null )
				{
					return;
				}
				
				// Switches the address panel to start mode and rebuilds the overlays before
				// counting. With no allocation it does nothing; with one it moves to item 0, which
				// is that allocation's start because setAllocList adds start then destination;
				// with more it opens the list.
				RefreshMap(1);	// Start
				refreshOrderList();
				if( m_AllocOverlay.getAllocCount() < 1 )
				{
					return;
				}
				else if( m_AllocOverlay.getAllocCount() == 1 )
				{
					OverlayItem item = m_AllocOverlay.getItem(0);
					if( item == null )
					{
						return;
					}
					
					m_mapControl.animateTo(item.getPoint());					
				}
				else
				{
					prepareListAlloc();
					
					m_rlList.setVisibility(View.VISIBLE);
					m_nGotoPos = GOTO_START;
				}
			}
		});
		
		m_btnDest.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				if( m_mapControl == null )
				{
					return;
				}
				
				// Same as Start, but in destination mode. For a single allocation, item 1 is the
				// destination that setAllocList adds right after the start.
				RefreshMap(2);	// Destination

				refreshOrderList();
				if( m_AllocOverlay.getAllocCount() < 1 )
				{
					return;
				}
				else if( m_AllocOverlay.getAllocCount() == 1 )
				{
					OverlayItem item = m_AllocOverlay.getItem(1);
					if( item == null )
					{
						return;
					}
					
					m_mapControl.animateTo(item.getPoint());					
				}
				else
				{
					prepareListAlloc();
					
					m_rlList.setVisibility(View.VISIBLE);
					m_nGotoPos = GOTO_DEST;
				}
			}
		});
		
		m_btnMyPos.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				if( m_mapControl == null )
				{
					return;
				}

				// getMyLocation is null until a fix arrives, and then the button does nothing.
				final GeoPoint pt = m_myLocationOverlay.getMyLocation();
				if (pt == null)
				{
					return;
				}

				m_mapControl.animateTo(pt);
			}
		});
		
		m_btnFiltering.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				if( m_llFiltering.getVisibility() == View.GONE )
				{
					m_llFiltering.setVisibility(View.VISIBLE);
				}
				else
				{
					m_llFiltering.setVisibility(View.GONE);
				}
				
			} // func onClick
		});
		// Every toggle defaults to on when no preference has been saved yet.
		boolean ShowNOr = Resource.readPrefValue(m_context, "ShowNOr", true);
		boolean ShowCourse = Resource.readPrefValue(m_context, "ShowCourse", true);
		boolean ShowStartDest = Resource.readPrefValue(m_context, "ShowStartDest", true);
		boolean ShowLine = Resource.readPrefValue(m_context, "ShowLine", true);
		
		m_btnShowNOr.setChecked(ShowNOr);
		m_btnShowCourse.setChecked(ShowCourse);
		m_btnShowLine.setChecked(ShowLine);
		m_btnShowStartDest.setChecked(ShowStartDest);
		
		// Show All starts checked only when all four individual toggles are on.
		if( ShowNOr && ShowCourse && ShowStartDest && ShowLine )
		{
			m_btnShowAll.setChecked(true);
		}
		else
		{
			m_btnShowAll.setChecked(false);
		}
		
		m_OrderOverlay.setDrawMarker(m_btnShowNOr.isChecked());
		m_AllocOverlay.setDrawMarker(m_btnShowStartDest.isChecked());
		m_MapView.invalidate();
		
		
		// 활성화 버튼은 따로 정의
		m_btnShowAll.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{

				// Forces all four toggles to Show All's new state and saves each one, so the saved
				// preferences match the buttons.
				if( m_btnShowAll.isChecked() )
				{
					m_btnShowCourse.setChecked(true);
					m_btnShowLine.setChecked(true);
					m_btnShowNOr.setChecked(true);
					m_btnShowStartDest.setChecked(true);
					
					Resource.writePrefValue(m_context, "ShowCourse", m_btnShowCourse.isChecked());
					Resource.writePrefValue(m_context, "ShowLine", m_btnShowLine.isChecked());
					Resource.writePrefValue(m_context, "ShowNOr", m_btnShowNOr.isChecked());
					Resource.writePrefValue(m_context, "ShowStartDest", m_btnShowStartDest.isChecked());
				}
				else
				{
					m_btnShowCourse.setChecked(false);
					m_btnShowLine.setChecked(false);
					m_btnShowNOr.setChecked(false);
					m_btnShowStartDest.setChecked(false);
					
					Resource.writePrefValue(m_context, "ShowCourse", m_btnShowCourse.isChecked());
					Resource.writePrefValue(m_context, "ShowLine", m_btnShowLine.isChecked());
					Resource.writePrefValue(m_context, "ShowNOr", m_btnShowNOr.isChecked());
					Resource.writePrefValue(m_context, "ShowStartDest", m_btnShowStartDest.isChecked());
				}
				
				m_OrderOverlay.setDrawMarker(m_btnShowNOr.isChecked());
				m_AllocOverlay.setDrawMarker(m_btnShowStartDest.isChecked());
				m_MapView.invalidate();
			}
		});
		
		m_btnShowCourse.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				// Turning any single toggle off also clears Show All. Turning one back on never
				// re-checks Show All, even if all four end up on.
				if( !m_btnShowCourse.isChecked() )
				{
					m_btnShowAll.setChecked(false);
					Resource.writePrefValue(m_context, "ShowCourse", m_btnShowCourse.isChecked());
				}
				else
				{
					Resource.writePrefValue(m_context, "ShowCourse", m_btnShowCourse.isChecked());
				}				
				
				m_MapView.invalidate();
			}
		});
		
		m_btnShowLine.setOnClickListener(new View.OnClickListener()
		{			
			@Override
			public void onClick(View arg0)
			{
				if( !m_btnShowLine.isChecked() )
				{
					m_btnShowAll.setChecked(false);
					Resource.writePrefValue(m_context, "ShowLine", m_btnShowLine.isChecked());
				}
				else
				{
					Resource.writePrefValue(m_context, "ShowLine", m_btnShowLine.isChecked());
				}				
				
				m_MapView.invalidate();
			}
		});
		
		m_btnShowNOr.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				if( !m_btnShowNOr.isChecked() )
				{
					m_btnShowAll.setChecked(false);
					Resource.writePrefValue(m_context, "ShowNOr", m_btnShowNOr.isChecked());
				}
				else
				{
					Resource.writePrefValue(m_context, "ShowNOr", m_btnShowNOr.isChecked());
				}
				// Order markers and their text labels follow this toggle; OrderOverlay.draw
				// returns early when markers are off.
				m_OrderOverlay.setDrawMarker(m_btnShowNOr.isChecked());
				
				m_MapView.invalidate();
			}
		});

		m_btnShowStartDest.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				if( !m_btnShowStartDest.isChecked() )
				{
					m_btnShowAll.setChecked(false);
					Resource.writePrefValue(m_context, "ShowStartDest", m_btnShowStartDest.isChecked());
				}
				else
				{
					Resource.writePrefValue(m_context, "ShowStartDest", m_btnShowStartDest.isChecked());
				}
				// Hiding the allocation markers also hides the start-to-destination lines, because
				// draw returns before drawing them.
				m_AllocOverlay.setDrawMarker(m_btnShowStartDest.isChecked());
				
				m_MapView.invalidate();
			}
		});		
		
		m_btnClose.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				finish();
			}
		});
	} // func setListener

	private boolean inflateMyLayout()
	{		
		// These views come from the layout set in onCreate; the list and the map are built in code
		// below.
		m_rlList = (RelativeLayout)findViewById(R.id.rlListOrder);
		m_rlRoot = (RelativeLayout)findViewById(R.id.rlRoot);

		m_rlCheckBox = (RelativeLayout)findViewById(R.id.rlCheckBox);
		m_llFiltering = (LinearLayout)findViewById(R.id.llFiltering);
		m_btnStart = (Button)findViewById(R.id.btnStart);
		m_btnDest = (Button)findViewById(R.id.btnDest);
		m_btnMyPos = (Button)findViewById(R.id.btnMyPos);
		m_btnFiltering = (Button)findViewById(R.id.btnFiltering);
		m_btnClose = (Button)findViewById(R.id.btnClose);
		m_chkTrackPos = (CheckBox)findViewById(R.id.chkTrackPos);
		
		m_btnShowAll = (ToggleButton)findViewById(R.id.btnShowAll);
		m_btnShowCourse = (ToggleButton)findViewById(R.id.btnShowCourse);
		m_btnShowLine = (ToggleButton)findViewById(R.id.btnShowLine);
		m_btnShowNOr = (ToggleButton)findViewById(R.id.btnShowNOrder);
		m_btnShowStartDest = (ToggleButton)findViewById(R.id.btnShowStartEnd);
		
		m_llBottomBtns = (LinearLayout)findViewById(R.id.llBottomBtns);

		m_txtNewAddress = (TextView)findViewById(R.id.txtNewAddress);
		m_txtOldAddress = (TextView)findViewById(R.id.txtOldAddress);
		m_txtCompanyName = (TextView)findViewById(R.id.txtCompanyName);
		
		////////////////////////////
		// List 동적 생성

		m_ListOrder = new ListView(this);
		m_ListOrder.setCacheColorHint(0);
		m_ListOrder.setBackgroundColor(0xffffffff);
		m_ListOrder.setSelector(R.color.transparent);

		////////////////////////////
		// MapView 동적 생성

		m_MapView = new MapView(this, "YOUR_MAPS_API_KEY");
		
		////////////////////////////
		
		if (m_rlList == null ||
			m_rlCheckBox == null ||
			m_btnStart == null ||
			m_btnDest == null ||
			m_btnMyPos == null ||
			m_btnFiltering == null ||
			m_btnClose == null ||
			m_ListOrder == null ||
			m_btnShowAll == null ||
			m_btnShowCourse == null ||
			m_btnShowLine == null ||
			m_btnShowNOr == null ||	
			m_btnShowStartDest == null ||
			m_chkTrackPos == null)
		{
			return false;
		}

		// Both views are added at index 0, the first child, so the layout's other children draw on
		// top of them. getLayoutParams is read only after addView, because the parent is what
		// supplies the RelativeLayout.LayoutParams that the cast expects.
		m_rlList.addView(m_ListOrder, 0);
		RelativeLayout.LayoutParams lpList = (RelativeLayout.LayoutParams)m_ListOrder.getLayoutParams();
		lpList.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
		lpList.width = RelativeLayout.LayoutParams.FILL_PARENT;
		m_ListOrder.setLayoutParams(lpList);

		m_rlRoot.addView(m_MapView, 0);
		RelativeLayout.LayoutParams lpMapView = (RelativeLayout.LayoutParams)m_MapView.getLayoutParams();
		lpMapView.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
		lpMapView.width = RelativeLayout.LayoutParams.FILL_PARENT;
		m_MapView.setLayoutParams(lpMapView);
		m_MapView.setClickable(true);

		// Picks the footer background by Resource.PROG_LOGI_id; other ids keep the layout's own
		// background.
		if( Resource.PROG_LOGI_id == 2 )
		{
			m_llBottomBtns.setBackgroundResource(R.drawable.footer_common_bar_02);
		}
		else if( Resource.PROG_LOGI_id == 3 )
		{
			m_llBottomBtns.setBackgroundResource(R.drawable.footer_common_bar_03);
		}

		if (m_MapView == null)
		{
			Resource.DebugLog("MapViewDlg", "mapview is null");
			return false;
		}
		return true;
	} // func inflateMyLayout

	/**
	 * Draws one kind of map item. Item types: 3 is a plain order from setOrderList, and 1 and 2
	 * are an allocation's start and destination from setAllocList, linked to each other through
	 * m_OtherSide. Each setter clears the list, rebuilds it under its lock and calls populate so
	 * the base class sees the new items.
	 */
	public class OrderOverlay extends ItemizedOverlay<OrderItem>
	{
		Drawable m_drwOrderStart = null;
		Drawable m_drwOrderDest = null;
		
		/**
		 * Five start and five destination icons; allocations take them in turn by index modulo 5.
		 */
		Drawable m_drwAllocStart[] = new Drawable[5];
		Drawable m_drwAllocDest[] = new Drawable[5];
		
		Drawable m_drwPathStart = null;
		Drawable m_drwPathDest = null;
		Drawable m_drwMyPos = null;

		public void initDrawables()
		{
			m_drwOrderStart = getResources().getDrawable(R.drawable.bg_map_info_01);
			m_drwOrderDest = getResources().getDrawable(R.drawable.bg_map_info_02);

			m_drwAllocStart[0] = getResources().getDrawable(R.drawable.icon_map_chul01);
			m_drwAllocStart[1] = getResources().getDrawable(R.drawable.icon_map_chul02);
			m_drwAllocStart[2] = getResources().getDrawable(R.drawable.icon_map_chul03);
			m_drwAllocStart[3] = getResources().getDrawable(R.drawable.icon_map_chul04);
			m_drwAllocStart[4] = getResources().getDrawable(R.drawable.icon_map_chul05);

			m_drwAllocDest[0] = getResources().getDrawable(R.drawable.icon_map_do01);
			m_drwAllocDest[1] = getResources().getDrawable(R.drawable.icon_map_do02);
			m_drwAllocDest[2] = getResources().getDrawable(R.drawable.icon_map_do03);
			m_drwAllocDest[3] = getResources().getDrawable(R.drawable.icon_map_do04);
			m_drwAllocDest[4] = getResources().getDrawable(R.drawable.icon_map_do05);
			
			m_drwPathStart = getResources().getDrawable(R.drawable.bg_map_info_02);
			m_drwPathDest = getResources().getDrawable(R.drawable.bg_map_info_02);
			
			m_drwMyPos = getResources().getDrawable(R.drawable.icon_map_my);
			
			m_direction = getResources().getDrawable(R.drawable.direction_arrow);
		} // func initDrawables

		/**
		 * Five line colours, one per Paint, used in turn by drawOrderLine through index % 5.
		 */
		int m_colorType[] = new int[] {	
				Color.rgb(143, 193, 46), 
				Color.rgb(227, 169, 0), 
				479508223,
				1442876159,
				3393279
		};
		Paint m_LinePaint[] = new Paint[m_colorType.length];
		
		private boolean m_bDrawMarker = true;
		private List<OrderItem> items = new ArrayList<OrderItem>();
		private Drawable marker = null;
		private Paint mTextPaint = null;

		Drawable m_direction = null;
		private int m_nOrderCount = 0;
		/**
		 * Counts allocations (DETAIL_Q entries), not items; the item list holds twice as many.
		 */
		private int m_nAllocCount = 0;
		
		public OrderOverlay(Drawable defaultMarker)
		{
			super(defaultMarker);
			this.marker = defaultMarker;
			mTextPaint = new Paint(Paint.FAKE_BOLD_TEXT_FLAG);
			mTextPaint.setStrokeWidth(5);
			mTextPaint.setTextSize(30);
			
			for( int i = 0; i < m_LinePaint.length; i++ )
			{
				m_LinePaint[i] = new Paint(Paint.FAKE_BOLD_TEXT_FLAG);
				m_LinePaint[i].setStyle(Paint.Style.STROKE);
				m_LinePaint[i].setStrokeWidth(3);
				m_LinePaint[i].setColor(m_colorType[i]);
			}
			
			initDrawables();
		} // constructor
		
		public void setDrawMarker(boolean bDraw)
		{
			m_bDrawMarker = bDraw;
		} // func setDrawMarker
		
		public boolean isDrawMarker() { return m_bDrawMarker; }
		
		public int getOrderCount()
		{
			return m_nOrderCount;
		} // func getOrderCount
		
		public int getAllocCount()
		{
			return m_nAllocCount;
		} // func getAllocCount
		
		/**
		 * Draws a straight line from each allocation start (type 1) to its linked destination,
		 * cycling colours. For example, the sixth start reuses the first colour. Type-3 order
		 * items have no linked item and are skipped.
		 */
		public void drawOrderLine(Canvas canvas)
		{
			Point pt1;
			Point pt2;
			int index = 0;
			
			for( OrderItem item : items )
			{
				if( item.m_nOrderType != 1 )
				{
					continue;
				}
				pt1 = new Point();
				pt2 = new Point();;
				m_MapView.getProjection().toPixels(item.getPoint(), pt1);
				m_MapView.getProjection().toPixels(item.m_OtherSide.getPoint(), pt2);
				
				// 직선
				Path path = new Path();
				path.moveTo(pt1.x, pt1.y);
				path.lineTo(pt2.x, pt2.y);
				
				canvas.drawPath(path, m_LinePaint[(index++)%5]);
			}
		} // func public void drawOrderLine(Canvas canvas)

		/**
		 * Returns the first item with this nTNo on the asked side: types 1 or 3 for the start, 2
		 * or 4 for the destination. Returns null when nothing matches.
		 */
		public GeoPoint getOrderPos(int nTNo, boolean bStart)
		{
			for( OrderItem item : items )
			{
				if( item.m_nTNo == nTNo )
				{
					if( bStart && (item.m_nOrderType == 1 || item.m_nOrderType == 3) )
					{
						return item.getPoint();
					}
					if( !bStart && (item.m_nOrderType == 2 || item.m_nOrderType == 4) )
					{
						return item.getPoint();
					}
				}
			}
			
			return null;
		} // func GeoPoint getOrderPos(int nTNo, bool bStart)
		
		public void drawOrderLine(Canvas canvas, OrderItem item, int index)
		{
			if( item.m_nOrderType != 1 )
			{
				return;
			}
			Point pt1 = new Point();
			Point pt2 = new Point();;
			m_MapView.getProjection().toPixels(item.getPoint(), pt1);
			m_MapView.getProjection().toPixels(item.m_OtherSide.getPoint(), pt2);
				
			// 직선
			Path path = new Path();
			path.moveTo(pt1.x, pt1.y);
			path.lineTo(pt2.x, pt2.y);
				
			canvas.drawPath(path, m_LinePaint[index%5]);
		}
		
		@Override
		protected OrderItem createItem(int i)
		{
			return items.get(i);
		}
		
		@Override
		public void draw(Canvas canvas, MapView mapView, boolean shadow)
		{
			if( m_bDrawMarker == false )
			{
				return;
			}
			super.draw(canvas, mapView, false);
			boundCenterBottom(marker);

			////////////////////////////////////////////////////
			
			synchronized(items)
			{
				// 마커 든 네모 안의 텍스트를 그려주자
				for (OrderItem item : items)
				{
					// Only plain orders (type 3) get text labels: destination, charge, and the
					// gubun value with slashes removed, at fixed pixel offsets above the marker
					// point.
					if( item.m_nOrderType != 3 && item.m_nOrderType != 3 )
					{
						continue;
					}
					Point pt = new Point();
					mapView.getProjection().toPixels(item.getPoint(), pt);

					canvas.drawText(item.m_strDest, pt.x-45, pt.y - 65, mTextPaint);
					canvas.drawText(item.m_strCharge, pt.x-50, pt.y - 25, mTextPaint);
					canvas.drawText(item.m_strGubun.replace("/", ""), pt.x-13, pt.y - 25, mTextPaint);
				}
			}
			
			/////////////////////////////////////////////////////
			
			if( m_btnShowLine.isChecked() )
			{
				drawOrderLine(canvas);
			}
			// Clears the focused item so the base class draws no item as selected.
			setLastFocusedIndex(-1);
		} // func draw
		
		@Override
		public int size()
		{
			return items.size();
		} // func size

		void drawOrderInfoText(Canvas canvas, OrderItem item, int index)
		{
			
		} // func drawOrderInfoText

		public void setOrderList(ArrayList<ORDER> orderList)
		{
			synchronized(items)
			{
				items.clear();
				OrderItem item;
				for (ORDER order : orderList)
				{
					// Stored coordinates are integer micro-degrees. For example, 127035272 becomes
					// 127.035272, is converted from the Bessel datum to WGS84 by CoordPoint, and
					// is multiplied back and truncated. The converted values are written into the
					// passed ORDER objects, so the list holds converted values afterwards.
					CoordPoint cpPoint = new CoordPoint((double)order.nStartX / 1000000, (double)order.nStartY / 1000000);
					cpPoint.convertBESSEL2WGS();
					order.nStartX = (int)(cpPoint.x * 1000000);
					order.nStartY = (int)(cpPoint.y * 1000000);
					GeoPoint pt = new GeoPoint(order.nStartY, order.nStartX);
					
					Resource.DebugLog("MyLoc", "getLatitudeE6 : " + String.valueOf(pt.getLatitudeE6()));
					Resource.DebugLog("MyLoc", "getLongitudeE6 : " + String.valueOf(pt.getLongitudeE6()));

					// Plain orders are type 3 with no linked item, so tapping one opens
					// NormalAllocateDlg2 and no line is drawn for it.
					item = new OrderItem(pt, "출발지", "*", order.nTNo, order.szStart, order.szDest, order.szCharge, 3, order.szCode, order.szGubun);

					item.setMarker(boundCenterBottom(m_drwOrderStart));
					item.m_OtherSide = null;
					items.add(item);
					setLastFocusedIndex(-1);
				}
				m_nOrderCount = orderList.size();
			}

			populate();
		} // func setOrderList

		public void setAllocList(ArrayList<DETAIL_Q> orderList)
		{
			synchronized(items)
			{
				OrderItem itemStart;
				OrderItem itemDest;
				items.clear();

				int i = 0;
				String code;
				String gubun;

				for (DETAIL_Q order : orderList)
				{
					code = Resource.GetValueByArg(order.szInfoChk, "CAR_TYPE");
					gubun = Resource.GetValueByArg(order.szInfoChk, "WAY_TYPE");

					// When this allocation is the one from the intent, the company name label
					// follows m_nType: ONAME for 0, SNAME for 1, DNAME otherwise.
					if( m_ShowOption.nTNo == order.nTNo )
					{
						if( m_nType == 0 )
						{
							m_txtCompanyName.setText(Resource.GetValueByArg(order.szInfoChk, "ONAME"));
						}
						else if( m_nType == 1 )
						{
							m_txtCompanyName.setText(Resource.GetValueByArg(order.szInfoChk, "SNAME"));
						}
						else
						{
							m_txtCompanyName.setText(Resource.GetValueByArg(order.szInfoChk, "DNAME"));
						}
					}
					// Start and destination are converted like setOrderList does, and the DETAIL_Q
					// fields are overwritten with WGS84 micro-degrees. prepareListAlloc later
					// reads these converted values for the list rows.
					CoordPoint cpPoint = new CoordPoint((double)order.nStatX / 1000000, (double)order.nStatY / 1000000);
					cpPoint.convertBESSEL2WGS();
					order.nStatX = (int)(cpPoint.x * 1000000);
					order.nStatY = (int)(cpPoint.y * 1000000);
					GeoPoint pt = new GeoPoint(order.nStatY, order.nStatX);
					
					// Both items of a pair get the fixed charge text "7000"; labels are drawn only
					// for type 3, so this text does not appear on the map.
					itemStart = new OrderItem(pt, "출발지", "*", order.nTNo, order.szSDong, order.szDDong, "7000", 1, code, gubun);
					itemStart.setMarker(boundCenterBottom(m_drwAllocStart[i % 5]));
					
					cpPoint = new CoordPoint((double)order.nDestX / 1000000, (double)order.nDestY / 1000000);
					cpPoint.convertBESSEL2WGS();
					order.nDestX = (int)(cpPoint.x * 1000000);
					order.nDestY = (int)(cpPoint.y * 1000000);
					GeoPoint pt2 = new GeoPoint(order.nDestY, order.nDestX);
					
					itemDest = new OrderItem(pt2, "도착지", "@", order.nTNo, order.szSDong, order.szDDong, "7000", 2, code, gubun);
					itemDest.setMarker(boundCenterBottom(m_drwAllocDest[i % 5]));

					// Links the pair both ways; onTap and drawOrderLine rely on m_OtherSide being
					// set for types 1 and 2.
					itemStart.m_OtherSide = itemDest;
					itemDest.m_OtherSide = itemStart;
					
					items.add(itemStart);
					items.add(itemDest);
					setLastFocusedIndex(-1);
					i++;
				}
				m_nAllocCount = orderList.size();
			}
			populate();
		} // func setAllocList

		@Override
		protected boolean onTap(int position)
		{
			// Taps are ignored while markers are hidden. Returning false lets other overlays also
			// handle the tap.
			if( m_bDrawMarker == false )
			{
				return false;
			}
			
			OrderItem item = items.get(position);
			// Tapping a start moves the map to its destination and the other way round. Tapping an
			// order opens NormalAllocateDlg2 with its details, and FLAG_ACTIVITY_SINGLE_TOP reuses
			// that screen if it is already on top.
			if( item.m_nOrderType == 1 || item.m_nOrderType == 2 )
			{
				m_mapControl.animateTo(item.m_OtherSide.getPoint());
			}
			else if( item.m_nOrderType == 3 || item.m_nOrderType == 4 )
			{
				Intent i = new Intent(MapViewDlg2.this, NormalAllocateDlg2.class);
				i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				i.putExtra("nTNo", item.m_nTNo);
				i.putExtra("sStart", item.m_strStart);
				i.putExtra("sDest", item.m_strDest);
				i.putExtra("sCarType", item.m_strGubun);
				i.putExtra("sCharge", item.m_strCharge);
				startActivity(i);				
			}
			setLastFocusedIndex(-1);
			return false;
		} // func onTap
		
	} // class OrderOverlay
	
	@Override
	public void onResume()
	{
		super.onResume();
		// Registers this screen in Resource and starts location, compass, orientation sensor and
		// the refresh loop. onPause undoes each of these.
		Resource.bMapShow = true;
		Resource.currentContext = this;
		m_myLocationOverlay.enableMyLocation();
		m_myLocationOverlay.enableCompass();
		m_SensorManager.registerListener(mSensorListener, m_SensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION), SensorManager.SENSOR_DELAY_NORMAL);
		m_handler.sendEmptyMessageDelayed(REFRESH_ORDER_LIST, 3000);
	}

	@Override
	public void onPause()
	{
		super.onPause();
		Resource.bMapShow = false;
		m_handler.removeMessages(REFRESH_ORDER_LIST);
		m_myLocationOverlay.disableCompass();
		m_myLocationOverlay.disableMyLocation();
		m_SensorManager.unregisterListener(mSensorListener);
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		m_rlList = null;
		m_ListOrder = null;
		m_allocAdapter = null;
		m_allocAA = null;
	}
	
	public void RefreshMap(int nType)
	{
		// Calls the select_order_pos_info procedure for the intent's nTNo and the chosen type. The
		// result's columns 1 to 6 hold the old and new addresses for the order, start and
		// destination. m_nType is set before the query, so it changes even when the query fails
		// and a toast is shown.
		DBRecord recTest = new DBRecord();
		recTest.Create("{ CALL select_order_pos_info( ?, ?, ?, ? )}");
		recTest.SetParam(1, "@nCompany", 1);
		recTest.SetParam(2, "@nRNo", 1);
		recTest.SetParam(3, m_ShowOption.nTNo, 1);
		recTest.SetParam(4, nType, 1);
		m_nType = nType;
		
		if (recTest.Open() == false)
		{
			Toast.makeText(this, "좌표정보 획득에 실패 했습니다", Toast.LENGTH_SHORT).show();
			return;
		}

		if (recTest.MoveNext() == false)
		{
			Toast.makeText(this, "좌표정보 획득에 실패 했습니다", Toast.LENGTH_SHORT).show();
			return;
		}

		String sOAddress = recTest.GetValue(1);
		String sAddress = recTest.GetValue(2);
		String sSOAddress = recTest.GetValue(3);
		String sSAddress = recTest.GetValue(4);
		String sDOAddress = recTest.GetValue(5);
		String sDAddress = recTest.GetValue(6);

		if (nType == 0)
		{
			m_txtNewAddress.setText(sAddress);
			m_txtOldAddress.setText(sOAddress);
		}
		else if (nType == 1)
		{
			m_txtNewAddress.setText(sSAddress);
			m_txtOldAddress.setText(sSOAddress);
		}
		else
		{
			m_txtNewAddress.setText(sDAddress);
			m_txtOldAddress.setText(sDOAddress);
		}
	} // func RefreshMap
	
	public void refreshOrderList()
	{
		if( m_OrderOverlay == null || m_AllocOverlay == null )
		{
			return;
		}
		
		GeoPoint pt;

		// In tracking mode it first moves to the rider position stored in Resource.m_RegionInfo.
		// The move to the device location at the end replaces it whenever a fix exists.
		if( m_chkTrackPos != null && m_chkTrackPos.isChecked() )
		{
			if( m_mapControl != null )
			{
				pt = new GeoPoint((int)Resource.m_RegionInfo.nRiderPosY, (int)Resource.m_RegionInfo.nRiderPosX);
				m_mapControl.animateTo(pt);
			}
		}

		// Locks are taken in a fixed nesting order (m_orders then m_orderList; m_AllocLst,
		// m_DetailQLst, m_AllocList). Any code that holds more than one of these should nest them
		// the same way. Orders with nTNo below 1000 are skipped, and in single-job mode no orders
		// are copied at all.
		synchronized(Resource.m_orders)
		{
			synchronized(m_orderList)
			{
				m_orderList.clear();
				
				if( m_ShowOption.bShowOnlyOne == false )
				{
					for (ORDER order : Resource.m_orders)
					{
						if( order.nTNo < 1000 )
						{
							continue;
						}
						ORDER newOrder = new ORDER(order);
						m_orderList.add(newOrder);
					}
				}
			}
		}
		synchronized(Resource.m_AllocLst)
		{
		synchronized(Resource.m_DetailQLst)
		{
			synchronized(m_AllocList)
			{
				m_AllocList.clear();
				
				// Adds a copy of each detail whose nTNo matches an allocation entry, so the result
				// follows m_AllocLst order. A duplicate nTNo in either list adds more than one
				// copy. In single-job mode only the intent's nTNo passes.
				for(DETAIL_LIST alloInfo : Resource.m_AllocLst)
				{
					for(DETAIL_Q detail : Resource.m_DetailQLst)
					{
						if( m_ShowOption.bShowOnlyOne  && m_ShowOption.nTNo != detail.nTNo )
						{
							continue;
						}
						else if( detail.nTNo < 1000 || alloInfo.nTNo != detail.nTNo)
						{
							continue;
						}
						
						DETAIL_Q newDetail = new DETAIL_Q(detail);
						m_AllocList.add(newDetail);
					}
				}
			}
		}
		}
		// Runs outside the Resource locks. Each overlay rebuilds its items from the local copies,
		// which also get their coordinates converted.
		m_OrderOverlay.setOrderList(m_orderList);
		m_AllocOverlay.setAllocList(m_AllocList);

		if( m_chkTrackPos.isChecked() )
		{
			pt = m_myLocationOverlay.getMyLocation();
			if (pt == null)
			{
				return;
			}
			try
			{
				Log.d("MyLoc", Integer.toString(pt.getLongitudeE6()) + " : " + Integer.toString(pt.getLatitudeE6()));
			}
			catch (Exception e)
			{
			}
			m_mapControl.animateTo(pt);
		}
	} // func refreshOrderList
	
	/**
	 * Rebuilds the list rows from m_AllocList. When CHARGE is missing or not a number, the charge
	 * stays 0 and a stack trace is printed. The after-alloc and after-pickup columns are always
	 * blank.
	 */
	private void prepareListAlloc()
	{		
		String val;
		int nCharge;
		
		synchronized (m_AllocList)
		{
			m_allocAA.clear();

			for (DETAIL_Q detail : m_AllocList)
			{
				nCharge = 0;
				try
				{
					val = Resource.GetValueByArg(detail.szInfoChk, "CHARGE");
					nCharge = Integer.parseInt(val);
				} catch (Exception e)
				{
					e.printStackTrace();
				}

				ALLOC_INFO info = new ALLOC_INFO();
				info.nTNo = detail.nTNo;
				info.strStart = Resource.GetValueByArg(detail.szInfoChk, "START_BEFORE_ALLOC");
				info.strEnd = Resource.GetValueByArg(detail.szInfoChk, "DEST_BEFORE_ALLOC");
				info.strAfterAlloc = "";
				info.strAfterPickUp = "";
				info.nCharge = nCharge;
				info.nStartX = detail.nStatX;
				info.nStartY = detail.nStatY;
				info.nDestX = detail.nDestX;
				info.nDestY = detail.nDestY;

				m_allocAA.add(info);
			} // for
			m_allocAdapter.notifyDataSetChanged();
		}
	} // func prepareListAlloc

	/**
	 * Centres on the intent's job start or destination, depending on bStart, once the allocation
	 * overlay has items. It does nothing when that nTNo is not allocated.
	 */
	private void moveToInitialPos()
	{
		if( m_mapControl == null )
		{
			return;
		}
		
		GeoPoint pt = m_AllocOverlay.getOrderPos(m_ShowOption.nTNo, m_ShowOption.bStart);
		if( pt == null )
		{
			return;
		}
		m_mapControl.animateTo(pt);
	} // moveToInitialPos
	
	public class CurrentLocationOverlay extends MyLocationOverlay
	{
        public CurrentLocationOverlay(Context context, MapView mapView)
        {
            super(context, mapView);
        }		

        /**
         * Replaces the default compass with a radar bitmap rotated by the bearing and centred on
         * the current fix. It decodes the resource on each draw and recycles both bitmaps after
         * drawing. The closing invalidate asks for another draw, so the radar keeps turning with
         * the bearing.
         */
        @Override
        protected void drawCompass(Canvas canvas, float bearing)
        {
        	Bitmap bmRadar = BitmapFactory.decodeResource(Resource.globalContext.getResources(), R.drawable.map_radar);
			Matrix mat = new Matrix();
			mat.postRotate(bearing);

			Point pt = new Point();
			if( getMyLocation() != null )
			{
				m_MapView.getProjection().toPixels(getMyLocation(), pt);
				
				Bitmap bm = Bitmap.createBitmap(bmRadar, 0, 0, bmRadar.getWidth(), bmRadar.getHeight(), mat, true);
				canvas.drawBitmap(bm, pt.x-(bm.getWidth()/2), pt.y-(bm.getHeight()/2), null);

				bm.recycle();
				bmRadar.recycle();
			}
			m_MapView.invalidate();
        } // func drawCompass
		
	} // class CurrentLocationOverlay

	/**
	 * Returns a new rotated bitmap and leaves the input as it is. For angles that are not
	 * multiples of 90 the result is larger, because it must hold the rotated corners.
	 */
	public static Bitmap RotateMyBitmap(Bitmap bitmap, float degree)
	{
		Matrix m = new Matrix();
		m.postRotate(degree);
		bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
		return bitmap;
	}

	/**
	 * Picks a start position in order of preference: the last known fix from the best enabled
	 * provider; then the stored GPS position, in micro-degrees, if both parts are positive; then a
	 * fixed pair of coordinates. When called from onCreate, m_Orientation is still 0.
	 */
	void StartCurLocation()
	{
		LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		Criteria criteria = new Criteria();
		String bestProvider = locationManager.getBestProvider(criteria, true);
		Location location = bestProvider != null ? locationManager.getLastKnownLocation(bestProvider) : null;
		double mLatitude, mLongitude;
		if (location != null)
		{
			mLatitude = location.getLatitude();
			mLongitude = location.getLongitude();
			
		}
		else if (Resource.m_RegionInfo.nGpsPosX > 0 && Resource.m_RegionInfo.nGpsPosY > 0)
		{
			mLatitude = (double) Resource.m_RegionInfo.nGpsPosY / 1000000;
			mLongitude = (double) Resource.m_RegionInfo.nGpsPosX / 1000000;
		}
		else
		{
			mLatitude = 37.502969;
			mLongitude = 127.035272;
		}
		setDirection(new LatLng(mLatitude,mLongitude),m_Orientation);   
	 }
    private void setDirection(LatLng posCenter,float orientation)
    {
    }
}
