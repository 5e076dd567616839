// Stand-in for the Rousen navigation SDK (com.rousen.struct, vendor jar, not served by any
// registry): a route request (destination and start in Rousen units, and four more values). The
// link to the Rousen app never connects here, so the request is never read and keeps nothing.
package com.rousen.struct;

public class SI_ROUTE
{
	public SI_ROUTE(int destX, int destY, int startX, int startY, int etc1, int etc2, int etc3, int etc4)
	{
	}
}
