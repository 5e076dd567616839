/*
 * Hosts the settings screens as four tabs, each an activity run inside the TabHost, and sizes the
 * tab buttons to split the display width. The layout is set in onCreate, but the tabs are built in
 * onStart, once, because m_tabHost is null only on the first start. The tab buttons carry no text;
 * each one's look comes entirely from the background drawable set at the end of onStart.
 */
package com.lantevik.LogiQ;

import android.app.TabActivity;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TabHost;

public class ConfigFormView2 extends TabActivity {

	private TabHost m_tabHost = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cal_tab);
        // The result is set before anything else, so the caller sees RESULT_OK however the user
        // leaves.
        setResult(RESULT_OK);
	}	
	
	@Override
	public void onStart()
	{
		super.onStart();
		// onStart runs on every return to this activity; the guard keeps tabs from being added
		// more than once.
		if(m_tabHost != null) return;
		
		m_tabHost = getTabHost();
		
		// The spec tags only name the tabs; the indicator is empty because the button picture
		// comes from the background set below.
		m_tabHost.addTab(m_tabHost.newTabSpec("화면설정").setIndicator("").setContent(new Intent(this, ConfigDisplayView2.class)));
        m_tabHost.addTab(m_tabHost.newTabSpec("차종").setIndicator("").setContent(new Intent(this, ConfigCarTypeView2.class)));
        m_tabHost.addTab(m_tabHost.newTabSpec("변수설정").setIndicator("").setContent(new Intent(this, ConfigTTSView2.class)));
		m_tabHost.addTab(m_tabHost.newTabSpec("기타").setIndicator("").setContent(new Intent(this, ConfigEtcView2.class)));
		
        WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int nWidth = size.x;
		
		// Each tab gets an equal share less 5px, e.g. width 720 with 4 tabs gives 175px; outer
		// tabs take a 5px edge margin, inner ones 1px.
		int nTabCount = m_tabHost.getTabWidget().getChildCount();
		for( int i = 0; i < nTabCount; i++ )
		{
			// Width and the 60 height are raw pixels, as are the 13 top margin and the side
			// margins, so the tabs do not scale with screen density.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(nWidth / nTabCount - 5, 60);
			lp.topMargin = 13;
			if( i == 0 ) lp.leftMargin = 5; else lp.leftMargin = 1;
			if( i == nTabCount - 1 ) lp.rightMargin = 5; else lp.rightMargin = 1;
			m_tabHost.getTabWidget().getChildAt(i).setLayoutParams(lp);			
		}
		
		// Backgrounds assume exactly four tabs in the order they were added above.
		m_tabHost.getTabWidget().getChildAt(0).setBackgroundResource(R.drawable.tab_config_display);
		m_tabHost.getTabWidget().getChildAt(1).setBackgroundResource(R.drawable.tab_config_car_type);
		m_tabHost.getTabWidget().getChildAt(2).setBackgroundResource(R.drawable.tab_config_tts);
		m_tabHost.getTabWidget().getChildAt(3).setBackgroundResource(R.drawable.tab_config_etc);
	}
}
