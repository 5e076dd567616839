/*
 * Holds one notice's numeric id, message text and title, with no behaviour.
 */
package com.lantevik.LogiQ;

class NoticeItem {
	int nID;
	String strMsg;
	String strTitle;
}
