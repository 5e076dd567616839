/*
 * Converts a CoodParameter position in place between coordinate systems through GeoCoordConv. Each
 * method builds a fresh converter, sets its source and destination types, converts, and writes the
 * result back into nPosX and nPosY as integers scaled by 1,000,000.
 */
package com.lantevik.LogiQ;

///좌표 포맷 변환 클래스
public class 		ChangeCoordinate 
{
	public void WGS84ToBessel(CoodParameter coord)
	{
		GeoCoordConv geo = new GeoCoordConv();
		
		geo.SetSrcType(1,0);
		geo.SetDstType(0,0);
		
		// Stored values are scaled integers, so 127500000 becomes 127.5 before conversion.
		double dX = coord.nPosX;
		double dY = coord.nPosY;
		dX /= 	1000000;
		dY /= 	1000000;

		GeoCoordConv.GeoParameter param = new GeoCoordConv.GeoParameter();
		geo.Conv(dX,dY,param);
		// The cast truncates toward zero, so digits past the sixth decimal are dropped: an output
		// of 37.1234567 is stored as 37123456.
		int nX = (int) (param.dOutX * 1000000);
		int nY = (int) (param.dOutY * 1000000);
		coord.nPosX = nX;
		coord.nPosY = nY;
	}
	
	public void KatecToBessel(CoodParameter coord)
	{
		GeoCoordConv geo = new GeoCoordConv();
		
		geo.SetSrcType(0,4);
		geo.SetDstType(0,0);
		
		GeoCoordConv.GeoParameter param = new GeoCoordConv.GeoParameter();
		// Here nPosX and nPosY go to Conv without the 1,000,000 division, while the output is
		// still multiplied by 1,000,000.
		geo.Conv(coord.nPosX,coord.nPosY,param);
		int nX = (int) (param.dOutX * 1000000);
		int nY = (int) (param.dOutY * 1000000);
		coord.nPosX = nX;
		coord.nPosY = nY;
	}
	
	public void BesselToWGS84(CoodParameter coord)
	{
		GeoCoordConv geo = new GeoCoordConv();
		
		geo.SetSrcType(0,0);
		geo.SetDstType(1,0);
		
		double dX = coord.nPosX;
		double dY = coord.nPosY;
		dX /= 	1000000;
		dY /= 	1000000;

		GeoCoordConv.GeoParameter param = new GeoCoordConv.GeoParameter(); 
		geo.Conv(dX,dY,param);
		int nX = (int) (param.dOutX * 1000000);
		int nY = (int) (param.dOutY * 1000000);
		coord.nPosX = nX;
		coord.nPosY = nY;
	}
}
