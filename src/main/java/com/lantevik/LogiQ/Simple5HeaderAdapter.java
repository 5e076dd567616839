/*
 * Adapter for a HeaderListView that shows HeaderListRow5 items in five text columns bound to
 * textView1 to textView5 of the given layout. inflateRow builds a row and stores its TextViews in
 * a ViewWrapper kept as the view's tag; setTextRow later fills them from strText1 to strText5 of
 * the row at that position.
 */
package com.lantevik.LogiQ;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;


import java.util.ArrayList;

class Simple5HeaderAdapter extends HeaderAdapter {
    int m_nLayoutId = 0;

    public Simple5HeaderAdapter(HeaderListView listView, Context context, int textViewResourceId, ArrayList<HeaderListRow5> items) {
        super(listView, context, textViewResourceId, items);
        m_nLayoutId = textViewResourceId;
    }

    @Override
    public View inflateRow() {
        View convertView = mInflater.inflate(m_nLayoutId, null);
        ViewWrapper wrapper = new ViewWrapper();

        wrapper.textViewAA.add((TextView) convertView.findViewById(R.id.textView1));
        wrapper.textViewAA.add((TextView) convertView.findViewById(R.id.textView2));
        wrapper.textViewAA.add((TextView) convertView.findViewById(R.id.textView3));
        wrapper.textViewAA.add((TextView) convertView.findViewById(R.id.textView4));
        wrapper.textViewAA.add((TextView) convertView.findViewById(R.id.textView5));

        // Columns two and three are left-aligned with 10 pixels of left padding. If m_ColGravity
        // is set, the loop below overrides the gravity of every column, but this padding stays.
        wrapper.textViewAA.get(1).setGravity(android.view.Gravity.CENTER_VERTICAL | Gravity.LEFT);
        wrapper.textViewAA.get(1).setPadding(10, 0, 0, 0);

        wrapper.textViewAA.get(2).setGravity(android.view.Gravity.CENTER_VERTICAL | Gravity.LEFT);
        wrapper.textViewAA.get(2).setPadding(10, 0, 0, 0);

        convertView.setTag(wrapper);

        // m_ColGravity needs at least five entries; with fewer, the loop throws partway and the
        // exception is caught, leaving only the earlier columns changed.
        if (m_ColGravity != null) {
            try {
                int nCount = wrapper.textViewAA.size();
                for (int i = 0; i < nCount; i++) {
                    wrapper.textViewAA.get(i).setGravity(m_ColGravity.get(i));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return convertView;
    }

    @Override
    public void setTextRow(ViewWrapper wrapper, int position) {

        HeaderListRow5 row;

        try {
            // A bad position or an item of another type leaves the row's old text in place.
            row = (HeaderListRow5) items.get(position);
        } catch (Exception e) {
            return;
        }

        if (wrapper.textViewAA.size() < 5)
            return;

        // A single missing TextView stops the fill before any column is set.
        for (TextView textView : wrapper.textViewAA) {
            if (textView == null)
                return;
        }

        wrapper.textViewAA.get(0).setText(row.strText1);
        wrapper.textViewAA.get(1).setText(row.strText2);
        wrapper.textViewAA.get(2).setText(row.strText3);
        wrapper.textViewAA.get(3).setText(row.strText4);
        wrapper.textViewAA.get(4).setText(row.strText5);
    }

}
