/*
 * Lets the user pick which car types apply from a list loaded from the database, and saves that
 * choice. onCreate first fills carMap through getInformation, then inflateMyLayout builds a
 * multiple-choice list from the map's names and re-checks the names stored in the comma-separated
 * Resource.m_si.strCarTypes. Apply rebuilds that string from the checked rows, ORs their codes
 * into a bitmask, writes both into Resource and default SharedPreferences, and closes the screen.
 */
package com.lantevik.LogiQ;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;


import java.util.HashMap;
import java.util.Set;

/**
 * Project : LogiQ Description : LogiQ 프로그램의 ConfigCarTypeView2 Activity
 * 클래스 (설정창에 차종설정)
 **/
public class ConfigCarTypeView2 extends Activity {
	private ListView m_carList = null;
	/**
	 * Maps a display name to its numeric code, so a checked row, which shows only a name, can be
	 * turned back into its code; a name returned twice keeps the last code.
	 */
	HashMap<String, Integer> carMap = new HashMap<String, Integer>();
	/**
	 * Row names in the map's key-set order; ListView positions index this array.
	 */
	String[] carItem;
	/**
	 * Bitmask that Apply ORs the codes of checked rows into.
	 */
	int nCarType=0;
	private Button m_btnDefault = null;
	private Button m_btnApply = null;
	private Button m_btnClose = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Data must load before the layout, because inflateMyLayout builds the list from carMap.
		getInformation();
		
		if (!inflateMyLayout()) {
			Toast.makeText(this, "차종 페이지 로드 실패", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
	}
	
	private void getInformation() {
		// Queries only while the map is empty; on any early return below the map stays empty and
		// the list shows no rows.
		if(carMap.isEmpty() == true){
			DBRecord record = new DBRecord();
			record.Create("{CALL select_my_permit_ok_car_type(?,?)}");
			record.SetParam(1, "@nCompany", 1);
			record.SetParam(2, "@nRNo", 1);
			if (!record.Open()) {
				Resource.DebugLog("DB Open Error", "ConfigCarTypeView2");
				return;
			}
			// Return code 104 is logged together with the received text, and no rows are read.
			if (record.m_nRetCode == 104) {
				Resource.DebugLog("DB Open Error", "ConfigCarTypeView2"
						+ record.m_sRecv);
				return;
			}
			boolean ok = record.MoveNext();
			while (ok) {
				// Column 1 holds the code and column 2 the name; a non-numeric code makes parseInt
				// throw NumberFormatException.
				int key = Integer.parseInt(record.GetValue(1));
				String value = record.GetValue(2);
				carMap.put(value, key);
				ok = record.MoveNext();
			}
		}
	}

	private boolean inflateMyLayout() {

		setContentView(R.layout.config_car_type_view2);
		m_carList = (ListView) findViewById(R.id.carList);
		m_btnDefault = (Button) findViewById(R.id.btnDefault);
		m_btnApply = (Button) findViewById(R.id.btnApply);
		m_btnClose = (Button) findViewById(R.id.btnClose);

		if (m_carList == null || m_btnDefault == null || m_btnApply == null || m_btnClose == null)
		{
			return(false);
		}
		setListener();
		
		// Row order follows the HashMap's iteration order, not the order of the query results.
		Set<String> keys = carMap.keySet();
		carItem = new String[carMap.size()];
		carItem = keys.toArray(carItem);

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,R.layout.list_item_multiple_choice, carItem);

		m_carList.setAdapter(adapter);
		m_carList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		
		// Re-checks every row whose name equals one of the stored names, e.g. "A,B" checks rows A
		// and B; stored names with no matching row are ignored.
		if (Resource.m_si.strCarTypes.length() > 0){
			String[] checkCarItemName = Resource.m_si.strCarTypes.split(",");


			for (int i = 0; i < carItem.length; i++) {
				for (int k = 0; k < checkCarItemName.length; k++) {
					if(m_carList.getItemAtPosition(i).equals(checkCarItemName[k])){
						m_carList.setItemChecked(i, true);
					}
				}
			}
		}
		
		return(true);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		Resource.currentContext = this;
	}

	void setListener() {
		m_btnDefault.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				// Only clears the checks on screen; nothing is saved unless Apply is pressed.
				for (int i = 0; i < carItem.length; i++) {
					m_carList.setItemChecked(i, false);
				}
			}
		});

		m_btnApply.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				SparseBooleanArray checkItems = m_carList.getCheckedItemPositions();
				Resource.m_si.strCarTypes = "";
				// Positions 0 to carMap.size()-1 match the rows, and each checked row's name is
				// looked up in carMap to get its code.
				for (int i = 0; i < carMap.size(); i++) {
					if (checkItems.get(i) == true) {
						nCarType |= (int) carMap.get(m_carList.getItemAtPosition(i).toString());
						
						// Joins names with commas and no trailing comma, e.g. checking A and then
						// B gives "A,B".
						if (Resource.m_si.strCarTypes.equals(""))
							Resource.m_si.strCarTypes = m_carList.getItemAtPosition(i).toString();
						else {
							Resource.m_si.strCarTypes += ","+ m_carList.getItemAtPosition(i).toString();
						}
						
					}
				}
				Resource.m_si.nCarTypes = nCarType;

				// Writes under the shared preference lock, and commit saves synchronously before
				// finish closes the screen.
				synchronized(Resource.m_PrefLock) {
					SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
					SharedPreferences.Editor editor = pref.edit();
					editor.putString("strCarTypes", Resource.m_si.strCarTypes);
					editor.putInt("nCarTypes", Resource.m_si.nCarTypes);
					editor.commit();
				}
				finish();
			}
		});

		m_btnClose.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}
}
