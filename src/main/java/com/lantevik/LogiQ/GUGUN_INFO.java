package com.lantevik.LogiQ;

// GUGUN 하나 정보
class GUGUN_INFO {
	String szName;
	/**
	 * Stored apart from aDong; nothing here keeps the two in step.
	 */
	int nDongLen;
	DONG_INFO[] aDong;

	public GUGUN_INFO() {
	}
}
