package com.lantevik.LogiQ;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OtherScreensJobTest extends ServerTestBase {

	@Test
	public void tabScreensShowTheirTabViews() throws Exception {
		login("01011112222");
		CalTabActivity cal = Robolectric.buildActivity(CalTabActivity.class).setup().get();
		TabHost tabs = cal.getTabHost();
		assertEquals(4, tabs.getTabWidget().getChildCount());
		MenuTabActivity menu = Robolectric.buildActivity(MenuTabActivity.class).setup().get();
		assertEquals(4, menu.getTabHost().getTabWidget().getChildCount());
	}
}
