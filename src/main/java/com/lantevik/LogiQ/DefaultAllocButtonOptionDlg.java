/*
 * Android Activity that only runs the base onCreate and sets no layout.
 */
package com.lantevik.LogiQ;

import android.app.Activity;
import android.os.Bundle;

public class DefaultAllocButtonOptionDlg extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
