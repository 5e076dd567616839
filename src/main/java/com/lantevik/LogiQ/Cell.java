/*
 * Draws one calendar day as centred text and answers whether a touch point falls in it; the grid
 * owner makes one per day with its bounds, then calls draw and hitTest.
 */
package com.lantevik.LogiQ;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * One day of the CalendarView grid: the day number drawn centred in its bounds. Subclasses
 * change mPaint's colour (red weekends, gray days of other months).
 */
public class Cell
{
	protected Rect	mBound		= null;
	protected int	mDayOfMonth	= 1;
	protected Paint	mPaint		= new Paint(Paint.SUBPIXEL_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

	public Cell(int dayOfMon, Rect rect, float textSize)
	{
		mDayOfMonth = dayOfMon;
		// The Rect is kept, not copied, so moving it moves the cell.
		mBound = rect;
		mPaint.setTextSize(textSize);
		mPaint.setColor(0xff000000);
		mPaint.setTextAlign(Paint.Align.CENTER);
	}

	public void draw(Canvas canvas)
	{
		// baseline placed so the digits sit in the vertical middle of the cell
		float y = mBound.centerY() - (mPaint.ascent() + mPaint.descent()) / 2;
		canvas.drawText(String.valueOf(mDayOfMonth), mBound.centerX(), y, mPaint);
	}

	public int getDayOfMonth()
	{
		return mDayOfMonth;
	}

	public boolean hitTest(int x, int y)
	{
		// Rect.contains counts the left and top edges but not the right and bottom, so a point on
		// a shared border belongs to one cell only.
		return mBound.contains(x, y);
	}

	public Rect getBound()
	{
		return mBound;
	}
}
