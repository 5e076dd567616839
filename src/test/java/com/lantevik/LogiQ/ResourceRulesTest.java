/*
 * Pins down Resource's static helpers that the job tests rely on: the <KEY=value/> text format,
 * comma and hyphen formatting, and preference round trips. These tests use no server. reset puts
 * the static config objects back after each test. The last test also calls reset midway to prove
 * that values are reloaded from preferences.
 */
package com.lantevik.LogiQ;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.preference.PreferenceManager;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The Resource rules the jobs rest on: key/value text, number and phone formats, preferences. */
@RunWith(RobolectricTestRunner.class)
public class ResourceRulesTest {
	private final Application ctx = RuntimeEnvironment.getApplication();

	@After
	public void reset() {
		Resource.m_si = new SETTING_INFO();
		Resource.m_textConfig = new TextConfig();
		Resource.m_regionOption = new RegionSelectOption();
		Resource.m_etcConfig = new EtcConfig();
	}

	@Test
	public void keyValueTextIsReadAndSet() {
		String kv = "<CHARGE_RETURN=0/><SCHARGE=7/><CHARGE=15000/><ETC=문 앞/>";
		// The CHARGE lookup skips CHARGE_RETURN and SCHARGE and returns 15000, so keys are matched
		// whole, not as substrings.
		assertEquals("15000", Resource.GetValueByArg(kv, "CHARGE"));
		assertEquals("문 앞", Resource.GetValueByArg(kv, "ETC"));
		// A missing key and a null text both give an empty string, not null.
		assertEquals("", Resource.GetValueByArg(kv, "MSG"));
		assertEquals("", Resource.GetValueByArg(null, "ETC"));

		// An existing key is replaced in place, and the other pairs keep their order.
		assertEquals("<CHARGE_RETURN=0/><SCHARGE=7/><CHARGE=9000/><ETC=문 앞/>", Resource.SetValueByArg(kv, "CHARGE", "9000"));
		// A missing key is appended at the end, and a null text starts from nothing.
		assertEquals("<SCHARGE=7/><CHARGE=1/>", Resource.SetValueByArg("<SCHARGE=7/>", "CHARGE", "1"));
		assertEquals("<MSG=완료/>", Resource.SetValueByArg(null, "MSG", "완료"));
		assertEquals("완료", Resource.GetValueByArg(Resource.SetValueByArg("", "MSG", "완료"), "MSG"));
	}

	@Test
	public void numbersGetCommasAndPhonesHyphens() {
		assertEquals("15,000", Resource.getCommaInsertedString("15000"));
		// The minus sign stays in front of the grouped digits.
		assertEquals("-1,500", Resource.getCommaInsertedString("-1500"));
		assertEquals("", Resource.getCommaInsertedString(""));

		assertEquals("010-1111-2222", Resource.gethyphenedPhoneNumber("01011112222"));
		// Ten digits with a three-digit area code split 3-3-4. The two-digit 02 code splits 2-4-4
		// for ten digits and 2-3-4 for nine.
		assertEquals("031-123-4567", Resource.gethyphenedPhoneNumber("0311234567"));
		assertEquals("02-1234-5678", Resource.gethyphenedPhoneNumber("0212345678"));
		assertEquals("02-123-4567", Resource.gethyphenedPhoneNumber("021234567"));
	}

	@Test
	public void preferencesComeBackAsWritten() {
		// Clearing first stops writes from earlier tests from answering these reads.
		PreferenceManager.getDefaultSharedPreferences(ctx).edit().clear().commit();
		Resource.writePrefValue(ctx, "ShowLine", false);
		Resource.writePrefValue(ctx, "MenuHeight", 320);
		Resource.writePrefValue(ctx, "m_fSoundVolume", 0.7f);
		Resource.writePrefValue(ctx, "strSelStart", "서울,강남구");
		// Each read passes a default of the stored type, and the stored value wins over it.
		assertFalse(Resource.readPrefValue(ctx, "ShowLine", true));
		assertEquals(320, Resource.readPrefValue(ctx, "MenuHeight", -1));
		assertEquals(0.7f, Resource.readPrefValue(ctx, "m_fSoundVolume", 0f), 0f);
		assertEquals("서울,강남구", Resource.readPrefValue(ctx, "strSelStart", ""));

		// a shorter list replaces a longer one
		ArrayList<MyStartDestItem> items = new ArrayList<MyStartDestItem>();
		for (String s : new String[] { "강남", "종로", "마포" }) {
			MyStartDestItem it = new MyStartDestItem();
			it.strStart = s;
			it.strDest = s + "역";
			items.add(it);
		}
		Resource.writePrefValue(ctx, items);
		items.remove(0);
		// Writing the two-item list over the three-item one must not leave the old third entry
		// behind.
		Resource.writePrefValue(ctx, items);
		ArrayList<MyStartDestItem> back = new ArrayList<MyStartDestItem>();
		Resource.getPrefValue(ctx, back);
		assertEquals(2, back.size());
		assertEquals("종로", back.get(0).strStart);
		assertEquals("마포역", back.get(1).strDest);

		Resource.m_si.nUserKM = 5;
		Resource.m_si.strFilterCharge = "20000";
		Resource.m_si.bInstantAllocate = false;
		Resource.m_regionOption.strSelDest = "서울,종로구";
		Resource.m_etcConfig.nAutoKm = 3;
		Resource.saveDaeriConfig(ctx);
		// Resetting the in-memory objects between save and load proves the values come back from
		// preferences.
		reset();
		Resource.loadDaeriConfig(ctx);
		assertEquals(5, Resource.m_si.nUserKM);
		assertEquals("20000", Resource.m_si.strFilterCharge);
		assertFalse(Resource.m_si.bInstantAllocate);
		assertEquals("서울,종로구", Resource.m_regionOption.strSelDest);
		assertEquals(3, Resource.m_etcConfig.nAutoKm);
	}
}
