/*
 * Sets up a screen with Default, Apply and Close buttons over the config_car_type_view2 layout.
 * inflateMyLayout sets the content view, looks up the buttons and returns false when any required
 * view reference is null, in which case onCreate shows a toast and finishes. Listeners are
 * attached only after that check passes. Default and Apply do nothing when clicked, and Close
 * finishes the activity.
 */
package com.lantevik.LogiQ;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Toast;

//고객검색 클래스...
public class CustomerSearchView2 extends Activity {

	private CheckBox m_ChkBike = null;
	private CheckBox m_ChkCBike = null;
	private CheckBox m_ChkDama = null;
	private CheckBox m_ChkLabo = null;
	private CheckBox m_ChkVan = null;
	private CheckBox m_ChkCargo = null;
	private Button m_btnDefault = null;
	private Button m_btnApply = null;
	private Button m_btnClose = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		if(inflateMyLayout() == false)
		{
			Toast.makeText(this, "차종 페이지 로드 실패", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
	}
	
	private boolean inflateMyLayout()
	{
		setContentView(R.layout.config_car_type_view2);
		
		m_btnDefault = (Button)findViewById(R.id.btnDefault);
		m_btnApply   = (Button)findViewById(R.id.btnApply);
		m_btnClose   = (Button)findViewById(R.id.btnClose);
		
		// Each of these references must be non-null before setListener runs, since the listeners
		// are attached without further checks.
		if( m_ChkBike == null || 
			m_ChkCBike == null || 
			m_ChkDama == null ||
			m_ChkLabo == null ||
			m_ChkVan == null ||
			m_ChkCargo == null ||
			m_btnDefault == null ||
			m_btnApply == null ||
			m_btnClose == null )
		{
			return false;
		}
		
		setListener();
		
		return true;
	}
	
	void setListener()
	{
		m_btnDefault.setOnClickListener
		(
			new View.OnClickListener() 
			{
				
				@Override
				public void onClick(View v) 
				{
				}
			}		
		);
		
		m_btnApply.setOnClickListener
		(
			new View.OnClickListener() 
			{				
				@Override
				public void onClick(View v) 
				{
				}
			}		
		);
		
		m_btnClose.setOnClickListener
		(
			new View.OnClickListener() 
			{
				@Override
				public void onClick(View v) 
				{
					finish();
				}
			}
		);
	}
}
