/*
 * Shows a settings screen where the user picks one general distance, one automatic-allocation
 * distance and one charge filter from groups of toggle buttons, plus two checkboxes, and writes
 * the choices back into the shared Resource.m_si settings and app preferences. onCreate first
 * calls inflateMyLayout, which binds the views, tags each toggle with its value, groups the
 * toggles into three lists and wires the listeners. Only after that does onCreate check the
 * toggles whose tags equal the current Resource.m_si values. Each group's click handler unchecks
 * the other members, so at most one toggle per list is on, and the getSelected methods read back
 * the first checked tag or a zero value. Apply copies the selections into Resource.m_si, stores
 * them with Resource.writePrefValue and finishes with RESULT_OK; Close only finishes.
 */
package com.lantevik.LogiQ;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;
import android.widget.ToggleButton;

import java.util.ArrayList;

public class DistanceChargeSettingDlg extends Activity {
	
	/**
	 * Toggles for the distance stored in Resource.m_si.nUserKM. inflateMyLayout tags each with an
	 * Integer from 0 to 30 and lists them in m_DistanceBtnAA, and the tag, not the field name, is
	 * the value that gets saved.
	 */
	ToggleButton m_tglDistanceAll = null;
	ToggleButton m_tglDistance01 = null;
	ToggleButton m_tglDistance03 = null;
	ToggleButton m_tglDistance05 = null;
	ToggleButton m_tglDistance07 = null;
	ToggleButton m_tglDistance10 = null;
	ToggleButton m_tglDistance15 = null;
	ToggleButton m_tglDistance20 = null;
	ToggleButton m_tglDistance25 = null;
	ToggleButton m_tglDistance30 = null;
	
	// 자동배차 거리
	ToggleButton m_tglDistanceAllA = null;  
	/**
	 * Auto-allocation distance toggles used when Resource.m_nShareCode1 is not 16135.
	 * setNotJeonBukKm tags them from 500 up to 10000, with 0 on the All button, so
	 * m_tglDistance01A carries 500 and m_tglDistance40A carries 10000.
	 */
	ToggleButton m_tglDistance01A = null;
	ToggleButton m_tglDistance03A = null;
	ToggleButton m_tglDistance05A = null;
	ToggleButton m_tglDistance07A = null;
	ToggleButton m_tglDistance10A = null;
	ToggleButton m_tglDistance15A = null;
	ToggleButton m_tglDistance20A = null;
	ToggleButton m_tglDistance25A = null;
	ToggleButton m_tglDistance30A = null;
	ToggleButton m_tglDistance36A = null;
	ToggleButton m_tglDistance37A = null;
	ToggleButton m_tglDistance38A = null;
	ToggleButton m_tglDistance39A = null;
	ToggleButton m_tglDistance40A = null;
	
	/**
	 * Charge filter toggles whose String tags are what getSelectedCharge returns. The tags differ
	 * from the field names: m_tglCharge6000 carries "8000" and m_tglCharge15000 carries "30000".
	 */
	ToggleButton m_tglChargeAll = null;
	ToggleButton m_tglCharge6000 = null;
	ToggleButton m_tglCharge7000 = null;
	ToggleButton m_tglCharge8000 = null;
	ToggleButton m_tglCharge10000 = null;
	ToggleButton m_tglCharge15000 = null;
	
	/**
	 * Mirror Resource.m_si.bShowInPathOrder and bInstantAllocate; onCreate sets them from the
	 * settings and Apply reads them back.
	 */
	CheckBox m_chkInPathOrder = null;
	CheckBox m_chkInstantAlloc = null;

	Button m_btnApply = null;
	Button m_btnClose = null;
	LinearLayout m_llFooter = null;
	
	/**
	 * Two rows of auto-allocation toggles. setJeonBukKm makes the first visible and hides the
	 * second, while setNotJeonBukKm leaves both as the layout defines them.
	 */
	private LinearLayout m_linearJeonBuk = null;
	private LinearLayout m_linearNotJeonBuk = null;
	private ToggleButton m_tglJeonBuk03A = null;
	private ToggleButton m_tglJeonBuk05A = null;
	private ToggleButton m_tglJeonBuk07A = null;

	/**
	 * Lets the user type any charge filter instead of picking a preset. When it is checked,
	 * getSelectedCharge returns the edit text, and clicking any preset charge toggle unchecks it.
	 */
	CheckBox m_chkChargeManual = null;
	EditText m_edtChargeManual = null;
	
	/**
	 * Ordered groups that the clear and getSelected methods iterate; order matters because
	 * getSelected returns the first checked button's tag. m_DistanceBtnAAA is refilled by
	 * setJeonBukKm or setNotJeonBukKm, so it holds either 3 or 15 toggles.
	 */
	ArrayList<ToggleButton> m_DistanceBtnAA = new ArrayList<ToggleButton>();
	ArrayList<ToggleButton> m_DistanceBtnAAA = new ArrayList<ToggleButton>();
	ArrayList<ToggleButton> m_ChargeBtnAA = new ArrayList<ToggleButton>();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// inflateMyLayout must run before anything else here, because it sets the content view and
		// the tags that the matching loops below compare against. If it returns false, the screen
		// closes after a toast.
		if (inflateMyLayout()==false) {
			Toast.makeText(this, "거리/요금 선택 페이지 로드 실패", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}

		// Region data is built lazily while its first slot is still null. If building fails,
		// onCreate returns early and no toggle is restored from the current settings.
		if (Resource.m_RegionInfo.m_Region[0] == null) {
			if (Resource.makeSidoInfo(Resource.m_RegionInfo) == false)
				return;
		}
		
		// Writes the current in-memory values to preferences before the UI is touched, so the
		// preferences equal Resource.m_si even when the screen is left with Close. Only these four
		// keys are written here.
		Resource.writePrefValue(getApplicationContext(), "nUserKM", Resource.m_si.nUserKM);
		Resource.writePrefValue(getApplicationContext(), "nUserKMA", Resource.m_si.nUserKMA);
		Resource.writePrefValue(getApplicationContext(), "strFilterCharge", Resource.m_si.strFilterCharge);
		Resource.writePrefValue(getApplicationContext(), "bInstantAllocate", Resource.m_si.bInstantAllocate);
		
		// Checks the first toggle whose tag equals nUserKM. If no tag matches, for example when
		// nUserKM is 12, none is checked and getSelectedKm would later return 0.
		for (ToggleButton tb : m_DistanceBtnAA) {
			if ((Integer)tb.getTag() == Resource.m_si.nUserKM) {
				tb.setChecked(true);
				break;
			}
		}

		// Same match for nUserKMA against whichever group m_DistanceBtnAAA holds. With the 16135
		// group only 1000, 1500 and 2000 can match, so a stored 0 or 500 leaves all three
		// unchecked.
		for (ToggleButton tb : m_DistanceBtnAAA) {
			if ((Integer)tb.getTag() == Resource.m_si.nUserKMA) {
				tb.setChecked(true);
				break;
			}
		}
		// Charge values are compared as strings, so "10000" matches the tag on m_tglCharge7000,
		// but "010000" matches nothing.
		boolean ch_ok = false;
		for (ToggleButton tb : m_ChargeBtnAA) {
			if (((String)tb.getTag()).compareTo(Resource.m_si.strFilterCharge)==0) {
				tb.setChecked(true);
				ch_ok = true;
				break;
			}
		}
		// A charge value with no preset, such as "12000", is shown through the manual checkbox and
		// edit text instead, so pressing Apply without changes keeps the same string.
		if (ch_ok == false) {
			m_chkChargeManual.setChecked(true);
			m_edtChargeManual.setText(Resource.m_si.strFilterCharge);
		}
		m_chkInstantAlloc.setChecked(Resource.m_si.bInstantAllocate);
		m_chkInPathOrder.setChecked(Resource.m_si.bShowInPathOrder);
	}
	
	/**
	 * Requests the action-bar window feature before setContentView, as Android requires, then sets
	 * the title and colors llTitle by Resource.PROG_LOGI_id: 1 green, 2 orange, 3 blue, and color
	 * value 0 for any other id.
	 */
	private boolean makeCustomTitle(Activity activity, int resourceId, String title) {
		try {
			activity.requestWindowFeature(Window.FEATURE_ACTION_BAR);
			activity.setContentView(resourceId);
			activity.getActionBar().setTitle(title);			

			LinearLayout llTitle = (LinearLayout) activity.findViewById(R.id.llTitle);
			if (Resource.PROG_LOGI_id == 1) {
				llTitle.setBackgroundColor(activity.getResources().getColor(R.color.android_green));
			} else if (Resource.PROG_LOGI_id == 2) {
				llTitle.setBackgroundColor(activity.getResources().getColor(R.color.android_orange));
			} else if (Resource.PROG_LOGI_id == 3) {
				llTitle.setBackgroundColor(activity.getResources().getColor(R.color.android_blue));
			} else {
				llTitle.setBackgroundColor(0);
			}
			
			// Zeroes the padding of the first child of llTitle's grandparent. A view tree without
			// that shape throws here, and only this step is skipped.
			try {
				ViewGroup rl = (ViewGroup) llTitle.getParent().getParent();
				ViewGroup f = (ViewGroup) rl.getChildAt(0);
				f.setPadding(0, 0, 0, 0);
			} catch (Exception e) {
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			return true;
		}
		return true;
	}
	
	boolean inflateMyLayout() {  
		// Must run first, since every findViewById below depends on the content view it sets.
		makeCustomTitle(this, R.layout.distance_charge_setting_dlg, "거리/요금 설정");
		
		m_tglDistanceAll = (ToggleButton)findViewById(R.id.tglDistanceAll);
		m_tglDistance01 = (ToggleButton)findViewById(R.id.tglDistance01);
		m_tglDistance03 = (ToggleButton)findViewById(R.id.tglDistance03);
		m_tglDistance05 = (ToggleButton)findViewById(R.id.tglDistance05);
		m_tglDistance07 = (ToggleButton)findViewById(R.id.tglDistance07);
		m_tglDistance10 = (ToggleButton)findViewById(R.id.tglDistance10);
		m_tglDistance15 = (ToggleButton)findViewById(R.id.tglDistance15);
		m_tglDistance20 = (ToggleButton)findViewById(R.id.tglDistance20);
		m_tglDistance25 = (ToggleButton)findViewById(R.id.tglDistance25);
		m_tglDistance30 = (ToggleButton)findViewById(R.id.tglDistance30);
		m_tglDistanceAllA = (ToggleButton)findViewById(R.id.tglDistanceAllA);
		m_tglDistance01A = (ToggleButton)findViewById(R.id.tglDistance01A);
		m_tglDistance03A = (ToggleButton)findViewById(R.id.tglDistance03A);
		m_tglDistance05A = (ToggleButton)findViewById(R.id.tglDistance05A);
		m_tglDistance07A = (ToggleButton)findViewById(R.id.tglDistance07A);
		m_tglDistance10A = (ToggleButton)findViewById(R.id.tglDistance10A);
		m_tglDistance15A = (ToggleButton)findViewById(R.id.tglDistance15A);
		m_tglDistance20A = (ToggleButton)findViewById(R.id.tglDistance20A);
		m_tglDistance25A = (ToggleButton)findViewById(R.id.tglDistance25A);
		m_tglDistance30A = (ToggleButton)findViewById(R.id.tglDistance30A);
		m_tglDistance36A = (ToggleButton)findViewById(R.id.tglDistance36A);
		m_tglDistance37A = (ToggleButton)findViewById(R.id.tglDistance37A);
		m_tglDistance38A = (ToggleButton)findViewById(R.id.tglDistance38A);
		m_tglDistance39A = (ToggleButton)findViewById(R.id.tglDistance39A);
		m_tglDistance40A = (ToggleButton)findViewById(R.id.tglDistance40A);
		
		m_tglChargeAll = (ToggleButton)findViewById(R.id.tglChargeAll);
		m_tglCharge6000 = (ToggleButton)findViewById(R.id.tglCharge6000);
		m_tglCharge7000 = (ToggleButton)findViewById(R.id.tglCharge7000);
		m_tglCharge8000 = (ToggleButton)findViewById(R.id.tglCharge8000);
		m_tglCharge10000 = (ToggleButton)findViewById(R.id.tglCharge10000);
		m_tglCharge15000 = (ToggleButton)findViewById(R.id.tglCharge15000);
		
		m_chkInPathOrder = (CheckBox)findViewById(R.id.chkInPathOrder);
		m_chkInstantAlloc = (CheckBox)findViewById(R.id.chkInstantAlloc);

		m_btnApply = (Button)findViewById(R.id.btnApply);
		m_btnClose = (Button)findViewById(R.id.btnClose);
		m_llFooter = (LinearLayout) findViewById(R.id.llFooter);
		
		m_chkChargeManual = (CheckBox)findViewById(R.id.chkChargeManual);
		m_edtChargeManual = (EditText)findViewById(R.id.edtChargeManual);
		
		m_linearJeonBuk = (LinearLayout) findViewById(R.id.linearJeonBuk);
		m_linearNotJeonBuk = (LinearLayout) findViewById(R.id.linearNotJeonBuk);
		m_tglJeonBuk03A = (ToggleButton)findViewById(R.id.tglJeonBuk03A);  
		m_tglJeonBuk05A = (ToggleButton)findViewById(R.id.tglJeonBuk05A);
		m_tglJeonBuk07A = (ToggleButton)findViewById(R.id.tglJeonBuk07A);

		// A false return covers only the views listed in this condition. The auto-allocation
		// toggles, the manual charge views and m_llFooter are not part of it.
		if (m_tglDistanceAll == null || m_tglDistance01 == null || m_tglDistance03 == null || m_tglDistance05 == null || 
			m_tglDistance07 == null || m_tglDistance10 == null || m_tglDistance15 == null || m_tglDistance20 == null || 
			m_tglDistance25 == null || m_tglDistance30 == null || 
			m_tglChargeAll == null || m_tglCharge6000 == null || m_tglCharge7000 == null || 
			m_tglCharge8000 == null || m_tglCharge10000 == null || m_tglCharge15000 == null || m_chkInPathOrder == null ||
			m_chkInstantAlloc == null || m_btnApply == null || m_btnClose == null || m_linearNotJeonBuk == null || m_linearJeonBuk == null) {
			return false;
		}

		// The footer background changes only for ids 2 and 3; any other id keeps the layout's own
		// background.
		if (Resource.PROG_LOGI_id == 2) {
			m_llFooter.setBackgroundResource(R.drawable.footer_common_bar_02);
		} else if (Resource.PROG_LOGI_id == 3) {
			m_llFooter.setBackgroundResource(R.drawable.footer_common_bar_03);
		} 
		
		// This choice decides which toggles m_DistanceBtnAAA holds and which tags they carry, so
		// it must come before the restore loop in onCreate and before any click handler reads
		// those tags.
		if (Resource.m_nShareCode1 == 16135) { // 전북 전용 거리 버튼 사용
			setJeonBukKm();
		} else {
			setNotJeonBukKm();
		} 
			
		// These tags are the values saved to nUserKM. 0 is also what getSelectedKm returns when
		// nothing is checked, so All and no selection save the same value.
		m_tglDistanceAll.setTag(new Integer(0));
		m_tglDistance01.setTag(new Integer(1));
		m_tglDistance03.setTag(new Integer(3));
		m_tglDistance05.setTag(new Integer(5));
		m_tglDistance07.setTag(new Integer(7));
		m_tglDistance10.setTag(new Integer(10));
		m_tglDistance15.setTag(new Integer(15));
		m_tglDistance20.setTag(new Integer(20));
		m_tglDistance25.setTag(new Integer(25));
		m_tglDistance30.setTag(new Integer(30));
		
		// getSelectedCharge returns these strings unchanged. "0" is also its fallback, so All and
		// no selection save the same value.
		m_tglChargeAll.setTag(new String("0"));
		m_tglCharge6000.setTag(new String("8000"));
		m_tglCharge7000.setTag(new String("10000"));
		m_tglCharge8000.setTag(new String("15000"));
		m_tglCharge10000.setTag(new String("20000"));
		m_tglCharge15000.setTag(new String("30000"));
		
		// Each list is cleared before it is refilled, so a repeated call does not add buttons
		// twice.
		m_DistanceBtnAA.clear();
		m_DistanceBtnAA.add(m_tglDistanceAll);
		m_DistanceBtnAA.add(m_tglDistance01);
		m_DistanceBtnAA.add(m_tglDistance03);
		m_DistanceBtnAA.add(m_tglDistance05);
		m_DistanceBtnAA.add(m_tglDistance07);
		m_DistanceBtnAA.add(m_tglDistance10);
		m_DistanceBtnAA.add(m_tglDistance15);
		m_DistanceBtnAA.add(m_tglDistance20);
		m_DistanceBtnAA.add(m_tglDistance25);
		m_DistanceBtnAA.add(m_tglDistance30);
		
		m_ChargeBtnAA.clear();
		m_ChargeBtnAA.add(m_tglChargeAll);
		m_ChargeBtnAA.add(m_tglCharge6000);
		m_ChargeBtnAA.add(m_tglCharge7000);
		m_ChargeBtnAA.add(m_tglCharge8000);
		m_ChargeBtnAA.add(m_tglCharge10000);
		m_ChargeBtnAA.add(m_tglCharge15000);
		
		// A ToggleButton has already flipped its checked state when onClick runs, so each handler
		// only has to clear the other members. Clicking the button that is already checked leaves
		// the whole group unchecked.
		m_tglDistanceAll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				clearDistanceBtnsExceptOne(m_tglDistanceAll);
			}
		});

		m_tglDistance01.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				clearDistanceBtnsExceptOne(m_tglDistance01);
			}
		});
		
		m_tglDistance03.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				clearDistanceBtnsExceptOne(m_tglDistance03);
			}
		});
		
		m_tglDistance05.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				clearDistanceBtnsExceptOne(m_tglDistance05);
			}
		});
		
		m_tglDistance07.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				clearDistanceBtnsExceptOne(m_tglDistance07);
			}
		});
		
		m_tglDistance10.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				clearDistanceBtnsExceptOne(m_tglDistance10);
			}
		});
		
		m_tglDistance15.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				clearDistanceBtnsExceptOne(m_tglDistance15);
			}
		});
		
		m_tglDistance20.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				clearDistanceBtnsExceptOne(m_tglDistance20);
			}
		});
		
		m_tglDistance25.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				clearDistanceBtnsExceptOne(m_tglDistance25);
			}
		});
		
		m_tglDistance30.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				clearDistanceBtnsExceptOne(m_tglDistance30);
			}
		});
		
		// Auto-allocation toggles go through clearDistanceBtnsExceptOneA, which may undo the click
		// instead of accepting it.
		m_tglDistanceAllA.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				clearDistanceBtnsExceptOneA(m_tglDistanceAllA);
			}
		});
		
		m_tglDistance01A.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				clearDistanceBtnsExceptOneA(m_tglDistance01A);
			}
		});
		
		m_tglDistance03A.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				clearDistanceBtnsExceptOneA(m_tglDistance03A);
			}
		});
		
		m_tglDistance05A.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				clearDistanceBtnsExceptOneA(m_tglDistance05A);
			}
		});
		
		m_tglDistance07A.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				clearDistanceBtnsExceptOneA(m_tglDistance07A);
			}
		});
		
		m_tglDistance10A.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				clearDistanceBtnsExceptOneA(m_tglDistance10A);
			}
		});
		
		m_tglDistance15A.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				clearDistanceBtnsExceptOneA(m_tglDistance15A);
			}
		});

		m_tglDistance20A.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				clearDistanceBtnsExceptOneA(m_tglDistance20A);
			}
		});
		
		m_tglDistance25A.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				clearDistanceBtnsExceptOneA(m_tglDistance25A);
			}
		});
		
		m_tglDistance30A.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				clearDistanceBtnsExceptOneA(m_tglDistance30A);
			}
		});
		
		m_tglDistance36A.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				clearDistanceBtnsExceptOneA(m_tglDistance36A);
			}
		});
		
		m_tglDistance37A.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				clearDistanceBtnsExceptOneA(m_tglDistance37A);
			}
		});
		
		m_tglDistance38A.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				clearDistanceBtnsExceptOneA(m_tglDistance38A);
			}
		});
		
		m_tglDistance39A.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				clearDistanceBtnsExceptOneA(m_tglDistance39A);
			}
		});
		
		m_tglDistance40A.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				clearDistanceBtnsExceptOneA(m_tglDistance40A);
			}
		});
		
		// Choosing a preset charge also unchecks the manual-charge checkbox, inside
		// clearChargeBtnsExceptOne.
		m_tglChargeAll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				clearChargeBtnsExceptOne(m_tglChargeAll);
			}
		});
		
		m_tglCharge6000.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				clearChargeBtnsExceptOne(m_tglCharge6000);
			}
		});
		
		m_tglCharge7000.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View view) {
				clearChargeBtnsExceptOne(m_tglCharge7000);
			}
		});
		
		m_tglCharge8000.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				clearChargeBtnsExceptOne(m_tglCharge8000);
			}
		});
		
		m_tglCharge10000.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View view) {
				clearChargeBtnsExceptOne(m_tglCharge10000);
			}
		});
		
		m_tglCharge15000.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View view) {
				clearChargeBtnsExceptOne(m_tglCharge15000);
			}
		});
		// The three 16135-only toggles share the auto-allocation handler and its limit checks with
		// the general set.
		m_tglJeonBuk03A.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View view) {
				clearDistanceBtnsExceptOneA(m_tglJeonBuk03A);
			}
		});
		
		m_tglJeonBuk05A.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View view) {
				clearDistanceBtnsExceptOneA(m_tglJeonBuk05A);
			}
		});
		
		m_tglJeonBuk07A.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View view) {
				clearDistanceBtnsExceptOneA(m_tglJeonBuk07A);
			}
		});

		// The checkbox has already flipped when onClick runs. Turning it on unchecks every preset.
		// Turning it off checks All and unchecks the rest, so leaving manual entry always leaves
		// one preset selected.
		m_chkChargeManual.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				boolean bChecked = m_chkChargeManual.isChecked();
				if (bChecked) {
					m_tglChargeAll.setChecked(!bChecked);
					m_tglCharge6000.setChecked(!bChecked);
					m_tglCharge7000.setChecked(!bChecked);
					m_tglCharge8000.setChecked(!bChecked);
					m_tglCharge10000.setChecked(!bChecked);
					m_tglCharge15000.setChecked(!bChecked);
				}
				else {
					m_tglChargeAll.setChecked(!bChecked);
					m_tglCharge6000.setChecked(bChecked);
					m_tglCharge7000.setChecked(bChecked);
					m_tglCharge8000.setChecked(bChecked);
					m_tglCharge10000.setChecked(bChecked);
					m_tglCharge15000.setChecked(bChecked);
				}
			}
		});
		
		// Copies each selection into Resource.m_si and zeroes nUser100M and nUser100MA alongside
		// the km values.
		m_btnApply.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Resource.m_si.nUserKM = getSelectedKm();
				Resource.m_si.nUser100M = 0;
				Resource.m_si.nUserKMA = getSelectedKmA();
				Resource.m_si.nUser100MA = 0;
				// The charge filter changes only when the region option allows it. Otherwise the
				// old strFilterCharge stays in memory and in preferences and a toast says charge
				// setting cannot be used, while the other settings are still applied.
				if (Resource.m_regionOption.bEnableCharge) {
					Resource.m_si.strFilterCharge = getSelectedCharge();
					Resource.writePrefValue(getApplicationContext(), "strFilterCharge", Resource.m_si.strFilterCharge);
				}
				else {
					Toast.makeText(getApplication(), "요금설정을 사용할수 없습니다.", Toast.LENGTH_SHORT).show();
				}
				
				// bShowInPathOrder is updated in memory only; this class writes no preference key
				// for it.
				Resource.m_si.bShowInPathOrder = m_chkInPathOrder.isChecked();
				Resource.m_si.bInstantAllocate = m_chkInstantAlloc.isChecked();
				
				Resource.writePrefValue(getApplicationContext(), "nUserKM", Resource.m_si.nUserKM);
				Resource.writePrefValue(getApplicationContext(), "nUserKMA", Resource.m_si.nUserKMA);
				Resource.writePrefValue(getApplicationContext(), "bInstantAllocate", Resource.m_si.bInstantAllocate);
				// Close finishes without setResult, which leaves the default RESULT_CANCELED, so
				// only Apply reports RESULT_OK together with the launching intent.
				setResult(RESULT_OK, getIntent());
				finish();
			}
		});
		
		m_btnClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		
		return true;
	}

	/**
	 * Shows the 16135 row, tags its three toggles 1000, 1500 and 2000, and makes them the only
	 * members of m_DistanceBtnAAA, so getSelectedKmA can return only those values or 0.
	 */
	private void setJeonBukKm() {
		
		m_linearJeonBuk.setVisibility(View.VISIBLE);
		m_linearNotJeonBuk.setVisibility(View.GONE);
		
		m_tglJeonBuk03A.setTag(new Integer(1000));
		m_tglJeonBuk05A.setTag(new Integer(1500));
		m_tglJeonBuk07A.setTag(new Integer(2000));
		
		m_DistanceBtnAAA.clear();
		m_DistanceBtnAAA.add(m_tglJeonBuk03A);
		m_DistanceBtnAAA.add(m_tglJeonBuk05A);
		m_DistanceBtnAAA.add(m_tglJeonBuk07A);
	}
	

	/**
	 * Tags the fifteen general auto-allocation toggles from 0 up to 10000 and makes them the
	 * m_DistanceBtnAAA group; it changes no visibility.
	 */
	private void setNotJeonBukKm() {
		m_tglDistanceAllA.setTag(new Integer(0));
		m_tglDistance01A.setTag(new Integer(500));
		m_tglDistance03A.setTag(new Integer(1000));
		m_tglDistance05A.setTag(new Integer(1500));
		m_tglDistance07A.setTag(new Integer(2000));
		m_tglDistance10A.setTag(new Integer(2500));
		m_tglDistance15A.setTag(new Integer(3000));
		m_tglDistance20A.setTag(new Integer(3500));
		m_tglDistance25A.setTag(new Integer(4000));
		m_tglDistance30A.setTag(new Integer(5000));
		m_tglDistance36A.setTag(new Integer(6000));
		m_tglDistance37A.setTag(new Integer(7000));
		m_tglDistance38A.setTag(new Integer(8000));
		m_tglDistance39A.setTag(new Integer(9000));
		m_tglDistance40A.setTag(new Integer(10000));

		m_DistanceBtnAAA.clear();
		m_DistanceBtnAAA.add(m_tglDistanceAllA);
		m_DistanceBtnAAA.add(m_tglDistance01A);
		m_DistanceBtnAAA.add(m_tglDistance03A);
		m_DistanceBtnAAA.add(m_tglDistance05A);
		m_DistanceBtnAAA.add(m_tglDistance07A);
		m_DistanceBtnAAA.add(m_tglDistance10A);
		m_DistanceBtnAAA.add(m_tglDistance15A);
		m_DistanceBtnAAA.add(m_tglDistance20A);
		m_DistanceBtnAAA.add(m_tglDistance25A);
		m_DistanceBtnAAA.add(m_tglDistance30A);
		m_DistanceBtnAAA.add(m_tglDistance36A);
		m_DistanceBtnAAA.add(m_tglDistance37A);
		m_DistanceBtnAAA.add(m_tglDistance38A);
		m_DistanceBtnAAA.add(m_tglDistance39A);
		m_DistanceBtnAAA.add(m_tglDistance40A);

	}
	
	/**
	 * Registers this activity as Resource.currentContext each time it comes back to the
	 * foreground.
	 */
	@Override
	public void onResume() {
		super.onResume();
		Resource.currentContext = this;
	}
	
	/**
	 * Returns the tag of the first checked distance toggle, or 0 when none is checked. The click
	 * handlers keep at most one toggle checked, so the first checked toggle is the only one.
	 */
	int getSelectedKm() {
		for (ToggleButton tb : m_DistanceBtnAA) {
			if (tb.isChecked()) {
				return (Integer) tb.getTag();
			}
		}
		return 0;
	}

	/**
	 * Same rule over m_DistanceBtnAAA, so the result depends on which region group inflateMyLayout
	 * installed.
	 */
	int getSelectedKmA() {
		for (ToggleButton tb : m_DistanceBtnAAA) {
			if (tb.isChecked()) {
				return (Integer) tb.getTag();
			}
		}
		return 0;
	}

	/**
	 * Manual entry takes priority over any preset. Its text is returned without trimming or
	 * numeric checks, and an empty field becomes "0".
	 */
	String getSelectedCharge() {
		if (m_chkChargeManual.isChecked()) {
			String value = m_edtChargeManual.getText().toString();
			if (value.isEmpty())
				return "0";
			return value;
		}
		// With manual entry off, returns the first checked preset's tag, for example "15000" for
		// m_tglCharge8000, or "0" when none is checked.
		for (ToggleButton tb : m_ChargeBtnAA) {
			if (tb.isChecked()) {
				return (String) tb.getTag();
			}
		}
		return "0";
	}
	
	/**
	 * Keeps at most one general distance toggle checked by unchecking every member except the
	 * clicked one, which keeps whatever state the click gave it.
	 */
	void clearDistanceBtnsExceptOne(ToggleButton tb) {   
		for (ToggleButton t : m_DistanceBtnAA) {
			if (tb == t)
				continue;
			
			t.setChecked(false);
		}
	}
	
	// 자동배차 거리 설정에 들어가는 함수이다.
	void clearDistanceBtnsExceptOneA(ToggleButton tb) {
		// When the region has auto-allocation distances turned off, the click is undone and the
		// rest of the group stays as it was.
		if (!Resource.m_regionOption.bUseAutoAllocDistance) {
			if (tb.isChecked()) {
				tb.setChecked(false);
			}
			Toast.makeText(this, "자동배차 거리 설정을 사용하지 않는 업체입니다", Toast.LENGTH_SHORT).show();
			return;
		} else if (((Integer)tb.getTag()).intValue() > Resource.m_regionOption.nMaxAutoAllocDistance) {
			if (tb.isChecked()) {
				tb.setChecked(false);
			}
			Toast.makeText(this, "최대가능 거리보다 더 큰값 입니다", Toast.LENGTH_SHORT).show();
			return;
		} 
		
		// Only an accepted click reaches this loop, which unchecks the rest of the current
		// auto-allocation group.
		for (ToggleButton t : m_DistanceBtnAAA) {
			if (tb == t)
				continue;
			
			t.setChecked(false);
		}
	}
	
	/**
	 * Unchecks every other preset charge and the manual checkbox, so a preset click always
	 * switches getSelectedCharge away from the edit text.
	 */
	void clearChargeBtnsExceptOne(ToggleButton tb) {
		for (ToggleButton t : m_ChargeBtnAA) {
			if (tb == t)
				continue;
			
			t.setChecked(false);
		}
		
		m_chkChargeManual.setChecked(false);
	}
}
