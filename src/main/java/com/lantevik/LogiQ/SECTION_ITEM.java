/*
 * Plain data record pairing section name and ID with a flag.
 */
package com.lantevik.LogiQ;

class SECTION_ITEM
{
	boolean	 bChecked;
	String	 strSection;
	int		 nSectionID;
}
