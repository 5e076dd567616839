/*
 * Shows the allocated orders in a scrollable multi-column list whose rows come from the shared
 * Resource.m_AllocLst through HeaderAllocAdapter. onCreate builds the layout and wires the
 * buttons, and every onResume reloads the data through refreshListSub. That method shows a
 * progress dialog, calls Resource.recvHandledList, then posts messages to the main-looper handler
 * to dismiss the dialog and redraw the adapter. Tapping a row or a map button opens another screen
 * with the order's nTNo, and the footer toggles switch between the order, allocation and completed
 * screens.
 */
package com.lantevik.LogiQ;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Toast;
import android.widget.ToggleButton;


import java.util.ArrayList;

public class AllocateFormView2 extends Activity {
	private LinearLayout m_rlRoot = null;
	private LinearLayout m_rlTop = null;
	private LinearLayout m_llTop2 = null;
	private LinearLayout	 m_rlHeader = null;
	private Button m_btnDeposit = null;
	private Button m_btnMenu = null;
	private Button m_btnSetting = null;	
	private ToggleButton m_btnOrderActivity = null;
	private ToggleButton	m_btnAllocActivity = null;
	private ToggleButton	m_btnCompleteActivity = null;	
	private LinearLayout m_rlFooter = null;
	private Button m_btnMapAOrder = null;
	private Button m_btnMapAllOrder = null;
	private Button m_btnRefresh = null;
	private HeaderListView m_list = null;
	private SeekBar m_skbScroll = null;
	
	private HeaderAllocAdapter m_LAdapter = null;
	/**
	 * Order last opened from a row tap or from the single-order map button; each such action
	 * overwrites it.
	 */
	DETAIL_LIST		m_detail = null;
	
	ProgressDialog LoadDialog;
	/**
	 * Runs on the main looper: what 0 dismisses LoadDialog if it is showing, and what 1 tells the
	 * adapter its backing list changed. refreshListSub sends 0 before 1.
	 */
	Handler handler = new Handler(Looper.getMainLooper()) {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				if (LoadDialog != null && LoadDialog.isShowing()) {
					LoadDialog.dismiss();
				}
				break;
			case 1:
				m_LAdapter.notifyDataSetChanged();
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// When both shared Resource globals are unset, the screen is not built. super.onCreate is
		// still called, as every Activity must, then Resource.termiante runs and the activity
		// closes before any layout is inflated.
		if (Resource.globalContext == null && Resource.mqsocket == null) {
			super.onCreate(savedInstanceState);
			Resource.termiante();
			finish();
			return;
		}
		
		super.onCreate(savedInstanceState);
		// A layout failure shows a toast and closes the screen; setMenuHeight runs only after
		// success because it needs m_llTop2.
		if (!inflateMyLayout()) {
			Toast.makeText(this, "배차페이지 로드 실패", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		
		setMenuHeight();
	}
	
	/**
	 * Uses the "MenuHeight" preference with -1 meaning nothing is stored yet. The first run saves
	 * the height from the layout, and later runs apply the saved height to the top bar.
	 */
	private void setMenuHeight() {
		int menuHeight = Resource.readPrefValue(Resource.globalContext, "MenuHeight", -1);
		LinearLayout.LayoutParams tmplp = (LinearLayout.LayoutParams) m_llTop2.getLayoutParams();
		if (menuHeight == -1) {
			Resource.writePrefValue(Resource.globalContext, "MenuHeight", tmplp.height);
		}
		else {
			tmplp.height = menuHeight;
			m_llTop2.setLayoutParams(tmplp);
		}
	}
	
	boolean inflateMyLayout() {
		// Must come before setContentView, because Android rejects window features requested after
		// the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.allocate_form_view2);

		m_rlRoot = (LinearLayout) AllocateFormView2.this
				.findViewById(R.id.rlRoot);
		m_rlTop = (LinearLayout) AllocateFormView2.this
				.findViewById(R.id.rlTop);
		m_llTop2 = (LinearLayout) AllocateFormView2.this
				.findViewById(R.id.llTop2);
		m_rlHeader = (LinearLayout) AllocateFormView2.this
				.findViewById(R.id.rlHeader);
		
		// The list is created in code and placed at index 0 of m_rlHeader. The header row is later
		// added at index 0 too, which pushes the list below the header.
		m_list = new HeaderListView(this);
		m_list.setSelector(R.color.transparent);
		m_list.setCacheColorHint(0);
		m_rlHeader.addView(m_list, 0);
		
		m_btnDeposit = (Button) AllocateFormView2.this
				.findViewById(R.id.btnCal);
		m_btnMenu = (Button) AllocateFormView2.this
				.findViewById(R.id.btnMenu);
		m_btnSetting = (Button) AllocateFormView2.this
				.findViewById(R.id.btnSetting);
		m_btnOrderActivity = (ToggleButton) AllocateFormView2.this
				.findViewById(R.id.btnOrder);
		m_btnAllocActivity = (ToggleButton) AllocateFormView2.this
				.findViewById(R.id.btnAlloc);
		m_btnCompleteActivity = (ToggleButton) AllocateFormView2.this
				.findViewById(R.id.btnComplete);
		m_rlFooter = (LinearLayout) AllocateFormView2.this
				.findViewById(R.id.rlFooter);
		m_btnMapAOrder = (Button) AllocateFormView2.this
				.findViewById(R.id.btnMapAOrder);
		m_btnMapAllOrder = (Button) AllocateFormView2.this
				.findViewById(R.id.btnMapAllOrder);
		m_btnRefresh = (Button) AllocateFormView2.this
				.findViewById(R.id.btnRefresh);
		m_skbScroll = (SeekBar) AllocateFormView2.this.findViewById(R.id.skbScroll);

		// A null here means the layout lacks an expected id, so the activity is finished and false
		// is returned.
		if (m_rlRoot == null || m_rlTop == null || m_llTop2 == null
				|| m_rlHeader == null || m_list == null || m_btnDeposit == null
				|| m_btnMenu == null || m_btnSetting == null
				|| m_btnOrderActivity == null || m_btnAllocActivity == null
				|| m_btnCompleteActivity == null || m_rlFooter == null
				|| m_btnMapAOrder == null || m_btnMapAllOrder == null
				|| m_btnRefresh == null
				|| m_skbScroll == null
			) {

			AllocateFormView2.this.finish();
			return false;
		}

		setListener();

		// Program ids 2 and 3 get their own top bar and footer backgrounds; any other id keeps the
		// layout's backgrounds.
		if (Resource.PROG_LOGI_id == 2) {
			m_llTop2.setBackgroundResource(R.drawable.bar_common_topbar_2);
			m_rlFooter.setBackgroundResource(R.drawable.footer_common_bar_02);
		} else if (Resource.PROG_LOGI_id == 3) {
			m_llTop2.setBackgroundResource(R.drawable.bar_common_topbar_3);
			m_rlFooter.setBackgroundResource(R.drawable.footer_common_bar_03);
		}

		// This screen is the allocation tab, so its toggle starts checked.
		m_btnAllocActivity.setChecked(true);

		LayoutInflater li = LayoutInflater.from(this);
		View view = li.inflate(R.layout.row_alloc_header, null);
		
		View header1 = view.findViewById(R.id.header1);
		View header2 = view.findViewById(R.id.header2);
		View header3 = view.findViewById(R.id.header3);
		View header4 = view.findViewById(R.id.header4);
		View header5 = view.findViewById(R.id.header5);
		
		
		m_rlHeader.addView(view, 0);
		ArrayList<View> columnViews = new ArrayList<View>();
		columnViews.add(header1);
		columnViews.add(header2);
		columnViews.add(header3);
		columnViews.add(header4);
		columnViews.add(header5);
		
		// The five header views define the columns. Their widths are set by index 0 to 4 before
		// setBestColumnSize runs.
		m_list.setHeaderColumnViews(columnViews);
		m_list.setColumnWidth(0, 25);
		m_list.setColumnWidth(1, 25);
		m_list.setColumnWidth(2, 20);
		m_list.setColumnWidth(3, 20);
		m_list.setColumnWidth(4, 20);
		m_list.setBestColumnSize();
		m_list.setDivider(null);
		
		// The seek bar is sized to the screen width minus 50 pixels, so 1080 gives 1030. It then
		// starts hidden, and the list keeps a reference to it in m_seekbar.
		WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		int width = size.x;

		// width
		LinearLayout.LayoutParams tmplp = (LinearLayout.LayoutParams) m_skbScroll.getLayoutParams(); 
		tmplp.width = width - 50;
		m_skbScroll.setLayoutParams(tmplp);
		m_skbScroll.setVisibility(View.GONE);
		m_list.m_seekbar = m_skbScroll;
		
		// The adapter wraps the shared Resource.m_AllocLst, which refreshList reloads in place, so
		// notifyDataSetChanged is enough to redraw.
		m_LAdapter = new HeaderAllocAdapter(m_list, this, R.layout.row,	Resource.m_AllocLst);
		m_list.setAdapter(m_LAdapter);
		
		// Dragging the bar scrolls the list horizontally to the bar's progress value.
		m_skbScroll.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				m_list.scrollToX(progress);
			}
			public void onStartTrackingTouch(SeekBar seekBar) {
			}
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		});
		
		m_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView a, View v, int position, long id) {
				// Locked on the adapter. Opens the class from Resource.getDaeriOrQuickClassType2
				// for the tapped order with bAllocatePage true, and does nothing if the class or
				// the row is null.
				synchronized (m_LAdapter) {
					Class c = Resource.getDaeriOrQuickClassType2();
					if (c == null) return;
					m_detail = (DETAIL_LIST) m_list.getAdapter().getItem(position);
					if (m_detail == null)
						return;

					Context App = AllocateFormView2.this;
					Intent i = new Intent(AllocateFormView2.this, c);

					i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					i.putExtra("bAllocatePage", true);
					i.putExtra("bJustAllocated", false);
					i.putExtra("nTNo", m_detail.nTNo);

					App.startActivity(i);
				}
			}
		});
		return true;
	}

	@Override
	public void onResume() {		//startActiviry로 시작된 액티비티가 화면에 보여질때
		super.onResume();
		// Recorded so shared Resource code can reach the visible screen. The list reloads on every
		// return to this screen, not only the first.
		Resource.currentContext = this;
		refreshListSub();
	}
	private void refreshListSub() {
		// The load runs as a Runnable posted to a Handler on the calling thread, so it starts
		// after the dialog is shown. Messages 0 and 1 then dismiss the dialog and redraw the list.
		Runnable run = new Runnable() {
			@Override
			public void run() {
					refreshList();
				handler.sendEmptyMessage(0);
				handler.sendEmptyMessage(1);
			}
		};
		try {
			// LoadDialog is null on the first call, so isShowing throws and the catch skips the
			// dismiss; the finally block still shows a new dialog.
			if (LoadDialog.isShowing()) {
				LoadDialog.dismiss();
			}
		} catch (Exception e) {

		} finally {
			// Shows a cancelable, indeterminate dialog. It is replaced on every refresh, and any
			// dialog still showing is dismissed first.
			LoadDialog = ProgressDialog.show(AllocateFormView2.this, "로지Q", "로딩중입니다",
					true, true);
		}
		Handler mHandler = new Handler();
		mHandler.post(run);

	}
	
	private void refreshList() {
		// Resource.recvHandledList refills the shared list with argument 30. The adapter is then
		// notified directly here, and again through handler message 1.
		Resource.recvHandledList(30);
		m_LAdapter.notifyDataSetChanged();
	}
	
	private void setListener() {
		m_btnDeposit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent i = new Intent(AllocateFormView2.this, CalFormView2.class);

				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				AllocateFormView2.this.startActivity(i);
			}
		});

		m_btnMenu.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent i = new Intent(AllocateFormView2.this , MenuFormView2.class);

				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				AllocateFormView2.this.startActivity(i);
			}
		});

		m_btnSetting.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent i = new Intent(AllocateFormView2.this , ConfigFormView2.class);

				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				AllocateFormView2.this.startActivity(i);
			}
		});
		
		// The order tab finishes this screen with no animation, which reveals whatever activity
		// lies beneath it.
		m_btnOrderActivity.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				AllocateFormView2.this.finish();
				overridePendingTransition(0, 0);
			}
		});
		
		m_btnAllocActivity.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Clicking a ToggleButton flips its state, so forcing it back keeps the current
				// tab checked.
				if (!m_btnAllocActivity.isChecked())
					m_btnAllocActivity.setChecked(true);
			}
		});
		m_btnCompleteActivity.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Unchecks this tab, opens the completed screen without animation, then finishes
				// this screen so the tabs do not stack.
				m_btnAllocActivity.setChecked(false);
				Intent i = new Intent(AllocateFormView2.this, CompleteFormView2.class);
				
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				AllocateFormView2.this.startActivity(i);
				overridePendingTransition(0, 0);
				AllocateFormView2.this.finish();
			}
		});
		
		m_btnRefresh.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				refreshListSub();
			}
		});
		
		
		m_btnMapAOrder.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				new AlertDialog.Builder(AllocateFormView2.this)
				.setTitle("확인")
				.setMessage("지도를 보시겠습니까?")
				.setPositiveButton("확인", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,	int which) {
						Context App = AllocateFormView2.this;
						Intent i;
						
						// With no orders, a toast is shown instead of the map. Otherwise the
						// adapter's selected position picks the order, and the map opens showing
						// only that order.
						if (m_LAdapter.items.size() == 0) {
							Toast.makeText(AllocateFormView2.this, "배차받은 오더가 존재하지 않습니다.", Toast.LENGTH_SHORT).show();
							return ;
						}
						int nSelPos = m_LAdapter.getItemPosition();

						m_detail = (DETAIL_LIST) m_LAdapter.getItem(nSelPos);

						i = new Intent(AllocateFormView2.this, MapViewDlg3.class);

						i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						i.putExtra("bAllocatePage", false);
						i.putExtra("bJustAllocated", false);
						i.putExtra("nTNo", m_detail.nTNo);
						i.putExtra("bShowOnlyOne", true);

						App.startActivity(i);

						overridePendingTransition(0 , 0);
					}
				})
				.setNegativeButton("취소",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,	int which) { /* User clicked Cancel */
							}
						}).show();
			}
		});
		
		m_btnMapAllOrder.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				new AlertDialog.Builder(AllocateFormView2.this)
				.setTitle("확인")
				.setMessage("지도를 보시겠습니까?")
				.setPositiveButton("확인", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,	int which) {
						Context App = AllocateFormView2.this;
						Intent i;

						// The all-orders map gets no nTNo and no page flags, unlike the
						// single-order button.
						i = new Intent(AllocateFormView2.this, MapViewDlg3.class);

						i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

						App.startActivity(i);
						overridePendingTransition(0 , 0);
					}
				})
				.setNegativeButton("취소",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,	int which) { /* User clicked Cancel */
							}
						}).show();
			}
		});
	}

}
