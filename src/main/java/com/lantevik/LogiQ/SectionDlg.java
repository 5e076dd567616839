/*
 * Shows a grid of checkable sections built from Resource.m_SectionInfoList and lets the user pick
 * up to Resource.m_si.nMaxSelectCount of them, pre-checking those already stored in
 * Resource.m_RegionInfo.anSectionCode. onCreate attaches SectionAdapter to the shared
 * m_RegionDetail list, then initRegionGrid fills that list and refreshes the grid. Each checkbox
 * click updates the matching item's bChecked through the adapter. Pressing OK writes the selection
 * back into Resource.m_RegionInfo and saves a packed code to the default SharedPreferences. The
 * item at index 0 stands for the whole region: when it is checked, the other checks are ignored
 * and code 0 is stored.
 */
package com.lantevik.LogiQ;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;

import java.util.ArrayList;

public class SectionDlg  extends Activity {
	private ArrayList<SECTION_ITEM> m_RegionDetail = new ArrayList<SECTION_ITEM>();
	private SectionAdapter m_grdAA = null;
	private GridView	m_grid = null;	
	private CheckBox  m_chkCell = null;
	private Button		m_btnOk = null;
	
	/**
	 * Picks a column layout from the screen size and the longest label.
	 */
	private void resizeGrid( )
	{		
		if( m_chkCell == null )
		{
			return;
		}
		else if( m_grid == null )
		{
			return;
		}
		else if( m_RegionDetail.size() == 0 )
		{
			return;
		}
		else
		{
			int	nMinTxtWidth = m_chkCell.getWidth();
			int nMaxStrLen = 0;
			for(SECTION_ITEM si : m_RegionDetail )
			{
				if( nMaxStrLen < si.strSection.length())
					nMaxStrLen = si.strSection.length();
			}
			// The width needed for the longest label is estimated as its character count times the
			// text size, e.g. 4 characters at 20 px give 80 px, and the template width is used if
			// that is larger.
			float fCellMax = nMaxStrLen * m_chkCell.getTextSize();			
			nMinTxtWidth = Math.max(nMinTxtWidth, (int)fCellMax);
			
			DisplayMetrics metrics = new DisplayMetrics(); 
	        getWindowManager().getDefaultDisplay().getMetrics(metrics);
	        int nNumCols = (int) Math.ceil((float) metrics.widthPixels / nMinTxtWidth);
	        int nPixelPerCell = 50;
	        // The branch is chosen by comparing the area the cells would need at 50 px height with
	        // the screen area. In that case the cells are spread over as many 50 px rows as the
	        // screen height allows. For example, an 800 px high screen gives 16 rows, so 40 items
	        // need ceil(2.5) = 3 columns, each 720 / 3 = 240 px wide on a 720 px screen.
	        if(nMinTxtWidth*nPixelPerCell*m_RegionDetail.size()<metrics.widthPixels*metrics.heightPixels)
	        {
	            int nViewY = metrics.heightPixels - 0;
	            int rows = nViewY / nPixelPerCell;
	            int cols = (int) Math.ceil(((float)m_RegionDetail.size()) / ((float)rows));

	            int nCellWidth = metrics.widthPixels / cols	;
	            m_grid.setColumnWidth(nCellWidth);
	            m_grid.setNumColumns(cols);
	            m_chkCell.setWidth(nCellWidth);
	            m_chkCell.setHeight(nPixelPerCell - 5);
	            m_chkCell.setTextSize( (float)(nPixelPerCell*0.8   )  );
	        }
	        else
	        {
	            // Otherwise as many minimum-width columns as fit across the screen are used.
	            int nCells = metrics.widthPixels / 	nMinTxtWidth;
	            m_grid.setNumColumns(nCells);
	        }									
		}
	}
	
	/**
	 * Adds one unchecked item per section in list order, then checks the stored selections.
	 */
	private void initRegionGrid() {
		if( m_RegionDetail == null )
		{			
			return;
		}

		for(SECTION_INFO si : Resource.m_SectionInfoList )
		{
			SECTION_ITEM	sc	= new SECTION_ITEM();
			sc.strSection = si.szSection;
			sc.nSectionID	= si.nSectionID;
			sc.bChecked		= false;
			m_RegionDetail.add(sc);
		}
		for(int i = 0; i < Resource.m_si.nMaxSelectCount;i++)
		{
			// Slots holding -1 are empty. Any other stored code is used directly as a list
			// position, so section codes must equal their index in Resource.m_SectionInfoList.
			if( Resource.m_RegionInfo.anSectionCode[i] != -1 )
			{
				m_RegionDetail.get(Resource.m_RegionInfo.anSectionCode[i]).bChecked = true;				
			}
		}
		resizeGrid();	
		// The adapter wraps m_RegionDetail itself, so this notification is what makes the filled
		// list appear.
		m_grdAA.notifyDataSetChanged();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);    
        setContentView(R.layout.section_dlg);
	    super.onCreate(savedInstanceState);
		Resource.DebugLog("CREATE","detailDlg " + this.toString() );
		m_btnOk = (Button)findViewById(R.id.btnOk);
		
	    LayoutInflater inflater = (LayoutInflater)getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
	    // This checkbox is inflated apart from the screen and never added to it. It only serves as
	    // the size template read by resizeGrid.
	    View grdView = inflater.inflate(R.layout.grid_check, null);							            
	    m_chkCell = (CheckBox)grdView.findViewById(R.id.chkCell);	            
	    m_chkCell.setWidth(150);
	        
	    m_grid = (GridView)findViewById(R.id.grdSelectDetail);	
	    m_grdAA = new SectionAdapter(this, R.layout.grid_check, m_RegionDetail);
	    m_grid.setAdapter(m_grdAA);
	    initRegionGrid();
		                        
		m_btnOk.setOnClickListener(new Button.OnClickListener() {  
	        public void onClick(View v) {
	        	// The do/while(false) lets the empty-list check break out to the plain finish
	        	// below without saving anything.
	        	do {
		        	if( m_RegionDetail.isEmpty() ||   m_RegionDetail.get(0) == null )
		        		break;
		        	// Every slot is reset to -1 first, so slots not refilled below do not keep
		        	// earlier selections.
		        	for(int i = 0; i < Resource.m_si.nMaxSelectCount; i++)
		        		Resource.m_RegionInfo.anSectionCode[i] = -1;
		        	if( m_RegionDetail.get(0).bChecked == false )
		        	{
		        		int nIdx = 0;
		        		int nDongCode = 0;
		        		Resource.m_RegionInfo.strRegion = "";
		        		for(SECTION_ITEM si : m_RegionDetail )
		        		{		        	
		        			if( si.bChecked )
		        			{
		        				// each selected section ID is packed into its own byte
		        				nDongCode 	+= si.nSectionID << (nIdx * 8);
		        				Resource.m_RegionInfo.strRegion += si.strSection + " ";
		        				// Checked IDs are stored compactly from slot 0 in list order,
		        				// matching the byte order of nDongCode.
		        				Resource.m_RegionInfo.anSectionCode[nIdx++] = si.nSectionID;
		        				
		        			}
		        		}
		        		Resource.m_RegionInfo.nDongCode = nDongCode;
		        	}
		        	else
		        	{
		        		Resource.m_RegionInfo.nDongCode = 0;
		        		Resource.m_RegionInfo.strRegion = m_RegionDetail.get(0).strSection;
		        		
		        	}
		        	writeGuSetting(Resource.m_RegionInfo.nDongCode);
		        	finish();
		        	return;
	        	} while(false);
	        	finish();	            		                       	        	
	        }               
    	});
		
	}
    /**
     * Holds Resource.m_PrefLock so that other writers using the same lock are serialized with this
     * one. commit() writes synchronously, and the method returns true whatever commit reports.
     */
    boolean writeGuSetting(int nDongcode )
    {
		synchronized(Resource.m_PrefLock)
		{		
	        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()); 
	        SharedPreferences.Editor	edit=prefs.edit();
	
	        
			edit.putInt("nDongCode", nDongcode);
			edit.commit();
			
		}
    	return (true);
    }	
	
	
	/**
	 * Keeps its own reference to the same list the activity fills, so check state lives in the
	 * SECTION_ITEM objects and not in the views.
	 */
	class SectionAdapter extends ArrayAdapter<SECTION_ITEM> 
	{
		private ArrayList<SECTION_ITEM> items;

		public SectionAdapter(Context context, int textViewResourceId, ArrayList<SECTION_ITEM> items) 
		{
			super(context, textViewResourceId, items);
			this.items = items;
		}
		int getCheckedCount()
		{
			int nCount = 0;
			for( SECTION_ITEM si : items )
			{
				if( si.bChecked )
					nCount++;
			}
			return nCount;
		}
		/**
		 * Matches items by label text and updates only the first match.
		 */
		void setCheck(String strSection, boolean bChecked )
		{
			for( SECTION_ITEM si : items )
			{
				if( strSection.compareTo(si.strSection) == 0 )
				{
					si.bChecked = bChecked;					
					break;
				}				
			}				
		}
		/**
		 * An unknown label reads as unchecked.
		 */
		boolean getCheck( String strSection )
		{
			for( SECTION_ITEM si : items )
			{
				if( strSection.compareTo(si.strSection) == 0 )
				{
					return si.bChecked;
				}
			}
			return false;
		}
		Object 	_lock = new Object();
		@Override
		public View getView(int position, View convertView, ViewGroup parent) 
		{
			View rowView;
			synchronized(_lock)
			{
			SECTION_ITEM region = items.get(position) ;
			String strRegion = region.strSection;
			ViewWrapper wrapper=null; 			
			// New cells get a ViewWrapper tag. Recycled cells reuse theirs, or get one if the tag
			// is missing.
			if( convertView == null )
			{
				LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
				rowView = inflater.inflate(R.layout.grid_check, null);
				wrapper = new ViewWrapper(rowView); 
				rowView.setTag(wrapper);				
			}
			else 
			{
				wrapper = (ViewWrapper)convertView.getTag();
				if( wrapper  == null )
				{
					wrapper = new ViewWrapper(convertView); 
					convertView.setTag(wrapper);										
				}
				rowView = convertView;				
			}																
			
			if( strRegion != null) {
				CheckBox ch = wrapper.getChkCell();	 
				if( ch != null )
				{
					if( ch.getText().toString().compareTo(strRegion) != 0 ) {
						ch.setText(strRegion);
					}
					// The check state is always set from the item, so a recycled view never shows
					// the state of its previous position.
					ch.setChecked(region.bChecked);
				}
			}
			
			return rowView;
			}
		}		
		class ViewWrapper 
		{
			View base = null; 
			CheckBox chkCell = null;
			ViewWrapper(View base){ this.base = base;}	
			 
			/**
			 * Finds the checkbox on first use and attaches its listener only once per cell view.
			 */
			CheckBox getChkCell()
			{
				if( chkCell == null ) {
					chkCell = (CheckBox)base.findViewById(R.id.chkCell); 
					chkCell.setOnClickListener(new CheckBox.OnClickListener() {  
				        public void onClick(View v) {
				        	final CheckBox ch = (CheckBox)v;				        	
				        	// The checkbox has already toggled when onClick runs, while the items
				        	// have not yet been updated. A count of max or more therefore means
				        	// this check would exceed the limit. For example, with a max of 3 and
				        	// three items checked, a fourth click is reverted and an alert is
				        	// shown.
				        	if( ch.isChecked() && getCheckedCount() >= Resource.m_si.nMaxSelectCount )
				        	{
				        		String	strMsg = "\ufffd\ufffd\ufffd\u00ff\ufffd  " + Resource.m_si.nMaxSelectCount + "\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\u00f0\ufffd\ufffd\ufffd\ufffd\u0574\u03f4\ufffd.";				        		
						    	Resource.alertMsg(SectionDlg.this, "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd", strMsg);			        		
				        		ch.setChecked(false);				        		
				        		setCheck(ch.getText().toString(), ch.isChecked());
				        		return;
				        	}
				        	setCheck(ch.getText().toString(), ch.isChecked() );
				        }
				              
                	});					
				}
				return chkCell;
			}			
		}
							
		/**
		 * Converts an adapter position to a visible child index by subtracting the first visible
		 * position. It returns null when that row is off screen.
		 */
		private ViewWrapper getWrapper(int nRow) 
		{
			final int nFirstVisiblePosition = m_grid.getFirstVisiblePosition();
			final int nChildIdx = nRow - nFirstVisiblePosition;
			final View row = m_grid.getChildAt(nChildIdx);
			if (null == row)
				return(null);
			return (ViewWrapper)row.getTag();
		}		
	}		
}
