/*
 * Shows the order-view options screen. It inflates the layout, binds its buttons, check box and
 * radio group, then checks the radio button that matches the shared Resource.m_nOrderKind. Picking
 * a radio button writes 0 or 1 straight back into Resource.m_nOrderKind, unless
 * Resource.m_si.bPreventShowOnlyMyCompanyOrder forces the group back to the all-orders button.
 * Apply shows a notice and finishes, Close finishes, and onResume registers the activity as
 * Resource.currentContext.
 */
package com.lantevik.LogiQ;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

public class ConfigEtcView2 extends Activity {
	
	private Button 		m_btnDefault = null;
	private Button 		m_btnApply = null;
	private Button 		m_btnClose = null; 
	private CheckBox 		m_chkAutoDetailInfo = null;
	private RadioGroup 		m_rgpOrderKind = null;
	private RadioButton 	m_rdoOrderAll = null;
	private RadioButton 	m_rdoOrderMy = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// If a required view is missing, the screen shows a failure toast and closes before
		// loadEtcConfig can touch the views.
		if(inflateMyLayout() == false)
		{
			Toast.makeText(this, "수입보기 페이지 로드 실패", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		else
		{
			loadEtcConfig();
		}
	}
	
	private void loadEtcConfig()
	{
		int nChkRadioBox = 0;
		
		// Defaults to the all-orders button, so an order kind other than 0 or 1 still leaves a
		// valid selection.
		nChkRadioBox = m_rdoOrderAll.getId();
		
		switch( Resource.m_nOrderKind )
		{
		case 0 :
			nChkRadioBox = m_rdoOrderAll.getId();
			break;
		case 1 :
			nChkRadioBox = m_rdoOrderMy.getId();
			break;
		}
		
		// setListener has already registered the change listener, so this check runs it too; with
		// the restriction flag set, a saved value of 1 is reverted to all orders with a toast.
		m_rgpOrderKind.check(nChkRadioBox);
	}
	
	private boolean inflateMyLayout()
	{
		setContentView(R.layout.config_etc_view2);
		
		m_btnDefault = (Button)findViewById(R.id.btnDefault);
		m_btnApply   = (Button)findViewById(R.id.btnApply);
		m_btnClose   = (Button)findViewById(R.id.btnClose);
		m_chkAutoDetailInfo = (CheckBox)findViewById(R.id.chkAutoDetailInfo);
		m_rgpOrderKind = (RadioGroup)findViewById(R.id.rgpOrderType);
		m_rdoOrderAll = (RadioButton)findViewById(R.id.rdoOrderAll);
		m_rdoOrderMy = (RadioButton)findViewById(R.id.rdoOrderMy);
		
		// Returns false when the check box or a button is missing, so onCreate can abort.
		if( m_chkAutoDetailInfo == null || m_btnDefault == null || m_btnApply == null || m_btnClose == null )
		{
			return false;
		}
		
		setListener();
		
		return true;
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		Resource.currentContext = this;
	}
	
	void setListener()
	{
		m_btnDefault.setOnClickListener
		(
			new View.OnClickListener() 
			{
				public void onClick(View v) 
				{
					
				}
			}		
		);
		
		m_btnApply.setOnClickListener
		(
			new View.OnClickListener() 
			{
				public void onClick(View v) 
				{
					Toast.makeText(getApplication(), "오더보기 옵션은 프로그램 종료시 저장되지 않습니다.", Toast.LENGTH_SHORT).show();
					finish();
					return;
				}
			}		
		);
		
		m_rgpOrderKind.setOnCheckedChangeListener
		(
			new RadioGroup.OnCheckedChangeListener()
			{
				public void onCheckedChanged(RadioGroup group, int checkedId)
				{
					if( Resource.m_si.bPreventShowOnlyMyCompanyOrder )
					{
						Toast.makeText(getApplication(), "전체보기만 가능합니다.", Toast.LENGTH_SHORT).show();
						
						m_rgpOrderKind.check(m_rdoOrderAll.getId());
						return;
					}
					
					if( checkedId == m_rdoOrderAll.getId() )
					{
						Resource.m_nOrderKind = 0;						
					}
					else if( checkedId == m_rdoOrderMy.getId() )
					{
						Resource.m_nOrderKind = 1;
					}
				}
			}
		);
		
		m_btnClose.setOnClickListener
		(
			new View.OnClickListener() 
			{
				public void onClick(View v) 
				{
					finish();
				}
			}
		);
	}	
}
