/*
 * Lets the user choose a region in four nested levels, si, gugun, dong and sub-dong, and hands the
 * chosen indices back to the caller. Each level button loads that level's data into the shared
 * Resource.m_RegionInfo when it is missing, then opens SelectDetailDlg with a REGION_TYPE of 0 to
 * 3 and the indices of the levels above it. Because each lower picker is given the indices chosen
 * above it, levels are picked from the top down. onActivityResult stores the four indices the
 * picker returns and refreshes the button labels. OK writes the indices into the starting intent
 * and finishes with RESULT_OK, while cancel finishes without setting a result.
 */
package com.lantevik.LogiQ;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

public class SelectSupportCallRegionDlg extends Activity {
	/**
	 * Holder for a GPS flag, an allocation flag, a km and 100 m pair and an ItemInfo; the
	 * constructor sets each flag to false, both counts to zero and the ItemInfo to a new instance.
	 */
	class RegionInfo {
		boolean		bUseGps;
		boolean		bInstanceAlloc;
		int			nKm,
					n100m;
		ItemInfo	info;		
	
		RegionInfo() {
			bUseGps = false;
			bInstanceAlloc = false;
			nKm = 0;
			n100m = 0;
			info = new ItemInfo();			
		}
	}
	
	/**
	 * -1 marks a level not chosen yet; OK returns these values unchanged, so the caller can
	 * receive -1 for any level left unset.
	 */
	private int m_nSido = -1;
	private int m_nGuGun = -1;
	private int m_nDong = -1;
	private int m_nSubDong = -1;

	private String m_strSido = "";
	private String m_strGugun = "";
	private String m_strDong = "";
	private String m_strRegion = "";

	/**
	 * Set only in onActivityResult: the dong code whenever a full choice resolves, and the
	 * position only when a sub-dong was chosen; OK does not return them.
	 */
	private int m_nPosX = -1;
	private int m_nPosY = -1;
	private int m_nDongCode = -1;

	private Button m_btnSi = null;
	private Button m_btnGuGun = null;
	private Button m_btnDong = null;
	private Button m_btnSubDong = null;
	private Button m_btnOk = null;
	private Button m_btnCancel = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState);
		
		// Sets the layout through the custom-title helper, so the findViewById calls below find
		// nothing unless this call comes first.
		Resource.makeCustomTitle(this, R.layout.select_support_call_region_dlg, "\uc9c0\uc5ed\uc124\uc815");
		
		m_btnSi = (Button)findViewById(R.id.btnSi);
		m_btnGuGun = (Button)findViewById(R.id.btnGuGun);
		m_btnDong = (Button)findViewById(R.id.btnDong);
		m_btnSubDong = (Button)findViewById(R.id.btnSubDong);
		m_btnOk = (Button)findViewById(R.id.btnOk);
		m_btnCancel = (Button)findViewById(R.id.btnCancel);
		
		// If the layout lacks any of the six buttons, no listener is attached and every button on
		// the screen does nothing.
		if (m_btnSi == null 
				|| m_btnGuGun == null 
				|| m_btnDong == null 
				|| m_btnSubDong == null 
				|| m_btnOk == null 
				|| m_btnCancel == null) {
			return;
		}
		
		m_btnSi.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// The si picker needs no loaded data; its request code 0 matches REGION_TYPE 0.
				Intent newIntent = new Intent(SelectSupportCallRegionDlg.this, SelectDetailDlg.class);
				
				newIntent.putExtra("REGION_TYPE", 0);
				SelectSupportCallRegionDlg.this.startActivityForResult(newIntent, 0);
							
			}
		});
		
		m_btnGuGun.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {	
				startGuGunDlg();
			}
		});

		m_btnDong.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				startDongDlg();
			}
		});

		m_btnSubDong.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				startSubDongDlg();
			}
		});
		
		m_btnOk.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// Reuses the intent that started this activity, so the caller gets back its own
				// extras plus the four PICKUP_ indices.
				Intent intent = getIntent();
				
				intent.putExtra("PICKUP_SI", m_nSido);
				intent.putExtra("PICKUP_GUGUN", m_nGuGun);
				intent.putExtra("PICKUP_DONG", m_nDong);
				intent.putExtra("PICKUP_SUBDONG", m_nSubDong);
				
				SelectSupportCallRegionDlg.this.setResult(RESULT_OK, intent);
				SelectSupportCallRegionDlg.this.finish();	
			}
		});
		
		m_btnCancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				SelectSupportCallRegionDlg.this.finish();
			}
		});
	}
	
	private void startGuGunDlg() {
		// Probes whether gugun entry 0 of the chosen si is loaded; if not, it fetches that si's
		// gugun list and checks again, returning silently when the data is still not there.
		if (!Resource.m_RegionInfo.isAvailableGugun(m_nSido, 0)) {
			Resource.getGugunInfo(Resource.m_RegionInfo, m_nSido);
			
			if (!Resource.m_RegionInfo.isAvailableGugun(m_nSido, 0)) {
				return;
			}
		}

		Intent newIntent = new Intent(SelectSupportCallRegionDlg.this, SelectDetailDlg.class);
		
		newIntent.putExtra("REGION_TYPE", 1);
		newIntent.putExtra("SI_INDEX", m_nSido);
			
		SelectSupportCallRegionDlg.this.startActivityForResult(newIntent, 1);		
	}
	
	private void startDongDlg() {
		// Loads gugun and then dong data for the chosen si and gugun before checking again, so the
		// dong picker opens only once that data passes the check.
		if (!Resource.m_RegionInfo.isAvailableDong(m_nSido, m_nGuGun, 0)) {
			Resource.getGugunInfo(Resource.m_RegionInfo, m_nSido);
			Resource.getDongInfo(Resource.m_RegionInfo, m_nSido, m_nGuGun, true);
			
			if (!Resource.m_RegionInfo.isAvailableDong(m_nSido, m_nGuGun, 0)) {
				return;
			}
		}
		
		Intent newIntent = new Intent(SelectSupportCallRegionDlg.this, SelectDetailDlg.class);
					
		newIntent.putExtra("REGION_TYPE", 2);
		newIntent.putExtra("SI_INDEX", m_nSido);
		newIntent.putExtra("GU_INDEX", m_nGuGun);
		
		SelectSupportCallRegionDlg.this.startActivityForResult(newIntent, 2);			
	}
	
	private void startSubDongDlg() {
		// Same lazy load as above, one level deeper: gugun, dong, then the sub-dong list of the
		// chosen dong.
		if (!Resource.m_RegionInfo.isAvailableSubDong(m_nSido, m_nGuGun, m_nDong, 0)) {
			Resource.getGugunInfo(Resource.m_RegionInfo, m_nSido);
			Resource.getDongInfo(Resource.m_RegionInfo, m_nSido, m_nGuGun, true);
			Resource.getSubDongInfo(Resource.m_RegionInfo, m_nSido, m_nGuGun, m_nDong);	
			
			if (!Resource.m_RegionInfo.isAvailableSubDong(m_nSido, m_nGuGun, m_nDong, 0)) {
				return;
			}
		}

		Intent newIntent = new Intent(SelectSupportCallRegionDlg.this, SelectDetailDlg.class);
				
		newIntent.putExtra("REGION_TYPE", 3);
		newIntent.putExtra("SI_INDEX", m_nSido);
		newIntent.putExtra("GU_INDEX", m_nGuGun);
		newIntent.putExtra("DONG_INDEX", m_nDong);
	
		SelectSupportCallRegionDlg.this.startActivityForResult(newIntent, 3);		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A cancelled picker leaves every index and label as it was.
		if (resultCode != RESULT_OK) {
			return;
		}

		// Only request codes 0 to 3, the four pickers above, are handled.
		if (requestCode < 0 || requestCode > 3) {	
			return;
		}
		
		Bundle bundle = data.getExtras();
		
		// Bundle.getInt gives 0 for a key the picker leaves out, so a missing level reads as index
		// 0, not -1.
		m_nSido = bundle.getInt("nSelSido");
		m_nGuGun = bundle.getInt("nSelGugun");
		m_nDong = bundle.getInt("nSelDong");
		m_nSubDong = bundle.getInt("nSelSubDong");
		
		// Taken when the returned si, gugun and dong indices do not name a loaded dong; the labels
		// shown then come only from the levels that do resolve.
		if (!Resource.m_RegionInfo.isAvailableDong(m_nSido, m_nGuGun, m_nDong)) {
			// Show the levels that were picked and clear the labels of the unset lower levels.
			if (m_nSido >= 0 && m_nSido < Resource.m_RegionInfo.m_Region.length
					&& Resource.m_RegionInfo.m_Region[m_nSido] != null) {
				m_btnSi.setText(Resource.m_RegionInfo.m_Region[m_nSido].szName);
			} else {
				m_btnSi.setText("");
			}
			// isAvailableGugun is checked first so aGugun is read only after that si and gugun
			// pair passes the check.
			if (Resource.m_RegionInfo.isAvailableGugun(m_nSido, m_nGuGun)
					&& Resource.m_RegionInfo.m_Region[m_nSido].aGugun[m_nGuGun] != null) {
				m_btnGuGun.setText(Resource.m_RegionInfo.m_Region[m_nSido].aGugun[m_nGuGun].szName);
			} else {
				m_btnGuGun.setText("");
			}
			m_btnDong.setText("");
			m_btnSubDong.setText("");
			return;
		}

		// These lookups rely on the isAvailableDong check above for the three indices; the
		// sub-dong index is used only when it is 0 or more.
		SIDO_INFO pSi = Resource.m_RegionInfo.m_Region[m_nSido];
		GUGUN_INFO pGu = pSi.aGugun[m_nGuGun];
		DONG_INFO pDong = pGu.aDong[m_nDong];
		SUB_DONG_INFO pSubDong = null;
		if (m_nSubDong >= 0)
			pSubDong = pDong.aSubDong[m_nSubDong];

		if (pSi == null || pGu == null || pDong == null) {
			return;
		}
		m_strSido = pSi.szName;
		m_strGugun = pGu.szName;
		m_strDong = pDong.szName;
		// The region text is the sub-dong name when one is chosen, else the dong name; for example
		// m_nSubDong of -1 gives the dong name here and a blank sub-dong button below.
		if(pSubDong != null)
		{
			m_strRegion = pSubDong.szName;
		} else {
			m_strRegion = pDong.szName;
		}
		m_nDongCode = pDong.nID;
		// Without a sub-dong the position keeps whatever an earlier result stored.
		if(pSubDong != null){
			m_nPosX = pSubDong.nPosX;
			m_nPosY = pSubDong.nPosY;
		}

		m_btnSi.setText(m_strSido);
		m_btnGuGun.setText(m_strGugun);
		m_btnDong.setText(m_strDong);
		if(m_nSubDong >=0)
			m_btnSubDong.setText(m_strRegion);
		else
			m_btnSubDong.setText("");
	}
}
