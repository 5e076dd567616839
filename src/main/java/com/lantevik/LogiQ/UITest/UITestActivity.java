/*
 * Activity that only runs the base creation step and sets up no content of its own.
 */
package com.lantevik.LogiQ.UITest;

import android.app.Activity;
import android.os.Bundle;

public class UITestActivity extends Activity
{
	@Override
	protected void onCreate(Bundle icicle)
	{
		super.onCreate(icicle);
	}
}
