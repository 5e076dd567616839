/*
 * Holds one row's eight text columns, all starting empty, plus an integer amount starting at zero.
 */
package com.lantevik.LogiQ;

class HeaderListRow5 {
	
	String strText0 = "";
	String strText1 = "";
	String strText2 = "";
	String strText3 = "";
	String strText4	= "";
	String strText5	= "";
	int nAmount	= 0;
	String strText6	= "";
	String strText7	= "";
}
