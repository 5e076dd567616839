/*
 * The track, the filled part, the white thumb and the chevron are all drawn from m_fThumbX. A drag
 * starts only when ACTION_DOWN lands inside the thumb. MOVE events then set m_fThumbX, kept within
 * 0 to travel(). UP or CANCEL tests the 90% mark, resets the thumb and redraws. The listener runs
 * after the reset, so it sees the thumb back at the start. The colour comes from a resource ID
 * that each subclass passes to the three-argument constructor.
 */
package com.lantevik.LogiQ;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * Slide-to-accept bar: a thumb dragged along a track. Let go past 90% of the way, it calls
 * OnUnlockListener.onUnlock() and goes back to the start; let go earlier, it only goes back.
 * This skin is green; SlideToUnlock2 and SlideToUnlock3 are the orange and blue ones.
 */
public class SlideToUnlock extends View
{
	public interface OnUnlockListener
	{
		void onUnlock();
	}

	private OnUnlockListener	m_listener	= null;
	private Paint				m_paint		= new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF				m_rect		= new RectF();
	private Path				m_arrow		= new Path();
	private int					m_nColor;
	/** Thumb offset from the left end of the track. */
	private float				m_fThumbX	= 0;
	/**
	 * Where inside the thumb the finger landed. Keeping this offset stops the thumb's left edge
	 * jumping under the finger.
	 */
	private float				m_fGrabX	= 0;
	private boolean				m_bDrag		= false;

	public SlideToUnlock(Context context, AttributeSet attrs)
	{
		this(context, attrs, R.color.android_green);
	}

	SlideToUnlock(Context context, AttributeSet attrs, int nColorId)
	{
		super(context, attrs);
		m_nColor = context.getResources().getColor(nColorId);
	}

	public void setOnUnlockListener(OnUnlockListener listener)
	{
		m_listener = listener;
	}

	private float dip(float f)
	{
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, f, getResources().getDisplayMetrics());
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		// Asks for 280×56 dp; resolveSize keeps that unless the parent's spec is exact or smaller.
		int nWidth = resolveSize((int) dip(280), widthMeasureSpec);
		int nHeight = resolveSize((int) dip(56), heightMeasureSpec);
		setMeasuredDimension(nWidth, nHeight);
	}

	private float thumbWidth()
	{
		// Example: a 300×60 px view gives min(90, 100) = 90 px.
		return Math.min(getHeight() * 1.5f, getWidth() / 3f);
	}

	private float travel()
	{
		// Never below 1, so the clamp and the 90% test still work when the view is too narrow for
		// the thumb.
		return Math.max(1, getWidth() - getPaddingLeft() - getPaddingRight() - thumbWidth());
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);

		float l = getPaddingLeft();
		float t = getPaddingTop();
		float r = getWidth() - getPaddingRight();
		float b = getHeight() - getPaddingBottom();
		float rad = (b - t) / 2;

		// track
		m_paint.setStyle(Paint.Style.FILL);
		m_paint.setColor(m_nColor);
		// setColor also sets alpha, so the alpha must come after it.
		m_paint.setAlpha(90);
		m_rect.set(l, t, r, b);
		canvas.drawRoundRect(m_rect, rad, rad, m_paint);

		// the part already passed
		m_paint.setAlpha(255);
		// The filled part reaches the thumb's right edge, so it always covers the thumb.
		m_rect.set(l, t, l + m_fThumbX + thumbWidth(), b);
		canvas.drawRoundRect(m_rect, rad, rad, m_paint);

		// thumb
		float inset = dip(3);
		m_paint.setColor(Color.WHITE);
		m_rect.set(l + m_fThumbX + inset, t + inset, l + m_fThumbX + thumbWidth() - inset, b - inset);
		canvas.drawRoundRect(m_rect, rad - inset, rad - inset, m_paint);

		// arrow on the thumb
		float cx = m_rect.centerX();
		float cy = m_rect.centerY();
		float h = m_rect.height() / 4;
		m_arrow.reset();
		m_arrow.moveTo(cx - h / 2, cy - h);
		m_arrow.lineTo(cx + h / 2, cy);
		m_arrow.lineTo(cx - h / 2, cy + h);
		m_paint.setColor(m_nColor);
		m_paint.setStyle(Paint.Style.STROKE);
		m_paint.setStrokeWidth(dip(3));
		m_paint.setStrokeCap(Paint.Cap.ROUND);
		canvas.drawPath(m_arrow, m_paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		if (!isEnabled()) return false;

		float x = event.getX() - getPaddingLeft();

		switch (event.getAction())
		{
		case MotionEvent.ACTION_DOWN:
			// only a touch on the thumb starts the slide
			if (x < m_fThumbX || x > m_fThumbX + thumbWidth()) return false;
			m_bDrag = true;
			m_fGrabX = x - m_fThumbX;
			// Stops parents such as a scrolling list taking the gesture mid-drag.
			getParent().requestDisallowInterceptTouchEvent(true);
			return true;

		case MotionEvent.ACTION_MOVE:
			if (!m_bDrag) return false;
			m_fThumbX = Math.max(0, Math.min(travel(), x - m_fGrabX));
			invalidate();
			return true;

		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (!m_bDrag) return false;
			m_bDrag = false;
			// CANCEL never unlocks. Example: with travel() = 200 px, the thumb must be at 180 px
			// or more.
			boolean bUnlock = event.getAction() == MotionEvent.ACTION_UP && m_fThumbX >= travel() * 0.9f;
			m_fThumbX = 0;
			invalidate();
			if (bUnlock && m_listener != null)
				m_listener.onUnlock();
			return true;
		}
		return false;
	}
}
