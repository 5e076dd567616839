/*
 * Blue variant: only the colour resource differs. Its nested listener adds no method beyond
 * SlideToUnlock's own.
 */
package com.lantevik.LogiQ;

import android.content.Context;
import android.util.AttributeSet;

/**
 * SlideToUnlock in the blue skin.
 */
public class SlideToUnlock3 extends SlideToUnlock
{
	public interface OnUnlockListener extends SlideToUnlock.OnUnlockListener
	{
		void onUnlock();
	}

	public SlideToUnlock3(Context context, AttributeSet attrs)
	{
		super(context, attrs, R.color.android_blue);
	}
}
