/*
 * Shows the page at Resource.m_si.strQnAUrl in a full-window WebView with JavaScript enabled, plus
 * a close button that finishes the activity.
 */
package com.lantevik.LogiQ;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;


public class BbsActivity extends Activity {
	private WebView m_webView = null;
	private Button m_btnClose = null;
	int m_nTimeLeft = 0;
	
	final int
		COUNT_DOWN_TIMER = 0,
		CANCEL_TIMER = 1;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// If either view is missing, the activity stays open without wiring the close button or
		// loading the page.
		if (!inflateMyLayout()) {
			return;
		}
	}
	
	private boolean inflateMyLayout() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.bbs_dlg);
		m_webView = (WebView) findViewById(R.id.webView);
		m_btnClose = (Button) findViewById(R.id.btnClose);
		if (m_webView == null || m_btnClose == null) {
			return false;
		}
		m_btnClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		m_webView.getSettings().setJavaScriptEnabled(true);
		m_webView.loadUrl(Resource.m_si.strQnAUrl);
		// Loading each clicked link in the same view and returning true keeps all navigation
		// inside this WebView.
		m_webView.setWebViewClient(new DraptWebViewClient());
		return true;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back steps through the WebView history while any history remains. Volume keys are
		// consumed whenever nVolKeyFunc is nonzero.
		if (keyCode == KeyEvent.KEYCODE_BACK && m_webView.canGoBack()) {
			m_webView.goBack();
			return true;
		}
		if (Resource.m_si.nVolKeyFunc != 0 && (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN))
			return true;
		return false;
	}

	private class DraptWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}
	}
}
