/*
 * Lets the user walk down a four-level region hierarchy in Resource.m_RegionInfo, one level per
 * screen, reusing a single grid. onCreate reads the starting level and parent indices from the
 * launching Intent, inflateMyLayout builds the grid and its click handler, and initRegionGrid
 * refills m_RegionList with the names at the current level. Each tap records the index for the
 * current level, asks Resource to load the next level's children, advances m_nCurType and reloads.
 * finishAndReturn sends the chosen indices back when the last level is passed, when top-level
 * entry 0 is tapped, when no sub-dongs exist, or when back is pressed.
 */
package com.lantevik.LogiQ;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.TextView;

import java.util.ArrayList;

public class SelectDetailDlg  extends Activity {
	
	/**
	 * Backing list of the grid adapter, refilled in place for each level.
	 */
	private ArrayList<String> m_RegionList = new ArrayList<String>();
	private ArrayAdapter<String> m_grdAA = null;
	private GridView	m_grid = null;	
	private TextView  	m_txtCell = null;
	/**
	 * Current level, with -1 until it is read from the Intent. Each index field below keeps -1
	 * until its level is picked.
	 */
	private int			m_nCurType = -1;
	private int			m_nSiIndex = -1;
	private int			m_nGuGunIndex = -1;
	private int			m_nDongIndex = -1;
	private int			m_nSubDongIndex = -1;
	
	/**
	 * Uses the same layout rule as SectionDlg.resizeGrid, with the label TextView as the size
	 * template.
	 */
	private void resizeGrid( )
	{		
		if( m_txtCell == null )
		{
			return;
		}
		else if( m_grid == null )
		{
			return;
		}
		else if( m_RegionList.size() == 0 )
		{
			return;
		}
		else
		{
			int	nMinTxtWidth = m_txtCell.getWidth();
			int nMaxStrLen = 0;
			for(String s : m_RegionList )
			{
				if( nMaxStrLen < s.length())
					nMaxStrLen = s.length();
			}
			float fCellMax = nMaxStrLen * m_txtCell.getTextSize();			
			nMinTxtWidth = Math.max(nMinTxtWidth, (int)fCellMax);
			
			DisplayMetrics metrics = new DisplayMetrics(); 
	        getWindowManager().getDefaultDisplay().getMetrics(metrics);
	        int nNumCols = (int) Math.ceil((float) metrics.widthPixels / nMinTxtWidth);
	        int nPixelPerCell = 50;
	        if(nMinTxtWidth*nPixelPerCell*m_RegionList.size()<metrics.widthPixels*metrics.heightPixels)
	        {
	            int nViewY = metrics.heightPixels - 0;
	            int rows = nViewY / nPixelPerCell;
	            int cols = (int) Math.ceil(((float)m_RegionList.size()) / ((float)rows));

	            int nCellWidth = metrics.widthPixels / cols	;
	            m_grid.setColumnWidth(nCellWidth);
	            m_grid.setNumColumns(cols);
	            m_txtCell.setWidth(nCellWidth);
	            m_txtCell.setHeight(nPixelPerCell - 5);
	            m_txtCell.setTextSize( (float)(nPixelPerCell*0.8   )  );
	        }
	        else
	        {
	            int nCells = metrics.widthPixels / 	nMinTxtWidth;
	            m_grid.setNumColumns(nCells);
	        }									
		}
	}
	
	// Region types: 0 = si, 1 = gugun, 2 = dong, 3 = sub-dong

	private void initRegionGrid(int nType) {
		SIDO_INFO		si = null;
		
		if( m_RegionList == null )
		{					
			Resource.DebugLog("test", "initRegionGrid > m_RegionList == null");	
			return;
		}
		// The list is cleared first so names from the previous level do not remain.
		m_RegionList.clear();
		if( nType == 0 )
		{
			
			// Each level first checks that child 0 exists under the chosen parents. If it does
			// not, the activity closes without setting a result.
			if( Resource.m_RegionInfo.isAvailableSi( 0) == false )
			{
				Resource.DebugLog("test", "selectDetailDlg null 시인덱스");	
				finish();						
				return;			
			}			
			for( SIDO_INFO sd : Resource.m_RegionInfo.m_Region )
			{
				si = sd;
				if( si == null )
				{					
					Resource.DebugLog("test", "initRegionGrid > si == null");	
					finish();
					return;
				}					
				m_RegionList.add(si.szName);				
			}				
			resizeGrid();				
		}
		else if( m_nCurType == 1 )
		{	
			if( Resource.m_RegionInfo.isAvailableGugun( m_nSiIndex, 0) == false )
			{
				Resource.DebugLog("test", "selectDetailDlg null 구인덱스");	
				finish();						
				return;			
			}			
			
			for( GUGUN_INFO gg : Resource.m_RegionInfo.m_Region[m_nSiIndex].aGugun )
			{				
				m_RegionList.add(gg.szName);				
			}
			
			
			resizeGrid();			
		}
		else if( nType == 2 )
		{
			if( Resource.m_RegionInfo.isAvailableDong( m_nSiIndex, m_nGuGunIndex, 0) == false )
			{
				Resource.DebugLog("test", "selectDetailDlg null 동인덱스");	
				finish();						
				return;			
			}			
			
			for( DONG_INFO dong : Resource.m_RegionInfo.m_Region[m_nSiIndex].aGugun[m_nGuGunIndex].aDong )
			{				
				m_RegionList.add(dong.szName);				
			}
			
			
			resizeGrid();			
		}
		else if( m_nCurType == 3 )
		{
			if( Resource.m_RegionInfo.isAvailableSubDong( m_nSiIndex, m_nGuGunIndex, m_nDongIndex, 0) == false )
			{
				Resource.DebugLog("test", "selectDetailDlg null 서브동인덱스");	
				finish();						
				return;			
			}			
			
			for( SUB_DONG_INFO sd : Resource.m_RegionInfo.m_Region[m_nSiIndex].aGugun[m_nGuGunIndex].aDong[m_nDongIndex].aSubDong )
			{				
				m_RegionList.add(sd.szName);				
			}
			
			
			resizeGrid();			
		}
		
		// The adapter wraps m_RegionList, so this redraws the grid with the new level.
		m_grdAA.notifyDataSetChanged();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);    
		Resource.DebugLog("test","selectDetailDlg oncreate");	
    	if (inflateMyLayout() == false) {
			Resource.DebugLog("test","SelectDetailDlg 로드 실패");	
    		return;
    	}
		Resource.DebugLog("test","getIntent전");	
		
		Intent intent = getIntent();
		// Missing extras default to -1.
		m_nCurType = intent.getIntExtra("REGION_TYPE", -1);
		m_nSiIndex = intent.getIntExtra("SI_INDEX",-1);
		m_nGuGunIndex = intent.getIntExtra("GU_INDEX",-1);
		m_nDongIndex = intent.getIntExtra("DONG_INDEX",-1);
		// Without a region type the grid stays empty and the activity remains open.
		if (m_nCurType == -1) {
			Resource.DebugLog("test","m_nCurType == -1");	
    		return;
    	}
    	if (m_RegionList == null) {		
			Resource.DebugLog("test","m_RegionList == null");	
    		finish();
    		return;
    	}
		Resource.DebugLog("test","init전");	
    	initRegionGrid(m_nCurType);
    }	
	
	boolean inflateMyLayout() {
		Resource.makeCustomTitle(this, R.layout.select_detail_dlg, "지역설정");				

	    LayoutInflater inflater = (LayoutInflater)getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
	    View grdView = inflater.inflate(R.layout.grid_cell, null);							            
	    m_txtCell = (TextView)grdView.findViewById(R.id.txtGridCell2);	            

	    m_grid = (GridView)findViewById(R.id.grdSelectDetail);            
	    if( m_grid == null || m_txtCell == null )
	    	return (false);

		// Binding the adapter to m_RegionList with txtGridCell2 as the text field is what makes
		// the in-place refills in initRegionGrid show up.
		m_grdAA = new ArrayAdapter<String> (this, R.layout.grid_cell,R.id.txtGridCell2, m_RegionList);
		m_grid.setAdapter(m_grdAA);
		// Returns false if either view is missing, and onCreate then stops.
		m_txtCell.setWidth(150);
	    
	    m_grid.setOnItemClickListener(
	        	new GridView.OnItemClickListener() {
		    		public void onItemClick(AdapterView parent, View v, int position, long id)
		    		{                       			
		         		// For example, starting at level 0, tapping position 2 stores m_nSiIndex =
		         		// 2, loads its gugun list, moves to level 1 and shows the gugun names.
		         		if( m_nCurType >= 0 && m_nCurType <= 3 ) {
		         			if( m_nCurType == 0 ) {
		         				m_nSiIndex = position;
		         				if( m_nSiIndex == 0 )
		         				{
		         					finishAndReturn();
		         				}
		         				
		         				Resource.getGugunInfo(Resource.m_RegionInfo, m_nSiIndex);
		         			}	         				
		         			else if( m_nCurType == 1 ) {
		         				m_nGuGunIndex = position;
		         				Resource.getDongInfo(Resource.m_RegionInfo, m_nSiIndex, m_nGuGunIndex, true);
		         					
		         			}	         				
		         			else if( m_nCurType == 2 ) {
		         				m_nDongIndex = position;
		         				Resource.getSubDongInfo(Resource.m_RegionInfo, m_nSiIndex, m_nGuGunIndex, m_nDongIndex);
		         			}	         				
		         			else if( m_nCurType == 3 ) {
		         				m_nSubDongIndex = position;		         				
		         			}	         			
		         			m_nCurType++;	         			
		         			// After a dong is picked, the walk ends at once if that dong has no
		         			// sub-dong at index 0.
		         			if( m_nCurType == 3 
		         					&& Resource.m_RegionInfo.isAvailableSubDong( m_nSiIndex, m_nGuGunIndex, m_nDongIndex, 0) == false )
		         			{
		         				finishAndReturn();
		         			}
		         			initRegionGrid(m_nCurType);
		         		}
		         		// Tapping a sub-dong moves the level to 4, which ends the walk.
		         		if( m_nCurType == 4 )
		         		{
		         			finishAndReturn();
		         		}
		    		}
            

	        });	                                    	
		return (true);
	}
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent msg) {
    	// Back returns whatever indices have been chosen so far with RESULT_OK, and false is
    	// returned for every key.
    	if (keyCode == KeyEvent.KEYCODE_BACK) {
    		finishAndReturn();   	
    	}
    	return false;
    }    	    	
    void finishAndReturn()
    {
    	// Reuses the launching Intent, so its original extras travel back together with the four
    	// selection extras. Levels not chosen come back as -1.
    	Intent	iResult = getIntent();
    	
    	iResult.putExtra("nSelSido",m_nSiIndex);
		iResult.putExtra("nSelGugun",m_nGuGunIndex);
		iResult.putExtra("nSelDong",m_nDongIndex);
		iResult.putExtra("nSelSubDong",m_nSubDongIndex);
    
    	setResult(RESULT_OK,iResult);
		
		finish();    	
    }       
}
