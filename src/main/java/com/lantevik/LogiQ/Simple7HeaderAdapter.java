/*
 * Binds HeaderListRow5 items to rows with five text columns. inflateRow inflates the stored
 * layout, collects its five text views into a ViewWrapper kept as the row's tag, and applies
 * per-column gravity. setTextRow then fills those views for one item index, and the sign of
 * nAmount decides whether strText2 goes in column 1 or column 2.
 */
package com.lantevik.LogiQ;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;

//-------------------------------------------------------------------------------------------------------
class Simple7HeaderAdapter extends HeaderAdapter
//-------------------------------------------------------------------------------------------------------
{
	/**
	 * Keeps the layout id passed to the constructor so that inflateRow can inflate that layout
	 * again for each new row.
	 */
	int		m_nLayoutId	= 0;
	
	public Simple7HeaderAdapter( HeaderListView parent1, Context current, int layoutId, ArrayList<HeaderListRow5> items ) {
		super( parent1, current, layoutId, items );
		
		m_nLayoutId = layoutId;
	}

	@Override
	public View  inflateRow()
	{
		View			row		= mInflater.inflate( m_nLayoutId, null );
		ViewWrapper		wrapper	= new ViewWrapper();
		
		// The order of these adds fixes column indices 0 to 4, and setTextRow relies on those
		// indices.
		wrapper.textViewAA.add( (TextView) row.findViewById( R.id.textView1 ) );
		wrapper.textViewAA.add( (TextView) row.findViewById( R.id.textView2 ) );
		wrapper.textViewAA.add( (TextView) row.findViewById( R.id.textView3 ) );
		wrapper.textViewAA.add( (TextView) row.findViewById( R.id.textView4 ) );
		wrapper.textViewAA.add( (TextView) row.findViewById( R.id.textView5 ) );		
		// Storing the wrapper as the tag gives later binding direct access to the five views
		// without searching the view tree again.
		row.setTag( wrapper );

		
		// Init - 정렬
		if ( m_ColGravity != null ) {
			try {
				// Any exception while reading m_ColGravity stops the loop, so the remaining
				// columns keep the gravity set in the layout.
				int colLen = wrapper.textViewAA.size();
				for ( int i = 0; i < colLen; i++ ) {
					wrapper.textViewAA.get( i ).setGravity( m_ColGravity.get(i) );
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		
		return row;
	}
	

    @Override
    public void setTextRow( ViewWrapper wrapper, int index )
    {
    	HeaderListRow5   row		= null;
    	
    	try{ 
    		// An out-of-range index or an item that is not a HeaderListRow5 makes the method
    		// return and leaves the views unchanged.
    		row		= (HeaderListRow5) items.get( index );
    	} catch ( Exception err ) {
    		return;
    	}
    	
    	// All five views must be present; if the list is short or any entry is null, nothing is
    	// written.
    	if ( wrapper.textViewAA.size() < 5 ) return;
    	for ( TextView textView : wrapper.textViewAA ) {
    		if ( textView == null ) return;
    	}
    	
    	// For example, nAmount 500 puts strText2 in column 2 and blanks column 1, while nAmount 0
    	// or -500 puts it in column 1 and blanks column 2. Both cells are always written, so the
    	// blank cell never keeps earlier text.
    	if ( row.nAmount > 0 ) {
    		wrapper.textViewAA.get( 1 ).setText( "" );		// 입금
    		wrapper.textViewAA.get( 2 ).setText( row.strText2 );
    	} else {
    		wrapper.textViewAA.get( 1 ).setText( row.strText2 );		// 입금
    		wrapper.textViewAA.get( 2 ).setText( "" );
    	}
    	
    	wrapper.textViewAA.get( 0 ).setText( row.strText1 );
    	wrapper.textViewAA.get( 3 ).setText( row.strText3 );
    	wrapper.textViewAA.get( 4 ).setText( row.strText4 );
    }	
	
	
}
