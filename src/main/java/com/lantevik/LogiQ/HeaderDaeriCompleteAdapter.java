/*
 * Fills rows, inflated from the caller's layout, with the completion time, origin, destination and
 * an amount. When the completion time is non-empty, the amount is the raw charge; otherwise it is
 * the total string. The first four columns are left-aligned with padding, and text is only set
 * once all five columns exist.
 */
package com.lantevik.LogiQ;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;


import java.util.ArrayList;

class HeaderDaeriCompleteAdapter extends HeaderAdapter {

	public HeaderDaeriCompleteAdapter(HeaderListView parentListView,
			Context context, int textViewResourceId,
			ArrayList<DETAIL_LIST> objects) {
		super(parentListView, context, textViewResourceId, objects);
		
		// The layout id is kept so that inflateRow uses the caller's layout instead of a fixed
		// one.
		m_nLayoutId	= textViewResourceId;
	}

	int m_nLayoutId = 0;
	
	@Override
	public View inflateRow()
	{
		View view = mInflater.inflate(m_nLayoutId, null);                
		ViewWrapper vw	= new ViewWrapper();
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
		
		// Logs the completion time under the tag "test" on every bind.
		Resource.DebugLog("test", list.strCompleteTime);
		vw.textViewAA.get(0).setText(list.strCompleteTime);
		vw.textViewAA.get(1).setText(list.szOName);
		vw.textViewAA.get(2).setText(list.szDName);
		
		// An order with a completion time such as "14:20" shows strCharge. When the completion
		// time is "", the row shows getTotalString() instead.
		if(list.strCompleteTime.length() > 0)
		{
			vw.textViewAA.get(3).setText(list.strCharge);
		}
		else
		{
			vw.textViewAA.get(3).setText(list.getTotalString());
		}
	}

}
