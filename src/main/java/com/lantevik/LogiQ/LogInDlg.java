/*
 * Collects a user ID and password into Resource.m_si and returns RESULT_OK to the caller along
 * with the intent that started it. Cancel only finishes, so no result is set and the caller
 * receives Activity's default canceled result. Nothing is validated, so empty text is stored as
 * is.
 */
package com.lantevik.LogiQ;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

public class LogInDlg extends Activity{
	private EditText m_edtUserID = null;
	private EditText m_edtPwd = null;
	private Button m_btnOK = null;
	private Button m_btnCancel = null;
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.log_in_dlg);
		
		m_edtUserID = (EditText)findViewById(R.id.edtUserID);
		m_edtPwd = (EditText)findViewById(R.id.edtPwd);
		m_btnOK = (Button)findViewById(R.id.btnOK);
		m_btnCancel = (Button)findViewById(R.id.btnCancel);
		
		m_btnOK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Fields are written into the shared Resource.m_si before finishing, so the caller
				// reads the credentials from there rather than from the returned intent.
				Resource.m_si.szUserID = LogInDlg.this.m_edtUserID.getText().toString();
				Resource.m_si.szUserPW = LogInDlg.this.m_edtPwd.getText().toString();

				Intent intent = getIntent();
				setResult(RESULT_OK, intent);
				finish();
			}
		});
		m_btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
