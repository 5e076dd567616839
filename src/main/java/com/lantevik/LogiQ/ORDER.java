package com.lantevik.LogiQ;

public class ORDER {
    public short nState		= 0;		/** 오더 상태 ( 접수~예약)*/
    public String szStart	= "";
    public String szDest	= "";
    public String szCode	= "";
    public String szDistance = "";
    public String szCargoType = "";
    public String szCarWayType = "";
    public String szItemInfo = "";
    public String szColor = "";
    public String szCharge= "";
    public String szGubun= "";
    public boolean bDeny= false;					// 거부리스트에 있는 오더인지 보여준다
    
    
    public int nIndex;  
    public int nTNo;
    public short byState;   /** 오더 상태*/ 
    public String szKM;  
    public int nStartX;  
    public int nStartY;  
	public int nDestX;  
	public int nDestY;  
	public float nDistance;  
	
	
	public static ORDER makeDaeriOrder(String szPacket) {
		if (szPacket.length() == 0) {
			return null;
		}
		try {
			String[] slice = szPacket.split("\u0018");
			ORDER tag = new ORDER();
			tag.szStart = slice[0];tag.szDest = slice[1];
			
			if (slice.length < 3 || slice[2].compareTo("") == 0) tag.byState = -1;
			else tag.byState	= Short.parseShort(slice[2]);		

			if (slice.length < 4 || slice[3].compareTo("") == 0) tag.nTNo = -1;
			else tag.nTNo	= Integer.parseInt(slice[3]);		
			
			if (slice.length < 5)   {     tag.szKM = "0";   }
			else {     tag.szKM = slice[4];   }

			if (Resource.bMODSTYLE && slice.length >= 6) {
				tag.szDistance = slice[5];
			}
			return tag;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public ORDER() {}

    public ORDER(ORDER order) {
    	 this.nIndex 		= order.nIndex;
         this.nTNo 			= order.nTNo;
         this.byState 		= order.byState;
         this.szStart 		= order.szStart;
         this.szDest 		= order.szDest;
         this.szCode 		= order.szCode;
         this.szKM 			= order.szKM;
         this.nStartX 		= order.nStartX;
         this.nStartY 		= order.nStartY;
         this.nDestX 		= order.nDestX;
         this.nDestY 		= order.nDestY;
         this.szCargoType 	= order.szCargoType;
         this.szCarWayType 	= order.szCarWayType;
         this.szItemInfo 	= order.szItemInfo;
         this.szColor 		= order.szColor;
         this.szCharge 		= order.szCharge;
         this.szGubun 		= order.szGubun;
         this.nDistance 	= order.nDistance;
         this.bDeny         = order.bDeny;
     }
	
	/**
	 * Mod style needs 13 fields, from distance through the start and destination coordinates;
	 * otherwise 6 fields are needed. Too few fields returns null, but a non-numeric field throws
	 * to the caller.
	 */
	public static ORDER makeQuickOrder(String szPacket) {
		String[] slice = szPacket.split("\u0018");
		ORDER tag = new ORDER();
		if (Resource.bMODSTYLE) {
			if (slice != null && slice.length < 13) {
				return null;
			}
			tag.szDistance 		= slice[0];
			tag.nDistance 		= Float.parseFloat(slice[0]);
			tag.szStart 		= slice[1];
			tag.szDest 			= slice[2];	
			tag.szCharge 		= slice[3];
			tag.szGubun 		= slice[4];
			tag.byState 		= Short.parseShort(slice[5]);
			tag.szCarWayType 	= slice[6];
			tag.nTNo 			= Integer.parseInt(slice[7]);
			tag.szColor 		= slice[8];
			tag.nStartX 		= Integer.parseInt(slice[9].trim());
			tag.nStartY 		= Integer.parseInt(slice[10].trim());
			tag.nDestX 			= Integer.parseInt(slice[11].trim());
			tag.nDestY 			= Integer.parseInt(slice[12].trim());
		} else {
			if (slice != null && slice.length < 6) {
				return null;
			}
			tag.szStart = slice[0];	tag.szDest 	= slice[1];	tag.byState	= Short.parseShort(slice[2]);	// 오더 상태 
			tag.szCode 	= slice[3];	tag.nTNo 	= Integer.parseInt(slice[4]);	tag.szKM 	= slice[5];
		}
		// The two szCode digits index these tables: the second picks the arrow appended to the
		// start, and the first picks the label appended to the destination. For example, "12"
		// appends szArrows[2] and szDest[1]. A bad digit is caught, but if only the destination
		// digit is out of range, the start has already been changed. In mod style szCode stays "",
		// so this step is skipped.
		String szDest[] = { "오", "짐", "다", "라","벤","트" };
		String szArrows[] = { "→","◀▶","⊙" };
		String szCode = tag.szCode;
		if (szCode != null && szCode.length() >= 2) {
			try {
				int nStartind = Integer.parseInt(String.valueOf(tag.szCode.charAt(1)));
				int nDestind = Integer.parseInt(String.valueOf(tag.szCode.charAt(0)));
				tag.szStart = tag.szStart + " " + szArrows[nStartind];
				tag.szDest = tag.szDest + ":   " + szDest[nDestind];
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		return tag;
	}

	/**
	 * Expects at least 10 fields in a fixed order. There is no length check or catch, so a short
	 * packet or a non-numeric state or TNo throws to the caller.
	 */
	public static ORDER makeCargoOrder(String szPacket) {
		String[] slice = szPacket.split("\u0018");
		ORDER tag = new ORDER();
		tag.szCargoType 	= slice[0];
		tag.szStart 	= slice[1];	
		tag.szDest 	= slice[2];	
		tag.szCharge 	= slice[3];	// 운임료
		tag.szGubun 	= slice[4];
		
		tag.byState 	= Short.parseShort(slice[5]);	// 오더 상태 
		tag.szCarWayType	= slice[6];
		tag.szItemInfo= slice[7];
		tag.nTNo = Integer.parseInt(slice[8]);
		tag.szKM = slice[9];
		return tag;
	}

}
