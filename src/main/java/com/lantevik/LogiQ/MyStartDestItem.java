/*
 * Holds one pair of start and destination strings, with no behaviour.
 */
package com.lantevik.LogiQ;

class MyStartDestItem {
	String strStart;
	String strDest;
}
