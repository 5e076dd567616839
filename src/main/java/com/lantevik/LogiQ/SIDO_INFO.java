/*
 * Holds a name, a count and an array of GUGUN_INFO entries.
 */
package com.lantevik.LogiQ;

class SIDO_INFO {
	String szName;
	int nGugunLen;
	GUGUN_INFO[] aGugun;

	public SIDO_INFO() {
	}
}
