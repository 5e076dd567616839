package com.lantevik.LogiQ;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The board's adapter keeps the caller's list: a row added to it shows after notifyDataSetChanged. */
@RunWith(RobolectricTestRunner.class)
public class HeaderAdapterRulesTest {

	@Test
	public void boardAdapterShowsTheChangedList() {
		Application ctx = RuntimeEnvironment.getApplication();
		ArrayList<ORDER> orders = new ArrayList<ORDER>();
		HeaderListView list = new HeaderListView(ctx);
		QuickOrderAdapter adapter = new QuickOrderAdapter(list, ctx, R.layout.row, orders, null);
		list.setAdapter(adapter);
		assertEquals(0, adapter.getCount());

		String F = "\u0018";
		orders.add(ORDER.makeQuickOrder("2.0" + F + "역삼동" + F + "관철동" + F + "15" + F + "편" + F + "0" + F + "오토" + F + "20002" + F
				+ "" + F + "127027000" + F + "37497000" + F + "126985000" + F + "37570000" + F));
		adapter.notifyDataSetChanged();
		assertEquals(1, adapter.getCount());
		View row = adapter.getView(0, null, list);
		assertEquals("역삼동", ((TextView) row.findViewById(R.id.textView2)).getText().toString());
		assertEquals("관철동", ((TextView) row.findViewById(R.id.textView3)).getText().toString());
	}
}
