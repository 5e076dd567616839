/*
 * Shows the company's name and phone by calling the select_my_account_info stored procedure
 * through DBRecord and splitting its text result. Any failure leaves the fields empty, and the
 * close button still finishes the screen.
 */
package com.lantevik.LogiQ;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

public class CompanyInfoDlg extends Activity
{
	private EditText m_edtCompanyName = null;
	private EditText m_edtCompanyPhone = null;
	private Button m_btnCancel = null;
	
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.company_info_dlg);
		
		m_edtCompanyName = (EditText)findViewById(R.id.edtCompanyName);
		m_edtCompanyPhone = (EditText)findViewById(R.id.edtCompanyPhone);
		m_btnCancel =(Button) findViewById(R.id.btnClose);

		m_btnCancel.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View view)
			{
				finish();
			}
		});
		//// 회사 정보를 가져온다
		DBRecord record = new DBRecord();
		// Parameters 1 and 2 are fixed to 1, and parameter 3 returns the newline-separated text
		// read by GetParam(3).
		record.Create("{CALL select_my_account_info( ?, ?, ? )}");
		record.SetParam(1, "@nCompany", 1);
		record.SetParam(2, "@nRNo", 1);
		record.SetParam(3, "", 3);	/// 결과를 받는 파라미터
		if (!record.Open())
		{
			System.out.println("rs.Open error !!!");
			return;
		}
		// A return code of 104 is treated as failure even after Open succeeded.
		if (record.m_nRetCode == 104)
		{
			System.out.println("rs.Open error !!!" + record.m_sRecv);
			return;
		}

		String sCompanyInfo = record.GetParam(3);
		String[] sInfoList = sCompanyInfo.split("\n");
		// At least three lines are required: for "T\nN\nP" the title becomes T, the name N and the
		// phone P, and further lines are ignored.
		if (sInfoList.length < 3)
			return;
		
		this.setTitle(sInfoList[0]);
		m_edtCompanyName.setText(sInfoList[1]);
		m_edtCompanyPhone.setText(sInfoList[2]);
	}
}
