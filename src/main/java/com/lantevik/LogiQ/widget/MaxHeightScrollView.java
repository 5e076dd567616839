/*
 * A ScrollView whose height is capped by the custom_maxHeight attribute, read once at
 * construction; 0 or an absent attribute means no cap.
 */
package com.lantevik.LogiQ.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.lantevik.LogiQ.R;

public class MaxHeightScrollView extends ScrollView {
	private int maxHeight;
	
	public MaxHeightScrollView(Context context) {
		this(context, null);
	}
	
	public MaxHeightScrollView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public MaxHeightScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}
	
	private void init(Context context, AttributeSet attrs){
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.MaxHeightScrollView);
		try{
			maxHeight = ta.getDimensionPixelSize(R.styleable.MaxHeightScrollView_custom_maxHeight, 0);
		}finally{
			ta.recycle();
		}
		
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The cap is the smaller of maxHeight and the parent's size, always passed as AT_MOST.
		// With maxHeight 300, a parent spec of EXACTLY 500 gives AT_MOST 300, AT_MOST 200 gives
		// AT_MOST 200, and UNSPECIFIED gives AT_MOST 300.
		if(maxHeight > 0){
			int cap = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED
					? maxHeight : Math.min(maxHeight, MeasureSpec.getSize(heightMeasureSpec));
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(cap, MeasureSpec.AT_MOST);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
