/*
 * Adapts a list of ORDER items to five-column rows for a HeaderListView. inflateRow builds a row
 * from the order_row_col layout, collects its five TextViews in order into a ViewWrapper kept as
 * the row's tag, and sets each cell's alignment. setTextRow fills those cells for one position
 * after matching their text size to the configured size.
 */
package com.lantevik.LogiQ;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Iterator;

class HeaderOrderAdapter extends HeaderAdapter
{
    public HeaderOrderAdapter (HeaderListView listView, Context context, int nResource, ArrayList<ORDER> listIewList )
    {
        super(listView, context, nResource, listIewList);
    }
    
    public View inflateRow()
    {
        // Inflated without a parent; the five cells are stored in order so setTextRow can address
        // them by index.
        View row = mInflater.inflate (R.layout.order_row_col, null);
        ViewWrapper BASEVIEW = new ViewWrapper();
        
        BASEVIEW.rlBase = (RelativeLayout) row;
        
        BASEVIEW.textViewAA.add( (TextView) row.findViewById(R.id.textView1) );
        BASEVIEW.textViewAA.add( (TextView) row.findViewById(R.id.textView2) );
        BASEVIEW.textViewAA.add( (TextView) row.findViewById(R.id.textView3) );
        BASEVIEW.textViewAA.add( (TextView) row.findViewById(R.id.textView4) );
        BASEVIEW.textViewAA.add( (TextView) row.findViewById(R.id.textView5) );
        
        row.setTag( BASEVIEW );
        
        BASEVIEW.textViewAA.get(0).setGravity ( Gravity.CENTER_VERTICAL | Gravity.LEFT );
        BASEVIEW.textViewAA.get(0).setPadding( 5, 0, 0, 0 );
        
        BASEVIEW.textViewAA.get(1).setGravity ( Gravity.CENTER_VERTICAL | Gravity.LEFT );
        BASEVIEW.textViewAA.get(1).setPadding( 5, 0, 0, 0 );
        
        BASEVIEW.textViewAA.get(2).setGravity ( Gravity.CENTER_VERTICAL | Gravity.LEFT );
        BASEVIEW.textViewAA.get(2).setPadding( 5, 0, 0, 0 );
        
        // The fourth cell, which receives szCharge, is right-aligned with padding on both sides;
        // the others are left-aligned.
        BASEVIEW.textViewAA.get(3).setGravity ( Gravity.CENTER_VERTICAL | Gravity.RIGHT );
        BASEVIEW.textViewAA.get(3).setPadding( 5, 0, 5, 0 );
        
        BASEVIEW.textViewAA.get(4).setGravity ( Gravity.CENTER_VERTICAL | Gravity.LEFT );
        BASEVIEW.textViewAA.get(4).setPadding( 5, 0, 0, 0 );
        
        return row;
    }
    
    public void setTextRow (ViewWrapper BASEVIEW, int nPosition)
    {
        applyTextOptionHeight (BASEVIEW);
        
		ORDER itemOrder;
		
		// Any failure fetching or casting the item, such as an out-of-range position, leaves the
		// row unchanged.
		try {
			itemOrder = (ORDER)items.get(nPosition);
		} catch (Exception e) {
			return;
		}
		
		// A wrapper with fewer than five cells is left as it is.
		if (true != (BASEVIEW.textViewAA.size() >= 5))
		{
			return ;
		}
		
		Iterator<TextView> it = BASEVIEW.textViewAA.iterator();
		while (it.hasNext ())
		{
			TextView text = it.next ();
			// A null cell stops the method before any text is set.
			if (null == text)
			{
				return;
			}
			
			// The size is reset only when it differs from the configured value, and it is applied
			// in dip units.
			if (text.getTextSize() != Resource.m_textConfig.getCurTextSize())
				text.setTextSize (	TypedValue.COMPLEX_UNIT_DIP, 
									Resource.m_textConfig.getCurTextSize() );
		}
    	
    	BASEVIEW.textViewAA.get(0).setText( itemOrder.szDistance );
    	BASEVIEW.textViewAA.get(1).setText( itemOrder.szStart );
    	BASEVIEW.textViewAA.get(2).setText( itemOrder.szDest );
    	BASEVIEW.textViewAA.get(3).setText( itemOrder.szCharge );
    	BASEVIEW.textViewAA.get(4).setText( itemOrder.szGubun );
    }
}
