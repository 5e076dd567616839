/*
 * Keeps a lazily built four-level region tree (sido, gugun, dong, sub-dong), the current selection
 * indices, and per-level selection flags for a start list and a destination list. The parse
 * methods decode EUC-KR server text split on character code 24 and replace one level of the tree.
 * For every level except sub-dong they also reset the matching flags in mStartRegion and
 * mDestRegion. The getSel lookups fetch a missing level through Resource before searching by exact
 * name. Sido slot 0 is a synthetic "전체" entry, which getRegionInfo treats as selecting everything.
 * Lookups, parses, getRegionInfo and updateRegionInfo hold m_Lock, but reset and the isAvailable
 * checks do not.
 */
package com.lantevik.LogiQ;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Region tree of sido, gugun, dong and sub-dong, filled lazily from server text; every lookup and
 * parse locks on one shared lock object.
 */
public class REGION_INFO
{
	/**
	 * Capacity of the all-null sido array made by the constructor and reset; parseSidoInfo
	 * replaces it with an array sized from the server count plus one.
	 */
	public final int TOTAL_SIDO_COUNT = 100;			// 시도 최대 개수 
	
	public String[] sRegionName;
	/**
	 * Set by parseSidoInfo to the number of filled slots including slot 0, so three sido names
	 * give 4.
	 */
	public int nSidoCount;
	/**
	 * Indexed by sido; slot 0 is always the "전체" entry after a successful sido parse.
	 */
	public SIDO_INFO[] m_Region;
	/**
	 * Monitor shared by lookups and parses, so a parse cannot swap arrays while a lookup is
	 * walking them.
	 */
	private final Object m_Lock = new Object();
	public int []nID;
	
	/**
	 * 현재 선택된 시도 index
	 */
	public int m_nSido = -1;
	
	/**
	 * 현재 선택된 구군 index
	 */
	public int m_nGuGun = -1;
	
	/**
	 * 현재 선택된 동 index
	 */
	public int m_nDong = -1;
	
	/**
	 * 현재 선택된 서브동 index
	 */
	public int m_nSubDong = -1;
	
	public int m_nCurSprDong = 0;
	
	/**
	 * 선택된 동에 대한 위치
	 */
	public int m_nRegionPosX = 0;
	public int m_nRegionPosY = 0;
	
	public int nSidoCode = 0;
	public int nGugunCode = 0;
	public int nDongCode = 0;
	public int[] anSectionCode = new int[4];
	public String strRegion = "";
	
	/**
	 * parseSidoInfo sets this after a full parse and returns it as its result.
	 */
	public boolean bMakeSidoInfo = false;
	public boolean bMakeSidoInfo2 = false;
	/**
	 * Count header from the last sido text, not counting slot 0.
	 */
	public int m_nTOTAL_SIDO_COUNT = 0;
	public boolean m_bGpsAvailable = false;
	/**
	 * Zeroed by getRegionInfo and copied from the item position by updateRegionInfo.
	 */
	public double nRiderPosX = 0;			// 배달부 좌표
	public double nRiderPosY = 0;			// 배달부 좌표
	public int nGpsPosX = 0;				// GPS X
	public int nGpsPosY = 0;				// GPS Y
	
	/**
	 * Starts with no selection at any level (-1) and an all-null sido array, so the first
	 * getSelSido builds the tree through Resource.makeSidoInfo.
	 */
	public REGION_INFO()
	{
		m_nSido = -1;
		m_nGuGun = -1;
		m_nDong = -1;
		m_nSubDong = -1;
		m_nCurSprDong = 0;
		m_nRegionPosX = 0;
		m_nRegionPosY = 0;
		nSidoCode = 0;
		nGugunCode = 0;
		nDongCode = 0;
		anSectionCode = new int[4];
		strRegion = "";
		bMakeSidoInfo = false;
		bMakeSidoInfo2 = false;
		m_nTOTAL_SIDO_COUNT = 0;
		m_bGpsAvailable = false;
		nRiderPosX = 0;
		nRiderPosY = 0;
		nGpsPosX = 0;
		nGpsPosY = 0;
		nSidoCount = 0;
		m_Region = new SIDO_INFO[TOTAL_SIDO_COUNT];

		mStartRegion = new RegionSetting();
		mDestRegion = new RegionSetting();
		m_isStartList = false;
		
		for( int n : anSectionCode ) n = 0;
	}
	
	/**
	 * Only the tree is dropped; selection indices and the start/destination flag maps keep their
	 * values.
	 */
	public void reset()
	{
		// After this, the sido data is built again on the next lookup.
		m_Region = new SIDO_INFO[TOTAL_SIDO_COUNT];
	}
	
	/** 이름으로 시도 인덱스를 얻는다.*/
	int getSelSido(String strName)
	{
		synchronized (m_Lock)
		{					
			// An empty slot 0 means no sido data has been built yet; if building fails the lookup
			// returns -1 instead of searching.
			if( m_Region[0] == null )
				if( !Resource.makeSidoInfo(this) ) return -1;
			int i, n = m_Region.length;
			for( i = 0; i < n; i++ )
				if( m_Region[i].szName.compareTo(strName) == 0 ) return i;
			return -1;
		}		
	}
	
	/** 이름으로 구군 인덱스를 얻는다.*/
	int getSelGugun(int nSido, String strName)
	{
		synchronized (m_Lock)
		{
			// Negative or too-large sido indices give -1 before any array access on the gugun
			// level.
			if (m_Region.length < nSido) return -1;
			if (nSido < 0) return -1;
			// A null or empty gugun list is fetched on demand, then searched linearly; the first
			// exact name match wins, and no match gives -1.
			if( m_Region[nSido].aGugun == null || m_Region[nSido].aGugun.length == 0 )
				if( !Resource.getGugunInfo( this, nSido ) ) return -1;
			int i, n = m_Region[nSido].aGugun.length;
			for( i = 0; i < n; i++ )
				if( m_Region[nSido].aGugun[i].szName.compareTo(strName) == 0 ) return i;
			
			return -1;
		}
	}
	
	/** 이름으로 동 인덱스를 얻는다.*/
	int getSelDong(int nSido, int nGugun, String strName)
	{
		synchronized (m_Lock)
		{
			if (nSido < 0 || nGugun < 0) return -1;
			if (m_Region.length < nSido) return -1;

			if (m_Region[nSido].aGugun.length < nGugun) return -1;
			
			// Same on-demand fill for the dong level, through Resource.getDongInfo with true as
			// its last argument.
			if( m_Region[nSido].aGugun[nGugun].aDong == null || m_Region[nSido].aGugun[nGugun].aDong.length == 0 )
				if( !Resource.getDongInfo( this, nSido, nGugun, true ) ) return -1;
			int i, n = m_Region[nSido].aGugun[nGugun].aDong.length;
			for( i = 0; i < n; i++ )
				if( m_Region[nSido].aGugun[nGugun].aDong[i].szName.compareTo(strName) == 0 ) return i;
			
			return -1;
		}
	}
	
	/** 현재 콜 등록에 사용할 수 있는 시도, 구군, 동 정보를 얻는다.*/
	void getRegionInfo( ItemInfo info )
	{
		synchronized (m_Lock)
		{
			// Sido 0 is the all-regions slot, so the item gets dong code 0, "전체" and position 0,0
			// without the tree being read.
			if( m_nSido == 0 ) // 전체
			{
				info.nDongCode = 0;
				info.strRegion = "전체";
				info.nPosX = 0;
				info.nPosY = 0;
				nRiderPosX = 0;
				nRiderPosY = 0;
				return;
			}
			// Leaves info untouched, including rider position, when any selected index is -1 or
			// not below the stored gugun or dong length.
			if( m_Region.length <= m_nSido || m_nSido == -1 || m_Region[m_nSido].nGugunLen <= m_nGuGun || m_nGuGun == -1 
				|| m_Region[m_nSido].aGugun[m_nGuGun].nDongLen <= m_nDong || m_nDong == -1 ) return;
			
			info.nDongCode = m_Region[m_nSido].aGugun[m_nGuGun].aDong[m_nDong].nID;
			info.strSido = m_Region[m_nSido].szName;
			info.strGugun = m_Region[m_nSido].aGugun[m_nGuGun].szName;
			info.strDong = m_Region[m_nSido].aGugun[m_nGuGun].aDong[m_nDong].szName;
			// For example, sido "A", gugun "B" and dong "C" give the region text "A B C".
			info.strRegion = info.strSido + " " + info.strGugun + " " + info.strDong;
			info.nSelSido = m_nSido;
			info.nSelGugun = m_nGuGun;
			info.nSelDong = m_nDong;
			
			// When a sub-dong applies, its nDongID also replaces the dong's nID as the item's dong
			// code.
			if( m_Region[m_nSido].aGugun[m_nGuGun].aDong[m_nDong].nSubDongLen > m_nSubDong && m_nSubDong != -1 ) // 선택된 서브동이 있으면 그 위치와 이름을 쓴다.
			{
				info.nPosX = m_Region[m_nSido].aGugun[m_nGuGun].aDong[m_nDong].aSubDong[m_nSubDong].nPosX;
				info.nPosY = m_Region[m_nSido].aGugun[m_nGuGun].aDong[m_nDong].aSubDong[m_nSubDong].nPosY;
				info.nDongCode = m_Region[m_nSido].aGugun[m_nGuGun].aDong[m_nDong].aSubDong[m_nSubDong].nDongID;
				info.strRegion = m_Region[m_nSido].aGugun[m_nGuGun].aDong[m_nDong].aSubDong[m_nSubDong].szName;
			}
			else 
			{
				// Without a selected sub-dong the item carries no position.
				info.nPosX = 0;
				info.nPosY = 0;
			}
			// Both completed paths zero the rider position; the early return above does not.
			nRiderPosX = 0;
			nRiderPosY = 0;
		}
	}
	
	/** 서버에서 받아진 정보로 시도 정보를 구한다. */
	boolean parseSidoInfo( byte[] bytes )
	{
		synchronized (m_Lock)
		{
			if (bytes == null)
				return false;
			try
			{
				
				int i, n, k;
				String strTxt;
				// Records are separated by character code 24; a record that is exactly character
				// code 25 is a line marker and is skipped.
				byte chRec = 24, chLine = 25;
				// The first record is the sido count as decimal text; a non-number throws and
				// lands in the catch.
				String[] arrStr = (new String(bytes, "euc-kr")).split(String.valueOf( (char)chRec ));
				strTxt = arrStr[0];
				n = Integer.parseInt(strTxt);
				// 1개 늘려서 만든다. 0번 스트링 상수로 만들려고..
				m_Region = new SIDO_INFO[ (m_nTOTAL_SIDO_COUNT = n) + 1 ];
				
				m_Region[0] = new SIDO_INFO();
				m_Region[0].szName = "전체";
				m_Region[0].nGugunLen = 0;
				m_Region[0].aGugun = null;
				mStartRegion.mapSelectedSido.put(0, false);
				mDestRegion.mapSelectedSido.put(0, false);
				
				// i walks records and k is the next free slot; records "3", "A", code 25, "B", "C"
				// fill slots 1 to 3 and leave k at 4.
				for( i = 1, k = 1; i < arrStr.length; i++ )
				{
					if( (strTxt = arrStr[i]).compareTo(String.valueOf( (char)chLine )) == 0 )
					{
					}
					else
					{
						m_Region[k] = new SIDO_INFO();
						m_Region[k].szName = strTxt;
						m_Region[k].nGugunLen = 0;
						m_Region[k].aGugun = null;
						// 공유코드 16135 이면 전북을 1번 자리로 옮긴다.
						if( m_Region[k].szName.equals("전북") && Resource.m_nShareCode1 == 16135 )
						{
							SIDO_INFO sido = m_Region[1];
							m_Region[1] = m_Region[k];
							m_Region[k] = sido;
						}
						
						mStartRegion.mapSelectedSido.put(k, false);
						mDestRegion.mapSelectedSido.put(k, false);
						k++;
					}
				}
				
				nSidoCount = k;
				bMakeSidoInfo = true;
			}
			catch (Exception ex)
			{
				// On an exception the new array may already be partly filled, and the method
				// returns whatever bMakeSidoInfo held before.
				Log.e("Error", ex.toString());
			}
			return bMakeSidoInfo;
		}
	}
	
	/** 서버에서 받아진 정보로 구군 정보를 구한다. 
	 * 
	 * @param nSido : 시도 인덱스
	 */
	boolean parseGugunInfo( byte[] bytes, int nSido )
	{
		synchronized (m_Lock)
		{
			if (bytes == null)
				return false;
			try
			{
				int i, n, n2, n3;
				String strTxt;
				byte chRec = 24, chLine = 25;
				String[] arrStr = (new String(bytes, "euc-kr")).split(java.lang.String.valueOf( (char)chRec ));
				strTxt = arrStr[0];
				n = Integer.parseInt(strTxt);
				// Gugun entries start at index 0, unlike sidos, which start at 1.
				m_Region[nSido].aGugun = new GUGUN_INFO[n];
				m_Region[nSido].nGugunLen = n;
				
				// Each list starts with one false and gains one per name, so it ends one longer
				// than the names parsed.
				ArrayList<Boolean> tmpList1 = new ArrayList<Boolean>();
				ArrayList<Boolean> tmpList2 = new ArrayList<Boolean>();
				tmpList1.add(0, false);
				tmpList2.add(0, false);
				for( i = 1, n2 = 0, n3=0; i < arrStr.length; i++ )
				{
					if( (strTxt = arrStr[i]).compareTo(java.lang.String.valueOf( (char)chLine )) == 0 )
					{
					}
					else
					{
						m_Region[nSido].aGugun[n2] = new GUGUN_INFO();
						m_Region[nSido].aGugun[n2].szName = strTxt;
						// 공유코드 16135 이면 완산, 덕진 구군을 앞쪽으로 옮긴다.
						if( ((m_Region[nSido].aGugun[n2].szName.contains("완산")) || (m_Region[nSido].aGugun[n2].szName.contains("덕진"))) && Resource.m_nShareCode1 == 16135 )
						{
							GUGUN_INFO Region = m_Region[nSido].aGugun[n2];
							m_Region[nSido].aGugun[n2] = m_Region[nSido].aGugun[n3];
							m_Region[nSido].aGugun[n3] = Region;
							n3++;
						}
						
						tmpList1.add(n2, false);
						tmpList2.add(n2, false);
						n2++;
					}
				}
				// Flag lists are keyed by sido index.
				mStartRegion.mapSelectedGugun.put(nSido, tmpList1);
				mDestRegion.mapSelectedGugun.put(nSido, tmpList2);
				return true;
			}
			catch (Exception ex)
			{
				// Any parse error gives false, but arrays assigned before it stay in the tree.
				return false;
			}
		}
	}
	
	/** 서버에서 받아진 정보로 동 정보를 구한다. 
	 * 
	 * @param nSido : 시도 인덱스
	 * @param nGugun : 구군 인덱스
	 */
	boolean parseDongInfo( byte[] bytes, int nSido, int nGugun )
	{
		synchronized (m_Lock)
		{
			if (bytes == null)
				return false;
			try
			{
				
				int i, n, n2;
				byte chRec = 24;
				String strTxt;
				
				String[] arrStr = (new String(bytes, "euc-kr")).split(String.valueOf( (char)chRec ));
				strTxt = arrStr[0];
				n = Integer.parseInt(strTxt);
				m_Region[nSido].aGugun[nGugun].aDong = new DONG_INFO[n];
				m_Region[nSido].aGugun[nGugun].nDongLen = n;
				
				ArrayList<Boolean> tmpList1 = new ArrayList<Boolean>();
				ArrayList<Boolean> tmpList2 = new ArrayList<Boolean>();
				tmpList1.add(0, false);
				tmpList2.add(0, false);
				// Each dong takes three records: ID, name, and a third that is not read.
				for( i = 1, n2 = 0; i < arrStr.length; i += 3 )
				{
					m_Region[nSido].aGugun[nGugun].aDong[n2] = new DONG_INFO();
					m_Region[nSido].aGugun[nGugun].aDong[n2].nID = Integer.parseInt(arrStr[i]);
					m_Region[nSido].aGugun[nGugun].aDong[n2].szName = arrStr[i + 1];
					tmpList1.add(n2, false);
					tmpList2.add(n2, false);
					n2++;
				}
				// Key is "sido,gugun", for example "3,5".
				mStartRegion.mapSelectedDong.put(String.valueOf(nSido+","+nGugun), tmpList1);
				mDestRegion.mapSelectedDong.put(String.valueOf(nSido+","+nGugun), tmpList2);
				return true;
			}
			catch (Exception ex)
			{
				return false;
			}
		}
	}
	
	/** 서버에서 받아진 정보로 서브동 정보를 구한다. 
	 * 
	 * @param nSido : 시도 인덱스
	 * @param nGugun : 구군 인덱스
	 * @param nDong : 동 인덱스
	 * @param nSubDong : 서브동 인덱스
	 */
	boolean parseSubDongInfo( byte[] bytes, int nSido, int nGugun, int nDong, int nSubDong )
	{
		synchronized (m_Lock)
		{
			if (bytes == null)
				return false;
			try
			{
				int i, n, n2;
				byte chRec = 24;
				String strTxt;
				
				String[] arrStr = (new String(bytes, "euc-kr")).split(String.valueOf( (char)chRec ));
				if( arrStr.length <= 0 ) return false;
				
				strTxt = arrStr[0];
				n = Integer.parseInt(strTxt);
				m_Region[nSido].aGugun[nGugun].aDong[nDong].aSubDong = new SUB_DONG_INFO[n];
				m_Region[nSido].aGugun[nGugun].aDong[nDong].nSubDongLen = n;
				
				// Each sub-dong takes five records: dong ID, name, X, Y, and a fifth that is not
				// read.
				for( i = 1, n2 = 0; i < arrStr.length; i += 5 )
				{
					m_Region[nSido].aGugun[nGugun].aDong[nDong].aSubDong[n2] = new SUB_DONG_INFO();
					m_Region[nSido].aGugun[nGugun].aDong[nDong].aSubDong[n2].nDongID = Integer.parseInt(arrStr[i]);
					m_Region[nSido].aGugun[nGugun].aDong[nDong].aSubDong[n2].szName = arrStr[i + 1];
					m_Region[nSido].aGugun[nGugun].aDong[nDong].aSubDong[n2].nPosX = Integer.parseInt(arrStr[i + 2]);
					m_Region[nSido].aGugun[nGugun].aDong[nDong].aSubDong[n2].nPosY = Integer.parseInt(arrStr[i + 3]);
					n2++;
				}
				return true;
			}
			catch (Exception ex)
			{
				return false;
			}
		}
	}
	
	/** 콜 등록 정보로 현재 지역 선택 정보를 갱신한다.  */
	void updateRegionInfo( ItemInfo info )
	{
		synchronized (m_Lock)
		{
			// Copies the item's selection back into this object; m_nSubDong is not changed here.
			nDongCode = info.nDongCode;
			strRegion = info.strRegion;
			nRiderPosX = info.nPosX;
			nRiderPosY = info.nPosY;
	
			m_nSido = info.nSelSido;
			m_nGuGun = info.nSelGugun;
			m_nDong = info.nSelDong;
	
			m_nRegionPosX = info.nPosX;
			m_nRegionPosY = info.nPosY;
		}
	}
	
	/** 시도 범위 안에 있는지 여부를 판단한다. */
	boolean isAvailableSi( int nSido )
	{
		// Valid indices run from 0 to length minus one.
		return m_Region != null && nSido >= 0 && nSido < m_Region.length;
	}
		
	/** 구군 범위 안에 있는지 여부를 판단한다. */
	boolean isAvailableGugun( int nSido, int nGugun )
	{
		try
		{
			// Each level builds on the check above it; an exception such as a null sido entry is
			// caught and gives false.
			return isAvailableSi( nSido ) && m_Region[nSido].aGugun != null && nGugun >= 0 && nGugun < m_Region[nSido].aGugun.length;
		}
		catch( Exception ex )
		{}
		return false;
	}
	
	/** 동 범위 안에 있는지 여부를 판단한다. */
	boolean isAvailableDong( int nSido, int nGugun, int nDong )
	{
		try
		{
			return isAvailableGugun( nSido, nGugun ) && m_Region[nSido].aGugun[nGugun].aDong != null && nDong >= 0 && nDong < m_Region[nSido].aGugun[nGugun].aDong.length;
		}
		catch( Exception ex )
		{}
		return false;
	}
	
	/** 서브동 범위 안에 있는지 여부를 판단한다. */
	boolean isAvailableSubDong( int nSido, int nGugun, int nDong, int nSubDong )
	{
		try
		{
			return isAvailableDong( nSido, nGugun, nDong ) && m_Region[nSido].aGugun[nGugun].aDong[nDong].aSubDong != null && nSubDong >= 0 && nSubDong < m_Region[nSido].aGugun[nGugun].aDong[nDong].aSubDong.length;
		}
		catch( Exception ex )
		{}
		return false;
	}
	
	// ------------------------------------------------------------------
	
	// 시도,구군,동 선택 상태에 대한 클래스
	class RegionSetting
	{
		/**
		 * Keyed by sido index and filled by parseSidoInfo.
		 */
		public HashMap<Integer, Boolean> 	mapSelectedSido;
		public HashMap<Integer, ArrayList<Boolean>>  mapSelectedGugun;
		/**
		 * Keyed by "sido,gugun" strings written by parseDongInfo.
		 */
		public HashMap<String, ArrayList<Boolean>>  mapSelectedDong;
		/**
		 * Set to true by the constructor and by clearRegionSetting.
		 */
		public boolean m_bSelectOrClear;
		
		RegionSetting()
		{
			this.mapSelectedSido = new HashMap<Integer, Boolean>();
			this.mapSelectedGugun = new HashMap<Integer, ArrayList<Boolean>>();
			this.mapSelectedDong = new HashMap<String, ArrayList<Boolean>>();
			this.m_bSelectOrClear = true;
		}
		
		/**
		 * Turns every stored flag to false while keeping every key and every list size.
		 */
		public void clearRegionSetting()
		{
			for(int key : mapSelectedSido.keySet())
		    {
				mapSelectedSido.put(key, false);
		    }
			
			for(int key : mapSelectedGugun.keySet())
		    {
				for(int i = 0; i < mapSelectedGugun.get(key).size(); i++)
					mapSelectedGugun.get(key).set(i, false);
		    }
			
			for(String key : mapSelectedDong.keySet())
		    {
				for(int i = 0; i < mapSelectedDong.get(key).size(); i++)
					mapSelectedDong.get(key).set(i, false);
		    }
			
			this.m_bSelectOrClear = true;
		}
	}
	
	/**
	 * The start and destination settings are filled together by each parse, so both always hold
	 * matching keys.
	 */
	public RegionSetting mStartRegion;
	public RegionSetting mDestRegion;
	public boolean m_isStartList;

	
	//------------------------------------------------------------
	
	public boolean 	bSectionChecked[];
	public int[] 		nSectionid;
	public int[]		nGlobalSectionid;
	public int 			nCheckCount;
	public int 			nMaxSelectCount;

	
	public static final int REGION_SI 		= 0;
	public static final int REGION_GUGUN 	= 1;
	public static final int REGION_DONG 	= 2;
	public static final int REGION_SUB_DONG= 3;
	
	public static final int REGION_SELECT = 1000;		//시/구군/동 선택
	public static final int SECTION_SELECT = 1001;		//구간선택
	
}
