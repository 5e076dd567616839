// Stand-in for the kr.hyosang.coordinate library (not served by any registry): a point in degrees
// (x longitude, y latitude) with the Korean Bessel 1841 -> WGS84 datum conversion.
package kr.hyosang.coordinate;

public class CoordPoint
{
	private static final double BESSEL_A = 6377397.155;
	private static final double BESSEL_F = 1 / 299.1528128;
	private static final double WGS84_A = 6378137.0;
	private static final double WGS84_F = 1 / 298.257223563;
	/** Three-parameter shift (metres) from the Korean Bessel datum to WGS84. */
	private static final double DX = -146.43;
	private static final double DY = 507.89;
	private static final double DZ = 681.46;

	public double x;
	public double y;

	public CoordPoint(double x, double y)
	{
		this.x = x;
		this.y = y;
	}

	/** Converts this point from Bessel 1841 geodetic degrees to WGS84 geodetic degrees, in place. */
	public void convertBESSEL2WGS()
	{
		// Geodetic (height 0) to geocentric on the Bessel ellipsoid.
		double e2 = BESSEL_F * (2 - BESSEL_F);
		double lat = Math.toRadians(y);
		double lon = Math.toRadians(x);
		double sinLat = Math.sin(lat);
		double n = BESSEL_A / Math.sqrt(1 - e2 * sinLat * sinLat);
		double gx = n * Math.cos(lat) * Math.cos(lon) + DX;
		double gy = n * Math.cos(lat) * Math.sin(lon) + DY;
		double gz = n * (1 - e2) * sinLat + DZ;

		// Geocentric back to geodetic on the WGS84 ellipsoid.
		e2 = WGS84_F * (2 - WGS84_F);
		double p = Math.sqrt(gx * gx + gy * gy);
		lat = Math.atan2(gz, p * (1 - e2));
		for( int i = 0; i < 10; i++ )
		{
			sinLat = Math.sin(lat);
			n = WGS84_A / Math.sqrt(1 - e2 * sinLat * sinLat);
			lat = Math.atan2(gz + e2 * n * sinLat, p);
		}
		x = Math.toDegrees(Math.atan2(gy, gx));
		y = Math.toDegrees(lat);
	}
}
