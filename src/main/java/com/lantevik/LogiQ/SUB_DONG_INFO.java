/*
 * Holds a name, an ID and an X/Y pair, all starting null or zero.
 */
package com.lantevik.LogiQ;

class SUB_DONG_INFO {
	String szName;
	int nDongID;
	int nPosX;
	int nPosY;

	public SUB_DONG_INFO() {
	}
}
