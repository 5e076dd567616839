/*
 * Lets a tester pick a dummy GPS point from a list loaded through a stored procedure. Rows become
 * DummyGpsPoi objects in m_poiList. That list is shared by the adapter, which draws it through
 * ViewWrapper, and by the click handler. Tapping a row only remembers it and shows it on the OK
 * button. OK then copies its coordinates into Resource.m_daeriTest and sets the dummy flag; Cancel
 * clears the flag. Both buttons close the screen.
 */
package com.lantevik.LogiQ;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

public class DummyGpsView extends Activity {

    private ListView m_list = null;
    private Button m_btnOk = null;
    private Button m_btnCancel = null;
    private DummyGpsPoi m_poi = null;
    /**
     * Backing list given to the adapter; refreshList refills this same instance so the adapter
     * sees the rows.
     */
    ArrayList<DummyGpsPoi> m_poiList = new ArrayList<DummyGpsPoi>();
    DummyGpsPoiAdapter m_DummyGpsPoiAdapter = null;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);        
        // finish() does not stop this method, so refreshList still runs after a layout failure.
        if(!inflateMyLayout()){
        	Resource.DebugLog("error", "DummyGpsView 로드 실패");
        	finish();
        }
        
        refreshList();
	}
	
	boolean inflateMyLayout() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dummy_gps_view);
        m_list = (ListView) findViewById(R.id.list);
        m_btnOk = (Button) findViewById(R.id.btnOk);
        m_btnCancel = (Button) findViewById(R.id.btnCancel);
	    // Returns false when any view is missing from the layout, before any listener or adapter
	    // is set.
	    if(m_list == null || m_btnOk == null || m_btnCancel == null)
	    	return false;
	    
	    m_DummyGpsPoiAdapter = new DummyGpsPoiAdapter(this, R.layout.manager_row, m_poiList);
        m_list.setAdapter(m_DummyGpsPoiAdapter);
        m_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            	
                DummyGpsPoi poi = m_poiList.get(position);
                // The chosen point is held until OK; the button text, such as "City Poi", shows
                // what will be applied.
                m_poi = poi;
                m_btnOk.setText(poi.strCity + " " + poi.strPoi);
            }
        });
        m_btnOk.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
            	// OK does nothing until a row has been tapped.
            	if(m_poi == null)
            		return;
            	Resource.m_daeriTest.bDummyGpsPoi = true;
            	Resource.m_daeriTest.nDummyGpsX = m_poi.nPosX;
            	Resource.m_daeriTest.nDummyGpsY = m_poi.nPosY;
            	finish();
            }
        });
        m_btnCancel.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
            	Resource.m_daeriTest.bDummyGpsPoi = false;
            	finish();
            }
        });
        
		return true;
	}
	
	void refreshList() {
        DBRecord record = new DBRecord();
        record.Create("{ CALL select_dummy_gps_poi(?)}");
        record.SetParam(1, 0, 1);
        if(record.Open() == false){
            Resource.DebugLog("error", "select_dummy_gps_poi");
            return;
        }
        // Return code 104 counts as an error and leaves the list unchanged.
        if(record.m_nRetCode == 104){
            Resource.DebugLog("error", record.m_sRecv);
            return;
        }

        // Cleared before refilling so a reload does not duplicate rows.
        m_poiList.clear();
        boolean hasRow = record.MoveNext();
        while(hasRow){
            try{
                // Columns 3 and 4 must parse as ints. A row like "abc" throws, stops loading and
                // keeps only the rows read so far.
                int nX = Integer.parseInt(record.GetValue(3));
                int nY = Integer.parseInt(record.GetValue(4));
                DummyGpsPoi poi = new DummyGpsPoi(record.GetValue(1), record.GetValue(2), nX, nY);
                m_poiList.add(poi);
            }catch(Exception e){
                Resource.DebugLog("error", "select_dummy_gps_poi parsing error");
                return;
            }
            hasRow = record.MoveNext();
        }
    }
	
	class DummyGpsPoi {
		String strCity = "";	//제목
		String strPoi = "";		//내용
		int nPosX = 0;			//x좌표
		int nPosY = 0;			//y좌표
		public DummyGpsPoi(String city, String poi, int x, int y) {
			strCity = city;
			strPoi = poi;
			nPosX = x;
			nPosY = y;
		}
	}
	
	class DummyGpsPoiAdapter extends ArrayAdapter<DummyGpsPoi> {

        private ArrayList<DummyGpsPoi> items = null;

        public DummyGpsPoiAdapter(Context context, int textViewResourceId, ArrayList<DummyGpsPoi> items) {
            super(context, textViewResourceId, items);
            this.items = items;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            View row = convertView;
            ViewWrapper wrapper = null;

            // A new row is inflated and tagged with a ViewWrapper; recycled rows reuse their tag.
            if ( row == null ){
                    LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    row = inflater.inflate(R.layout.manager_row, null);
                    wrapper = new ViewWrapper(row);
                    row.setTag(wrapper);
            }else {
                    wrapper = (ViewWrapper)row.getTag();
                    // Covers recycled views that carry no wrapper tag.
                    if(wrapper == null) {
                            wrapper = new ViewWrapper(row);
                            row.setTag(wrapper);
                    }
            }

            if (this.items == null)
                    return row;

            DummyGpsPoi oneItem = this.items.get(position);
            // When any part is null the text is left unset, so a recycled row keeps its previous
            // text.
            if (!(wrapper == null || oneItem == null || oneItem.strCity == null || oneItem.strPoi == null)) {
	            wrapper.getTxtTitle().setText(oneItem.strCity);
	            wrapper.getTxtValue().setText(oneItem.strPoi);
            }

            return(row);
        }
	}
	
	/**
	 * Caches a row's title and value TextViews so getView avoids repeated lookups.
	 */
	class ViewWrapper {

		View base = null;
		TextView txtTitle = null;
		TextView txtValue = null;
		
		public ViewWrapper(View base) {
			this.base = base;
			txtTitle = (TextView) base.findViewById(R.id.txtTitle);
	        txtValue = (TextView) this.base.findViewById(R.id.txtValue);
		}

		TextView getTxtTitle() {
			return txtTitle;
		}
		
		TextView getTxtValue() {
			return txtValue;
		}
	}
}
