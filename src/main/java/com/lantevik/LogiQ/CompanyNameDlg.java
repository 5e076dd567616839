/*
 * Shows the company name and phone already held in Resource.m_si in two edit fields, with a close
 * button that finishes the activity; nothing is loaded or saved here.
 */
package com.lantevik.LogiQ;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

public class CompanyNameDlg extends Activity
{
	private EditText m_edtCompanyName = null;
	private EditText m_edtPhone = null;
	private Button m_btnClose = null;
	
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.company_name_dlg);
		
		m_edtCompanyName = (EditText)findViewById(R.id.edtCompanyName);
		m_edtPhone = (EditText)findViewById(R.id.edtPhone);
		m_btnClose = (Button)findViewById(R.id.btnClose);
		
		// Read once at creation, so later changes to Resource.m_si appear only when the screen is
		// opened again.
		m_edtCompanyName.setText(Resource.m_si.szCompanyName);
		m_edtPhone.setText(Resource.m_si.szCompanyPhone);
		m_btnClose.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View view) 
			{
				finish();
			}
		});
	}
}
