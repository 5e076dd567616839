/*
 * Checks the app's packet and record parsers against inputs built by hand, with no server running.
 * The frame test turns a QPACKET into bytes and back. The DBRecord test puts a ReplySocket into
 * the static Resource.mqsocket, so Open sends its request there and reads the canned reply; the
 * After method clears that field for later tests. The other tests feed field strings straight to
 * DETAIL_Q, DETAIL_LIST and ORDER.
 */
package com.lantevik.LogiQ;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.nio.charset.Charset;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The frame and record rules the jobs rest on, with inputs built from the documented format
 * (fields end with 0x18, lines with 0x19, text in euc-kr), read by the app's own parsers.
 */
@RunWith(RobolectricTestRunner.class)
public class ProtocolRulesTest {
	static final Charset EUC_KR = Charset.forName("euc-kr");
	static final String F = "\u0018", L = "\u0019";

	@After
	public void reset() {
		Resource.mqsocket = null;
	}

	@Test
	public void packetKeepsHeadSizeTypeAndPayload() throws Exception {
		byte[] body = ("20001" + F).getBytes(EUC_KR);
		// The size is the whole frame, payload plus the 8 header bytes: 6 payload bytes plus 8
		// gives 14.
		QPACKET p = new QPACKET(Q_DEFINE.PACKET_STX, (short) (body.length + 8), Q_DEFINE.PT_OK, (short) 1001, body);
		byte[] wire = p.toByteArray();
		// The header is big-endian: size 14 as 0,14, type 102 as 0,102, and subtype 1001 as
		// 0x03,0xE9 (3 * 256 + 233).
		assertArrayEquals(new byte[] { 0x02, 0x51, 0, 14, 0, 102, 0x03, (byte) 0xE9 }, java.util.Arrays.copyOf(wire, 8));

		QPACKET back = new QPACKET();
		back.fromByteArray(java.util.Arrays.copyOf(wire, wire.length + 3));	// the next frame's bytes follow
		assertArrayEquals(Q_DEFINE.PACKET_STX, back.head);
		assertEquals(14, back.nPacketSize);
		assertEquals(102, back.nType);
		assertEquals(1001, back.nSubType);
		// data comes back as the 6 payload bytes alone, so the parser stops at the size in the
		// header and leaves the three extra bytes out.
		assertArrayEquals(body, back.data);
	}

	/** A connected socket that answers every request with one given reply and keeps the request. */
	static class ReplySocket extends QSocket {
		final short type;
		final String reply;
		/**
		 * Keeps the last request payload decoded as euc-kr, so the test can compare exactly what
		 * Open wrote.
		 */
		String request;

		ReplySocket(short type, String reply) {
			this.type = type;
			this.reply = reply;
		}

		@Override
		public boolean isConnected() {
			return true;
		}

		@Override
		public boolean SendData(short nType, short nSubType, byte[] data, QPACKET[] out) {
			request = new String(data, EUC_KR);
			byte[] b = reply.getBytes(EUC_KR);
			// The reply repeats the request's subtype and uses this socket's fixed type, so one
			// socket always answers either OK (102) or error (104).
			out[0] = new QPACKET(Q_DEFINE.PACKET_STX, (short) (b.length + 8), type, nSubType, b);
			return true;
		}
	}

	@Test
	public void dbRecordReadsOutputParametersAndRows() {
		// The reply starts with F and then holds "n=value" pairs for parameters 1 to 11, each
		// followed by F, with L closing the parameter block. Two rows follow, and the second row's
		// empty second field must read back as an empty string.
		ReplySocket s = new ReplySocket(Q_DEFINE.PT_OK, F + "1=0" + F + "2=103" + F + "3=국민 123-45" + F + "4=" + F + "5=" + F + "6=" + F
				+ "7=" + F + "8=" + F + "9=" + F + "10=" + F + "11=x" + F + L
				+ "공지" + F + "내용" + F + L + "휴무" + F + F + L);
		Resource.mqsocket = s;
		DBRecord rec = new DBRecord();
		rec.Create("{? = CALL select_my_account_info(?,?,?)}");
		rec.SetParam(1, 0, DBRecord.DBPARAMTYPE_RETURNVALUE);
		rec.SetParam(2, "@nCompany", DBRecord.DBPARAMTYPE_INPUT);
		rec.SetParam(3, "", DBRecord.DBPARAMTYPE_OUTPUT);
		assertTrue(rec.Open());
		// The request is the call text, then one line per parameter: its number, a type code and
		// its value. On the wire the codes are 4 for the return value, 1 for input and 3 for
		// output, and the output's empty value leaves an empty third field.
		assertEquals("{? = CALL select_my_account_info(?,?,?)}" + L + "1" + F + "4" + F + "0" + L + "2" + F + "1" + F + "@nCompany" + L
				+ "3" + F + "3" + F + L, s.request);
		// m_nRetCode holds the reply packet's type: 102 here, and 104 after the error reply below.
		assertEquals(102, rec.m_nRetCode);
		assertEquals("0", rec.GetParam(1));
		assertEquals("103", rec.GetParam(2));
		assertEquals("국민 123-45", rec.GetParam(3));
		// Parameter 11 was never set on the record, yet it still reads back from the reply.
		assertEquals("x", rec.GetParam(11));
		assertEquals(2, rec.GetRecordCount());
		// MoveNext must be called before the first row can be read. Columns are numbered from 1,
		// and a third MoveNext past the two rows returns false.
		assertTrue(rec.MoveNext());
		assertEquals(2, rec.GetCols());
		assertEquals("공지", rec.GetValue(1));
		assertEquals("내용", rec.GetValue(2));
		assertTrue(rec.MoveNext());
		assertEquals("휴무", rec.GetValue(1));
		assertEquals("", rec.GetValue(2));
		assertFalse(rec.MoveNext());

		// The same DBRecord is reused with a new Create, which shows the error type replacing the
		// earlier 102.
		Resource.mqsocket = new ReplySocket(Q_DEFINE.PT_ERROR, "없는 프로시저입니다");
		rec.Create("{CALL nothing(?)}");
		rec.Open();
		assertEquals(104, rec.m_nRetCode);
	}

	@Test
	public void detailQReadsItsSixteenFields() {
		// Fields in order: number, order info, phone, start info, start dong, start phone, start X
		// and Y, destination info, dong and phone, destination X and Y, state, a tag string and
		// the HTML body. The destination X is empty and must read as -1.
		String rec = "20006" + F + "<b>주문</b>\r\n" + F + "0211112222" + F + "<b>출발</b>" + F + "역삼동" + F + "0233334444" + F
				+ "127027000" + F + "37497000" + F + "<b>도착</b>" + F + "관철동" + F + "0255556666" + F + "" + F + "37570000" + F
				+ "30" + F + "<ENABLE_CANCEL=1/><CREDIT_CARD_TYPE=13/>" + F + "<html>본문</html>" + F;
		DETAIL_Q d = new DETAIL_Q();
		assertTrue(d.readStream(rec.getBytes(EUC_KR)));
		assertEquals(20006, d.nTNo);
		// A CR LF in the order info comes back as a bare LF.
		assertEquals("<b>주문</b>\n", d.szOInfo);
		assertEquals("0211112222", d.szOTel);
		assertEquals("역삼동", d.szSDong);
		assertEquals("0233334444", d.szSTel);
		assertEquals(127027000, d.nStatX);
		assertEquals(37497000, d.nStatY);
		assertEquals("<b>도착</b>", d.szDInfo);
		assertEquals("관철동", d.szDDong);
		assertEquals("0255556666", d.szDTel);
		assertEquals(-1, d.nDestX);
		assertEquals(37570000, d.nDestY);
		assertEquals(30, d.nState);
		assertEquals("<html>본문</html>", d.szMainHtml);
		// bEnableCancel and nCreditCardType come from tags inside the fifteenth field, not from
		// fields of their own.
		assertTrue(d.bEnableCancel);
		assertEquals(13, d.nCreditCardType);
		assertTrue(new DETAIL_Q().readStream(rec.replace("<CREDIT_CARD_TYPE=13/>", "").getBytes(EUC_KR)));	// no card type
	}

	@Test
	public void detailListReadsAllocatedAndCompletedRecords() {
		DETAIL_LIST a = new DETAIL_LIST();
		// An allocated record holds number, start, destination, pay type code, charge, allocation
		// time and pickup time. The completed record below holds a pay name, charge, trans charge
		// and completion time in their place.
		a.fromAllocString("20006" + F + "역삼동" + F + "관철동" + F + "0" + F + "15500" + F + "14:00" + F + "14:10" + F);
		assertEquals(20006, a.nTNo);
		assertEquals("역삼동", a.szOName);
		assertEquals("관철동", a.szDName);
		assertEquals("0", a.szPayType);
		assertEquals("15+", a.getTotalString());
		assertEquals("14:00", a.strAllocTime);
		assertEquals("14:10", a.strPickupTime);

		DETAIL_LIST c = new DETAIL_LIST();
		c.fromCompleteString("20008" + F + "역삼동" + F + "관철동" + F + "신용" + F + "12000" + F + "3000" + F + "15:30:00" + F);
		assertEquals(20008, c.nTNo);
		assertEquals("신용", c.szPayType);
		assertEquals("12000", c.strCharge);
		assertEquals("3000", c.strChargeTrans);
		assertEquals("15:30:00", c.strCompleteTime);
	}

	@Test
	public void quickOrderReadsTheThirteenFieldRecord() {
		// Thirteen fields: distance, start, destination, charge, gubun, a state byte, car way,
		// number, colour (empty here), then start X and Y and destination X and Y. The last value
		// has a leading space that the parser must trim to give 37570000.
		ORDER o = ORDER.makeQuickOrder("1.5" + F + "역삼동" + F + "관철동" + F + "15" + F + "왕" + F + "1" + F + "오토" + F + "20001" + F
				+ "" + F + "127027000" + F + "37497000" + F + "126985000" + F + " 37570000" + F);
		assertEquals(1.5f, o.nDistance, 0f);
		assertEquals("1.5", o.szDistance);
		assertEquals("역삼동", o.szStart);
		assertEquals("관철동", o.szDest);
		assertEquals("15", o.szCharge);
		assertEquals("왕", o.szGubun);
		assertEquals(1, o.byState);
		assertEquals("오토", o.szCarWayType);
		assertEquals(20001, o.nTNo);
		assertEquals("", o.szColor);
		assertEquals(127027000, o.nStartX);
		assertEquals(37497000, o.nStartY);
		assertEquals(126985000, o.nDestX);
		assertEquals(37570000, o.nDestY);
		// A record cut down to four fields gives null rather than a partly filled ORDER.
		assertNull(ORDER.makeQuickOrder("1.5" + F + "역삼동" + F + "관철동" + F + "15" + F));
	}
}
