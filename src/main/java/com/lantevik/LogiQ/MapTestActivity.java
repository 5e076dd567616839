/*
 * Shows a map fragment and, once Google Maps delivers the map asynchronously, stores it, turns on
 * the compass and my-location button, hides the zoom controls and centres the camera on one fixed
 * coordinate.
 */
package com.lantevik.LogiQ;

import android.app.Activity;
import android.os.Bundle;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.LatLng;

public class MapTestActivity extends Activity implements OnMapReadyCallback  {
    /**
     * Null until onMapReady runs.
     */
    GoogleMap m_map;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		setContentView(R.layout.map_test_activity);
		MapFragment mapFragment = (MapFragment) getFragmentManager()
				.findFragmentById(R.id.map);
		// onMapReady is called later with the map.
		mapFragment.getMapAsync(this);
	}
	@Override
	public void onMapReady(GoogleMap map) {
		m_map = map;

		// the map is only available once this callback has run
		UiSettings uis = m_map.getUiSettings();
		uis.setCompassEnabled(true);
		uis.setMyLocationButtonEnabled( true );
		uis.setZoomControlsEnabled( false );
		
		// Zoom level 16 is a street-level view.
		m_map.moveCamera( CameraUpdateFactory.newLatLngZoom( new LatLng(37.534644, 126.987300), 16.0f ) );
	}
}
