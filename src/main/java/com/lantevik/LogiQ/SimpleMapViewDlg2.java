/*
 * Shows a map screen centred on a position passed in the launching intent. onCreate loads the
 * layout and finds the root and map views, showing a toast and finishing if either is missing.
 * initMap then sets zoom 15, adds a current-location overlay, and adds a marker overlay that holds
 * the intent position when both coordinates are positive. Tapping the root layout closes the
 * screen. onResume and onPause switch location updates on and off while the screen is visible.
 */
package com.lantevik.LogiQ;

import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.MyLocationOverlay;
import com.google.android.maps.OverlayItem;

import java.util.ArrayList;
import java.util.List;

//-------------------------------------------------------------------------------------------------------
public class SimpleMapViewDlg2 extends MapActivity
//-------------------------------------------------------------------------------------------------------
{
	private MapView		m_MapView			= null;
	/**
	 * Created in initMap, so onResume and onPause depend on initMap having already run in
	 * onCreate.
	 */
	private MyLocationOverlay      m_myLocationOverlay	= null;
	
	private MapController			m_mapControl	= null;
	private RelativeLayout			m_rlRoot		= null;
	 
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.simple_map_view2);
        
        if ( inflateMyLayout() == false ) {
        	Toast.makeText( this, "지도 페이지 로드 실패", Toast.LENGTH_SHORT).show(); 
        	finish();
        }
        
        initMap();
    }
    
    private SitesOverlay m_overlay = null;
    
    private void initMap()
    {    	
        m_mapControl = m_MapView.getController();
        // The zoom is fixed at 15 before any animateTo call, so the map opens at that level
        // whether or not a position was passed.
        m_mapControl.setZoom( 15 );
        
        m_myLocationOverlay	= new MyLocationOverlay( this, m_MapView );
        m_MapView.getOverlays().add( m_myLocationOverlay );
    
        Drawable  cursor 	= this.getResources().getDrawable(R.drawable.bubble);
        
        m_overlay = new SitesOverlay( cursor );        
        
        List<GeoPoint>    pointArr = new ArrayList<GeoPoint>();        
        GeoPoint     clientPosPoint;
        
    	Intent       myIntent   = this.getIntent();
        // The values are integer microdegrees as GeoPoint expects, and each defaults to 0 when the
        // extra is missing.
        int		     nPosX		= myIntent.getIntExtra( "nPosX", 0 );
        int 		 nPosY		= myIntent.getIntExtra( "nPosY", 0 );
        
        // A zero or negative value on either axis counts as no position, so no marker is added and
        // the map keeps its default centre; this also excludes negative latitudes and longitudes.
        if ( nPosX > 0 && nPosY > 0 ) {
        	// GeoPoint takes latitude first, so nPosY is used as latitude and nPosX as longitude.
        	clientPosPoint = new GeoPoint( nPosY, nPosX );
        	pointArr.add( clientPosPoint );
        	
            m_mapControl.animateTo( clientPosPoint );
        }
        
        
    	// This runs even when pointArr is empty, which leaves an overlay with no items.
    	m_overlay.setPoints( pointArr );    	
    	m_MapView.getOverlays().add( m_overlay );
    }
    
    private boolean inflateMyLayout()
    {
    	m_rlRoot		= (RelativeLayout) findViewById( R.id.rlRoot );
    	m_MapView		= (MapView) findViewById( R.id.map );
    	
    	if ( m_rlRoot == null || m_MapView == null ) return false;

        // A click on the root layout that no child view handles closes the screen.
        m_rlRoot.setOnClickListener( new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SimpleMapViewDlg2.this.finish();				
			}
		});
    	
    	return true;
    }
    
    
    @Override
	public boolean isRouteDisplayed() {
		// Returns false because this screen draws no route.
		return false;
	}
    
    @Override
    protected void onResume()
    {
        super.onResume();
        // Paired with disableMyLocation in onPause, so location tracking runs only while the
        // activity is in the foreground.
        m_myLocationOverlay.enableMyLocation();
    }
    
    @Override
    protected void onPause()
    {
        m_myLocationOverlay.disableMyLocation();
        super.onPause();
    }
    
    private class SitesOverlay extends ItemizedOverlay
    {
    	/**
    	 * Backing list for createItem and size; populate() has to run after each change so that
    	 * ItemizedOverlay reloads its items from this list.
    	 */
    	private List<OverlayItem> items = new ArrayList<OverlayItem>();
    	private Drawable marker = null;
    	
    	public SitesOverlay( Drawable marker )
    	{
    		super( marker );
    		
    		this.marker = marker;
    	}
    	
    	/**
    	 * Swaps the item at index 2 for a new "내위치" item appended at the end. It needs at least
    	 * three items, because get(2) throws otherwise.
    	 */
    	public void setMyPoint( GeoPoint myPoint )
    	{
    		OverlayItem	myItem = items.get(2);
    		items.remove( 2 );
    		
    		if ( myItem == null ) return;
         	
    		items.add( new OverlayItem( myPoint, "내위치", "**") );
            populate();
    	}
    	
    	public void setPoints( List<GeoPoint>	points )
    	{
    		// Each point becomes one item with the same fixed title and snippet.
    		for ( GeoPoint p: points )
    			items.add( new OverlayItem( p, "*", "**" ) );
    		
            populate();
    	}
    	
    	@Override
    	protected OverlayItem createItem( int  i )
    	{
    		return( items.get( i ) );
    	} 
    	
    	@Override
    	public void draw ( Canvas  canvas, MapView      mapView, boolean       shadow )
    	{
    		super.draw( canvas, mapView, shadow );
    		// boundCenterBottom sets the marker's bounds so that its bottom centre sits on the
    		// point.
    		boundCenterBottom( marker );
    	}
    	
    	@Override
    	public int size()
    	{
    		// ItemizedOverlay uses this count to ask createItem for indices 0 to size-1.
    		return items.size();
    	}
    }
    
    
}
