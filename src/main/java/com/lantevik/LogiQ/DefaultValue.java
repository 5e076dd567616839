/*
 * Shared static defaults: the static block sets navigation to NAVI_GOOGLE, volume to 1.0 and
 * nAutoDisplayKm to 30.
 */
package com.lantevik.LogiQ;

class DefaultValue {
	static int nAutoDisplayKm;

	static float fSoundVolume;
	static int niTextSize;
	static int nNavi;
	
	public static final int NAVI_GOOGLE = 0;
	public static final int NAVI_ROUSEN = 1;
	public static final int NAVI_INAVI = 2;
	
	static {
		nNavi = NAVI_GOOGLE;
		fSoundVolume = 1.0f;
		nAutoDisplayKm = 30;
	}
}
