/*
 * Tracks the device location through the Play services fused provider and keeps the latest fix for
 * callers to poll. The constructor connects a GoogleApiClient only when the location permissions
 * are held. onConnected then seeds the stored reading from a recent, accurate last-known fix and
 * subscribes to high-accuracy updates every five seconds, which onLocationChanged stores. When
 * Play services are unavailable or the connection fails, an LBS tracker with its timer enabled is
 * started into the shared Resource.logiLocation instead. stop and reconnect need the client that
 * initLocation builds.
 */
package com.lantevik.LogiQ.Util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.lantevik.LogiQ.Resource;

public class FusedLocationApi
	implements 
	com.google.android.gms.location.LocationListener,
	com.google.android.gms.common.api.GoogleApiClient.ConnectionCallbacks, 
	com.google.android.gms.common.api.GoogleApiClient.OnConnectionFailedListener
{
	/**
	 * Built only by initLocation, so it stays null when permissions were missing at construction.
	 */
	private	GoogleApiClient mGoogleApiClient;
	private Context m_context;
	
	/**
	 * Written by servicesAvailable, which runs only from onConnected, so it reads false until the
	 * first connection.
	 */
	private boolean m_isServicesAvailable = false;	
	/**
	 * Seeded in onConnected from bestLastKnownLocation, possibly with null, then overwritten by
	 * every update.
	 */
	private Location mBestReading;
	private LocationRequest mLocationRequest;	
	private final static long ONE_MIN  = 60000;
    /**
     * 300000 ms, passed as the minTime bound to bestLastKnownLocation.
     */
    private final static long FIVE_MIN = ONE_MIN * 5;
    /**
     * Last-known fixes whose accuracy radius exceeds 500 metres are discarded.
     */
    private final static float MIN_LAST_READ_ACCURACY = 500.0f;
    /**
     * Used for both the normal and the fastest update interval, 5000 ms.
     */
    private final static long FASTEST_UPDATE_FREQ = 5000;

	public FusedLocationApi(Context context) {
		// Runtime permission checks apply from API 23, and API 29 adds background location. perm2
		// starts at 0, which equals PERMISSION_GRANTED, so on API 23 to 28 only fine location
		// decides.
		if (android.os.Build.VERSION.SDK_INT >= 23) { // M
			int perm1 = context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION);
			int perm2 = 0;
			if (android.os.Build.VERSION.SDK_INT >= 29) // Q
				perm2 = context.checkSelfPermission(Manifest.permission.ACCESS_BACKGROUND_LOCATION);
			if (perm1 == PackageManager.PERMISSION_GRANTED && perm2 == PackageManager.PERMISSION_GRANTED) { // Granted
				initLocation(context);
			}
		}
		else {
			// Below API 23 permissions are granted at install time, so initialisation runs
			// unconditionally.
			initLocation(context);
		}
	}

	/**
	 * Stores the context that servicesAvailable reads later, configures the request and starts an
	 * asynchronous connection whose outcome arrives in onConnected or onConnectionFailed.
	 */
	private void initLocation(Context context) {
		m_context = context;		
		
		mLocationRequest = LocationRequest.create();
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        // Set the update interval to 5 seconds        
        mLocationRequest.setInterval(FASTEST_UPDATE_FREQ);
        // Set the fastest update interval to 5 seconds
        mLocationRequest.setFastestInterval(FASTEST_UPDATE_FREQ);
		
		mGoogleApiClient = new GoogleApiClient.Builder(context)
			.addApi(LocationServices.API)
			.addConnectionCallbacks(this)
			.addOnConnectionFailedListener(this)
			.build();

		mGoogleApiClient.connect(); 
	}
	
	/**
	 * Unsubscribes this listener first and then disconnects; both calls use the client, so
	 * initLocation must have run.
	 */
	public void stop() {
		LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, (com.google.android.gms.location.LocationListener) this);
		mGoogleApiClient.disconnect();		
	}
	
	/**
	 * Dropping the subscription and reconnecting makes onConnected run again, which re-seeds the
	 * reading and subscribes anew.
	 */
	public void reconnect() {
		// 재시작 함.
		LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, (com.google.android.gms.location.LocationListener) this);
		mGoogleApiClient.disconnect();
		mGoogleApiClient.connect();
	}
	
	@Override
	public void onLocationChanged(Location reading) {
		mBestReading = reading;
    }
	
	/**
	 * Returns the stored reading, or null while no fix is known.
	 */
	public Location getBestLocation()
	{
		if (mBestReading != null) return mBestReading;		
		else return null;
	}
	
	public boolean getServiceAvailable()
	{
		return m_isServicesAvailable;
	}

	/**
	 * Returns the provider's last fix only when its accuracy is at most minAccuracy and its time
	 * is at least minTime, otherwise null. For example, an 800 m fix checked against 500 is
	 * rejected. With no fix, bestAccuracy stays Float.MAX_VALUE and the result stays null.
	 */
	private Location bestLastKnownLocation(float minAccuracy, long minTime) {
		Location bestResult = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
		float bestAccuracy = Float.MAX_VALUE;
		long bestTime = Long.MIN_VALUE;
		if (bestResult != null) {
		    bestAccuracy = bestResult.getAccuracy();
		    bestTime = bestResult.getTime();
		    // The negated test also catches NaN and MAX_VALUE itself and resets both to the no-fix
		    // sentinels, so the check below rejects the fix.
		    if (!(bestAccuracy < Float.MAX_VALUE)) {        
		        bestAccuracy = Float.MAX_VALUE;
		        bestTime = Long.MIN_VALUE;
		    }
		}
		if ((bestAccuracy > minAccuracy) || (bestTime < minTime)) {
		    bestResult = null;    
		}
		        
		return bestResult;
	}
   
	@Override
	public void onConnected(Bundle arg0) {
		// Subscribes only when Play services report success; on any other result servicesAvailable
		// has already started the LBS fallback.
		if (servicesAvailable()) {		
            // Get best last location measurement
            mBestReading = bestLastKnownLocation(MIN_LAST_READ_ACCURACY, FIVE_MIN);

            // Request location updates
            LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, (com.google.android.gms.location.LocationListener) this);
            
		}
		
	}
	
	/**
	 * Records whether Play services are usable for the stored context. On failure it also replaces
	 * Resource.logiLocation with a started LBS tracker.
	 */
	private boolean servicesAvailable() {
		int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(m_context);
		
		if (ConnectionResult.SUCCESS == resultCode) {
			m_isServicesAvailable = true;
			return true;			
		} else {
			m_isServicesAvailable = false;
			// 구글플레이 서비스를 쓸 수 없으면 LBS 로 위도 경도 받음
			Resource.logiLocation = new LBS(Resource.globalContext);
			Resource.logiLocation.setUseTimer(true);
			Resource.logiLocation.start();
			return false;
		}
	}

	@Override
	public void onConnectionFailed(ConnectionResult arg0) {
		// Falls back the same way as servicesAvailable, using the shared global context rather
		// than m_context.
		Log.e("onConnectionFailed", "onConnectionFailed");		
		// 구글플레이 연결 실패시 LBS 로 위도 경도 받음
		Resource.logiLocation = new LBS(Resource.globalContext);
		Resource.logiLocation.setUseTimer(true);
		Resource.logiLocation.start();
	}

	@Override
	public void onConnectionSuspended(int arg0) {
		Log.e("onConnectionSuspended", "onConnectionSuspended");
	}
}
