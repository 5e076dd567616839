/*
 * Holds two integer settings, defaulting to 30 and 0.
 */
package com.lantevik.LogiQ;

class EtcConfig {
	int nAutoKm	= 30;
	int nNaviType = 0;
}
