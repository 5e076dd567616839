/*
 * Declares three state-change calls: disabled, warm and enabled.
 */
package com.lantevik.LogiQ.Util;

public interface IGpsData {

	void setDisable();
	void setWarm();
	void setEnable();
}
