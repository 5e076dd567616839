/*
 * Shows the model and phone number from Resource.phoneInfo in two edit fields, and a close button
 * ends the activity.
 */
package com.lantevik.LogiQ;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

public class VerifyPhoneNumberDlg extends Activity {
	private EditText m_edtModel = null;
	private EditText m_edtPhone = null;
	private Button m_btnClose = null;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.verify_phone_number_dlg);
		m_edtModel = (EditText) findViewById(R.id.edtModel);
		m_edtPhone = (EditText) findViewById(R.id.edtPhone);
		m_btnClose = (Button) findViewById(R.id.btnClose);
		// Resource.phoneInfo must be set before this activity starts, or this line throws
		// NullPointerException.
		m_edtModel.setText(Resource.phoneInfo.strModel);
		m_edtPhone.setText(Resource.phoneInfo.strMyPhoneNumber);
		m_btnClose.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				finish();
			}
		});
		
	}

}
