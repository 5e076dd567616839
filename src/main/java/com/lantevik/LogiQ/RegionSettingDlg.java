/*
 * Lets the user choose start and destination regions from two expandable lists, with provinces
 * (sido) as groups, districts (gugun) as children and, in one case, a nested list of
 * neighbourhoods (dong), and stores the choice as comma-separated name strings. All check state
 * lives in the shared Resource.m_RegionInfo2.mStartRegion and mDestRegion settings:
 * mapSelectedSido is keyed by group index, mapSelectedGugun holds one flag list per group, and
 * mapSelectedDong holds one flag list per "group,child" key. The adapters read and write these
 * maps while drawing rows and handling clicks. The apply button turns the maps into strings
 * through makeSelectRegionString2, writes them to preferences, adds them to a history list, and
 * returns RESULT_OK. A tapped history row applies its saved pair directly.
 */
package com.lantevik.LogiQ;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.ExpandableListView.OnGroupClickListener;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;


import java.util.ArrayList;

/**
 * The views only mirror state held in Resource statics, so the adapters, the select-all buttons
 * and the apply handler all work on the same maps, and those maps outlive this activity.
 */
public class RegionSettingDlg extends Activity {
	private Button m_btnStartAll = null;
	private Button m_btnDestAll = null;
	private ExpandableListView m_elstStart = null;
	private ExpandableListView m_elstDest = null;
	private Button m_btnApply = null;
	private Button m_btnManual = null;
	private Button m_btnClose = null;
	private LinearLayout m_llFooter = null;
	
	/**
	 * These are typed as ExpandableListAdapter, so they are cast to BaseExpandableListAdapter
	 * wherever notifyDataSetChanged is needed.
	 */
	private ExpandableListAdapter m_StartAdapter = null;
	private ExpandableListAdapter m_DestAdapter = null;
	
	/**
	 * Renders m_itemSave for m_lvSave. It is created in inflateMyLayout and must exist before
	 * ReadSaveData attaches it.
	 */
	MyAdapter m_adapter;
	private ListView m_lvSave =  null;
	/**
	 * History of saved start/destination pairs, newest at index 0. It is loaded from preferences
	 * and written back whole after every add or delete.
	 */
	ArrayList<MyStartDestItem> m_itemSave = new ArrayList<MyStartDestItem>();
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// inflateMyLayout returns false when one of its required views is missing; the dialog then
		// shows a toast and closes before any region data is touched.
		if (inflateMyLayout() == false)
		{
			Toast.makeText(this, "동선택 페이지 로드 실패", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		
		// 시도정보 얻지 못했으면 초기화시켜준다.
		if(Resource.m_RegionInfo2.m_Region[0] == null)
		{
			// A null first entry means the sido list has not been loaded. Every adapter indexes
			// m_Region, so the activity closes if makeSidoInfo cannot fill it.
			if (!Resource.makeSidoInfo(Resource.m_RegionInfo2))
			{
				finish();
				return;
			}
		}
		// 출발지/도착지 설정 정보 셋팅
		Resource.m_regionOption.strSelStart = Resource.readPrefValue(this, "strSelStart", "");
		// Restores the last applied strings, defaulting to "" when nothing has been saved, so a
		// later Close leaves the previous choice in Resource.m_regionOption.
		Resource.m_regionOption.strSelDest = Resource.readPrefValue(this, "strSelDest", "");

		// Must run after inflateMyLayout, because it uses m_lvSave and m_adapter set there.
		ReadSaveData();
	}

	@Override
	public void onPostCreate(Bundle savedInstanceState)
	{
		super.onPostCreate(savedInstanceState);
	}
	
	
	/**
	 * Hands m_itemSave to Resource.getPrefValue, then binds the history list in single-choice mode
	 * and refreshes it so the loaded entries appear.
	 */
	void ReadSaveData()
	{
		Resource.getPrefValue(this, m_itemSave);

		m_lvSave.setAdapter(m_adapter);
		m_lvSave.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		m_adapter.notifyDataSetChanged();
	}
	
	/**
	 * Always returns true. Any failure while setting up the title is printed and ignored, and
	 * strTitle is not read. PROG_LOGI_id values 1, 2 and 3 pick a green, orange or blue title
	 * background.
	 */
	private boolean makeCustomTitle(Activity activity, int nLayout, String strTitle)
	{
		try
		{
			// Android requires requestWindowFeature before setContentView; called later, it
			// throws, and the exception would land in the catch below with no custom title.
			activity.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
			activity.setContentView(nLayout);
			activity.getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.custom_green_title);
			LinearLayout llFrame = (LinearLayout)activity.findViewById(R.id.llTitle);
			// For any PROG_LOGI_id other than 1 to 3 this stays 0, which as an ARGB colour is
			// fully transparent.
			int nColorId = 0;
			if (Resource.PROG_LOGI_id == 1)
				nColorId = activity.getResources().getColor(R.color.android_green);
			else if (Resource.PROG_LOGI_id == 2)
				nColorId = activity.getResources().getColor(R.color.android_orange);
			else if (Resource.PROG_LOGI_id == 3)
				nColorId = activity.getResources().getColor(R.color.android_blue);
			llFrame.setBackgroundColor(nColorId);
			// Zeroes the padding of the first child of the title bar's grandparent view. If this
			// view hierarchy does not match the casts, the exception is swallowed and the title
			// keeps its padding.
			try{
				ViewGroup vg = (ViewGroup)llFrame.getParent().getParent();
				vg = (ViewGroup)vg.getChildAt(0);
				vg.setPadding(0, 0, 0, 0);
			}catch(Exception e){}
		}catch(Exception e){
			e.printStackTrace();
		}
		return true;
	}
	
	/**
	 * Sets the content view through makeCustomTitle, looks up the views and wires every listener.
	 * It returns false if any of eight views is missing; the footer is not part of that check.
	 */
	boolean inflateMyLayout()
	{
		makeCustomTitle(this, R.layout.region_setting_dlg, "출발지/도착지 설정");
		
		m_btnStartAll = (Button)findViewById(R.id.btnStartAll);
		m_btnDestAll = (Button)findViewById(R.id.btnDestAll);
		m_elstStart = (ExpandableListView)findViewById(R.id.elstStart);
		m_elstDest = (ExpandableListView)findViewById(R.id.elstDest);
		m_btnApply = (Button)findViewById(R.id.btnApply);
		m_btnManual = (Button)findViewById(R.id.btnManual);
		m_btnClose = (Button)findViewById(R.id.btnClose);
		m_llFooter = (LinearLayout)findViewById(R.id.llFooter);
		m_lvSave = (ListView) findViewById(R.id.lvSave);
		// m_llFooter is left out because it is only touched when PROG_LOGI_id is 2 or 3.
		if (m_btnStartAll == null || m_btnDestAll == null || m_elstStart == null || m_elstDest == null || 
				m_btnApply == null || m_btnManual == null || m_btnClose == null || m_lvSave == null)
			return false;
		
		m_adapter = new MyAdapter(this);
		// Tapping a saved row applies that pair without using the current checkboxes. It uses the
		// same "전체"-to-empty rule as the apply button, persists both strings and closes.
		m_lvSave.setOnItemClickListener(new OnItemClickListener() {					
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				MyStartDestItem item = m_itemSave.get(position);
				Resource.m_regionOption.strSelStart = item.strStart;
				Resource.m_regionOption.strSelDest = item.strDest;
				// 전체인친 확인함
				if(Resource.m_regionOption.strSelStart.contains("전체"))
					{ Resource.m_regionOption.strSelStart = ""; }
				if(Resource.m_regionOption.strSelDest.contains("전체"))
					{ Resource.m_regionOption.strSelDest = ""; }

				Resource.writePrefValue(RegionSettingDlg.this, "strSelStart", Resource.m_regionOption.strSelStart);
				Resource.writePrefValue(RegionSettingDlg.this, "strSelDest", Resource.m_regionOption.strSelDest);

				// No extras are added. The selection is passed through Resource.m_regionOption and
				// the preferences written just above.
				setResult(RESULT_OK, getIntent());
				finish();
			}
		});
		
		// 로고 아이디별로 하단 배경을 셋팅한다.
		if (Resource.PROG_LOGI_id == 2){
			// Only ids 2 and 3 replace the footer background; other ids keep the one from the
			// layout.
			m_llFooter.setBackgroundResource(R.drawable.footer_common_bar_02);
		}else if (Resource.PROG_LOGI_id == 3){
			m_llFooter.setBackgroundResource(R.drawable.footer_common_bar_03);
		}
		
		// The boolean picks which shared RegionSetting each adapter reads and writes: true for
		// mStartRegion, false for mDestRegion.
		m_StartAdapter = new ExpAdapter(true);
		m_elstStart.setAdapter(m_StartAdapter);
		m_DestAdapter = new ExpAdapter(false);
		m_elstDest.setAdapter(m_DestAdapter);
		// Returning false from both listeners keeps the list's default expand and collapse
		// handling. The destination list uses the defaults without listeners.
		m_elstStart.setOnGroupClickListener(new OnGroupClickListener(){
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				return false;
			}
		});
		m_elstStart.setOnChildClickListener(new OnChildClickListener(){
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				return false;
			}
		});
		// toggleSelectOrDeselectAll writes the current m_bSelectOrClear into every flag and then
		// flips it. Trace: with the flag true, every box is checked, the flag becomes false, and
		// the button gets btn_dong_lift. The next press clears every box, sets the flag true, and
		// shows btn_dong_choice.
		m_btnStartAll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View vSrc) {
				toggleSelectOrDeselectAll(Resource.m_RegionInfo2.mStartRegion);
				if (Resource.m_RegionInfo2.mStartRegion.m_bSelectOrClear)
					vSrc.setBackgroundResource(R.drawable.btn_dong_choice);
				else
					vSrc.setBackgroundResource(R.drawable.btn_dong_lift);
				((BaseExpandableListAdapter)m_StartAdapter).notifyDataSetChanged();
			}
		});
		m_btnDestAll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View vSrc) {
				toggleSelectOrDeselectAll(Resource.m_RegionInfo2.mDestRegion);
				if (Resource.m_RegionInfo2.mDestRegion.m_bSelectOrClear)
					vSrc.setBackgroundResource(R.drawable.btn_dong_choice);
				else
					vSrc.setBackgroundResource(R.drawable.btn_dong_lift);
				((BaseExpandableListAdapter)m_DestAdapter).notifyDataSetChanged();
			}
		});
		// Opens SelectRegionDlg without waiting for a result. SINGLE_TOP reuses an instance
		// already at the top of the stack.
		m_btnManual.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View vSrc) {
				Intent intent = new Intent(RegionSettingDlg.this, SelectRegionDlg.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
			}
		});
		// Builds both strings from the current check maps, maps any "전체" result to empty, persists
		// them, records a history entry when something was chosen, and returns RESULT_OK.
		m_btnApply.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View vSrc) {
				Resource.m_regionOption.strSelStart = makeSelectRegionString2(Resource.m_RegionInfo2.mStartRegion);
				Resource.m_regionOption.strSelDest = makeSelectRegionString2(Resource.m_RegionInfo2.mDestRegion);
				// 전체인친 확인함
				if(Resource.m_regionOption.strSelStart.contains("전체"))
					{ Resource.m_regionOption.strSelStart = ""; }
				if(Resource.m_regionOption.strSelDest.contains("전체"))
					{ Resource.m_regionOption.strSelDest = ""; }

				Resource.writePrefValue(RegionSettingDlg.this, "strSelStart", Resource.m_regionOption.strSelStart);
				Resource.writePrefValue(RegionSettingDlg.this, "strSelDest", Resource.m_regionOption.strSelDest);
				
				// 동선택 값이 있으면 저장
				if(!(Resource.m_regionOption.strSelStart.isEmpty() && Resource.m_regionOption.strSelDest.isEmpty()))
				{
					MyStartDestItem item = new MyStartDestItem();
					item.strStart = Resource.m_regionOption.strSelStart;
					item.strDest = Resource.m_regionOption.strSelDest;
					m_itemSave.add(0,item);
					Resource.writePrefValue(RegionSettingDlg.this, m_itemSave);
				}

				setResult(RESULT_OK, getIntent());
				finish();
			}
		});
		// Closes without setResult, so the caller receives Android's default RESULT_CANCELED.
		m_btnClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View vSrc) {
				finish();
			}
		});
		return true;
	}
	
	@Override
	public void onDestroy()
	{
		// Both RegionSetting objects are Resource statics that outlive this activity, so
		// clearRegionSetting is called on each before the activity is torn down.
		Resource.m_RegionInfo2.mStartRegion.clearRegionSetting();
		Resource.m_RegionInfo2.mDestRegion.clearRegionSetting();
		super.onDestroy();
	}

	/**
	 * Groups are the entries of Resource.m_RegionInfo2.m_Region and children are each entry's
	 * aGugun array. District data is fetched lazily the first time a group's child count is asked
	 * for.
	 */
	public class ExpAdapter extends BaseExpandableListAdapter {
		
		/**
		 * Besides choosing the settings map, this flag is copied into
		 * Resource.m_RegionInfo2.m_isStartList before each lazy gugun or dong load call.
		 */
		private boolean m_bIsStartList = true;
		
		public ExpAdapter(boolean bIsStartList)
		{
			super();
			m_bIsStartList = bIsStartList;
		}
		
		/**
		 * Positions double as ids. hasStableIds returns true, and this holds only as long as the
		 * region arrays are not reordered.
		 */
		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}
		
		/**
		 * Shared by group and child rows. Group rows leave btn and listView null and set nChildId
		 * to -1. Each bind rewrites the position fields, so click handlers read positions from the
		 * wrapper at click time.
		 */
		class ViewWrapper {
			TextView txt;
			CheckBox chk;
			ImageButton btn;
			ListView listView;
			int nGroupId;
			int nChildId;
			boolean isStartList;
		}
		
		@Override
		public Object getChild(int groupPosition, int childPosition) {
			// Returns the district name, matching the text shown by getChildView.
			return Resource.m_RegionInfo2.m_Region[groupPosition].aGugun[childPosition].szName;
		}

		@Override
		public View getChildView(final int nGroupId, final int nChildId, boolean isLastChild, View convertView, ViewGroup parent) {
			// Views are built and listeners attached only for a new row. Recycled rows keep those
			// listeners, which is why they read positions from the tag instead of capturing
			// nGroupId and nChildId.
			if(convertView == null) {
				LayoutInflater inf = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inf.inflate(R.layout.region_child_row, null);
				TextView txtView = (TextView) convertView.findViewById(R.id.txtChild);
				CheckBox chkBox = (CheckBox) convertView.findViewById(R.id.chkChild);
				ListView listView = (ListView) convertView.findViewById(R.id.listViewChild);
				ImageButton btn = (ImageButton) convertView.findViewById(R.id.btnChild);
				
				final ViewWrapper wrapper = new ViewWrapper();
				wrapper.txt = txtView;
				wrapper.chk = chkBox;
				wrapper.listView = listView;
				wrapper.btn = btn;
				
				// The button tag holds 0 for collapsed and 1 for expanded; its click handler
				// switches the tag, the arrow icon and the visibility of the inner list together.
				wrapper.btn.setTag(0);
				wrapper.chk.setTag(wrapper);
				convertView.setTag(wrapper);
				// The id is set only when the row is created, so a recycled row keeps the group
				// index it was first built for.
				convertView.setId(nGroupId);
				
				// Unchecking a district under a checked sido clears the sido flag. The district
				// flag then takes the box state, and if a dong list exists under "group,child" it
				// is replaced by a list of the same size filled with that state. For example,
				// unchecking child 5 of group 3 rewrites key "3,5" to all false.
				// notifyDataSetChanged then redraws the group box.
				wrapper.chk.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ViewWrapper localWrapper = (ViewWrapper)v.getTag();
						REGION_INFO.RegionSetting regionSetting = null;
						if (localWrapper.isStartList)
							regionSetting = Resource.m_RegionInfo2.mStartRegion;
						else 
							regionSetting = Resource.m_RegionInfo2.mDestRegion;
						// 시 선택 해제
						if(regionSetting.mapSelectedSido.get(localWrapper.nGroupId) && !localWrapper.chk.isChecked())
							regionSetting.mapSelectedSido.put(localWrapper.nGroupId, false);
						// 구 선택
						regionSetting.mapSelectedGugun.get(localWrapper.nGroupId).set(localWrapper.nChildId, localWrapper.chk.isChecked());
						
						// 동 선택/해제
						if (regionSetting.mapSelectedDong.get(String.valueOf(localWrapper.nGroupId + "," + localWrapper.nChildId)) != null)
						{
							ArrayList<Boolean> lstDong = new ArrayList<Boolean>();
							for (int nDongId = 0; nDongId < regionSetting.mapSelectedDong.get(String.valueOf(localWrapper.nGroupId + "," + localWrapper.nChildId)).size(); nDongId++)
								lstDong.add(nDongId, localWrapper.chk.isChecked());
							regionSetting.mapSelectedDong.put(String.valueOf(localWrapper.nGroupId + "," + localWrapper.nChildId), lstDong);
						}
						// 외부 그룹도 갱신해준다.
						notifyDataSetChanged();
					}
				});
				wrapper.btn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
		                // The tag was stored as an Integer 0 or 1, so it is compared through
		                // toString.
		                if(v.getTag().toString().equals("0")) {
	                    	v.setTag(1);
	                    	v.setBackground(getResources().getDrawable(R.drawable.icon_arrrow_up));
	                    	wrapper.listView.setVisibility(ListView.VISIBLE);
	                    }
	                    else
	                    {
	                    	v.setTag(0);
	                    	v.setBackground(getResources().getDrawable(R.drawable.icon_arrow_down));
		                    wrapper.listView.setVisibility(ListView.GONE);
	                    }
	                    return;
	                }
				});
			}
			ViewWrapper wrapper = (ViewWrapper) convertView.getTag();
			// Converts 10dp to pixels; at a density of 2.0 the left text padding becomes 20
			// pixels.
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			wrapper.txt.setPadding((int)(10 * dm.density), 0, 0, 0);
			// The expand button is hidden by default and shown only in the branch below.
			wrapper.btn.setVisibility(ImageButton.GONE);
			// Applies only when the sido is named "전북" and m_nShareCode1 is 16135. The row's dong
			// array is loaded when it is missing or empty, a dong adapter is bound to the row's
			// inner list, and the expand button is shown.
			if (Resource.m_RegionInfo2.m_Region[nGroupId].szName.equals("전북") && Resource.m_nShareCode1 == 16135){
				if (Resource.m_RegionInfo2.m_Region[nGroupId].aGugun[nChildId].aDong == null || Resource.m_RegionInfo2.m_Region[nGroupId].aGugun[nChildId].aDong.length == 0)
				{
					Resource.m_RegionInfo2.m_isStartList = m_bIsStartList;
					// The list flag is stored on the shared REGION_INFO just before the load call,
					// as is done for gugun loads.
					Resource.getDongInfo(Resource.m_RegionInfo2, nGroupId, nChildId, true);
				}
				// This field is overwritten on every such bind; each row's inner list keeps the
				// adapter it was given here.
				listAdapterJeonBukDong = new ListAdapterJeonBukDong(
						RegionSettingDlg.this, m_bIsStartList,
						Resource.m_RegionInfo2.m_Region[nGroupId].aGugun[nChildId].aDong, 
						nGroupId, nChildId);
				wrapper.txt.setPadding((int)(10 * dm.density), 0, 0, 0);
				wrapper.btn.setVisibility(ImageButton.VISIBLE);
				wrapper.listView.setAdapter(listAdapterJeonBukDong);
				// Asks the parent not to intercept touches, so a drag inside the nested dong list
				// scrolls that list instead of the outer expandable list.
				wrapper.listView.setOnTouchListener(new ListView.OnTouchListener() {
				    @Override
				    public boolean onTouch(View v, MotionEvent event) {
				        // Disallow the touch request for parent scroll on touch of child view
				        v.getParent().requestDisallowInterceptTouchEvent(true);
				        return false;
				    }
				});
			}
			else
			{
				// Rows outside the special case reset the button tag and icon and hide the inner
				// list, because a recycled row may have been left expanded.
				wrapper.btn.setTag(0);
				wrapper.btn.setBackground(getResources().getDrawable(R.drawable.icon_arrow_down));
				wrapper.listView.setVisibility(ListView.GONE);
			}
			ViewWrapper wp = (ViewWrapper) convertView.getTag();
			wp.nGroupId = nGroupId;
			wp.nChildId = nChildId;
			wp.isStartList = m_bIsStartList;
			wp.txt.setText(Resource.m_RegionInfo2.m_Region[nGroupId].aGugun[nChildId].szName);
			wp.txt.setTextSize(17);
			REGION_INFO.RegionSetting regionSetting = null;
			if (m_bIsStartList)
				regionSetting = Resource.m_RegionInfo2.mStartRegion;
			else 
				regionSetting = Resource.m_RegionInfo2.mDestRegion;
			// Drawing a row also writes to the model: while its sido is selected, the district
			// flag is forced true. A child drawn under a checked sido is therefore stored as
			// selected even if it was false before.
			if (regionSetting.mapSelectedSido.get(nGroupId))
				regionSetting.mapSelectedGugun.get(nGroupId).set(nChildId, true);
			wp.chk.setChecked(regionSetting.mapSelectedGugun.get(nGroupId).get(nChildId));
			return convertView;
		}
		private ListAdapterJeonBukDong listAdapterJeonBukDong;

		@Override
		public int getChildrenCount(int groupPosition) {
			// Lazily loads districts for the group. If the load fails, the group reports no
			// children, so it expands to nothing.
			if (Resource.m_RegionInfo2.m_Region[groupPosition].aGugun == null || Resource.m_RegionInfo2.m_Region[groupPosition].aGugun.length == 0)
			{
				Resource.m_RegionInfo2.m_isStartList = m_bIsStartList;
				if (!Resource.getGugunInfo(Resource.m_RegionInfo2, groupPosition))
					return 0;
			}
			return Resource.m_RegionInfo2.m_Region[groupPosition].aGugun.length;
		}

		@Override
		public Object getGroup(int groupPosition) {
			return Resource.m_RegionInfo2.m_Region[groupPosition].szName;
		}

		/**
		 * Index 0 is an ordinary group here, but makeSelectRegionString2 treats a selected index 0
		 * as the "전체" choice.
		 */
		@Override
		public int getGroupCount() {
			return Resource.m_RegionInfo2.m_Region.length;
		}
		
		@Override
		public View getGroupView(final int nGroupId, boolean isExpanded, View convertView, ViewGroup parent) {
			if (convertView == null) {
				LayoutInflater inf = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inf.inflate(R.layout.region_group_row, null);
				TextView txtGroup = (TextView) convertView.findViewById(R.id.txtGroup);
				CheckBox chkGroup = (CheckBox) convertView.findViewById(R.id.chkGroup);
				ViewWrapper wrapper = new ViewWrapper();
				wrapper.txt = txtGroup;
				wrapper.chk = chkGroup;
				
				wrapper.chk.setTag(wrapper);
				convertView.setTag(wrapper);
				
				// Aborts if districts cannot be loaded. Otherwise it sets the sido flag, and every
				// district flag and every existing dong list of that sido, to the box state. For
				// example, checking group 2 with three districts gives [true, true, true] and sets
				// keys "2,0" to "2,2" all true where present. Only the adapter matching the row's
				// list is then refreshed.
				wrapper.chk.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ViewWrapper localWrapper = (ViewWrapper)v.getTag();
						if (localWrapper == null) {
							return;
						}
						boolean bSuccess = false;
						// 현재 설정해가는 지역이 시이기 때문에 구 정보가 읽혀졌는지 확인한다.
						if (Resource.m_RegionInfo2.m_Region[localWrapper.nGroupId].aGugun == null || Resource.m_RegionInfo2.m_Region[localWrapper.nGroupId].aGugun.length == 0)
						{
							Resource.m_RegionInfo2.m_isStartList = m_bIsStartList;
							bSuccess = Resource.getGugunInfo(Resource.m_RegionInfo2, localWrapper.nGroupId);
							if (!bSuccess)
								return;
						}
						REGION_INFO.RegionSetting regionSetting = null;
						if (localWrapper.isStartList)
							regionSetting = Resource.m_RegionInfo2.mStartRegion;
						else 
							regionSetting = Resource.m_RegionInfo2.mDestRegion;
						// 시 선택
						regionSetting.mapSelectedSido.put(localWrapper.nGroupId, localWrapper.chk.isChecked());
						// 구 선택/해제
						for (int nGugunId = 0; nGugunId < regionSetting.mapSelectedGugun.get(localWrapper.nGroupId).size(); nGugunId++) {
							regionSetting.mapSelectedGugun.get(localWrapper.nGroupId).set(nGugunId, localWrapper.chk.isChecked());
						//해당도의 동 유무를 확인한다.
							if (regionSetting.mapSelectedDong.get(String.valueOf(localWrapper.nGroupId + "," + nGugunId)) != null)
								for (int nDongId = 0; nDongId < regionSetting.mapSelectedDong.get(String.valueOf(localWrapper.nGroupId + "," + nGugunId)).size(); nDongId++)
									regionSetting.mapSelectedDong.get(String.valueOf(localWrapper.nGroupId + "," + nGugunId)).set(nDongId, localWrapper.chk.isChecked());
						}
						if (localWrapper.isStartList)
							((BaseExpandableListAdapter)m_StartAdapter).notifyDataSetChanged();
						else
							((BaseExpandableListAdapter)m_DestAdapter).notifyDataSetChanged();
					}
				});
			}
			ViewWrapper wrapper = (ViewWrapper) convertView.getTag();
			wrapper.nGroupId = nGroupId;
			// -1 marks a group row; the group checkbox handler reads only nGroupId and
			// isStartList.
			wrapper.nChildId = -1;
			wrapper.isStartList = m_bIsStartList;
			
			wrapper.txt.setText(Resource.m_RegionInfo2.m_Region[nGroupId].szName);
			wrapper.txt.setTextSize(17);
			// The group box mirrors mapSelectedSido directly. Unlike child rows, a group's flag is
			// not derived from its districts.
			if (m_bIsStartList)
				wrapper.chk.setChecked(Resource.m_RegionInfo2.mStartRegion.mapSelectedSido.get(nGroupId));
			else
				wrapper.chk.setChecked(Resource.m_RegionInfo2.mDestRegion.mapSelectedSido.get(nGroupId));
			return convertView;
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}
	}
	
	/**
	 * Lists the dong entries of one district, identified by the sido and gugun positions passed
	 * in. Their checks live in mapSelectedDong under the "group,child" key of the chosen start or
	 * destination settings.
	 */
	public class ListAdapterJeonBukDong extends BaseAdapter {
		
        private Context mContext;
        private DONG_INFO[] m_dongInfo = null;
        
        private boolean m_bIsStartList = true;
        
        private LayoutInflater mInflater;
        private int m_nGroupPosition = 0;
        private int m_nChildPosition = 0;
        
        public ListAdapterJeonBukDong(Context c, boolean bIsStartList, DONG_INFO[] dongInfo, int nSidoPosition, int nGugunPosition) {
          mContext = c;
          m_dongInfo = dongInfo;
          m_bIsStartList = bIsStartList;
          mInflater = LayoutInflater.from(c);
          m_nGroupPosition  = nSidoPosition;
          m_nChildPosition  = nGugunPosition;
          REGION_INFO.RegionSetting regionSetting = null;
          
          if (m_bIsStartList)
              regionSetting = Resource.m_RegionInfo2.mStartRegion;
          else 
              regionSetting = Resource.m_RegionInfo2.mDestRegion;
          // When the parent gugun is checked, all its dong flags are set to true on construction.
          // This is skipped when the dong flag list for this key does not exist.
          if (regionSetting.mapSelectedGugun.get(m_nGroupPosition).get(m_nChildPosition) && regionSetting.mapSelectedDong.get(String.valueOf(m_nGroupPosition + "," + m_nChildPosition)) != null)
              for (int nId = 0; nId < regionSetting.mapSelectedDong.get(String.valueOf(m_nGroupPosition + "," + m_nChildPosition)).size(); nId++)
              	regionSetting.mapSelectedDong.get(String.valueOf(m_nGroupPosition + "," + m_nChildPosition)).set(nId, true);
        }

        @Override
        public int getCount() {

            // A null dong array shows as an empty list instead of throwing.
            return m_dongInfo == null ? 0 : m_dongInfo.length;
        }


        @Override
        public String getItem(int position) {

            return m_dongInfo[position].szName;
        }

        @Override
        public long getItemId(int position) {

            // Every row reports id 0; rows are told apart by position only.
            return 0;
        }

        @Override
        public View getView(int nPosition, View convertView, ViewGroup parent) {

            // A ViewHolder keeps references to children views to avoid
            // unneccessary calls to findViewById() on each row.
            ViewHolder holder;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.dong_row, null);
                holder = new ViewHolder();
                holder.txtDongName = (TextView) convertView
                        .findViewById(R.id.txtChild);
                holder.checkBox = (CheckBox) convertView.findViewById(R.id.chkChild);
                // Unchecking a dong under a checked sido and district clears the sido flag, and
                // unchecking it under a checked district clears the district flag. The dong flag
                // at the holder's position then takes the box state. Trace: with district "3,5"
                // checked, unchecking dong 2 sets the district to false and list[2] to false, and
                // the other dongs stay true. The list for this key must exist, or the set call
                // throws.
                holder.checkBox.setOnClickListener(new View.OnClickListener() {

                	@Override
  					public void onClick(View v) {
                		ViewHolder localWrapper = (ViewHolder)v.getTag();
                		if (localWrapper == null)
                			return;
                        REGION_INFO.RegionSetting regionSetting = null;
                        if (localWrapper.isStartList)
                            regionSetting = Resource.m_RegionInfo2.mStartRegion;
                        else 
                        	regionSetting = Resource.m_RegionInfo2.mDestRegion;
                        // 시 선택 해제
                        if(regionSetting.mapSelectedSido.get(m_nGroupPosition) && regionSetting.mapSelectedGugun.get(m_nGroupPosition).get(m_nChildPosition)&& !localWrapper.checkBox.isChecked())
                        	regionSetting.mapSelectedSido.put(m_nGroupPosition, false);
                        // 구 선택해제
                        if(regionSetting.mapSelectedGugun.get(m_nGroupPosition).get(m_nChildPosition)&& !localWrapper.checkBox.isChecked())
        					regionSetting.mapSelectedGugun.get(m_nGroupPosition).set(m_nChildPosition, false);
						regionSetting.mapSelectedDong.get(String.valueOf(m_nGroupPosition + "," + m_nChildPosition)).set(localWrapper.nPosition, localWrapper.checkBox.isChecked());
						notifyDataSetChanged();
                    }
                });
                holder.checkBox.setTag(holder);
                convertView.setTag(holder);
            } else {
                // Get the ViewHolder back to get fast access to the TextView
                // and the CheckBox.
                holder = (ViewHolder) convertView.getTag();
            }
            // The position is rewritten on every bind because recycled rows share the click
            // listener attached at creation.
            holder.nPosition = nPosition;
            holder.txtDongName.setText(m_dongInfo[nPosition].szName);
            holder.isStartList = m_bIsStartList;
            REGION_INFO.RegionSetting regionSetting = null;
            if (m_bIsStartList)
                regionSetting = Resource.m_RegionInfo2.mStartRegion;
            else 
            	regionSetting = Resource.m_RegionInfo2.mDestRegion;
            // While the district flag is true, every dong that is drawn is forced true, so a mixed
            // state can appear only after the district flag is cleared. The click handler clears
            // that flag before storing the dong flag.
            if (regionSetting.mapSelectedGugun.get(m_nGroupPosition).get(m_nChildPosition))
            	regionSetting.mapSelectedDong.get(String.valueOf(m_nGroupPosition + "," + m_nChildPosition)).set(nPosition, true);
            holder.checkBox.setChecked(regionSetting.mapSelectedDong.get(String.valueOf(m_nGroupPosition + "," + m_nChildPosition)).get(nPosition));
            return convertView;
        }


        private class ViewHolder {
        	public TextView txtDongName;
        	public CheckBox checkBox;
        	public boolean isStartList;
        	public int nPosition;
        }

    }	
	

	/**
	 * Only keys already present in the three maps are changed, so regions whose lists were never
	 * created are left alone. The flag is flipped last, so it always holds the action for the next
	 * call.
	 */
	void toggleSelectOrDeselectAll(REGION_INFO.RegionSetting regionSetting)
	{
		for (int nSidoId : regionSetting.mapSelectedSido.keySet())
			regionSetting.mapSelectedSido.put(nSidoId, regionSetting.m_bSelectOrClear);
		for (int nSidoId : regionSetting.mapSelectedGugun.keySet())
			for (int nGugunId = 0; nGugunId < regionSetting.mapSelectedGugun.get(nSidoId).size(); nGugunId++)
				regionSetting.mapSelectedGugun.get(nSidoId).set(nGugunId, regionSetting.m_bSelectOrClear);
		
		for (String szKey : regionSetting.mapSelectedDong.keySet())
			for (int nDongId = 0; nDongId < regionSetting.mapSelectedDong.get(szKey).size(); nDongId++)
				regionSetting.mapSelectedDong.get(szKey).set(nDongId, regionSetting.m_bSelectOrClear);
		
		regionSetting.m_bSelectOrClear = !regionSetting.m_bSelectOrClear;
	}
	
	/**
	 * Walks the sido keys. A selected key 0 yields "전체," and stops. Otherwise each sido
	 * contributes its own name, district names, or dong names, collapsing a full set into its
	 * parent's name. nRemainLength starts at nMaxEnableStart, or 5 when that is zero or less, for
	 * both lists, and each appended name uses one unit. Any exception ends the walk and returns
	 * what was built so far.
	 */
	private String makeSelectRegionString2(REGION_INFO.RegionSetting regionSetting) {
		String szSelectedRegion = "";
		try {
			int nRemainLength = Resource.m_regionOption.nMaxEnableStart;
			if (nRemainLength <= 0)
				nRemainLength = 5;
			
	
			for (int nSidoId : regionSetting.mapSelectedSido.keySet()) {
				if (nSidoId == 0 && regionSetting.mapSelectedSido.get(nSidoId)) {
					szSelectedRegion += "전체,";
					break;
				}
				
				String szTemp = "";
				String szTempGugun = "";
				String szTempDong = "";
				int nGugunLength = 0;
				int nDongLength = 0;
				if (regionSetting.mapSelectedSido.get(nSidoId))
				{
					szTemp = Resource.m_RegionInfo2.m_Region[nSidoId].szName + ",";
				}
				
				if (regionSetting.mapSelectedGugun.get(nSidoId) != null)
					for (int nGugunId = 0; nGugunId < regionSetting.mapSelectedGugun.get(nSidoId).size(); nGugunId++)
					{
						String szKey = String.valueOf(nSidoId + "," + nGugunId);
						// The budget is checked only before each district, so a district
						// contributing several dongs can leave it negative. For example, with 1
						// left and 3 dongs added, it becomes -2, and the next district stops the
						// loop.
						if (nRemainLength <= 0)
							break;
						if (regionSetting.mapSelectedGugun.get(nSidoId).get(nGugunId))
						{
							//시도에 그냥 구정보만 읽어졌다면..
							if (Resource.m_RegionInfo2.m_Region[nSidoId].aGugun != null)
							{
								// District flags beyond nGugunLen end this sido's district loop.
								if (nGugunId >= Resource.m_RegionInfo2.m_Region[nSidoId].nGugunLen) 
									break;
								szTempGugun += Resource.m_RegionInfo2.m_Region[nSidoId].aGugun[nGugunId].szName + ",";
								nGugunLength++;
							}
						}
						else
						{
							if (regionSetting.mapSelectedDong.get(szKey) != null)
							{
								boolean bNeedCommaDong = false;
								for (int nDongId = 0; nDongId < regionSetting.mapSelectedDong.get(szKey).size(); nDongId++)
								{
									if (regionSetting.mapSelectedDong.get(szKey).get(nDongId))
									{
										if (Resource.m_RegionInfo2.m_Region[nSidoId].aGugun[nGugunId].aDong != null)
										{
											if (nDongId >= Resource.m_RegionInfo2.m_Region[nSidoId].aGugun[nGugunId].nDongLen)
												break;
											szTempDong += Resource.m_RegionInfo2.m_Region[nSidoId].aGugun[nGugunId].aDong[nDongId].szName + ",";
											nDongLength++;
											bNeedCommaDong = true;
										}
									}
								}
								
								if (bNeedCommaDong)
								{
									// If every dong of the district is picked, only the district
									// name is added, costing 1. Otherwise each picked dong name is
									// added, costing its count. Dong text goes straight into the
									// result, so it comes before the checked district names of the
									// same sido, which are added after the loop.
									if ((Resource.m_RegionInfo2.m_Region[nSidoId].aGugun[nGugunId].nDongLen == nDongLength) || (szTempGugun.isEmpty() == false && nDongLength == 0))
									{									
										szSelectedRegion += Resource.m_RegionInfo2.m_Region[nSidoId].aGugun[nGugunId].szName + ",";
										nRemainLength--;
									}
									else
									{
										nRemainLength -= nDongLength;
										szSelectedRegion += szTempDong;
									}
									// 다음 구의 동은 새로 모은다.
									szTempDong = "";
									nDongLength = 0;
								}
							}
						}
					}
				
				// Trace with nGugunLen 4: if all four districts are checked, the sido name is
				// added once and the budget drops by 1. If two are checked, "A,B," is added and
				// the budget drops by 2. If the sido flag is set but no district was counted,
				// szTemp supplies the sido name.
				if ((nGugunLength > 0 && Resource.m_RegionInfo2.m_Region[nSidoId].nGugunLen == nGugunLength) || (szTemp.isEmpty() == false && nGugunLength == 0)) {
					szSelectedRegion += nGugunLength > 0 ? Resource.m_RegionInfo2.m_Region[nSidoId].szName + "," : szTemp;
					nRemainLength--;
				}
				else
				{
					nRemainLength -= nGugunLength;
					szSelectedRegion += szTempGugun;
				}
			}
		} catch (Exception e) {

		}
		return szSelectedRegion;
	}
	@Override
	public void onResume()
	{
		super.onResume();
		// Publishes this activity as Resource.currentContext whenever it comes to the foreground.
		Resource.currentContext = this;
	}
	public Activity getContext() {
		return null;
	}
	
	/**
	 * Shows the saved history. A missing side is left out of the text; for example, position 0
	 * with an empty start and destination "X" shows "1. -> X".
	 */
	class MyAdapter extends BaseAdapter {
		
		private LayoutInflater mInflater;
		public MyAdapter(Context context) {
			mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		
		public int getCount()
		{
			return m_itemSave.size();
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		public View getView(final int nPos, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.item_text, parent, false);
			}
			
			TextView txtTemp = (TextView) convertView.findViewById(R.id.txtTemp);
			Button btnDelete = (Button) convertView.findViewById(R.id.btnDelete);
			
			MyStartDestItem dlgItem = m_itemSave.get(nPos);

			String strTemp;
			if (dlgItem.strStart.isEmpty())
				strTemp = String.format("%d. -> %s", nPos + 1, dlgItem.strDest);
			else if (dlgItem.strDest.isEmpty())
				strTemp = String.format("%d. %s ->", nPos + 1, dlgItem.strStart);
			else
				strTemp = String.format("%d. %s -> %s", nPos + 1, dlgItem.strStart, dlgItem.strDest);
			txtTemp.setText(strTemp);
			
			// Tapping the text applies the saved pair the same way as a list item click: "전체"
			// becomes empty, both strings are persisted, and the dialog returns RESULT_OK.
			txtTemp.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					MyStartDestItem item = m_itemSave.get(nPos);
					Resource.m_regionOption.strSelStart = item.strStart;
					Resource.m_regionOption.strSelDest = item.strDest;
					// 전체인친 확인함
					if(Resource.m_regionOption.strSelStart.contains("전체"))
						{ Resource.m_regionOption.strSelStart = ""; }
					if(Resource.m_regionOption.strSelDest.contains("전체"))
						{ Resource.m_regionOption.strSelDest = ""; }

					Resource.writePrefValue(RegionSettingDlg.this, "strSelStart", Resource.m_regionOption.strSelStart);
					Resource.writePrefValue(RegionSettingDlg.this, "strSelDest", Resource.m_regionOption.strSelDest);

					setResult(RESULT_OK, getIntent());
					finish();
				}
			});
			
			
			// nPos is captured when the row is bound, and rebinding attaches a new listener, so
			// the removed index is the row's current position. The whole list is then rewritten to
			// preferences and redrawn.
			btnDelete.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					m_itemSave.remove(nPos);
					Resource.writePrefValue(RegionSettingDlg.this, m_itemSave);
					m_adapter.notifyDataSetChanged();
				}
			});
			
			return convertView;
		}
	}
}
