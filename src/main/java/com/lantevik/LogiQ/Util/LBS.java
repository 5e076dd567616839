/*
 * Tracks device location through Android's LocationManager. start() registers a listener for GPS
 * fixes, and also network fixes on one device model. Each fix is stored as the latest location,
 * with per-provider microdegree coordinates and formatted timestamps. After a fix, the position is
 * snapshotted into mPosX/mPosY in one of two ways: in handler mode, a background thread snapshots
 * at once and a one-second polling runnable re-snapshots after ten quiet seconds; after
 * setUseTimer(true), a Timer snapshots every second. stop() unregisters the listener and cancels
 * the timer and any pending runnable, resetting state only when a listener was registered.
 */
package com.lantevik.LogiQ.Util;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class LBS {

    private Context mContext                = null;
    private LocationManager mLocationManager= null;
    private LocationListener mLocationListener = null;
    /**
     * Lock taken by start, stop and the timer task; isBetterLocation uses the instance monitor
     * instead.
     */
    private Object mSyncObj                 = null;

    /**
     * 120000 ms, the threshold isBetterLocation uses for a fix being significantly newer or older.
     */
    private static final int TWO_MINUTES = 1000 * 60 * 2;

    /**
     * Wall-clock milliseconds and the formatted text of the last GPS fix's arrival; stop does not
     * clear them.
     */
    private long gpsTime = 0;
    private String strGpsTime = "";

    /**
     * Longitude and latitude of the last GPS fix times 1E6, truncated to int; for example,
     * longitude 126.978 gives 126978000.
     */
    public int m_GpsPosX = 0;
    public int m_GpsPosY = 0;

    /**
     * Same pair of values as the GPS ones, but for fixes from the network provider.
     */
    private long netTime = 0;
    private String strNetTime = "";

    public int m_NetPosX = 0;
    public int m_NetPosY = 0;

    /**
     * Bound to the looper of the thread that constructs LBS; it only ever carries mSendRunnable.
     */
    private Handler mSendHandler = new Handler();
    private Object mSendSync     = new Object();

    /**
     * Volatile because the listener writes it while worker threads and the Timer thread read it.
     */
    private volatile Location mLastLocation = null;
    private volatile long mUpdateTime       = 0;
    /**
     * Time of the last snapshot; stop zeroes it, so the next poll sees a gap of at least 10 s and
     * snapshots at once.
     */
    private long mSendTime                  = 0;
    private int mPosX                       = 0;
    private int mPosY                       = 0;

    /**
     * 0 until the first fix, then 1 after a GPS fix or 2 after a network fix; stop leaves it
     * unchanged.
     */
    public int m_nGpsType  = 0;

    /**
     * Read on every fix: true selects the Timer path, false the handler-and-runnable path.
     */
    private boolean mUseTimer               = false;
    private Timer mTimer                    = null;
    private boolean mIsStart = false;

    /**
     * On message 0, repeats start()'s registration on the main looper, without the mSyncObj lock
     * or the try/catch; other message codes do nothing.
     */
    public Handler m_handler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            if(msg.what == 0){

                // Clears any existing listener first, so updates are never delivered to two
                // listeners at once.
                stop();

                mIsStart = true;
                mLocationListener = new LBSListener();
                mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, mLocationListener);

                mLastLocation = mLocationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);

                String model = Build.MODEL;
                if(model.equals("LG-F490L")){//LGE / LG-F490L
                    mLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, mLocationListener);
                }
            }
        }
    };

    public LBS(Context context)
    {
        mContext = context;
        mLocationManager = (LocationManager) mContext.getSystemService(mContext.LOCATION_SERVICE);
        mSyncObj = new Object();
    }

    public void setUseTimer(boolean sw)
    {
        mUseTimer = sw;
    }

    public boolean isStart()
    {
        return mIsStart;
    }

    /**
     * Calls stop first, so a restart drops the old listener, timer and pending runnable; minTime
     * and minDistance of 0 request every update; any exception (such as a missing permission) is
     * only logged, and mIsStart stays true.
     */
    public void start()
    {
        stop();

        synchronized (mSyncObj)
        {
            try
            {
                mIsStart = true;
                mLocationListener = new LBSListener();
                mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, mLocationListener);
                // Null when no cached fix exists; setGpsPos then does nothing until the first fix
                // arrives.
                mLastLocation = mLocationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);

                String model = Build.MODEL;
                // The network provider is added only when the device model equals this literal.
                if(model.equals("LG-F490L")){//LGE / LG-F490L
                    mLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, mLocationListener);
                }

                Log.e("GCMBaseIntentService", "MODEL = " + model);
            }
            catch (Exception e)
            {
                Log.e("Exception", String.valueOf(e));
            }
        }
    }

    public void stop()
    {
        synchronized (mSyncObj)
        {
            try
            {
                mIsStart = false;
                // State is reset only if a listener was registered; the runnable and the timer are
                // cancelled either way.
                if(mLocationListener != null)
                {
                    mLocationManager.removeUpdates(mLocationListener);
                    mLocationListener = null;
                    mLastLocation = null;
                    mUpdateTime = 0;
                    mSendTime = 0;
                    mPosX = mPosY = 0;
                }
                // A worker thread that is already running checks mIsStart in its finally block, so
                // it does not repost after this.
                mSendHandler.removeCallbacks(mSendRunnable);

                if(mTimer != null)
                {
                    mTimer.cancel();
                    mTimer = null;
                }
            }
            catch (Exception e)
            {
                Log.e("Exception", String.valueOf(e));
            }
        }
    }

    /**
     * Checks in order: null current is better; more than 2 minutes newer wins; more than 2 minutes
     * older loses; then more accurate wins. Otherwise it wins only if newer and not less accurate,
     * or newer, at most 200 m worse and from the same provider. Example: 30 s newer, accuracy 50
     * vs 20 gives a delta of 30, so true only for the same provider; any exception yields false.
     */
    public synchronized boolean isBetterLocation(Location location, Location currentBestLocation) {

        if (currentBestLocation == null) {
            return true;
        }

        try
        {
            long timeDelta = location.getTime() - currentBestLocation.getTime();
            boolean isSignificantlyNewer = timeDelta > TWO_MINUTES;
            boolean isSignificantlyOlder = timeDelta < -TWO_MINUTES;
            boolean isNewer = timeDelta > 0;

            if(isSignificantlyNewer)
                return true;
            else if(isSignificantlyOlder)
                return false;

            // Truncated to int, so a difference of 0.5 m becomes 0 and counts as neither more nor
            // less accurate.
            int accuracyDelta = (int)(location.getAccuracy() - currentBestLocation.getAccuracy());
            boolean isLessAccurate = accuracyDelta > 0;
            boolean isMoreAccurate = accuracyDelta < 0;
            boolean isSignificantlyLessAccurate = accuracyDelta > 200;

            boolean isFromSameProvider = isSameProvider(location.getProvider(),currentBestLocation.getProvider());

            if(isMoreAccurate)
                return true;
            else if(isNewer && !isLessAccurate)
                return true;
            else if(isNewer && !isSignificantlyLessAccurate && isFromSameProvider)
                return true;
        }
        catch (Exception e)
        {
            Log.e("Exception", String.valueOf(e));
        }

        return false;
    }

    /**
     * Null-safe equality: two null providers count as the same.
     */
    private boolean isSameProvider(String provider1, String provider2) {
        if(provider1 == null)
            return provider2 == null;
        return provider1.equals(provider2);
    }

    private class LBSListener implements LocationListener
    {
        @Override
        public void onLocationChanged(Location location)
        {
            try
            {
                // Drops fixes that arrive after stop or before start.
                if(mIsStart == false)
                    return;

                mLastLocation = location;

                // Matched with contains, network first; a provider matching neither name still
                // updates mLastLocation and mUpdateTime.
                if(mLastLocation.getProvider().contains(LocationManager.NETWORK_PROVIDER))
                {
                    netTime = System.currentTimeMillis();

                    Date currentDateTime = new Date(netTime);
                    // A new formatter on each fix, using the default locale and time zone.
                    SimpleDateFormat simpledateformat = new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss" );

                    strNetTime = simpledateformat.format( currentDateTime );

                    m_nGpsType = 2;
                    m_NetPosX = (int)(mLastLocation.getLongitude() * 1E6);
                    m_NetPosY = (int)(mLastLocation.getLatitude() * 1E6);
                }
                else if(mLastLocation.getProvider().contains(LocationManager.GPS_PROVIDER)) // GPS
                {
                    gpsTime = System.currentTimeMillis();

                    Date currentDateTime = new Date(gpsTime);
                    SimpleDateFormat simpledateformat = new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss" );

                    strGpsTime = simpledateformat.format( currentDateTime );

                    m_nGpsType = 1;
                    m_GpsPosX = (int)(mLastLocation.getLongitude() * 1E6);
                    m_GpsPosY = (int)(mLastLocation.getLatitude() * 1E6);
                }

                mUpdateTime = System.currentTimeMillis();
                // The worker started here removes pending runnable posts, which may include the
                // post on the next line; its finally block posts one again while started.
                if(mUseTimer == false)
                    senHandlerdGPS();
                if(mUseTimer == false)
                    mSendHandler.postDelayed(mSendRunnable, 1000);

                // In timer mode, the Timer is created only on the first fix and runs at once, then
                // every 1000 ms; switching back to handler mode cancels it on the next fix.
                if(mUseTimer && mTimer == null)
                {
                    mTimer = new Timer();
                    mTimer.schedule(new SendTimerTask(), 0, 1000);
                }
                else if(mUseTimer == false && mTimer != null)
                {
                    mTimer.cancel();
                    mTimer = null;
                }
            }
            catch (Exception e)
            {
                Log.e("Exception", String.valueOf(e));
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            Log.e("onStatusChanged Enable", "");
        }

        @Override
        public void onProviderEnabled(String provider) {
            Log.e("Change Enable", "");
        }

        @Override
        public void onProviderDisabled(String provider) {
            Log.e("Change Disable", "");
        }
    }

    /**
     * Polls once per second; when 10000 ms or more have passed since the last snapshot, it hands
     * over to senHandlerdGPS, which snapshots and restarts the chain; otherwise it reposts itself.
     * abs keeps a clock that moved backwards from stalling it.
     */
    private Runnable mSendRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            try
            {
                if(mIsStart == false)
                    return;

                long div = Math.abs(System.currentTimeMillis() - mSendTime); //1초에 한번씩

                if(div >= 10000)    //마지막 갱신 후 10초가 지났을 때 다시 위치를 갱신한다.
                    senHandlerdGPS();
                else
                    mSendHandler.postDelayed(mSendRunnable, 1000);
            }
            catch (Exception e)
            {
                Log.e("Exception", String.valueOf(e));
            }
        }
    };

    /**
     * Runs on the Timer thread and takes mSyncObj, then mSendSync inside setGpsPos.
     */
    private class SendTimerTask extends TimerTask
    {
        @Override
        public void run()
        {
            synchronized (mSyncObj)
            {
                try
                {
                    setGpsPos();
                }
                catch (Exception e)
                {
                    Log.e("", String.valueOf(e));
                }
            }
        }
    };

    /**
     * Starts a new thread on each call; the snapshot runs off the caller's thread.
     */
    public void senHandlerdGPS()
    {
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    mSendHandler.removeCallbacks(mSendRunnable);

                    setGpsPos();
                }
                catch (Exception e)
                {
                    Log.e("Exception", String.valueOf(e));
                }
                finally
                {
                    if(mIsStart)
                        mSendHandler.postDelayed(mSendRunnable, 1000);
                }
            }
        }).start();
    }

    public boolean isProviderEnabled(String provider)
    {
       return mLocationManager.isProviderEnabled(provider);
    }

    /**
     * Null before the first fix or cached fix, and after stop.
     */
    public Location getLastLocation() {
        if( mLastLocation == null )
            return null;
        return mLastLocation;
    }

    public LocationManager getLocationManager() {
        if( mLocationManager == null )
            return null;
        return mLocationManager;
    }

    public int getGpsType(){
        return m_nGpsType;
    }

    public String getStrGpsTime(){
        return strGpsTime;
    }
    public String getStrNetTime(){
        return strNetTime;
    }

    /**
     * Converts the latest fix to microdegrees, stores it as the snapshot and stamps mSendTime;
     * with no fix it returns without touching anything, and otherwise it also sets mIsStart to
     * true.
     */
    private void setGpsPos()
    {
        synchronized (mSendSync)
        {
            if( mLastLocation == null )
                return;

            int tempX = (int)(mLastLocation.getLongitude() * 1E6);
            int tempY = (int)(mLastLocation.getLatitude() * 1E6);

            mSendTime = System.currentTimeMillis();

            mPosX = tempX;
            mPosY = tempY;

            mIsStart = true;
        }
    }

    /**
     * True when either the network or the GPS provider is enabled; false without a
     * LocationManager.
     */
    public boolean isProviderEnable(){

        if( mLocationManager == null )
            return false;

        return mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER) || mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }
}
