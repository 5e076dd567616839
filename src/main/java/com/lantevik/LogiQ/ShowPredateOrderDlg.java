/*
 * Creates the activity with no layout, views or other setup of its own.
 */
package com.lantevik.LogiQ;

import android.app.Activity;
import android.os.Bundle;

public class ShowPredateOrderDlg extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
