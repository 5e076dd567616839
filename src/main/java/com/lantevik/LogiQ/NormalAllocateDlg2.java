/*
 * Shows an immediate-dispatch confirmation for one order number. It fills start, destination, car
 * type and charge from the launching intent, and shows distances when Resource has position info
 * for the number. Resource.PROG_LOGI_id chooses the layout and its slide control, and completing
 * the slide clicks the yes button. Yes calls Resource.serviceAllocateQuickNew and stops if it
 * returns false. Otherwise it clears m_bAllocProcess and, unless an error is flagged or the number
 * is from 99999990 to 99999999, opens the class from Resource with the detail dataset. No removes
 * the private order and clears the same flag. Both buttons normally finish this dialog.
 */
package com.lantevik.LogiQ;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

/**
 *  동선택 대화상자
 */
public class NormalAllocateDlg2 extends Activity implements SlideToUnlock.OnUnlockListener, SlideToUnlock2.OnUnlockListener, SlideToUnlock3.OnUnlockListener {
	EditText	m_edtStart=null;
	TextView	tvStartDistanceTitle = null;
	TextView	tvStartDistance = null;
	EditText	m_edtDest=null;
	TextView	tvDestDistanceTitle = null;
	TextView   	tvDestDistance = null;
	EditText	m_edtCarType=null;
	EditText	m_edtCharge=null;
	Button		m_btnYes=null;
	Button		m_btnNo=null;
	/**
	 * -1 means no order number, both as the field default and as the fallback when the intent has
	 * no nTNo.
	 */
	private int m_nTNo = -1;
	private String m_strStart = "";
	private String m_strDest = "";
	private String m_strCarType = "";
	private String m_strCharge = "";
	private SlideToUnlock m_SlideToUnlock=null;
	private SlideToUnlock2 m_SlideToUnlockb=null;
	private SlideToUnlock3 m_SlideToUnlockc=null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        
        if(!inflateMyLayout()) {
        	Toast.makeText(this, "동선택 페이지 로드 실패", Toast.LENGTH_SHORT).show();
			finish();
			return;
        }
        
        Intent intent=getIntent();
		m_nTNo = intent.getIntExtra("nTNo", -1);
		m_strStart = intent.getStringExtra("sStart");
		m_strDest = intent.getStringExtra("sDest");
		m_strCarType = intent.getStringExtra("sCarType");
		m_strCharge = intent.getStringExtra("sCharge");
		
		m_edtStart.setText(m_strStart);
		m_edtDest.setText(m_strDest);
		m_edtCarType.setText(m_strCarType);
		// The charge text is shown with ",000" appended, so "15" displays as "15,000".
		m_edtCharge.setText(m_strCharge+",000");
		
		// A null pair hides both distance titles and values. Otherwise first goes to the start
		// distance and second to the destination distance.
		Pair<String, String> distance = Resource.getPosInfo(m_nTNo);
		if(distance != null) {
			tvStartDistance.setText(distance.first);
			tvDestDistance.setText(distance.second);
			tvStartDistanceTitle.setVisibility(View.VISIBLE);
			tvStartDistance.setVisibility(View.VISIBLE);
			tvDestDistanceTitle.setVisibility(View.VISIBLE);
			tvDestDistance.setVisibility(View.VISIBLE);
		} else {
			tvStartDistanceTitle.setVisibility(View.GONE);
			tvStartDistance.setVisibility(View.GONE);
			tvDestDistanceTitle.setVisibility(View.GONE);
			tvDestDistance.setVisibility(View.GONE);
		}
	}
	
	@Override
    public void onUnlock() {
            // 슬라이드 해제 시 확인 버튼을 누른 것으로 처리한다.
            m_btnYes.performClick();
    }
	
	/**
	 * PROG_LOGI_id 1 and 2 pick layouts normal_allocate_dlg2 and dlg3; any other value picks dlg4,
	 * each with its own slider class and id. makeCustomTitle sets the content view, so it must run
	 * before any findViewById. The distance views are not part of the null check below.
	 */
	private boolean inflateMyLayout() {

        if(Resource.PROG_LOGI_id==1) {
        	makeCustomTitle(NormalAllocateDlg2.this,R.layout.normal_allocate_dlg2,"즉시배차");
            m_SlideToUnlock=(SlideToUnlock) findViewById(R.id.slidetounlock);
            
            m_SlideToUnlock.setOnUnlockListener(this);	//리스너 등록
    	} else if(Resource.PROG_LOGI_id==2) {
    		makeCustomTitle(NormalAllocateDlg2.this,R.layout.normal_allocate_dlg3,"즉시배차");
    		m_SlideToUnlockb=(SlideToUnlock2) findViewById(R.id.slidetounlockb);
            
            m_SlideToUnlockb.setOnUnlockListener(this);	
    	} else {
    		makeCustomTitle(NormalAllocateDlg2.this,R.layout.normal_allocate_dlg4,"즉시배차");
    		m_SlideToUnlockc=(SlideToUnlock3) findViewById(R.id.slidetounlockc);
            
            m_SlideToUnlockc.setOnUnlockListener(this);	
    	}
        
		m_edtStart=(EditText)findViewById(R.id.edtStart);
		tvStartDistanceTitle = (TextView)findViewById(R.id.tvStartDistanceTitle);
		tvStartDistance = (TextView)findViewById(R.id.tvStartDistance);
		m_edtDest=(EditText)findViewById(R.id.edtDest);
		tvDestDistanceTitle = (TextView)findViewById(R.id.tvDestDistanceTitle);
		tvDestDistance = (TextView)findViewById(R.id.tvDestDistance);
		m_edtCarType=(EditText)findViewById(R.id.edtCarType);
		m_edtCharge=(EditText)findViewById(R.id.edtCharge);
		m_btnYes=(Button)findViewById(R.id.btnYes);
		m_btnNo=(Button)findViewById(R.id.btnNo);
		
		if(m_edtStart==null||m_edtDest==null||m_edtCarType==null||m_edtCharge==null||
				m_btnYes==null||m_btnNo==null) {
			return false;
		}
		
		m_btnYes.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				// A false return leaves the dialog open and m_bAllocProcess unchanged.
				if(!Resource.serviceAllocateQuickNew(m_nTNo, NormalAllocateDlg2.this))
					return;
					
				DETAIL_Q deDataset = Resource.serviceAllocateQuickNewDetail();
				
				Resource.m_bAllocProcess=false;
				
				// When no class type is returned, the dialog stays open even though the flag was
				// already cleared.
				Class<?> classType=Resource.getDaeriOrQuickClassType2();
	    		if(classType==null) {
	    			return;
	    		}
	    		Resource.DebugLog("test", "normalallocate : "+String.valueOf(m_nTNo));
	    		// Numbers 99999990 through 99999999 never open the next screen; for example,
	    		// 99999995 only finishes the dialog. SINGLE_TOP reuses the target activity if it
	    		// is already on top.
	    		if(!Resource.m_isError && !(m_nTNo >= 99999990 && m_nTNo <= 99999999)){
				Log.e("normalAllocate", " PT_OK 성공");
	    		Intent intent=new Intent(NormalAllocateDlg2.this, classType);
					intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					intent.putExtra("bAllocatePage", false);
					intent.putExtra("bJustAllocated", true);
					intent.putExtra("nTNo", m_nTNo);
					intent.putExtra("deDataset", deDataset);
					startActivity(intent);
	    		}
				
				finish();
			}
		});
		
		m_btnNo.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Resource.removePrivateOrder();
				Resource.m_bAllocProcess=false;
				finish();
			}
		});
		
		return true;
	}
	
	/**
	 * Requests the custom title feature before setContentView, as Android requires, then installs
	 * the custom_green_title layout. It colours the title by PROG_LOGI_id: 1 green, 2 orange, 3
	 * blue, otherwise 0, which is a fully transparent colour. It then removes the title bar
	 * padding and sets the title text. Any exception is printed, and the method still returns
	 * true.
	 */
	public boolean makeCustomTitle(Activity cc_act, int id, String title)
	{
		try
		{
			cc_act.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
			cc_act.setContentView(id);
			cc_act.getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.custom_green_title);
			
			LinearLayout llTitle = (LinearLayout)cc_act.findViewById(R.id.llTitle);
			llTitle.setBackgroundColor(
					Resource.PROG_LOGI_id == 1 ? cc_act.getResources().getColor(R.color.android_green) : 
					Resource.PROG_LOGI_id == 2 ? cc_act.getResources().getColor(R.color.android_orange) :
					Resource.PROG_LOGI_id == 3 ? cc_act.getResources().getColor(R.color.android_blue) : 0);
			
			try{
				// The title bar is taken as the first child two levels above llTitle; if the view
				// tree differs, the exception is swallowed and only the padding step is skipped.
				ViewGroup layout = (ViewGroup)llTitle.getParent().getParent();
				ViewGroup titlebar = (ViewGroup)layout.getChildAt(0);
				titlebar.setPadding(0, 0, 0, 0);
			}catch (Exception e) {
			}
			
			TextView tv = (TextView)cc_act.findViewById(R.id.txtTitle);
			tv.setText(title);

		}catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}
	public void onResume() {
		super.onResume();
		Resource.currentContext=NormalAllocateDlg2.this;
	}
}
