package com.lantevik.LogiQ;

class DETAIL_LIST {
	int nTNo = 0;
	String szOName = "";
	String szDName = "";
	String szPayType = "";
	String strAllocTime = "";
	String strPickupTime = "";
	String strCompleteTime = "";
	String strCharge = "";
	String strChargeTrans = "";
	
	private int nTotal = 0;
	
	public DETAIL_LIST() {}
	
	public DETAIL_LIST(DETAIL_LIST src) {
		nTNo = src.nTNo;
		szOName = src.szOName;
		szDName = src.szDName;
		szPayType = src.szPayType;
		strAllocTime = src.strAllocTime;
		strPickupTime = src.strPickupTime;
		strCompleteTime = src.strCompleteTime;
		strCharge = src.strCharge;
		strChargeTrans = src.strChargeTrans;
		nTotal = src.nTotal;
	}
	
	public DETAIL_LIST(String szInfo) {
		String[] split = szInfo.split("\u0018");
		// Input with fewer than four fields leaves every field at its default. A non-numeric
		// number or total throws NumberFormatException.
		if (split.length < 4)
			return ;
		
		nTNo = Integer.parseInt(split[0]);
		szOName = split[1];
		szDName = split[2];
		
		// the field layout depends on the program type
		if (Resource.WHITCHPROG == 1) {
			nTotal = Integer.parseInt(split[3]);
		}
		else if (Resource.WHITCHPROG == 2 ||
				Resource.WHITCHPROG == 3) {
			szPayType = split[3];
			nTotal = Integer.parseInt(split[4]);
		}
	}
	public void fromAllocString(String szInfo) {
		String[] split = szInfo.split("\u0018");
		if (split.length < 4)
			return ;
		
		nTNo = Integer.parseInt(split[0]);
		szOName = split[1];
		szDName = split[2];
		
		// the field layout depends on the program type
		if (Resource.WHITCHPROG == 1) {
			nTotal = Integer.parseInt(split[3]);
		}
		else if (Resource.WHITCHPROG == 2 || 
				Resource.WHITCHPROG == 3) {
			szPayType = split[3];
			nTotal = Integer.parseInt(split[4]);
		}
		
		if (Resource.bMODSTYLE == true) {
			if (split.length >= 7) {
				strAllocTime = split[5];
				strPickupTime = split[6];
			}
		}		
	}
	public void fromCompleteString(String szInfo) {
		String[] split = szInfo.split("\u0018");
		if (split.length < 4)
			return ;

		nTNo = Integer.parseInt(split[0]);
		szOName = split[1];
		szDName = split[2];
		
		if (Resource.WHITCHPROG == 1) {
			nTotal = Integer.parseInt(split[3]);
		}
		else if (Resource.WHITCHPROG == 2 ||
				Resource.WHITCHPROG == 3) {
			szPayType = split[3];
			nTotal = Integer.parseInt(split[4]);
			
			// Field 4 feeds both the parsed total and the raw charge text.
			strCharge = split[4];
		}
		
		if (Resource.bMODSTYLE == true) {
			if (split.length >= 7) {
				strChargeTrans = split[5];
				strCompleteTime = split[6];
			}
		}	
	}	
	
	public void setTotal(int n) {
		nTotal = n;
	}	
	
	public String getTotalString() {
		// Shows the total in thousands, adding + when a remainder is left: 12500 gives 12+, and
		// 12000 gives 12.
		String out = Integer.toString(nTotal / 1000);
		
		if (nTotal % 1000 > 0)
			out += "+";
		
		if (Resource.WHITCHPROG == 2) {
			// On program 2, szPayType must hold an integer, or parseInt throws.
			int nPay = Integer.parseInt(szPayType);
			switch ( nPay ) {
			case 0:
				out = "" + out;
				break;
			case 1:
				out = "" + out;
				break;
			case 2:
				out = "" + out;
				break;
			case 3:
				out  = "" + out;
				break;
			}
		}
		
		return out;
	
	}

}
