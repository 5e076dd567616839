/*
 * Robolectric shadows that replace the library's tab behaviour with the real classes' code. Three
 * empty shadows make Robolectric run the real TabHost, TabSpec and TabActivity code. TabContent
 * stands in for LocalActivityManager.startActivity, so a tab's intent yields a live activity
 * window.
 */
package com.lantevik.LogiQ;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.app.TabActivity;
import android.content.Intent;
import android.view.Window;
import android.widget.TabHost;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityGroup;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Shadows for the tab screens (ConfigFormView2, CalTabActivity, MenuTabActivity), listed in robolectric.properties
 * so every Robolectric run has them. Robolectric's own TabHost and TabActivity shadows keep the tab specs in a list
 * and make no tab views, so getTabWidget().getChildAt(i) is null in the screens' onCreate/onStart; the empty shadows
 * below let the real classes make them, as on a device. Robolectric's LocalActivityManager can't start an activity
 * inside another: TabContent builds a tab's activity on its own and hands its window back.
 */
public class TabShadows {
	/**
	 * An empty body over ShadowViewGroup drops Robolectric's TabHost behaviour and keeps only the
	 * ViewGroup shadow.
	 */
	@Implements(TabHost.class)
	public static class RealTabHost extends ShadowViewGroup {}

	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {}

	@Implements(TabActivity.class)
	public static class RealTabActivity extends ShadowActivityGroup {}

	@Implements(LocalActivityManager.class)
	public static class TabContent {
		@Implementation
		protected Window startActivity(String id, Intent intent) throws Exception {
			Class<? extends Activity> c = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			// Runs create, start and resume but not setup's postCreate or visible steps; only the
			// window is returned, for the tab host to place as the tab's content.
			return Robolectric.buildActivity(c, intent).create().start().resume().get().getWindow();
		}
	}
}
