/*
 * Shows order entries as rows of five text columns plus an icon, and tracks one selected row
 * index. inflateRow builds a row and stores a ViewWrapper holding its six views as the view's tag.
 * setTextRow fills such a holder from the entry at a given index: it sets row height, colors, text
 * size, texts and the icon. The selection methods only change m_curOrderIndex, so a new selection
 * shows once rows are bound again through setTextRow.
 */
package com.lantevik.LogiQ;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class QuickOrderAdapter extends HeaderAdapter {
	/**
	 * Selected row index; -1 means no row is selected until one of the setters changes it.
	 */
	private int m_curOrderIndex = -1;
	private OnClickListener m_listener = null;
	
	public QuickOrderAdapter(
		   HeaderListView	parent,
           Context context, 
           int resource,
           ArrayList<?> list,
           OnClickListener itemClickListener) {
		super(parent, context, resource, list);
		
		m_listener = itemClickListener;
	}

	public View inflateRow() {
		View view = mInflater.inflate(R.layout.quick_order_row_col, null);
		ViewWrapper holder = new ViewWrapper();
		holder.rlBase = (RelativeLayout)view;
		// The holder's list order fixes the column indexes that setTextRow relies on: 0 distance,
		// 1 start, 2 destination, 3 charge, 4 type text.
		holder.textViewAA.add((TextView) view.findViewById(R.id.textView1));
		holder.textViewAA.add((TextView) view.findViewById(R.id.textView2));
		holder.textViewAA.add((TextView) view.findViewById(R.id.textView3));
		holder.textViewAA.add((TextView) view.findViewById(R.id.textView4));
		holder.textViewAA.add((TextView) view.findViewById(R.id.textView5));
		// index 5 is the icon view, excluded from text coloring and sizing
		holder.textViewAA.add((TextView) view.findViewById(R.id.txtIcon));
		
		view.setTag(holder);
		
		holder.textViewAA.get(0).setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
		holder.textViewAA.get(0).setPadding(5, 0, 0, 0);
		holder.textViewAA.get(1).setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
		holder.textViewAA.get(1).setPadding(5, 0, 0, 0);
		holder.textViewAA.get(2).setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
		holder.textViewAA.get(2).setPadding(15, 0, 0, 0);
		// The charge column is the only one aligned right, with padding on both sides.
		holder.textViewAA.get(3).setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);
		holder.textViewAA.get(3).setPadding(5, 0, 5, 0);
		holder.textViewAA.get(4).setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
		holder.textViewAA.get(4).setPadding(5, 0, 0, 0);
		
		return view;
	}
	
	/**
	 * Same body as recoverColor but with the two color parameters in the opposite order.
	 * setTextRow passes the same pair to both, so the selected row gets the two colors swapped.
	 * With (colorSpc, colorBac), the background becomes colorSpc and the text becomes colorBac.
	 */
	void inverseColor(ViewWrapper hold, int backColor, int foreColor) {
		// The row background is changed only when nThemeIndex is -1; otherwise only the text
		// colors change.
		if(Resource.m_si.textOption.nThemeIndex==-1) {
			if(null!= hold.rlBase) {
				hold.rlBase.setBackgroundColor(backColor);
			}
		}
		for(TextView view : hold.textViewAA) {
			if(null!= view) {
				// Text colors are written only when they differ, and the icon view at index 5 is
				// always left alone.
				if(view.getTextColors().getDefaultColor()!=foreColor) {
					if(hold.textViewAA.get(5)!=view) {
						view.setTextColor(foreColor);
					}
				}
			}
		}
	}
	
	void recoverColor(ViewWrapper hold, int foreColor, int backColor) {
		if(Resource.m_si.textOption.nThemeIndex==-1) {
			if(null!= hold.rlBase) {
				hold.rlBase.setBackgroundColor(backColor);
			}
		}
		for(TextView view : hold.textViewAA) {
			if(null!= view) {
				if(view.getTextColors().getDefaultColor()!=foreColor) {
					if(hold.textViewAA.get(5)!=view) {
						view.setTextColor(foreColor);
					}
				}
			}
		}
	}

	public void applyTextOptionHeight(ViewWrapper hold) {
		int nHeight=0;
		
		int nTextLen=hold.textViewAA.size();
		for(int nTextIndex=0; nTextIndex<nTextLen; nTextIndex++) {
			TextView alv = hold.textViewAA.get(nTextIndex);
			if(null==alv) continue;
			
			if(hold.textViewAA.get(5)==alv) continue;
			
			// Height is text size × nRowHeight percent × 0.7, truncated and then converted by
			// Resource.getPixel. For example, size 20 with nRowHeight 100 gives 20·100·0.01·0.7 =
			// 14 before conversion.
			nHeight= (int)(Resource.m_textConfig.getCurTextSize()*Resource.m_si.textOption.nRowHeight*0.01*0.7);
			nHeight = Resource.getPixel(getContext(), nHeight);
		
			// Layout params are reset only when the measured height differs, which avoids needless
			// relayouts.
			if(alv.getMeasuredHeight()!=nHeight) {
				ViewGroup.LayoutParams lp = alv.getLayoutParams();
				lp.height = nHeight;
				alv.setLayoutParams(lp);
			}
		}
	}
	
	public void setTextRow(ViewWrapper hold, int nIndex) {
		applyTextOptionHeight(hold);
		
		ORDER item;
		
		// An index out of range or an entry that is not an ORDER ends binding here, after the
		// height has already been applied.
		try {
			item = (ORDER) items.get(nIndex);
		} catch(Exception e)  {
			return;
		}

		if(null == item) return;
		
		String szGubun = item.szGubun;
		
		if(nIndex==m_curOrderIndex) {
			// Entries whose type text contains any of these four characters use the
			// colorKm1/colorKm2 pair instead of colorSpc/colorBac.
			if(!(szGubun.contains("다") || szGubun.contains("라") || szGubun.contains("벤") || szGubun.contains("트"))) {
				inverseColor(hold, Resource.m_si.textOption.colorSpc, Resource.m_si.textOption.colorBac);
			} else {
				inverseColor(hold, Resource.m_si.textOption.colorKm1, Resource.m_si.textOption.colorKm2);
			}
		} else {
			if(!(szGubun.contains("다") || szGubun.contains("라") || szGubun.contains("벤") || szGubun.contains("트") )) {
				recoverColor(hold, Resource.m_si.textOption.colorSpc, Resource.m_si.textOption.colorBac);
			} else {
				recoverColor(hold, Resource.m_si.textOption.colorKm1, Resource.m_si.textOption.colorKm2);
			}
		}

		int nTextLen=hold.textViewAA.size();
		for(int nTextIndex=0; nTextIndex<nTextLen; nTextIndex++) {
			TextView alv = hold.textViewAA.get(nTextIndex);
			if(null==alv) continue;
			
			if(hold.textViewAA.get(5)==alv) continue;
			
			alv.setTextSize(Resource.m_textConfig.getCurTextSize());
		}
		
		// Each text is replaced only when it changed, so unchanged recycled rows skip redundant
		// setText calls.
		if(item.szDistance.compareTo(hold.textViewAA.get(0).getText().toString())!=0) {
			hold.textViewAA.get(0).setText(item.szDistance);
		}
		if(item.szStart.compareTo(hold.textViewAA.get(1).getText().toString())!=0) {
			hold.textViewAA.get(1).setText(item.szStart);
		}
		if(item.szDest.compareTo(hold.textViewAA.get(2).getText().toString())!=0) {
			hold.textViewAA.get(2).setText(item.szDest);
		}
		if(item.szCharge.compareTo(hold.textViewAA.get(3).getText().toString())!=0) {
			hold.textViewAA.get(3).setText(item.szCharge);
		}
		if(item.szGubun.compareTo(hold.textViewAA.get(4).getText().toString())!=0) {
			hold.textViewAA.get(4).setText(item.szGubun);
			
			// The icon is updated only when the type text changes, because a row still showing the
			// same type already has the matching icon.
			if(item.szGubun.contains("왕")) {
				hold.textViewAA.get(5).setBackgroundResource(R.drawable.icon_return);
				hold.textViewAA.get(5).setVisibility(View.VISIBLE);
			} else
			if(item.szGubun.contains("경")) {
				hold.textViewAA.get(5).setBackgroundResource(R.drawable.icon_via);
				hold.textViewAA.get(5).setVisibility(View.VISIBLE);
			} else {
				hold.textViewAA.get(5).setVisibility(View.GONE);
			}
		}
		
		// The bound entry is attached to the start column so click handling can read it back.
		hold.textViewAA.get(1).setTag(item);
	}

	public void selectRow(int nIndex) {
		// Negative indexes are ignored here, whereas setCurSel accepts any value, including -1.
		if(nIndex<0) return;
		
		m_curOrderIndex = nIndex;
	}
	
	public int getCurSel() {
		return m_curOrderIndex;
	}
	
	public void incCurSel() {
		// Moving forward wraps around. With 3 rows, index 2 becomes 0, and -1 also becomes 0.
		if( (m_curOrderIndex+1)<this.getCount()) {
			m_curOrderIndex++;
		} else {
			m_curOrderIndex = 0;
		}
	}

	public void decCurSel() {
		// Moving back stops at 0 and does not wrap.
		if( (m_curOrderIndex-1)>=0 ) {
			m_curOrderIndex--;
		}
	}

	public void setCurSel(int nSel) {
		m_curOrderIndex=nSel;
	}
	
	void applyTheme(ViewWrapper hold) {
		if(hold.rlBase==null) {
			return;
		}
	}
}
