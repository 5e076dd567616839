/*
 * Holds the menu bar height and the colours and font sizes of the big and small menu buttons.
 * setDefault resets these settings from the dual-run flag and the program type. clone copies every
 * field, so a caller can change the copy without touching the original.
 */
package com.lantevik.LogiQ;

class MenuOption implements Cloneable {
	int nMenuHeight=80;
	int nColorMenu=0xFFBAFF00;
	int nColorBBtn_up=0xFFFEE100;
	int nColorBBtn_up_b=0xFFEEAA03;
	int nColorBBtn_push=0xFFFCFCFC;
	int nColorBBtn_push_b=0xFFC9C9C9;
	int nFontColorBBtn=0xFF222222;
	int nFontColorSBtn=0xFF222222;
	int nColorSBtn_up=0xFFFCFCFC;
	int nColorSBtn_up_b=0xFFC9C9C9;
	int nColorSBtn_push=0xFFC9C9C9;
	int nColorSBtn_push_b=0xFFFCFCFC;
	int nFontSizeBBtn=15;
	int nFontSizeSBtn=12;
	
	protected MenuOption clone() throws CloneNotSupportedException {
		return (MenuOption)super.clone();
	}
	
	/**
	 * The height is 50 in dual mode and 80 otherwise. The menu colour and the big-button up
	 * colours change only for types "A", "B" or "C". For any other type they keep the values they
	 * already held.
	 */
	protected void setDefault() {
		nMenuHeight=80;
		if(Resource.m_dualInfo.bRunInDual) {
			nMenuHeight=50;
		}
		nFontColorBBtn=0xFF222222;
		nFontColorSBtn=0xFF222222;
		nFontSizeBBtn=15;
		nFontSizeSBtn=12;
		nColorBBtn_push=0xFFFCFCFC;
		nColorBBtn_push_b=0xFFC9C9C9;
		nColorSBtn_up=0xFFFCFCFC;
		nColorSBtn_up_b=0xFFC9C9C9;
		nColorSBtn_push=0xFFC9C9C9;
		nColorSBtn_push_b=0xFFFCFCFC;
		
		if(Resource.strProgType.equals("A")) {
			nColorMenu=0xFFBAFF00;
			nColorBBtn_up=0xFFFEE100;
			nColorBBtn_up_b=0xFFEEAA03;
			
		} else if(Resource.strProgType.equals("B")) {
			nColorMenu=0xFFF9C702;
			nColorBBtn_up=0xFFB9E03A;
			nColorBBtn_up_b=0xFF6E9600;
		} else if(Resource.strProgType.equals("C")) {
			nColorMenu=0xFF09C3B0;
			nColorBBtn_up=0xFF549AF8;
			nColorBBtn_up_b=0xFF0143A6;
		}
	}
}
