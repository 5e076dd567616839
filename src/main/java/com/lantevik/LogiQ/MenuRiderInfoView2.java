/*
 * Shows the rider's information page: program version, device model and phone number, company,
 * rider number and car type, plus a new-version button and a close button. onCreate inflates the
 * layout and shows a toast and finishes if any view is missing. Otherwise refreshList runs a
 * stored procedure and fills the fields from its first row. The version in the string resources is
 * compared with a version number from that row. The result decides whether the update icon and
 * download background are shown or the button is disabled. onResume records this activity as
 * Resource's current context.
 */
package com.lantevik.LogiQ;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

/**
 * 내정보 페이지
 */
public class MenuRiderInfoView2 extends Activity {
	static final int		PROGRESS_DIALOG = 1;
	ProgressDialog			progressDialog;
	private RelativeLayout	m_rlRoot=null;
	private TextView	m_txtVersion=null;
	private Button		m_btnNewVersion=null;
	private TextView	m_txtPdaModel=null;
	private TextView	m_txtPdaNum=null;
	private TextView	m_txtCompany=null;
	private TextView	m_txtRNo=null;
	private TextView	m_txtCarType=null;
	private TextView	m_txtAccount=null;
	
	private Button m_btnClose=null;
	
	String fileUrl = "";
	String apkName = "";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        
        if(!inflateMyLayout()) {
        	Toast.makeText(this, "수입보기 페이지 로드 실패", Toast.LENGTH_SHORT).show();
			finish();
			return;
        }
        
        refreshList();
	}
	
	private boolean inflateMyLayout() {
		setContentView(R.layout.menu_rider_info_view2);
		
		m_txtVersion=(TextView)findViewById(R.id.txtVersion);
		m_btnNewVersion=(Button)findViewById(R.id.btnNewVersion);
		m_txtPdaModel=(TextView)findViewById(R.id.txtPdaModel);
		m_txtPdaNum=(TextView)findViewById(R.id.txtPdaNum);
		m_txtCompany=(TextView)findViewById(R.id.txtCompany);
		m_txtRNo=(TextView)findViewById(R.id.txtRNo);
		m_txtCarType=(TextView)findViewById(R.id.txtCarType);
		m_txtAccount=(TextView)findViewById(R.id.txtAccount);
		
		m_btnClose=(Button)findViewById(R.id.btnClose);
		
		// All nine views must exist; otherwise onCreate shows the failure toast and finishes.
		if(m_txtVersion==null||m_btnNewVersion==null||m_txtPdaModel==null||m_txtPdaNum==null||m_txtCompany==null||
		   			m_txtRNo==null||m_txtCarType==null||m_txtAccount==null||m_btnClose==null)
			return false;
		
		setListener();
		return true;
	}
	
	void setListener() {
		
		m_btnNewVersion.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
			}
			
		});
		
		m_btnClose.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	public void onResume() {
		super.onResume();
		Resource.currentContext=MenuRiderInfoView2.this;
	}
	
	/**
	 * Returns without touching any view when the procedure fails to open, returns code 104 or has
	 * no first row, so every field keeps its layout default.
	 */
	void refreshList() {
		DBRecord rsField=new DBRecord();
		rsField.Create("{CALL android_smartq_menu_rider_info(?, ?)}");
		rsField.SetParam(1, "@nCompany", 1);
		rsField.SetParam(2, "@nRNo", 1);
		if(rsField.Open()==false) {
			Resource.DebugLog("DB Open Error", "CalIncomeView2");
			return;
		}
		
		if(rsField.m_nRetCode==104) {
			Resource.DebugLog("DB Open Error", "CalIncomeView2"+rsField.m_sRecv);
			return;
		}
		if(rsField.MoveNext()==false)
			return;

		/*프로그램 버전 뷰*/
		m_txtVersion.setText(getResources().getString(R.string.ProgVersion));
		m_txtPdaModel.setText(Resource.phoneInfo.strModel);
		m_txtPdaNum.setText(Resource.gethyphenedPhoneNumber(Resource.phoneInfo.strMyPhoneNumber));
		// Row columns 4, 2 and 7 supply the company, rider number and car type.
		m_txtCompany.setText(rsField.GetValue(4));
		m_txtRNo.setText(rsField.GetValue(2));
		m_txtCarType.setText(rsField.GetValue(7));
		
		try {
			// Both sides must parse as integers. A resource text "ver 123" becomes 123 once "ver "
			// is removed. If the row holds 124, the values differ, so the update icon goes left of
			// the version text and the button gets the download background. Equal values disable
			// the button. Any parse failure is printed and leaves the button as laid out.
			int PROG_VERSION_LOGI = Integer.parseInt(rsField.GetValue(8));
			int curVersion = Integer.parseInt(getResources().getString(R.string.ProgVersion).replace("ver ", ""));
			if(curVersion != PROG_VERSION_LOGI) {
				Drawable img = getApplicationContext().getResources().getDrawable(R.drawable.icon_myinfo_update);
				// setCompoundDrawables draws using the drawable's bounds, so they are set to its
				// intrinsic size first; without them the icon would have no size.
				img.setBounds(0,0,img.getIntrinsicWidth(),img.getIntrinsicHeight());
				m_txtVersion.setCompoundDrawables(img,null,null,null);		
				m_btnNewVersion.setBackgroundResource(R.drawable.btn_myinfo_download);
			} else {
				m_btnNewVersion.setEnabled(false);
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
}
