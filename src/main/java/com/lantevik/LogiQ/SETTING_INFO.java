/*
 * These fields only hold values and defaults; nothing here loads or checks them. A value that is
 * never set reads as empty text, zero or the default shown.
 */
package com.lantevik.LogiQ;

/**
 * Session and user settings kept in Resource.m_si. The server-side flags are filled at login; the
 * user settings come from preferences.
 */
class SETTING_INFO {
	String		szUserID			= "";		// 로그인 아이디
	String		szUserPW			= "";
	String		szPhoneNumber		= "";
	String		szCompanyName		= "";
	String		szCompanyPhone		= "";
	String		strQnAUrl			= "";
	/**
	 * Kept as text with a "0" default, unlike the numeric distance filters below.
	 */
	String		strFilterCharge		= "0";		// 최소 요금 필터
	String		strCarTypes			= "";		// 차종 이름 (콤마 구분)
	int			nCarTypes			= 0;		// 차종 비트마스크
	int			nUserKM				= 0;		// 오더 거리 필터 (km), 0 = 전체
	int			nUser100M			= 0;
	int			nUserKMA			= 0;		// 자동배차 거리 (m)
	int			nUser100MA			= 0;
	boolean		bUseGps				= false;
	int			nUsePosType			= 0;		// 2 = 항상 GPS
	boolean		bNewRegionSort		= true;
	boolean		bGPSFilter			= false;
	int			nVolKeyFunc			= 0;		// 0 볼륨, 1 스크롤, 2 이동/배차, 3 자동배차
	boolean		bInstantAllocate	= true;		// 선착순 배차 (기사 설정)
	boolean		bInstantAllocate_Server	= false;	// 선착순 배차 (서버 허용)
	int			nInstantLimitTime	= 30;		// 초
	int			nMaxSelectCount		= 4;		// 최대 구역 수
	boolean		bTwoStateAlloc		= false;
	boolean		bEnableCancel		= false;
	boolean		bPreventShowOnlyMyCompanyOrder = false;
	boolean		bShowInPathOrder	= false;
	int			nWithdrawType		= 0;		// 0 이하 = 출금 권한 없음
	/**
	 * Created with each SETTING_INFO, so it starts non-null with TEXT_OPTION's defaults.
	 */
	TEXT_OPTION	textOption			= new TEXT_OPTION();
}
