/*
 * A packet holds a 2-byte head, three big-endian shorts (total size, type and subtype), then the
 * payload. toByteArray writes the fields out in that order, and fromByteArray parses them back.
 * nPacketSize counts the 8 header bytes too. Static helpers convert ints and shorts to and from
 * big-endian byte arrays.
 */
package com.lantevik.LogiQ;

import java.io.IOException;
import java.io.Serializable;
import java.nio.ByteBuffer;

public class QPACKET implements Serializable
{
	
	public byte[] head;
	public short nPacketSize;
	public short nType;
	public short nSubType;
	public byte[] data;
	
	public QPACKET() {
		
	}
	
	public QPACKET(byte[]head, short nPacketSize, short nType, short nSubType, byte[] data) {
		this.head = head;
		this.nPacketSize = nPacketSize;
		this.nType = nType;
		this.nSubType = nSubType;
		this.data = data;
	}
	
	/**
	 * Sets the head to the shared start marker, the same array for every packet.
	 */
	public void MAKE_STX() {
		this.head = Q_DEFINE.PACKET_STX;
	}
	
	public byte[] toByteArray() throws IOException
	{
		// 2-byte head plus three shorts
		int nTotalLength = data.length + 8;
		ByteBuffer bb = ByteBuffer.allocate(nTotalLength);
		bb.put(head);
		bb.putShort(nPacketSize);
		bb.putShort(nType);
		bb.putShort(nSubType);
		bb.put(data);
		
		byte[] bytRet = bb.array();
		
		return bytRet;
	}
	
	public void fromByteArray(byte[] data) throws IOException {
		
		if (data == null || data.length < 2 + 2 + 2 + 2) {
			throw new IOException("packet too short");
		}
		
		ByteBuffer bb = ByteBuffer.allocate(data.length);
		bb.put(data);
		head = new byte[2];
		bb.flip(); // set the buffer in reading mode
		int nStack = 0;
		
		bb.get(head, 0, head.length);
		// Absolute reads at offsets 2, 4 and 6 follow the 2-byte head; ByteBuffer's default order
		// is big-endian.
		nPacketSize = bb.getShort(head.length + nStack);
		nStack += 2;
		nType = bb.getShort(nStack + head.length);
		nStack += 2;
		nSubType = bb.getShort(nStack + head.length);
		nStack += 2;
		
		// For a 20-byte array with nPacketSize 14, this gives 6 payload bytes. A size below 8 or
		// above the array length is rejected.
		int nDataLength = nPacketSize - (head.length + 2 + 2 + 2);
		if (nDataLength < 0 || nDataLength > data.length - (head.length + 2 + 2 + 2)) {
			throw new IOException("invalid packet size: " + nPacketSize);
		}
		
		byte[] tempdata = new byte[nDataLength];
		bb.position(nStack + head.length);
		bb.get(tempdata, 0, tempdata.length);
		
		this.data = tempdata;		
	}
	
	public String getDebugString() {
		
		String str = new String();
		
		return str;
	}
	
	/** Converts an int into a 4-byte big-endian array.
	 * @param d The value to convert.
	 * @return The int as a byte array.
	 */
	public final static byte [] intToByteArray(int d)
	{
		byte [] b = new byte[4];
		// i is 24, so the bytes take shifts 24, 16, 8 and 0; 0x01020304 becomes {1,2,3,4}.
		int i = Integer.SIZE - 8;
		for (int cnt = 0; cnt < b.length; cnt++)
		{
			b[cnt] = (byte) (d >>> (i - (cnt * 8)));
		}
		return b;
	}
	
	public final static int byteArrayToInt( byte[] buf) {

		// Masking the lower three bytes stops sign extension; the top byte's sign bits are shifted
		// out of range anyway.
		int x = (buf[0] << 24) + ((buf[1] & 0xFF) << 16) + ((buf[2] & 0xFF) << 8) + (buf[3] & 0xFF);
		return x; 
	}
	
	public final static byte [] shortToByteArray(short d)
	{
		byte [] b = new byte[2];
		int i = Short.SIZE - 8;
		for (int cnt = 0; cnt < b.length; cnt++)
		{
			// d is sign-extended to an int, but each cast keeps only its low 8 bits, so the shifts
			// 8 and 0 give the high byte then the low byte.
			b[cnt] = (byte) (d >>> (i - (cnt * 8)));
		}
		return b;
	}
	
	public final static short byteArrayToShort( byte[] buf) {

		// {0x12, 0x34} gives 0x1234. The second byte is masked so a negative value cannot set the
		// high bits.
		short x = (short) (buf[0] << 8 | (buf[1] & 0xFF));
		return x; 
	}
	
}
