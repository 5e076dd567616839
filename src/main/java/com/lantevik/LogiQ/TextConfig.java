/*
 * Tracks a font size as an index into a fixed table of sizes, clamping steps at both ends and
 * copying the current size into Resource.m_si.textOption.
 */
package com.lantevik.LogiQ;

class TextConfig {
	float[] 	nTextSizeArray = new float[]{ 16, 18, 20, 22, 24, 26, 28, 30, 32, 34 };
	float		fUserSize =  20;
	/**
	 * Index into nTextSizeArray, 1 giving 18 by default; -1 selects fUserSize instead.
	 */
	public int nCurrentSize = 1;

	public int getCurrentSize() {
		return nCurrentSize;
	}

	public void setCurrentSize(int nCurrentSize) {
		this.nCurrentSize = nCurrentSize;
	}

	float getCurTextSize() {
		if (nCurrentSize == -1)
			return fUserSize;

		return nTextSizeArray[nCurrentSize];
	}

	float getCurTextSize( int nIndex )
	{
		return nTextSizeArray[nIndex];
	}
	
	void increaseFontSize() {
		 nCurrentSize++;
		 if (nCurrentSize >= nTextSizeArray.length)
			 nCurrentSize = nTextSizeArray.length-1;
		 
		 Resource.m_si.textOption.nFontSize = (int)(getCurTextSize());
	}

	void decreaseFontSize() {
		nCurrentSize--;
		if (nCurrentSize < 0)
			nCurrentSize = 0;
		
		Resource.m_si.textOption.nFontSize = (int)(getCurTextSize());
	}
}
