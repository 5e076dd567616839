/*
 * Holds two developer flags, both false by default.
 */
package com.lantevik.LogiQ;

class DevelopSetting {
	boolean bMyDebug = false;
	boolean bWithoutService;
	
	public DevelopSetting() {
	}
}
