/*
 * Hosts four calculation screens as tabs of a TabHost, each tab an Intent for its own activity,
 * and sizes the tab buttons to share the screen width. The tabs are built in onStart rather than
 * onCreate, with a guard so a later onStart does not add them again.
 */
package com.lantevik.LogiQ;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TabHost;

@SuppressWarnings("deprecation")
public class CalTabActivity extends TabActivity
{
	private TabHost 					m_tabHost	= null;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.cal_tab);
	}

	@Override
	public void onStart()
	{
		super.onStart();
		
		// m_tabHost stays null until the first onStart, so tabs are added once per activity
		// instance.
		if (m_tabHost != null) return;

		m_tabHost = getTabHost();
		// Indicators are empty, and each tab's look comes from the background drawables set below
		// by index. The order here must therefore match those indexes.
		m_tabHost.addTab(m_tabHost.newTabSpec("일별수입").setIndicator("").setContent(new Intent(this, CalDailyIncomeView2.class)));
		m_tabHost.addTab(m_tabHost.newTabSpec("오더내역조회").setIndicator("").setContent(new Intent(this, CalOrderHistoryView2.class)));
		m_tabHost.addTab(m_tabHost.newTabSpec("수입조회").setIndicator("").setContent(new Intent(this, CalIncomeView2.class)));
		m_tabHost.addTab(m_tabHost.newTabSpec("출금요청").setIndicator("").setContent(new Intent(this, CalRequestWithdrawView2.class)));
		
		Display display = ((WindowManager) this.getSystemService( Context.WINDOW_SERVICE )).getDefaultDisplay();        
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
		
        int nChildCount = m_tabHost.getTabWidget().getChildCount();
        for (int i=0; i < nChildCount; i++)
        {
        	// Each tab is the screen width divided by the tab count, minus 5, and 60 high: 1080
        	// pixels over 4 tabs gives 265. Outer edges get a margin of 5 and inner sides 1.
        	LinearLayout.LayoutParams lParam = new LinearLayout.LayoutParams((int)(width / nChildCount) - 5, 60);
        	lParam.topMargin = 13;
	        
	        if (i == 0)
	        	lParam.leftMargin = 5;
	        else
	        	lParam.leftMargin = 1;
	        
	        if(i == nChildCount - 1)
	        	lParam.rightMargin = 5;
	        else
	        	lParam.rightMargin = 1;
	        
	        m_tabHost.getTabWidget().getChildAt(i).setLayoutParams(lParam);	        
        }
        
        m_tabHost.getTabWidget().getChildAt(0).setBackgroundResource(R.drawable.tab_cal_daily_income);
        m_tabHost.getTabWidget().getChildAt(1).setBackgroundResource(R.drawable.tab_cal_order_history);
        m_tabHost.getTabWidget().getChildAt(2).setBackgroundResource(R.drawable.tab_cal_income);
        m_tabHost.getTabWidget().getChildAt(3).setBackgroundResource(R.drawable.tab_cal_withdraw);        
	}
}
