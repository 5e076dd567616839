/*
 * Fills rows, inflated from the layout the caller passes in, with the origin, destination and
 * total for each order. On each bind, every column is first brought to the text size from
 * Resource.m_textConfig. Columns 0 and 4 get no text here.
 */
package com.lantevik.LogiQ;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;


import java.util.ArrayList;

class HeaderDaeriAllocAdapter extends HeaderAdapter {

	public HeaderDaeriAllocAdapter(HeaderListView parentListView, Context context,
			int textViewResourceId, ArrayList<DETAIL_LIST> objects) {
		super(parentListView, context, textViewResourceId, objects);
		
		// The layout id is kept so that inflateRow uses the caller's layout. The field initializer
		// below runs after super() and before this assignment.
		m_nLayoutId = textViewResourceId;
	}

	int m_nLayoutId = 0;
	
	@Override
	public View inflateRow()
	{
		View view = mInflater.inflate(m_nLayoutId, null);                
		ViewWrapper vw	= new ViewWrapper();
		// The root of the supplied layout must be a RelativeLayout, or this cast throws.
		vw.rlBase	= (RelativeLayout)view;
       	vw.textViewAA.add((TextView)view.findViewById(R.id.textView1));
       	vw.textViewAA.add((TextView)view.findViewById(R.id.textView2));
       	vw.textViewAA.add((TextView)view.findViewById(R.id.textView3));
       	vw.textViewAA.add((TextView)view.findViewById(R.id.textView4));
       	vw.textViewAA.add((TextView)view.findViewById(R.id.textView5));
		view.setTag(vw);
		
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
	public void setTextRow(ViewWrapper vw, int position)
	{
		DETAIL_LIST list	= items.get(position);
		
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
			// The configured size is applied in dip whenever it differs from the size the view
			// reports.
			if( fA != fB )
			{
				tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Resource.m_textConfig.getCurTextSize());
			}
		}
		
		// Only columns 1 to 3 are written. Columns 0 and 4 keep whatever the layout or an earlier
		// bind left in them.
		vw.textViewAA.get(1).setText(list.szOName);
		vw.textViewAA.get(2).setText(list.szDName);
		vw.textViewAA.get(3).setText(list.getTotalString());
	}

}
