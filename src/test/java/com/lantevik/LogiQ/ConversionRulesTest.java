package com.lantevik.LogiQ;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Coordinate conversions against pairs computed with PROJ's cs2cs (Bessel with the Korean datum shift, KATEC). */
public class ConversionRulesTest {

	private static GeoCoordConv.GeoParameter conv(int srcEllips, int srcSystem, int dstEllips, int dstSystem, double x, double y) {
		GeoCoordConv geo = new GeoCoordConv();
		geo.SetSrcType(srcEllips, srcSystem);
		geo.SetDstType(dstEllips, dstSystem);
		GeoCoordConv.GeoParameter out = new GeoCoordConv.GeoParameter();
		geo.Conv(x, y, out);
		return out;
	}

	private static void assertPoint(double x, double y, GeoCoordConv.GeoParameter p, double tol) {
		assertEquals(x, p.dOutX, tol);
		assertEquals(y, p.dOutY, tol);
	}

	@Test
	public void geoCoordConvMatchesKnownPairs() {
		assertPoint(126.980134091, 37.563766930, conv(1, 0, 0, 0, 126.9780, 37.5665), 1e-8);
		assertPoint(126.997879874, 37.002801910, conv(0, 0, 1, 0, 127.0, 37.0), 1e-8);
		assertPoint(126.969807161, 37.562953469, conv(0, 4, 0, 0, 309000, 552000), 1e-8);
		assertPoint(128.0, 38.0, conv(0, 4, 0, 0, 400000, 600000), 1e-9);	// the inverse series leaves 1.4e-10 deg (15 um)
		assertPoint(309727.998, 552385.656, conv(0, 0, 0, 4, 126.9780, 37.5665), 1e-3);
	}

	@Test
	public void changeCoordinateWorksInMicrodegrees() {
		CoodParameter p = new CoodParameter(126978000, 37566500);
		new ChangeCoordinate().WGS84ToBessel(p);
		assertEquals(126980134, p.nPosX);
		assertEquals(37563766, p.nPosY);

		p = new CoodParameter(309000, 552000);
		new ChangeCoordinate().KatecToBessel(p);
		assertEquals(126969807, p.nPosX);
		assertEquals(37562953, p.nPosY);

		p = new CoodParameter(127000000, 37000000);
		new ChangeCoordinate().BesselToWGS84(p);
		assertEquals(126997879, p.nPosX);
		assertEquals(37002801, p.nPosY);
	}
}
