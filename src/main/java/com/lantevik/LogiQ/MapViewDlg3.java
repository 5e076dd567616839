/*
 * Shows a full-screen Google Map of open orders and allocated jobs taken from the shared Resource
 * state. onCreate inflates the views, requests the map asynchronously and starts a main-looper
 * Handler loop. Each REFRESH_ORDER_LIST message schedules the next one 3 seconds later and runs
 * refreshOrderList, which copies orders and cached detail records with a number of at least 1000
 * into local lists; RefreshMarker then redraws every marker and polyline from those lists.
 * onMapReady installs the marker click handler, places the camera and registers the orientation
 * sensor that turns the direction arrow. In single-order mode, set by the intent extra
 * bShowOnlyOne, only the selected job's route is drawn, and a worker thread looks up its start
 * address and hands the text back through the same Handler.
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.fragment.app.FragmentActivity;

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

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.ListIterator;

import org.json.JSONException;
import org.json.JSONObject;

public class MapViewDlg3 extends FragmentActivity implements OnMapReadyCallback {
    private LinearLayout m_llFiltering = null;

    /**
     * Message codes for m_handler: REFRESH_ORDER_LIST drives the periodic redraw loop, and
     * GET_ADDRESS_DATA carries the address strings from the lookup thread.
     */
    private final int REFRESH_ORDER_LIST = 0;
    private final int GET_ADDRESS_DATA = 100;

    /**
     * Built in onCreate on the main looper, so handleMessage and anything posted to it touch views
     * on the UI thread; GetNewRegionInfo sends to it from a worker thread.
     */
    Handler m_handler;

    private Animation m_bubbleAni = null;

    private RelativeLayout m_rlList = null;
    private RelativeLayout m_rlRoot = null;
    private Button m_btnClose = null;
    private ListView m_ListOrder = null;
    private ToggleButton m_btnShowNOr = null;
    private ToggleButton m_btnShowStartDest = null;
    private MapController m_mapControl = null;

    private LinearLayout m_llBottomBtns = null;
    private LinearLayout m_llAddress = null;

    private TextView m_txtNewAddress;
    private TextView m_txtOldAddress;
    static final int GOTO_START = 0, GOTO_DEST = 1;
    /**
     * Chooses which end of a list row the item click pans to; it starts at GOTO_START.
     */
    private int m_nGotoPos = GOTO_START;

    /**
     * Local snapshots rebuilt by refreshOrderList under their own locks, so RefreshMarker iterates
     * these lists rather than the shared Resource lists.
     */
    private ArrayList<ORDER> m_orderList = new ArrayList<ORDER>();
    private ArrayList<DETAIL_Q> m_AllocList = new ArrayList<DETAIL_Q>();

    /**
     * Row model for AllocAdapter, filled by prepareListAlloc from one DETAIL_Q; the coordinates
     * keep the raw integer values of that DETAIL_Q.
     */
    class ALLOC_INFO
    {
        int nTNo;
        String strStart;
        String strEnd;
        String strAfterAlloc;
        String strAfterPickUp;
        int nStartX;
        int nStartY;
        int nDestX;
        int nDestY;
        int nCharge;
    }
    private ArrayList<ALLOC_INFO> m_allocAA = new ArrayList<ALLOC_INFO>();
    private AllocAdapter m_allocAdapter = null;

    /**
     * Starts the address lookup thread only on the first redraw in single-order mode, not on every
     * 3-second refresh.
     */
    private boolean m_bFirst = true;

    private SensorManager m_SensorManager;
    private LocationManager locationManager;
    private float m_Orientation = 0f;
    private Marker m_markerLocation = null;
    /**
     * Maps each marker drawn by RefreshMarker to its click action: nTNo above 0 opens that order,
     * nTNo 0 pans the camera to nPosX/nPosY. The direction arrow is never put here, so
     * onMarkerClick finds no entry for it.
     */
    private HashMap<Marker, MarkerData> m_Marker = new HashMap<Marker, MarkerData>();
    private ArrayList<Polyline> m_ArrayListPolyLine = new ArrayList<Polyline>();

    /**
     * Both values come from intent extras in onCreate.
     */
    boolean m_bShowOnlyOne = false;
    int m_nSelectTNo = 0;

    class MarkerData {
        long nTNo;
        double nPosX;
        double nPosY;
    }

    /**
     * Requests the handled list with argument 30, then walks Resource.m_AllocLst under its lock
     * and asks Resource for the details of every entry whose DETAIL_Q is not cached yet; cached
     * entries are skipped. Runs in the first posted runnable of onCreate, just before the first
     * refreshOrderList.
     */
    void getAllDetailInfo() {
        Resource.recvHandledList(30);
        synchronized (Resource.m_AllocLst) {
            ListIterator<DETAIL_LIST> iter = Resource.m_AllocLst.listIterator();
            while(iter.hasNext()) {
                DETAIL_LIST dList = iter.next();
                if(Resource.getDetailQ(dList.nTNo) == null) {
                    Resource.recvDetailInfoQuick(dList.nTNo, new DETAIL_Q(), this);
                }
            }
        }
    }

    /**
     * Removes all markers and polylines drawn last time, then redraws from m_orderList and
     * m_AllocList as the two toggles say. Orders get a text bubble and map to their number; each
     * allocated job gets a start and a destination icon joined by a blue line. Called by
     * refreshOrderList on every cycle and by both toggle clicks.
     */
    void RefreshMarker() {
        Log.e("RefreshMarker", "RefreshMarker");
        for (Marker marker : m_Marker.keySet()) {
            marker.remove();
        }

        for(int i = 0; i < m_ArrayListPolyLine.size(); ++i) {
            m_ArrayListPolyLine.get(i).remove();
        }

        // The removed map objects can never be clicked again, so their keys are dropped and the
        // map and list start empty for this pass.
        m_Marker.clear();
        m_ArrayListPolyLine.clear();

        // Plain orders stay hidden in single-order mode even if their toggle is checked; onCreate
        // also disables the toggle in that mode.
        if (m_btnShowNOr.isChecked() && !m_bShowOnlyOne) { //정상주문
            Iterator<ORDER> iter = m_orderList.iterator();
            while(iter.hasNext())
            {
                ORDER order = iter.next();
                // Same filter refreshOrderList uses when it fills m_orderList.
                if (order.nTNo < 1000)	continue;

                ChangeCoordinate coord = new ChangeCoordinate();
                CoodParameter param = new CoodParameter(order.nStartX, order.nStartY);
                // The converted values are read back from param, and the division by 1,000,000
                // shows they come out in millionths of a degree; a converted nPosY of 37502969
                // gives latitude 37.502969.
                coord.BesselToWGS84(param);

                double nPosX_WGS84 = param.nPosX;
                double nPosY_WGS84 = param.nPosY;
                // LatLng takes latitude first, so the Y value leads.
                LatLng pos = new LatLng(nPosY_WGS84 / 1000000, nPosX_WGS84 / 1000000);

                MarkerOptions options = new MarkerOptions();
                options.position(pos);

                // The bubble text is destination, charge and type joined by spaces, painted over
                // the bubble image by writeTextOnDrawable.
                options.icon(BitmapDescriptorFactory.fromBitmap(writeTextOnDrawable(R.drawable.info_bubble, order.szDest+" " + order.szCharge +" " + order.szGubun)));
                Marker marker = m_MapView.addMarker(options);
                MarkerData markerData = new MarkerData();
                markerData.nTNo = order.nTNo;
                // Position fields stay 0 for order markers, because the click handler takes the
                // order branch whenever nTNo is above 0.
                markerData.nPosX = 0;
                markerData.nPosY = 0;
                m_Marker.put(marker, markerData);
            }
        }

        if (m_btnShowStartDest.isChecked()) {
            ListIterator<DETAIL_Q> iter2 = m_AllocList.listIterator();
            while(iter2.hasNext())
            {		//떼출건
                DETAIL_Q dq = iter2.next();

                if (dq.nTNo < 1000)	continue;
                // In single-order mode only the job whose number matches the nTNo intent extra is
                // drawn.
                if(m_bShowOnlyOne) {
                    if(m_nSelectTNo != dq.nTNo)
                        continue;
                }

                // 출발지
                ChangeCoordinate coord = new ChangeCoordinate();
                CoodParameter param = new CoodParameter(dq.nStatX, dq.nStatY);
                coord.BesselToWGS84(param);

                double nPosX_WGS84 = param.nPosX;
                double nPosY_WGS84 = param.nPosY;

                double nStartX = (double)nPosX_WGS84 / 1000000;
                double nStartY = (double)nPosY_WGS84 / 1000000;

                LatLng startPos = new LatLng(nStartY, nStartX);

                MarkerOptions startMarkerOptions = new MarkerOptions();
                startMarkerOptions.position(startPos);
                startMarkerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_map_chul01));

                Marker startMarker = m_MapView.addMarker(startMarkerOptions);
                startMarker.showInfoWindow();

                // The start point is passed as x = longitude, y = latitude, matching the query
                // GetNewRegionInfo builds.
                if(m_bShowOnlyOne && m_bFirst) {
                    GetNewRegionInfoSub(nStartX, nStartY);

                    m_bFirst = false;
                }

                // 도착지
                ChangeCoordinate coord2 = new ChangeCoordinate();
                CoodParameter param2 = new CoodParameter(dq.nDestX, dq.nDestY);
                coord2.BesselToWGS84(param2);

                double nPosX_WGS84_1 = param2.nPosX;
                double nPosY_WGS84_1 = param2.nPosY;

                double nDestX = (double)nPosX_WGS84_1 / 1000000;
                double nDestY = (double)nPosY_WGS84_1 / 1000000;

                LatLng destPos = new LatLng(nDestY, nDestX);

                MarkerOptions destMarkerOptions = new MarkerOptions();
                destMarkerOptions.position(destPos);
                destMarkerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_map_do01));

                Marker destMarker = m_MapView.addMarker(destMarkerOptions);
                destMarker.showInfoWindow();

                // clicking one end of the route moves the camera to the other end
                {
                    // nTNo 0 sends a click into the camera branch of onMarkerClick instead of the
                    // order lookup.
                    MarkerData markerData = new MarkerData();
                    markerData.nTNo = 0;
                    markerData.nPosX = nDestX;
                    markerData.nPosY = nDestY;
                    m_Marker.put(startMarker, markerData);
                }
                {
                    MarkerData markerData = new MarkerData();
                    markerData.nTNo = 0;
                    markerData.nPosX = nStartX;
                    markerData.nPosY = nStartY;
                    m_Marker.put(destMarker, markerData);
                }

                // The line is kept in m_ArrayListPolyLine so the next redraw can remove it;
                // untracked lines would pile up every 3 seconds.
                PolylineOptions lineOptions = new PolylineOptions().add(destPos).add(startPos);
                lineOptions.color(Color.BLUE);
                lineOptions.width(5.0f);

                Polyline line = m_MapView.addPolyline(lineOptions);
                m_ArrayListPolyLine.add(line);
            }
        }
    }

    /**
     * Decodes the image and makes a mutable ARGB_8888 copy, since a Canvas can only draw into a
     * mutable bitmap. Text is measured at 18 dp; if it comes within 4 px of the bitmap width, the
     * size drops to 15 dp once and is not measured again.
     */
    private Bitmap writeTextOnDrawable(int drawableId, String text) {
        Bitmap bm = BitmapFactory.decodeResource(getResources(), drawableId)
                .copy(Bitmap.Config.ARGB_8888, true);

        Typeface tf = Typeface.create("Helvetica", Typeface.BOLD);

        Paint paint = new Paint(Paint.FAKE_BOLD_TEXT_FLAG);
        paint.setStrokeWidth(5.0f);

        paint.setTypeface(tf);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(convertToPixels(getApplicationContext(), 18));

        Rect textRect = new Rect();
        paint.getTextBounds(text, 0, text.length(), textRect);

        Canvas canvas = new Canvas(bm);

        if(textRect.width() >= (canvas.getWidth() - 4))
            paint.setTextSize(convertToPixels(getApplicationContext(), 15));

        // With Align.CENTER, x marks the middle of the text, so this centers it horizontally,
        // shifted 2 px left.
        int xPos = (canvas.getWidth() / 2) - 2; 

        // Ascent is negative, so subtracting the mean of descent and ascent puts the text's
        // vertical middle on the bitmap center; with height 100, ascent -40 and descent 10 that is
        // 50 + 15 = 65, then 15 px higher gives a baseline of 50.
        int yPos = (int) ((canvas.getHeight() / 2) - ((paint.descent() + paint
                .ascent()) / 2)) - 15;

        canvas.drawText(text, xPos, yPos, paint);

        return bm;
    }

    /**
     * Scales dp by the display density and rounds half up; 18 dp at density 1.75 is 31.5 + 0.5 =
     * 32 px.
     */
    public static int convertToPixels(Context context, int nDP) {
        final float conversionScale = context.getResources()
                .getDisplayMetrics().density;

        return (int) ((nDP * conversionScale) + 0.5f);

    }	

    /**
     * The layout must be inflated before the intent extras are applied, because those steps enable
     * or disable the toggle buttons. Single-order mode disables both toggles; otherwise the
     * address strip is hidden.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.map_view_dlg3);
        if (!inflateMyLayout()) {
            Toast.makeText(this, "지도 페이지 로드 실패", Toast.LENGTH_SHORT).show();
            finish();
        }

        m_bShowOnlyOne = getIntent().getBooleanExtra("bShowOnlyOne", false);
        m_nSelectTNo = getIntent().getIntExtra("nTNo",  0);
        if (m_bShowOnlyOne) {
            m_btnShowNOr.setEnabled(false);
            m_btnShowStartDest.setEnabled(false);
        }
        else {
            m_btnShowNOr.setEnabled(true);
            m_btnShowStartDest.setEnabled(true);

            m_llAddress.setVisibility(View.GONE);
        }

        m_bubbleAni = AnimationUtils.loadAnimation(this, R.anim.bubble_button);
        m_allocAdapter = new AllocAdapter(this, R.layout.map_order_row,
                m_allocAA);

        m_ListOrder.setAdapter(m_allocAdapter);
        setListener();

        m_handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if(msg.what == REFRESH_ORDER_LIST) {
                    // Rescheduling first keeps a steady 3-second cycle; the refresh is posted to
                    // the same queue, so it runs after this message returns.
                    this.sendEmptyMessageDelayed(REFRESH_ORDER_LIST, 3000);

                    this.post(new Runnable() {
                        @Override
                        public void run() {
                            refreshOrderList();
                        }
                    });
                }
                else if(msg.what == GET_ADDRESS_DATA)
                {
                    Bundle bundle = msg.getData();

                    // The keys must match those GetNewRegionInfo puts; an empty string hides the
                    // matching text view instead of showing a blank line.
                    String strNewAddress = bundle.getCharSequence("strNewAddress").toString();
                    String strOldAddress = bundle.getCharSequence("strOldAddress").toString();

                    if(strNewAddress.isEmpty())
                        m_txtNewAddress.setVisibility(View.GONE);
                    else
                        m_txtNewAddress.setVisibility(View.VISIBLE);

                    if(strOldAddress.isEmpty())
                        m_txtOldAddress.setVisibility(View.GONE);
                    else
                        m_txtOldAddress.setVisibility(View.VISIBLE);

                    m_txtNewAddress.setText(strNewAddress);
                    m_txtOldAddress.setText(strOldAddress);
                }
            }
        };


        // First pass: fetch missing details, draw once, then start the periodic loop after 1
        // second. Posting defers this until onCreate has returned.
        Runnable r = new Runnable() {
            @Override
            public void run() {
                getAllDetailInfo();
                refreshOrderList();
                m_handler.sendEmptyMessageDelayed(REFRESH_ORDER_LIST, 1000);
            }
        };

        m_handler.post(r);
    }

    /**
     * Runs the lookup on a new thread because it does network I/O, which Android does not allow on
     * the main thread.
     */
    void GetNewRegionInfoSub(final double dX, final double dY) {
        Thread getRegionInfo = new Thread() {
            public void run() {
                GetNewRegionInfo(dX, dY);
            }
        };
        getRegionInfo.start();
    }

    /**
     * Builds a reverse-geocoding query with x as longitude and y as latitude in WGS84, reads the
     * body with readTextFile and takes "name" from the "new" and "old" objects. A failed request
     * returns "", which throws JSONException; a missing "new" object also throws before "old" is
     * read, so both names stay empty.
     */
    void GetNewRegionInfo(double nPosX, double nPosY) { // 도로명주소
        String url = String.format("https://apis.daum.net/local/geo/coord2detailaddr?apikey=YOUR_API_KEY&longitude&x=%s&y=%s&inputCoordSystem=WGS84&output=json", String.valueOf(nPosX), String.valueOf(nPosY));
        String jsonstr = readTextFile(url);
        JSONObject json;
        String newName = "", oldName = "";
        try {
            json = new JSONObject(jsonstr).getJSONObject("new");
            JSONObject json2 = new JSONObject(jsonstr).getJSONObject("old");
            if(json != null)
                newName = json.getString("name");
            if(json2 != null)
                oldName = json2.getString("name");

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // A message goes out only if at least one name was found, so a failed lookup leaves the
        // address views as they were.
        boolean bRet = !oldName.isEmpty() || !newName.isEmpty();
        if (bRet) {
            Message msg = m_handler.obtainMessage();
            msg.what = GET_ADDRESS_DATA;

            // The suffixes are added here on the worker thread; the handler only shows the strings
            // and hides the empty ones.
            if(!newName.isEmpty())
                newName = " " + newName + " (출발지,신)";

            if(!oldName.isEmpty())
                oldName = " " + oldName + " (출발지,구)";

            Bundle bundle = new Bundle();
            bundle.putCharSequence("strNewAddress", newName);
            bundle.putCharSequence("strOldAddress", oldName);
            msg.setData(bundle);
            m_handler.sendMessage(msg);
        }
    }


    /**
     * Called from onMapReady. The camera starts at the last known fix from the best enabled
     * provider, else at the region GPS point in Resource when both parts are positive, else at the
     * fixed default, always at zoom 14. It then checks both toggles and registers the orientation
     * sensor.
     */
    private void initMap() {
        if (m_MapView == null) {
            finish();
            return;
        }

        m_MapView.getUiSettings().setCompassEnabled(true);
        m_MapView.setMyLocationEnabled(true);
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

        // Set Criteria for getting provider
        Criteria criteria = new Criteria();

        // With enabledOnly set to true, the result can be null when no provider is enabled;
        // getLastKnownLocation is then skipped.
        String best = locationManager.getBestProvider(criteria, true);

        Location location = best != null ? locationManager.getLastKnownLocation(best) : null;
        // Default point, used when neither a device fix nor a region point is available.
        double latitude = 37.502969;
        double longitude = 127.035272;
        if (location != null) {
            Log.e("location.getLatitude()", String.valueOf(location.getLatitude()));
            latitude = location.getLatitude();
            longitude = location.getLongitude();
        } else if (Resource.m_RegionInfo.nGpsPosX > 0 && Resource.m_RegionInfo.nGpsPosY > 0) {
            // Region coordinates are stored in millionths of a degree, Y as latitude and X as
            // longitude.
            latitude = ((double) Resource.m_RegionInfo.nGpsPosY) / 1000000;
            longitude = ((double) Resource.m_RegionInfo.nGpsPosX) / 1000000;
        }

        LatLng pos = new LatLng(latitude, longitude);
        m_MapView.moveCamera(CameraUpdateFactory.newLatLngZoom(pos, 14));

        m_btnShowNOr.setChecked(true);
        m_btnShowStartDest.setChecked(true);

        // setupSensorManager repeats this on every later resume, and onDestroy unregisters the
        // listener.
        m_SensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        m_SensorManager.registerListener(mSensorListener,
                m_SensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION),
                SensorManager.SENSOR_DELAY_NORMAL);
    }

    /**
     * Places the direction arrow once. Resource.m_nPosX/m_nPosY are used when both are nonzero,
     * otherwise the region GPS point when both parts are positive. If neither is set no arrow is
     * added, and the sensor listener only moves an arrow that already exists.
     */
    void StartCurLocation() {
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

        // Set Criteria for getting provider
        Criteria criteria = new Criteria();

        String best = locationManager.getBestProvider(criteria, true);

        Location location = best != null ? locationManager.getLastKnownLocation(best) : null;
        double latitude = 37.502969;
        double longitude = 127.035272;
        boolean bGpsExist = false;
        if(Resource.m_nPosX != 0 && Resource.m_nPosY != 0) {
            latitude = ((double)Resource.m_nPosX) / 1000000;
            longitude = ((double)Resource.m_nPosY) / 1000000;
            bGpsExist = true;
        }
        else if (Resource.m_RegionInfo.nGpsPosX > 0 && Resource.m_RegionInfo.nGpsPosY > 0) {
            latitude = ((double)Resource.m_RegionInfo.nGpsPosY) / 1000000;
            longitude = ((double)Resource.m_RegionInfo.nGpsPosX) / 1000000;
            bGpsExist = true;
        }

        if(bGpsExist) {
            final LatLng pos = new LatLng(latitude, longitude);

            setDirection(pos, m_Orientation);
        }
    }

    /**
     * Adds the direction arrow marker at the given position if it isn't shown yet
     *
     * @param location position to set marker
     * @param orientation
     */
    private void setDirection(LatLng location, float orientation) {
        // Only the first call adds the marker; after that, position and rotation come from
        // mSensorListener.
        if (m_markerLocation == null) {
            MarkerOptions markerOptions = new MarkerOptions()
                    .position(location)
                    .icon(BitmapDescriptorFactory
                            .fromResource(R.drawable.direction_arrow))
                    .rotation(orientation).flat(false);

            m_markerLocation = m_MapView.addMarker(markerOptions);

            m_markerLocation.showInfoWindow();
        }
    }

    /**
     * For TYPE_ORIENTATION, values[0] is the azimuth in degrees. Each event stores it and, when
     * the arrow exists and the map has a my-location fix, moves the arrow to that fix and rotates
     * it.
     */
    SensorEventListener mSensorListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            m_Orientation = event.values[0];

            m_MapView.setMyLocationEnabled(true);
            if (m_markerLocation != null && m_MapView.getMyLocation() != null) {
                LatLng pos = new LatLng(m_MapView.getMyLocation().getLatitude(), m_MapView.getMyLocation().getLongitude());
                m_markerLocation.setRotation(m_Orientation);
                m_markerLocation.setPosition(pos);
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };

    /**
     * Called from onResume on every resume except the first, when initMap does the registration
     * instead.
     */
    private void setupSensorManager() {
        m_SensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        m_SensorManager.registerListener(mSensorListener,
                m_SensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION),
                SensorManager.SENSOR_DELAY_NORMAL);
    }

    private void setListener() {
        m_ListOrder.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View v, int pos,
                                    long arg3) {

                // The row position indexes m_allocAA, the same list the adapter shows. GeoPoint
                // takes latitude then longitude as integers. The list panel is hidden first, and
                // the pan happens only when m_mapControl is set.
                ALLOC_INFO allocInfo = (ALLOC_INFO)m_allocAA.get(pos);
                GeoPoint geo = null;
                if(m_nGotoPos == GOTO_START) {
                    geo = new GeoPoint(allocInfo.nStartY, allocInfo.nStartX);
                }
                else { // GOTO_DEST
                    geo = new GeoPoint(allocInfo.nDestY, allocInfo.nDestX);
                }

                m_rlList.setVisibility(View.GONE);
                if(m_mapControl != null) {
                    m_mapControl.animateTo(geo);
                }
            }
        });

        m_btnShowNOr.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each toggle redraws at once; RefreshMarker reads both checked states itself.
                RefreshMarker();
            }
        });

        m_btnShowStartDest.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                RefreshMarker();
            }
        });

        m_btnClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                MapViewDlg3.this.finish();
            }
        });
    }

    /**
     * Sends a GET and joins the UTF-8 response lines with "\n" and no trailing newline, so a body
     * of "a\nb\n" becomes "a\nb". Any exception returns "", which GetNewRegionInfo's JSON parsing
     * rejects.
     */
    public String readTextFile(String strUrl) {
        try {
            URL url = new URL(strUrl);
            HttpURLConnection con = (HttpURLConnection)url.openConnection();
            con.setDoInput(true);
            con.connect();

            InputStream is = con.getInputStream();
            BufferedReader reader = new BufferedReader(new InputStreamReader(is,"UTF-8"));
            StringBuilder builder = new StringBuilder("");
            String line = null;
            while((line = reader.readLine()) != null) {
                if(builder.length() > 0)
                    builder.append("\n");
                builder.append(line);
            }
            is.close();
            con.disconnect();
            return builder.toString();
        }
        catch(Exception ex) {
            return "";
        }
    }

    /**
     * Looks up the layout's views, builds the order ListView in code and inserts it as the first
     * child of the list panel, and requests the map fragment's GoogleMap. Returns false, which
     * makes onCreate finish, when any of the list panel, close button, list or toggles is missing.
     */
    private boolean inflateMyLayout() {
        m_rlList = (RelativeLayout)findViewById(R.id.rlListOrder);
        m_rlRoot = (RelativeLayout)findViewById(R.id.rlRoot);

        m_llFiltering = (LinearLayout)findViewById(R.id.llFiltering);

        m_btnClose = (Button)findViewById(R.id.btnClose);
        m_btnShowNOr = (ToggleButton)findViewById(R.id.btnShowNOrder);
        m_btnShowStartDest = (ToggleButton)findViewById(R.id.btnShowStartEnd);
        m_llBottomBtns = (LinearLayout)findViewById(R.id.llBottomBtns);
        m_llAddress = (LinearLayout)findViewById(R.id.llAddress);
        m_txtNewAddress = (TextView)findViewById(R.id.txtNewAddress);
        m_txtOldAddress = (TextView)findViewById(R.id.txtOldAddress);

        m_ListOrder = new ListView(this);
        m_ListOrder.setCacheColorHint(0);	// 화면 백그라운드 색깔이 그대로 남아는 현상을 방지하기 위해 설정
        m_ListOrder.setBackgroundColor(0xFFFFFFFF);
        m_ListOrder.setSelector(R.color.transparent);

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);

        if(m_rlList != null && m_btnClose != null && m_ListOrder != null && m_btnShowNOr != null && m_btnShowStartDest != null) {
            m_rlList.addView(m_ListOrder,0);

            // addView on a RelativeLayout attaches RelativeLayout.LayoutParams, so this cast
            // holds.
            RelativeLayout.LayoutParams lp2 = (RelativeLayout.LayoutParams)m_ListOrder.getLayoutParams();
            lp2.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
            lp2.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            m_ListOrder.setLayoutParams(lp2);

            // PROG_LOGI_id 2 and 3 pick their own footer bar; any other value keeps the layout's
            // background.
            if (Resource.PROG_LOGI_id == 2) {
                m_llBottomBtns.setBackgroundResource(R.drawable.footer_common_bar_02);
            } else if (Resource.PROG_LOGI_id == 3) {
                m_llBottomBtns.setBackgroundResource(R.drawable.footer_common_bar_03);
            }

            return true;
        }

        return false;
    }


    // orderlist를 화면에 뿌린다.
    public void refreshOrderList() {
        // Locks the shared list, then the local one, while copying. Only orders numbered 1000 or
        // more are kept, each as a new ORDER built from the shared entry. Allocated jobs are
        // included only once Resource has their DETAIL_Q cached and that number is at least 1000.
        synchronized (Resource.m_orders) {
            synchronized (m_orderList)
            {
                m_orderList.clear();

                ListIterator<ORDER> iter = Resource.m_orders.listIterator();
                ORDER order;
                while(iter.hasNext()) {
                    order = iter.next();
                    if(order.nTNo < 1000)
                        continue;
                    m_orderList.add(new ORDER(order));
                }
            }
        }
        synchronized (Resource.m_AllocLst) {
            synchronized (m_AllocList)
            {
                m_AllocList.clear();

                ListIterator<DETAIL_LIST> iter = Resource.m_AllocLst.listIterator();
                DETAIL_LIST order;
                while(iter.hasNext()) {
                    order = iter.next();
                    DETAIL_Q tmp = Resource.getDetailQ(order.nTNo);
                    if(tmp != null) {
                        if(tmp.nTNo < 1000)		continue;
                        m_AllocList.add(new DETAIL_Q(tmp));
                    }
                }
            }
        }

        RefreshMarker();
    }

    /**
     * Rebuilds m_allocAA, the list AllocAdapter holds, from m_AllocList. CHARGE is parsed from
     * szInfoChk, and a missing or non-numeric value leaves 0. Start and end text come from
     * START_BEFORE_ALLOC and DEST_BEFORE_ALLOC, and the two after-fields stay empty.
     */
    private void prepareListAlloc() {
        synchronized (m_AllocList)
        {
            m_allocAA.clear();

            ListIterator<DETAIL_Q> iter = m_AllocList.listIterator();
            DETAIL_Q detailQ;
            while(iter.hasNext()) {
                detailQ = iter.next();
                int charge = 0;
                try {
                    charge = Integer.parseInt(Resource.GetValueByArg(detailQ.szInfoChk, "CHARGE"));
                }
                catch(Exception ex) { ex.printStackTrace(); }

                ALLOC_INFO allocInfo = new ALLOC_INFO();
                allocInfo.nTNo = detailQ.nTNo;
                allocInfo.strStart = Resource.GetValueByArg(detailQ.szInfoChk, "START_BEFORE_ALLOC");
                allocInfo.strEnd = Resource.GetValueByArg(detailQ.szInfoChk, "DEST_BEFORE_ALLOC");
                allocInfo.strAfterAlloc = "";
                allocInfo.strAfterPickUp = "";
                allocInfo.nCharge = charge;
                allocInfo.nStartX = detailQ.nStatX;
                allocInfo.nStartY = detailQ.nStatY;
                allocInfo.nDestX = detailQ.nDestX;
                allocInfo.nDestY = detailQ.nDestY;

                m_allocAA.add(allocInfo);
            }
        }
    }

    /**
     * The first resume comes straight after onCreate, whose runnable already starts the loop and
     * whose map setup registers the sensor, so it only sets m_bResume. Later resumes register the
     * sensor again and restart the loop at once.
     */
    public void onResume() {
        super.onResume();
        Resource.bMapShow = true;
        Resource.currentContext = this;

        if(m_bResume) {
            setupSensorManager();
            m_handler.sendEmptyMessage(REFRESH_ORDER_LIST);
        }
        else
            m_bResume = true;
    }

    /**
     * Stays false until the first onResume.
     */
    private boolean m_bResume = false;

    public void onPause() {
        super.onPause();
        // Resource.bMapShow is true only between onResume and onPause.
        Resource.bMapShow = false;

        // Stops the 3-second cycle; onResume posts it again.
        m_handler.removeMessages(REFRESH_ORDER_LIST);

        m_rlList = null;
        m_ListOrder = null;

        m_allocAdapter = null;
        m_allocAA = null;
    }

    /**
     * m_SensorManager is set only once the map is ready or on a later resume, hence the null
     * check.
     */
    public void onDestroy() {
        super.onDestroy();

        if (m_SensorManager != null)
            m_SensorManager.unregisterListener(mSensorListener);
    }

    /**
     * Assigned in onMapReady; every marker, polyline and camera call in this class goes through
     * it.
     */
    GoogleMap m_MapView;

    @Override
    public void onMapReady(GoogleMap googleMap) {
        m_MapView = googleMap;
        if (m_MapView == null) {
            Toast.makeText(this, "지도 페이지 로드 실패", Toast.LENGTH_SHORT).show();
            Resource.DebugLog("MapViewDlg", "mapview is null");
            finish();
        }

        // Returning false lets the map run its default click handling; returning true, used only
        // for route ends, suppresses it after the custom pan. An order marker starts
        // NormalAllocateDlg2 with the first shared order whose number matches, as SINGLE_TOP.
        // Markers not in m_Marker, such as the arrow, return false.
        m_MapView.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            public boolean onMarkerClick(Marker marker) {
                MarkerData data = m_Marker.get(marker);
                boolean bRet = m_Marker.containsKey(marker);

                if (bRet) {

                    if (data.nTNo > 0) {
                        Iterator<ORDER> iter = Resource.m_orders.iterator();
                        while (iter.hasNext()) {    //일반배차
                            ORDER pOrder = iter.next();
                            if (data.nTNo == pOrder.nTNo) {
                                Intent intent = new Intent(MapViewDlg3.this, NormalAllocateDlg2.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                intent.putExtra("nTNo", pOrder.nTNo);
                                intent.putExtra("sStart", pOrder.szStart);
                                intent.putExtra("sDest", pOrder.szDest);
                                intent.putExtra("sCarType", pOrder.szGubun);
                                intent.putExtra("sCharge", pOrder.szCharge);
                                startActivity(intent);
                                break;
                            }
                        }
                    } else {
                        LatLng pos = new LatLng(data.nPosY, data.nPosX);
                        m_MapView.animateCamera(CameraUpdateFactory.newLatLng(pos));
                        return true;
                    }
                }
                return false;
            }
        });

        // initMap places the camera and starts the sensor before StartCurLocation adds the arrow
        // that sensor events then move.
        initMap();
        StartCurLocation();
    }


    /**
     * Row adapter over the list passed in; items refers to that same list, so rows reflect its
     * current contents.
     */
    class AllocAdapter extends ArrayAdapter<ALLOC_INFO>{

        private LayoutInflater m_Inflater = null;
        private ArrayList<ALLOC_INFO> items = null;

        public AllocAdapter(Context context, int textViewResourceId, ArrayList<ALLOC_INFO> lst) {
            // getView is overridden and never calls super, so the base class never looks up the id
            // passed as the text view resource.
            super(context, textViewResourceId, textViewResourceId, lst);

            this.items = lst;
            m_Inflater = LayoutInflater.from(context);
        }

        public View getView(int position, View convertView, ViewGroup parent){
            ViewWrapper wrapper = null;

            // Rows are inflated once and their text views cached in the tag; recycled rows reuse
            // the cached ViewWrapper.
            if(convertView == null){
                convertView = m_Inflater.inflate(R.layout.map_order_row, null);

                wrapper = new ViewWrapper();

                wrapper.t1 = (TextView)convertView.findViewById(R.id.txtHeaderStart);
                wrapper.t2 = (TextView)convertView.findViewById(R.id.txtHeaderEnd);
                wrapper.t3 = (TextView)convertView.findViewById(R.id.txtHeaderAfterAlloc);
                wrapper.t4 = (TextView)convertView.findViewById(R.id.txtHeaderAfterPickUp);
                wrapper.t5 = (TextView)convertView.findViewById(R.id.txtHeaderCharge);

                convertView.setTag(wrapper);
            }
            else{

                wrapper = (ViewWrapper)convertView.getTag();
            }

            if(wrapper != null)
            {
                ALLOC_INFO allocInfo = items.get(position);

                wrapper.t1.setText(allocInfo.strStart);
                wrapper.t2.setText(allocInfo.strEnd);
                wrapper.t3.setText(allocInfo.strAfterAlloc);
                wrapper.t4.setText(allocInfo.strAfterPickUp);
                // The charge is shown as a plain integer, so 15000 displays as "15000".
                wrapper.t5.setText(Integer.toString(allocInfo.nCharge));
            }

            return convertView;
        }

    }

    /**
     * Holder caching the five text views of one row, found once when the row is inflated.
     */
    class ViewWrapper
    {
        TextView t1;
        TextView t2;
        TextView t3;
        TextView t4;
        TextView t5;
    }
}
