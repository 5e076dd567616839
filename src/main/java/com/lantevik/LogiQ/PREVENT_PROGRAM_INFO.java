package com.lantevik.LogiQ;

// 바이올레이션 방지를 위한 프로그램 정보
class PREVENT_PROGRAM_INFO 
{
	/**
	 * This class holds only data; the meaning of each nPreventType value is defined where it is
	 * used.
	 */
	int		nPreventType;					// 방지 종류
	String 	sProgramDesc;					// 프로그램의 용도 설명
	String 	sProgramName;					// 방지할 프로그램 명
};
