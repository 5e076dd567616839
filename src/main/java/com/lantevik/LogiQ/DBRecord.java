package com.lantevik.LogiQ;

public class DBRecord {
	private String m_SqlCmd;
	private String m_sParams;
	private String m_sRetParams;
	private int m_nRecordCount;

	public String m_sRecv;
	private int m_index;
	private String m_sCurRowLine;
	private String[] m_arrCols;
	
    static final int typeInt  = 2;
    static final int typeLong = 3;
    static final int typeDate = 7;
    static final int typeBool = 11;
    static final int typeString = 2*100+2;
    static final int typeWStr = 2*100+3;

    static final int typeFloat  = 301;
    static final int typeDouble = 300;

    public static final int DBPARAMTYPE_INPUT       = 1;
    public static final int DBPARAMTYPE_INPUTOUTPUT = 2;
    public static final int DBPARAMTYPE_OUTPUT      = 3;
    public static final int DBPARAMTYPE_RETURNVALUE = 4;	
	
	public int	m_nRetCode;	// the last return value
	public int	m_nErrorCode;

	public boolean Create(String sSQLCmd) {
		m_SqlCmd = sSQLCmd;
		// Clears the parameter list. SetParam only appends, so it must follow Create; otherwise
		// m_sParams is still null and the joined text starts with the word null.
		m_sParams = "";				
		return true;		
	};
	
	public boolean Open() {
		m_nRecordCount = 0;

		m_index =  0;
		boolean bRet = Resource.serviceDBQuery(m_SqlCmd + "\u0019" + m_sParams, this);		
		if ( bRet == false )
		{
			return false;
		}

		int cnt  = lsNetwork.getLines(m_sRecv);
		// The first reply line holds the return parameters, so a 4-line reply gives 3 records. An
		// empty reply gives -1, which GetRecordCount reports as 0.
		m_nRecordCount = cnt-1;
		if ( cnt <= 0 )
		{
			return false;
		}
		
		
		m_sRetParams = "";
		int end = lsNetwork.getLine(m_sRecv, m_index,"\u0019");
		m_sRetParams = m_sRecv.substring(m_index,end-1);
		m_index = end;

		return true;
	}	

	public boolean Open2() {
		m_nRecordCount = 0;

		m_index =  0;
		boolean bRet = Resource.serviceDBQuery2(m_SqlCmd + "\u0019" + m_sParams, this);		
		if ( bRet == false )
		{
			return false;
		}

		int cnt  = lsNetwork.getLines(m_sRecv);
		m_nRecordCount = cnt-1;
		if ( cnt <= 0 )
		{
			return false;
		}
		
		
		m_sRetParams = "";
		int end = lsNetwork.getLine(m_sRecv, m_index,"\u0019");
		m_sRetParams = m_sRecv.substring(m_index,end-1);
		m_index = end;

		return true;
	}
	
	public void SetParam(int nNo,int nValue,int nType)
	{
		m_sParams += nNo +"\u0018"+ nType + "\u0018" + nValue + "\u0019";
	}	
	public void SetParam(int nNo,String sValue,int nType)
	{
		m_sParams += nNo +"\u0018"+ nType + "\u0018" + sValue + "\u0019";
	}
	public void SetParam(int nNo,byte[] bValue,int nType)
	{
		// The bytes are decoded as EUC-KR text before they are appended.
		m_sParams += nNo +"\u0018"+ nType + "\u0018" + new String(bValue, java.nio.charset.Charset.forName("euc-kr")) + "\u0019";
	}
	public void SetParam(int nNo,double dValue,int nType)
	{
		m_sParams += nNo +"\u0018"+ nType + "\u0018" + dValue + "\u0019";
	}

	public String GetParam(int nNo)
	{
		String sNo = "\u0018"+nNo;
		int index = m_sRetParams.indexOf(sNo,0);
		if ( -1 == index )
		{
			return "";
		}

		index += sNo.length();
		int next = m_sRetParams.indexOf("\u0018", index);
		
		return m_sRetParams.substring(index+1,next);
	}	
	
	public boolean MoveNext() {
		int end = lsNetwork.getLine(m_sRecv, m_index, "\u0019");
		if ( -1 == end ) { // 더이상은 줄이 없다.
			return false;
		}
		m_sCurRowLine = m_sRecv.substring(m_index,end-1); // to trim
		m_index = end;

		int col = 0;		
		int cols = lsNetwork.getCols(m_sCurRowLine);
		// A line with no columns returns false and leaves m_arrCols holding the previous row.
		if ( 0 < cols )  {
			m_arrCols = new String[cols];
			int startCol = 0;
			int endCol=0;			
			for ( col = 0; col < cols; col++ ) {
				endCol  = lsNetwork.getCol(m_sCurRowLine, startCol, "\u0018");				
				
				m_arrCols[col] = m_sCurRowLine.substring(startCol, endCol-1);
				startCol = endCol;
			}
			return true;
		}	
		return false;
	};	
	
	public int GetCols() 
	{
		// Before the first MoveNext that finds columns, there are none, so this reports 0.
		if ( m_arrCols == null )
		{
			return 0;
		}
		else
		{
			return m_arrCols.length;
		}
	}
	
	public String GetValue(int nCol) {
		if ( nCol > m_arrCols.length ) { // 1 부터
			return "";
		}
		return m_arrCols[nCol-1];
	}
	
	public int GetRecordCount() {
		return (m_nRecordCount < 0) ? 0 : m_nRecordCount;
	}
}
