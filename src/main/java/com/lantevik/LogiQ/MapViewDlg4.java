/*
 * Shows one order's location on a Google map. onCreate reads an order number, a view type and an
 * info string from the intent, binds the address panel and requests the map asynchronously. When
 * onMapReady runs, initMap centres the camera, a marker-click listener is installed, RefreshMap
 * loads the order's three stored positions through a stored-procedure call and places markers, and
 * StartCurLocation may add a direction arrow. An orientation-sensor listener registered in
 * onResume then rotates and moves that arrow, and m_Marker links each route marker to the address
 * and position shown when it is tapped.
 */
package com.lantevik.LogiQ;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

/**
 * Implementing OnMapReadyCallback lets getMapAsync in inflateMyLayout hand the map to onMapReady,
 * where every map-dependent step runs.
 */
public class MapViewDlg4 extends FragmentActivity implements OnMapReadyCallback
{
	final private int GET_ADDRESS_DATA = 100;

	/**
	 * Info string from the intent; the company name for each endpoint is read from it with
	 * GetValueByArg under the keys ONAME, SNAME or DNAME.
	 */
	private String strInfoCheck;

	private LinearLayout m_llAddress = null;
	private TextView m_txtNewAddress, m_txtOldAddress,m_txtCompanyName;


	GoogleMap m_MapView;
	
	private SensorManager m_SensorManager;
	/**
	 * Keyed by the Marker objects returned from addMarker, so the click listener can find each
	 * marker's data; markers not put here, such as the direction arrow, get the map's default
	 * click handling.
	 */
	private HashMap<Marker, MarkerData> m_Marker = new HashMap<Marker, MarkerData>();
	int m_nSelectTNo = 0;
	/**
	 * 0 shows a single marker; any other value shows the two-endpoint route. The value also picks
	 * which columns fill the panel and centre the camera: 1 uses the S columns, anything else the
	 * D columns.
	 */
	int m_nType = 0;

	/**
	 * Requests the handled list, then, while holding the lock on Resource.m_AllocLst, asks for
	 * quick details of each listed order whose DETAIL_Q is not cached yet. Already cached orders
	 * are skipped, so repeated calls only fetch new entries.
	 */
	void getAllDetailInfo()
	{
		Resource.recvHandledList(30);

		synchronized (Resource.m_AllocLst)
		{
			for (DETAIL_LIST detail : Resource.m_AllocLst)
			{
				// request details only for orders not cached yet
				if (Resource.getDetailQ(detail.nTNo) == null)
					Resource.recvDetailInfoQuick(detail.nTNo, new DETAIL_Q(), this);
			}
		}
	}

	private Bitmap writeTextOnDrawable(int drawableId, String text)
	{
		// copy with mutable set to true gives a bitmap that the Canvas below can draw into.
		Bitmap bm = BitmapFactory.decodeResource(getResources(), drawableId).copy(Bitmap.Config.ARGB_8888, true);

		Typeface tf = Typeface.create("Helvetica", Typeface.BOLD);

		Paint paint = new Paint(Paint.FAKE_BOLD_TEXT_FLAG);
		paint.setStrokeWidth(5);
		paint.setTypeface(tf);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(convertToPixels(getApplicationContext(), 18));

		Rect textRect = new Rect();
		paint.getTextBounds(text, 0, text.length(), textRect);

		// The fit check uses bounds measured at 18dp, and the text is not measured again after
		// shrinking to 15dp.
		Canvas canvas = new Canvas(bm);

		// shrink the text when it does not fit into the drawable
		if (textRect.width() >= (canvas.getWidth() - 4))
			paint.setTextSize(convertToPixels(getApplicationContext(), 15));

		int xPos = (canvas.getWidth() / 2) - 2;
		// Adding descent and ascent gives a negative number, so subtracting half of it puts the
		// baseline below the centre and centres the glyphs vertically; the extra 15 px lifts the
		// text toward the top of the drawable.
		int yPos = (int) ((canvas.getHeight() / 2) - ((paint.descent() + paint.ascent()) / 2)) - 15;

		canvas.drawText(text, xPos, yPos, paint);

		return bm;
	}

	/**
	 * Rounds dp times screen density to the nearest pixel: 18dp at density 2.0 gives 36.5,
	 * truncated to 36; at density 1.5 it gives 27.5, truncated to 27.
	 */
	public static int convertToPixels(Context context, int nDP)
	{
		final float conversionScale = context.getResources().getDisplayMetrics().density;

		return (int) ((nDP * conversionScale) + 0.5f);
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
    {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.map_view_dlg4);
   		
   		// Missing extras give null for the info string and 0 for both ints, so the default view is
   		// the single ONAME marker.
   		strInfoCheck = this.getIntent().getStringExtra("strInfoCheck");
		m_nSelectTNo = this.getIntent().getIntExtra("nTNo", 0);
		m_nType = this.getIntent().getIntExtra("nType", 0);

		String compnayName;
		if (m_nType == 0)
			compnayName = Resource.GetValueByArg(strInfoCheck,"ONAME");
		else if (m_nType == 1)
			compnayName = Resource.GetValueByArg(strInfoCheck,"SNAME");
		else
			compnayName = Resource.GetValueByArg(strInfoCheck,"DNAME");

		// inflateMyLayout returns true on every path shown, so this branch never runs from its
		// result; the map itself arrives later through onMapReady.
		if (!inflateMyLayout())
		{
			Toast.makeText(this, "지도 페이지 로드 실패", Toast.LENGTH_SHORT).show();

			this.finish();
		}

		m_txtCompanyName.setText(compnayName);
	}
	public void RefreshMap()
	{
		DBRecord dbrc = new DBRecord();
		// Four parameters: two fixed strings, then the order number and the view type.
		dbrc.Create("{ CALL select_order_pos_info( ?, ?, ?, ? )}");

		dbrc.SetParam(1, "@nCompany", 1);
		dbrc.SetParam(2, "@nRNo", 1);

		dbrc.SetParam(3, m_nSelectTNo, 1);
		dbrc.SetParam(4, m_nType, 1);

		// If Open or MoveNext fails, a toast is shown and the method returns, leaving the panel
		// empty and the camera where initMap put it.
		if (!dbrc.Open())
		{
			Toast.makeText(this, "좌표정보 획득에 실패 했습니다", Toast.LENGTH_SHORT).show();
			return;
		}
		if (!dbrc.MoveNext())
		{
			Toast.makeText(this, "좌표정보 획득에 실패 했습니다", Toast.LENGTH_SHORT).show();
			return;
		}
		String strOldAddress_Custom_O = dbrc.GetValue(1);
		String strNewAddress_Custom_O = dbrc.GetValue(2);
		String strOldAddress_Custom_S = dbrc.GetValue(3);
		String strNewAddress_Custom_S = dbrc.GetValue(4);
		String strOldAddress_Custom_D = dbrc.GetValue(5);
		String strNewAddress_Custom_D = dbrc.GetValue(6);

		// Columns 7 to 12 are X/Y pairs for O, S and D. An empty column becomes 0, but other
		// non-numeric text makes Integer.parseInt throw NumberFormatException.
		int nOBesselPosX = Integer.parseInt((dbrc.GetValue(7).equals("") ? "0" : dbrc.GetValue(7)));
		int nOBesselPosY = Integer.parseInt((dbrc.GetValue(8).equals("") ? "0" : dbrc.GetValue(8)));
		int nSBesselPosX = Integer.parseInt((dbrc.GetValue(9).equals("") ? "0" : dbrc.GetValue(9)));
		int nSBesselPosY = Integer.parseInt((dbrc.GetValue(10).equals("") ? "0" : dbrc.GetValue(10)));
		int nDBesselPosX = Integer.parseInt((dbrc.GetValue(11).equals("") ? "0" : dbrc.GetValue(11)));
		int nDBesselPosY = Integer.parseInt((dbrc.GetValue(12).equals("") ? "0" : dbrc.GetValue(12)));

		ChangeCoordinate changeCoo = new ChangeCoordinate();

		// Each pair goes through BesselToWGS84, and the same object's nPosX and nPosY are then
		// read back as integers scaled by 1,000,000; for example, nPosY 37502969 becomes latitude
		// 37.502969.
		CoodParameter mcoo = new CoodParameter(nOBesselPosX, nOBesselPosY);
		changeCoo.BesselToWGS84(mcoo);

		CoodParameter mcooStart = new CoodParameter(nSBesselPosX, nSBesselPosY);
		changeCoo.BesselToWGS84(mcooStart);

		CoodParameter mcooDest = new CoodParameter(nDBesselPosX, nDBesselPosY);
		changeCoo.BesselToWGS84(mcooDest);

		double m_Lng = (double)mcoo.nPosX/1000000;
		double m_Lat = (double)mcoo.nPosY/1000000;

		double s_Lng = (double)mcooStart.nPosX/1000000;
		double s_Lat = (double)mcooStart.nPosY/1000000;

		double d_Lng = (double)mcooDest.nPosX/1000000;
		double d_Lat = (double)mcooDest.nPosY/1000000;


		if (m_nType == 0)
		{
			MarkerOptions 	startMarkerOptions = new MarkerOptions();
			startMarkerOptions.position(new LatLng(m_Lat, m_Lng));
			startMarkerOptions.title("의뢰지");
			Marker marker = m_MapView.addMarker(startMarkerOptions);

			marker.showInfoWindow();

			MarkerData markerData = new MarkerData();
			// A non-zero nTNo makes the click listener return false for this marker, so the map's
			// default marker handling applies.
			markerData.nTNo = 100;
			markerData.nPosX = 0;
			markerData.nPosY = 0;
			markerData.nType = 0;

			m_Marker.put(marker, markerData);

		}
		else
		{
			// The marker placed at the S position stores the D addresses, the D position and nType
			// 2, and the marker at D stores the S data with nType 1. Tapping either endpoint
			// therefore fills the panel with the other endpoint and pans to it.
			MarkerOptions 	markerOptions = new MarkerOptions();
			markerOptions.position(new LatLng(s_Lat, s_Lng));
			markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_map_chul01));
			Marker marker2 = m_MapView.addMarker(markerOptions);
			MarkerData markerData2 = new MarkerData();
			markerData2.nTNo = 0;
			markerData2.nType = 2;
			markerData2.nPosX = d_Lng;
			markerData2.nPosY = d_Lat;

			markerData2.strOldAddress = strOldAddress_Custom_D;
			markerData2.strNewAddress = strNewAddress_Custom_D;

			m_Marker.put(marker2, markerData2);

			MarkerOptions	startMarkerOptions = new MarkerOptions();
			startMarkerOptions.position(new LatLng(d_Lat, d_Lng));
			startMarkerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_map_do01));
			Marker marker3 = m_MapView.addMarker(startMarkerOptions);
			MarkerData markerData3 = new MarkerData();
			markerData3.nTNo = 0;
			markerData3.nType = 1;
			markerData3.nPosX = s_Lng;
			markerData3.nPosY = s_Lat;
			markerData3.strOldAddress = strOldAddress_Custom_S;
			markerData3.strNewAddress = strNewAddress_Custom_S;

			m_Marker.put(marker3, markerData3);

			// A straight line from D to S in opaque blue (ARGB 0xFF0000FF), 5 px wide.
			PolylineOptions wayLine = new PolylineOptions()
					.add(new LatLng(d_Lat, d_Lng))
					.add(new LatLng(s_Lat, s_Lng));

			wayLine.color(0xFF0000FF);
			wayLine.width(5);

			m_MapView.addPolyline(wayLine);


		}

		// newLatLng keeps the current zoom, so the zoom level of 14 set in initMap stays.
		if (m_nType == 0)
		{
			m_txtNewAddress.setText(strNewAddress_Custom_O);
			m_txtOldAddress.setText(strOldAddress_Custom_O);
			LatLng pos = new LatLng(m_Lat, m_Lng);
			m_MapView.moveCamera(CameraUpdateFactory.newLatLng(pos));
		}
		else if (m_nType == 1)
		{
			m_txtNewAddress.setText(strNewAddress_Custom_S);
			m_txtOldAddress.setText(strOldAddress_Custom_S);
			LatLng pos = new LatLng(s_Lat, s_Lng);
			m_MapView.moveCamera(CameraUpdateFactory.newLatLng(pos));
		}
		else
		{
			m_txtNewAddress.setText(strNewAddress_Custom_D);
			m_txtOldAddress.setText(strOldAddress_Custom_D);
			LatLng pos = new LatLng(d_Lat, d_Lng);
			m_MapView.moveCamera(CameraUpdateFactory.newLatLng(pos));
		}
	}

	/**
	 * Centres the camera at zoom 14 on the best available position. It tries the last known fix
	 * from the best enabled provider, then the region's stored GPS position, then a fixed
	 * coordinate.
	 */
	private void initMap()
	{
		if (m_MapView == null)
		{
			finish();
			return;
		}
		UiSettings uiSettings = m_MapView.getUiSettings();
		uiSettings.setCompassEnabled(true);

		m_MapView.setMyLocationEnabled(true);

		// Acquire a reference to the system Location Manager
		LocationManager locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);

		Criteria crit = new Criteria();

		String best = locationManager.getBestProvider(crit, true);

		// getBestProvider with true considers enabled providers only and returns null when there
		// are none, which leads to the fallbacks.
		Location lineInfo = best != null ? locationManager.getLastKnownLocation(best) : null;

		double lat, lng;

		if (lineInfo != null)
		{
			lat = lineInfo.getLatitude();
			lng = lineInfo.getLongitude();
		} else
		{
			// The region position is used only when both values are positive; it is stored scaled
			// by 1,000,000, like the database coordinates.
			if (Resource.m_RegionInfo.nGpsPosX > 0 && Resource.m_RegionInfo.nGpsPosY > 0)
			{
				lat = (double) Resource.m_RegionInfo.nGpsPosY / 1000000;
				lng = (double) Resource.m_RegionInfo.nGpsPosX / 1000000;

			} else
			{
				lat = 37.502969;
				lng = 127.035272;
			}
		}


		LatLng currentPos = new LatLng(lat,lng);
		m_MapView.moveCamera(CameraUpdateFactory.newLatLngZoom(currentPos, 14.0f));
	}
	

	/**
	 * Downloads the body at strUrl as UTF-8 text. Lines are joined with a single newline and no
	 * trailing one, so "a" and "b" become "a\nb". Any exception, including a bad URL or HTTP
	 * error, yields an empty string.
	 */
	public String readTextFile(String strUrl)
	{
		try
		{
				URL imgUrl = new URL(strUrl);
					/* Open a connection to that URL. */
				HttpURLConnection ucon = (HttpURLConnection) imgUrl.openConnection();
					/* Define InputStreams to read from the URLConnection. */
				ucon.setDoInput(true);
				ucon.connect();

				InputStream is = ucon.getInputStream();
				BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));

				String line;
				StringBuilder inputStringBuilder = new StringBuilder("");

				while ((line = reader.readLine()) != null)
				{
					if (inputStringBuilder.length() > 0)
						inputStringBuilder.append("\n");

					inputStringBuilder.append(line);
				}

				is.close();
				ucon.disconnect();

				return inputStringBuilder.toString();
		} 
		catch (Exception e) 
		{
			return "";
		}
	}
	/**
	 * Binds the panel views and requests the map fragment's map; onMapReady is called back later,
	 * so m_MapView is still null when this returns.
	 */
	private boolean inflateMyLayout() {


		m_llAddress = (LinearLayout)findViewById(R.id.llAddress);
		m_txtNewAddress = (TextView)findViewById(R.id.txtNewAddress);
		m_txtOldAddress = (TextView)findViewById(R.id.txtOldAddress);
		m_txtCompanyName = (TextView)findViewById(R.id.txtCompanyName);
		
		MapFragment fragment = (MapFragment)(getFragmentManager().findFragmentById(R.id.map));
    	fragment.getMapAsync(this);

		
		return true;
	}
	@Override
    public void onResume() 
    {
		super.onResume();

		// Shared flags read elsewhere through Resource: the map is showing and this activity is
		// the current context.
		Resource.bMapShow = true;
		Resource.currentContext = this;

		setupSensorManager();
	}
	@Override
	public void onPause()
	{
		super.onPause();
		Resource.bMapShow = false;
	}


	@Override
    public void onDestroy() 
    {
		super.onDestroy();
		// Removes the listener that setupSensorManager registered in onResume.
		m_SensorManager.unregisterListener(mSensorListener);
	}
	
	@Override
	public void onMapReady(GoogleMap map) {
		
		m_MapView = map;
		if ( map == null) 
		{			
			Toast.makeText(this, "지도 페이지 로드 실패", Toast.LENGTH_SHORT).show();
			Resource.DebugLog("MapViewDlg", "mapview is null");
			finish();
		}
		initMap();
		
		// Returning true consumes the tap, so no default info window or camera move happens;
		// returning false leaves the map's default behaviour.
		m_MapView.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
			@Override
			public boolean onMarkerClick(Marker marker) {
				// get returns null only for markers absent from m_Marker, and the containsKey
				// check guards that case.
				final MarkerData markerData = m_Marker.get(marker);
				if (m_Marker.containsKey(marker))
				{
					
					if (markerData.nTNo == 0)
					{
						String compnayName2;
						if (markerData.nType == 0)
							compnayName2 = Resource.GetValueByArg(strInfoCheck,"ONAME");
						else if (markerData.nType == 1)
							compnayName2 = Resource.GetValueByArg(strInfoCheck,"SNAME");
						else
							compnayName2 = Resource.GetValueByArg(strInfoCheck,"DNAME");

							m_txtCompanyName.setText(compnayName2);
							m_txtNewAddress.setText(markerData.strNewAddress);
							m_txtOldAddress.setText(markerData.strOldAddress);

							LatLng pos = new LatLng(markerData.nPosY, markerData.nPosX);
							m_MapView.animateCamera(CameraUpdateFactory.newLatLng(pos));
						return true;
					}
					else
					{
						return false;
					}
				}
				else
				{
					return false;
				}
			}
		});
		
		// RefreshMap runs after initMap, so its camera move replaces initMap's centre while
		// keeping the zoom; StartCurLocation comes last so the arrow is drawn after the route
		// markers.
		RefreshMap();
		StartCurLocation();
		
	}
	/**
	 * Tap data for one marker: nPosX is longitude and nPosY is latitude, both in degrees. nTNo 0
	 * marks the route endpoints that react to taps, and nType picks the name key.
	 */
	class MarkerData
	{
		double nPosX;
		double nPosY;
		long nTNo;
		String strOldAddress;
		String strNewAddress;
		int	nType;
	}
	/**
	 * Direction arrow, created once by setDirection and then moved and rotated by mSensorListener.
	 */
	private Marker 	m_markerLocation;
	private float  	m_Orientation = 0;
	/**
	 * Chooses a start position for the direction arrow, first from Resource.m_nPosX and m_nPosY
	 * when both are non-zero, then from the region position. The arrow is placed only if one of
	 * those exists.
	 */
	void StartCurLocation()
	{
		// Acquire a reference to the system Location Manager
		LocationManager locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);

		Criteria crit = new Criteria();

		String best = locationManager.getBestProvider(crit, true);

		Location lineInfo = best != null ? locationManager.getLastKnownLocation(best) : null;

		double lat, lng;

		boolean bGoGuide = false;
		
		if (Resource.m_nPosX != 0 && Resource.m_nPosY != 0)
		{
			lat = (double)Resource.m_nPosX/1000000;
			lng = (double)Resource.m_nPosY/1000000;
			
			bGoGuide = true;
		}
		else if (Resource.m_RegionInfo.nGpsPosX > 0 && Resource.m_RegionInfo.nGpsPosY > 0)
		{
			lat = (double) Resource.m_RegionInfo.nGpsPosY / 1000000;
			lng = (double) Resource.m_RegionInfo.nGpsPosX / 1000000;
			bGoGuide = true;
		} 
		else
		{
			lat = 37.502969;
			lng = 127.035272;
		}
	    
		if (bGoGuide)
	    	setDirection(new LatLng(lat, lng), m_Orientation);  
	}
	
	private void setDirection(LatLng latlng, float orientation)
	{
	    // The null check makes repeated calls do nothing, so only one arrow marker ever exists.
	    if (m_markerLocation == null) {
	        m_markerLocation = m_MapView.addMarker(new MarkerOptions()
	            .position(latlng)
	            .icon(BitmapDescriptorFactory.fromResource(R.drawable.direction_arrow))
	            .rotation(orientation)
	            .flat(false));
	        m_markerLocation.showInfoWindow();
	    }
	}
	
	private void setupSensorManager()
	{
		m_SensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		// TYPE_ORIENTATION reports the azimuth in degrees in values[0].
		Sensor orientationSensor = m_SensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
		m_SensorManager.registerListener(mSensorListener, orientationSensor, SensorManager.SENSOR_DELAY_NORMAL);
	}
	private SensorEventListener mSensorListener = new SensorEventListener() 
	{
	    public void onAccuracyChanged(Sensor sensor, int accuracy) {
	    }

	    public void onSensorChanged(SensorEvent event) 
	    {
	        // The orientation is stored even before the map or a location fix is available, so
	        // setDirection starts with the latest reading.
	        m_Orientation = event.values[0];
	        if((m_MapView == null) || (m_MapView.getMyLocation() == null))
	            return;

	        m_MapView.setMyLocationEnabled(true);
	        if (m_markerLocation != null)
	        {
	        	// Each sensor event moves the arrow to the map's own location fix and rotates it
	        	// to the current azimuth.
	        	LatLng currentPos = new LatLng(m_MapView.getMyLocation().getLatitude(),m_MapView.getMyLocation().getLongitude());

	        	m_markerLocation.setRotation(m_Orientation);
	        	m_markerLocation.setPosition(currentPos);
	        }
	    }
	};
}
