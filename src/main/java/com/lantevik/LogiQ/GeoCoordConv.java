/*
 * Holds a source and a destination coordinate type and converts single points between them with
 * closed-form ellipsoid maths. Callers set both types with SetSrcType and SetDstType, then call
 * Conv, which writes into a GeoParameter the caller owns. Both types default to Bessel
 * longitude/latitude, which makes Conv return its input unchanged. The four type fields are the
 * only state, so one instance can convert many points.
 */
package com.lantevik.LogiQ;

/**
 * Converts a point between the Korean coordinate systems: longitude/latitude in degrees or KATEC
 * metres, on the Bessel or the WGS84 ellipsoid. Conv goes source projection -> longitude/latitude
 * -> datum shift (when the ellipsoids differ) -> target projection.
 * Ellipsoid: 0 Bessel 1841, 1 WGS84. System: 0 longitude/latitude, 4 KATEC.
 * x is the longitude or the easting, y the latitude or the northing.
 */
public class GeoCoordConv
{
	/**
	 * Conv overwrites both fields, so one instance can be reused across calls.
	 */
	public static class GeoParameter
	{
		public double dOutX = 0;
		public double dOutY = 0;
	}

	static final int ELLIPS_BESSEL	= 0;
	static final int SYSTEM_GEO		= 0;
	static final int SYSTEM_KATEC	= 4;

	// semi-major axis and flattening: Bessel 1841, WGS84
	private static final double[] ELLIPS_A = { 6377397.155, 6378137.0 };
	/**
	 * Both arrays are indexed by the ellipsoid code, so any code other than 0 or 1 throws
	 * ArrayIndexOutOfBoundsException; e² is derived everywhere as f(2 − f).
	 */
	private static final double[] ELLIPS_F = { 1 / 299.1528128, 1 / 298.257223563 };

	// Bessel (Korea) -> WGS84 geocentric translation in metres
	private static final double DATUM_DX = -146.43;
	/**
	 * Added to the geocentric position when the source is Bessel and subtracted when it is WGS84,
	 * so one set of values serves both directions.
	 */
	private static final double DATUM_DY = 507.89;
	private static final double DATUM_DZ = 681.46;

	// KATEC: transverse Mercator on Bessel
	private static final double KATEC_LAT0	= 38.0;
	private static final double KATEC_LON0	= 128.0;
	private static final double KATEC_K0	= 0.9999;
	/**
	 * The false origin maps the KATEC centre to these values: at longitude 128° and latitude 38°,
	 * A is 0 and M equals M0 in geoToTm, so the result is exactly (400000, 600000).
	 */
	private static final double KATEC_FE	= 400000.0;
	private static final double KATEC_FN	= 600000.0;

	private int m_nSrcEllips	= ELLIPS_BESSEL;
	private int m_nSrcSystem	= SYSTEM_GEO;
	private int m_nDstEllips	= ELLIPS_BESSEL;
	private int m_nDstSystem	= SYSTEM_GEO;

	public void SetSrcType(int nEllips, int nSystem)
	{
		m_nSrcEllips = nEllips;
		m_nSrcSystem = nSystem;
	}

	public void SetDstType(int nEllips, int nSystem)
	{
		m_nDstEllips = nEllips;
		m_nDstSystem = nSystem;
	}

	public void Conv(double dInX, double dInY, GeoParameter out)
	{
		// Starts as the input read as degrees; each step below replaces it only when that step
		// applies.
		double[] ll = { dInX, dInY };

		// The datum shift works in degrees, so a KATEC source must be unprojected first and a
		// KATEC target projected last; this order cannot change.
		if (m_nSrcSystem == SYSTEM_KATEC)
			ll = tmToGeo(m_nSrcEllips, dInX, dInY);

		// With equal ellipsoids no shift is made, so Bessel KATEC to Bessel longitude/latitude is
		// a pure projection.
		if (m_nSrcEllips != m_nDstEllips)
			ll = datumShift(ll[0], ll[1], m_nSrcEllips, m_nDstEllips);

		if (m_nDstSystem == SYSTEM_KATEC)
			ll = geoToTm(m_nDstEllips, ll[0], ll[1]);

		out.dOutX = ll[0];
		out.dOutY = ll[1];
	}

	/**
	 * Longitude/latitude to geocentric X, Y, Z, translation, and back on the other ellipsoid
	 * (height 0).
	 */
	private static double[] datumShift(double lon, double lat, int nSrcEllips, int nDstEllips)
	{
		double a = ELLIPS_A[nSrcEllips];
		double e2 = ELLIPS_F[nSrcEllips] * (2 - ELLIPS_F[nSrcEllips]);
		double phi = Math.toRadians(lat);
		double lam = Math.toRadians(lon);
		double sinPhi = Math.sin(phi);
		// N is the prime-vertical radius of curvature at phi; X, Y, Z below assume height 0.
		double N = a / Math.sqrt(1 - e2 * sinPhi * sinPhi);

		double X = N * Math.cos(phi) * Math.cos(lam);
		double Y = N * Math.cos(phi) * Math.sin(lam);
		double Z = N * (1 - e2) * sinPhi;

		// With only two ellipsoids, any source that is not Bessel is WGS84, so the sign alone
		// selects the direction of the translation.
		double sign = (nSrcEllips == ELLIPS_BESSEL) ? 1 : -1;
		X += sign * DATUM_DX;
		Y += sign * DATUM_DY;
		Z += sign * DATUM_DZ;

		a = ELLIPS_A[nDstEllips];
		e2 = ELLIPS_F[nDstEllips] * (2 - ELLIPS_F[nDstEllips]);
		double p = Math.sqrt(X * X + Y * Y);
		lam = Math.atan2(Y, X);
		// First latitude guess ignores height; the loop below refines it.
		phi = Math.atan2(Z, p * (1 - e2));
		// Ten fixed rounds, each recomputing N and the height h from the current phi; there is no
		// convergence test.
		for (int i = 0; i < 10; i++)
		{
			sinPhi = Math.sin(phi);
			N = a / Math.sqrt(1 - e2 * sinPhi * sinPhi);
			double h = p / Math.cos(phi) - N;
			phi = Math.atan2(Z, p * (1 - e2 * N / (N + h)));
		}

		// The height found in the loop is dropped; only longitude and latitude in degrees return.
		return new double[] { Math.toDegrees(lam), Math.toDegrees(phi) };
	}

	/** Meridian arc length from the equator to phi. */
	private static double meridian(double a, double e2, double phi)
	{
		double e4 = e2 * e2, e6 = e4 * e2;
		// Meridian distance as a series in e² up to e⁶; phi is in radians and the result is in the
		// units of a, metres here.
		return a * ((1 - e2 / 4 - 3 * e4 / 64 - 5 * e6 / 256) * phi
				- (3 * e2 / 8 + 3 * e4 / 32 + 45 * e6 / 1024) * Math.sin(2 * phi)
				+ (15 * e4 / 256 + 45 * e6 / 1024) * Math.sin(4 * phi)
				- (35 * e6 / 3072) * Math.sin(6 * phi));
	}

	/** Transverse Mercator (KATEC) forward: degrees to metres. */
	private static double[] geoToTm(int nEllips, double lon, double lat)
	{
		double a = ELLIPS_A[nEllips];
		double e2 = ELLIPS_F[nEllips] * (2 - ELLIPS_F[nEllips]);
		double ep2 = e2 / (1 - e2);
		double phi = Math.toRadians(lat);
		double sinPhi = Math.sin(phi), cosPhi = Math.cos(phi), tanPhi = Math.tan(phi);

		double N = a / Math.sqrt(1 - e2 * sinPhi * sinPhi);
		double T = tanPhi * tanPhi;
		double C = ep2 * cosPhi * cosPhi;
		// Longitude offset from the 128° central meridian, in radians, times cos(phi); for
		// longitude 129° at latitude 38°, 0.01745 × 0.788 gives about 0.01375.
		double A = Math.toRadians(lon - KATEC_LON0) * cosPhi;
		double M = meridian(a, e2, phi);
		// Subtracting M0 makes the northing count from the 38° origin latitude instead of the
		// equator.
		double M0 = meridian(a, e2, Math.toRadians(KATEC_LAT0));

		double x = KATEC_FE + KATEC_K0 * N * (A + (1 - T + C) * Math.pow(A, 3) / 6
				+ (5 - 18 * T + T * T + 72 * C - 58 * ep2) * Math.pow(A, 5) / 120);
		double y = KATEC_FN + KATEC_K0 * (M - M0 + N * tanPhi * (A * A / 2
				+ (5 - T + 9 * C + 4 * C * C) * Math.pow(A, 4) / 24
				+ (61 - 58 * T + T * T + 600 * C - 330 * ep2) * Math.pow(A, 6) / 720));

		return new double[] { x, y };
	}

	/** Transverse Mercator (KATEC) inverse: metres to degrees. */
	private static double[] tmToGeo(int nEllips, double x, double y)
	{
		double a = ELLIPS_A[nEllips];
		double e2 = ELLIPS_F[nEllips] * (2 - ELLIPS_F[nEllips]);
		double ep2 = e2 / (1 - e2);
		double e4 = e2 * e2, e6 = e4 * e2;

		// Undoes the false northing and the scale factor to get the meridian distance from the
		// equator.
		double M = meridian(a, e2, Math.toRadians(KATEC_LAT0)) + (y - KATEC_FN) / KATEC_K0;
		// mu is the rectifying latitude: meridian distance divided by the leading term of the
		// series in meridian.
		double mu = M / (a * (1 - e2 / 4 - 3 * e4 / 64 - 5 * e6 / 256));
		double e1 = (1 - Math.sqrt(1 - e2)) / (1 + Math.sqrt(1 - e2));
		// phi1 is the footpoint latitude, where the meridian distance equals M; the corrections
		// below use its trigonometric values.
		double phi1 = mu + (3 * e1 / 2 - 27 * Math.pow(e1, 3) / 32) * Math.sin(2 * mu)
				+ (21 * e1 * e1 / 16 - 55 * Math.pow(e1, 4) / 32) * Math.sin(4 * mu)
				+ (151 * Math.pow(e1, 3) / 96) * Math.sin(6 * mu)
				+ (1097 * Math.pow(e1, 4) / 512) * Math.sin(8 * mu);

		double sin1 = Math.sin(phi1), cos1 = Math.cos(phi1), tan1 = Math.tan(phi1);
		double C1 = ep2 * cos1 * cos1;
		double T1 = tan1 * tan1;
		double N1 = a / Math.sqrt(1 - e2 * sin1 * sin1);
		double R1 = a * (1 - e2) / Math.pow(1 - e2 * sin1 * sin1, 1.5);
		// D is the easting offset from the central meridian, normalised by N1 and the scale
		// factor.
		double D = (x - KATEC_FE) / (N1 * KATEC_K0);

		double phi = phi1 - (N1 * tan1 / R1) * (D * D / 2
				- (5 + 3 * T1 + 10 * C1 - 4 * C1 * C1 - 9 * ep2) * Math.pow(D, 4) / 24
				+ (61 + 90 * T1 + 298 * C1 + 45 * T1 * T1 - 252 * ep2 - 3 * C1 * C1) * Math.pow(D, 6) / 720);
		double lam = (D - (1 + 2 * T1 + C1) * Math.pow(D, 3) / 6
				+ (5 - 2 * C1 + 28 * T1 - 3 * C1 * C1 + 8 * ep2 + 24 * T1 * T1) * Math.pow(D, 5) / 120) / cos1;

		// The offset was measured from the central meridian, so 128° is added back.
		return new double[] { KATEC_LON0 + Math.toDegrees(lam), Math.toDegrees(phi) };
	}
}
