/*
 * Login screen. OK builds the user ID from the phone field, adding a suffix chosen by
 * PROG_LOGI_id, and calls Resource.login. A background thread then polls Resource.bLoginFinsh
 * every 100 ms. Once it is set, the thread saves the phone number to the default shared
 * preferences, opens OrderFormView2 with CLEAR_TOP and finishes this activity. Close calls
 * Resource.finish and ends the process.
 */
package com.lantevik.LogiQ;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

public class LoginActivity extends Activity {

	private EditText m_edtPhone = null;	
	private EditText m_edtSSN = null;
	private Button m_btnOk = null;
	private Button m_btnClose = null;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// permitAll lifts every StrictMode check for the main thread, so disk and network calls
		// made there are not flagged.
		if (Build.VERSION.SDK_INT > 9) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
		// The result is ignored; if a view is missing, the buttons are simply never wired.
		if (!inflateMyLayout()) {
		}
	}

	private void LoginSuccess() {
		SharedPreferences prefs;
		// Preferences are edited under the shared Resource.m_PrefLock lock, and commit writes them
		// synchronously before the activity finishes.
		synchronized (Resource.m_PrefLock) {
			prefs = PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext());
			SharedPreferences.Editor prefedit;
			prefedit = prefs.edit();
			prefedit.putString("phone_number", m_edtPhone.getText().toString());
			prefedit.commit();
		}
		finish();
	}

	private boolean inflateMyLayout() {
		Resource.makeCustomTitle(this, R.layout.login_activity, "로그인");

		m_edtPhone = (EditText)findViewById(R.id.edtPhone);		
		m_edtSSN = (EditText) findViewById(R.id.edtSSN);
		m_btnOk = (Button)findViewById(R.id.btnOk);
		m_btnClose = (Button)findViewById(R.id.btnClose);
		if ((m_edtPhone == null) || (m_edtSSN == null) || (m_btnOk == null)|| (m_btnClose == null))
			return false;
		
		m_btnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Resource.m_si.szUserID = m_edtPhone.getText().toString();
				
				// For example, ID "abc" becomes "abcb" when PROG_LOGI_id is 2 and "abcc" when it
				// is 3. The preferences keep the plain field text without the suffix.
				if( Resource.PROG_LOGI_id == 2 ) Resource.m_si.szUserID += "b";
				else if(Resource.PROG_LOGI_id == 3) Resource.m_si.szUserID += "c";
				
				Toast.makeText(LoginActivity.this, "로그인 중입니다.", Toast.LENGTH_SHORT).show();
				Resource.login();
				
				Runnable proc = new Runnable() {
					@Override
					public void run() {
						// There is no timeout: the thread keeps polling until Resource.bLoginFinsh
						// becomes true.
						while( Resource.bLoginFinsh == false ) {
							try {
								Thread.sleep(100);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							Thread.yield();
						}
						
						// LoginSuccess and startActivity run on this background thread, not the UI
						// thread.
						LoginSuccess();
						
						Intent intent1 = new Intent(LoginActivity.this, OrderFormView2.class);
						intent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent1);
						finish();
					}
				};
				
				new Thread(proc).start();
			}
		});

		m_btnClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Resource.finish();
				// System.exit ends the process right after Resource.finish, so no later lifecycle
				// callbacks of this activity run.
				System.gc();
				System.exit(0);
				return;
			}
		});

		return true;
	}
}
