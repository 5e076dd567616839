/*
 * By default the text is black on a white background, and the three km colours alternate black,
 * white, black.
 */
package com.lantevik.LogiQ;

import android.graphics.Color;

/**
 * Colours and sizes of the order list, kept in Resource.m_si.textOption.
 */
class TEXT_OPTION {
	int colorSpc	= Color.BLACK;		// 글자색
	int colorBac	= Color.WHITE;		// 배경색
	int colorKm1	= Color.BLACK;
	int colorKm2	= Color.WHITE;
	int colorKm3	= Color.BLACK;
	int nFontSize	= 18;				// 글씨 크기
	int nRowHeight	= 250;				// 줄 높이 (%)
	int nThemeIndex	= -1;				// -1 = 사용자 지정
}
