/*
 * Fills list rows of completed orders with the origin, destination, completion time, transfer
 * charge and charge. Charges are shown in whole thousands with a "K" suffix. The charge column is
 * drawn red when the pay type equals "신용" and black otherwise.
 */
package com.lantevik.LogiQ;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;


import java.util.ArrayList;

class HeaderCompleteAdapter extends HeaderAdapter {

	public HeaderCompleteAdapter(HeaderListView parentListView,
			Context context, int textViewResourceId,
			ArrayList<DETAIL_LIST> objects) {
		super(parentListView, context, textViewResourceId, objects);
	}

	@Override
	public View inflateRow()
	{
		// Always uses the order_row_col layout, whatever id was passed in.
		View view = mInflater.inflate(R.layout.order_row_col, null);                
		ViewWrapper vw	= new ViewWrapper();
		vw.rlBase	= (RelativeLayout)view;
       	vw.textViewAA.add((TextView)view.findViewById(R.id.textView1));
       	vw.textViewAA.add((TextView)view.findViewById(R.id.textView2));
       	vw.textViewAA.add((TextView)view.findViewById(R.id.textView3));
       	vw.textViewAA.add((TextView)view.findViewById(R.id.textView4));
       	vw.textViewAA.add((TextView)view.findViewById(R.id.textView5));
		view.setTag(vw);
		
		return view;
	}

	@Override
	public void setTextRow(ViewWrapper vw, int position)
	{
		DETAIL_LIST list;
		
		// Any exception from the lookup, such as a position past the end, leaves the view showing
		// its previous content.
		try{
			list	= items.get(position);
		}catch(Exception ex)
		{
			return;
		}
		
		if(vw.textViewAA.size() < 5){
			return;
		}
		for(TextView tv : vw.textViewAA)
		{
			if( tv == null ){
				return;
			}
		}
		
		vw.textViewAA.get(0).setText(list.szOName);
		vw.textViewAA.get(1).setText(list.szDName);
		vw.textViewAA.get(2).setText(list.strCompleteTime);
		try{
			// Integer division truncates. "15500" becomes 15 and shows "15K", while "999" becomes
			// 0, so the transfer column goes blank and the charge column would show "0K".
			int nChargeTrans = Integer.parseInt(list.strChargeTrans)/1000;
			int nCharge = Integer.parseInt(list.strCharge)/1000;
			if(nChargeTrans > 0)
			{
				vw.textViewAA.get(3).setText(Integer.toString(nChargeTrans) + "K");
			}
			else
			{
				vw.textViewAA.get(3).setText("");
			}
			vw.textViewAA.get(4).setText(Integer.toString(nCharge) + "K");
		}catch(Exception ex)
		{
			vw.textViewAA.get(3).setText(list.strChargeTrans);
			vw.textViewAA.get(4).setText(list.strCharge);
		}
		
		// The colour is set on both branches, so a recycled view does not keep the red from an
		// earlier row.
		if(list.szPayType.compareTo("신용") == 0)
		{
			vw.textViewAA.get(4).setTextColor(Color.RED);
		}
		else
		{
			vw.textViewAA.get(4).setTextColor(Color.BLACK);
		}
	}

}
