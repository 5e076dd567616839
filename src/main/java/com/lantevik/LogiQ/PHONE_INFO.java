package com.lantevik.LogiQ;

// 폰 정보
class PHONE_INFO  
{
	boolean	bRealPhone			= false;		// 실제 폰인가 아닌가 구분하는 변수
	String		strMyPhoneNumber	= "";			// 위젯의 폰 번호
	String		strNetworkName		= "";			// SKT/KT/LGT 인지 여부
	String		strDeviceID			= "";			// 디바이스아이디
	String		strDeviceName		= "";			// 디바이스 이름
	String		strModel			= "";			// 휴대폰 모델명 
	boolean	bRootingPhone		= false;		// 현재 폰이 루팅 폰인지 아닌지 구분
	int			nSoVer				= -1;			// SO 버전
	/**
	 * This field and nVersion have no initialiser and so start as false and 0.
	 */
	boolean	bWigetEnablePhone;					// 위젯을 이용할 수 있는 휴대폰인지 구분하는 용도
	int			nVersion;							// 버전정보
};
