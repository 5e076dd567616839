/*
 * Plain holder for dual-run data: one flag and four strings, all empty by default.
 */
package com.lantevik.LogiQ;

//dual 앱정보구조체
class DualInfo {
	boolean bRunInDual = false;
	String strP1 = "";
	String strP2 = "";
	String strP3 = "";
	String strVer = "";

	public DualInfo() {
	}

}
