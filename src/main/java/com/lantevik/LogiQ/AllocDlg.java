/*
 * Dialog that asks whether to allocate the given order, showing its number, start and destination
 * joined by colons. The cancel button opens a second plain dialog with a title and the
 * allow-lock-while-screen-on window flag, while the detail button's listener does nothing.
 */
package com.lantevik.LogiQ;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

public class AllocDlg  extends Dialog {
	private ORDER m_Order = null;
	Button m_btnDetail = null;
	Button m_btnCancel = null;
	TextView m_text = null;
	public AllocDlg(Context context, ORDER Order) {
		super(context);
		m_Order = Order;

	}
	
	
	  @Override
	  public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    m_text  = (TextView)findViewById(R.id.text ) ;
	    m_btnDetail = (Button)findViewById(R.id.button_detail) ;
	    m_btnCancel = (Button)findViewById(R.id.button_cancel);
	    String msg;
	    // The order passed to the constructor is dereferenced here, so it must be non-null by the
	    // time the dialog is created.
	    msg = Integer.toString(m_Order.nTNo) + ":" + m_Order.szStart + ":" + m_Order.szDest + ": 오더를 배차하시겠습니까?";
	    m_text.setText(msg);
	    m_btnDetail.setOnClickListener(new android.view.View.OnClickListener() {
	    	  public void  onClick(View v) {
	    	  };
	      })
	      ;
	    m_btnCancel.setOnClickListener(new  android.view.View.OnClickListener() {
	    	public void onClick(View v) {
	    		Dialog dlg = new Dialog(AllocDlg.this.getContext());
	    			    		
	    		
	    		dlg.getWindow().setFlags(WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON, WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON);
	    		dlg.setTitle("취소했습니다.!!");
	    		dlg.show();
	    	}
	    	
	    	});
	
	  }
}
