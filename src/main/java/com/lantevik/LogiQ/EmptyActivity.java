/*
 * Activity that closes itself immediately on creation, showing nothing.
 */
package com.lantevik.LogiQ;

import android.app.Activity;
import android.os.Bundle;

public class EmptyActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finish();
	}
	
	@Override
	public void onResume() {
	    super.onResume();
	}
}
