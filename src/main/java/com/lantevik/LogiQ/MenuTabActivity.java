/*
 * Hosts four tabs in a tab activity over the cal_tab layout: my info, notices, customer search and
 * quit/off, each showing its own activity. The tabs are built in onStart and guarded so that a
 * later onStart does not add them again. Each tab is sized from the screen width and given its own
 * background by index. The order of the addTab calls must therefore match indices 0 to 3.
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

/**
 * 메뉴탭
 */
public class MenuTabActivity extends TabActivity {
	private TabHost		m_tabHost=null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cal_tab);
	}
	
	@Override
	public void onStart() {
		super.onStart();
		
		// m_tabHost is assigned only below, so a non-null value means the tabs were already built
		// by an earlier onStart.
		if(m_tabHost!=null)
			return;
		
		TabHost.TabSpec tabSpec;
		m_tabHost=getTabHost();
		tabSpec=m_tabHost.newTabSpec("내정보").setIndicator("").setContent(new Intent(this, MenuRiderInfoView2.class));
		m_tabHost.addTab(tabSpec);
		tabSpec=m_tabHost.newTabSpec("공지사항").setIndicator("").setContent(new Intent(this, MenuNotifyView2.class));
		m_tabHost.addTab(tabSpec);
		tabSpec=m_tabHost.newTabSpec("고객검색").setIndicator("").setContent(new Intent(this, MenuCustomerSearchView2.class));
		m_tabHost.addTab(tabSpec);
		tabSpec=m_tabHost.newTabSpec("퇴근/종료").setIndicator("").setContent(new Intent(this, MenuQuitOffView2.class));
		m_tabHost.addTab(tabSpec);
		
		Display display=((WindowManager)getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		Point size=new Point();
		display.getSize(size);
		int width=size.x;
		
		// set width of tabs
		int nSize=m_tabHost.getTabWidget().getChildCount();
		for (int i=0; i<nSize; i++) {
			// Each tab is an equal share of the screen width less 5 pixels, and 60 high. On a
			// 480-wide screen with 4 tabs that is 480/4-5 = 115. The first and last tabs get a
			// 5-pixel outer margin; every other side gets 1.
			LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(width/nSize-5, 60);
			lp.topMargin=13;
			if(i==0) {
				lp.leftMargin=5;
			} else {
				lp.leftMargin=1;
			}
			
			if(i==nSize-1) {
				lp.rightMargin=5;
			} else {
				lp.rightMargin=1;
			}
			m_tabHost.getTabWidget().getChildAt(i).setLayoutParams(lp);
		}
		
		// Indices 0 to 3 follow the addTab order above, so adding, removing or reordering tabs
		// needs these lines changed to match.
		m_tabHost.getTabWidget().getChildAt(0).setBackgroundResource(R.drawable.tab_menu_myinfo);
		m_tabHost.getTabWidget().getChildAt(1).setBackgroundResource(R.drawable.tab_menu_notice);
		m_tabHost.getTabWidget().getChildAt(2).setBackgroundResource(R.drawable.tab_menu_customer_page);
		m_tabHost.getTabWidget().getChildAt(3).setBackgroundResource(R.drawable.tab_menu_turn_off);

	}
}
