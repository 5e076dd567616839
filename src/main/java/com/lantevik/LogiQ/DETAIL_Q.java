package com.lantevik.LogiQ;

import java.io.Serializable;

public class DETAIL_Q implements Serializable {
	private static final long serialVersionUID = 1L;
	
	int nTNo;
	String szOInfo;
	String szOTel;
	String szSInfo;
	String szSDong;
	String szSTel;
	int nStatX;
	int nStatY;
	String szDInfo;
	String szDDong;
	String szDTel;
	int nDestX;
	int nDestY;
	int nState;
	boolean bEnableCancel = false;
	int nCreditCardType;
	
	String szInfoChk;
	String szMainHtml;
	
	public DETAIL_Q() {
		
	}
	
	public DETAIL_Q(DETAIL_Q src) {
		nTNo = src.nTNo;
		
		szOInfo = src.szOInfo;
		szOTel = src.szOTel;
		szSInfo = src.szSInfo;
		szSDong = src.szSDong;
		szSTel = src.szSTel;
		nStatX = src.nStatX;
		nStatY = src.nStatY;
		szDInfo = src.szDInfo;
		szDDong = src.szDDong;
		szDTel = src.szDTel;
		nDestX = src.nDestX;
		nDestY = src.nDestY;
		nState = src.nState;
		bEnableCancel = src.bEnableCancel;
		
		nCreditCardType = src.nCreditCardType;
		
		szInfoChk = src.szInfoChk;
		szMainHtml = src.szMainHtml;
	}
	
	
	public DETAIL_Q(byte[] buffer) {
		// An empty buffer leaves every field at its default.
		if (buffer.length == 0)
			return ;
		
		try {
			String src = new String(buffer, "euc-kr");
			// String.split drops trailing empty strings. An empty last field or a short record
			// therefore makes a later index fail, and the parse ends in the catch block.
			String[] split = src.split("\u0018");
			
			nTNo = Integer.parseInt(split[0]);
			szOInfo = split[1].replace("\r", "");
			szOTel = split[2].replace("\r", "");
			szSInfo = split[3].replace("\r", "");
			szSDong = split[4].replace("\r", "");
			szSTel = split[5].replace("\r", "");
			nStatX = split[6].equals("") ? -1 : Integer.parseInt(split[6]);
			nStatY = split[7].equals("") ? -1 : Integer.parseInt(split[7]);
			szDInfo = split[8].replace("\r", "");
			szDDong = split[9].replace("\r", "");
			szDTel = split[10].replace("\r", "");
			nDestX = split[11].equals("") ? -1 : Integer.parseInt(split[11]);
			nDestY = split[12].equals("") ? -1 : Integer.parseInt(split[12]);
			nState = split[13].equals("") ? -1 : Integer.parseInt(split[13]);
			
			szInfoChk = split[14].replace("\r", "");
			szMainHtml = split[15].replace("\r", "");
			
			String szTmpValue;
			szTmpValue = Resource.GetValueByArg(szInfoChk, "ENABLE_CANCEL");
			if (szTmpValue.compareTo("1") == 0)
				bEnableCancel = true;
			
			szTmpValue = Resource.GetValueByArg(szInfoChk, "CREDIT_CARD_TYPE");
			// When CREDIT_CARD_TYPE is missing, the current card type is kept.
			if (szTmpValue.compareTo("") != 0)
				nCreditCardType = Integer.parseInt(szTmpValue);
		}
		catch (Exception e) {
			e.printStackTrace();
		}		
	}
	
	public boolean readStream(byte[] buffer) {
		// An empty buffer counts as success and changes nothing.
		if (buffer.length == 0)
			return true;
		
		try {
			String src = new String(buffer, "euc-kr");
			String[] split = src.split("\u0018");
			
			nTNo = Integer.parseInt(split[0]);
			szOInfo = split[1].replace("\r", "");
			szOTel = split[2].replace("\r", "");
			szSInfo = split[3].replace("\r", "");
			szSDong = split[4].replace("\r", "");
			szSTel = split[5].replace("\r", "");
			nStatX = split[6].equals("") ? -1 : Integer.parseInt(split[6]);
			nStatY = split[7].equals("") ? -1 : Integer.parseInt(split[7]);
			szDInfo = split[8].replace("\r", "");
			szDDong = split[9].replace("\r", "");
			szDTel = split[10].replace("\r", "");
			nDestX = split[11].equals("") ? -1 : Integer.parseInt(split[11]);
			nDestY = split[12].equals("") ? -1 : Integer.parseInt(split[12]);
			nState = split[13].equals("") ? -1 : Integer.parseInt(split[13]);
		
			szInfoChk = split[14].replace("\r", "");
			szMainHtml = split[15].replace("\r", "");
			
			String value;
			value = Resource.GetValueByArg(szInfoChk, "ENABLE_CANCEL");			
			// Only a value of exactly 1 sets the flag, and nothing here clears it, so an object
			// read again keeps an earlier true.
			if (value.compareTo("1") == 0)
				bEnableCancel = true;

			value = Resource.GetValueByArg(szInfoChk, "CREDIT_CARD_TYPE");						
			if (value.compareTo("") != 0)
				nCreditCardType = Integer.parseInt(value);							
		}
		catch (Exception e) {
			// Fields parsed before the failure keep their new values; the rest keep their old
			// ones.
			e.printStackTrace();
			return false;
		}		
		return true;
	}
}
