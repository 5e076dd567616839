/*
 * Protocol constants shared by QSocket, which frames and routes packets, and Resource, which
 * builds request contents and parses replies. The head is 8 bytes: 2 head bytes and three 2-byte
 * fields, which is why a packet's size is its content length plus 8.
 */
package com.lantevik.LogiQ;

/**
 * Head, type and subtype values of the packets exchanged with the server.
 * Packet: 2-byte head, total size, type, subtype (all big-endian shorts), content (euc-kr).
 */
public class Q_DEFINE {
	public static final byte[] PACKET_STX = { 0x02, 0x51 };

	public static final char REC = 24;		// end of a field
	public static final char LINE = 25;		// end of a line (record)

	// types
	public static final short PT_REQUEST = 100;
	/**
	 * QSocket's reader sends only these two types to the waiting request; every other type goes to
	 * recvPush.
	 */
	public static final short PT_OK = 102;
	public static final short PT_ERROR = 104;

	// request subtypes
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

	// subtypes of the packets the server sends first (type 106)
	public static final short PS_ORDER_LIST = 1001;	// order list: each order's fields end with 24, the line with 25
	public static final short PS_MESSAGE = 900;		// message text
	public static final short PS_EXIT = 999;		// forced exit
	public static final short PS_NOTICE = 2001;		// notice (NotifyDlg)
	public static final short PS_NOTICE_MANAGE = 2002;	// notice that can be deleted: nID 24 text (NoticeManageDlg)
	public static final short PS_TRANSPARENT_MSG = 2003;	// text (TransparentMsg)
	public static final short PS_FORCE_ALLOC = 2004;	// forced allocation: nTNo 24 allocation info (FastActivity)
}
