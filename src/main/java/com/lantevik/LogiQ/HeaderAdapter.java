/*
 * Base adapter that HeaderListView fills row by row, keeping each row's columns in step with the
 * list's headers. getView reuses or inflates a row, lets the subclass fill its texts through
 * setTextRow, then applyColumns copies each header's width and visibility onto the matching
 * column. The row's ViewWrapper travels as the row's tag, so inflateRow and getView share it.
 * applyTextOptionHeight is a helper subclasses may call to size rows from the text settings in
 * Resource.
 */
package com.lantevik.LogiQ;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the adapters HeaderListView takes. It keeps the caller's list itself, so changes the
 * caller makes show after notifyDataSetChanged. Subclasses build a row in inflateRow and fill it
 * in setTextRow; the columns of a row then follow the width and visibility of the list's headers.
 */
public abstract class HeaderAdapter extends ArrayAdapter<Object>
{
	/**
	 * The caller's list, read by the subclasses with items.get(position).
	 */
	public static class Items
	{
		private List<?> list;

		/**
		 * The same list object is kept, not copied, so size and get follow whatever the caller
		 * adds or removes.
		 */
		Items(List<?> list)
		{
			this.list = list;
		}

		@SuppressWarnings("unchecked")
		public <E> E get(int position)
		{
			// The caller picks E; a wrong choice fails with ClassCastException at the call site,
			// not here.
			return (E) list.get(position);
		}

		public int size()
		{
			return list.size();
		}
	}

	/**
	 * One row's views: the row layout and its text columns in header order.
	 */
	public static class ViewWrapper
	{
		RelativeLayout rlBase = null;
		/**
		 * Index i must belong to header i, because applyColumns pairs them by position.
		 */
		ArrayList<TextView> textViewAA = new ArrayList<TextView>();
	}

	protected LayoutInflater mInflater;
	protected HeaderListView m_listView;
	protected Items items;
	/**
	 * Gravity of each column, or null to keep the layout's.
	 */
	protected ArrayList<Integer> m_ColGravity = null;

	@SuppressWarnings("unchecked")
	public HeaderAdapter(HeaderListView listView, Context context, int textViewResourceId, ArrayList<?> objects)
	{
		// The cast lets ArrayAdapter share the caller's list, the same one Items wraps.
		super(context, textViewResourceId, (List<Object>) objects);
		m_listView = listView;
		mInflater = LayoutInflater.from(context);
		items = new Items(objects);
	}

	/**
	 * Must set the returned row's tag to its ViewWrapper; getView reads it back with getTag and
	 * never creates one itself.
	 */
	public abstract View inflateRow();

	public abstract void setTextRow(ViewWrapper vw, int position);

	public void setColGravity(ArrayList<Integer> gravity)
	{
		m_ColGravity = gravity;
	}

	/**
	 * Row height from the text size and the row height option (percent).
	 */
	public void applyTextOptionHeight(ViewWrapper vw)
	{
		// Height in dp is text size × row-height percent × 0.7; with size 20 and the default 250,
		// 20 × 2.5 × 0.7 = 35 dp before getPixel converts it.
		int nHeight = Resource.getPixel(getContext(), (int)(Resource.m_textConfig.getCurTextSize() * Resource.m_si.textOption.nRowHeight * 0.01 * 0.7));

		for (TextView tv : vw.textViewAA)
		{
			if (tv == null) continue;

			// Layout params are only rewritten when the height differs, which avoids a layout
			// request per bind.
			if (tv.getMeasuredHeight() != nHeight)
			{
				ViewGroup.LayoutParams lp = tv.getLayoutParams();
				lp.height = nHeight;
				tv.setLayoutParams(lp);
			}
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		View row = convertView;
		// A recycled row skips inflation and keeps the tag its first inflateRow set.
		if (row == null)
			row = inflateRow();

		ViewWrapper vw = (ViewWrapper) row.getTag();

		setTextRow(vw, position);
		// Columns are applied after setTextRow, so a header's visibility overrides any visibility
		// the subclass set.
		applyColumns(vw);

		return row;
	}

	/**
	 * Gives column i of the row the width and visibility of header i; views past the headers
	 * (the icon of the quick rows) are left alone.
	 */
	private void applyColumns(ViewWrapper vw)
	{
		// The smaller count keeps rows with fewer views, or extra views such as an icon, from
		// going out of range.
		int nCount = Math.min(m_listView.m_HeaderViews.size(), vw.textViewAA.size());
		for (int i = 0; i < nCount; i++)
		{
			TextView tv = vw.textViewAA.get(i);
			if (tv == null) continue;

			int nVisibility = m_listView.getColumnVisibility(i);
			// -1 leaves the column's visibility as the row has it.
			if (nVisibility != -1 && tv.getVisibility() != nVisibility)
				tv.setVisibility(nVisibility);

			ViewGroup.LayoutParams lp = tv.getLayoutParams();
			int nWidth = m_listView.getColumnWidth(i);
			if (lp != null && lp.width != nWidth)
			{
				lp.width = nWidth;
				tv.setLayoutParams(lp);
			}
		}
	}
}
