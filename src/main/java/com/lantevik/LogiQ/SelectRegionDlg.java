/*
 * Activity for choosing a work region from a recent-region list or from four picker buttons (sido,
 * gugun, dong, sub-dong), with a GPS toggle and two distance seek bars. onCreate first wires the
 * views and listeners, then builds the sido data, then setData fills the controls from
 * Resource.m_si and loads the recent list from SharedPreferences. Picker results come back through
 * onActivityResult and are pushed to the front of m_arrRecentID, the list behind the adapter.
 * Until OK is pressed, edits live only in m_regionInfo; BtnOkOnClickListener then copies them into
 * Resource.m_si and Resource.m_RegionInfo, saves preferences under Resource.m_PrefLock and closes
 * the screen.
 */
package com.lantevik.LogiQ;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

public class SelectRegionDlg extends Activity 
{
	/**
	 * Text of the placeholder row shown when no recent region is stored; deleteNoRecentPosString
	 * and writeRecentPos find that row by comparing against this text.
	 */
	private final String NO_RECENT_POS = "최근 위치 설정값 없음";
	/**
	 * Number of preference slots readRecentPos reads, keys recent_01 through recent_10.
	 */
	public final int MAX_RECENT_CNT = 10;

	private ListView m_lstRecent		    	= null;
	private CheckBox m_chkUseGps		    	= null;
	private TextView m_txtNoGps                 = null;
	private CheckBox m_chkInstanceAlloc		    = null;
	private SeekBar m_skbKm							= null;
	private SeekBar m_skb100m						= null;
	private TextView m_txtDistanceShow			= null;

	private Button m_btnSi							= null;
	private Button m_btnGuGun						= null;
	private Button m_btnDong						= null;
	private Button m_btnSubDong						= null;
	private Button m_btnOK							= null;
	private Button m_btnCancel						= null;

	/**
	 * Working copy of this screen's settings and its current region entry; only the OK handler
	 * copies it into the shared Resource state.
	 */
	private RegionInfo m_regionInfo					= new RegionInfo();

	/**
	 * readRecentPos adds the placeholder only when the list is empty, so it can only sit at index
	 * 0; that is the only index checked.
	 */
	private void deleteNoRecentPosString()
	{
		//처음에 최근 위치가 설정된 것이 없을 경우 <최근 위치 설정값이 없음> 문자열이 들어가므로, 이를 지운다
		if ( m_arrRecentID.size() == 0 )
			return;

		if( m_arrRecentID.get(0).strRegion.compareTo(NO_RECENT_POS) == 0 )
			m_arrRecentID.remove(0);
	}

	/**
	 * Builds an entry from Resource.m_RegionInfo via getRegionInfo, puts it first in the list and
	 * resets m_nCurSprDong to 0, so the list scrolls to that new first row.
	 */
	private void saveSelectRegionInfo()
	{
		deleteNoRecentPosString();

		ItemInfo info = new ItemInfo();
		Resource.m_RegionInfo.getRegionInfo(info);
		m_arrRecentID.add(0,info);
		Resource.m_RegionInfo.m_nCurSprDong = 0;
		Resource.m_RegionInfo.updateRegionInfo(info);

		m_RegionAA.notifyDataSetChanged();
		m_lstRecent.setSelection( Resource.m_RegionInfo.m_nCurSprDong );
	}

	/**
	 * Each entry is saved under a 1-based, two-digit key, so index 0 becomes recent_01 and index 9
	 * becomes recent_10. The loop stops at the placeholder so it is never stored, and slots past
	 * the current list size keep whatever they held before. bGPSFilter comes from Resource.m_si
	 * and the instant-allocation flag from the checkbox, not from ri. commit writes synchronously
	 * while the shared lock is held.
	 */
	private void writeRecentPos(RegionInfo ri)
	{
		synchronized(Resource.m_PrefLock)
		{
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
			SharedPreferences.Editor editor = prefs.edit();
			for( int i = 0; i < m_arrRecentID.size(); i++ )
			{
				String key = new String();
				key = String.format("recent_%02d",i+1);
				String strValue = m_arrRecentID.get(i).toArchiveString();
				if( strValue.compareTo(NO_RECENT_POS) == 0 ) {
					break;
				}
				editor.putString(key, strValue);
			}

			editor.putBoolean("bUseGps", ri.bUseGps);
			editor.putBoolean("bGPSFilter", Resource.m_si.bGPSFilter);
			editor.putInt("nUserKM", ri.nKm);
			editor.putInt("m_n100m", ri.n100m);
			editor.putBoolean("bInstanceAlloc", m_chkInstanceAlloc.isChecked());
			editor.commit();
		}
	}

	/**
	 * Reads the slots in key order, so recent_01 becomes the first row; a slot with no stored
	 * value returns the empty default and is skipped. When nothing is loaded, one placeholder row
	 * with nDongCode -1 is added so the list is never empty. Entries are appended, so this runs
	 * only once per screen, from setData.
	 */
	private void readRecentPos()
	{
		synchronized(Resource.m_PrefLock)
		{
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
			for( int i = 0; i < MAX_RECENT_CNT; i++ )
			{
				String key = new String();
				key = String.format("recent_%02d",i+1);
				String strValue = prefs.getString(key, "");
				if( strValue == "" ) continue;

				ItemInfo ii = new ItemInfo();
				ii.fromArchiveString(strValue);
				m_arrRecentID.add(ii);
			}
		}

		if( m_arrRecentID.size() == 0 )
		{
			ItemInfo ii = new ItemInfo();
			ii.strRegion = NO_RECENT_POS;
			ii.nDongCode = -1;
			m_arrRecentID.add(ii);
		}
	}
	
	/**
	 * Makes sure gugun data exists for the chosen sido, loading it once with Resource.getGugunInfo
	 * when the first check fails. If the data is still missing, nothing is launched. Request code
	 * 1 matches REGION_TYPE 1 and is accepted by onActivityResult.
	 */
	private void startGuGunDlg()
	{
		if( !Resource.m_RegionInfo.isAvailableGugun(
				m_regionInfo.info.nSelSido,
				0) )
		{
			Resource.getGugunInfo(
					Resource.m_RegionInfo,
					m_regionInfo.info.nSelSido);

			if( !Resource.m_RegionInfo.isAvailableGugun(
					m_regionInfo.info.nSelSido,
					0) )
				return;
		}

		Intent intent = new Intent(SelectRegionDlg.this, SelectDetailDlg.class);
		intent.putExtra("REGION_TYPE", 1);
		intent.putExtra("SI_INDEX", m_regionInfo.info.nSelSido);
		startActivityForResult(intent,1);
	}

	/**
	 * A dong lookup needs both the gugun and dong levels loaded, so both are loaded in that order
	 * before the second check. Request code 2 is used.
	 */
	private void startDongDlg()
	{
		if( !Resource.m_RegionInfo.isAvailableDong(
				m_regionInfo.info.nSelSido,
				m_regionInfo.info.nSelGugun,
				0) )
		{
			Resource.getGugunInfo(
					Resource.m_RegionInfo,
					m_regionInfo.info.nSelSido);
			Resource.getDongInfo(
					Resource.m_RegionInfo,
					m_regionInfo.info.nSelSido,
					m_regionInfo.info.nSelGugun, true);

			if( !Resource.m_RegionInfo.isAvailableDong(
					m_regionInfo.info.nSelSido,
					m_regionInfo.info.nSelGugun,
					0) )
				return;
		}

		Intent intent = new Intent(SelectRegionDlg.this, SelectDetailDlg.class);
		intent.putExtra("REGION_TYPE", 2);
		intent.putExtra("SI_INDEX", m_regionInfo.info.nSelSido);
		intent.putExtra("GU_INDEX", m_regionInfo.info.nSelGugun);
		startActivityForResult(intent,2);
	}

	/**
	 * A sub-dong lookup needs all three parent levels, loaded top-down before the check is
	 * repeated; request code 3.
	 */
	private void startSubDongDlg()
	{
		if( !Resource.m_RegionInfo.isAvailableSubDong(
				m_regionInfo.info.nSelSido,
				m_regionInfo.info.nSelGugun,
				m_regionInfo.info.nSelDong,
				0) )
		{
			Resource.getGugunInfo(
					Resource.m_RegionInfo,
					m_regionInfo.info.nSelSido);
			Resource.getDongInfo(
					Resource.m_RegionInfo,
					m_regionInfo.info.nSelSido,
					m_regionInfo.info.nSelGugun, true);
			Resource.getSubDongInfo(
					Resource.m_RegionInfo,
					m_regionInfo.info.nSelSido,
					m_regionInfo.info.nSelGugun,
					m_regionInfo.info.nSelDong);

			if( !Resource.m_RegionInfo.isAvailableSubDong(
					m_regionInfo.info.nSelSido,
					m_regionInfo.info.nSelGugun,
					m_regionInfo.info.nSelDong,
					0) )
				return;
		}

		Intent intent = new Intent(SelectRegionDlg.this, SelectDetailDlg.class);
		intent.putExtra("REGION_TYPE", 3);
		intent.putExtra("SI_INDEX", m_regionInfo.info.nSelSido);
		intent.putExtra("GU_INDEX", m_regionInfo.info.nSelGugun);
		intent.putExtra("DONG_INDEX", m_regionInfo.info.nSelDong);
		startActivityForResult(intent,3);
	}

	/**
	 * Builds the label from whole kilometres and a single hundred-metre digit. For example, nKm 3
	 * and n100m 5 give "거리설정 : 3.5Km".
	 */
	private void setDistanceShow()
	{
		if ( m_txtDistanceShow == null )
			return;
		
		String strDistance = "거리설정 : " + Integer.toString(m_regionInfo.nKm) +
						   "." + Integer.toString(m_regionInfo.n100m) + "Km";
		m_txtDistanceShow.setText(strDistance);
	}

	@Override
	public void onCreate( Bundle savedInstanceState )
	{
		super.onCreate(savedInstanceState);
		
		// setData writes into the views that inflateMyLayout looks up, so it must come first. On
		// failure the method returns before any view is filled.
		if (!inflateMyLayout()) 
		{
			Resource.DebugLog("error", "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd \ufffd\u03b5\ufffd \ufffd\ufffd\ufffd\ufffd");
			return;
		}

		// Sido data must exist before setData fills the screen. If it cannot be built, the screen
		// closes.
		if (!Resource.makeSidoInfo(Resource.m_RegionInfo))
		{
			finish();
			return;
		}

		setData();
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// Refreshes the GPS warning every time the screen returns, including after the user comes
		// back from the location settings opened by the GPS dialog.
		setNoGpsText();
	}

	/**
	 * The seek bar listeners are already registered, so each setProgress that changes a bar's
	 * value fires its listener, which rewrites nKm or n100m from the bar. The km bar is set first
	 * because the 100m listener reads nKm. For example, if the stored km equals the km bar's max,
	 * the 100m listener stores n100m as 0.
	 */
	void setData()
	{
		m_regionInfo.bUseGps		= Resource.m_si.bUseGps;
		m_regionInfo.bGPSFilter		= Resource.m_si.bGPSFilter;
		m_regionInfo.bInstanceAlloc = Resource.m_si.bInstantAllocate;
		m_regionInfo.nKm			= Resource.m_si.nUserKM;
		m_regionInfo.n100m			= Resource.m_si.nUser100M;

		m_chkUseGps.setChecked(Resource.m_si.bUseGps);
		m_chkInstanceAlloc.setChecked(Resource.m_si.bInstantAllocate);
		m_skbKm.setProgress(m_regionInfo.nKm);
		m_skb100m.setProgress(m_regionInfo.n100m);

		setDistanceShow();

		readRecentPos();
	}
	
	boolean inflateMyLayout()
	{
		// Resource.makeCustomTitle is given the layout id, and the view lookups below depend on
		// it; any view not found makes this method return false.
		Resource.makeCustomTitle(this,R.layout.select_region_dlg2, "지역설정");

		m_lstRecent = (ListView)findViewById(R.id.lstRecent);
		m_chkUseGps = (CheckBox)findViewById(R.id.chkUseGPS);
		m_txtNoGps = (TextView)findViewById(R.id.txtNoGPS);
		m_chkInstanceAlloc = (CheckBox)findViewById(R.id.chkInstantAlloc);
		m_skbKm       	= (SeekBar)findViewById(R.id.skbKm);
		m_skb100m = 	(SeekBar)findViewById(R.id.skb100m);
		m_txtDistanceShow = (TextView)findViewById(R.id.txtDistanceShow);

		m_btnSi = (Button)findViewById(R.id.btnSi);
		m_btnGuGun = (Button)findViewById(R.id.btnGuGun);
		m_btnDong = (Button)findViewById(R.id.btnDong);
		m_btnSubDong = (Button)findViewById(R.id.btnSubDong);
		m_btnOK = (Button)findViewById(R.id.btnOK);
		m_btnCancel = (Button)findViewById(R.id.btnCancel);
		
		if(	m_lstRecent == null || m_chkUseGps == null || m_txtNoGps == null || m_chkInstanceAlloc == null ||
			m_skbKm == null || m_skb100m == null || m_txtDistanceShow == null ||
			m_btnSi == null  || m_btnGuGun == null   || m_btnDong == null || m_btnSubDong == null ||
			m_btnOK == null  || m_btnCancel == null)
			return false;

		// In position mode 2 the GPS checkbox is hidden, and the OK handler forces bUseGps to true
		// in that mode.
		if( Resource.m_si.nUsePosType == 2 )
			m_chkUseGps.setVisibility(View.INVISIBLE);

        // The adapter wraps the same m_arrRecentID instance, so any list change followed by
        // notifyDataSetChanged shows up in the list view.
        RegionAdapter	adapter = new RegionAdapter(this, R.layout.recent_row, m_arrRecentID);
        m_lstRecent.setAdapter(adapter);
		m_RegionAA = adapter;
		
		// Tapping a recent row counts as a manual choice: GPS is switched off first, then the
		// adapter's own selected index is updated and that entry's parts are shown on the buttons.
		m_lstRecent.setOnItemClickListener (new AdapterView.OnItemClickListener () 
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				setGpsTurnOff();
				m_RegionAA.setCurrentSelected(position);
				setCurrentSelectedRegion();
			}
			});

		m_chkUseGps.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				// The checkbox state is recorded before any check, so unchecking only records
				// false. Checking it while the GPS provider is off shows a dialog that cannot be
				// cancelled and whose button opens the location settings; the box stays checked
				// either way.
				m_regionInfo.bUseGps = m_chkUseGps.isChecked();
				
				final LocationManager manager = (LocationManager)getSystemService( SelectRegionDlg.this.LOCATION_SERVICE );

				if ( m_regionInfo.bUseGps == false )
					return;
				
                if ( !manager.isProviderEnabled( LocationManager.GPS_PROVIDER ) ) 
                {
                    // Ask the user to turn on GPS in the location settings
                    AlertDialog.Builder builder = new AlertDialog.Builder(SelectRegionDlg.this);
                    builder.setMessage("스마트폰의 GPS 설정이 꺼져 있습니다. 확인버튼을 눌러 GPS 설정페이지로 가서 GPS 사용 항목을 체크해 주십시오.")
                    .setCancelable(false)
                    .setPositiveButton("확인", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(final DialogInterface dialog, final int id) {
                            Intent intent = new Intent( Settings.ACTION_LOCATION_SOURCE_SETTINGS );
                            startActivity( intent );
                       }
                    });
                    AlertDialog alert = builder.create();
                    alert.show();
                }
			}
		});
		
		m_chkInstanceAlloc.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				m_regionInfo.bInstanceAlloc = m_chkInstanceAlloc.isChecked();
			}
		});
		
		// When the server flag is off the checkbox is disabled, but it still shows the value
		// setData gave it.
		if( !Resource.m_si.bInstantAllocate_Server )
		{
			m_chkInstanceAlloc.setEnabled(false);
		}

		m_skbKm.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {

				int nKm = m_skbKm.getProgress();
				m_regionInfo.nKm = nKm;
				
				setDistanceShow();
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}
		});

		m_skb100m.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {

				int n100m;
				
				// When km is at its max, n100m is forced to 0 so the distance cannot go past the
				// maximum. Otherwise, a 100m bar at its max is stored as max minus one; for
				// example, with a max of 10, a value of 10 is stored as 9, so the label reads
				// x.9Km. Only the stored value changes, not the bar. Moving the km bar to its max
				// later does not reset n100m; only this listener does.
				if(m_regionInfo.nKm == m_skbKm.getMax())
				{
					m_regionInfo.n100m = 0;
				}
				else
				{
					n100m = m_skb100m.getProgress();
					if (n100m != m_skb100m.getMax())
						m_regionInfo.n100m = n100m;
					else
						m_regionInfo.n100m = m_skb100m.getMax() - 1;
				}

				setDistanceShow();
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}
		});

		m_btnSi.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				// Picking a sido by hand also switches GPS off; level 0 needs no parent indices.
				setGpsTurnOff();
					
				Intent intent = new Intent(SelectRegionDlg.this, SelectDetailDlg.class);
				intent.putExtra("REGION_TYPE", 0);
				startActivityForResult(intent,0);
			}
		});

		m_btnGuGun.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				startGuGunDlg();
			}
		});

		m_btnDong.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				startDongDlg();
			}
		});
		
		m_btnSubDong.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				startSubDongDlg();
			}
		});
		
		m_btnOK.setOnClickListener(new BtnOkOnClickListener());

		m_btnCancel.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				finish();
			}
		});

		setNoGpsText();
		return true;
	}

	/**
	 * Steps run in this order: copy the edited settings into Resource.m_si, move the selected
	 * entry to the front, save the recent list and settings, then copy the entry into
	 * Resource.m_RegionInfo and save the region keys. Because the entry is moved before
	 * writeRecentPos runs, recent_01 always holds the confirmed region.
	 */
	class BtnOkOnClickListener implements View.OnClickListener
	{
		@Override
		public void onClick(View v) 
		{
			int nSelIndex;
			Resource.m_si.bUseGps = m_regionInfo.bUseGps;

			if( Resource.m_si.nUsePosType == 2 )
				Resource.m_si.bUseGps = true;

			Resource.m_si.bGPSFilter = m_regionInfo.bGPSFilter;
			Resource.m_si.bInstantAllocate	= m_regionInfo.bInstanceAlloc;
			Resource.m_si.nUserKM			= m_regionInfo.nKm;
			Resource.m_si.nUser100M			= m_regionInfo.n100m;

			// The selected index starts at 0 and is reset to 0 after each picker result, so OK
			// confirms the newest entry unless the user tapped another row.
			nSelIndex = m_RegionAA.getCurrentSelected();
			ItemInfo info = m_arrRecentID.get(nSelIndex);
			if ( info != null )
			{
				// 기존 위치 지우기
				m_arrRecentID.remove(nSelIndex);

				m_arrRecentID.add(0,info);
			}

			writeRecentPos(m_regionInfo);

			m_regionInfo.info = info;
			Resource.m_RegionInfo.m_nSido			= info.nSelSido;
			Resource.m_RegionInfo.m_nGuGun			= info.nSelGugun;
			Resource.m_RegionInfo.m_nDong			= info.nSelDong;
			Resource.m_RegionInfo.m_nSubDong		= info.nSelSubDong;
			Resource.m_RegionInfo.nDongCode 		= info.nDongCode;
			Resource.m_RegionInfo.m_nRegionPosX		= info.nPosX;
			Resource.m_RegionInfo.m_nRegionPosY		= info.nPosY;

			// With GPS on, the rider position is reset to 0.0; otherwise it is taken from the
			// chosen region's coordinates.
			if( Resource.m_si.bUseGps )
			{
				Resource.m_RegionInfo.nRiderPosX = 0.0;
				Resource.m_RegionInfo.nRiderPosY = 0.0;
			}
			else
			{
				Resource.m_RegionInfo.nRiderPosX = info.nPosX;
				Resource.m_RegionInfo.nRiderPosY = info.nPosY;
			}

			Resource.m_RegionInfo.strRegion = info.strRegion;
			
			// The region keys are written under the same lock that writeRecentPos and
			// readRecentPos use.
			synchronized(Resource.m_PrefLock)
			{
				SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
				SharedPreferences.Editor editor = prefs.edit();
				
				editor.putInt("m_nSido", Resource.m_RegionInfo.m_nSido);
				editor.putInt("m_nGuGun", Resource.m_RegionInfo.m_nGuGun);
				editor.putInt("m_nDong", Resource.m_RegionInfo.m_nDong);
				editor.putInt("nDongCode", Resource.m_RegionInfo.nDongCode);
				editor.putInt("m_nRegionPosX", Resource.m_RegionInfo.m_nRegionPosX);
				editor.putInt("m_nRegionPosY", Resource.m_RegionInfo.m_nRegionPosY);
				editor.putString("strRegion", Resource.m_RegionInfo.strRegion);
				
				editor.commit();
			}

			finish();
		}
		
	}

	void setNoGpsText()
	{
		// Updates only the warning text; the checkbox state is left alone.
		final LocationManager manager = (LocationManager)getSystemService( SelectRegionDlg.this.LOCATION_SERVICE );
		
        if ( !manager.isProviderEnabled( LocationManager.GPS_PROVIDER ) ) 
        {
        	m_txtNoGps.setText("스마트폰의 GPS설정이 꺼져있습니다.");
        }
		else
        {
        	m_txtNoGps.setText("");
        }
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) 
	{
		super.onActivityResult(requestCode, resultCode, intent);
		// Results that were cancelled, or that come from request codes other than the four pickers
		// (0 to 3), are ignored. Any extra missing from the result reads as 0.
		if(resultCode != RESULT_OK) return;

		if(!(requestCode >=0 && requestCode <=3))
			return;

		ItemInfo info = new ItemInfo();

		info.nSelSido 		= intent.getExtras().getInt("nSelSido");
		info.nSelGugun 	    = intent.getExtras().getInt("nSelGugun");
		info.nSelDong 		= intent.getExtras().getInt("nSelDong");
		info.nSelSubDong 	= intent.getExtras().getInt("nSelSubDong");

		// A sido index of 0 becomes an entry that carries only the sido name and dong code 0; the
		// gugun, dong and sub-dong buttons keep their old text in this case.
		if( info.nSelSido == 0 )
		{
			SIDO_INFO si = Resource.m_RegionInfo.m_Region[info.nSelSido];
			info.strRegion = si.szName;
			info.strSido   = si.szName;
			info.nDongCode = 0;
			
			m_btnSi.setText(info.strSido);
						
			m_regionInfo.info = info;
			
			deleteNoRecentPosString();
			m_arrRecentID.add(0,info);
			m_RegionAA.setCurrentSelected(0);
			m_RegionAA.notifyDataSetChanged();

			return;
		}
		
		// Entries are only built once the dong exists for these indices. A negative sub-dong index
		// means no sub-dong: the region name falls back to the dong name and the position stays at
		// the entry's defaults.
		if( !Resource.m_RegionInfo.isAvailableDong(
				info.nSelSido, info.nSelGugun, info.nSelDong) )
			return;

		SIDO_INFO		si1 = Resource.m_RegionInfo.m_Region[info.nSelSido];
		GUGUN_INFO		gi1	= si1.aGugun[info.nSelGugun];
		DONG_INFO		di1 = gi1.aDong[info.nSelDong];
		SUB_DONG_INFO  sdi1 = null; 

		if( info.nSelSubDong >= 0)
			sdi1 = di1.aSubDong[info.nSelSubDong];
		
		if( si1 != null && gi1 != null && di1 != null )
		{
			info.strSido   = si1.szName;
			info.strGugun  = gi1.szName;
			info.strDong   = di1.szName;

			if ( sdi1 != null )
				info.strRegion = sdi1.szName;
			 else
			{
				info.strRegion = di1.szName;
			}

			info.nDongCode = di1.nID;

			if ( sdi1 != null )
			{
				info.nPosX = sdi1.nPosX;
				info.nPosY = sdi1.nPosY;
			}

			m_btnSi.setText(info.strSido);
			m_btnGuGun.setText(info.strGugun);
			m_btnDong.setText(info.strDong);
			if(info.nSelSubDong >= 0)
				m_btnSubDong.setText(info.strRegion);
			else
				m_btnSubDong.setText("");

			m_regionInfo.info = info;
			
			deleteNoRecentPosString();
			// Each result is added as a new first row even if the same region is already in the
			// list, so the list can hold repeats.
			m_arrRecentID.add(0,info);
			m_RegionAA.setCurrentSelected(0);
			m_RegionAA.notifyDataSetChanged();
		}
	}

	/**
	 * Keeps its own selected index instead of using the ListView's selection; the OK handler and
	 * setCurrentSelectedRegion read it. getView reuses a recycled row when one is passed in and
	 * looks up the text view in either case.
	 */
	private class RegionAdapter extends ArrayAdapter<ItemInfo> 
	{
	        private ArrayList<ItemInfo> items;
	        private int m_nCurrentSelected = 0;
	        public RegionAdapter(Context context, int textViewResourceId, ArrayList<ItemInfo> items) 
	        {
	                super(context, textViewResourceId, items);
	                this.items = items;
	        }
	        
	        public void setCurrentSelected( int nSelected )
	        {
	        	m_nCurrentSelected = nSelected;
	        }
	        
	        public int getCurrentSelected()
	        {
	        	return m_nCurrentSelected;
	        }
	        
			@Override
			public View getView(int pos, View v, ViewGroup parent) 
			{
					View row = v;
					TextView txt = null;
					
					if (row == null) 
					{
						// get a new row inflater
						LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);

						// inflate your custom row layout
						row = inflater.inflate(R.layout.recent_row, null);

						// get references to any widgets
						
						if ( row != null )
						{
							txt = (TextView)row.findViewById(R.id.txtRecent);
						}
					}

					ItemInfo info = ( ItemInfo )items.get(pos);
					if (info != null) 
					{
						if ( txt == null )
							 txt = (TextView)row.findViewById(R.id.txtRecent);

						if( txt == null )
							return row;
						
						txt.setText( info.strRegion );
					}

					return row;
			}
	}

	/**
	 * Ignores indexes outside the list. Entries with sido index 0 clear the gugun and dong
	 * buttons, since such entries carry only a sido name.
	 */
	void setCurrentSelectedRegion()
	{
		int nSelIndex = m_RegionAA.getCurrentSelected();
		if ( nSelIndex >= 0 && nSelIndex < m_arrRecentID.size() )
		{
			ItemInfo info = m_arrRecentID.get(nSelIndex);
			if( info == null )
				return;
			
			m_regionInfo.info = info;
	        
			m_btnSi.setText(info.strSido);

			if( info.nSelSido != 0 )
			{
				m_btnGuGun.setText(info.strGugun);
				m_btnDong.setText(info.strDong);
			}
			else
			{
				m_btnGuGun.setText("");
				m_btnDong.setText("");
			}

			if( info.nSelSubDong >= 0 )
				m_btnSubDong.setText(info.strRegion);
			else
				m_btnSubDong.setText("");
		}
	}

	private void fillSprRecent()
	{
	}

	/**
	 * setChecked does not fire the checkbox's OnClickListener, so bUseGps is cleared here
	 * directly. The toast appears only when GPS was actually on.
	 */
	void setGpsTurnOff()
	{
		// GPS 사용이 켜져있다면 사용자가 수동으로 지정했다는 의미이므로 끄도록
		if ( m_chkUseGps.isChecked() == true )
		{
			Toast.makeText(this, "수동 지역설정으로 gps를 끕니다.", Toast.LENGTH_SHORT).show();
			m_chkUseGps.setChecked(false);
			m_regionInfo.bUseGps = false;
		}
	}

	/**
	 * Defaults have the GPS filter on and everything else off or 0; setData overwrites them from
	 * Resource.m_si.
	 */
	class RegionInfo
	{
		boolean bUseGps;
		boolean bGPSFilter;
		boolean bInstanceAlloc;
		int nKm;
		int n100m;
		ItemInfo info;

		RegionInfo()
		{
			bUseGps = false;
			bGPSFilter	= true;
			bInstanceAlloc = false;
			nKm	= 0;
			n100m = 0;
			info = new ItemInfo();
		}

	}

	/**
	 * Shared with the adapter; index 0 is the newest entry and the one saved as recent_01.
	 */
	public final ArrayList<ItemInfo> m_arrRecentID = new ArrayList<ItemInfo>();
	private RegionAdapter	m_RegionAA = null;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		// Reports every key as unhandled without passing it to the default handling in Activity.
		return false;
	}

}
