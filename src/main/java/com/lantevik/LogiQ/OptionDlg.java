/*
 * Lets the user edit display options: a font size from five toggle buttons, a row height
 * percentage from a spinner, and five colors chosen in an AmbilWarna picker dialog. onCreate must
 * run inflateMyLayout before loadTextOption, because loading writes into the views and the
 * row-height adapter that inflation creates. Edits collect in the working copy m_textOption, which
 * starts from the shared Resource.m_si.textOption and stored preferences. OK copies it back into
 * Resource.m_si.textOption and saves it to default SharedPreferences under Resource.m_PrefLock,
 * while Cancel only finishes. The font buttons are an exception: they write the size index into
 * the shared Resource.m_textConfig at once, so that change is made even on Cancel.
 */
package com.lantevik.LogiQ;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.util.ArrayList;

import yuku.ambilwarna.AmbilWarnaDialog;

//////////////////////////////////////////////////////////////////////////
//
//                       환경설정 및 색상설정 대화창 클래스
//
////////////////////////////////////////////////////////////////////////

public class OptionDlg extends Activity 
{
	private ToggleButton	m_btnFont0			= null;
	private ToggleButton	m_btnFont1			= null;
	private ToggleButton	m_btnFont2			= null;
	private ToggleButton	m_btnFont3			= null;
	private ToggleButton	m_btnFont4			= null;

	private Spinner			m_sprRowHeight		= null; 

	private TextView 		m_txtTest			= null;
	private Button		 	m_btnColorKm1		= null;	// km컬러 버튼
	private Button		 	m_btnColorKm2		= null;	// km컬러 버튼 
	private Button		 	m_btnColorKm3		= null;	// km컬러 버튼 
	private Button		 	m_btnColorSpc		= null; // 폰트 색상
	private Button		 	m_btnColorBac		= null;	// 배경 색상

	private Button		 	m_btnOK				= null; 
	private Button		 	m_btnCancel			= null;
		
	/**
	 * Holds the key of the color button clicked last, such as "ColorKm1"; the same string selects
	 * the field in showColorPicker.
	 */
	private String 			m_strPrefKey		= null;	// 선택한 버튼의 이름
	
	private ArrayAdapter<String> m_RowHeightAA	= null;

	/**
	 * Filled by inflateMyLayout in button order, so list index 0 to 4 equals the size index that
	 * checkButton and m_textConfig use.
	 */
	ArrayList<ToggleButton> m_FontBtnsAA 		= new ArrayList<ToggleButton>();

	/////////////////////////////////////////////////////////////////////////////////

	final int		nFontMinSize		= 12;		// 가장 작은 글자 사이즈
	final int		nFontMaxSize		= 23;		// 가장 큰 글자크기
		
	/**
	 * Working copy that the controls edit; it reaches Resource.m_si.textOption and the preferences
	 * only when OK is pressed.
	 */
	TextOption		m_textOption		= new TextOption();
	
	/////////////////////////////////////////////////////////////////////////////////
	// 
	//  기능 : 폰트컬러 혹은 배경컬러를 레지스트리에 쓰는 함수
	//  인자 : 1.strPrefKey - 레지스트리에 정보를 쓰기 위한 키값 데이터
	//								2.nColor - 색상정보
	//
	public void writeTextOptionPreference( String strPrefKey, int nColor )
	{
		// A null key is ignored, so nothing is written.
		if( strPrefKey == null ) return;
		// Preference reads and writes in this class share the Resource.m_PrefLock monitor, so they
		// cannot interleave with other code that holds the same lock.
		synchronized( Resource.m_PrefLock )
		{
			Context context = getApplicationContext();
			Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
			
			editor.putInt( strPrefKey, nColor );	// 쉐어드프리퍼런스에 int값으로 저장
			// commit writes synchronously, so the value is stored before the lock is released.
			editor.commit();
		}
	}

	/////////////////////////////////////////////////////////////////////////////////
	//
	//  기능 :  레지스트리에 저장된 정보를 읽어오는 함수
	//  인자 :  strPrefKey - 색상 키값과 글자크기에 관한 정보
	//  리턴 : 읽어온 데이터
	//
	public int readTextOptionPreference( String strPrefKey  )
	{
		// Returns -1 for a null key, the same value getInt gives below when the key is absent.
		if( strPrefKey == null ) return -1;
	
		int	nReturn = -1;
		synchronized( Resource.m_PrefLock )
		{
			Context context = getApplicationContext();
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences( context );
			nReturn = prefs.getInt( strPrefKey, -1 );	
		}
		return nReturn ;
	}

	/////////////////////////////////////////////////////////////////////////////////
	//
	//  기능 : 대화상자를 표시하는 함수
	//  인자 : strWhichButton - 어느 버튼을 선택했는지 그 이름을 넘겨 받는다. 대화상자를
	//						     표시하고 여기서 선택한 색상들을 보여준다.
	//
	public void showColorPicker( final String strWhichButton )
	{
		// Fallback color, used only when strWhichButton matches none of the five keys; a null
		// strWhichButton throws on the first compareTo.
		int nColor = getResources().getColor( R.color.android_green );

		// 색상을 얻기 위한 구문
		if ( strWhichButton.compareTo( "ColorSpc" ) == 0 )
			nColor = m_textOption.nColorSpc;						
		else if( strWhichButton.compareTo( "ColorBac" ) == 0 )
			nColor = m_textOption.nColorBac;						
		else if( strWhichButton.compareTo( "ColorKm1" ) == 0 )
			nColor = m_textOption.nColorKm1;
		else if( strWhichButton.compareTo( "ColorKm2" ) == 0 )
			nColor = m_textOption.nColorKm2;
		else if( strWhichButton.compareTo( "ColorKm3" ) == 0 )
			nColor = m_textOption.nColorKm3;		
				
		// AmbilWarna 색상설정 라이브러리 사용부분
		//
		AmbilWarnaDialog dialog = new AmbilWarnaDialog( this, nColor, new AmbilWarnaDialog.OnAmbilWarnaListener()
		{
			// Cancelling leaves m_textOption and the buttons unchanged.
			public void onCancel(AmbilWarnaDialog dialog) 
			{
				// cancel was selected by the user
			}	// onCancel()의 끝

			// ok was selected by the user

			//color picker에서 색상설정 후 Save를 누르면 색상이 저장되게 한다.
			//
			public void onOk(AmbilWarnaDialog dialog, int nColorSpc) 
			{
				// The picker's result argument is named nColorSpc but holds the chosen color for
				// whichever button opened the dialog.
				if ( strWhichButton.compareTo( "ColorSpc" ) == 0 )
				{
					m_textOption.nColorSpc = nColorSpc;
					m_btnColorSpc.setBackgroundColor(m_textOption.nColorSpc);

					// 세 개의 색과 폰트색상은 모두 일치하도록 한다
					m_textOption.nColorKm1 = nColorSpc;
					// Picking the text color also overwrites all three km colors, so after this
					// branch the four colors are equal; the km buttons can later be set apart one
					// by one.
					m_btnColorKm1.setBackgroundColor(nColorSpc);
					m_textOption.nColorKm2 = nColorSpc;
					m_btnColorKm2.setBackgroundColor(nColorSpc);				
					m_textOption.nColorKm3 = nColorSpc;
					m_btnColorKm3.setBackgroundColor(nColorSpc);										
				}
				else if( strWhichButton.compareTo( "ColorBac" ) == 0 )
				{
					m_textOption.nColorBac = nColorSpc;
					m_btnColorBac.setBackgroundColor(m_textOption.nColorBac);
				}
				else if( strWhichButton.compareTo( "ColorKm1" ) == 0 )
				{
					m_textOption.nColorKm1 = nColorSpc;
					m_btnColorKm1.setBackgroundColor(nColorSpc);
				}
				else if( strWhichButton.compareTo( "ColorKm2" ) == 0 )
				{
					m_textOption.nColorKm2 = nColorSpc;
					m_btnColorKm2.setBackgroundColor(nColorSpc);				
				}
				else if( strWhichButton.compareTo( "ColorKm3" ) == 0 )
				{
					m_textOption.nColorKm3 = nColorSpc;
					m_btnColorKm3.setBackgroundColor(nColorSpc);														
				}
				
				/// 실제 샘플에서 색상을 보여주는 부분
				m_txtTest.setBackgroundResource(0);
				m_txtTest.setBackgroundColor(m_textOption.nColorBac);	// 배경컬러
				m_txtTest.setTextColor(m_textOption.nColorSpc);			// 폰트컬러
			}	// onOk의 끝
			
		});	// 함수객체 생성자 끝		
		dialog.show();
	}
	
	////////////////////////////////////////////////////////////////////////////////
	//
	//		기능 : 이 대화상자를 만들 때 불러오는 함수
	//		인자 : 시스템으로 부터 bundle데이터를 가져온다.
	//		역할 : 기초 데이터를 준비하고 각 종 컨트롤들을 초기화 한다.
	//
	public void onCreate(Bundle bundle) 
	{
		super.onCreate(bundle);
		
		// If any view is missing, loading is skipped because loadTextOption writes straight into
		// those views; the activity stays open with its options unloaded.
		if( inflateMyLayout() == false )
		{
			System.out.println( "\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd \ufffd\u03b5\ufffd \ufffd\ufffd\ufffd\ufffd" );
			return;
		}
		loadTextOption();
	}
	
	///////////////////////////////////////////////////////////////////////////////
	//
	// 기능 : 윈도우가 활성화 될 때 레지스트리에 저장된 정보를 읽어오는 함수
	// 인자 : 없음
	// 리턴 : 성공시 TRUE 실패시 FALSE
	//
	boolean loadTextOption()
	{
		// Colors come from the in-memory Resource.m_si.textOption, while size index, row height
		// and theme index come from preferences, with defaults 0, 250 and -1.
		synchronized( Resource.m_PrefLock )
		{						
			// 저장된 설정들을 Text의 속성으로 설정한다.


			Context context = getApplicationContext();
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

			// 글자 및 배경색에 관한 옵션을 읽어드린다
			m_textOption.nColorSpc = Resource.m_si.textOption.colorSpc;		// 글씨색 
			m_textOption.nColorBac = Resource.m_si.textOption.colorBac;		// 배경색 

			m_textOption.nColorKm1 = Resource.m_si.textOption.colorKm1;		// km 색
			m_textOption.nColorKm2 = Resource.m_si.textOption.colorKm2;
			m_textOption.nColorKm3 = Resource.m_si.textOption.colorKm3;

			// 글자크기를 읽어드린다
			int nCurrentSize = prefs.getInt( "nCurrentSize", 0 );

			// Sets the shared text config to the stored index before reading back its size, so the
			// preview and the checked toggle match the stored choice.
			Resource.m_textConfig.setCurrentSize( nCurrentSize );						// 콜중에서 쓰는 폰트크기를 지정한다

			// getCurTextSize is cast to int, so a fractional size is truncated, e.g. 14.7 becomes
			// 14.
			m_textOption.nFontSize = (int)Resource.m_textConfig.getCurTextSize();	// 기본 폰트 설정

			checkButton( nCurrentSize );

			m_textOption.nRowHeight 	= prefs.getInt( "nRowHeight", 250 );
			m_textOption.nThemeIndex 	= prefs.getInt( "nThemeIndex", -1 );
		}

		m_btnColorSpc.setBackgroundColor(m_textOption.nColorSpc);
		m_btnColorBac.setBackgroundColor(m_textOption.nColorBac);

		m_btnColorKm1.setBackgroundColor(m_textOption.nColorKm1);		// km 색
		m_btnColorKm2.setBackgroundColor(m_textOption.nColorKm2);
		m_btnColorKm3.setBackgroundColor(m_textOption.nColorKm3);

		int nPos = 0;
		// Entries look like "150 %"; removing " %" leaves "150" for parseInt. If no entry matches,
		// as with the default 250, nPos stays 0 and "120 %" is shown.
		for( int i=0; i< m_RowHeightAA.getCount(); i++ )
		{
			if(  Integer.parseInt( m_RowHeightAA.getItem( i ).replace( " %", "" ) ) == m_textOption.nRowHeight )
			{
				nPos = i;
				break;
			}
		}
		m_sprRowHeight.setSelection( nPos );
		
		m_txtTest.setTextSize( m_textOption.nFontSize );
		m_txtTest.setTextColor(m_textOption.nColorSpc);	// 글씨 색

		// -1 means custom colors are in use, so the background color is drawn; 0, 1 and 2 select
		// the white, black and green list drawables, and any other value keeps the layout's
		// background.
		if( m_textOption.nThemeIndex == -1 )
		{
			m_txtTest.setBackgroundColor(m_textOption.nColorBac);
		}
		else if( m_textOption.nThemeIndex == 0 )
		{
			m_txtTest.setBackgroundResource(R.drawable.bg_list_white);
		}
		else if( m_textOption.nThemeIndex == 1 )
		{
			m_txtTest.setBackgroundResource(R.drawable.bg_list_black);
		}
		else if( m_textOption.nThemeIndex == 2 )
		{
			m_txtTest.setBackgroundResource(R.drawable.bg_list_green);
		}

		// No step here returns false, so the result is always true.
		return true;
	}

	private boolean inflateMyLayout()
	{
		Resource.makeCustomTitle( this, R.layout.option_dlg, "환경 설정" );
		
		m_btnOK 		= (Button)findViewById( R.id.btnOK );
		m_btnCancel 	= (Button)findViewById( R.id.btnCancel );
		m_btnFont0		= (ToggleButton)findViewById( R.id.btnFont0 );
		m_btnFont1		= (ToggleButton)findViewById( R.id.btnFont1 );
		m_btnFont2		= (ToggleButton)findViewById( R.id.btnFont2 );
		m_btnFont3		= (ToggleButton)findViewById( R.id.btnFont3 );
		m_btnFont4		= (ToggleButton)findViewById( R.id.btnFont4 );		
		m_txtTest		= (TextView)findViewById(R.id.txtTest);
		m_btnColorKm1	= (Button)findViewById(R.id.btnColorKm1);
		m_btnColorKm2	= (Button)findViewById(R.id.btnColorKm2);
		m_btnColorKm3	= (Button)findViewById(R.id.btnColorKm3);
		m_btnColorSpc	= (Button)findViewById(R.id.btnColorSpc);
		m_btnColorBac	= (Button)findViewById(R.id.btnColorBac);
		m_sprRowHeight	= (Spinner)findViewById( R.id.sprRowHeight );

		// All fourteen views must exist; one null makes inflation fail before any listener is
		// attached.
		if ( m_btnOK 		== null || m_btnCancel 		== null ||
				m_btnFont0 		== null || m_btnFont1 		== null ||
				m_btnFont2 		== null || m_btnFont3 		== null ||
				m_btnFont4 		== null || m_txtTest 		== null ||										
				m_btnColorKm1 	== null || m_btnColorKm2	== null ||												
				m_btnColorKm3 	== null || m_btnColorSpc	== null ||
				m_btnColorBac	== null ||
				m_sprRowHeight	== null ) return false;

		m_FontBtnsAA.add( m_btnFont0 );
		m_FontBtnsAA.add( m_btnFont1 );
		m_FontBtnsAA.add( m_btnFont2 );
		m_FontBtnsAA.add( m_btnFont3 );
		m_FontBtnsAA.add( m_btnFont4 );								
		
		/////////////////////////////////////////////////////////////////////////////////////
		//
		//			각종 버튼들에 대한 클릭 이벤트 핸들러들
		//
		m_btnOK.setOnClickListener( new BtnOkOnClickListener() );

		m_btnCancel.setOnClickListener( new OnClickListener()
		{
			public void onClick( View v )
			{
				finish();
			}
		});
		m_btnFont0.setOnClickListener( new OnClickListener()
		{
			public void onClick( View v )
			{
				// Each font button writes its index into the shared m_textConfig, reads back the
				// text size for that index and checks only itself, from 0 for the smallest up to
				// 4.
				Resource.m_textConfig.setCurrentSize( 0 );	// 가장 작은 크기로 폰트를 설정한다

				m_textOption.nFontSize = (int)Resource.m_textConfig.getCurTextSize();
				m_txtTest.setTextSize( m_textOption.nFontSize );
				
				checkButton( 0 );								
			}	// clickEvent의 끝
		});
		m_btnFont1.setOnClickListener( new OnClickListener()
		{
			public void onClick( View v )
			{
				Resource.m_textConfig.setCurrentSize( 1 );
				
				m_textOption.nFontSize = (int)Resource.m_textConfig.getCurTextSize();
				m_txtTest.setTextSize( m_textOption.nFontSize );


				checkButton( 1 );
			}	// clickEvent의 끝
		});
		m_btnFont2.setOnClickListener( new OnClickListener()
		{
			public void onClick( View v )
			{
				Resource.m_textConfig.setCurrentSize( 2 );
				
				m_textOption.nFontSize = (int)Resource.m_textConfig.getCurTextSize();
				m_txtTest.setTextSize( m_textOption.nFontSize );
				
				checkButton( 2 );

			}	// clickEvent의 끝
		});		
		m_btnFont3.setOnClickListener( new OnClickListener()
		{
			public void onClick( View v )
			{
				Resource.m_textConfig.setCurrentSize( 3 );
				
				m_textOption.nFontSize = (int)Resource.m_textConfig.getCurTextSize();
				m_txtTest.setTextSize( m_textOption.nFontSize );			
				
				checkButton( 3 );
			}	// clickEvent의 끝
		});
		m_btnFont4.setOnClickListener( new OnClickListener()
		{
			public void onClick( View v )
			{
				Resource.m_textConfig.setCurrentSize( 4 );
				
				m_textOption.nFontSize = (int)Resource.m_textConfig.getCurTextSize();
				m_txtTest.setTextSize( m_textOption.nFontSize );			
				
				checkButton( 4 );
			}	// clickEvent의 끝
		});

		// The adapter is attached before its items are added; notifyDataSetChanged then makes the
		// spinner show all six entries.
		m_RowHeightAA 		= new ArrayAdapter<String>(this,android.R.layout.simple_spinner_dropdown_item);
		m_sprRowHeight.setAdapter(m_RowHeightAA);

		m_RowHeightAA.add( "120 %" );
		m_RowHeightAA.add( "150 %" );
		m_RowHeightAA.add( "200 %" );
		m_RowHeightAA.add( "300 %" );
		m_RowHeightAA.add( "400 %" );
		m_RowHeightAA.add( "500 %" );
		m_RowHeightAA.notifyDataSetChanged();

		m_sprRowHeight.setOnItemSelectedListener( new OnItemSelectedListener()
		{
			public void onItemSelected(AdapterView parent, View selected, int position, long id) 
			{
				// Same parse as in loadTextOption: "300 %" gives 300, which becomes nRowHeight.
				int nHeight = Integer.parseInt( m_RowHeightAA.getItem( position ).replace( " %", "" ) );
				m_textOption.nRowHeight = nHeight;
			}
			public void onNothingSelected(AdapterView parent) 
			{
			}
		});

		
		//////////////////////////////////////////////////////////////////////////////////////////////////////
		//
		//			5개 색상 버튼들에 대한 클릭 이벤트들을 추가한다.
		//
		m_btnColorKm1.setOnClickListener( new OnClickListener()
		{
			public void onClick(View v) 
			{
				// The key is kept in m_strPrefKey and passed to the picker, which uses it to pick
				// the starting color and the field to update.
				m_strPrefKey = "ColorKm1";
				showColorPicker(m_strPrefKey);
				// show() returns without waiting for the user, so the theme is dropped as soon as
				// the picker opens, even if the user then cancels.
				m_textOption.nThemeIndex = -1;
			}
		});
		m_btnColorKm2.setOnClickListener( new OnClickListener()
		{
			public void onClick(View v) 
			{
				m_strPrefKey = "ColorKm2";
				showColorPicker(m_strPrefKey);
				m_textOption.nThemeIndex = -1;
			}
		});
		m_btnColorKm3.setOnClickListener( new OnClickListener()
		{
			public void onClick(View v) 
			{
				m_strPrefKey = "ColorKm3";
				showColorPicker(m_strPrefKey);
				m_textOption.nThemeIndex = -1;
			}
		});
		m_btnColorSpc.setOnClickListener( new OnClickListener()
		{
			public void onClick(View v) 
			{
				m_strPrefKey = "ColorSpc";
				showColorPicker(m_strPrefKey);
				m_textOption.nThemeIndex = -1;
			}
		});
		m_btnColorBac.setOnClickListener( new OnClickListener()
		{
			public void onClick(View v) 
			{
				m_strPrefKey = "ColorBac";
				showColorPicker(m_strPrefKey);
				m_textOption.nThemeIndex = -1;
			}
		});

		return true;
	}

	// 선택한 글자크기 버튼만 체크 상태로 만든다
	private void checkButton( int nCurrentSize )
	{
		// Makes the toggles act like radio buttons: only the index given is checked, and an index
		// outside 0 to 4 leaves all five unchecked.
		int nSize = m_FontBtnsAA.size();
		for( int i=0; i<nSize; i++ )
		{
			if( i == nCurrentSize )
				m_FontBtnsAA.get( i ).setChecked( true );
			else
				m_FontBtnsAA.get( i ).setChecked( false );
		}
	}	
	
	/////////////////////////////////////////////////////////////////////////
	//
	//		그린 테마로 바꾸는 클릭 이벤트 핸들러
	//
	class BtnThemeAGOnClickListener implements OnClickListener
	{
		public void onClick(View v) 
		{
			m_textOption.nColorSpc = getResources().getColor( R.color.bg_white );
			m_textOption.nColorBac = getResources().getColor( R.color.android_green );

			m_textOption.nThemeIndex = 2;

			m_txtTest.setBackgroundResource(R.drawable.bg_list_green);
			m_txtTest.setTextColor(m_textOption.nColorSpc);

			m_btnColorSpc.setBackgroundColor(m_textOption.nColorSpc);
			m_btnColorBac.setBackgroundColor(m_textOption.nColorBac);
		}	// 클릭 이벤트의 끝
	}	// BtnThemeAGOnClickListener클래스의 끝
	
	/////////////////////////////////////////////////////////////////////////
	class BtnThemeBWOnClickListener implements OnClickListener
	{
		public void onClick(View v) 
		{
			m_textOption.nColorSpc = getResources().getColor( R.color.bg_white );
			m_textOption.nColorBac = getResources().getColor( R.color.bg_black );

			m_textOption.nThemeIndex = 1;

			m_txtTest.setBackgroundResource(R.drawable.bg_list_black);
			m_txtTest.setTextColor(m_textOption.nColorSpc);

			m_btnColorSpc.setBackgroundColor(m_textOption.nColorSpc);
			m_btnColorBac.setBackgroundColor(m_textOption.nColorBac);

		}	// 클릭 이벤트의 끝
	}	// BtnThemeBWOnClickListener클래스의 끝
	
	/////////////////////////////////////////////////////////////////////////
	//
	//		흰색테마로 바꾸는 클릭 이벤트 핸들러
	//
	class BtnThemeWGOnClickListener implements OnClickListener
	{
		public void onClick(View v) 
		{	
			m_textOption.nColorSpc = getResources().getColor( R.color.bg_black );
			m_textOption.nColorBac = getResources().getColor( R.color.bg_bright_gray );

			m_textOption.nThemeIndex = 0;

			m_txtTest.setBackgroundResource(R.drawable.bg_list_white);
			m_txtTest.setTextColor(m_textOption.nColorSpc);	// 글씨 색

			m_btnColorSpc.setBackgroundColor(m_textOption.nColorSpc);
			m_btnColorBac.setBackgroundColor(m_textOption.nColorBac);

		}	// 클릭 이벤트의 끝

	}	// BtnThemeWGOnClickListener클래스의 끝
	
	/////////////////////////////////////////////////////////////////////////
	// 
	//		확인 버튼 클릭 이벤트 핸들러
	//
	class BtnOkOnClickListener implements OnClickListener
	{
		public void onClick(View v) {

			// Copies every edited value into the shared options first, so other code that reads
			// Resource.m_si sees them before the preferences are written.
			Resource.m_si.textOption.colorSpc		= m_textOption.nColorSpc;
			Resource.m_si.textOption.colorBac		= m_textOption.nColorBac;
			Resource.m_si.textOption.colorKm1		= m_textOption.nColorKm1;
			Resource.m_si.textOption.colorKm2		= m_textOption.nColorKm2;
			Resource.m_si.textOption.colorKm3		= m_textOption.nColorKm3;
			Resource.m_si.textOption.nFontSize		= m_textOption.nFontSize;	// 글자 크기
			Resource.m_si.textOption.nRowHeight		= m_textOption.nRowHeight;
			Resource.m_si.textOption.nThemeIndex    = m_textOption.nThemeIndex;

			// 여기서 쉐어드 프리퍼런스로 전광판 표시정보를 저장한다
			synchronized( Resource.m_PrefLock )
			{
				Context context = getApplicationContext();
				Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
				
				editor.putInt( "ColorSpc", Resource.m_si.textOption.colorSpc );	// 글씨 색
				editor.putInt( "ColorBac", Resource.m_si.textOption.colorBac );	// 배경색
				editor.putInt( "ColorKm1", Resource.m_si.textOption.colorKm1 );	// km 색
				editor.putInt( "ColorKm2", Resource.m_si.textOption.colorKm2 );	// km 색				
				editor.putInt( "ColorKm3", Resource.m_si.textOption.colorKm3 );	// km 색				
				editor.putInt( "FontSize", Resource.m_si.textOption.nFontSize );	// 글씨 크기
				// The size index comes from the shared m_textConfig, which the font buttons have
				// already updated, not from m_textOption.
				editor.putInt( "nCurrentSize", Resource.m_textConfig.getCurrentSize() );
				editor.putInt( "nRowHeight", Resource.m_si.textOption.nRowHeight );
				editor.putInt( "nThemeIndex", Resource.m_si.textOption.nThemeIndex );
				editor.commit();				
			}

			// Closes the screen only after the commit has finished.
			finish();
		}	// 클릭 이벤트의 끝
	}	// BtnOkOnClickListener클래스의 끝
}	// 클래스의 끝

/////////////////////////////////////////////////////////////////////////////////////////
