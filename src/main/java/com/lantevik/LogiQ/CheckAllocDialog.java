/*
 * Shows a dialog for one allocated order, with its detail text, start and destination taken from a
 * dataset string. When m_nTNo is not 3 it also runs a countdown. On reaching zero, the countdown
 * tries Resource.CancelProcess and, if that is refused, opens the detail page instead. The OK
 * button opens the detail page, and the Cancel button tries the same cancellation first.
 * CancelTimerHandler drives the countdown by posting TimeEvent runnables a second apart, and each
 * one sends back a message that decrements the remaining time and reposts. Closing through the
 * buttons or the timer clears Resource.m_bAllocProcess, and onStop clears it again.
 */
package com.lantevik.LogiQ;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class CheckAllocDialog extends Dialog
{
	private Button ButtonOption = null;
	private TextView m_txtDetail = null;
	private Button  ButtonStaticStart = null;
	private Button ButtonStart = null;   
	private Button ButtonStaticDest = null;
	private Button ButtonDest = null;
	private Button ButtonOk = null;
	private Button ButtonCancel = null;

	private String m_sDataSet = "";
	private String m_str = "";
	/**
	 * Countdown driver; it is created for every dialog but only started when m_nTNo is not 3.
	 */
	private CancelTimerHandler m_handler = null;
	private int m_nTNo = -1;
	/**
	 * Countdown length in one-second ticks; the default of 30 is replaced in the constructor by
	 * Resource.m_si.nInstantLimitTime.
	 */
	private int	m_nLimitTime = 30;

	public CheckAllocDialog(Context context, int nTNo, String dsetDetail)
	{
		super(context);
		m_nTNo = nTNo;
		m_sDataSet = dsetDetail;
		
		m_nLimitTime = Resource.m_si.nInstantLimitTime;
		
		setContentView(R.layout.check_alloc_dlg);

		getWindow().setFlags(1, 1);
		ButtonOption = (Button) findViewById(R.id.Button_Option);
		m_txtDetail = (TextView) findViewById(R.id.txtDetail);
		ButtonStaticStart = (Button) findViewById(R.id.ButtonStaticStart);
		ButtonStart = (Button) findViewById(R.id.ButtonStart);
		ButtonStaticDest = (Button) findViewById(R.id.ButtonStaticDest);
		ButtonDest = (Button) findViewById(R.id.ButtonDest);
		ButtonOk = (Button) findViewById(R.id.ButtonOk);
		ButtonCancel = (Button) findViewById(R.id.ButtonCancel);
		
		// The handler binds to the looper of the thread running this constructor, and it must
		// exist before the branch below that starts it.
		m_handler = new CancelTimerHandler(m_nLimitTime);

		// When the dataset yields an empty CHECK_INFO_ETC value, the whole dataset string is shown
		// as the detail text.
		String strOrderDetail = Resource.GetValueByArg(m_sDataSet,"CHECK_INFO_ETC");															
		if(strOrderDetail.length() == 0)
			strOrderDetail = m_sDataSet;

		// A START_BEFORE_ALLOC value wins, and only when it is empty is the start parsed out of
		// the raw dataset text.
		String strStart = Resource.GetValueByArg(m_sDataSet,"START_BEFORE_ALLOC");										///출발지
		if(strStart.length() == 0)
		{
			String strINext;
			// The label differs only by a space before the colon depending on Resource.WHITCHPROG,
			// so the search matches the running program's format.
			if(Resource.WHITCHPROG ==1  )
				strINext  = "출발:";
			else
				strINext  = "출발 :";
			// The start is cut from the label up to the next newline, then the label is removed.
			// Without the label the start stays empty; without a following newline it runs to the end.
			int pos = m_sDataSet.indexOf(strINext, 0);
			if(pos >= 0)
			{
				int pos2 = m_sDataSet.indexOf("\n", pos);
				if(pos2 < 0)
					pos2 = m_sDataSet.length();
				strStart = m_sDataSet.substring(pos, pos2);
				strStart = strStart.replace(strINext, "");
			}
		}

		///목적지
		String strDest = Resource.GetValueByArg(m_sDataSet,"DEST_BEFORE_ALLOC");
		// Parsed exactly like the start: with the label "도착:" and data "도착:X\nY", the destination
		// becomes "X".
		if(strDest.length() == 0)
		{
			String strINext;
			if(Resource.WHITCHPROG ==1  )
				strINext  = "도착:";
			else
				strINext  = "도착 :";

			int pos = m_sDataSet.indexOf(strINext, 0);
			if(pos >= 0)
			{
				int pos2 = m_sDataSet.indexOf("\n", pos);
				if(pos2 < 0)
					pos2 = m_sDataSet.length();
				strDest = m_sDataSet.substring(pos, pos2);
				strDest = strDest.replace(strINext, "");
			}
		}

		m_txtDetail.setText(strOrderDetail);
		// When m_nTNo is 3 there is no countdown and the dialog waits for a button press; every
		// other value starts the timer at the end of the else branch.
		if (m_nTNo == 3)
		{
			this.setTitle("\ufffd\u06b5\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u027c\ufffd \ufffd\ufffd\ufffd\ufffd");
			ButtonOk.setText("..");
			ButtonCancel.setText("\ufffd\u0771\ufffd");		

			ButtonOption.setText("\ufffd\u06b5\ufffd\ufffd\ufffd\ufffd \ufffd\u027c\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd " + Integer.toString(m_nLimitTime) + "\ufffd\ufffd \ufffd\ufffd  \ufffd\u06b5\ufffd\ufffd\ufffd\ufffd");
			ButtonStaticStart.setText("\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd \ufffd\u027c\ufffd");
			ButtonStart.setText(strStart);
			ButtonStaticDest.setText("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd ");
			ButtonDest.setText(strDest);
		}
		else
		{
			this.setTitle("\ufffd\ufffd\ufffd\ufffd\ufffd\u03fd\u00f0\u06bd\ufffd\ufffd\u03f1\ufffd!!");
			ButtonOk.setText("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd");		
			ButtonCancel.setText("\ufffd\ufffd\ufffd");		
			ButtonOption.setText("\ufffd\u06b5\ufffd\ufffd\ufffd\ufffd \ufffd\u027c\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd " + Integer.toString(m_nLimitTime) + "\ufffd\ufffd \ufffd\ufffd  \ufffd\u06b5\ufffd\ufffd\ufffd\ufffd");
			ButtonStaticStart.setText("\ufffd\ufffd\ufffd\ufffd\ufffd");
			ButtonStart.setText(strStart);
			ButtonStaticDest.setText("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
			ButtonDest.setText(strDest);			
			m_handler.start();
		}

		// The timer is stopped and the dialog closed only if showDetailOrder succeeds; otherwise
		// the dialog stays open with its changed button text.
		ButtonOk.setOnClickListener(new Button.OnClickListener()
		{
			public void onClick(View v)
			{
				ButtonOk.setText("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
				if(true == showDetailOrder())
				{
					m_handler.stop();
					cancel();	
				}
			}
		});
		
		ButtonCancel.setOnClickListener(new Button.OnClickListener()
		{
			public void onClick(View v)
			{
				// A successful cancellation closes the dialog, and a refused one falls back to the
				// detail page the way OK does.
				if(Resource.CancelProcess(m_nTNo,7,getContext()) == true)
				{
					m_handler.stop();
					Resource.m_bAllocProcess = false;
					cancel();
					Resource.bExistNotCompleteDlg = false;
				}
				else		/// 취소가 불가능 하니 디테일 페이지로 이동하자
				{
					if(true == showDetailOrder())
					{
						m_handler.stop();
						cancel();	
					}
				}
			}
		});

		
	}

	/**
	 * Returns false without touching any state when Resource.getDaeriOrQuickClassType gives null,
	 * so callers keep the dialog open. Otherwise it starts that activity for m_nTNo and clears
	 * both Resource flags before returning true.
	 */
	private boolean showDetailOrder()
	{
		Context parentContext = getContext();
		Class classType = Resource.getDaeriOrQuickClassType();
		if(classType == null)	
		{
			// 이경우는 오류이다
			return false;
		}
		
		Intent intent = new Intent(parentContext, classType);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);   ///이게 없으면 맨위에 페이지가 재활용 되지 않는다
		intent.putExtra("bAllocatePage", true);
		intent.putExtra("bJustAllocated", true);
		intent.putExtra("nTNo", m_nTNo);
		parentContext.startActivity(intent);
		
		Resource.m_bAllocProcess = false;
		Resource.bExistNotCompleteDlg = false;
		return true;			
	}
	/**
	 * Clears the flag once more when the dialog stops, which also covers a dismissal by the back
	 * key that runs no button handler.
	 */
	public void onStop()
	{
		super.onStop();
		Resource.m_bAllocProcess = false;
	}

	public class DialogButtonClickHandler implements DialogInterface.OnClickListener
	{
		@Override
		public void onClick(DialogInterface arg0, int arg1) {

		}
	}


	/**
	 * Counts down on its looper: start posts the first TimeEvent, and each resulting message
	 * decrements m_info.nTimeLeft, refreshes ButtonOption, and then either reposts or acts on
	 * expiry.
	 */
	public class CancelTimerHandler extends  Handler
	{
		private int	m_nInterval = 1000;
		private boolean m_bActive =true;
		private TimeOutCancelInfo m_info =  new TimeOutCancelInfo();

		public CancelTimerHandler(int nTimeOut)
		{
			m_info.nTimeOut = nTimeOut;
			m_info.nTimeLeft = nTimeOut;
		}
		
		public void start()
		{
			m_bActive = true;
		 	TimeEvent timeTask = new TimeEvent(this);		
		 	postDelayed(timeTask, m_nInterval);
		}

		/**
		 * Only clears m_bActive; a TimeEvent already posted still arrives, but handleMessage
		 * ignores it and posts no further tick, which ends the chain.
		 */
		public void stop()
		{
			m_bActive = false;
		}

		public void handleMessage(Message msg) 
		{
			Bundle b = msg.getData();
			// Messages without the CancelTimer key, or arriving after stop, are dropped.
			if(b.getString("CancelTimer")!= null && m_bActive == true) 
			{		
				m_info.nTimeLeft--;
				String sMessage = m_info.strPrefix + Integer.toString(m_info.nTimeLeft) + m_info.strInfix;	
				ButtonOption.setText(sMessage);
				// nTimeLeft is an int, so this fires once it reaches 0: with a limit of 30, the
				// 30th tick, about 30 seconds after start, triggers cancellation.
				if(m_info.nTimeLeft <= 0.3)
				{
					// On success no further tick is posted, so the countdown ends without stop
					// being called.
					if(Resource.CancelProcess(m_nTNo,7,getContext()) == true)
					{
						Resource.m_bAllocProcess = false;
						cancel();
					}
					else						/// 취소가 불가능 하니 디테일 페이지로 이동하자
					{
						if(true == showDetailOrder())
						{
							m_handler.stop();
							cancel();	
						}
					}
				}
				else
				{
					TimeEvent timeTask = new TimeEvent(this);		
					postDelayed(timeTask, 1000);
				}
			}
		}	
	}

	/**
	 * Countdown state whose time fields are overwritten by CancelTimerHandler's constructor;
	 * nTimeLeft, strPrefix and strInfix build the button text.
	 */
	private class TimeOutCancelInfo
	{
		TimeOutCancelInfo()
		{
			nTimeOut = 10;
			nTimeLeft = 0;
			strPrefix = "";
			strInfix ="\ufffd\ufffd \ufffd\ufffd \ufffd\u06b5\ufffd\ufffd\ufffd\ufffd";
		}
		int nTimeOut;
		int nTimeLeft;
		String strPrefix;
		String strInfix;
	}

	/**
	 * Runs on the handler's looper after the delay and sends a message carrying the CancelTimer
	 * key that handleMessage requires.
	 */
	public class TimeEvent implements Runnable
	{
	    Handler handler;
	     
	    public TimeEvent(Handler handler)
	    {
	        this.handler = handler;
	    }	    
	    public void run() 
	    {
	        Message msg = handler.obtainMessage();
	        Bundle b = new Bundle();
	        b.putString("CancelTimer", "CancelTimer");
	        msg.setData(b);
	        handler.sendMessage(msg);
    	}
}

}
