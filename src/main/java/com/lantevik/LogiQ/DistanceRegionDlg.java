/*
 * Activity dialog that lets the user set a search distance in 100 m steps and choose between GPS
 * and a manually picked region, then writes the result to shared Resource state and to the default
 * SharedPreferences. onCreate wires the views, then setData copies the current distance and GPS
 * flag from Resource.m_si into a working RegionInfo, loads up to ten recent regions from
 * preferences, and restores the radio choice and selected row. Manual picks come back from
 * SelectDetailDlg through onActivityResult and are pushed to the front of the recent list, where
 * the adapter shows them and lets the user select or delete them. Choosing GPS starts a static
 * one-second Timer that refreshes the position text; Close, Apply and onDestroy cancel it. Edits
 * stay in the working copy until Apply commits them under Resource.m_PrefLock.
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
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class DistanceRegionDlg extends Activity {

	/**
	 * Static, so one timer is shared by every instance of this dialog; null means no refresh task
	 * is running.
	 */
	static Timer timer;
	
	/**
	 * Placeholder text for the single dummy row that readRecentPos inserts when no recent region
	 * is stored; deleteNoRecentPosString and writeRecentPos recognise the dummy by this text.
	 */
	private final String NO_RECENT_POS = "최근 위치 설정값 없음" ;
	
	/**
	 * Number of recent-region slots read from and written to preferences, keyed "recent_01" to
	 * "recent_10".
	 */
	public final int MAX_RECENT_CNT = 10		;

	private Button m_btnKmDown = null; // 1km 감소 버튼
	private Button m_btn100mDown = null; // 100m 감소 버튼
	private TextView m_txtDistance = null; // 거리 임시 표시 텍스트 뷰
	private Button m_btnKmUp = null; // 1km 증가 버튼
	private Button m_btn100mUp = null; // 100m 증가 버튼


	private RadioGroup m_rgpRegionButtons = null ; // 지역 버튼 라디오 버튼 그룹
	private RadioButton m_rdoGps = null; // GPS 라디오 버튼
	private RadioButton m_rdoManualRegion = null; // 수동 지역 라디오 버튼
	private RelativeLayout m_rlManualRegion = null; // 수동 지역 설정 뷰 전체 레이아웃
	private Button m_btnSi = null; // 시 버튼
	private Button m_btnGuGun = null; // 구군 버튼
	private Button m_btnDong = null; // 동,읍,면 버튼
	private Button m_btnSubDong = null; // 리,통 버튼
	private ListView m_list = null; // 최근 리스트 뷰
	private TextView m_txtGpsPos = null; // gps 수신시간 표시 뷰
	private Button m_btnApply = null; // 적용 버튼
	private Button m_btnClose = null; // 닫기 버튼
	
	/**
	 * Working copy of the user's edits; nothing reaches Resource or preferences until the Apply
	 * listener runs.
	 */
	private RegionInfo m_regionInfo		= new RegionInfo()	;

	private RegionAdapter m_RegionAA = null ;
	/**
	 * Backing list of the recent-region adapter; the adapter holds the same list, so adding or
	 * removing here changes the rows once notifyDataSetChanged is called.
	 */
	public final ArrayList<ItemInfo> m_arrRecentID = new ArrayList<ItemInfo>() ;
	
	/**
	 * Distance is nKm + n100m/10 km, so nKm 3 and n100m 5 mean 3.5 km; the four step buttons move
	 * it between 0.0 and 10.0.
	 */
	class RegionInfo {
		boolean bUseGps = false ;
		int nKm = 0 ;
		int n100m = 0 ;
		ItemInfo	info	= new ItemInfo()	;		// 위치 정보
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// If any view is missing, setData is skipped and the dialog stays open with no listeners
		// or values.
		if ( inflateMyLayout() == false ) {
			Resource.DebugLog("error", "동설정 페이지 로드 실패");
			return;
		}
		setData();
	}
	
	@Override
	protected void onDestroy() {
		// Cancels the shared timer so its task stops posting updates for a destroyed dialog.
		if ( timer != null ) {
			timer.cancel() ;
			timer.purge() ;
			timer = null ;
		}
		super.onDestroy();
	}
	
	@Override
	public void onResume() {
		
	    super.onResume();
	    
	}
	
	/**
	 * Created with the activity on the main thread, so the runnables that setTime posts run on the
	 * UI thread and may touch views.
	 */
	Handler handler	= new Handler()						;
	/**
	 * Runs on the Timer's background thread every second and only forwards to setTime, which moves
	 * the view update onto the UI thread.
	 */
	private class timerTask extends TimerTask {
		@Override
		public void run() {
			setTime() ;
		}
	}
	
	/**
	 * Shows the last known position from Resource.m_sWhereAamI; an empty, null or "전체" value is
	 * treated as no GPS fix and gets the explanatory message instead.
	 */
	private void setTime() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				Resource.DebugLog("test", "setTime : " + Resource.m_sWhereAamI + "  " + Resource.m_RegionInfo.strRegion) ;
				String sMsg = "기사님의 현재 위치는\n" + Resource.m_sWhereAamI + "\n 입니다." ;
				if ( Resource.m_sWhereAamI == null || Resource.m_sWhereAamI.equals("") || Resource.m_sWhereAamI.equals("전체") ) {
					sMsg = "GPS를 통한 현재위치를 알수 없습니다.\n(적용을 선택하시면 GPS로 위치를 지정합니다.)\n(GPS수신감도에 따라 지연시간이 발생될수있습니다.)" ;
				}
				m_txtGpsPos.setText(sMsg) ;
			}
		}) ;
	}
	
	/**
	 * Must run after inflateMyLayout, because it uses m_RegionAA and the radio buttons that it
	 * sets up.
	 */
	void setData() {
		
		m_regionInfo.bUseGps = Resource.m_si.bUseGps ;
		m_regionInfo.nKm = Resource.m_si.nUserKM ;
		m_regionInfo.n100m = Resource.m_si.nUser100M ;
		
		// 값을 읽어와야한다.
		readRecentPos();
		
		// UI 초기화 시작

		setDistanceShow();
		// 최근 위치값 설정.

		// 맨위에 최근값을 표시 해준다.
		if (Resource.m_si.bUseGps) {
			// If this changes the checked state, the group listener runs: it shows the GPS panel,
			// checks the provider and starts the timer.
			m_rdoGps.setChecked(true);
		} else {
			m_rdoManualRegion.setChecked(true);
			// A negative Resource.nRegionPosTmp means no earlier Apply stored a selection, so the
			// default row 0 is left selected and the region buttons are not filled.
			if ( Resource.nRegionPosTmp < 0 ) {
			} else {
				// Finds the row whose region name equals the one last applied; if none matches,
				// the selection stays at row 0.
				for ( int i = 0; i < MAX_RECENT_CNT && i < m_RegionAA.getCount(); i++ ) {
					if ( m_RegionAA.getItem(i).strRegion.equals(Resource.m_RegionInfo.strRegion) ) {
						m_RegionAA.setCurrentSelected(i) ;
						break ;
					}
				}
				setCurrentSelectedRegion() ;
			}
		}
		
	}

	/**
	 * Syncs bUseGps with the radio state, then, if GPS is chosen but the device provider is off,
	 * shows a dialog that cannot be cancelled and whose OK button opens the system location
	 * settings.
	 */
	void checkGpsEnable() {
		
		m_regionInfo.bUseGps = m_rdoGps.isChecked() ;
		
		LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		if ( m_regionInfo.bUseGps && !lm.isProviderEnabled(LocationManager.GPS_PROVIDER) ) {
	        AlertDialog.Builder builder = new AlertDialog.Builder(this);
	        builder.setMessage("스마트폰의 GPS 설정이 꺼져 있습니다." +
	        		"확인버튼을 눌러 GPS 설정페이지로 가서 GPS 사용 항목을 체크해 주십시오.")
	               .setCancelable(false)
	               .setPositiveButton("확인", new DialogInterface.OnClickListener() {
	                   public void onClick(final DialogInterface dialog, final int id) {
	                	   Intent intent = new Intent("android.settings.LOCATION_SOURCE_SETTINGS");
	                       startActivity(intent);
	                   }

	               });
	        final AlertDialog alert = builder.create();
	        alert.show();
		}

	}
	
	/**
	 * Returns false if any required view is missing; otherwise it registers every listener and the
	 * list adapter and returns true.
	 */
	boolean inflateMyLayout() {
		boolean bRet = true;
		// 팝업 타이틀 설정

		Resource.makeCustomTitle(this, R.layout.distance_region_dlg, "거리/지역 설정");

		// 각각 뷰들을 참조를 얻는다.
		m_btnKmDown		= (Button) findViewById(R.id.btnKmDown);
		m_btn100mDown	= (Button) findViewById(R.id.btn100mDown);
		m_txtDistance	= (TextView) findViewById(R.id.txtDistance);
		m_btnKmUp		= (Button) findViewById(R.id.btnKmUp);
		m_btn100mUp		= (Button) findViewById(R.id.btn100mUp);
		
		m_rgpRegionButtons	= (RadioGroup) findViewById(R.id.rgpRegionButtons) ;
		m_rdoGps			= (RadioButton) findViewById(R.id.rdoGps);
		m_rdoManualRegion	= (RadioButton) findViewById(R.id.rdoManualRegion);
		m_rlManualRegion	= (RelativeLayout) findViewById(R.id.rlManualRegion);
		m_btnSi				= (Button) findViewById(R.id.btnSi);
		m_btnGuGun			= (Button) findViewById(R.id.btnGuGun);
		m_btnDong			= (Button) findViewById(R.id.btnDong);
		m_btnSubDong		= (Button) findViewById(R.id.btnSubDong);
		m_list				= (ListView) findViewById(R.id.list);
		m_txtGpsPos			= (TextView) findViewById(R.id.txtGpsPos);
		m_btnApply			= (Button) findViewById(R.id.btnApply);
		m_btnClose			= (Button) findViewById(R.id.btnClose);
		
		// 혹시 하나라도 참조를 얻지 못한 경우가 있다면 잘못된 것 이므로 에러 리턴.
		if (m_btnKmDown == null || m_btn100mDown == null || m_txtDistance == null || m_btnKmUp == null
				|| m_btn100mUp == null || m_rdoGps == null || m_rdoManualRegion == null || m_rlManualRegion == null
				|| m_btnSi == null || m_btnGuGun == null || m_btnDong == null || m_btnSubDong == null
				|| m_list == null || m_txtGpsPos == null || m_btnApply == null || m_btnClose == null) {
			return false;
		}

		// 라디오 그룹의 리스너 설정
		m_rgpRegionButtons.setOnCheckedChangeListener( new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Switching panels also flips m_regionInfo.bUseGps, so the Apply listener later
				// takes the GPS path or the manual-region path from this choice.
				if ( checkedId == m_rdoGps.getId() ) {
					m_txtGpsPos.setVisibility(View.VISIBLE) ;
					m_rlManualRegion.setVisibility(View.GONE) ;
					m_regionInfo.bUseGps = true ;
					// 라디오 버튼의 상태가 바뀌면서 GPS설정이 변경 되도록 한다.
					Resource.DebugLog("test", "checkedId == m_rdoGps.getId() 전") ;
					
					checkGpsEnable() ;
					
					// The timer is static and only created when none exists. Close, Apply and
					// onDestroy cancel it and set it to null so a later dialog can start a new one.
					if ( timer == null ) {
						timer = new Timer();
						timer.schedule(new timerTask(), 0, 1000) ;
						Resource.DebugLog("test", "timer 실행") ;
					}
					
				}
				else if ( checkedId == m_rdoManualRegion.getId() ) {
					m_txtGpsPos.setVisibility(View.GONE) ;
					m_rlManualRegion.setVisibility(View.VISIBLE) ;
					m_regionInfo.bUseGps = false ;
				}
			}
		}) ;

		//리스트 뷰의 어댑터를 설정한다.
		int nCurrentSelected = Resource.m_si.nUsePosType ;
		// The adapter is built before setData runs so readRecentPos can fill the shared list
		// through it.
		m_RegionAA	= new RegionAdapter( this, R.layout.recent_row2, m_arrRecentID);
		m_list.setAdapter(m_RegionAA);

		
		
		
		// 각각 버튼 클릭 이벤트 리스너 설정 시작
		
		m_rdoGps.setOnClickListener(new View.OnClickListener() { // GPS 라디오 버튼 클릭 이벤트

			
			@Override
			public void onClick(View v) {
				
				
			}
		});
		
		
		m_btnKmDown.setOnClickListener(new View.OnClickListener() { // 1km 감소 버튼 클릭 이벤트

			@Override
			public void onClick(View v) {
				// Steps down by whole kilometres without touching the 100 m digit and stops at 0,
				// so 3.5 becomes 2.5 and 0.7 stays 0.7.
				if(m_regionInfo.nKm>0){
					m_regionInfo.nKm--;
				}
				setDistanceShow();
			}
		});

		m_btn100mDown.setOnClickListener(new View.OnClickListener() { // 100m 감소 버튼 클릭 이벤트

			@Override
			public void onClick(View v) {
				// Borrows a kilometre when the 100 m digit is 0, so 3.0 becomes 2.9; at 0.0
				// nothing changes.
				if(m_regionInfo.n100m==0&&m_regionInfo.nKm>0){
					m_regionInfo.nKm--;
					m_regionInfo.n100m = 9 ;
				}
				else if(m_regionInfo.n100m>0){
					m_regionInfo.n100m--;
				}
				setDistanceShow();
			}
		});

		m_btnKmUp.setOnClickListener(new View.OnClickListener() { // 1km 증가 버튼 클릭 이벤트

			@Override
			public void onClick(View v) {
				// Reaching 9 km jumps straight to 10.0, so 8.5 becomes 10.0 and 9.9 also becomes
				// 10.0; 10.0 is the top of the range.
				if(m_regionInfo.nKm<9){
					m_regionInfo.nKm++;
				}
				if(m_regionInfo.nKm==9){
					m_regionInfo.nKm=10;
					m_regionInfo.n100m=0;
				}
				setDistanceShow();
			}
		});

		m_btn100mUp.setOnClickListener(new View.OnClickListener() { // 100m 증가 버튼 클릭 이벤트

			@Override
			public void onClick(View v) {
				// Carries into kilometres at 9, so 2.9 becomes 3.0; at 10 km or more the 100 m
				// digit is forced to 0 and stays there.
				if(m_regionInfo.n100m==9&&m_regionInfo.nKm<10){
					m_regionInfo.n100m = 0 ;
					m_regionInfo.nKm++;
				}else if(m_regionInfo.nKm>=10){
					m_regionInfo.n100m=0;
				}else{
					m_regionInfo.n100m++;
				}
				setDistanceShow();
			}
		});

		m_btnSi.setOnClickListener(new View.OnClickListener() { // 시 버튼 클릭 이벤트
			@Override
			public void onClick(View v) {
				// Request code 0 marks the Si picker; onActivityResult accepts codes 0 to 3 for
				// the four pickers.
				Intent intent = new Intent(DistanceRegionDlg.this, SelectDetailDlg.class); // SI
																							// 선택
																							// 창
																							// 보여주기
				intent.putExtra("REGION_TYPE", 0);
				startActivityForResult(intent, 0);
			}
		});

		m_btnGuGun.setOnClickListener(new View.OnClickListener() { // 구군 버튼 클릭 이벤트
			@Override
			public void onClick(View v) {
				startGuGunDlg();
			}
		});

		m_btnDong.setOnClickListener(new View.OnClickListener() { // 동읍면 버튼 클릭 이벤트
			@Override
			public void onClick(View v) {
				startDongDlg();
			}
		});

		m_btnSubDong.setOnClickListener(new View.OnClickListener() { // 리통 버튼 클릭 이벤트
			@Override
			public void onClick(View v) {
				startSubDongDlg();
			}
		});

		m_btnApply.setOnClickListener(new BtnOkOnClickListener());

		m_btnClose.setOnClickListener(new View.OnClickListener() { // 닫기 버튼 클릭 이벤트
			@Override
			public void onClick(View v) {    
				
				// Cancels and clears the static timer so the next dialog that opens can start a
				// fresh one.
				if ( timer != null ) {
					timer.cancel() ;
					timer.purge() ;
					timer = null ;
				}
				
				finish();
			}
		});

		return bRet;
	}

	/**
	 * Each non-empty "recent_NN" value is decoded with ItemInfo.fromArchiveString; empty slots,
	 * including ones that listItemDelete blanked, are skipped, so the list order follows the
	 * surviving slots.
	 */
	private void readRecentPos() {
		synchronized(Resource.m_PrefLock) {
			
			SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences( getApplicationContext() );
			for (int i = 0; i < MAX_RECENT_CNT; i++) {
				String data = pref.getString(String.format("recent_%02d", i + 1), "");
				if ("".equals(data))
					continue;
				
				ItemInfo item = new ItemInfo();
				item.fromArchiveString(data);
				m_arrRecentID.add(item);
			}
		}
		
		// 저장된 위치 정보가 없을 경우에 대비해서 더미 정보를 삽입해 준다.
		if ( m_arrRecentID.size() == 0 ) {
			ItemInfo item = new ItemInfo() ;
			item.strRegion = NO_RECENT_POS ;
			item.nDongCode = -1 ;
			m_arrRecentID.add(item) ;
		}
		
		return;
		
	}
	
	/**
	 * Draws each recent region as a row with a delete button and remembers which row is selected;
	 * the selection index is only stored here, and the activity methods keep it valid when rows
	 * move.
	 */
	private class RegionAdapter extends ArrayAdapter<ItemInfo> {

		private ArrayList<ItemInfo> items;
		// 최근 위치를 설정할 때 선정된 아이템의 index이다.
		// 이 값을 통해서 현재 선정된 item을 표시하게 된다.
		private int m_nCurrentSelected	= 0 ;

		public RegionAdapter(Context context, int textViewResourceId, ArrayList<ItemInfo> objects) {

			super(context, textViewResourceId, objects);
			this.items = objects;

		}
		
		public void setCurrentSelected(int nPos) {
			
			m_nCurrentSelected = nPos ;
			
		}
		
		public int getCurrentSelected() {
			
			return m_nCurrentSelected ;
			
		}

		/**
		 * Recycled row views get fresh listeners and position tags on every bind, so a click
		 * always reports the row's current position.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			View v = convertView;
			

			if (v == null) {
				LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.recent_row2, null);
			}
			if (v != null) {
				
				TextView txtRegion = (TextView) v.findViewById(R.id.txtRecent);
				Button btnDelete = (Button) v.findViewById(R.id.btnDelete);
				
				v.setOnClickListener(new View.OnClickListener() {
		
					@Override
					public void onClick(View v) {
						
						listItemSelect((Integer)v.getTag()) ;
						
					}
					
				});
				// 삭제 버튼 클릭 이벤트 설정
				btnDelete.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// 선택 항목은 제거 할 수 없다.
						listItemDelete((Integer)v.getTag()) ;
					}
				});
				// Both listeners read the position from these tags, so the tags must be set each
				// time a row is bound.
				v.setTag(new Integer(position)) ;
				btnDelete.setTag(new Integer(position)) ;

				ItemInfo info = null;
				info = items.get(position);
				if (info != null) {

					if (txtRegion == null) { // Region TextView
						txtRegion = (TextView) v.findViewById(R.id.txtRecent);
					}
					if (txtRegion == null)
						return v;
					txtRegion.setText( info.strRegion);

				}
			}
			
			return v;
		}
	}

	// 위치 삭제
	private void listItemDelete(int pos) {
		
		// The selected row can't be removed, so the index in m_nCurrentSelected never points at a
		// deleted item.
		if ( m_RegionAA.getCurrentSelected() == pos ) {
			Toast.makeText(getApplication(), "선택된 주소지는 지울수 없습니다.", Toast.LENGTH_SHORT).show();
			return ;
		}
		
		ItemInfo info = m_RegionAA.getItem(pos);
		m_RegionAA.remove(info) ;
		// Keeps the selection on the same item after a row above it goes away, e.g. selected 3,
		// delete 1, selection becomes 2.
		if ( pos < m_RegionAA.getCurrentSelected() ) {
			m_RegionAA.setCurrentSelected(m_RegionAA.getCurrentSelected() - 1) ;
		}
		// 삭제 되므로 최근 위치 설정값에서 지운다.
		m_RegionAA.notifyDataSetChanged() ;
		
		// 환경설정에서도 삭제 해주자.
		synchronized( Resource.m_PrefLock ) {
			SharedPreferences pref		= PreferenceManager.getDefaultSharedPreferences( getApplicationContext() ) ;
			SharedPreferences.Editor		editor = pref.edit() ;
			// Blanks the slot at the row's current position, which readRecentPos then skips when
			// it loads.
			editor.putString(String.format("recent_%02d", pos + 1), "");
			editor.commit() ;
		}
		
	}
	
	// 최근 위치에서 더미 데이터 삭제하기 (진짜 데이터가 추가 되므로 더미 데이터를 지운다)
	private void deleteNoRecentPosString() {
		
		// Only index 0 is checked, because readRecentPos adds the placeholder only to an empty
		// list, where it is the sole entry.
		if ( m_arrRecentID.size() == 0 ) {
			return ;
		}
		
		ItemInfo info = m_arrRecentID.get(0) ;
		if ( info.strRegion.compareTo(NO_RECENT_POS) == 0 ) 
			m_arrRecentID.remove(0) ;
		
	}
	
	// 최근 위치를 쓰기
	private void writeRecentPos( RegionInfo regionInfo ) {
		
		// Java monitors are reentrant, so the Apply listener can call this while already holding
		// Resource.m_PrefLock.
		synchronized(Resource.m_PrefLock) {
			
			// 값을 저장하기 전에 값을 모두 지운다.
			SharedPreferences pref		= PreferenceManager.getDefaultSharedPreferences( getApplicationContext() ) ; 
			SharedPreferences.Editor		editor		= pref.edit() ;
			// Removes eleven keys ("recent_01" to "recent_11") so stale slots left by deletions or
			// a longer earlier list don't survive the rewrite.
			for ( int i = 0;i <= MAX_RECENT_CNT; i++ ) {
				try {
					String sKey		= String.format("recent_%02d", i + 1) ;
					editor.remove(sKey) ;
				}
				catch( Exception e ) {
					break ;
				}
			}
			
			// Rewrites the list in its current order as slots 1 to 10, so the row that Apply moved
			// to the front becomes "recent_01".
			for ( int i = 0; i < m_arrRecentID.size() && i < MAX_RECENT_CNT; i++ ) {
				
				
				ItemInfo item = m_arrRecentID.get(i) ;
				String sKey	= String.format("recent_%02d", i + 1);
				
				String sData	= item.toArchiveString() ;
				// Stops at the first entry whose archive string equals the placeholder text, so no
				// later entries are written.
				if ( sData.compareTo(NO_RECENT_POS) == 0 ) { // 더미 데이터일 경우는 주소 값을 저장 하지 않는다.
					break ;
				}
				
				editor.putString(sKey, sData) ;
				
			}
			
			editor.putBoolean("bUseGps", regionInfo.bUseGps);
			editor.putInt("nUserKM", regionInfo.nKm);
			editor.putInt("m_n100m", regionInfo.n100m);
			// Commits on its own editor, separate from the one the Apply listener commits
			// afterwards.
			editor.commit();
		}
		
	}

	/**
	 * Loads the district table for the chosen Si into Resource.m_RegionInfo on demand; if it is
	 * still unavailable, the picker is not opened and nothing is shown.
	 */
	private void startGuGunDlg() // 구군 선택창 호출 함수
	{
		boolean bIsGugun = Resource.m_RegionInfo.isAvailableGugun(m_regionInfo.info.nSelSido, 0);
		if (!bIsGugun) {
			Resource.getGugunInfo(Resource.m_RegionInfo, m_regionInfo.info.nSelSido);
			bIsGugun = Resource.m_RegionInfo.isAvailableGugun(m_regionInfo.info.nSelSido, 0);
			if (!bIsGugun)
				return;
		}
		Intent intent = new Intent(DistanceRegionDlg.this, SelectDetailDlg.class); // 리스트
																					// 보여주기
		intent.putExtra("REGION_TYPE", 1);
		intent.putExtra("SI_INDEX", m_regionInfo.info.nSelSido);
		startActivityForResult(intent, 1);
	}

	private void startDongDlg() // 동읍면 선택창 호출 함수
	{
		// Loads the district and then the dong table on demand, because the dong table is looked
		// up under the chosen district.
		boolean bIsDong = Resource.m_RegionInfo.isAvailableDong(m_regionInfo.info.nSelSido, m_regionInfo.info.nSelGugun, 0);
		if (!bIsDong) {
			Resource.getGugunInfo(Resource.m_RegionInfo, m_regionInfo.info.nSelSido);
			Resource.getDongInfo(Resource.m_RegionInfo, m_regionInfo.info.nSelSido, m_regionInfo.info.nSelGugun, true);
			bIsDong = Resource.m_RegionInfo.isAvailableDong(m_regionInfo.info.nSelSido, m_regionInfo.info.nSelGugun, 0);
			if (!bIsDong)
				return;
		}
		Intent intent = new Intent(DistanceRegionDlg.this, SelectDetailDlg.class); // 리스트
																					// 보여주기
		intent.putExtra("REGION_TYPE", 2);
		intent.putExtra("SI_INDEX", m_regionInfo.info.nSelSido);
		intent.putExtra("GU_INDEX", m_regionInfo.info.nSelGugun);
		startActivityForResult(intent, 2);
	}

	private void startSubDongDlg() // 리통 선택창 호출 함수
	{
		// Loads each level on demand, from district through dong to sub-dong, before opening the
		// last picker, and quietly gives up if the sub-dong table is still empty.
		boolean bIsSubDong = Resource.m_RegionInfo.isAvailableSubDong(
				m_regionInfo.info.nSelSido, m_regionInfo.info.nSelGugun, m_regionInfo.info.nSelDong, 0);
		if (!bIsSubDong) {
			Resource.getGugunInfo(Resource.m_RegionInfo, m_regionInfo.info.nSelSido);
			Resource.getDongInfo(Resource.m_RegionInfo, m_regionInfo.info.nSelSido, m_regionInfo.info.nSelGugun, true);
			Resource.getSubDongInfo(Resource.m_RegionInfo, m_regionInfo.info.nSelSido, m_regionInfo.info.nSelGugun, m_regionInfo.info.nSelDong);
			bIsSubDong = Resource.m_RegionInfo.isAvailableSubDong(m_regionInfo.info.nSelSido, m_regionInfo.info.nSelGugun,
					m_regionInfo.info.nSelDong, 0);
			if (!bIsSubDong)
				return;
		}
		Intent intent = new Intent(DistanceRegionDlg.this, SelectDetailDlg.class); // 리스트
																					// 보여주기
		intent.putExtra("REGION_TYPE", 3);
		intent.putExtra("SI_INDEX", m_regionInfo.info.nSelSido);
		intent.putExtra("GU_INDEX", m_regionInfo.info.nSelGugun);
		intent.putExtra("DONG_INDEX", m_regionInfo.info.nSelDong);
		startActivityForResult(intent, 3);
	}

	// 거리정보 표시하기
	private void setDistanceShow() {
		if ( m_txtDistance == null )
			return ;
			
		// Builds text such as "3.5Km" from the two digits.
		String strKm = Integer.toString(m_regionInfo.nKm)+"."+Integer.toString(m_regionInfo.n100m)+"Km";
		m_txtDistance.setText(strKm);
	}


	/**
	 * Skips the superclass handling and reports every key as not handled.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	// 적용 버튼 클릭 이벤트 처리를 위한 클래스
	class BtnOkOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			
			// Holds the preference lock for the whole update so Resource fields and stored keys
			// change together.
			synchronized(Resource.m_PrefLock) {
				
				SharedPreferences pref		= PreferenceManager.getDefaultSharedPreferences( getApplicationContext() ) ;
				SharedPreferences.Editor		editor		= pref.edit() ;
				
				Resource.m_si.bUseGps = m_regionInfo.bUseGps ;
				
				// In position mode 2 the in-memory flag is forced to true, while the preference
				// below stores the dialog's own choice.
				if (Resource.m_si.nUsePosType == 2) {
					Resource.m_si.bUseGps = true;
				}
	
				Resource.m_si.nUserKM = m_regionInfo.nKm ;
				Resource.m_si.nUser100M = m_regionInfo.n100m ;
				editor.putInt("nUserKM", Resource.m_si.nUserKM);
				editor.putInt("m_n100m", Resource.m_si.nUser100M);
				editor.putBoolean("bUseGps", m_regionInfo.bUseGps);
	
				// Manual mode needs a picked region; without one the handler shows a toast and
				// returns before commit, so nothing is saved, the timer keeps running and the
				// dialog stays open.
				if (!m_regionInfo.bUseGps) {
					Resource.bGpsRecieved = false; // GPS가 죽었다를 표시한다.
	
					Resource.m_si.bUseGps = false;
					if (Resource.m_si.nUsePosType == 2) { // 듀얼모드에서는 항상
															// true
						Resource.m_si.bUseGps = true;
					}
					// =================================================
					// 아래 if는 지정된 위치가 없는 경우를 말한다....없어도 적용을 눌렀을경우에는 이전 지정위치가 남아있을 것이다.
					// 그렇기 때문에 이전 지정위치가 없으면 지정된 위치가 없습니다. 메시지 박스를 던진다.
					try {
						// 전체 선정이면 그냥 진행한다.
						if ((m_regionInfo == null || m_regionInfo.info.strSido == null
								|| m_regionInfo.info.strGugun == null || m_regionInfo.info.strDong == null)
								& !m_regionInfo.info.strSido.equals("전체")) {
							Toast.makeText(getApplication(), "지정된 위치가 없습니다.", Toast.LENGTH_SHORT).show();
							return; // 리스트에도 아무것도 없어서 지정오류가 이기 때문에 아무 작업도 하지 않고 리턴한다.
						}
						// "전체" (whole area) clears the displayed position text rather than naming
						// a place.
						if (m_regionInfo.info.strSido.equals("전체")) {
							Resource.m_sWhereAamI = "전체";
						}
					} catch (Exception e) {
						Toast.makeText(getApplication(), "지정된 위치가 없습니다.", Toast.LENGTH_SHORT).show();
						return; // 리스트에도 아무것도 없어서 지정오류가 이기 때문에 아무 작업도 하지 않고 리턴한다.
					}
					// =================================================
					
					int nCurSelPos = m_RegionAA.getCurrentSelected() ;
					// 적용 버튼이 눌리면 선택된 항목을 리스트의 맨 위 항목으로 올린다. 그리고 파일 저장도 해준다.
					ItemInfo item = null ;
					// A selection index past the list end leaves item null instead of throwing
					// here.
					try {
						item = m_arrRecentID.get(nCurSelPos);
					}
					catch( Exception e ) {
					}
					
					if ( item != null ) {
						// Moves the applied row to the front, e.g. selected row 2 of A,B,C,D gives
						// C,A,B,D, before writeRecentPos stores that order.
						m_arrRecentID.remove(nCurSelPos);
						m_arrRecentID.add(0, item);
					}
					
					// 추가된 최근 위치를 파일에 저장해야겠지.
					writeRecentPos(m_regionInfo);
					
					m_regionInfo.info = item ;
					
					Resource.m_RegionInfo.m_nSido	= item.nSelSido ;
					Resource.m_RegionInfo.m_nGuGun	= item.nSelGugun ;
					Resource.m_RegionInfo.m_nDong	= item.nSelDong ;
					Resource.m_RegionInfo.m_nSubDong	= item.nSelSubDong ;
					Resource.m_RegionInfo.nDongCode = item.nDongCode ;
					Resource.m_RegionInfo.m_nRegionPosX	= item.nPosX ;
					Resource.m_RegionInfo.m_nRegionPosY	= item.nPosY ;
					
					// Uses the in-memory GPS flag, which mode 2 forces true, to decide whether to
					// zero the rider position or copy the region's coordinates.
					if ( Resource.m_si.bUseGps ) {
						Resource.m_RegionInfo.nRiderPosX = 0 ;
						Resource.m_RegionInfo.nRiderPosY = 0 ;
					}
					else {
						Resource.m_RegionInfo.nRiderPosX = item.nPosX ;
						Resource.m_RegionInfo.nRiderPosY = item.nPosY ;
					}
					
					Resource.m_RegionInfo.strRegion = item.strRegion ;
					
					editor.putInt("m_nSido", Resource.m_RegionInfo.m_nSido) ;
					editor.putInt("m_nGuGun", Resource.m_RegionInfo.m_nGuGun) ;
					editor.putInt("m_nDong", Resource.m_RegionInfo.m_nDong) ;
					editor.putInt("nDongCode", Resource.m_RegionInfo.nDongCode) ;
					editor.putInt("m_nRegionPosX", Resource.m_RegionInfo.m_nRegionPosX) ;
					editor.putInt("m_nRegionPosY", Resource.m_RegionInfo.m_nRegionPosY) ;
					editor.putString("strRegion", Resource.m_RegionInfo.strRegion) ;
					
					// Records the pre-move index; setData uses it only as a sign that a region was
					// applied and finds the row again by name.
					Resource.nRegionPosTmp = nCurSelPos ;
				}
				
				// Commits distance, GPS flag and region keys; the recent slots were committed
				// separately by writeRecentPos.
				editor.commit() ;
			}
			
			if ( timer != null ) {
				timer.cancel() ;
				timer.purge() ;
				timer = null ;
			}
			
			// In dual mode the shared order handler is sent an empty message with this fixed code.
			if(Resource.m_dualInfo.bRunInDual){
				Resource.g_OrderHandler.sendEmptyMessage(22222222);
			}
			
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if ( resultCode != RESULT_OK )
			return ;

		// Only the four picker request codes, 0 to 3, are handled.
		if ( requestCode < 0 || requestCode > 3 ) {
			return ;
		}

		// ------------------
		// 시 -> 구군 -> 동 -> 통리 선택 창에서 선택된 값들을 data로 부터 받아서 처리한다.
		
		ItemInfo tmp = new ItemInfo() ;
		tmp.nSelSido	= data.getExtras().getInt("nSelSido") ;
		tmp.nSelGugun	= data.getExtras().getInt("nSelGugun") ;
		tmp.nSelDong	= data.getExtras().getInt("nSelDong") ;
		tmp.nSelSubDong	= data.getExtras().getInt("nSelSubDong") ;
		
		// Si index 0 is handled as the whole-area choice: only the Si button is filled, the dong
		// code is 0 and no district lookup is done.
		if ( tmp.nSelSido == 0 ) {
			
			tmp.strRegion = Resource.m_RegionInfo.m_Region[tmp.nSelSido].szName ;
			tmp.strSido = tmp.strRegion ;
			tmp.nDongCode = 0 ;
			
			m_btnSi.setText(tmp.strSido) ;
			m_regionInfo.info = tmp ;
			m_RegionAA.setCurrentSelected(0) ;
			
			// 최근 위치 설정값에 이 값을 추가해준다.
			deleteNoRecentPosString() ;
			// New picks go to the front and become the selected row 0, replacing the placeholder
			// if it is the only entry.
			m_arrRecentID.add(0, tmp) ;
			m_RegionAA.notifyDataSetChanged() ;
			
		}
		else {
			// 선택된 동 정보가 없으면 아무것도 하지 않는다.
			if ( Resource.m_RegionInfo.isAvailableDong(tmp.nSelSido, tmp.nSelGugun, tmp.nSelDong) == false )
				return ;
					
			SIDO_INFO sido = Resource.m_RegionInfo.m_Region[tmp.nSelSido] ;
			GUGUN_INFO gugun = sido.aGugun[tmp.nSelGugun] ;
			DONG_INFO dong = gugun.aDong[tmp.nSelDong] ;
			SUB_DONG_INFO subDong = null ;
			
			// A negative sub-dong index means no sub-dong was picked; the region name then falls
			// back to the dong name and the coordinates stay at ItemInfo's defaults.
			if ( tmp.nSelSubDong >= 0 ) {
				subDong = dong.aSubDong[tmp.nSelSubDong] ;
			}
			if ( sido == null || gugun == null || dong == null ) {
				
				return ;
				
			}
			
			tmp.strSido = sido.szName ;
			tmp.strGugun = gugun.szName ;
			tmp.strDong = dong.szName ;
			
			if ( subDong != null ) {
				tmp.strRegion = subDong.szName ;
			}
			else {
				tmp.strRegion = dong.szName ;
			}
			
			tmp.nDongCode	= dong.nID ; 
			
			if ( subDong != null ) {
				tmp.nPosX	= subDong.nPosX ;
				tmp.nPosY	= subDong.nPosY ;
			}
			
			m_btnSi.setText(tmp.strSido) ;
			m_btnGuGun.setText(tmp.strGugun) ;
			m_btnDong.setText(tmp.strDong) ;
			if ( tmp.nSelSubDong >= 0 )
				m_btnSubDong.setText(tmp.strRegion) ;
			else
				m_btnSubDong.setText("") ;
			
			m_regionInfo.info = tmp ;
			m_RegionAA.setCurrentSelected(0) ;
			// 최근 위치 설정값에 이 값을 추가해준다.
			deleteNoRecentPosString() ;
			m_arrRecentID.add(0, tmp) ;
			m_RegionAA.notifyDataSetChanged() ;
			
		}
		
	}
	
	// 선택된 최근 데이터를 화면의 표시하도록 한다.
	void setCurrentSelectedRegion() {
		
		// Does nothing when the stored index is out of range; otherwise it copies that row into
		// the working copy and fills the region buttons from it.
		int nSelected = m_RegionAA.getCurrentSelected() ;
		if ( nSelected < 0 )
			return ;
		
		if ( nSelected >= m_arrRecentID.size() )
			return ;
		
		ItemInfo info = m_arrRecentID.get(nSelected) ;
		if ( info == null )
			return ;
		
		m_regionInfo.info = info ;
		m_btnSi.setText(info.strSido) ;
		// For the whole-area entry the district and dong buttons are cleared so names from an
		// earlier pick don't stay on screen.
		if ( info.nSelSido != 0 ) {
			// 전체 선정이 아닌 경우에만 구군과 동을 설정한다.(전체일경우 이전값 표시를 방지한다)
			m_btnGuGun.setText(info.strGugun) ;
			m_btnDong.setText(info.strDong) ;
		}
		else {
			m_btnGuGun.setText("") ;
			m_btnDong.setText("") ;
		}
		
		if ( info.nSelSubDong >= 0 )
			m_btnSubDong.setText(info.strRegion) ;
		else
			m_btnSubDong.setText("") ;

	}
	
	/**
	 * Called with the row's tag position; the choice only updates the working copy and buttons,
	 * and Apply is what saves it.
	 */
	private void listItemSelect(int pos) {
		
		m_RegionAA.setCurrentSelected(pos);
		setCurrentSelectedRegion() ;

	}
}
