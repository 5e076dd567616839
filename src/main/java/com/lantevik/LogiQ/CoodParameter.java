/*
 * Holds an X/Y position pair in two public int fields set by the constructor.
 */
package com.lantevik.LogiQ;

class CoodParameter
{
	public int nPosX;
	public int nPosY;
	
	public CoodParameter(int x, int y)
	{
		nPosX = x;
		nPosY = y;
	}
}
