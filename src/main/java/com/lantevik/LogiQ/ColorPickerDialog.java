/*
 * Shows a dialog in which the user picks a colour from a ring of hues around a disc filled with
 * the current choice. Dragging on the ring maps the touch angle through interpColor to a colour
 * placed in the disc. Pressing and releasing on the disc reports that colour through the listener,
 * after which the dialog dismisses itself. The ring and the disc share one frame centred at (100,
 * 100) in a fixed 200 by 200 view.
 */
package com.lantevik.LogiQ;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

/*****************************************************************************
 * 색상설정다이얼로그
 *******************************************************************************/
public class ColorPickerDialog extends Dialog 
{
	/**
	 * Called once per commit, when a press that started on the centre disc is also released there.
	 */
	public interface OnColorChangedListener 
	{
		void colorChanged(int color);
	}

	/**
	 * Caller's listener, reached through the wrapper built in onCreate.
	 */
	private OnColorChangedListener mListener;
	private int mInitialColor;

	private  static  class ColorPickerView extends View 
	{
		private Paint mPaint;
		private Paint mCenterPaint;
		private final int[] mColors;
		private OnColorChangedListener mListener;

		ColorPickerView(Context c,OnColorChangedListener l,int color) 
		{
			super(c);
			mListener = l;
			// SweepGradient spreads the nine stops evenly around the ring, and interpColor reuses
			// them, so the colour picked at an angle matches the ring drawn there.
			mColors = new int[] {0xFFFF0000, 0xFFFF00FF, 0xFF0000FF,
								 0xFF00FFFF, 0xFF00FF00, 0xFFFFFF00,
								 0xFFFF0000,0xFFFFFFFF,0xFF000000 };
			SweepGradient s = new SweepGradient(0, 0, mColors, null);

			mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			mPaint.setShader(s);
			mPaint.setStyle(Paint.Style.STROKE);
			mPaint.setStrokeWidth(32);

			mCenterPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			mCenterPaint.setColor(color);							///초기 인풋 칼라
			mCenterPaint.setStrokeWidth(5);
		}


		protected void onDraw(Canvas canvas) 
		{
			// The stroke is centred on the path, so r = 100 - 16 = 84 keeps the 32-pixel ring
			// inside the view, spanning radii 68 to 100.
			float r = CENTER_X - mPaint.getStrokeWidth()*0.5f;
			
			canvas.translate(CENTER_X, CENTER_X);
			
			canvas.drawOval(new RectF(-r, -r, r, r), mPaint);
			canvas.drawCircle(0, 0, CENTER_RADIUS, mCenterPaint);

			// While a press that began on the disc is active, a halo of radius 37 (32 plus stroke
			// width 5) is drawn, opaque with the finger inside the disc and half transparent
			// outside. setAlpha alters the paint's colour, so the colour and fill style are
			// restored afterwards.
			if (mTrackingCenter) 
			{
				int color = mCenterPaint.getColor();
				mCenterPaint.setStyle(Paint.Style.STROKE);
			
				if (mHighlightCenter) 
					mCenterPaint.setAlpha(0xFF);
				 else 
					mCenterPaint.setAlpha(0x80);
			
				canvas.drawCircle(0, 0,CENTER_RADIUS + mCenterPaint.getStrokeWidth(),  mCenterPaint);
				mCenterPaint.setStyle(Paint.Style.FILL);
				mCenterPaint.setColor(color);
			}
		}

		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) 
		{
			// Fixed size regardless of the measure specs passed in.
			setMeasuredDimension(CENTER_X*2, CENTER_Y*2);
		}
		
		private int floatToByte(float x) 
		{
			int n = java.lang.Math.round(x);
			return n;
		}
		
		/**
		 * Linear interpolation of one channel, for example ave(0, 255, 0.4) = 0 + round(102.0) =
		 * 102.
		 */
		private int ave(int s, int d, float p) 
		{
			return s + java.lang.Math.round(p * (d - s));
		}
		
		/**
		 * Maps unit onto the stops: unit 0.3 with nine stops gives p = 2.4, so i = 2 and fraction
		 * 0.4 blends the blue and cyan stops into green channel 102. Values at or beyond the ends
		 * return the first or last stop, which also keeps i + 1 in range.
		 */
		private int interpColor(int colors[], float unit) 
		{
			if (unit <= 0) 
				return colors[0];
			if (unit >= 1) 
				return colors[colors.length - 1];

			float p = unit * (colors.length - 1);
			int i = (int)p;
			p -= i;

			// now p is just the fractional part [0...1) and i is the index
			int c0 = colors[i];
			int c1 = colors[i+1];
			int a = ave(Color.alpha(c0), Color.alpha(c1), p);
			int r = ave(Color.red(c0), Color.red(c1), p);
			int g = ave(Color.green(c0), Color.green(c1), p);
			int b = ave(Color.blue(c0), Color.blue(c1), p);

			return Color.argb(a, r, g, b);
		}

		private int rotateColor(int color, float rad) 
		{
			float deg = rad * 180 / 3.1415927f;
			int r = Color.red(color);
			int g = Color.green(color);
			int b = Color.blue(color);

			ColorMatrix cm = new ColorMatrix();
			ColorMatrix tmp = new ColorMatrix();

			cm.setRGB2YUV();
			tmp.setRotate(0, deg);
			cm.postConcat(tmp);
			tmp.setYUV2RGB();
			cm.postConcat(tmp);

			final float[] a = cm.getArray();

			int ir = floatToByte(a[0] * r +  a[1] * g +  a[2] * b);
			int ig = floatToByte(a[5] * r +  a[6] * g +  a[7] * b);
			int ib = floatToByte(a[10] * r + a[11] * g + a[12] * b);

			return Color.argb(Color.alpha(color), pinToByte(ir), pinToByte(ig), pinToByte(ib));
		}

		private static final float PI = 3.1415926f;

		public boolean onTouchEvent(MotionEvent event) 
		{
			// Coordinates relative to the view centre; inCenter is true within 32 pixels of it.
			float x = event.getX() - CENTER_X;
			float y = event.getY() - CENTER_Y;
			boolean inCenter = java.lang.Math.sqrt(x*x + y*y) <= CENTER_RADIUS;

			switch (event.getAction()) 
			{
				// A press on the disc starts tracking and breaks here. A press elsewhere falls
				// through into the move case, so a tap on the ring picks a colour at once.
				case MotionEvent.ACTION_DOWN:
					mTrackingCenter = inCenter;
					if (inCenter) 
					{
						mHighlightCenter = true;
						invalidate();
						break;
					}
				case MotionEvent.ACTION_MOVE:
					// While tracking, moves only toggle the highlight as the finger leaves or
					// re-enters the disc, and the colour stays unchanged.
					if (mTrackingCenter) 
					{
						if (mHighlightCenter != inCenter) 
						{
							mHighlightCenter = inCenter;
							invalidate();
						}
					} 
					else 
					{
						// Screen y grows downward, so atan2 grows clockwise like the sweep
						// gradient: a point straight above the centre gives -PI/2, unit -0.25,
						// then 0.75.
						float angle = (float)java.lang.Math.atan2(y, x);
						// need to turn angle [-PI ... PI] into unit [0....1]
						float unit = angle/(2*PI);
						if (unit < 0) 
							unit += 1;
						
						mCenterPaint.setColor(interpColor(mColors, unit));
						invalidate();
					}
					break;
				case MotionEvent.ACTION_UP:
					// Only a gesture both started and ended on the disc commits the colour;
					// lifting outside just drops the halo.
					if (mTrackingCenter) 
					{
						if (inCenter) 
							mListener.colorChanged(mCenterPaint.getColor());
						
						mTrackingCenter = false; // so we draw w/o halo
						invalidate();
					}
					break;
			}
			
			// Every event is consumed so the view keeps receiving the rest of the gesture.
			return true;
		}

		private static final int CENTER_X = 100;
		private static final int CENTER_Y = 100;
		private static final int CENTER_RADIUS = 32;
		
		// 값을 0~255 범위로 제한
		private int pinToByte(int n) 
		{
			if (n < 0) 
				n = 0;
			else if (n > 255)
				n = 255;
			
			return n;
		}

		/**
		 * True from a press on the disc until release; while true, the ring is ignored.
		 */
		private boolean mTrackingCenter;
		/**
		 * Whether the finger is currently inside the disc during such a press.
		 */
		private boolean mHighlightCenter;
	}

	public ColorPickerDialog(Context context,OnColorChangedListener listener,int initialColor) 
	{
		super(context);
		
		mListener = listener;
		mInitialColor = initialColor;
	}

	/**
	 * The listener given to the view forwards the colour to the caller's listener and then
	 * dismisses the dialog.
	 */
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		OnColorChangedListener l = new OnColorChangedListener() 
		{
			public void colorChanged(int color) 
			{
				mListener.colorChanged(color);
				dismiss();
			}
		};

		setContentView(new ColorPickerView(getContext(), l, mInitialColor));		   
		setTitle("\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd");
	}
}
