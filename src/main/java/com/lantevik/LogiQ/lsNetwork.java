/*
 * getLines and getCols count separators. getLine and getCol return the index just past the next
 * separator. A caller passes that index back as from to walk through the text.
 */
package com.lantevik.LogiQ;

/**
 * Splits a DB reply text into lines and fields.
 * Lines end with 25 and the fields of a line with 24. Line 0 holds the return value and the output parameters.
 */
class lsNetwork {

	/** Number of lines */
	static int getLines(String s) {
		if (s == null)
			return 0;
		int n = 0;
		for (int i = 0; i < s.length(); i++)
			if (s.charAt(i) == Q_DEFINE.LINE)
				n++;
		// Text after the last separator is not counted, so a trailing line without one is ignored.
		return n;
	}

	/** Position after the end of the line starting at from; -1 if there is no more line. A line always ends with 25. */
	static int getLine(String s, int from, String sep) {
		if (s == null || from >= s.length())
			return -1;
		int end = s.indexOf(Q_DEFINE.LINE, from);
		if (end == -1)
			return -1;
		// Example: "ab"+LINE+"cd"+LINE from 0 gives 3, from 3 gives 6, and from 6 gives -1.
		return end + 1;
	}

	/** Number of fields in a line */
	static int getCols(String row) {
		if (row == null)
			return 0;
		int n = 0;
		for (int i = 0; i < row.length(); i++)
			if (row.charAt(i) == Q_DEFINE.REC)
				n++;
		return n;
	}

	/** Position after the end of the field starting at from; -1 if there is no more field. */
	static int getCol(String row, int from, String sep) {
		if (row == null || from >= row.length())
			return -1;
		int end = row.indexOf(Q_DEFINE.REC, from);
		if (end == -1)
			return -1;
		// A final field with no REC after it yields -1, the same as the end of the row.
		return end + 1;
	}
}
