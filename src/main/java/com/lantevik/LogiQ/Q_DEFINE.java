package com.lantevik.LogiQ;

/**
 * 서버와 주고받는 패킷의 머리와 종류, 세부 종류 값.
 * 패킷: 머리 2바이트, 전체 크기, 종류, 세부 종류(모두 big-endian short), 내용(euc-kr).
 */
public class Q_DEFINE {
	public static final byte[] PACKET_STX = { 0x02, 0x51 };

	public static final char REC = 24;		// 필드 끝
	public static final char LINE = 25;		// 줄(레코드) 끝

	// 종류
	public static final short PT_REQUEST = 100;
	public static final short PT_OK = 102;
	public static final short PT_ERROR = 104;

	// 요청 세부 종류
	public static final short PST_LOGIN = 1;
	public static final short PST_HALF_LOGIN = 2;
	public static final short PST_DB_QUERY = 10;
	public static final short PST_SERVER_VERSION = 11;
	public static final short PST_HANDLED_LIST = 20;
	public static final short PST_DETAIL = 21;
	public static final short PST_UPDATE_STATE = 22;
	public static final short PST_ALLOCATE = 30;
	public static final short PST_AUTO_ALLOC = 31;
	public static final short PST_PICKUP = 32;
	public static final short PST_FINISH = 33;
	public static final short PST_CANCEL = 34;
	public static final short PST_SIGNATURE = 35;
	public static final short PST_SIDO = 40;
	public static final short PST_GUGUN = 41;
	public static final short PST_DONG = 42;
	public static final short PST_SUB_DONG = 43;

	// 서버가 먼저 보내는 패킷(종류 106)의 세부 종류
	public static final short PS_ORDER_LIST = 1001;	// 오더 목록: 오더마다 필드를 24로 끝내고 줄 끝 25
	public static final short PS_MESSAGE = 900;		// 알림 글
	public static final short PS_EXIT = 999;		// 강제 종료
	public static final short PS_NOTICE = 2001;		// 공지 (NotifyDlg)
	public static final short PS_NOTICE_MANAGE = 2002;	// 삭제할 수 있는 공지: nID 24 글 (NoticeManageDlg)
	public static final short PS_TRANSPARENT_MSG = 2003;	// 글 (TransparentMsg)
	public static final short PS_FORCE_ALLOC = 2004;	// 강제 배차: nTNo 24 배차정보 (FastActivity)
}
