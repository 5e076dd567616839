package com.lantevik.LogiQ;

/**콜 등록에 사용되는 시/구/동 정보*/
class RegionSelectOption
{
	boolean bEnableStart, bEnableDest, bEnableCharge;
	int nMaxEnableStart, nMaxEnableDest;
	String strSelStart, strSelDest;
	int nMaxAutoAllocDistance;		// 적용가능한 최대 자동 배차 등록 거리	
	boolean bUseAutoAllocDistance;	// 지리영역 사용여부	

	/**
	 * Start and destination each allow up to 5 selections by default; auto allocation distance is
	 * off.
	 */
	RegionSelectOption()
	{
		super();
		bEnableStart = 				false;
		bEnableDest = 				false;
		bEnableCharge = 			false;
		
		nMaxEnableStart = 			5;	//출발지 다중선택 가능 개수
		nMaxEnableDest = 			5;	//도착지 다중선택 가능 개수
		
		strSelStart = 				""; 
		strSelDest = 				"";
		
		bUseAutoAllocDistance = 	false;

		nMaxAutoAllocDistance = 	0;		// 적용가능한 최대 자동 배차 등록 거리
	}
}
