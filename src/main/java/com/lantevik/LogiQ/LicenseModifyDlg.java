/*
 * Lets a rider view and change their driver's license number, license type code and car number.
 * onCreate binds the views and then calls getLicenseData. That method reads the current values as
 * JSON from one stored procedure and fills the edit fields. It then loads the list of license
 * types into the spinner, with display labels in the adapter and codes in a parallel list. The
 * modify button runs updateLicenseInfo, which checks the inputs, calls the update procedure and
 * reports the outcome in a dialog.
 */
package com.lantevik.LogiQ;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class LicenseModifyDlg extends Activity {
	private Spinner m_sprCodeType = null;
	private ArrayAdapter<String> m_LicenceName = null;
	/**
	 * Codes kept parallel to the adapter's labels: index i in both lists refers to the same row,
	 * because both are filled in the same loop.
	 */
	private ArrayList<String> m_ArrLicenceCode = new ArrayList<String>();
	private EditText m_edLicenseNo, m_edCarNo;
	private LinearLayout m_rlFooter = null;
	private Button m_btnModify = null;
	/**
	 * m_selCode stays null until the spinner reports a selection, and updateLicenseInfo will not
	 * submit while it is null.
	 */
	private String m_strLicenseNumber = "", m_strLicenseCode = "", m_selCode = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.license_modify_dlg);
		
		Intent intent = getIntent();
		// The intent extras are only starting values; getLicenseData overwrites both fields when
		// the first query returns a non-empty JSON row.
		m_strLicenseNumber = intent.getStringExtra("strLicenseNumber");
		m_strLicenseCode =  intent.getStringExtra("strLicenseCode");
		
		m_sprCodeType = (Spinner) findViewById(R.id.sprCodeType);
		m_LicenceName = new ArrayAdapter<String>(this, R.layout.spinnerlayout);
		m_LicenceName.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		
		m_sprCodeType.setAdapter(m_LicenceName);
		
		m_edLicenseNo = (EditText) findViewById(R.id.edLicenseNo);
		m_edCarNo = (EditText) findViewById(R.id.edCarNo);
		m_rlFooter = (LinearLayout) findViewById(R.id.rlFooter);
		m_btnModify = (Button) findViewById(R.id.btnModify);
		// Only PROG_LOGI_id values 2 and 3 change the footer; any other value keeps the layout's
		// background.
		if( Resource.PROG_LOGI_id == 2 ) m_rlFooter.setBackgroundResource(R.drawable.footer_common_bar_02);
		else if(Resource.PROG_LOGI_id == 3) m_rlFooter.setBackgroundResource(R.drawable.footer_common_bar_03);
		
		m_sprCodeType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Position maps straight to a code because labels and codes share indexes, e.g.
				// position 2 gives m_ArrLicenceCode.get(2).
				m_selCode = m_ArrLicenceCode.get(position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		
		m_btnModify.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				updateLicenseInfo();
			}
		});
		
		// Called last so that every view field it writes to is already bound.
		getLicenseData();
	}
	
	private void getLicenseData() {
		try {
			DBRecord ds = new DBRecord();
			ds.Create("{CALL android_smartq_menu_rider_info_3(?, ?)}");
			ds.SetParam(1, "@nCompany", 1);
			ds.SetParam(2, "@nRNo", 1);
			// Any early return here leaves the spinner empty, so m_selCode stays null and the
			// modify button only shows the input-missing dialog.
			if( ds.Open() == false ) {
				Resource.DebugLog("DB Open Error", "LicenseModifyDlg");
				return;
			}
			// Return code 104 is treated as a failure even after a successful Open; the received
			// text is logged.
			if(ds.m_nRetCode == 104) {
				Resource.DebugLog("DB Open Error", "LicenseModifyDlg" + ds.m_sRecv);
				return;
			}
			
			if( ds.MoveNext() == false ) return;
			
			// The JSON is expected to hold "car_no" and a "driver_license" object with "number",
			// "code" and "code_name". A missing key throws JSONException, and the catch below then
			// also skips loading the code list.
			if (ds.GetValue(1).isEmpty() == false) {
				JSONObject jsonObject = new JSONObject(ds.GetValue(1));
				
				String strCarNumber = jsonObject.getString("car_no");
				
				JSONObject j1 = jsonObject.getJSONObject("driver_license");
				m_strLicenseNumber = j1.getString("number");
				m_strLicenseCode = j1.getString("code");
				j1.getString("code_name");

				// An empty value leaves whatever text the layout already shows.
				if (m_strLicenseNumber.isEmpty() == false) {
					m_edLicenseNo.setText(m_strLicenseNumber);
				}
				
				if (strCarNumber.isEmpty() == false) {
					m_edCarNo.setText(strCarNumber);
				}
			}
			
			ds = new DBRecord();
			ds.Create("{CALL rims_select_driver_license_code(?, ?)}");
			ds.SetParam(1, "@nCompany", 1);
			ds.SetParam(2, "@nRNo", 1);
			if( ds.Open() == false ) {
				Resource.DebugLog("DB Open Error", "LicenseModifyDlg");
				return;
			}
			if(ds.m_nRetCode == 104) {
				Resource.DebugLog("DB Open Error", "LicenseModifyDlg" + ds.m_sRecv);
				return;
			}
			
			boolean bReturn = ds.MoveNext();
			m_ArrLicenceCode.clear();
			synchronized (m_LicenceName) {
				while (bReturn) {
					// Column 2 is the label and column 1 the code, so name "A" with code "10"
					// shows as "A (10)".
					m_LicenceName.add(ds.GetValue(2) + " (" + ds.GetValue(1) + ")");
					m_ArrLicenceCode.add(ds.GetValue(1));
					bReturn = ds.MoveNext();
				}
			}
			m_LicenceName.notifyDataSetChanged();
			int nSel = 0, nCnt = 0;
			boolean bSel = false;
			
			// Linear search for the stored code. For example, codes ["10","11","12"] with stored
			// "11" stop at nCnt 1 and select index 1. If there is no match or the list is empty,
			// nSel stays 0.
			while (nCnt < m_ArrLicenceCode.size()) {
				if (m_ArrLicenceCode.get(nCnt).equals(m_strLicenseCode)) {
					bSel = true;
					break;
				}
				nCnt++;
			}
			
			if (bSel) {
				nSel = nCnt;
			}
			
			m_sprCodeType.setSelection(nSel);
		} catch (JSONException e) {
			Log.e("jdoe", "JSONException e = " + e.toString());
		}
	}
	
	private void updateLicenseInfo() {
		try {
			String strResult = "";
			
			// All three values are required; if any is missing, the else branch shows an input
			// error instead of calling the database.
			if( m_edLicenseNo.getText().toString().isEmpty() != true &&
					m_edCarNo.getText().toString().isEmpty() != true &&
					m_selCode != null ) {
					
				DBRecord ds = new DBRecord();
				ds.Create("{CALL update_rider_driver_lience_info(?, ?, ?, ?, ?, ?)}");
				ds.SetParam(1, "@nCompany", 1);
				ds.SetParam(2, "@nRNo", 1);
				ds.SetParam(3, m_edLicenseNo.getText().toString(), 1);
				ds.SetParam(4, m_selCode, 1);
				ds.SetParam(5, m_edCarNo.getText().toString(), 1);
				// Parameter 6 is read back with GetParam(6) after Open. A non-empty value is
				// treated as an error message, and empty or null means success.
				ds.SetParam(6, "", 3);
				if( ds.Open() == false ) {
					strResult = "수정중 오류가 발생하였습니다.";
				} else if( ds.GetParam(6) != null && ds.GetParam(6).isEmpty() == false ) {
					strResult = ds.GetParam(6);
				}
							
				if(strResult == null || strResult.isEmpty() ) {
					AlertDialog.Builder alert_confirm = new AlertDialog.Builder(LicenseModifyDlg.this);
					// After the success dialog closes, the activity stays open; the message tells
					// the user the change applies only after reconnecting.
					alert_confirm.setTitle("수정완료").setMessage("수정된 면허정보는 재접속 후 반영됩니다.\n재접속 해주세요.");
					alert_confirm.setPositiveButton("닫기",
							new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
							}
					}).show();
				} else {
					AlertDialog.Builder alert = new AlertDialog.Builder(this);
					alert.setTitle("오류").setMessage(strResult);
					alert.setPositiveButton("닫기", null).show();
				}
			} else {
				AlertDialog.Builder alert = new AlertDialog.Builder(this);
				alert.setTitle("오류").setMessage("운전면허 번호 또는 차량등록번호를 입력해 주세요.");
				alert.setPositiveButton("닫기", null).show();
			}
		} catch (Exception e) {
			Log.e("jdoe", "JSONException e = " + e.toString());
		}
	}
}
