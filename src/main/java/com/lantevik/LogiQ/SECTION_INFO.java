/*
 * Plain data record of section IDs, part ID and name.
 */
package com.lantevik.LogiQ;

class SECTION_INFO
{ 
	int nSectionID;
	int nGlobalSection;
	int nPartID;
	String szSection;
}
