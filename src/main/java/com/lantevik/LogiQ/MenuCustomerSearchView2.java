/*
 * Runs a customer search on the text typed into one numeric-input field and lists company, address
 * and detail address for each match. Each row has a map button that opens SimpleMapViewDlg2 at
 * that row's stored coordinates. The same field feeds the call button, which opens the dialer with
 * the typed text. Search results live in m_RowAA, which SearchAdapter reads by position, so each
 * refill clears and repopulates that one list and then notifies the adapter. The Search and Close
 * buttons share one slot: tapping the field shows Search, and running a search swaps it for Close.
 */
package com.lantevik.LogiQ;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

public class MenuCustomerSearchView2 extends Activity {

	private RadioButton 		m_rdoCustomer 		= null;
	private RadioButton 		m_rdoAddress 		= null;
	private TextView 			m_txtPhone 			= null;
	private ListView 			m_List 				= null;
	private Button 				m_btnSearch 		= null;
	private Button 				m_btnClose 			= null;
	private Button 				m_btnCall 			= null;
	private LinearLayout 		m_llBottom			= null;

	/**
	 * Built over m_RowAA itself, so what the list shows is whatever m_RowAA holds at the last
	 * notifyDataSetChanged.
	 */
	private SearchAdapter 							m_LAdapter	= null;
	/**
	 * Row store shared by refreshList, customerWebSearch and the adapter; the refill loops lock on
	 * it while clearing and adding.
	 */
	private ArrayList<CUSTOMER_SEARCH> 				m_RowAA    	= new ArrayList<CUSTOMER_SEARCH>();  //list data
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// If any view lookup fails, a toast is shown and the activity finishes instead of running
		// with missing views.
		if(!this.inflateMyLayout()) {
			Toast.makeText(this, "고객검색 페이지 로드 실패", Toast.LENGTH_SHORT).show();
			this.finish();
		}
	}
	
	private boolean inflateMyLayout() {
		setContentView(R.layout.menu_customer_search_view2);
		m_rdoCustomer 			= (RadioButton)findViewById(R.id.rdoCustomer);
		m_rdoAddress 			= (RadioButton)findViewById(R.id.rdoAddress);
		m_txtPhone 				= (TextView)findViewById(R.id.txtPhone);
		m_List            		= (ListView)findViewById(R.id.list); 
		m_btnSearch 			= (Button)findViewById(R.id.btnSearch);
		m_btnClose 				= (Button)findViewById(R.id.btnClose);
		m_btnCall				= (Button)findViewById(R.id.btnCall);
		m_llBottom				= (LinearLayout)findViewById(R.id.llbottom);
		
		// All eight views must exist, because the listeners and showSearchButton dereference them
		// later without checks.
		if(m_rdoCustomer == null || m_rdoAddress == null || m_txtPhone == null || m_List == null ||
				m_btnSearch == null || m_btnClose == null || m_btnCall == null || m_llBottom == null) {
			return false;
		}
		
		m_List.setAdapter(m_LAdapter = new SearchAdapter(this, R.layout.menu_customer_search_row, m_RowAA));
		// Private IME option asking the keyboard to open in numeric input mode.
		m_txtPhone.setPrivateImeOptions("defaultInputmode=numeric");
		// Tapping the field reopens the keyboard and brings back the Search button, so after a
		// search the user can edit the text and search again.
		m_txtPhone.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);

				imm.showSoftInput(v, 0);
				showSearchButton(true);
			}
		});
		this.setListener();
		// Starts in search state: Search visible and Close gone.
		showSearchButton(true);
		return true;
	}

	/**
	 * Keeps exactly one of the two buttons visible: true shows Search and hides Close, false does
	 * the reverse.
	 */
	void showSearchButton(boolean bFlag) {
		int nSearchVisible = bFlag ? View.VISIBLE : View.GONE;
		int nCloseVisible = bFlag ? View.GONE : View.VISIBLE;

		m_btnSearch.setVisibility(nSearchVisible);
		m_btnClose.setVisibility(nCloseVisible);
	}

	
	void setListener() {
		m_btnCall.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String strPhoneNumber = m_txtPhone.getText().toString();
				// Text shorter than seven characters is ignored with no feedback; for example
				// "123456" does nothing, while "1234567" opens the dialer with tel:1234567.
				if(strPhoneNumber.length() < 7)
					return;
				// ACTION_DIAL only fills in the dialer, so the user still confirms the call there.
				Uri uri = Uri.parse("tel:" + strPhoneNumber);
				Intent it = new Intent(Intent.ACTION_DIAL, uri);
				startActivity(it);
			}
		});
		
		m_btnSearch.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 키보드 닫기
				InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
				// Hides the keyboard before swapping to Close and querying, so the keyboard does
				// not cover the results.
				imm.hideSoftInputFromWindow(m_txtPhone.getWindowToken(), 0);
				showSearchButton(false);
				refreshList();
			}
		}); 
		
		m_btnClose.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Passes the row's integer coordinates as the extras "nPosX" and "nPosY"; a coordinate that
	 * failed to parse arrives as 0.
	 */
	private void showMap(CUSTOMER_SEARCH data) {
		Intent mapActivity = new Intent(MenuCustomerSearchView2.this, SimpleMapViewDlg2.class);
		mapActivity.putExtra("nPosX", data.nPosX);
		mapActivity.putExtra("nPosY", data.nPosY);
		startActivity(mapActivity);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Records this activity in Resource.currentContext every time it returns to the
		// foreground.
		Resource.currentContext = this; 
		
	}
	
	/**
	 * Runs the search procedure synchronously, with the field text as its second parameter. If the
	 * open fails or the return code is 104, it logs and returns, leaving the previous rows on
	 * screen.
	 */
	void refreshList() {
		 String strCompanyName = m_txtPhone.getText().toString();
		 
		  DBRecord info = new DBRecord();
		  // The first parameter is the literal string "@nCompany" and the third is empty; all
		  // three use mode 1.
		  info.Create("{CALL android_smartq_menu_customer_search(?, ?, ?)}");
	      info.SetParam(1, "@nCompany", 1);
	      info.SetParam(2, strCompanyName, 1);
	      info.SetParam(3, "", 1);
	      if(!info.Open()) { 
	    	  Resource.DebugLog("DB Open Error", "CalIncomeView2");
	    	  return;
	      }
		  if(info.m_nRetCode == 104) {
			  Resource.DebugLog("DB Open Error", "CalIncomeView2" + info.m_sRecv);
			  return;
		  }
		  
	      // The first MoveNext comes before the lock, so an empty result still clears the list and
	      // ends with no rows.
	      boolean bMore = info.MoveNext();
	      
	      synchronized (m_RowAA) {
	        m_RowAA.clear();
            while(bMore) {
            	CUSTOMER_SEARCH company = new CUSTOMER_SEARCH();
            	
            	// Column mapping: 1 is the company, 6 the address, 5 the detail address, and 7 and
            	// 8 the position.
            	company.strCompany = info.GetValue(1);
            	company.strAddress = info.GetValue(6);
            	company.strDetailAddress = info.GetValue(5);
            	// A missing or non-numeric coordinate leaves that axis at 0, and if X fails Y is
            	// not parsed at all. The row is still added.
            	try {
                	company.nPosX = Integer.parseInt(info.GetValue(7));
                	company.nPosY = Integer.parseInt(info.GetValue(8));            		
            	} catch (Exception e) {
					e.printStackTrace();
				}
            	m_RowAA.add(company);
                bMore = info.MoveNext();
            }
          }
	      m_LAdapter.notifyDataSetChanged();
	}
	
 	/**
 	 * The items field and m_RowAA refer to the same list instance, so reads by position through
 	 * either one agree.
 	 */
 	class SearchAdapter extends ArrayAdapter<CUSTOMER_SEARCH> {
		ArrayList<CUSTOMER_SEARCH> items = null; 
		       
		public SearchAdapter(Context context, int textViewResourceId, ArrayList<CUSTOMER_SEARCH> objects) {
		    super(context, textViewResourceId, objects);
		    items = objects;
		}
				        
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
		    ViewWrapper wrapper = null;
		    // Only a freshly inflated row is looked up and wired up. Recycled rows reuse the
		    // ViewWrapper kept in their tag.
		    if (convertView == null) {
		        LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		        convertView = inflater.inflate(R.layout.menu_customer_search_row, null);
		        wrapper = new ViewWrapper();
		        wrapper.rlBase   = (RelativeLayout)convertView.findViewById(R.id.rlRoot);   
		        wrapper.btnMap  = (Button)convertView.findViewById(R.id.btnMap);   
		        wrapper.txtCompany   = (TextView)convertView.findViewById(R.id.txtCompany);   
		        wrapper.txtAddress   = (TextView)convertView.findViewById(R.id.txtAddress);   
		        wrapper.txtDetailAddress   = (TextView)convertView.findViewById(R.id.txtDetailAddress);   
		        // Attached once per inflated row, it reads the customer from the button's tag at
		        // click time. The tag is reset in every getView, so a recycled row opens the
		        // customer it currently shows.
		        wrapper.btnMap.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Object obj = v.getTag();
						CUSTOMER_SEARCH data = (CUSTOMER_SEARCH) obj;
						showMap(data);
					}
				});
		        convertView.setTag(wrapper);
		    }
		    
		    if(wrapper == null)
		    	wrapper = (ViewWrapper)convertView.getTag();
		    
		    if(wrapper != null) {
		    	wrapper.txtCompany.setText(items.get(position).strCompany);
		    	wrapper.txtAddress.setText(items.get(position).strAddress);
		    	wrapper.txtDetailAddress.setText(items.get(position).strDetailAddress);
		    }
		    
		    // Re-tagging on each call keeps the map button bound to the position being drawn.
		    wrapper.btnMap.setTag(m_RowAA.get(position));

	        return convertView;
		}
	}

	class ViewWrapper {
		RelativeLayout rlBase;
		Button 		btnMap;
		TextView 	txtCompany;
		TextView 	txtAddress;
		TextView 	txtDetailAddress;
	}


	/**
	 * Every key is passed on to the default handling, so behaviour such as Back still applies.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}
	
	class CUSTOMER_SEARCH {
		String strCompany;
		String strAddress;
		String strDetailAddress;
		int nPosX;
		int nPosY;
	}
	
	/**
	 * Creates a new QSocket in Resource.mWebQuerySocket and, if halfLogin succeeds, runs
	 * search_naver_local_query with the address. It returns false on an open failure, a return
	 * code of 104, or an empty result, and m_RowAA is untouched in those cases. Otherwise it
	 * replaces m_RowAA; it returns true when halfLogin fails too.
	 */
	private boolean customerWebSearch(String address) {
		Resource.mWebQuerySocket = new QSocket();
		if(Resource.mWebQuerySocket.halfLogin()) {
			DBRecord info = new DBRecord();
			info.Create("{CALL search_naver_local_query(? )}");
		    info.SetParam(1, address, 1);
		    if(!info.Open2()) { 
		    	Resource.DebugLog("DB Open Error", "CalIncomeView2");
		    	return false;
		    }
			if(info.m_nRetCode == 104) {
				Resource.DebugLog("DB Open Error", "CalIncomeView2" + info.m_sRecv);
				return false;
			}
			    
		    boolean bMore = info.MoveNext();
		    if(!bMore) {
		    	return false;
		    }
		    
		    synchronized (m_RowAA) {
		        m_RowAA.clear();
		        while(bMore) {
	            	CUSTOMER_SEARCH company = new CUSTOMER_SEARCH();
	            	
	            	company.strCompany = info.GetValue(1);
	            	company.strAddress = info.GetValue(2);
	            	company.strDetailAddress = info.GetValue(3);
	            	try {
	                	// Coordinates arrive as decimal strings, are scaled by 1,000,000 and
	                	// truncated to int; for example "12.5" becomes 12500000, and float
	                	// precision can shift the last digits.
	                	company.nPosX = (int)(Float.parseFloat(info.GetValue(4)) * 1000000.0f);
	                	company.nPosY = (int)(Float.parseFloat(info.GetValue(5)) * 1000000.0f);
	            		
	            	} catch (Exception e) {
						e.printStackTrace();
					}
	            	m_RowAA.add(company);
	                bMore = info.MoveNext();
		        }
	        }
		}
		return true;
	}
}
