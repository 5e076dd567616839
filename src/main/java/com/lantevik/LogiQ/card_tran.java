package com.lantevik.LogiQ;

/**
 * Plain holder for one card payment's fields; no behaviour.
 */
class	card_tran
{
	int  nCardType;					/* 카드타입 */
	int  nCardProcess;				/* 결제구분 */
	String   sSessionKey;			/* 세션키 */
	String   sDisplayCharge;		/* 화면에 표시용 실제금액 */
	int   nCharge;					/* 결제금액 */
	String   sServerAddr;			/* 결제서버 */
	int  uPort;					/* 결제서버 포트 */
	String	sError;				/* 결제오류내역 */
};
