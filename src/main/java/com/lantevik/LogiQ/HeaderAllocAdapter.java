/*
 * Fills list rows of allocated orders, each with five text columns, and lets the user pick one row
 * by tapping its fifth column. inflateRow builds the row and stores a wrapper of its columns as
 * the view's tag; setTextRow fills that wrapper for a position and attaches the tap listener. The
 * picked row is kept as a position plus a flag, so a recycled view is drawn inverted only while it
 * shows that position. inverseColor and recoverColor swap text colours, and sometimes the
 * background, between the shared colorSpc and colorBac values.
 */
package com.lantevik.LogiQ;

import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;


import java.util.ArrayList;
import java.util.HashSet;

class HeaderAllocAdapter extends HeaderAdapter {

	public HeaderAllocAdapter(HeaderListView parentListView, Context context,
			int textViewResourceId, ArrayList<DETAIL_LIST> objects) {
		super(parentListView, context, textViewResourceId, objects);
	}

	/**
	 * Position of the last tapped row. It stays 0 until the first tap, so it only names a real
	 * pick once bSelected is true.
	 */
	private int nPosition = 0;
	/**
	 * True once a row has been selected by a tap.
	 */
	private boolean bSelected = false;
	/**
	 * Wrappers drawn with inverted colours. A list view also binds the selected row into spare
	 * views to measure it, so more than one wrapper may be inverted at a time.
	 */
	private HashSet<ViewWrapper> invertedAA = new HashSet<ViewWrapper>();
	
	@Override
	public View inflateRow()
	{
		// Always uses the order_row_col layout, whatever resource id was given to the constructor.
		View view = mInflater.inflate(R.layout.order_row_col, null);                
		ViewWrapper vw	= new ViewWrapper();
		vw.rlBase	= (RelativeLayout)view;
       	// The order of these adds fixes the column indices 0 to 4 that setTextRow relies on.
       	vw.textViewAA.add((TextView)view.findViewById(R.id.textView1));
       	vw.textViewAA.add((TextView)view.findViewById(R.id.textView2));
       	vw.textViewAA.add((TextView)view.findViewById(R.id.textView3));
       	vw.textViewAA.add((TextView)view.findViewById(R.id.textView4));
       	vw.textViewAA.add((TextView)view.findViewById(R.id.textView5));
		view.setTag(vw);

		// Only the first four columns are left-aligned with 5 px padding. The fifth keeps the
		// layout's own alignment.
		vw.textViewAA.get(0).setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		vw.textViewAA.get(0).setPadding(5, 0, 0, 0);
		
		vw.textViewAA.get(1).setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		vw.textViewAA.get(1).setPadding(5, 0, 0, 0);
		
		vw.textViewAA.get(2).setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		vw.textViewAA.get(2).setPadding(5, 0, 0, 0);
		
		vw.textViewAA.get(3).setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		vw.textViewAA.get(3).setPadding(5, 0, 0, 0);
		
		return view;
	}

	@Override
	public void setTextRow(final ViewWrapper vw, int position)
	{
		final DETAIL_LIST list	= items.get(position);
		
		// A wrapper with fewer than five columns, or with any missing column, is left unbound.
		if(vw.textViewAA.size() < 5){
			return;
		}
		for(TextView tv : vw.textViewAA)
		{
			if( tv == null ){
				return;
			}
			
			float fA = tv.getTextSize();
			float fB = Resource.m_textConfig.getCurTextSize();
		}
		
		vw.textViewAA.get(0).setText(list.szOName);
		vw.textViewAA.get(1).setText(list.szDName);
		vw.textViewAA.get(2).setText(list.strAllocTime);
		vw.textViewAA.get(3).setText(list.strPickupTime);
		vw.textViewAA.get(4).setText(list.getTotalString());
		// The row position is stored as the clicked view's id, so the listener reads it back
		// through v.getId(). For example, binding position 7 sets id 7, and a tap then sets
		// nPosition to 7.
		vw.textViewAA.get(4).setId(position);
		// A recycled view follows the row it now shows: only the selected position is inverted.
		if(bSelected && position == nPosition)
		{
			// add returns false for a wrapper that is already inverted, so its colours are not
			// flipped a second time.
			if(invertedAA.add(vw))
				inverseColor(vw);
		}
		else if(invertedAA.remove(vw))
		{
			recoverColor(vw);
		}
		((TextView)vw.textViewAA.get(4)).setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Log.e("dfd", "dfdf");
				// The tapped row is inverted and every other inverted view is restored.
				nPosition = v.getId();
				bSelected = true;
				for(ViewWrapper w : invertedAA)
				{
					if(w != vw)
						recoverColor(w);
				}
				invertedAA.clear();
				invertedAA.add(vw);
				inverseColor(vw);
			}
		});
	}

	/**
	 * Returns the last tapped position, or 0 if no row has been tapped.
	 */
	public int getItemPosition() {
		return nPosition;
	}

	private void inverseColor(ViewWrapper vw)
	{
		// The background is recoloured only when nThemeIndex is -1. With any other theme, only the
		// text colours change.
		if( Resource.m_si.textOption.nThemeIndex == -1 )
		{
			if( vw.rlBase != null )
				vw.rlBase.setBackgroundColor(Resource.m_si.textOption.colorSpc);
		}
		
		for(TextView tv : vw.textViewAA)
		{
			if( tv == null ){
				continue;
			}
			
			// Columns whose text is already colorBac are skipped, so this method can run on a
			// wrapper that is partly inverted.
			if( tv.getTextColors().getDefaultColor() == Resource.m_si.textOption.colorBac ){
				continue;
			}

			if( tv.getCurrentTextColor() == Resource.m_si.textOption.colorBac ){
				continue;
			}
			
			tv.setTextColor(Resource.m_si.textOption.colorBac);
		}
	}
	
	private void recoverColor(ViewWrapper vw)
	{
		if( Resource.m_si.textOption.nThemeIndex == -1 )
		{
			if( vw.rlBase != null )
				vw.rlBase.setBackgroundColor(Resource.m_si.textOption.colorBac);
		}
		
		for(TextView tv : vw.textViewAA)
		{
			if( tv == null ){
				continue;
			}
			
			// Columns already showing colorSpc are skipped, which mirrors the checks in
			// inverseColor.
			if( tv.getTextColors().getDefaultColor() == Resource.m_si.textOption.colorSpc ){
				continue;
			}

			tv.getCurrentTextColor();
			tv.setTextColor(Resource.m_si.textOption.colorSpc);
		}
	}
}
