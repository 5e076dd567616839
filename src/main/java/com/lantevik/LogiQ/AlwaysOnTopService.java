/*
 * Shows a movable, resizable overlay window on top of other apps and fills it with the shared
 * order list, from a background service. onCreate builds the view tree, restores position, size
 * and column settings from default SharedPreferences, attaches it to WindowManager and publishes
 * an OrderHandler in Resource, whose message 1001 rebuilds Resource.m_orders2 (the adapter's
 * backing list) from Resource.m_orders and updates buttons, panels and dialogs. Two touch
 * listeners drag and resize the window, clamped by setMaxPosition and optimizePosition, and the
 * result lives in static fields that writeConfig saves. Most buttons open an activity and stop the
 * service, and onDestroy posts a notification unless the exit button was used, then removes the
 * overlay.
 */
package com.lantevik.LogiQ;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

import java.util.ArrayList;

/**
 * Implements the Google API client callbacks only to register, once connected, a network location
 * listener whose fixes report whether a mock provider is in use.
 */
@SuppressWarnings("deprecation")
public class AlwaysOnTopService extends Service implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener
{	
	/**
	 * Timer message codes that the handler serves before its m_bActive check, so they keep
	 * rescheduling themselves even while the handler is paused.
	 */
	private final int  MSG_GPS_CHECK = 1000;
	private final int  ORDER_CURSOR_RESET = 2000;
	
	/**
	 * Package-visible code 100; on it the handler copies m_orders into m_orders2 as is, with no
	 * title row, filtering or panel updates.
	 */
	static final int REFRESH_ORDER_LIST = 100; 

	/**
	 * Bound to the looper of the thread that creates it (onCreate, the main thread), so every
	 * branch may touch views directly; it dispatches on msg.what, and the two timer codes return
	 * early.
	 */
	public class OrderHandler extends Handler
    {    
    	@Override
    	public void handleMessage(Message msg) 
        {
        	// This branch does not return: after Resource.termiante the method goes on, and since
        	// 99999 matches none of the later codes it ends without other effect.
        	if(msg.what == 99999)
        	{
        		Resource.termiante();
        	}
    		
        	if(msg.what == MSG_GPS_CHECK)
        	{
        		// Removing pending copies first keeps a single GPS check queued even if extra
        		// messages arrive; the next check comes after 15 s when nUsePosType is 2,
        		// otherwise after 60 s.
        		removeMessages(MSG_GPS_CHECK);
        		checkGpsSetting();
        		
        		if(Resource.m_si.nUsePosType == 2)
        			sendEmptyMessageDelayed(MSG_GPS_CHECK, 15 * 1000);
        		else
        			sendEmptyMessageDelayed(MSG_GPS_CHECK, 60 * 1000);
        		return;	
        	}
        	
        	if(msg.what == ORDER_CURSOR_RESET)
        	{
        		// Every 60 s m_curOrderIndex drops back to 0, so the cursor clamp in the 1001
        		// refresh starts over from the top.
        		removeMessages(ORDER_CURSOR_RESET);
        		
        		m_curOrderIndex = 0;
        		
        		sendEmptyMessageDelayed(ORDER_CURSOR_RESET, 60 * 1000);
        		return;
        	}
        	
        	boolean bSortByGPS		= false;		//그때그때 gps정보로 
        	String szUsers			= "";
        	
        	bSortByGPS	= Resource.m_si.bUseGps && Resource.m_si.bNewRegionSort;
        	
        	if(Resource.m_si.nUsePosType == 2)
        		bSortByGPS = bSortByGPS && Resource.m_RegionInfo.m_bGpsAvailable;
        	
        	if(bSortByGPS)
            {
            	// Writes an empty string back into the shared Resource field when it is null, a
            	// side effect that other readers of m_sWhereAamI also see.
            	if(Resource.m_sWhereAamI == null)
            		Resource.m_sWhereAamI = "";
            	szUsers = Resource.m_sWhereAamI;
            }
            else 
            {
            	szUsers = String.format( "%d" , Resource.m_RegionInfo.m_nRegionPosX );
            }
        	
            // While paused, messages 900, 1001, 2, 10 and REFRESH_ORDER_LIST are consumed and
            // dropped, not deferred; a refresh lost here waits for the next 1001.
            if( m_bActive == false )
            	return;
            
            if( msg.what == 900 )
        	{
            	// Message 900 carries its text in the bundle key "msg" and passes it to
            	// Resource.notifyMsg.
            	String out = msg.getData().getString("msg");
            	Resource.notifyMsg( out );
        	}
            else 
        	if( msg.what == 1001 )
        	{
        		// -1 marks a share code not loaded yet; getShareCode1 makes a blocking database
        		// call on this thread, and since failure leaves -1 it is retried on every refresh
        		// until it succeeds.
        		if(Resource.m_nShareCode1 == -1)
        			getShareCode1();
        		
        		// The GPS flag is re-read from the device on every refresh; when location is off
        		// the rider position is zeroed, which the next test turns into bGpsRecieved =
        		// false.
        		if(!Resource.CheckGpsStatus( getApplicationContext() ))
                {
                    Resource.m_si.bUseGps = false;
                    Resource.m_RegionInfo.nRiderPosX = 0.0;
                    Resource.m_RegionInfo.nRiderPosY = 0.0;
                }
                else
                    Resource.m_si.bUseGps = true;
        		
                // A non-positive X coordinate counts as no fix received.
                if(Resource.m_RegionInfo.nRiderPosX <= 0)
                    Resource.bGpsRecieved = false;

                Resource.DebugLog("test", "Resource.bGpsRecieved : " + String.valueOf(Resource.bGpsRecieved));
                
                m_btnGps.setChecked( Resource.m_si.bUseGps );

                // The twinkle animation marks the state where GPS is switched on but no fix has
                // arrived yet.
                if(!Resource.bGpsRecieved && Resource.m_si.bUseGps)
                	m_btnGps.startAnimation(twingkleButton);

                // Loaded fresh on each refresh; the same animation object also serves the
                // nGPSStatus case 1 pulse below.
                Animation animation = AnimationUtils.loadAnimation(AlwaysOnTopService.this, R.anim.bubble_button);
                m_btnOrderActivity.startAnimation(animation);

            	checkUserSetting();
            	
            	// Before API 23 mock use comes from the ALLOW_MOCK_LOCATION setting, where null or
            	// "0" means off; from API 23 that result is replaced by mMockLocation, which the
            	// network listener registered in onConnected keeps current.
            	String sMock = Settings.Secure.getString( getContentResolver(), Settings.Secure.ALLOW_MOCK_LOCATION );
            	boolean bAllowMockLoc = sMock != null && !sMock.equals( "0" );

                if(Build.VERSION.SDK_INT >= 23) bAllowMockLoc = mMockLocation;
            	
            	// With nVolKeyFunc 0 every refresh moves the selection back to the first row.
            	if( Resource.m_si.nVolKeyFunc == 0 )
            		m_LAdapter.selectRow( 0 );

            	
            	// A null m_sWorkDisplay hides the mode button; otherwise it reads "자동" when the
            	// text contains "자동배차중" and "수동" in every other case, matching the click rule that
            	// only acts when m_sWorkDisplay is set.
            	if(Resource.m_sWorkDisplay == null)
            		m_btnCompleteActivity.setVisibility(View.GONE);
    			else
    			{
		    		m_btnCompleteActivity.setVisibility(View.VISIBLE);
    				if(Resource.m_sWorkDisplay.contains("자동배차중"))
    				{
    					m_btnCompleteActivity.setText( "자동" );
    				}
    				else 
    				{
    					m_btnCompleteActivity.setText( "수동" );
					}
    				
    			}
            	
            	if( bAllowMockLoc )
            	{
            		try
            		{
	            		// Locks m_orders before m_orders2, the same nesting used at every other
	            		// place in this class, so these blocks cannot deadlock against one
	            		// another.
	            		synchronized( Resource.m_orders )
	            		{
	                		synchronized( Resource.m_orders2 )
	                		{
			                	// Under mock location the list is replaced by one placeholder row
			                	// and the refresh ends here; if anything in the block throws, the
			                	// exception is swallowed and the normal refresh below runs
			                	// instead.
			                	Resource.m_orders2.clear();
			        			ORDER order = new ORDER();
			        			order.szStart = "모의위치사용으로 오더표시불가";
			        			Resource.m_orders2.add( order );
			        			m_LAdapter.notifyDataSetChanged();
	                		}
	            		}
            			
                        return;
            		}
            		catch( Exception e ){}
            		 
            	}
            		
        		// nGPSStatus 1 pulses the GPS button, 2 unchecks it, 3 checks it; any other value
        		// leaves it alone.
        		switch( Resource.nGPSStatus )
        		{
        		case 1: m_btnGps.startAnimation(animation); break;
        		case 2: m_btnGps.setChecked(false); break;
        		case 3: m_btnGps.setChecked(true); break;
        		}
        		
        		Resource.DebugLog("test", "refresh Order "  + Integer.toString( Resource.m_orders.size() ));
        		
				synchronized( Resource.m_orders )
				{
            		synchronized( Resource.m_orders2 )
            		{
			    		ArrayList<ORDER>  lst = (ArrayList<ORDER>) Resource.m_orders2.clone();
			        	// m_orders2 is rebuilt in place because the adapter holds a reference to
			        	// this very list; when WHITCHPROG is 3 a title row goes in first, so each
			        	// order then sits one position later than in m_orders.
			        	Resource.m_orders2.clear();
			        	
			        	if( Resource.WHITCHPROG == 3 )
			        	{
			        		ORDER orderTitle = new ORDER( );
			        		orderTitle.szCargoType = "차종";
			        		orderTitle.szStart = "출발지";
			        		orderTitle.szDest = "도착지";
			        		orderTitle.szCharge = "요금";
			        		Resource.m_orders2.add( orderTitle );
			        	}
		
			    		// startIdx becomes the m_orders position of the first order with nTNo
			    		// above 1000 and prvCount counts such orders; for nTNo values [5, 1200,
			    		// 1300] this gives startIdx 1 and prvCount 2, and with none startIdx stays
			    		// -1.
			    		int prvCount	= 0;
			    		int	startIdx	= -1;
			        	int nTNoIdx = 0;
			    		
			        	for( ORDER order : Resource.m_orders)
			    		{
			    			if( order.nTNo > 1000 )
			    			{			    				
			    				if(prvCount == 0)
			    					startIdx = nTNoIdx;
			    				
			    				prvCount++;
			    			}
			    			
			    			Resource.m_orders2.add(order);
			    			
			    			nTNoIdx++;
			    		}
			        	
			        	// The allocation bar shows only when recvHandledList(30) succeeds and
			        	// m_AllocLst has entries; in both other cases the charge filter is
			        	// cleared, the charge label deselected and the bar hidden.
			        	if(Resource.recvHandledList(30))
		        		{
			        		if(Resource.m_AllocLst.size() > 0)
				        		setVisibleAllocateInfo();
				        	else
					        {
				        		Resource.mbFilterCharge = false;
					        	m_txtChargeInfo.setSelected(false);
					        	m_linearAllocateInfo.setVisibility(View.GONE);
					        }
		        		}	
		        		else
		        		{
		        			Resource.mbFilterCharge = false;
		        			m_txtChargeInfo.setSelected(false);
		        			m_linearAllocateInfo.setVisibility(View.GONE);
		        		}
			        	
			        	
		        		// The cursor is only clamped when at least one order above the threshold
		        		// exists: a negative cursor jumps to startIdx and one past the end wraps
		        		// to 0.
		        		if(startIdx >= 0 && startIdx < Resource.m_orders2.size())
		        		{
		        			if(m_curOrderIndex < 0)
		        				m_curOrderIndex = startIdx;
		        			else if(m_curOrderIndex >= Resource.m_orders2.size())
			        			m_curOrderIndex = 0;
		        		}

		        		boolean bExistPrivateOrder = false;
		        		// Only the first order with byState 1 is put in the private-order panel;
		        		// the red list background is the signal that such an order exists.
		        		for( ORDER order : Resource.m_orders )
		        		{	
		        			if(order.byState != 1)
		        				continue;
		        			
		        			bExistPrivateOrder = true;		        				
		        			
		        			ShowPrivateOrderInEditText(order);
		        			
		        			if(Resource.bTTS && order.nTNo > 1000)
		        			{
		        				int nTNo = order.nTNo;
		        			}
		        			
		        			break;
		        		}
		        		
		        		// The adapter selection follows the same clamp rule as the cursor above.
		        		if(startIdx >= 0 && startIdx < Resource.m_orders2.size())
		        		{
			        		int index = m_LAdapter.getCurSel();
			        		if(index < 0)
			        			m_LAdapter.setCurSel(startIdx);
			        		else if(index >= Resource.m_orders2.size())
			        			m_LAdapter.setCurSel( 0 );
		        		}
		        		
		        		if(bExistPrivateOrder)
		        		{
		        			m_list.setBackgroundColor(getResources().getColor(R.color.solid_red));
		        		}
		        		else
		        		{
		        			m_list.setBackgroundColor(getResources().getColor(R.color.transparent));
		        		}
            		}
				}
			    		
	    		// Runs outside the list locks; with m_bAutoOpenDlg set, the first byState 1 order
	    		// goes to autoAllocateOrder and the loop stops, so the count is then at most 1.
	    		int ownOrderCount	= 0;
	    		for( ORDER order : Resource.m_orders2 )
	    		{
	    			if(order.byState == 1)
	    			{
	    				ownOrderCount++;
	    				
	    				if(true == Resource.m_bAutoOpenDlg)
	    				{
	    					autoAllocateOrder(order);
		    				break;
	    				}
	    			}
	    			
	    		}

	    		if(ownOrderCount > 0)
	    		{
	    			// Visibility is set only when it differs from the wanted state, so repeated
	    			// refreshes do not re-request layout.
	    			if(m_rlPrivateOrder != null &&
	    				m_rlPrivateOrder.getVisibility() != View.VISIBLE)
	    				m_rlPrivateOrder.setVisibility( View.VISIBLE);
	    		}
	    		else
	    		{
	    			if(m_rlPrivateOrder != null && 
	    				m_rlPrivateOrder.getVisibility() == View.VISIBLE)
	    			m_rlPrivateOrder.setVisibility( View.GONE);
	    		}
	    		
        		synchronized( m_LAdapter )
        		{
        			// An out-of-range selection becomes -1 (no selection) before the adapter
        			// redraws; with 3 rows, a selection of 5 becomes -1.
        			int nCurSel = m_LAdapter.getCurSel();
    	    		if( nCurSel < 0 || nCurSel >= Resource.m_orders2.size() )
    	    			nCurSel =  -1;
    	    		
    	    		m_LAdapter.setCurSel( nCurSel );
        			m_LAdapter.notifyDataSetChanged();
        		}
        		
        		// bExistNotCompleteDlg keeps a second dialog from stacking while one is open; OK
        		// clears both flags and sends tab_switch = 1 through Resource.handler.
        		if(Resource.bHasNotCompleteOrder && !Resource.bExistNotCompleteDlg)
        		{
        			Resource.bExistNotCompleteDlg = true;
        			AlertDialog dlgNotComplete = new AlertDialog.Builder( AlwaysOnTopService.this )
    				.setMessage("종료되지 않은 오더가 있습니다.\n배차창으로 이동하여 배차된 오더를 종료하신 후에 오더보기를 하시기 바랍니다.")
    				.setPositiveButton("확인", new DialogInterface.OnClickListener() {
    					
						@Override
    					public void onClick(DialogInterface dialog, int which) 
    					{
    						Resource.bExistNotCompleteDlg = false;
    						Resource.bHasNotCompleteOrder = false;
    						
    				        Message msg = Resource.handler.obtainMessage();
    				        Bundle bundle = new Bundle();
    				        bundle.putInt("tab_switch", 1);
    				        msg.setData(bundle);
    				        Resource.handler.sendMessage(msg);
    					}
    				}).create();
        			// A service has no activity window token, so the dialog borrows the overlay
        			// window type from mParams; an ordinary dialog type would fail to attach from
        			// this context.
        			dlgNotComplete.getWindow().setType( mParams.type );
        			dlgNotComplete.show();
        		}
        	}
        	else if( msg.what == 2 )
        	{
        		// Message 2 must carry a QPACKET in obj, otherwise the cast throws; its subtype
        		// and data go to Resource.hasSpecialEvent.
        		QPACKET  p =(QPACKET)msg.obj;
        		Resource.hasSpecialEvent( p.nSubType , p.data ,  AlwaysOnTopService.this);
        	}
        	else if( msg.what == 10 )
        	{
        		int nGpsX = Resource.m_si.nUserKM;
        		int nGpsY = Resource.m_si.nUser100M;
        	}
        	else if( msg.what == REFRESH_ORDER_LIST )
        	{
    			synchronized( Resource.m_orders )
				{
            		synchronized( Resource.m_orders2 )
            		{
            			Resource.m_orders2.clear();
            			Resource.m_orders2.addAll( Resource.m_orders );
            		}
				}
	    		// The adapter is notified after both locks are released.
	    		m_LAdapter.notifyDataSetChanged();
        	}
        }
        
        /**
         * setActive, pause and resume only write m_bActive; the exit button and onDestroy call
         * pause so later order messages are dropped.
         */
        public void setActive( boolean enable )
        {
        	m_bActive = enable;
        }
        
        public void pause()
        {
        	m_bActive = false;
        }
        
        public void resume()
        {
        	if( m_bActive == true )
        		return;
        	
        	m_bActive = true;
        }
        
        
        /**
         * Starts true, so the handler serves messages as soon as onCreate creates it.
         */
        private boolean m_bActive = true;
        /**
         * Loaded once when the handler is constructed and reused on every refresh that needs the
         * GPS twinkle.
         */
        Animation twingkleButton = AnimationUtils.loadAnimation(AlwaysOnTopService.this, R.anim.twingkle_button);
        
        /**
         * Posted to m_handler so the server call runs after the current handleMessage returns;
         * failure clears m_bAllocProcess so a later tap can try again, and success opens
         * AllocateDlg2 and stops the service, whose onDestroy removes the overlay.
         */
        void autoAllocateOrder( final ORDER order )
    	{
    		if( order.nTNo > 1000 )
    			Toast.makeText( AlwaysOnTopService.this , "데이터 수신 중", Toast.LENGTH_SHORT).show();

    		m_handler.post( new Runnable() 
			{
				public void run() 
				{
					if(Resource.serviceAllocateQuickNew( order.nTNo ,  AlwaysOnTopService.this) == false)
					{
						Resource.m_bAllocProcess = false;
						return;
					}
					
					Intent intent = new Intent( AlwaysOnTopService.this , AllocateDlg2.class );
					intent.putExtra("nTNo", order.nTNo);
					intent.putExtra("sCarType", order.szGubun);
	        		intent.putExtra("byState", order.byState);
					intent.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP );
		        	intent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
		        	
		        	startActivity(intent);
					stopSelf();
				}
			});
    	}
        
        /**
         * Goes ahead only when serviceAllocateQuick returns a non-null szInfoChk, then opens the
         * class chosen by getDaeriOrQuickClassType flagged as just allocated and stops the
         * service.
         */
        private void autoAllocateDetail( final ORDER order )
    	{
    		m_handler.post( new Runnable() 
			{
				public void run() 
				{
					if(Resource.serviceAllocateQuick( order.nTNo ,  AlwaysOnTopService.this).szInfoChk == null)
					{
						return;
					}

					Class<?> cls = Resource.getDaeriOrQuickClassType();
					Intent intent = new Intent( AlwaysOnTopService.this , cls );
					boolean bPlayTTS = true;
					intent.putExtra("bAllocatePage", bPlayTTS );
					intent.putExtra("bJustAllocated", true );
					intent.putExtra("nTNo", order.nTNo );
					intent.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP );
		        	intent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
		        	
		        	startActivity(intent);
					stopSelf();
				}
			});
    	}

        /**
         * Acts only when bNewRegionSort is set and location is off; bExistGpsAlertDialog stops the
         * 15 s or 60 s poll from stacking dialogs, and since the dialog cannot be cancelled its
         * single button is what clears the flag, opens location settings and stops the service.
         */
        void checkGpsSetting()
        {
        	if( Resource.m_si.bNewRegionSort == true )
			{
				if( Resource.CheckGpsStatus( Resource.globalContext ) == false )
				{
                    if(bExistGpsAlertDialog)
                        return;
                    bExistGpsAlertDialog = true;

		        	AlertDialog.Builder dlg = new AlertDialog.Builder( AlwaysOnTopService.this );
		        	dlg.setCancelable(false);
		        	dlg.setTitle( "GPS 설정" )
				    .setMessage("현재 GPS설정이 꺼져 있습니다.\nGPS 설정 > 무선네트워크사용 \nGPS 설정 > GPS 사용\nGPS 설정 >(gps도우미 사용)\n을 체크해 주십시오")
				    .setPositiveButton("GPS 설정화면으로", new DialogInterface.OnClickListener() 
				    {
						@Override
						public void onClick(DialogInterface dialog, int which) 
						{
                            bExistGpsAlertDialog = false;

				        	Intent callGPSSettingIntent = new Intent( Settings.ACTION_LOCATION_SOURCE_SETTINGS );
				        	callGPSSettingIntent.addCategory( Intent.CATEGORY_DEFAULT );
				        	callGPSSettingIntent.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP );
				        	callGPSSettingIntent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
				        	startActivity(callGPSSettingIntent);

							stopSelf();
						}
					});
					AlertDialog alertGps = dlg.create();
					// Uses the overlay window type for the same token reason as the
					// unfinished-order dialog.
					alertGps.getWindow().setType( mParams.type );
					alertGps.show();
				}
			}
        }

        private boolean bExistGpsAlertDialog = false;
    }
	
	/**
	 * Null before onCreate and again after onDestroy; allocateOrder checks it before posting work.
	 */
	OrderHandler m_handler = null;
	
	/**
	 * Only the two touch listeners are built here; mParams, mPopupView and mWindowManager do not
	 * exist yet, and the listeners read them when a touch arrives.
	 */
	public AlwaysOnTopService()
	{
		mViewTouchListener = new OnTouchListener() 
		{
			@Override
			public boolean onTouch(View view, MotionEvent event) 
			{
				switch ( event.getAction() )
				{
				// Drag: DOWN records the raw pointer and window origin, MOVE adds the pointer
				// delta to that origin; pressing at (100,200) with the window at (10,20) and
				// moving to (130,260) gives (40,80) before clamping.
				case MotionEvent.ACTION_DOWN:
		          setMaxPosition();
		          START_X = event.getRawX();
		          START_Y = event.getRawY();
		          PREV_X = mParams.x;
		          PREV_Y = mParams.y;
		          WIDTH = mPopupView.getWidth();
		          HEIGHT = mPopupView.getHeight();
		          break;
		        case MotionEvent.ACTION_MOVE:
		          int x = (int)( event.getRawX() - START_X );
		          int y = (int)( event.getRawY() - START_Y );
		          mParams.x = PREV_X + x;
		          mParams.y = PREV_Y + y;
		          // Width and height are pinned to the size seen at DOWN so a drag never changes
		          // the window size.
		          mParams.width = WIDTH;
		          mParams.height = HEIGHT;
		          optimizePosition();
		          // The clamped origin is copied to the static POS fields, which writeConfig saves
		          // and a later onCreate reuses.
		          POS_X = mParams.x;
		          POS_Y = mParams.y;
		          mWindowManager.updateViewLayout( mPopupView , mParams );
		          break;
		        case MotionEvent.ACTION_CANCEL:
		        case MotionEvent.ACTION_UP:
		        	// Settings are saved on release only while m_bHideScreen is true, the state in
		        	// which the order sheet is shown.
		        	if(m_bHideScreen)
		        	{
		        		writeConfig();
		        	}
		          break;
				}

				return  true;
			}	
		};
		
		mViewSizeTouchListener = new OnTouchListener() 
		{
			@Override
			public boolean onTouch(View view, MotionEvent event) 
			{
				switch ( event.getAction() )
				{
				// Resize: the new size is the size at DOWN plus the pointer delta, applied per
				// axis only when it exceeds the minimum from setMaxPosition (half the screen
				// width, 30 % of its height); on a 1080 px wide screen, 600 dragged by -100 gives
				// 500, under 540, so the width stays put.
				case MotionEvent.ACTION_DOWN:
		          setMaxPosition();
		          START_WIDTH = event.getRawX();
		          START_HEIGHT = event.getRawY();
		          PREV_WIDTH = mPopupView.getWidth();
		          PREV_HEIGHT = mPopupView.getHeight();
		          break;
		        case MotionEvent.ACTION_MOVE:
		          int w = (int)( event.getRawX() - START_WIDTH );
		          int h = (int)( event.getRawY() - START_HEIGHT );
		          
		          if(PREV_WIDTH + w > MIN_WIDTH)
		        	  mParams.width = PREV_WIDTH + w;
		          
		          if(PREV_HEIGHT + h > MIN_HEIGHT)
		        	  mParams.height = PREV_HEIGHT + h;

		          optimizePosition();
		          WIDTH = mParams.width;
		          HEIGHT = mParams.height;

		          mWindowManager.updateViewLayout( mPopupView , mParams );
		          break;
		        case MotionEvent.ACTION_CANCEL:
		        case MotionEvent.ACTION_UP:
		        	if(m_bHideScreen)
		        	{
		        		writeConfig();
		        	}		        
		          break;
				}

				return  true;
			}	
		};
		
	}
	
	/**
	 * Started, never bound, so no binder is returned.
	 */
	@Override
	public IBinder onBind( Intent intent ) 
	{
		return null;
	}
	
	/**
	 * The LocationRequest built here is not passed to the client; what takes effect is a
	 * LocationManager listener on NETWORK_PROVIDER with zero time and distance limits, registered
	 * only when both location permissions are granted, otherwise mMockLocation stays false.
	 */
	public void onConnected(Bundle bundle) {
	    mLocationRequest = LocationRequest.create();
	    mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
	    mLocationRequest.setInterval(100);
	    int check1 = ContextCompat.checkSelfPermission(AlwaysOnTopService.this, Manifest.permission.ACCESS_FINE_LOCATION);
	    int check2 = ContextCompat.checkSelfPermission(AlwaysOnTopService.this, Manifest.permission.ACCESS_COARSE_LOCATION);

	    if (check1 == PackageManager.PERMISSION_GRANTED &&
	            check2 == PackageManager.PERMISSION_GRANTED) {
            LocationManager locationManager = (LocationManager) AlwaysOnTopService
                    .this.getSystemService(Context.LOCATION_SERVICE);
            LocationListener locationListener = new LocationListener() {
                // Records for each fix whether it came from a mock provider; before API 18 no such
                // check exists and the flag stays false.
                public void onLocationChanged(Location location) {
                    // Called when a new location is found by the network location provider.
                    if(Build.VERSION.SDK_INT >= 18) mMockLocation = location.isFromMockProvider();
                    else mMockLocation = false;
                }

                public void onStatusChanged(String provider, int status, Bundle extras) {}

                public void onProviderEnabled(String provider) {}

                public void onProviderDisabled(String provider) {}
            };
            // Register the listener with the Location Manager to receive location updates
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, locationListener);
            // Kept so onDestroy can unregister it.
            mLocationListener = locationListener;
        }
    }

    /**
     * Read by the 1001 refresh on API 23 and above in place of the secure setting.
     */
    boolean mMockLocation = false;
    private LocationListener mLocationListener;
  
    /**
     * Replaces mGoogleApiClient with a new client built with the same callbacks and API.
     */
    public void onConnectionFailed(ConnectionResult connectionResult) {
        buildGoogleApiClient();
    }
   
    /**
     * Synchronized on the service instance, so concurrent builds replace the field one after
     * another.
     */
    synchronized void buildGoogleApiClient() {
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
    }
	
    private GoogleApiClient mGoogleApiClient;
    private LocationRequest mLocationRequest;

	/**
	 * The wake lock is created once and shared through Resource.wl; with bNoSleep it is acquired
	 * (reference-counted by default, so each call adds a count), otherwise it is released
	 * repeatedly until no count is left.
	 */
	private void setSystemEnviroment()
	{
		if( Resource.wl == null )
		{
			PowerManager pm = (PowerManager) getSystemService( Context.POWER_SERVICE );
			Resource.wl = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "MyTag:WAKELOCK");
		}
		if( Resource.bNoSleep )
		{
			Resource.wl.acquire();
		}
		else
		{
			while( Resource.wl.isHeld() )
			{
				Resource.wl.release(); 
			}
		}
	}
	
	/**
	 * Reads the text colours, row height, theme, font size and volume-key setting under
	 * m_PrefLock; colorKm3 defaults to the colorSpc just read, so that line must stay after it.
	 */
	private void setTextPreference()
	{
		Resource.DebugLog("test", "setTextPreference()");
		synchronized( Resource.m_PrefLock )
		{
			SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
			
			Resource.m_si.textOption.colorSpc = pref.getInt("ColorSpc", Color.BLACK);
			Resource.m_si.textOption.colorBac = pref.getInt("ColorBac", Color.WHITE);
			Resource.m_si.textOption.colorKm1 = pref.getInt("ColorKm1", Color.BLACK);
			
			Resource.m_si.textOption.colorKm2 = pref.getInt("ColorKm2", Color.WHITE);
			Resource.m_si.textOption.colorKm3 = pref.getInt("ColorKm3", Resource.m_si.textOption.colorSpc);
			Resource.m_si.textOption.nRowHeight = pref.getInt("nRowHeight", 250 );
	 		Resource.m_si.textOption.nThemeIndex = pref.getInt("nThemeIndex", -1 );
	 		
	 		Resource.m_textConfig.nCurrentSize = pref.getInt("nCurrentSize", 1);
	 		Resource.m_si.nVolKeyFunc = pref.getInt("nVolKeyFunc", 0 );
		}

		if(m_list != null)
		{
			// The list background follows colorBac only when the list already exists, which is why
			// onCreate calls this after addOrderLayout.
			m_list.setBackgroundColor(Resource.m_si.textOption.colorBac);
			m_list.invalidate();
		}
	}
	
	/**
	 * Restores filters, screen mode, font size, column widths and visibility, position and size;
	 * the geometry keys default to the current static values, so on first run the POS_Y and HEIGHT
	 * chosen in onCreate remain.
	 */
	private void readConfig()
	{
		synchronized( Resource.m_PrefLock )
		{
			SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences( getApplicationContext() );
		    Resource.m_regionOption.strSelStart = pref.getString( "strSelStart" , "" );
		    Resource.m_regionOption.strSelDest = pref.getString( "strSelDest" , "" );
		    Resource.m_si.nUserKM = pref.getInt("nUserKM", 0 );
		    Resource.m_si.nUserKMA = pref.getInt("nUserKMA", 0 );
		    Resource.m_si.strFilterCharge = pref.getString("strFilterCharge", "0");
		    Resource.m_si.bInstantAllocate = pref.getBoolean("bInstantAllocate", true );
		    Resource.m_si.strCarTypes = pref.getString("strCarTypes", "");
		    Resource.m_si.nCarTypes = pref.getInt("nCarTypes", 0 );
		    
		    // The stored mode is applied by showFullScreen, which flips it once before
		    // changeFullScreen flips it back.
		    m_bFullScreen = pref.getBoolean("m_bFullScreen", m_bFullScreen);		    
		    Resource.m_textConfig.setCurrentSize(pref.getInt("nCurrentSize", 1));

			if(m_list != null)
			{
				m_list.setColumnWidth(0, pref.getInt("nColumn1Width", 40));
				m_list.setColumnWidth(1, pref.getInt("nColumn2Width", 160));
				m_list.setColumnWidth(2, pref.getInt("nColumn3Width", 160));
				m_list.setColumnWidth(3, pref.getInt("nColumn4Width", 40));
				m_list.setColumnWidth(4, pref.getInt("nColumn5Width", 80));
			}
		    
		    try
			{
		    	// Column visibility is stored as a View visibility constant; the try block catches
		    	// the exception thrown when m_list is null.
		    	m_list.setColumnVisibility(4, pref.getInt("m_nShowCharge", View.VISIBLE));
				m_list.setColumnVisibility(0, pref.getInt("m_nShowGubun", View.VISIBLE));
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		    
			POS_X = pref.getInt("POS_X", POS_X );
			POS_Y = pref.getInt("POS_Y", POS_Y );
			WIDTH = pref.getInt("WIDTH", WIDTH );
			HEIGHT = pref.getInt("HEIGHT", HEIGHT );
		}
	}
	
	/**
	 * Order matters: views must exist before readConfig sizes their columns, mParams takes the
	 * restored statics before addView, and m_llBottom and the screen-mode views must exist before
	 * showFullScreen toggles them.
	 */
	@Override
	public void onCreate() 
	{ 
		super.onCreate();
		 
		DismissNotify();
		
		if(Build.VERSION.SDK_INT >= 23)
		{
			buildGoogleApiClient();
			mGoogleApiClient.connect();
		}
		
		// From API 26 only TYPE_APPLICATION_OVERLAY may be used for an app overlay; older versions
		// use TYPE_SYSTEM_ERROR.
		int overlay = 0;
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			overlay = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
		} else {
			overlay = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
		}
		// strProgType A, B or C sets the default vertical offset to 0, 150 or 300 px; any other
		// value keeps the current static POS_Y, and readConfig may replace it with a saved one.
		if(Resource.strProgType.equals("A"))
		{
			POS_Y = 0;
		}
		else if(Resource.strProgType.equals("B"))
		{
			POS_Y = 150;
		}
		else if(Resource.strProgType.equals("C"))
		{
			POS_Y = 300;
		}
		mWindowManager = (WindowManager) getSystemService( WINDOW_SERVICE );
		
		if(matrix == null)
			matrix = new DisplayMetrics();
		
		mWindowManager.getDefaultDisplay().getMetrics(matrix);
		// The default height is 40 % of the screen, 800 px on a 2000 px display, until readConfig
		// loads a saved HEIGHT.
		HEIGHT = (int) (matrix.heightPixels * 0.4);
				
		mPopupView = new LinearLayout( this );
		mPopupView.setLayoutParams( new LayoutParams( LayoutParams.MATCH_PARENT , LayoutParams.WRAP_CONTENT ) );
		mPopupView.setOrientation(LinearLayout.VERTICAL );
		mPopupView.setBackgroundColor( getResources().getColor(R.color.bg_black) );
		
		addMenuLayout();

		addPrivateLayout();
		addOrderLayout();		
		
		readConfig();
		
		// FLAG_NOT_FOCUSABLE keeps key input and the soft keyboard with the app underneath while
		// touches inside the overlay still reach its views.
		mParams = new WindowManager.LayoutParams( LayoutParams.WRAP_CONTENT , LayoutParams.WRAP_CONTENT 
				, overlay , WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE 
				, PixelFormat.TRANSLUCENT );
				
        mParams.gravity = Gravity.TOP|Gravity.LEFT;
        mParams.x = POS_X;
        mParams.y = POS_Y;
        mParams.width = WIDTH;
        mParams.height = HEIGHT;
        mWindowManager.addView( mPopupView , mParams );
        
        // The bottom bar is added after addView, so it joins a view tree already attached to the
        // window.
        addAutoAlloc();
        addOpacityController();
        
        // Published to Resource so other code can post refresh and event messages; both globals
        // point to the same instance and are cleared in onDestroy.
        Resource.g_OrderHandler = m_handler = new OrderHandler();
        Resource.g_FinishHandler = m_handler;
        
    	Resource.currentContext = this;
    	 setSystemEnviroment();    	
    	setTextPreference();
    	
    	showFullScreen();
       
	}
	
	LinearLayout m_llMenu1;
	
	//배차메인 메뉴
	void addMenuLayout()
	{		
		LinearLayout ll = new LinearLayout( this );
		ll.setOrientation( LinearLayout.VERTICAL );
		
		m_llMenu1 = new LinearLayout( this );
		m_llMenu1.setOrientation( LinearLayout.HORIZONTAL );
		m_llMenu1.setGravity( Gravity.CENTER_VERTICAL );
		m_llMenu1.setBackgroundResource( R.drawable.bg_common_menubg );

		m_llMenu1.setPadding(0, 0, 5, 0);
		Button btnCal = new Button( this );
		btnCal.setBackgroundResource(R.drawable.btn_common_cal);
		btnCal.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) 
			{
				// FLAG_ACTIVITY_NEW_TASK is required to start an activity from a service context;
				// stopping the service afterwards removes the overlay.
				Intent intent = new Intent( AlwaysOnTopService.this , CalFormView2.class );
				intent.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP );
	        	intent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
				startActivity(intent);
				stopSelf();
			}
		});
		m_llMenu1.addView(btnCal);
		
		Button btnMenu = new Button( this );
		btnMenu.setBackgroundResource(R.drawable.btn_common_menu);
		btnMenu.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) 
			{
				Intent intent = new Intent( AlwaysOnTopService.this , MenuFormView2.class );
				intent.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP );
	        	intent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
				startActivity(intent);
				stopSelf();
			}
		});
		m_llMenu1.addView(btnMenu);
		
		Button btnSetting = new Button( this );
		btnSetting.setBackgroundResource(R.drawable.btn_common_setting);
		btnSetting.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) 
			{
				Intent intent = new Intent( AlwaysOnTopService.this , ConfigFormView2.class );
				intent.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP );
	        	intent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
				startActivity(intent);
				stopSelf();
			}
		});
		m_llMenu1.addView(btnSetting);
		
		// The weight-1 spacer takes the free width and pushes the GPS toggle to the right edge.
		View viewFill1 = new View( this );
        m_llMenu1.addView(viewFill1, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1.0f));
        
        m_btnGps = new ToggleButton(this);
        m_btnGps.setTextOn("");
        m_btnGps.setTextOff("");
        m_btnGps.setBackgroundResource(R.drawable.btn_order_gps);
        m_btnGps.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View view) 
			{
				LocationManager service = (LocationManager)getSystemService(LOCATION_SERVICE);
				// bUseGps follows the toggle; turning it on while the GPS provider is off shows a
				// toast and opens location settings, and the service keeps running.
				Resource.m_si.bUseGps = m_btnGps.isChecked();

				if( m_btnGps.isChecked() && !service.isProviderEnabled(LocationManager.GPS_PROVIDER) == true)
				{
					Toast.makeText(AlwaysOnTopService.this, "스마트폰의 GPS 설정이 꺼져 있습니다.확인버튼을 눌러 GPS 설정페이지로 가서 GPS 사용 항목을 체크해 주십시오.", 0).show();

					Intent intent = new Intent( Settings.ACTION_LOCATION_SOURCE_SETTINGS );
					intent.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP );
					intent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
					startActivity(intent);
				}

				m_btnGps.setChecked(Resource.m_si.bUseGps);
			}
		});
        m_llMenu1.addView(m_btnGps, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        if( matrix == null )
			matrix = new DisplayMetrics();
		
		mWindowManager.getDefaultDisplay().getMetrics(matrix);

		// 30 dp turned into pixels, 90 px at density 3, shared as the height of the first two
		// rows.
		int h = (int ) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, matrix );    	
			
		ll.addView( m_llMenu1 , new LinearLayout.LayoutParams( LayoutParams.MATCH_PARENT , h ) );
		
		LinearLayout llPart3 = new LinearLayout( this );
		llPart3.setOrientation( LinearLayout.HORIZONTAL );
		
		// PROG_LOGI_id 1, 2 or 3 picks the top-bar background; any other value leaves the row
		// without one.
		if(Resource.PROG_LOGI_id == 1 )
		{
			llPart3.setBackgroundResource( R.drawable.bar_common_topbar);
		}
		else if(Resource.PROG_LOGI_id == 2 )
		{
			llPart3.setBackgroundResource( R.drawable.bar_common_topbar_2);
		}
		else if(Resource.PROG_LOGI_id == 3 )
		{
			llPart3.setBackgroundResource( R.drawable.bar_common_topbar_3);
		}
		
		// Width 0 with weight 1 gives every button in this row an equal share of the width.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f);
		lp.setMargins(3, 3, 0, 3);
		m_btnOrderActivity = new Button(this);
		m_btnOrderActivity.setText("오더");
		m_btnOrderActivity.setTypeface(null, Typeface.BOLD);
		m_btnOrderActivity.setTextColor(getResources().getColor(R.color.bg_black));
		m_btnOrderActivity.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
		m_btnOrderActivity.setMaxLines(1);
		m_btnOrderActivity.setBackgroundResource(R.drawable.btn_common_white);
		m_btnOrderActivity.setGravity(Gravity.CENTER);
		m_btnOrderActivity.setPadding(0, -5, 0, 0 );
		llPart3.addView(m_btnOrderActivity, lp);
		
		Button btnService = new Button( this );
		btnService.setText("배차");
		btnService.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
		btnService.setTextColor(getResources().getColor(R.color.bg_black));
		btnService.setMaxLines(1);
		btnService.setTypeface(null, Typeface.BOLD);
		btnService.setBackgroundResource(R.drawable.btn_common_white);
		btnService.setGravity(Gravity.CENTER);
		btnService.setPadding(0, -5, 0, 0 );
		btnService.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) 
			{
				Intent intent = new Intent( AlwaysOnTopService.this , AllocateFormView2.class );
				intent.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP );
	        	intent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
				startActivity(intent);
				stopSelf();
			}
		});
		llPart3.addView(btnService, lp);
		
		m_btnCompleteActivity = new Button( this );
		m_btnCompleteActivity.setText("수동");
		m_btnCompleteActivity.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
		m_btnCompleteActivity.setTextColor(getResources().getColor(R.color.bg_black));
		m_btnCompleteActivity.setMaxLines(1);
		m_btnCompleteActivity.setTypeface(null, Typeface.BOLD);
		m_btnCompleteActivity.setBackgroundResource(R.drawable.btn_common_white);
		m_btnCompleteActivity.setGravity(Gravity.CENTER);
		m_btnCompleteActivity.setPadding(0, -5, 0, 0 );
		m_btnCompleteActivity.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) 
			{
				// Acts only when m_sWorkDisplay is set, the same condition under which the refresh
				// shows this button.
				if(Resource.m_sWorkDisplay != null)
					Resource.serviceAutoAllocOption();
			}
		});
		llPart3.addView(m_btnCompleteActivity, lp);
				
		m_btnHide = new Button( this );
		m_btnHide.setBackgroundResource(R.drawable.btn_common_white);
		m_btnHide.setMaxLines(1);
		m_btnHide.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
		m_btnHide.setText("숨김");
		m_btnHide.setTypeface(null, Typeface.BOLD);
		m_btnHide.setTextColor(getResources().getColor(R.color.bg_black));
		m_btnHide.setGravity(Gravity.CENTER);
		m_btnHide.setPadding(0, -5, 0, 0 );
		m_btnHide.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) 
			{
				changeHideScreen();
			}
		});
		llPart3.addView(m_btnHide, lp);
		
		m_btnScreen = new Button( this );
		m_btnScreen.setBackgroundResource(R.drawable.btn_common_white);
		m_btnScreen.setMaxLines(1);
		m_btnScreen.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
		m_btnScreen.setGravity(Gravity.CENTER);
		m_btnScreen.setPadding(0, -5, 0, 0 );
		m_btnScreen.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) 
			{
				changeFullScreen();
			}
		});
		llPart3.addView(m_btnScreen, lp);

		Button btnMoving = new Button( this );
		btnMoving.setText("이동");
		btnMoving.setBackgroundResource(R.drawable.btn_common_white);
		btnMoving.setMaxLines(1);
		btnMoving.setTypeface(null, Typeface.BOLD);
		btnMoving.setTextColor(getResources().getColor(R.color.bg_black));
		btnMoving.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
		// The Move button is the drag handle: its touch events move the whole overlay.
		btnMoving.setOnTouchListener( mViewTouchListener );
		btnMoving.setGravity(Gravity.CENTER);
		btnMoving.setPadding(0, -5, 0, 0 );
		llPart3.addView(btnMoving, lp);
		
		ll.addView( llPart3 , new LinearLayout.LayoutParams( LayoutParams.WRAP_CONTENT , h ) );
		
		m_linearAllocateInfo = new LinearLayout(this);
		m_linearAllocateInfo.setOrientation(LinearLayout.HORIZONTAL);
		m_linearAllocateInfo.setGravity(Gravity.CENTER);
		m_linearAllocateInfo.setVisibility(View.GONE);
		m_linearAllocateInfo.setBackground(getResources().getDrawable(R.drawable.oder_info_bg));
		// The cast applies to density before the multiply, so density 2.625 gives 2 × 47 = 94 px.
		LinearLayout.LayoutParams llLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) matrix.density * 47);
		m_linearAllocateInfo.setLayoutParams(llLayoutParams);
		
		LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(0
				, LayoutParams.WRAP_CONTENT, 1.0f);
		
		m_txtAllocateInfo = new TextView(this);
		m_txtAllocateInfo.setText("현재 0개의 오더를 배차중입니다.");
		m_txtAllocateInfo.setTextSize(13);
		m_txtAllocateInfo.setGravity(Gravity.CENTER);
		m_txtAllocateInfo.setTextColor(getResources().getColor(R.color.bg_black));
		m_txtAllocateInfo.setLayoutParams(llParams);
		
		m_txtChargeInfo = new TextView(this);
		m_txtChargeInfo.setText("전체 요금으로 조회중입니다. 터치시 설정 요금으로 조회합니다.");
		m_txtChargeInfo.setTextSize(11);
		m_txtChargeInfo.setTextColor(getResources().getColor(R.color.info_color));
		m_txtChargeInfo.setTypeface(Typeface.DEFAULT_BOLD);
		m_txtChargeInfo.setGravity(Gravity.CENTER);
		m_txtChargeInfo.setBackground(getResources().getDrawable(R.drawable.btn_order_info));
		m_txtChargeInfo.setLayoutParams(llParams);
		m_txtChargeInfo.setSelected(true);
		// Flips the selected state and mirrors it into mbSettingCharge, which
		// setVisibleAllocateInfo reads to set mbFilterCharge to its opposite and choose the label
		// text.
		m_txtChargeInfo.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				if(v.isSelected()) v.setSelected(false);
				else v.setSelected(true);
				Resource.mbSettingCharge = v.isSelected();
			}
		});
		
		m_linearAllocateInfo.addView(m_txtAllocateInfo);
		m_linearAllocateInfo.addView(m_txtChargeInfo);
		ll.addView(m_linearAllocateInfo, new LinearLayout.LayoutParams( LayoutParams.MATCH_PARENT , -2 ));
		
		mPopupView.addView( ll );
	}
	/**
	 * The private-order panel and its two text lines; ShowPrivateOrderInEditText fills them and
	 * stores the order as the panel's tag.
	 */
	private LinearLayout m_rlPrivateOrder = null;
	private TextView m_txtOrderStart = null;
	private TextView m_txtOrderDest = null;
	
	/**
	 * Allocation-info bar: a count label and a tappable charge-filter label.
	 */
	private LinearLayout	m_linearAllocateInfo = null;
	private TextView		m_txtAllocateInfo = null;
	private TextView		m_txtChargeInfo = null;
	
	/**
	 * The panel is 120 px tall and starts hidden; the refresh shows it when an order with byState
	 * 1 exists.
	 */
	void addPrivateLayout()
	{
		m_rlPrivateOrder = new LinearLayout( this );
		m_rlPrivateOrder.setOrientation( LinearLayout.VERTICAL );
		m_rlPrivateOrder.setBackgroundResource( R.drawable.bg_pr );
			
		m_txtOrderStart = new TextView( this );
		m_txtOrderStart.setBackgroundResource( R.drawable.txt_order_txtbox );
		m_txtOrderStart.setText("출발지");
		m_txtOrderStart.setTextColor( getResources().getColor( R.color.bg_black ));
		m_txtOrderStart.setHeight(60);
		m_rlPrivateOrder.addView( m_txtOrderStart );
		
		m_txtOrderDest = new TextView( this );
		m_txtOrderDest.setBackgroundResource( R.drawable.txt_order_txtbox );
		m_txtOrderDest.setText("도착지");
		m_txtOrderDest.setHeight(60);
		m_txtOrderDest.setTextColor( getResources().getColor( R.color.bg_black ));
		
		m_rlPrivateOrder.addView( m_txtOrderDest );
		
		m_rlPrivateOrder.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) 
			{

				// The tag is the order set by ShowPrivateOrderInEditText; without one the tap does
				// nothing.
				final ORDER order = (ORDER) view.getTag();
				if( order == null )
					return ;

				// m_bAllocProcess allows one allocation at a time, so repeated taps are ignored
				// until a failure path clears it.
				if( Resource.m_bAllocProcess == true )
					return;
				Resource.m_bAllocProcess = true;
				
				m_handler.post( new Runnable() 
				{
					public void run() 
					{
						allocateOrder( order );
					}
				});
				
			}
		});
		
		mPopupView.addView( m_rlPrivateOrder , new LinearLayout.LayoutParams( 
				LayoutParams.MATCH_PARENT , 120 ) );
		m_rlPrivateOrder.setVisibility( View.GONE );
	}
	
	LinearLayout ll_Sheet;
	
	/**
	 * The adapter is backed directly by Resource.m_orders2, so the handler's in-place rebuild plus
	 * notifyDataSetChanged updates the list; the header view goes in at index 0 above it.
	 */
	void addOrderLayout()
	{
		ll_Sheet = new LinearLayout( this );
		ll_Sheet.setOrientation( LinearLayout.VERTICAL);
		ll_Sheet.setBackgroundColor(Resource.m_si.textOption.colorBac);
		ll_Sheet.setFocusable(false);
		
		m_list = new HeaderListView( this );

		m_list.setSelector( R.color.transparent );
		m_list.setCacheColorHint( getResources().getColor(R.color.transparent) );
		m_list.setFocusable( true );
		m_list.setClickable( true );
				
		m_header = LayoutInflater.from(this).inflate(R.layout.row_header, null);
		View header1 = m_header.findViewById(R.id.header1);
		View header2 = m_header.findViewById(R.id.header2);
		View header3 = m_header.findViewById(R.id.header3);
		View header4 = m_header.findViewById(R.id.header4);
		View header5 = m_header.findViewById(R.id.header5);
		
		ArrayList<View> headers = new ArrayList<>();
		headers.add(header1);
		headers.add(header2);
		headers.add(header3);
		headers.add(header4);
		headers.add(header5);
		
		m_list.setHeaderColumnViews(headers);
		
		m_list.setFadingEdgeLength(0);
		m_LAdapter = new MQuickOrderAdapter( m_list , this , R.layout.row , Resource.m_orders2 , null );		
		m_list.setAdapter( m_LAdapter );	
		
		m_list.setDivider( null );
		// These widths are initial values; readConfig later replaces them with saved ones.
		m_list.setColumnWidth(0, 15);
		m_list.setColumnWidth(1, 25);
		m_list.setColumnWidth(2, 25);
		m_list.setColumnWidth(3, 15);
		m_list.setColumnWidth(4, 20);
		m_list.setBestColumnSize();
		
		SeekBar sb = new SeekBar(this);
		// A hidden seek bar is attached to the list, which setSeekbarVisible may later reveal.
		sb.setVisibility(View.GONE);
		m_list.m_seekbar = sb;

		ll_Sheet.addView( m_list , new LayoutParams( LayoutParams.MATCH_PARENT , LayoutParams.MATCH_PARENT ) );
		ll_Sheet.addView(m_header, 0);
		
		mPopupView.addView( ll_Sheet  , new LinearLayout.LayoutParams( LayoutParams.MATCH_PARENT , LayoutParams.WRAP_CONTENT , 1 ) );
	}
	
	/**
	 * Limits come from the current display and popup size; on a 1080 × 2000 screen with an 800 ×
	 * 800 popup, MAX_X = 280, MAX_Y = 1200, MIN_WIDTH = 540 and MIN_HEIGHT = 600.
	 */
	private void setMaxPosition() 
	{
		
		if( matrix == null )
			matrix = new DisplayMetrics();
		
		mWindowManager.getDefaultDisplay().getMetrics(matrix);
				
      MAX_X = matrix.widthPixels - mPopupView.getWidth();
      MAX_Y = matrix.heightPixels - mPopupView.getHeight();
      MAX_WIDTH = matrix.widthPixels;
      MAX_HEIGHT = matrix.heightPixels;
      
      MIN_WIDTH = (int) (MAX_WIDTH * 0.5);
      MIN_HEIGHT = (int) (MAX_HEIGHT * 0.3);
      
	}

	/**
	 * Upper bounds are applied before the zero floors, so a popup wider than the screen (negative
	 * MAX_X) ends at x = 0, and size is capped at the screen size.
	 */
	private void optimizePosition() 
	{
		  if( mParams.x > MAX_X ) 
			  mParams.x = MAX_X;

		  if( mParams.y > MAX_Y )
			  mParams.y = MAX_Y;
		  
		  if( mParams.x < 0 )
			  mParams.x = 0;

		  if( mParams.y < 0 )
			  mParams.y = 0;
		  
		  if( mParams.width > MAX_WIDTH ) 
			  mParams.width = MAX_WIDTH;

		  if( mParams.height > MAX_HEIGHT )
			  mParams.height = MAX_HEIGHT;
		  
		  if( mParams.width < 0 )
			  mParams.width = 0;

		  if( mParams.height < 0 )
			  mParams.height = 0;
	}
	
	LinearLayout m_llBottom;
	/**
	 * Builds the bottom row: two tappable filter summaries, a quick-settings popup, the exit
	 * button and the resize handle.
	 */
	private void addOpacityController()
	{
		m_llBottom = new LinearLayout( this );		
		m_llBottom.setOrientation( LinearLayout.HORIZONTAL  );
		m_llBottom.setGravity(Gravity.CENTER);
		
		txtSettingBottom = new TextView( this );
		txtSettingBottom.setTextColor(getResources().getColor(R.color.bg_black));
		txtSettingBottom.setGravity(Gravity.CENTER);
		txtSettingBottom.setBackgroundResource(R.drawable.inputbox_common);
		txtSettingBottom.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent( AlwaysOnTopService.this , RegionSettingDlg.class );
				intent.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP );
	        	intent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
				startActivity(intent);
				stopSelf();
			}
		});
		
		if(matrix == null)
			matrix = new DisplayMetrics();
		
		m_llBottom.addView( txtSettingBottom , new LinearLayout.LayoutParams( LayoutParams.WRAP_CONTENT ,  
				(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 35, matrix ), 1.0f) );
		
		txtSettingBottom2 = new TextView( this );
		txtSettingBottom2.setTextColor(getResources().getColor(R.color.bg_black));
		txtSettingBottom2.setGravity(Gravity.CENTER);
		txtSettingBottom2.setBackgroundResource(R.drawable.inputbox_common);
		txtSettingBottom2.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent( AlwaysOnTopService.this , DistanceChargeSettingDlg.class );
				intent.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP );
	        	intent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
				startActivity(intent);
				stopSelf();
			}
		});
		// Runs only after both summary text views exist, because it writes to both.
		checkUserSetting();

		m_llBottom.addView( txtSettingBottom2 , new LinearLayout.LayoutParams( LayoutParams.WRAP_CONTENT , 
				(int ) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 35, matrix ), 1.0f ) );
		
		///////////////////////// 퀵엑션
		mQuickAction = new QuickAction( this );
        ActionItem ai3 = new ActionItem();
        ai3.setTitle( "" );
        ai3.setIcon( getResources().getDrawable( R.drawable.btn_quick_fontup_up ) );
        
        ActionItem ai4 = new ActionItem();
        ai4.setTitle( "" );
        ai4.setIcon( getResources().getDrawable( R.drawable.btn_quick_fontdown_up ) );

        ActionItem ai5 = new ActionItem();
        ai5.setTitle( "" );
        ai5.setIcon( getResources().getDrawable( R.drawable.btn_quick_distanceview_up ) );
		
        ActionItem ai6 = new ActionItem();
        ai6.setTitle( "" );
        ai6.setIcon( getResources().getDrawable( R.drawable.btn_quick_itemizeview_up ) );
		
	    	    mQuickAction.addActionItem( ai3 );
	       mQuickAction.addActionItem( ai4 );
		mQuickAction.addActionItem( ai5 );
	    	    mQuickAction.addActionItem( ai6 );
	        
	        mQuickAction.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener(){
				public void onItemClick(int pos) 
				{
					// Positions follow the order the items were added: 0 and 1 change font size, 2
					// toggles column 0, 3 toggles column 4; each choice is saved by writeConfig.
					if( pos == 0 )		// font up
					{
						Resource.m_textConfig.increaseFontSize();
						m_LAdapter.notifyDataSetChanged();
					}
					else if( pos == 1 )		// font down
					{
						Resource.m_textConfig.decreaseFontSize();
						m_LAdapter.notifyDataSetChanged();
					}
					else if( pos == 2 )	//거리
					{
						if(m_list.getColumnVisibility(0) == View.VISIBLE)
							m_list.setColumnVisibility(0, View.GONE);
						else 
							m_list.setColumnVisibility(0, View.VISIBLE);
					}
					else if( pos == 3 )	//상세
					{
						if(m_list.getColumnVisibility(4) == View.VISIBLE)
							m_list.setColumnVisibility(4, View.GONE);
						else 
							m_list.setColumnVisibility(4, View.VISIBLE);
					}
					
					writeConfig();
					m_list.setSeekbarVisible();
				}
			});

		
	        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);		
	        lp.setMargins(3, 3, 0, 3);
	        
	        Button btnQuickSetting = new Button( this );
	        btnQuickSetting.setText("빠른설정");
	        btnQuickSetting.setBackgroundResource(R.drawable.btn_common_white);
	        btnQuickSetting.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
	        btnQuickSetting.setTypeface(null, Typeface.BOLD);
	        btnQuickSetting.setTextColor(getResources().getColor(R.color.bg_black));
	        btnQuickSetting.setMaxLines(1);
	        btnQuickSetting.setGravity(Gravity.CENTER);
	        btnQuickSetting.setPadding(0, -6, 0, 0);
	        btnQuickSetting.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View view) 
				{
			        mQuickAction.setAnimStyle( 3 ); 
			        mQuickAction.show( view );
				}
			});
	        m_llBottom.addView(btnQuickSetting, lp);
	        
	        Button btnExit = new Button( this );
	        btnExit.setText("로지종료");
	        btnExit.setTypeface(null, Typeface.BOLD);
	        btnExit.setBackgroundResource( R.drawable.btn_common_white );
	        btnExit.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
	        btnExit.setTextColor(getResources().getColor(R.color.bg_black));
	        btnExit.setMaxLines(1);
	        btnExit.setGravity(Gravity.CENTER);
	        btnExit.setPadding(0, -6, 0, 0);
	        btnExit.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View view) 
				{
					// Saves first, pauses the handler so queued order messages drop, sets bExit so
					// onDestroy posts no notification, then stops the service and calls
					// Resource.termiante.
					writeConfig();
					m_handler.pause();
					bExit = true;
					DismissNotify();
					stopService(new Intent(Resource.globalContext, AlwaysOnTopService.class));
					Resource.termiante();
				}
			});

			m_llBottom.addView(btnExit, lp);
	        
	        Button btnResizing = new Button( this );
	        btnResizing.setText("크기조절");
	        btnResizing.setBackgroundResource(R.drawable.btn_common_white);
	        btnResizing.setTypeface(null, Typeface.BOLD);
	        btnResizing.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
	        btnResizing.setMaxLines(1);
	        btnResizing.setTextColor(getResources().getColor(R.color.bg_black));
	        btnResizing.setGravity(Gravity.CENTER);
	        btnResizing.setPadding(0, -6, 0, 0);
	        // The resize handle: dragging it changes the overlay size.
	        btnResizing.setOnTouchListener( mViewSizeTouchListener );
	        m_llBottom.addView(btnResizing, lp);
	        
	        mPopupView.addView( m_llBottom ); 
	}
	
	@Override
	public void onConfigurationChanged( Configuration newConfig ) 
	{
		// Recomputes limits for the new screen and clamps mParams; the clamped values reach the
		// window on the next updateViewLayout.
		setMaxPosition();
		optimizePosition();
	}
	
	NotificationManager mNotiManager;
	
	void ShowNotify()
	{
		if( mNotiManager == null )
			mNotiManager = (NotificationManager) getSystemService( Context.NOTIFICATION_SERVICE );
		// One channel per strProgType; creating a channel that already exists leaves it as it is,
		// so this runs safely on every call.
		String channelId = "LogiQ_" + Resource.strProgType;

		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			CharSequence name = "Channel_" + Resource.strProgType;
			String description = "LogiQ_Noti_Channel";
			int importance = NotificationManager.IMPORTANCE_DEFAULT;

			NotificationChannel mChannel = new NotificationChannel(channelId, name, importance);
			mChannel.setDescription(description);
			mNotiManager.createNotificationChannel(mChannel);
		}

		Intent intent = new Intent(this, TopActivity.class);
		intent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
		
		// Tapping the notification opens TopActivity; FLAG_IMMUTABLE is required on API 31 and
		// above.
		PendingIntent pi = PendingIntent.getActivity( this , 0 , intent , PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE );

		NotificationCompat.Builder builder = new NotificationCompat.Builder(this, channelId);
		builder    
		.setContentIntent(pi)
		.setContentTitle("로지Q" + String.valueOf(Resource.PROG_LOGI_id))
		.setSmallIcon(R.drawable.icon_72_72)
		.setContentText("미니모드 실행중");
		

		Notification notification = builder.build();
		
		mNotiManager.notify( 0  , notification );
	}
	
	void DismissNotify()
	{
		if( mNotiManager == null )
			mNotiManager = (NotificationManager) getSystemService( Context.NOTIFICATION_SERVICE );
		
		// Cancels the notification with id PROG_LOGI_id.
		mNotiManager.cancel( Resource.PROG_LOGI_id );
	}
	
	boolean bExit = false;
	
	@Override
	public void onDestroy()
	{
		// Stops that are not the exit button leave a notification so the user can return.
		if( bExit == false)
			ShowNotify();
		
		try
		{
			// Errors while saving are ignored so the teardown below always runs.
			writeConfig();
		}catch(Exception e) {}
		
		if( m_handler != null )
		{
			// Unregisters and pauses the handler so any message still queued to it is dropped.
			Resource.g_OrderHandler = null;
			Resource.g_FinishHandler = null;
			m_handler.pause();
			m_handler = null;
		}
		
		if( mLocationListener != null )
			((LocationManager) getSystemService( Context.LOCATION_SERVICE )).removeUpdates( mLocationListener );
		if( mGoogleApiClient != null )
			mGoogleApiClient.disconnect();
		
		// The overlay must be removed here, otherwise it would stay on screen after the service is
		// gone.
		if( mWindowManager != null && mPopupView != null )
			mWindowManager.removeView( mPopupView );
		
		super.onDestroy();
	}
	
    /**
     * Display metrics created lazily and refreshed in place wherever screen size is needed.
     */
    DisplayMetrics matrix;
  
    View m_header;
    HeaderListView m_list = null;
    ToggleButton m_btnGps = null;
    Button m_btnOrderActivity;
    Button m_btnCompleteActivity;
    Button m_btnHide;
    Button m_btnScreen;
    private LinearLayout m_llStat;
    private TextView m_txtStat;
    
    TextView txtSettingBottom;
    TextView txtSettingBottom2;
    
    private WindowManager.LayoutParams mParams;
    private WindowManager mWindowManager;
    private LinearLayout mPopupView;
    private View m_viewAuto;
    
    /**
     * Scratch values for drag and resize; the MAX fields are -1 and the MIN fields 300 and 400
     * until setMaxPosition runs on the first touch.
     */
    private int PREV_X;
    private int PREV_Y;
    private int MAX_X = -1;
    private int MAX_Y = -1;

    private int PREV_WIDTH;
    private int PREV_HEIGHT;
    private int MAX_WIDTH = -1;
    private int MAX_HEIGHT = -1;
    private int MIN_WIDTH = 300;
    private int MIN_HEIGHT = 400;
    
    private float START_X;
    private float START_Y;
    /**
     * Static, so position, size and screen modes outlive a service instance within the process and
     * serve as readConfig defaults.
     */
    private static int POS_X = 0;
    private static int POS_Y = 0;

    private float START_WIDTH;
    private float START_HEIGHT;
    /**
     * Starts as WRAP_CONTENT until a saved width or a resize replaces it.
     */
    private static int WIDTH = LayoutParams.WRAP_CONTENT;
    private static int HEIGHT = 300;
    
    private static boolean m_bFullScreen = true;
    /**
     * True while the order sheet, menu and bottom bar are shown; changeHideScreen flips it.
     */
    private static boolean m_bHideScreen = true;

    private OnTouchListener mViewTouchListener;
    private OnTouchListener mViewSizeTouchListener;
    
    MQuickOrderAdapter m_LAdapter = null;
    
    /**
     * Clamped in the 1001 refresh and reset to 0 every minute.
     */
    private int m_curOrderIndex = 0;

    QuickAction mQuickAction = null;
	
	/**
	 * Written under m_PrefLock with commit, so the values are on disk before the method returns,
	 * which matters when it runs just before the process ends.
	 */
	private void writeConfig()
    {
    	synchronized( Resource.m_PrefLock )
    	{
			  SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences( getApplicationContext() );
			  SharedPreferences.Editor editor = pref.edit();
			  
			    editor.putString("strSelStart", Resource.m_regionOption.strSelStart);
			    editor.putString("strSelDest", Resource.m_regionOption.strSelDest);
			    editor.putInt("nUserKM", Resource.m_si.nUserKM);
			    editor.putString("strFilterCharge", Resource.m_si.strFilterCharge);
			    
			    editor.putBoolean("m_bFullScreen", m_bFullScreen);			    
			    editor.putInt("nCurrentSize", Resource.m_textConfig.getCurrentSize());
			    
			    if(m_list != null)
				{
				    editor.putInt("nColumn1Width", m_list.getColumnWidth(0));
				    editor.putInt("nColumn2Width", m_list.getColumnWidth(1));
				    editor.putInt("nColumn3Width", m_list.getColumnWidth(2));
				    editor.putInt("nColumn4Width", m_list.getColumnWidth(3));
				    editor.putInt("nColumn5Width", m_list.getColumnWidth(4));
				}
			    
			    try
				{
		    		// The try block catches the exception thrown when m_list is null.
		    		editor.putInt("m_nShowCharge", m_list.getColumnVisibility(4));
		    		editor.putInt("m_nShowGubun", m_list.getColumnVisibility(0));
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
			    
				editor.putInt("POS_X", POS_X );
				editor.putInt("POS_Y", POS_Y );
				editor.putInt("WIDTH", WIDTH );
				editor.putInt("HEIGHT", HEIGHT );

          editor.commit();
        }
    }
	
	/**
	 * Orders with nTNo in 99999990..99999999 first post a serviceAllocateQuick call, then still
	 * take the normal path below; instant allocation needs both the client and the server flag,
	 * otherwise NormalAllocateDlg2 opens at once with the order's fields.
	 */
	void allocateOrder( final ORDER order )
	{
		Resource.DebugLog("test", "q-allocateOrder : " + String.valueOf(order.nTNo));
		
		if(m_handler == null)
		{
			Resource.DebugLog("test", "m_handler == null");
			return;			
		}

		
		if(order.nTNo >= 99999990 && order.nTNo <= 99999999)
		{
			Resource.DebugLog("test", "출근및 잡다");
			m_handler.post( new Runnable()
			{
				public void run() 
				{
                    String chk = Resource.serviceAllocateQuick( order.nTNo , AlwaysOnTopService.this).szInfoChk;
				}
			});
		}

		if( order.nTNo > 1000 )
			Toast.makeText( AlwaysOnTopService.this , "데이터 수신 중", Toast.LENGTH_SHORT).show();
        
		if(Resource.m_si.bInstantAllocate && Resource.m_si.bInstantAllocate_Server)
		{
			m_handler.post( new Runnable() 
			{
				public void run() 
				{
					// On failure only the in-progress flag is cleared and the overlay stays; on
					// success AllocateDlg2 opens and the service stops.
					if(Resource.serviceAllocateQuickNew( order.nTNo ,  AlwaysOnTopService.this) == false)
					{
						Resource.m_bAllocProcess = false;
						return;
					}
					
					Intent intent = new Intent( AlwaysOnTopService.this , AllocateDlg2.class );
					intent.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP );
		        	intent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
					intent.putExtra("nTNo", order.nTNo);
					intent.putExtra( "sCarType" , order.szGubun );
					startActivity(intent);

					stopSelf();
				}
			});
		}
		else
		{
			Intent intent = new Intent( this , NormalAllocateDlg2.class );
			intent.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP );
        	intent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
			intent.putExtra("nTNo", order.nTNo);
			intent.putExtra("sStart", order.szStart);
			intent.putExtra("sDest", order.szDest);
			intent.putExtra( "sCarType" , order.szGubun );
			intent.putExtra( "sCharge" , order.szCharge );
			startActivity(intent);

			stopSelf();
		}
	}	
	
	/**
	 * Applies the stored mode: a stored true is flipped to false here, so changeFullScreen takes
	 * its else branch, shows the menus and sets it back to true.
	 */
	private void showFullScreen()
	{
		m_bFullScreen = !m_bFullScreen;
		changeFullScreen();
	}
    
	/**
	 * True switches to the compact view (menu row, bottom bar and header hidden, label "크게") and
	 * stores false; false expands again and, if the sheet was collapsed, also restores it through
	 * changeHideScreen.
	 */
	private void changeFullScreen()
	{
		if(m_bFullScreen)
		{
			m_llMenu1.setVisibility(View.GONE);
			m_llBottom.setVisibility(View.GONE);
			m_btnScreen.setText("크게");
			m_btnScreen.setTypeface(null, Typeface.BOLD);
			m_btnScreen.setTextColor(getResources().getColor(R.color.bg_black));
			m_bFullScreen = false;
			m_header.setVisibility(View.GONE);
		}
		else
		{
			m_llMenu1.setVisibility(View.VISIBLE);
			m_llBottom.setVisibility(View.VISIBLE);
			m_header.setVisibility(View.VISIBLE);
			m_btnScreen.setText("작게");
			m_btnScreen.setTypeface(null, Typeface.BOLD);
			m_btnScreen.setTextColor(getResources().getColor(R.color.bg_black));
			m_bFullScreen = true;
			
			if(m_bHideScreen == false)
				changeHideScreen();
		}
	}
	
	/**
	 * Collapsing keeps the width, sets height to WRAP_CONTENT and hides the sheet, menu and bottom
	 * bar; expanding reloads HEIGHT from the last saved value, falling back to the current one,
	 * and shows them again.
	 */
	private void changeHideScreen()
	{
		if(m_bHideScreen)
		{
			mParams.width = WIDTH;
			mParams.height = LayoutParams.WRAP_CONTENT;
			mWindowManager.updateViewLayout( mPopupView , mParams );
			
			ll_Sheet.setVisibility(View.GONE);
			m_llMenu1.setVisibility(View.GONE);
			m_llBottom.setVisibility(View.GONE);

			m_btnHide.setText("보기");
			m_bHideScreen = false;
		}
		else
		{
			HEIGHT = PreferenceManager.getDefaultSharedPreferences( getApplicationContext() ).getInt("HEIGHT", HEIGHT );
			mParams.width = WIDTH;
			mParams.height = HEIGHT;
			mWindowManager.updateViewLayout( mPopupView , mParams );
			
			ll_Sheet.setVisibility(View.VISIBLE);
			m_llMenu1.setVisibility(View.VISIBLE);
			m_llBottom.setVisibility(View.VISIBLE);
			m_btnHide.setText("숨김");
			m_bHideScreen = true;
		}
	}
	
	void addAutoAlloc()
    {
    
    }

    /**
     * For share code 16135 nUserKMA is clamped to 1000..2000. Region filters lose the suffixes
     * before each comma and commas become spaces: "서울시,부산시," becomes "서울,부산," and then "서울 부산 ".
     */
    void checkUserSetting()
    {
    	if( Resource.m_nShareCode1 == 16135 )
    	{
    		if( Resource.m_si.nUserKMA < 1000 )
    			Resource.m_si.nUserKMA = 1000;
    		else if( Resource.m_si.nUserKMA > 2000 )
    			Resource.m_si.nUserKMA = 2000;
    	}
    	
    	// 콤마","를 공백으로 변환
    	String strFilterStart = Resource.m_regionOption.strSelStart.replace("군,", ",").replace("구,", ",").replace("시,", ",").replace(',', ' ');
    	String strFilterDest = Resource.m_regionOption.strSelDest.replace("군,", ",").replace("구,", ",").replace("시,", ",").replace(',', ' ');
    	
    	// An empty start or destination filter is shown as "전체".
    	if( strFilterStart.length() == 0 )
    	{
    		strFilterStart = "전체";
    	}

    	String sDestination = strFilterDest.length() == 0 ? "전체" : strFilterDest;
    	
    	// 메모리상에 Filter설정 값을 가져온다
    	String strDistance = "전체";
    	// Distance 0 is shown as "전체"; any other value as the number followed by "km". The charge
    	// gets comma grouping and "원".
    	if(Resource.m_si.nUserKM != 0) strDistance = Integer.toString(Resource.m_si.nUserKM) + "km";
		String strCharge = Resource.getCommaInsertedString( Resource.m_si.strFilterCharge ) + "원";
		
		txtSettingBottom.setText( String.format("출: %s\n도: %s", strFilterStart, sDestination) );
		txtSettingBottom2.setText( String.format("거리 : %s\n요금 : %s", strDistance, strCharge));
		
    }

    

    /**
     * Does nothing unless all three panel views and the order exist; the tag it sets is what the
     * panel's click handler allocates.
     */
    private void ShowPrivateOrderInEditText( ORDER order )	// textbox.
    {
    	if(	m_rlPrivateOrder == null || 
    		m_txtOrderStart	== null ||
    		m_txtOrderDest == null ||
    		order == null)
    		return;
    	
    	m_rlPrivateOrder.setVisibility( View.VISIBLE );
    	m_rlPrivateOrder.setTag( order );
    	m_txtOrderStart.setTextSize( TypedValue.COMPLEX_UNIT_SP, 20 );
    	m_txtOrderStart.setTextColor( getResources().getColor( R.color.bg_black ));
    	m_txtOrderStart.setText( order.szStart );
    	m_txtOrderDest.setTextSize( TypedValue.COMPLEX_UNIT_SP, 19 );
    	m_txtOrderDest.setTextColor( getResources().getColor( R.color.bg_black ));
    	m_txtOrderDest.setText( order.szDest );
    }
	
    /**
     * Calls a stored procedure with seven parameters and reads output parameter 3 as the share
     * code; an Open failure or return code 104 leaves m_nShareCode1 at -1, so the next refresh
     * tries again.
     */
    private void getShareCode1()
    {
    	DBRecord rs = new DBRecord();
		rs.Create("{CALL select_share_code(?,?,?,?,?,?,?)}");
		rs.SetParam( 1 ,"@nCompany" , 1 );
		rs.SetParam( 2 , 1 , 1 );
		rs.SetParam( 3 , 0 , 3 );
		rs.SetParam( 4 , 0 , 3 );
		rs.SetParam( 5 , 0 , 3 );
		rs.SetParam( 6 , 0 , 3 );
		rs.SetParam( 7 , 0 , 3 );
		
		boolean bReqResult = rs.Open();
		if( bReqResult == false )
		{
			Resource.DebugLog( "DB Open Error" , "CalIncomeView2" );
			return;
		}
		
		int iret = rs.m_nRetCode;
		if( iret == 104 )
		{
			Resource.DebugLog( "DB Open Error" , "CalIncomeView2" + rs.m_sRecv );
			return;
		}
		
		int nshareCode1 = Integer.valueOf( rs.GetParam(3) );
		Resource.m_nShareCode1 = nshareCode1;
    }
    
    /**
     * Shows the bar with the current m_AllocLst size; mbFilterCharge is always set to the opposite
     * of mbSettingCharge, and the label text follows mbSettingCharge.
     */
    private void setVisibleAllocateInfo()
	{
		m_linearAllocateInfo.setVisibility(View.VISIBLE);
		m_txtAllocateInfo.setText("현재 " + String.valueOf(Resource.m_AllocLst.size()) + "개의 오더를 배차중입니다.");
		Log.e("is Selected - ", String.valueOf(m_txtChargeInfo.isSelected()));
		
		if(Resource.mbSettingCharge)
		{
			Resource.mbFilterCharge = false;
			m_txtChargeInfo.setText("설정 요금으로 조회중입니다. 터치시 전체 요금으로 조회됩니다.");
		}
		else
		{
			Resource.mbFilterCharge = true;
			m_txtChargeInfo.setText("전체 요금으로 조회중입니다. 터치시 설정 요금으로 조회합니다.");
		}
	}

	/**
	 * Suspension is ignored; the location listener stays registered until onDestroy.
	 */
	@Override
	public void onConnectionSuspended(int cause) {

	}
}
