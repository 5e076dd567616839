package com.lantevik.LogiQ;

class DaeriTest {
	boolean bPhoneTest = false;
	
	// DUMMY GPS POI
	boolean bDummyGpsPoi = false;
	int nDummyGpsX = 0;
	int nDummyGpsY = 0;
	
	// COMMAND 전송 테스팅
	String strTest = "";
}
