/*
 * Plain holder for a name, an ID, SUB_DONG_INFO entries and a separate count.
 */
package com.lantevik.LogiQ;

class DONG_INFO {
	String szName;
	SUB_DONG_INFO aSubDong[];
	int nSubDongLen;
	int nID;
}
