/*
 * Holds one selected region (codes, names, position and selection indexes) and converts it to and
 * from a single comma-separated line. toArchiveString writes eleven fields plus a trailing "@#"
 * marker, and fromArchiveString reads the same order back by index.
 */
package com.lantevik.LogiQ;

class ItemInfo
{
	public String 	strDong = null;
	public String 	strGugun = null;	
	public String 	strSido = null;
	
	public int		nDongCode 	= 0;
	public String 	strRegion 	= null;
	
	public int	nPosX = 0;
	public int	nPosY = 0;
	
	public int nSelSido 	= -1;
	public int nSelGugun 	= -1;
	public int nSelDong 	= -1;
	public int nSelSubDong 	= -1;
	
	/**
	 * Reads fields 0 to 10 by position and ignores anything after them, including the "@#" marker.
	 * Fewer than eleven fields, or a non-numeric value in a number field, makes it throw.
	 */
	public void fromArchiveString(String strdata)
	{
		String[] values = strdata.split(",");
		
		nDongCode 	= Integer.parseInt(values[0]);
		strRegion 	= values[1];
		
		nPosX 	= Integer.parseInt(values[2]);
		nPosY 	= Integer.parseInt(values[3]);
		
		strSido 		= values[4];
		strGugun 	= values[5];
		strDong 		= values[6];
		
		nSelSido 	= Integer.parseInt(values[7]);
		nSelGugun 	= Integer.parseInt(values[8]);
		nSelDong 	= Integer.parseInt(values[9]);
		nSelSubDong 	= Integer.parseInt(values[10]);
		
	}
	
	// 형식: code,region,posx,posy,sido,gugun,dong,selSido,selGugun,selDong,selSubDong,@#
	public String toArchiveString()
	{
		// Commas in strRegion become spaces so the field count stays at eleven when read back; the
		// other text fields are written unchanged, and strRegion must be non-null.
		String test = Integer.toString(nDongCode) + "," 
				+ strRegion.replace(',', ' ') + "," 
				+ Integer.toString(nPosX) + "," 
				+ Integer.toString(nPosY) + "," 
				+ strSido + "," 
				+ strGugun + "," 
				+ strDong + "," 
				+ Integer.toString(nSelSido) + ","
				+ Integer.toString(nSelGugun) + ","
				+ Integer.toString(nSelDong) + ","
				+ Integer.toString(nSelSubDong) + ","
				+ "@#";
		
		return test;		
	}	
}
