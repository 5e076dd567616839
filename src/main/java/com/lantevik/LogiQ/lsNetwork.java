package com.lantevik.LogiQ;

/**
 * DB 응답 글을 줄과 칸으로 나눈다.
 * 줄은 25로 끝나고, 줄 안의 칸은 24로 끝난다. 0번 줄은 리턴값과 출력 파라미터다.
 */
class lsNetwork {

	/** 줄 수 */
	static int getLines(String s) {
		if (s == null)
			return 0;
		int n = 0;
		for (int i = 0; i < s.length(); i++)
			if (s.charAt(i) == Q_DEFINE.LINE)
				n++;
		return n;
	}

	/** from 에서 시작하는 줄의 끝 다음 위치. 줄이 더 없으면 -1. 줄 끝은 늘 25 이다. */
	static int getLine(String s, int from, String sep) {
		if (s == null || from >= s.length())
			return -1;
		int end = s.indexOf(Q_DEFINE.LINE, from);
		if (end == -1)
			return -1;
		return end + 1;
	}

	/** 한 줄의 칸 수 */
	static int getCols(String row) {
		if (row == null)
			return 0;
		int n = 0;
		for (int i = 0; i < row.length(); i++)
			if (row.charAt(i) == Q_DEFINE.REC)
				n++;
		return n;
	}

	/** from 에서 시작하는 칸의 끝 다음 위치. 칸이 더 없으면 -1. */
	static int getCol(String row, int from, String sep) {
		if (row == null || from >= row.length())
			return -1;
		int end = row.indexOf(Q_DEFINE.REC, from);
		if (end == -1)
			return -1;
		return end + 1;
	}
}
