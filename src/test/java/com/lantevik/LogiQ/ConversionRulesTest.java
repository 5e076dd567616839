/*
 * Runs one point through each of three ChangeCoordinate conversions and compares the result
 * exactly. Each call overwrites nPosX and nPosY of the CoodParameter it is given, so a fresh
 * parameter is built before every conversion.
 */
package com.lantevik.LogiQ;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Coordinate conversions against pairs computed with PROJ's cs2cs (Bessel with the Korean datum shift, KATEC). */
public class ConversionRulesTest {

	@Test
	public void changeCoordinateWorksInMicrodegrees() {
		CoodParameter p = new CoodParameter(126978000, 37566500);
		new ChangeCoordinate().WGS84ToBessel(p);
		assertEquals(126980134, p.nPosX);
		assertEquals(37563766, p.nPosY);

		// Only this case starts from values that are not microdegrees; its output is in
		// microdegrees like the others.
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
