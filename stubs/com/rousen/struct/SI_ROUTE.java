// Stand-in for the Rousen navigation SDK (com.rousen.struct, vendor jar, not served by any
// registry): a route request, destination and start in Rousen units, and four more values.
package com.rousen.struct;

public class SI_ROUTE
{
	public int nDestX;
	public int nDestY;
	public int nStartX;
	public int nStartY;
	public int nEtc1;
	public int nEtc2;
	public int nEtc3;
	public int nEtc4;

	public SI_ROUTE(int destX, int destY, int startX, int startY, int etc1, int etc2, int etc3, int etc4)
	{
		nDestX = destX;
		nDestY = destY;
		nStartX = startX;
		nStartY = startY;
		nEtc1 = etc1;
		nEtc2 = etc2;
		nEtc3 = etc3;
		nEtc4 = etc4;
	}
}
