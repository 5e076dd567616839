package com.lantevik.LogiQ;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	@Test
	public void startWithNoUserIdShowsLogin() {
		Resource.m_bDaeriInit = false;
		Resource.m_si.szUserID = "";
		TopActivity top = Robolectric.buildActivity(TopActivity.class).setup().get();

		Intent next = shadowOf(top).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
		assertEquals("로그인", ((TextView) login.findViewById(R.id.txtTitle)).getText().toString());
		assertNotNull(login.findViewById(R.id.edtPhone));
		assertNotNull(login.findViewById(R.id.btnOk));
		assertNotNull(login.findViewById(R.id.btnClose));
	}
}
