/*
 * Builds the popup's row of cells in code: each addActionItem call adds one clickable cell to
 * m_track, holding its icon and non-empty title. A tap reports the cell's index to the listener
 * registered with setOnActionItemClickListener, then dismisses. show measures the row first so it
 * can centre it on the anchor. Items cannot be removed; a new QuickAction is needed for a
 * different set.
 */
package com.lantevik.LogiQ;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Popup with a row of icons shown at a view (the quick setting button). A tap on an icon gives
 * its index in the order it was added and closes the popup. It is a PopupWindow over the
 * anchor's window, so it also opens from a Service's overlay window.
 */
public class QuickAction
{
	public interface OnActionItemClickListener
	{
		void onItemClick(int pos);
	}

	/**
	 * setAnimStyle value: the popup grows from its centre.
	 */
	public static final int ANIM_GROW_FROM_CENTER = 3;

	private Context						m_context;
	private PopupWindow					m_window;
	private LinearLayout				m_track;
	private ArrayList<ActionItem>		m_items		= new ArrayList<ActionItem>();
	private OnActionItemClickListener	m_listener	= null;

	public QuickAction(Context context)
	{
		m_context = context;

		m_track = new LinearLayout(context);
		m_track.setOrientation(LinearLayout.HORIZONTAL);
		m_track.setGravity(Gravity.CENTER_VERTICAL);
		int nPad = dip(4);
		m_track.setPadding(nPad, nPad, nPad, nPad);

		GradientDrawable bg = new GradientDrawable();
		bg.setColor(0xF0303030);
		bg.setStroke(1, 0xFF909090);
		bg.setCornerRadius(dip(6));
		m_track.setBackground(bg);

		// Focusable, so the popup takes key events and closes on back or a touch outside.
		m_window = new PopupWindow(m_track, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		m_window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		m_window.setOutsideTouchable(true);
	}

	private int dip(int n)
	{
		// Converts dp to pixels: 4 dp at density 2 gives 8 px; the fraction is truncated.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, n, m_context.getResources().getDisplayMetrics());
	}

	public void addActionItem(ActionItem item)
	{
		// Taken before the add, so it equals the item's index in m_items and its cell's position
		// in the row.
		final int nPos = m_items.size();
		m_items.add(item);

		LinearLayout cell = new LinearLayout(m_context);
		cell.setOrientation(LinearLayout.VERTICAL);
		cell.setGravity(Gravity.CENTER);
		int nPad = dip(4);
		cell.setPadding(nPad, nPad, nPad, nPad);
		cell.setClickable(true);

		if (item.getIcon() != null)
		{
			ImageView icon = new ImageView(m_context);
			icon.setImageDrawable(item.getIcon());
			cell.addView(icon);
		}

		// Empty or null titles give an icon-only cell.
		if (item.getTitle() != null && item.getTitle().length() > 0)
		{
			TextView title = new TextView(m_context);
			title.setText(item.getTitle());
			title.setTextColor(Color.WHITE);
			title.setGravity(Gravity.CENTER);
			cell.addView(title);
		}

		cell.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (m_listener != null)
					m_listener.onItemClick(nPos);
				// Dismisses after the listener runs, whether or not a listener is set.
				m_window.dismiss();
			}
		});

		m_track.addView(cell);
	}

	public void setOnActionItemClickListener(OnActionItemClickListener listener)
	{
		m_listener = listener;
	}

	public void setAnimStyle(int nAnimStyle)
	{
		// -1 selects the default popup animation; any value other than ANIM_GROW_FROM_CENTER falls
		// back to it.
		m_window.setAnimationStyle(nAnimStyle == ANIM_GROW_FROM_CENTER ? android.R.style.Animation_Dialog : -1);
	}

	/**
	 * Opens the popup centred on the anchor, below it, or above it when there is no room below.
	 */
	public void show(View anchor)
	{
		// Reshowing while open closes first, so the new position is used.
		if (m_window.isShowing())
			m_window.dismiss();

		// Measured with no limits to get the row's natural width before it is shown.
		m_track.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		// Negative when the popup is wider: anchor 100 px and popup 160 px give −30, shifting it
		// left to centre.
		int xOff = (anchor.getWidth() - m_track.getMeasuredWidth()) / 2;

		m_window.showAsDropDown(anchor, xOff, 0);
	}
}
