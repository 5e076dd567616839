/*
 * Lets the user adjust the text size, the row height and five colors held in the shared static
 * Resource state. Each change takes effect at once, and the values are written to the default
 * SharedPreferences only when OK is pressed. onCreate first calls inflateMyLayout, which binds
 * every view, stops if any view is missing, and wires the listeners. Only then does it call
 * loadTextOption, which fills the controls and relies on the views and the row-height adapter
 * created by inflateMyLayout. The font, row-height and color controls change Resource.m_textConfig
 * or Resource.m_si.textOption and then send message 3 to Resource.g_OrderHandler. Preference reads
 * and writes are serialized on Resource.m_PrefLock.
 */
package com.lantevik.LogiQ;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.util.ArrayList;

import yuku.ambilwarna.AmbilWarnaDialog;

public class QuickColorDlg extends Activity {
	private Button      m_btnFont10Down		= null;
	private Button      m_btnFont1Down		= null;
	private TextView    m_txtFontSize		= null;
	private Button      m_btnFont1Up		= null;
	private Button      m_btnFont10Up		= null;
	private ToggleButton                       m_btnFont0  	    = null;
    private ToggleButton                       m_btnFont1      	= null;
    private ToggleButton                       m_btnFont2      	= null;
    private ToggleButton                       m_btnFont3      	= null;
    private ToggleButton                       m_btnFont4      	= null;
    private Spinner     m_sprRowHeight					= null;
    private ImageButton m_btnColorKm1					= null;
    private ImageButton m_btnColorKm2					= null;
    private ImageButton m_btnColorKm3					= null;
    
    private ImageButton m_btnColorSpc					= null;
    private ImageButton m_btnColorBac					= null;
	private Button                             m_btnOK         	= null;
	private Button                             m_btnCancel     	= null;
	private String                             m_strPrefKey    	= null;
	private ArrayAdapter<String>               m_RowHeightAA	= null;
	
	/**
	 * Holds the five font toggles in index order 0 to 4, so checkButton can check the one whose
	 * index equals a size value. It is filled only after inflateMyLayout's null check passes.
	 */
	ArrayList<ToggleButton> m_FontBtnsAA                   		= new ArrayList<ToggleButton>();
	
	final int nFontMinSize 										= 12;
	final int nFontMaxSize 										= 23;

	/**
	 * Stores one int under strKey in the default preferences and ignores a null key. Holding
	 * Resource.m_PrefLock keeps this edit from interleaving with other blocks that take the same
	 * lock, and commit writes synchronously.
	 */
	public void writeTextOptionPreference(String strKey, int value )
	{
		if( strKey == null )
			return;
		
		synchronized( Resource.m_PrefLock )
		{
			Context      appContext		 = this.getApplicationContext();
			SharedPreferences pref			 = PreferenceManager.getDefaultSharedPreferences( appContext );
			SharedPreferences.Editor editPref= pref.edit();

			editPref.putInt( strKey, value );

			editPref.commit();
		}
	}

	/**
	 * Returns -1 both for a null key and for a key with no stored int, so a caller cannot tell
	 * either case apart from a stored -1.
	 */
	public int  readTextOptionPreference( String strKey )
	{
		if( strKey == null )
			return  -1;

		synchronized( Resource.m_PrefLock )
		{
			Context      appContext     = this.getApplicationContext();
			SharedPreferences  pref     = PreferenceManager.getDefaultSharedPreferences( appContext );
			return  pref.getInt( strKey, -1 );
		}
	}
	
	/**
	 * Opens the color dialog seeded with the current color of the named slot, and an unrecognized
	 * name starts from the android_green resource color. The listener captures strWhichButton, so
	 * onOk writes back to the same slot and button even if m_strPrefKey changes while the dialog
	 * is open.
	 */
	public void showColorPicker(final String strWhichButton )
	{

		int nInitialColor = this.getResources().getColor( R.color.android_green );
		if( strWhichButton.compareTo( "ColorSpc") == 0 )
		{
			nInitialColor = Resource.m_si.textOption.colorSpc;
		}
		else if( strWhichButton.compareTo( "ColorBac") == 0 )
		{
			nInitialColor = Resource.m_si.textOption.colorBac;
		}
		else if( strWhichButton.compareTo( "ColorKm1") == 0 )
		{
			nInitialColor = Resource.m_si.textOption.colorKm1;
		}
		else if( strWhichButton.compareTo( "ColorKm2") == 0 )
		{
			nInitialColor = Resource.m_si.textOption.colorKm2;
		}
		else if( strWhichButton.compareTo( "ColorKm3") == 0 )
		{
			nInitialColor = Resource.m_si.textOption.colorKm3;
		}
		AmbilWarnaDialog dialog = new AmbilWarnaDialog(QuickColorDlg.this, nInitialColor, new AmbilWarnaDialog.OnAmbilWarnaListener() {
	        // Executes, when OK is clicked
	        @Override
	        public void onOk(AmbilWarnaDialog dialog, int color) {
	        	
	        	// Picking the text color also overwrites all three distance colors. For example,
	        	// choosing red for ColorSpc leaves colorKm1 to colorKm3 red as well, and a later
	        	// Km pick can set one distance apart again.
	        	if( strWhichButton.compareTo( "ColorSpc") == 0 )
        		{
        			Resource.m_si.textOption.colorSpc = color;
        			m_btnColorSpc.setImageDrawable(new ColorDrawable(color));
        			
        			// the text color is also applied to all three distance colors
        			Resource.m_si.textOption.colorKm1 = color;
        			m_btnColorKm1.setImageDrawable(new ColorDrawable(color));
        			Resource.m_si.textOption.colorKm2 = color;
        			m_btnColorKm2.setImageDrawable(new ColorDrawable(color));
        			Resource.m_si.textOption.colorKm3 = color;
        			m_btnColorKm3.setImageDrawable(new ColorDrawable(color));
        			
        		}
        		else if( strWhichButton.compareTo( "ColorBac") == 0 )
        		{
        			Resource.m_si.textOption.colorBac = color;
        			m_btnColorBac.setImageDrawable(new ColorDrawable(color));
        		}
        		else if( strWhichButton.compareTo( "ColorKm1") == 0 )
        		{
        			Resource.m_si.textOption.colorKm1 = color;
        			m_btnColorKm1.setImageDrawable(new ColorDrawable(color));
        		}
        		else if( strWhichButton.compareTo( "ColorKm2") == 0 )
        		{
        			Resource.m_si.textOption.colorKm2 = color;
        			m_btnColorKm2.setImageDrawable(new ColorDrawable(color));
        		}
        		else if( strWhichButton.compareTo( "ColorKm3") == 0 )
        		{
        			Resource.m_si.textOption.colorKm3 = color;
        			m_btnColorKm3.setImageDrawable(new ColorDrawable(color));
        		}
	        }
	        // Executes, when user click Cancel button
	        @Override
	        public void onCancel(AmbilWarnaDialog dialog){
	        }
		});
		// Any exception thrown by show is caught and ignored, so the activity stays open without a
		// picker.
		try 
		{
			dialog.show();
		}
		catch( Exception ex )
		{
			
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{		
		super.onCreate(savedInstanceState);
		// When a view is missing, onCreate returns before loadTextOption, so the layout shows with
		// no listeners attached and the controls unfilled.
		if( !inflateMyLayout() )
		{
			System.out.println( "\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd \ufffd\u03b5\ufffd \ufffd\ufffd\ufffd\ufffd" );
			return;
		}
		loadTextOption();
		
	}
	
	/**
	 * Fills the controls from shared state. The font size comes from Resource.m_textConfig, the
	 * row height and theme index come from preferences with defaults 250 and -1, and the colors
	 * come from Resource.m_si.textOption as they stand. It always returns true.
	 */
	boolean loadTextOption()
	{
		int nTextOptionSize;
		synchronized( Resource.m_PrefLock )
		{
			Context          appContext  = this.getApplicationContext();
			SharedPreferences  pref      = PreferenceManager.getDefaultSharedPreferences( appContext );
			
	        // The cast truncates the float, so 18.7 becomes 18. checkButton then checks only the
	        // toggle whose index from 0 to 4 equals that value.
	        nTextOptionSize = (int)Resource.m_textConfig.fUserSize;
	    	checkButton( nTextOptionSize );
	        
	        // Reading the saved row height here replaces any value a spinner change left in
	        // Resource without pressing OK.
	        Resource.m_si.textOption.nRowHeight    = pref.getInt( "nRowHeight", 250 );
	        Resource.m_si.textOption.nThemeIndex   = pref.getInt( "nThemeIndex", -1 );
	                
			m_txtFontSize.setText( String.valueOf(nTextOptionSize) );
			m_txtFontSize.setTextSize( Resource.m_textConfig.getCurTextSize() );
	
		}
		// The color buttons show the colors already held in Resource. These are not re-read from
		// preferences here.
		m_btnColorSpc.setImageDrawable(new ColorDrawable(Resource.m_si.textOption.colorSpc));
        m_btnColorBac.setImageDrawable(new ColorDrawable(Resource.m_si.textOption.colorBac));
        m_btnColorKm1.setImageDrawable(new ColorDrawable(Resource.m_si.textOption.colorKm1));
        m_btnColorKm2.setImageDrawable(new ColorDrawable(Resource.m_si.textOption.colorKm2));
        m_btnColorKm3.setImageDrawable(new ColorDrawable(Resource.m_si.textOption.colorKm3));
        
    	// Finds the spinner entry that matches the stored row height by stripping " %" and
    	// parsing. For example, "250 %" gives 250 at index 3, and a value not in the list leaves
    	// index 0, which is "120 %".
    	int rowCount = m_RowHeightAA.getCount();
    	int index = 0;
    	for(int i=0; i<rowCount; i++)
    	{
    		if( Integer.parseInt(m_RowHeightAA.getItem(i).replace(" %", "")) == Resource.m_si.textOption.nRowHeight)
    		{
    			index = i;
    			break;
    		}
    	}
        m_sprRowHeight.setSelection(index);
        
    	return true;
	}
	
    /**
     * Binds every view and returns false before wiring anything if any lookup gave null. Otherwise
     * it groups the toggles, attaches the listeners, fills the row-height adapter and returns
     * true.
     */
    private boolean inflateMyLayout()
    {
    	setContentView(R.layout.quick_color_dlg);
    	
        m_btnOK       = (Button)findViewById(R.id.btnOK);
        m_btnCancel   = (Button)findViewById(R.id.btnCancel);
       
        m_btnFont0	= (ToggleButton)findViewById(R.id.btnFont0);
        m_btnFont10Down  = (Button)findViewById(R.id.btnFont10Down);
        m_btnFont1Down  = (Button)findViewById(R.id.btnFont1Down);
    	m_txtFontSize   = (TextView)findViewById(R.id.txtFontSize);
    	m_btnFont1Up  = (Button)findViewById(R.id.btnFont1Up);
    	m_btnFont10Up  = (Button)findViewById(R.id.btnFont10Up);
        m_btnFont1   = (ToggleButton)findViewById(R.id.btnFont1);
        m_btnFont2   = (ToggleButton)findViewById(R.id.btnFont2);
        m_btnFont3   = (ToggleButton)findViewById(R.id.btnFont3);
        m_btnFont4   = (ToggleButton)findViewById(R.id.btnFont4);
        m_btnColorKm1   = (ImageButton)findViewById(R.id.ibtDistance1);
        m_btnColorKm2   = (ImageButton)findViewById(R.id.ibtDistance2);
        m_btnColorKm3   = (ImageButton)findViewById(R.id.ibtDistance3);
        
        m_btnColorSpc   = (ImageButton)findViewById(R.id.ibtFontColor);
        m_btnColorBac   = (ImageButton)findViewById(R.id.ibtBgColor);
        m_sprRowHeight   = (Spinner)findViewById(R.id.sprRowHeight);
        
        
       
        
        if( m_btnOK       == null || m_btnCancel   == null 
		 || m_btnFont10Down      == null || m_btnFont1Down      == null || m_txtFontSize   == null || m_btnFont1Up  == null
		  || m_btnFont10Up == null
		 || m_btnFont0   == null  || m_btnFont1   == null  || m_btnFont2   == null  || m_btnFont3   == null  || m_btnFont4   == null
	     || m_btnColorKm1    == null   || m_btnColorKm2    == null   || m_btnColorKm3    == null
	     || m_btnColorSpc   == null || m_btnColorBac == null || m_sprRowHeight == null)
        {
        	return false;	
        }
        
        // The order of these adds fixes the index each toggle has for checkButton.
        m_FontBtnsAA.add( m_btnFont0 );
        m_FontBtnsAA.add( m_btnFont1 );
        m_FontBtnsAA.add( m_btnFont2 );
        m_FontBtnsAA.add( m_btnFont3 );
        m_FontBtnsAA.add( m_btnFont4 );
    	
        
        m_btnOK.setOnClickListener(new BtnOkOnClickListener());
        m_btnCancel.setOnClickListener( new View.OnClickListener(){
			@Override
			public void onClick(View v) 
			{
	        	// In dual mode the handler is notified before closing. Cancel writes no
	        	// preferences, but values other controls already put into Resource stay there.
	        	if( Resource.m_dualInfo.bRunInDual )
    			{
    				Resource.g_OrderHandler.sendEmptyMessage( 22222222 );
    			}
				QuickColorDlg.this.finish();
			}
        });
        
        m_btnFont10Down.setOnClickListener( new View.OnClickListener(){
			@Override
			public void onClick(View v){
				// Each size button calls setCurrentSize(-1) before stepping fUserSize. This one
				// subtracts 10 and clamps at 14, so 20 - 10 = 10 becomes 14. The label shows the
				// float, such as "14.0".
				Resource.m_textConfig.setCurrentSize( -1 );
				Resource.m_textConfig.fUserSize -= 10.0;
				if( Resource.m_textConfig.fUserSize <= 14.0 )
				{
					Resource.m_textConfig.fUserSize = (float) 14.0;
				}
				
				m_txtFontSize.setText( String.valueOf(Resource.m_textConfig.fUserSize) );
				m_txtFontSize.setTextSize( Resource.m_textConfig.getCurTextSize() );
				
				Resource.g_OrderHandler.sendEmptyMessage( 3 );
			}
        });
        m_btnFont1Down.setOnClickListener( new View.OnClickListener(){
			@Override
			public void onClick(View v) 
			{
				{
					Resource.m_textConfig.setCurrentSize( -1 );
					// Works like the 10-step button with a step of 1, so 15 becomes 14 and 14
					// stays 14.
					Resource.m_textConfig.fUserSize -= 1.0;
					if( Resource.m_textConfig.fUserSize <= 14.0 )
					{
						Resource.m_textConfig.fUserSize = (float) 14.0;
					}
					
					m_txtFontSize.setText( String.valueOf(Resource.m_textConfig.fUserSize) );
					m_txtFontSize.setTextSize( Resource.m_textConfig.getCurTextSize() );
					
					Resource.g_OrderHandler.sendEmptyMessage( 3 );
				}
			}
        });
        
        m_btnFont1Up.setOnClickListener( new View.OnClickListener(){
			@Override
			public void onClick(View v) 
			{
				{
					Resource.m_textConfig.setCurrentSize( -1 );
            		// Raises the size by 1 with an upper clamp at 34, so 33 becomes 34 and 34
            		// stays 34.
            		Resource.m_textConfig.fUserSize += 1.0;
            		if( Resource.m_textConfig.fUserSize >= 34.0 )
            		{
            			Resource.m_textConfig.fUserSize = (float) 34.0;
            		}
            		m_txtFontSize.setText( String.valueOf(Resource.m_textConfig.fUserSize) );
            		m_txtFontSize.setTextSize( Resource.m_textConfig.getCurTextSize() );
            		Resource.g_OrderHandler.sendEmptyMessage( 3 );
				}
			}
        });
        
        m_btnFont10Up.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Resource.m_textConfig.setCurrentSize( -1 );
        		// Raises the size by 10 and clamps, so 28 + 10 = 38 becomes 34.
        		Resource.m_textConfig.fUserSize += 10.0;
        		if( Resource.m_textConfig.fUserSize >= 34.0 )
        		{
        			Resource.m_textConfig.fUserSize = (float) 34.0;
        		}
        		m_txtFontSize.setText( String.valueOf(Resource.m_textConfig.fUserSize) );
        		m_txtFontSize.setTextSize( Resource.m_textConfig.getCurTextSize() );
        		Resource.g_OrderHandler.sendEmptyMessage( 3 );
			}
		});
        
        // The adapter is created here and read by loadTextOption, so that method must run after
        // this one.
        m_RowHeightAA = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item);
        m_RowHeightAA.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        m_sprRowHeight.setAdapter(m_RowHeightAA);
        
    	// Entries must keep the "N %" form, because the selection listener and loadTextOption both
    	// parse the number after removing " %".
    	m_RowHeightAA.add("120 %");
    	m_RowHeightAA.add("150 %");
    	m_RowHeightAA.add("200 %");
    	m_RowHeightAA.add("250 %"); 
    	m_RowHeightAA.add("300 %");  
    	m_RowHeightAA.add("350 %"); 
    	m_RowHeightAA.add("400 %");  
    	m_RowHeightAA.notifyDataSetChanged();
        
        m_sprRowHeight.setOnItemSelectedListener( new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> adapterView, View v, int index, long arg3) {
				// Picking "300 %" stores 300 in Resource at once, but it is persisted only by OK.
				int nRowHeight = Integer.parseInt(m_RowHeightAA.getItem(index).replace(" %", ""));
				Resource.m_si.textOption.nRowHeight = nRowHeight;
				Resource.g_OrderHandler.sendEmptyMessage( 3 );
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				
			}
        	
        });
        
        m_btnColorKm1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// showColorPicker returns as soon as the dialog is shown. So nThemeIndex is reset
				// to -1 and message 3 is sent before the user chooses a color, and this also
				// happens when the dialog is cancelled.
				m_strPrefKey  = "ColorKm1";
				showColorPicker(m_strPrefKey );
				Resource.m_si.textOption.nThemeIndex   = -1;
				Resource.g_OrderHandler.sendEmptyMessage( 3 );
			}
		});
        
        m_btnColorKm2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				m_strPrefKey  = "ColorKm2";
				showColorPicker(m_strPrefKey );
				Resource.m_si.textOption.nThemeIndex   = -1;
				Resource.g_OrderHandler.sendEmptyMessage( 3 );
			}
		});
        
        m_btnColorKm3.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				m_strPrefKey  = "ColorKm3";
				showColorPicker(m_strPrefKey );
				Resource.m_si.textOption.nThemeIndex   = -1;
				Resource.g_OrderHandler.sendEmptyMessage( 3 );
			}
		});
        
        m_btnColorSpc.setOnClickListener(new View.OnClickListener() {
			
			@Override 
			public void onClick(View v) {
				// Each color button stores its slot name in m_strPrefKey and passes it on. The
				// picker and its listener then use that passed value, not the field.
				m_strPrefKey  = "ColorSpc";
				showColorPicker(m_strPrefKey );
				Resource.m_si.textOption.nThemeIndex   = -1;
				Resource.g_OrderHandler.sendEmptyMessage( 3 );
			}
		});
        
        
        
        m_btnColorBac.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				m_strPrefKey  = "ColorBac";
				showColorPicker(m_strPrefKey );
				Resource.m_si.textOption.nThemeIndex   = -1;
				Resource.g_OrderHandler.sendEmptyMessage( 3 );
			}
		});
        
        return true;
    }
		
	/**
	 * Checks at most one toggle, the one whose list index equals nCurrentSize. A value outside 0
	 * to 4 unchecks all five.
	 */
	private void checkButton( int nCurrentSize )
	{
		int nBtnCnt = m_FontBtnsAA.size();
		for( int i = 0; i<nBtnCnt; i++ )
		{
			if( i == nCurrentSize )
				m_FontBtnsAA.get(i).setChecked( true );
			else
				m_FontBtnsAA.get(i).setChecked( false );
		}
		
	}
	
	/**
	 * Saves all text options from Resource in a single commit under the preference lock. This
	 * includes nCurrentSize and fUserSize, which loadTextOption does not read back from
	 * preferences. It then notifies the handler in dual mode and closes.
	 */
	class BtnOkOnClickListener implements View.OnClickListener
    {
        public void onClick(View v)
        {
        	synchronized( Resource.m_PrefLock )
            {
	            Context            appContext      = QuickColorDlg.this.getApplicationContext();
	            SharedPreferences  pref            = PreferenceManager.getDefaultSharedPreferences( appContext );
	            SharedPreferences.Editor editPref  = pref.edit();
	            
	        	editPref.putInt( "ColorSpc", Resource.m_si.textOption.colorSpc );
				editPref.putInt( "ColorBac", Resource.m_si.textOption.colorBac);
				
				editPref.putInt( "ColorKm1", Resource.m_si.textOption.colorKm1 );
				editPref.putInt( "ColorKm2", Resource.m_si.textOption.colorKm2);
				editPref.putInt( "ColorKm3", Resource.m_si.textOption.colorKm3 );
	            
				editPref.putInt( "nCurrentSize", Resource.m_textConfig.getCurrentSize() );
	        	editPref.putFloat( "fUserSize", Resource.m_textConfig.fUserSize );
	        	editPref.putInt( "nRowHeight", Resource.m_si.textOption.nRowHeight );
	        	editPref.putInt( "nThemeIndex", Resource.m_si.textOption.nThemeIndex );


	            editPref.commit();
	            
            }
	        // Notifies the handler only after the commit has returned, so the saved values are
	        // already written when message 22222222 is sent.
	        if( Resource.m_dualInfo.bRunInDual )
			{
	        	Resource.g_OrderHandler.sendEmptyMessage( 22222222 );
			}
        	QuickColorDlg.this.finish();
        }
    }
	
	/**
	 * Applies black text on a bright gray background and updates only the Spc and Bac buttons. The
	 * distance colors and nThemeIndex are left unchanged, and nothing is saved until OK.
	 */
	class BtnThemeWGOnClickListener implements View.OnClickListener
    {
        public void onClick(View v)
        {
        	Resource.m_si.textOption.colorSpc = QuickColorDlg.this.getResources().getColor( R.color.bg_black );
			Resource.m_si.textOption.colorBac = QuickColorDlg.this.getResources().getColor( R.color.bg_bright_gray);
			m_btnColorSpc.setImageDrawable(new ColorDrawable(Resource.m_si.textOption.colorSpc));
			m_btnColorBac.setImageDrawable(new ColorDrawable(Resource.m_si.textOption.colorBac));
        }
    }
	/**
	 * Applies white text on a black background, with the same scope as the other theme listeners.
	 */
	class BtnThemeBWOnClickListener implements View.OnClickListener
    {
        public void onClick(View v)
        {
        	Resource.m_si.textOption.colorSpc = QuickColorDlg.this.getResources().getColor( R.color.bg_white);
			Resource.m_si.textOption.colorBac = QuickColorDlg.this.getResources().getColor( R.color.bg_black );
			m_btnColorSpc.setImageDrawable(new ColorDrawable(Resource.m_si.textOption.colorSpc));
			m_btnColorBac.setImageDrawable(new ColorDrawable(Resource.m_si.textOption.colorBac));
        }
    }
	/**
	 * Applies white text on the android_green background, with the same scope as the other theme
	 * listeners.
	 */
	class BtnThemeAGOnClickListener implements View.OnClickListener
    {
        public void onClick(View v)
        {
        	Resource.m_si.textOption.colorSpc = QuickColorDlg.this.getResources().getColor( R.color.bg_white);
			Resource.m_si.textOption.colorBac = QuickColorDlg.this.getResources().getColor( R.color.android_green );
			m_btnColorSpc.setImageDrawable(new ColorDrawable(Resource.m_si.textOption.colorSpc));
			m_btnColorBac.setImageDrawable(new ColorDrawable(Resource.m_si.textOption.colorBac));
        }
    }
}
