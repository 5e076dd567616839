/*
 * Map overlay marker that carries one order's data: a marker type from the constants below, a
 * number, start and destination text, charge, car type and gubun. The constructor sets these from
 * its arguments, and m_OtherSide stays null until other code links a paired marker.
 */
package com.lantevik.LogiQ;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.OverlayItem;

public class OrderItem extends OverlayItem
{
	static final int TYPE_MYPOS 	=0;
	static final int TYPE_START 	=1;
	static final int TYPE_DEST 	=2;
	static final int TYPE_ORDER_START 	=3;
	static final int TYPE_ORDER_DEST 	=4;					
	static final int TYPE_INPATH	=5;	
	
	int m_nOrderType = TYPE_MYPOS;
	String m_strStart = "";
	String m_strDest = "";
	String m_strCharge = "";
	String m_strCarType = "";
	String m_strGubun = "";
	int	m_nTNo = 0;
	OrderItem m_OtherSide = null;
	
	public OrderItem(GeoPoint point, String title, String snippet, int TNo, String pstrStart,
			String pstrDest, String pstrCharge, int pOrderType, String pstrCarType, String pstrGubun )
	{
		super(point, title, snippet);

		m_nTNo = TNo;
		m_strStart = pstrStart;
		m_strDest = pstrDest;
		m_strCharge = pstrCharge;
		m_nOrderType = pOrderType;
		m_strCarType = pstrCarType;
		m_strGubun = pstrGubun;  
	}
}
