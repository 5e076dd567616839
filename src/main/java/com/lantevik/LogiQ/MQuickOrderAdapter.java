/*
 * Binds order records to the rows of a header list view: each row shows distance, start,
 * destination, charge and car-type text plus a small icon, and at most one row is highlighted as
 * the current selection. setTextRow binds one row: it sizes the text views, picks highlighted or
 * normal colours by comparing the position with m_curOrderIndex, fills in the text and attaches a
 * click handler. Tapping a row selects it, rebinds the list so the highlight moves, and then posts
 * allocateOrder. allocateOrder either asks the server through Resource.g_OrderHandler and opens
 * AllocateDlg2 on success, or opens NormalAllocateDlg2 directly. The click handler and the public
 * selection methods share the selection index.
 */
package com.lantevik.LogiQ;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

public class MQuickOrderAdapter extends HeaderAdapter 
{
	/**
	 * Index of the highlighted row, compared with each bound position in setTextRow; -1 means no
	 * row is highlighted.
	 */
	private int m_curOrderIndex = -1;

	public MQuickOrderAdapter(HeaderListView listview, Context context,
			int nThemeIndex, ArrayList<?> arrays, final View.OnClickListener c) 
	{
		super(listview, context, nThemeIndex, arrays);
	}
	
	
	@Override
	public View inflateRow() 
	{
		// The six views are cached in the ViewWrapper tag in a fixed order (0 distance, 1 start, 2
		// destination, 3 charge, 4 car type, 5 icon); every other method reaches them by these
		// indices, so the order must stay as it is.
		View view = mInflater.inflate(R.layout.quick_order_row_col, null);

		ViewWrapper viewWrapper = new ViewWrapper();
		viewWrapper.rlBase = (RelativeLayout) view;
		viewWrapper.rlBase.setFocusable(false);
		viewWrapper.textViewAA.add( (TextView) view.findViewById( R.id.textView1) );	// 거리
		viewWrapper.textViewAA.add( (TextView) view.findViewById( R.id.textView2) );	// 출발
		viewWrapper.textViewAA.add( (TextView) view.findViewById( R.id.textView3) );	// 도착
		viewWrapper.textViewAA.add( (TextView) view.findViewById( R.id.textView4) );	// 요금
		viewWrapper.textViewAA.add( (TextView) view.findViewById( R.id.textView5) );	// 차종
		viewWrapper.textViewAA.add( (TextView) view.findViewById( R.id.txtIcon) );		// 구분
		
		view.setTag(viewWrapper);
		
		// Only the five text columns get gravity and padding; the icon at index 5 keeps its layout
		// settings. Charge is right-aligned and padded on both sides, and the destination is
		// indented more (15) than the others.
		viewWrapper.textViewAA.get(0).setGravity(android.view.Gravity.LEFT | android.view.Gravity.CENTER_VERTICAL);
		viewWrapper.textViewAA.get(0).setPadding(5, 0, 0, 0);
		viewWrapper.textViewAA.get(0).setFocusable(false);
		
		viewWrapper.textViewAA.get(1).setGravity(android.view.Gravity.LEFT | android.view.Gravity.CENTER_VERTICAL);
		viewWrapper.textViewAA.get(1).setPadding(5, 0, 0, 0);
		viewWrapper.textViewAA.get(1).setFocusable(false);
		
		viewWrapper.textViewAA.get(2).setGravity(android.view.Gravity.LEFT | android.view.Gravity.CENTER_VERTICAL);
		viewWrapper.textViewAA.get(2).setPadding(15, 0, 0, 0);
		viewWrapper.textViewAA.get(2).setFocusable(false);
		
		viewWrapper.textViewAA.get(3).setGravity(android.view.Gravity.RIGHT | android.view.Gravity.CENTER_VERTICAL);
		viewWrapper.textViewAA.get(3).setPadding(5, 0, 5, 0);
		viewWrapper.textViewAA.get(3).setFocusable(false);
		
		viewWrapper.textViewAA.get(4).setGravity(android.view.Gravity.LEFT | android.view.Gravity.CENTER_VERTICAL);
		viewWrapper.textViewAA.get(4).setPadding(5, 0, 0, 0);
		viewWrapper.textViewAA.get(4).setFocusable(false);

		
		return view;
	}
	/**
	 * Highlighted look: when the theme index is -1 the background takes colorSpc, and every view
	 * except the icon takes colorBac as its text colour, which is set only when the current
	 * default colour differs.
	 */
	void inverseColor(ViewWrapper viewWrapper, int colorSpc, int colorBac)
	{
		if( Resource.m_si.textOption.nThemeIndex == -1 ) {
			if( viewWrapper.rlBase != null ) viewWrapper.rlBase.setBackgroundColor( colorSpc );
		}
		
		for( TextView txtView: viewWrapper.textViewAA) {

			if( txtView != null ) {
				if( txtView.getTextColors().getDefaultColor() != colorBac ) {
					if( viewWrapper.textViewAA.get(5) != txtView )
						txtView.setTextColor( colorBac );
				}
			}
		}
	}
	/**
	 * This reverses inverseColor's pairing: for (colorSpc, colorBac), a highlighted row shows
	 * colorBac text on colorSpc, while a normal row shows colorSpc text on colorBac.
	 */
	void recoverColor(ViewWrapper viewWrapper, int colorStd, int colorBac)
	{
		if( Resource.m_si.textOption.nThemeIndex == -1 ) {
			if( viewWrapper.rlBase != null ) viewWrapper.rlBase.setBackgroundColor(colorBac);
		}

		for( TextView txtView: viewWrapper.textViewAA) {
			if( txtView != null ) {
				if( txtView.getTextColors().getDefaultColor() != colorStd ) {
					if( viewWrapper.textViewAA.get(5) != txtView )
						txtView.setTextColor( colorStd );
				}
			}
		}
	}

	@Override
	public void applyTextOptionHeight(final ViewWrapper viewWrapper) 
	{
		int nSize = viewWrapper.textViewAA.size();
		for (int i=0;i<nSize;i++) {
			TextView txtView = viewWrapper.textViewAA.get(i);
			if( txtView != null )
				if( viewWrapper.textViewAA.get(5)!=txtView) {
					// Height scales with text size and nRowHeight as a percentage, cut to 70%:
					// text size 20 and nRowHeight 150 give (int)(20*150*0.01*0.7) = 21, which
					// Resource.getPixel converts. Layout params are reassigned only when the
					// measured height differs.
					int pixel = Resource.getPixel(getContext(), (int)((double)(Resource.m_textConfig.getCurTextSize()*Resource.m_si.textOption.nRowHeight)*0.01*0.7));
					if (txtView.getMeasuredHeight() != pixel) {
						ViewGroup.LayoutParams layoutParams = txtView.getLayoutParams();
						layoutParams.height = pixel;
						txtView.setLayoutParams( layoutParams );
					}
				}
		}
	}
	
	@Override
	public void setTextRow(final ViewWrapper viewWrapper, final int position) 
	{
		applyTextOptionHeight(viewWrapper);

		final ORDER order = (ORDER) items.get(position);
		
		if (order == null)
			return;
		
		String sGubun = order.szGubun;

		// Categories containing any of the four listed characters use the colorKm1/colorKm2 pair,
		// and others use colorSpc/colorBac. Both branches set colours explicitly because a
		// recycled view may still carry the colours of its previous row.
		if (position == m_curOrderIndex) {
			if( sGubun.contains("다") || sGubun.contains("라") || sGubun.contains("벤") || sGubun.contains("트") ) {
				inverseColor( viewWrapper, Resource.m_si.textOption.colorKm1, Resource.m_si.textOption.colorKm2 );
			}
			else {
				inverseColor( viewWrapper, Resource.m_si.textOption.colorSpc, Resource.m_si.textOption.colorBac );
			}
		} 
		else {
			if( sGubun.contains("다") || sGubun.contains("라") || sGubun.contains("벤") || sGubun.contains("트") ) {
				recoverColor( viewWrapper, Resource.m_si.textOption.colorKm1, Resource.m_si.textOption.colorKm2 );
			}
			else {
				recoverColor( viewWrapper, Resource.m_si.textOption.colorSpc, Resource.m_si.textOption.colorBac );
			}
		}
		
		for( TextView txtView: viewWrapper.textViewAA) {
			if( txtView != null ) 
				if( viewWrapper.textViewAA.get(5) != txtView )
					txtView.setTextSize( Resource.m_textConfig.getCurTextSize() );
		}
			
		viewWrapper.rlBase.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				// notifyDataSetChanged rebinds the visible rows so the old highlight clears; the
				// order is then read from Resource.m_orders2 at the same position.
				setCurSel(position);
				notifyDataSetChanged();
				
				final ORDER order = Resource.m_orders2.get(position);
				if( order == null ) return;
				
				// Posting to a Handler on the current thread runs allocateOrder after this click
				// handling has returned.
				Handler h = new Handler();
				h.post( new Runnable() {
					public void run() {
						allocateOrder(order);
					}
				});
				
			}
		});
		
		// Each text is set only when it differs from what the view already shows.
		if( order.szDistance.compareTo( viewWrapper.textViewAA.get(0).getText().toString() ) != 0 )
			viewWrapper.textViewAA.get(0).setText( order.szDistance );
		
		if( order.szStart.compareTo( viewWrapper.textViewAA.get(1).getText().toString() ) != 0 ) 
			viewWrapper.textViewAA.get(1).setText( order.szStart );
		
		if( order.szDest.compareTo( viewWrapper.textViewAA.get(2).getText().toString() ) != 0 ) 
			viewWrapper.textViewAA.get(2).setText( order.szDest );
		
		if( order.szCharge.compareTo( viewWrapper.textViewAA.get(3).getText().toString() ) != 0 ) 
			viewWrapper.textViewAA.get(3).setText( order.szCharge );
		
		// The icon changes only in this branch, in step with the category text: an order
		// containing 왕 shows icon_return, one containing 경 shows icon_via, and any other order
		// hides the icon.
		if( order.szGubun.compareTo( viewWrapper.textViewAA.get(4).getText().toString() ) != 0 ) {
			viewWrapper.textViewAA.get(4).setText( order.szGubun );
			if( order.szGubun.contains("왕") ) {
				viewWrapper.textViewAA.get(5).setBackgroundResource(R.drawable.icon_return);				
				viewWrapper.textViewAA.get(5).setVisibility( View.VISIBLE );
			}
			else if( order.szGubun.contains("경") ) {
				viewWrapper.textViewAA.get(5).setBackgroundResource(R.drawable.icon_via);				
				viewWrapper.textViewAA.get(5).setVisibility( View.VISIBLE );
			}
			else {
				viewWrapper.textViewAA.get(5).setVisibility( View.GONE );
			}
		}
		
		boolean bFold = Resource.m_si.bNewRegionSort;
		viewWrapper.textViewAA.get(1).setTag(order);
	}
	
	public void selectRow(int rowIndex) {
		// Negative indices are ignored here, whereas setCurSel accepts any value, including -1 to
		// clear the selection.
		if( rowIndex < 0 ) return;
		m_curOrderIndex = rowIndex;
	}
	
	public int getCurSel() {
		return m_curOrderIndex;
	}
	
	public void incCurSel() {
		// Wraps past the last row: with 5 rows, index 4 becomes 0, and -1 also becomes 0.
		if( m_curOrderIndex+1 < getCount() )
			m_curOrderIndex++;
		else
			m_curOrderIndex = 0;
	}
	
	public void decCurSel() {
		// Stops at 0 instead of wrapping, and -1 stays -1.
		if( m_curOrderIndex-1 >= 0 )
			m_curOrderIndex--;
	}
	
	public void setCurSel(int rowIndex) {
		m_curOrderIndex = rowIndex;
	}
	
	void applyTheme(HeaderAdapter.ViewWrapper viewWrapper) 
	{
		if (viewWrapper.rlBase == null)
			return;
	}

	void allocateOrder(final ORDER order) 
	{
		Resource.DebugLog("test", "q-allocateOrder : " + Integer.toString( order.nTNo ) );
		// Without g_OrderHandler nothing is done, not even the normal-dialog path that does not
		// use it.
		if( Resource.g_OrderHandler == null ) {
			Resource.DebugLog("test", "Resource.g_OrderHandler == null" );
			return;
		}
		// For numbers 99999990 to 99999999 the method does not return after posting, so the toast
		// and one of the two dialog paths below still run.
		if( order.nTNo >= 99999990 && order.nTNo <= 99999999 ) { // 엄청 큰수
			Resource.DebugLog("test", "출근및 잡다" );
			Resource.g_OrderHandler.post( new Runnable() {
				public void run() {
					AllocateResult ar = Resource.serviceAllocateQuick( order.nTNo, getContext() );
					String szInfo = ar.szInfoChk;
				}
			});
		}
		if( order.nTNo > 1000 ) {
			Toast toast = Toast.makeText(getContext(), "데이터 수신 중", Toast.LENGTH_SHORT );
			toast.show();
		}	
		// The request runs on g_OrderHandler's thread. A false result resets
		// Resource.m_bAllocProcess, while true opens AllocateDlg2 and stops AlwaysOnTopService.
		if( Resource.m_si.bInstantAllocate==true && Resource.m_si.bInstantAllocate_Server==true )
		// 선착순
		{
			Resource.g_OrderHandler.post( new Runnable() {
				public void run() {
					boolean b = Resource.serviceAllocateQuickNew(order.nTNo, getContext());
					if( b == false ) {
						Resource.m_bAllocProcess = false;
					}
					else {
						Intent intent = new Intent( getContext(), AllocateDlg2.class );
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						// NEW_TASK lets the activity start from a context that is not an Activity.
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.putExtra("nTNo", order.nTNo );
						intent.putExtra("sCarType", order.szGubun);
						getContext().startActivity(intent);
						getContext().stopService(new Intent(Resource.globalContext, AlwaysOnTopService.class));
					}
				}
			});
		}
		else
		// 일/롤배차
		{
			// Here the dialog opens straight from the calling thread with all display fields as
			// extras, without a server request first.
			Intent intent = new Intent( getContext(), NormalAllocateDlg2.class );
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("nTNo", order.nTNo );
			intent.putExtra("sStart", order.szStart);
			intent.putExtra("sDest", order.szDest );
			intent.putExtra("sCarType", order.szGubun);
			intent.putExtra("sCharge", order.szCharge);
			getContext().startActivity(intent);
			Intent shestonehodzu = new Intent( Resource.globalContext, AlwaysOnTopService.class );
			getContext().stopService(shestonehodzu);
		}
		


	}
}
