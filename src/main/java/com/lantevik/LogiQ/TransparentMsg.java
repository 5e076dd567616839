/*
 * Shows the text from the "msg" extra with an OK button that closes the screen, and either volume
 * key also closes it. When the extra or a view is missing, the layout shows with no text and no
 * button action.
 */
package com.lantevik.LogiQ;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class TransparentMsg extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.transparent_msg);
		
		Intent intent = getIntent();
		String sMsg = intent.getStringExtra("msg");
		
		if(sMsg == null)
			return;
		
		TextView txtMsg = (TextView)findViewById(R.id.txtMsg);
		Button btnOk = (Button)findViewById(R.id.btnOk);
		if(txtMsg == null || btnOk == null)
			return;
		
		txtMsg.setText(sMsg);
		
		btnOk.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				finish();
			}
		});
	
	}
	
	
	/**
	 * Volume keys are consumed here and never change the volume while this screen is open.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent msg) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_VOLUME_UP:
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, msg);
	}
}
