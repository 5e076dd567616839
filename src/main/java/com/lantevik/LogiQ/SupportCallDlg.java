/*
 * Posts a pickup or support call for a region taken from the rider's reverse-geocoded GPS position
 * or from a region picker whose indices are resolved against Resource.m_RegionInfo. The GPS and
 * picker handlers fill shared fields that uploadCall checks before sendSupportCall runs the
 * insert_support_call procedure and maps its return value to an alert or success.
 */
package com.lantevik.LogiQ;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class SupportCallDlg extends Activity {

	private Button m_btnGpsPos = null;
	private Button m_btnSelectRegion = null;
	private EditText m_edtRegion = null;
	private EditText m_edtDetailRegion = null;
	private Button m_btnPickUp = null;
	private Button m_btnSupport = null;
	private Button m_btnClose = null;

	/**
	 * Picker indices; -1 means none chosen, and m_nDongID stays -1 until a dong is resolved.
	 */
	private int m_nSi = -1;
	private int m_nGu = -1;
	private int m_nDong = -1;
	private int m_nSubDong = -1;
	private int m_nDongID = -1;

	private String m_strGu = "";
	private String m_strDong = "";
	private String m_strLocation = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 사용자 지정 타이틀 사용
		Resource.makeCustomTitle(this, R.layout.support_call_dlg, "픽업콜");

		m_btnGpsPos = (Button) findViewById(R.id.btnGPSPos);
		m_btnSelectRegion = (Button) findViewById(R.id.btnSelectRegion);
		m_edtRegion = (EditText) findViewById(R.id.edtRegion);
		m_edtDetailRegion = (EditText) findViewById(R.id.edtDetailRegion);
		m_btnPickUp = (Button) findViewById(R.id.btnPickUp);
		m_btnSupport = (Button) findViewById(R.id.btnSupport);
		m_btnClose = (Button) findViewById(R.id.btnClose);

		// my position
		m_btnGpsPos.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				 m_strGu = "GPS 위치";

				Geocoder gc = new Geocoder(SupportCallDlg.this, Locale.KOREAN);
				List<Address> addrlist;
				String strAddr;
				try {
					// Positions are stored as integers scaled by one million, so 37566000 becomes
					// 37.566 degrees, Y being latitude. Only the first of up to five addresses is
					// used, its street name placed before Resource.m_sWhereAamI.
					addrlist = gc.getFromLocation(Resource.m_RegionInfo.nRiderPosY / 1e6,
							Resource.m_RegionInfo.nRiderPosX / 1e6, 5);
					if (addrlist.size() > 0) {
						strAddr = Resource.m_sWhereAamI;
						m_edtDetailRegion.setText(strAddr);
						strAddr = addrlist.get(0).getThoroughfare() + " " + strAddr;
						m_edtDetailRegion.setText(strAddr);
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
				Toast.makeText(SupportCallDlg.this, "GPS좌표가 입력됩니다.", Toast.LENGTH_SHORT).show();
			}
		});

		// select region
		m_btnSelectRegion.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {

				// The region tables must be built before the picker opens; if that fails the click
				// does nothing.
				if (Resource.makeSidoInfo(Resource.m_RegionInfo) == false)
					return;
				REGION_INFO RegionInfo = Resource.m_RegionInfo;
				Intent intent = new Intent(SupportCallDlg.this, SelectSupportCallRegionDlg.class);
				startActivityForResult(intent, 1000);
			}
		});

		// 픽업
		m_btnPickUp.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				uploadCall(0);
			}
		});

		// 지원
		m_btnSupport.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				uploadCall(1);
			}
		});

		// close
		m_btnClose.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				finish();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {

		super.onActivityResult(requestCode, resultCode, intent);

		if (resultCode != Activity.RESULT_OK)
			return;

		REGION_INFO RegionInfo = Resource.m_RegionInfo;

		if (requestCode == 1000) {
			m_nSi = intent.getExtras().getInt("PICKUP_SI", -1);
			m_nGu = intent.getExtras().getInt("PICKUP_GUGUN", -1);
			m_nDong = intent.getExtras().getInt("PICKUP_DONG", -1);
			m_nSubDong = intent.getExtras().getInt("PICKUP_SUBDONG", -1);

			// A positive si index resolves the gu name, then the dong name and ID, stopping at the
			// first index below zero and keeping earlier values; index 0 only sets the dong text.
			if (m_nSi > 0) {
				if (m_nSi < 0 || m_nGu < 0)
					return;
				m_strGu = Resource.m_RegionInfo.m_Region[m_nSi].aGugun[m_nGu].szName;

				if (m_nSi < 0 || m_nGu < 0 || m_nDong < 0)
					return;
				m_strDong = Resource.m_RegionInfo.m_Region[m_nSi].aGugun[m_nGu].aDong[m_nDong].szName;
				m_nDongID = Resource.m_RegionInfo.m_Region[m_nSi].aGugun[m_nGu].aDong[m_nDong].nID;
			} else if (m_nSi == 0) {
				m_strDong = "전체";
			}

			if (m_nSubDong >= 0)
				m_strLocation = Resource.m_RegionInfo.m_Region[m_nSi].aGugun[m_nGu].aDong[m_nDong].aSubDong[m_nSubDong].szName;

			m_edtRegion.setText(m_strDong + " " + m_strLocation);
		}
	}

	/**
	 * Runs the procedure synchronously; returns false when it fails to open, reports code 104, or
	 * returns 10, 20 or 30, each of which shows its own alert.
	 */
	boolean sendSupportCall(int nDongId, String szRegion, String szDetail, int nType) {

		DBRecord rs = new DBRecord();
		// Parameter 1 receives the procedure's return value, read back after Open; parameters 2 to
		// 7 are its six arguments in order.
		rs.Create("{? = CALL insert_support_call( ?, ?, ?, ?, ?, ? )}");

		rs.SetParam(1, 0, 4);
		rs.SetParam(2, "@nCompany", 1);
		rs.SetParam(3, "@nRNo", 1);
		rs.SetParam(4, nDongId, 1);
		rs.SetParam(5, szRegion, 1);
		rs.SetParam(6, szDetail, 1);
		rs.SetParam(7, nType, 1);
		if (!rs.Open()) {
			System.out.println("rs.Open error !!!");
			return false;
		}
		if (rs.m_nRetCode == 104) {
			System.out.println("rs.Open error !!!" + (rs.m_sRecv));
			return false;
		}

		// A missing or non-numeric return value stays -1 and, like any value other than 10, 20 or
		// 30, counts as success.
		int nResVal = -1;
		try {
			nResVal = Integer.parseInt(rs.GetParam(1));
		} catch (Exception e) {
		}

		switch (nResVal) {
		case 10: // 등록되어 있지 않은 휴대전화
			Resource.alertMsg(SupportCallDlg.this, "픽업콜 등록 실패", "등록되어 있지 않은 휴대폰입니다.");
			return false;

		case 30: // 픽업콜 사용가능한 회사가 아님
			Resource.alertMsg(SupportCallDlg.this, "픽업콜 등록 실패", "픽업콜 사용가능한 회사가 아닙니다.");
			return false;

		case 20:
			Resource.alertMsg(SupportCallDlg.this, "픽업콜 등록 실패",
					"업무중인 기사가 아니거나 지원콜 등록 불가 상태입니다.");
			return false;
		}
		return true;
	}

	/**
	 * nType 0 posts a pickup call and 1 a support call, which also selects the success dialog
	 * text.
	 */
	void uploadCall(int nType) {

		String szRegion = m_strGu + " " + m_strDong;
		String szDetail = m_edtDetailRegion.getText().toString().trim();

		// With no dong chosen (index 0 or -1) the call goes ahead only under the new region sort
		// and with a typed detail location; otherwise an alert is shown and the screen closes.
		if (m_nDong <= 0) {
			if (Resource.m_si.bNewRegionSort == false) {
				Resource.alertMsg(SupportCallDlg.this, "픽업콜", "동정보 선택되지 않았음");
				finish();
				return;
			}

			if (szDetail.length() == 0) {
				Resource.alertMsg(SupportCallDlg.this, "픽업콜", "위치 정보가 입력되지 않았음");
				finish();
				return;
			}
		}
			
		// On success the dialog's confirm button closes the screen; on failure the alert from
		// sendSupportCall is shown and the screen stays open.
		if( sendSupportCall(m_nDongID, szRegion, szDetail, nType) ) {
			String szTitle = "픽업콜";
			String szMsg = "픽업요청 등록 완료";
			if( nType != 0 ) {
				szTitle = "지원콜";
				szMsg = "지원가능 등록 완료";
			}

			AlertDialog.Builder alert = new AlertDialog.Builder(this);
			alert.setTitle(szTitle);
			alert.setMessage(szMsg);

			alert.setPositiveButton("확인", new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int which) {
					finish();
				}
			});

			alert.create().show();
		}
	}
}
