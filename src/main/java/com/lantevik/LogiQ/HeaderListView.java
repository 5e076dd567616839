/*
 * Extends ListView with a row of column header views whose widths the user can drag, and those
 * widths set how wide the list and its parent layout are. setHeaderColumnViews wraps each header
 * view in a HeaderInfo, indexed by column, and attaches a touch listener to it. Touches feed one
 * shared ResizeAction, which records the grabbed column and start x on touch-down and applies the
 * width change on release. After a resize, the list and its parent LinearLayout are widened to the
 * sum of the visible column widths. scrollToX, setBestColumnSize and setSeekbarVisible compare
 * those same widths against the display width.
 */
package com.lantevik.LogiQ;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import java.util.ArrayList;

public class HeaderListView extends ListView 
{
	/**
	 * Shared by every instance; the one-argument constructor fills it, and getDisplay1 fills it on
	 * first use for the other constructors.
	 */
	static Display m_display;
	HeaderAdapter m_adapter = null;
	SeekBar m_seekbar = null;
	/**
	 * Header row height used by setHeaderShow; each bindHeaderView call overwrites it with that
	 * header's layout height, so the last bound header wins.
	 */
	int			m_nHeight = 80;
	
	/**
	 * Holds the state of the one drag in progress: which column is being resized, where the touch
	 * began and whether a resize guide should be drawn. A single instance, m_ResizeInfo, serves
	 * all headers, so only one resize runs at a time.
	 */
	class ResizeAction
	{
		HorizontalScrollView countscroll;
		boolean bDraw = false;
		int 	nVerticalX = 0;
		int		m_nCurScrolledPos = 0;
		/**
		 * x of the touch-down, relative to the touched header; endResize measures the width change
		 * from it.
		 */
		int		m_nXStart = 0;
		/**
		 * Reset to -1 on each touch down and set only when that touch grabs an edge; every resize
		 * step checks it against m_HeaderViews bounds, so -1 makes the steps do nothing.
		 */
		private	int nCol = -1;      // 몇번째 컬럼 인가 
		private	int nAction = -1;
		/**
		 * True when the grab was on a header's left edge, where the column resized is the one
		 * before the touched header.
		 */
		private boolean m_isLeftSide = true;
		
		// 현재 작업하는 대상컬럼을 지정하는 메소드.
		void setCurCol(int nCol)
		{
			this.nCol = nCol; 
		}
		
		int getCurCol()
		{
			return this.nCol;
		}
		
		void setAction(int nAction)
		{
			this.nAction = nAction;
		}
		
		int getAction()
		{
			return this.nAction;
		}
		
		void setLeftSide(boolean b)
		{
			this.m_isLeftSide = b;
		}
		
		boolean getLeftSide()
		{
			return m_isLeftSide;
		}
		
		/**
		 * Called on touch-down and on each move. It stops the list's grandparent, expected to be a
		 * HorizontalScrollView, from intercepting the drag; if the cast fails, the exception is
		 * swallowed and the step continues. Widths are not changed here, only in endResize. With a
		 * valid column selected, it sets bDraw and invalidates.
		 */
		void resizeColumnWidth(int x)
		{
			try {
				countscroll = (HorizontalScrollView) HeaderListView.this.getParent().getParent();
				countscroll.requestDisallowInterceptTouchEvent(true);
			}
			catch (Exception e) {}
			
			// Body grabs leave nCol at -1, so they stop here without setting bDraw.
			if (nCol < 0 || nCol >= m_HeaderViews.size()) return;
			
			HeaderInfo headerInfo = m_HeaderViews.get(nCol);
			
			if (headerInfo == null) return;
			
			View viewCurHeader = headerInfo.headerView;
			
			if (viewCurHeader == null) return;
						
			try { Log.d("Resize", String.valueOf(x) +" , "+ String.valueOf(viewCurHeader.getLeft())); } catch (Exception e) {}
			
			bDraw = true;
			invalidate();
		}
		
		/**
		 * Finishes a drag: applies x - m_nXStart to the selected column. It then widens the parent
		 * LinearLayout and the list to the sum of visible widths plus a 300 margin. For example, a
		 * right-edge grab at x=250 released at x=310 adds 60 to that column. With visible widths
		 * 260, 300 and 200 afterwards, both containers become 1060 wide.
		 */
		void endResize(int x)
		{
			int newWidth = x - m_ResizeInfo.m_nXStart;
			this.resizeHeaderColumn(this.nCol, newWidth);
			this.bDraw = false;
			HeaderListView.this.invalidate();
			
			// Resize Scale Area End...
			int sumWidth = 0;
			for (HeaderInfo info : m_HeaderViews)
			{
				if (info.headerView != null)
					if (info.headerView.getVisibility() == View.VISIBLE)
						sumWidth += info.m_nCurWidth;
			}
			sumWidth += 300;	// margin			
			ViewGroup.LayoutParams params;
						
			try {
				params = (LinearLayout.LayoutParams)((LinearLayout) HeaderListView.this.getParent()).getLayoutParams();
				
			}
			catch (Exception e)
			{
				params = (FrameLayout.LayoutParams)((LinearLayout)HeaderListView.this.getParent()).getLayoutParams();
			}
			
			params.width=sumWidth;
			((LinearLayout)HeaderListView.this.getParent()).setLayoutParams(params);
			((LinearLayout)HeaderListView.this.getParent()).requestLayout(); 
						
			ViewGroup.LayoutParams paramsLv = HeaderListView.this.getLayoutParams();
			paramsLv.width = sumWidth;
			HeaderListView.this.setLayoutParams(paramsLv);
			HeaderListView.this.requestLayout();
			
			// Asks the list to rebind its rows after the width change.
			if (HeaderListView.this.m_adapter != null)
				m_adapter.notifyDataSetChanged();

			// Clears the drag positions so the next drag starts from zero.
			m_ResizeInfo.nVerticalX = 0;
			m_ResizeInfo.m_nCurScrolledPos = 0;
			return;
		}
		
		/**
		 * Clamps through calGoodWidth, then pushes the width into the header's layout params; does
		 * nothing for an invalid index or an unbound header.
		 */
		private void resizeHeaderColumn(int nCol, int newWidth)
		{
			if (nCol < 0 || nCol >= m_HeaderViews.size()) return;
			
			HeaderInfo headerInfo = m_HeaderViews.get(nCol);
			
			if (headerInfo == null) return;
			
			View viewCurHeader = headerInfo.headerView;
			
			if (viewCurHeader == null) return;
						
			headerInfo.calGoodWidth(newWidth); 
			headerInfo.applyWidth();
		}
	}
	
	ResizeAction m_ResizeInfo = new ResizeAction();
	
	ArrayList<HeaderInfo> m_HeaderViews = new ArrayList<HeaderListView.HeaderInfo>();
	
	/**
	 * Per-column state: the bound header view, its current width, the limits applied during drag
	 * resizes, and its column index. The touch listener finds this object again through the header
	 * view's tag.
	 */
	public class HeaderInfo
	{
		/**
		 * Starts at 200, but bindHeaderView replaces it with the header's layout width.
		 */
		private	int	m_nCurWidth = 200;			//현재 너비
		int 	m_nMinWidth = 20;				//최소너비
		int		m_nMaxWidth = 900;	//최대너비
		private int		m_nThColumn = 0;
		private int	m_xCur = 0;
		public static final int ST_NORMAL 		= 0;
		public static final int ST_MAX 			= 1;
		public static final int BOUND_ERROR 	= -1;
		public static final int BOUND_LEFT 		= 0;
		public static final int BOUND_BODY 		= 1;
		public static final int BOUND_RIGHT 	= 2;
		
		GestureDetector 	HeaderDetector 	= null;
		View 				headerView		= null;
		void setnThColumn(int i)
		{
			this.m_nThColumn = i;
		}
		int getnThColumn()
		{
			return this.m_nThColumn;
		}
		void setXCur(int c)
		{
			this.m_xCur = c;
		}
		int getXCur()
		{
			return this.m_xCur;
		}
		int getCurWidth()
		{
			return this.m_nCurWidth;
		}
		/**
		 * Adds a signed change to the current width and clamps the result to
		 * m_nMinWidth..m_nMaxWidth. With the defaults and a width of 200, +750 gives 900 instead
		 * of 950, and -190 gives 20 instead of 10.
		 */
		public void calGoodWidth(int nWidth)
		{
			if (m_nCurWidth + nWidth > this.m_nMaxWidth) 
				m_nCurWidth = this.m_nMaxWidth;
			else if (m_nCurWidth + nWidth < this.m_nMinWidth)
				m_nCurWidth = this.m_nMinWidth;
			else
				m_nCurWidth += nWidth;
		}
		
		/**
		 * Splits the view into thirds by touch x. Event x is relative to the view, so adding x1 on
		 * both sides cancels and the tests compare x with width/3 and width - width/3. For width
		 * 300: x in (0,100) is left, [100,200] is body and (200,300] is right. x at or below 0, or
		 * past the width, gives BOUND_ERROR.
		 */
		private int whichBounds(View view, MotionEvent event)
		{
			if (view == null || event == null) return -1;
			
			int x1 = view.getLeft();
			int x2 = view.getRight();
			int width = view.getWidth();
			float x = event.getX();
			
			if(( x1 + x < x1 + width/3) && (x1 + x > x1))
			{	//left?
				return BOUND_LEFT;
			}
			else if((x1 + x > x2 -width/3 ) &&  (x1 + x <= x2))
			{	//right?
				return BOUND_RIGHT;
			}
			else if((x1+x) >= x1 + width/3 && (x1+x) <= x2 -width/3)
			{	//body?
				return BOUND_BODY;
			}

			return BOUND_ERROR;		//error
		}
	
		/**
		 * Mostly logs gestures. onDown returns true so the detector keeps receiving the rest of
		 * the gesture, and a double tap clears the resize guide flag.
		 */
		class HeaderGestureListener extends GestureDetector.SimpleOnGestureListener {
	        
	        public boolean onSingleTapUp(MotionEvent event)	{
	        	try {
	        		Log.d("onSingleTapUp", event.toString()); 
	        	}
	        	catch (Exception e) {}
	        	
	        	return true;
	        }
	     
	        public void onShowPress(MotionEvent event) {
	        	try {
	        		Log.d("onShowPress", event.toString()); 
	        	}
	        	catch (Exception e) {}
	        }
	       
	        public void onLongPress(MotionEvent event) {
	        	try {
	        		Log.d("onLongPress", event.toString()); 
	        	}
	        	catch (Exception e) {}
	        }
	     
	        public boolean onDown(MotionEvent event) {
	        	
	        	try {
	        		Log.d("onDownd", event.toString()); 
	        	}
	        	catch (Exception e) {}
	        	
	        	return true;
	        }
	     
	        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
	        		float velocityY) {
	        	
	        	try {
	        		Log.d("d", e1.toString()); 
	        		Log.d("e2", e2.toString());
	        	}
	        	catch (Exception e) {}
	        	
	        	return true;
	        }
	      
	        
	        public boolean onDoubleTapEvent (MotionEvent e1) {
	        	
	        	try {
	        		Log.d("d", "#############doubletap catched################"); 
	        	}
	        	catch (Exception e) {}
	        	
	        	HeaderListView.this.m_ResizeInfo.bDraw = false;
	        	HeaderListView.this.invalidate();
	        	
	        	return true;
	        }
	        
	        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
	        {
				 
				 return true;
			 }
	     
	    } // GestureListener

		/**
		 * Drives a resize from raw touch events on a header: down selects the column and start
		 * point, move keeps the scroll view from taking the drag, and up applies the new width.
		 * Returning true keeps this header receiving the move and up events of the same gesture.
		 */
		class HeaderTouchListener implements View.OnTouchListener{
			 
	    	public boolean onTouch(View v, MotionEvent event) {
	    		
	    		if (event.getAction() == MotionEvent.ACTION_DOWN)
	        	{
	    			try {
	    				Log.d("#########actionDown###########", event.toString()); 
	    			}
	    			catch (Exception e) {}
	    			
	    			
	    			int nWhichBound = whichBounds(v, event);
	    			// The HeaderInfo comes from the tag that bindHeaderView set on the touched
	    			// view.
	    			HeaderInfo headerInfo = (HeaderInfo) v.getTag();
	    			
	    			if (headerInfo == null)
	    			{
	    				Log.i("hError", "headerInof null");
	    				return false;
	    			}
	    			
	    			// Cleared first, so a body grab leaves no column selected.
	    			m_ResizeInfo.setCurCol(-1);
	    			
	    			if (nWhichBound == BOUND_LEFT)
	    			{
	    				// A left-edge grab resizes the column to the left; on column 0 there is
	    				// none, so no column is selected.
	    				if (headerInfo.getnThColumn() > 0)
	    					m_ResizeInfo.setCurCol(headerInfo.getnThColumn() - 1);
	    				
	    				m_ResizeInfo.setLeftSide(true);
	    			}	else if (nWhichBound == BOUND_RIGHT)
	    			{
	    				// A right-edge grab resizes the touched column itself.
	    				m_ResizeInfo.setCurCol(headerInfo.getnThColumn());
	    				m_ResizeInfo.setLeftSide(false);	
	    			}
	    			
	    			int x = (int) event.getX();
	    			m_ResizeInfo.m_nXStart = x;
	    			
	    			m_ResizeInfo.resizeColumnWidth(x);
	    			 
	        	}
	        	else if (event.getAction() == MotionEvent.ACTION_MOVE)
	        	{	        		
	        		int x = (int) event.getX();
	        		// Turns the header-relative x into a position within the header's parent.
	        		m_ResizeInfo.nVerticalX = v.getLeft() + x; 
	        		
	        		m_ResizeInfo.resizeColumnWidth(x);
	        		
	        	} else if (event.getAction() == MotionEvent.ACTION_UP)
	        	{
	        		int x = (int) event.getX();
	        		// Both this x and m_nXStart are relative to the same header, so their
	        		// difference is the drag distance.
	        		m_ResizeInfo.endResize(x);
	        		
	        		return true;
	        		
	        	}
	    		
	        	return true;
	        } // onTouch
		}	// private class touch listener
		
		/**
		 * Links this HeaderInfo and the view both ways, by field and by tag. Takes the starting
		 * width from the view's layout params and attaches the resize touch listener. The view
		 * must already have layout params, since both width and height are read from them.
		 */
		void bindHeaderView(View v)
		{
			headerView = v;
			v.setTag(this);
			HeaderDetector = new GestureDetector(v.getContext(), new HeaderGestureListener());
			m_nCurWidth = v.getLayoutParams().width;
			
			HeaderListView.this.m_nHeight = v.getLayoutParams().height;
			
			headerView.setOnTouchListener(new HeaderTouchListener());
		}
		
		/**
		 * Scrolls the list's parent horizontally by the finger's travel since touch-down.
		 */
		class BodyTouchListener implements View.OnTouchListener{
			int nStartX = 0;
			int nSumWidth = 0;
			int nDispWidth = 0;
	    	public boolean onTouch(View v, MotionEvent event) {
	    		if (event.getAction() == MotionEvent.ACTION_DOWN) {
	    			try {
	    				Log.d("#########BodyDown###########", event.toString()); 
	    			}
	    			catch (Exception e) {}
	    			
	    			
	    			// Raw screen x is used because the parent scrolls during the drag, which would
	    			// shift view-relative coordinates.
	    			nStartX = (int) event.getRawX();
	    			
	    			nSumWidth = 0;
	    			
	    			if (HeaderListView.this.m_HeaderViews != null)
					for (HeaderInfo info : HeaderListView.this.m_HeaderViews)
	    			{
	    				if (info.headerView != null)
	    					if (info.headerView.getVisibility() == View.VISIBLE)
	    						nSumWidth += info.m_nCurWidth;
	    			}
	    			
	    			HeaderListView.this.getDisplay1();
	    			
	    			Point point = new Point();
		        	HeaderListView.m_display.getSize(point);
		        	nDispWidth = point.x;
	        		
	        		
	        	}
	    		else if (event.getAction() == MotionEvent.ACTION_MOVE)
	    		{
	    			int movedX 	= (int) event.getRawX() - nStartX;
	    			View parentView = (View)HeaderListView.this.getParent();	    			
	    			
	    			try {
	    				Log.d("Scrolled", String.valueOf(event.getRawX()) + " : "+  String.valueOf(movedX)); 
	    			}
	    			catch (Exception e) {}
	    			
	    			// Sets an absolute scroll offset measured from the original down point rather
	    			// than adding to the current one. Dragging 120 px sets the parent's scroll x
	    			// to 120.
	    			parentView.scrollTo(movedX, 0);
	    			
	    			return true;
	    		}
	    		
	    		return false;
	    		
	    	}
		}
		
		/**
		 * Copies m_nCurWidth into the header's layout params and requests layout; does nothing
		 * before a view is bound.
		 */
		private void applyWidth()
		{
			if (this.headerView == null) return ;
			
			ViewGroup.LayoutParams params = this.headerView.getLayoutParams();   
			params.width = this.m_nCurWidth;
			this.headerView.setLayoutParams(params);
			this.headerView.requestLayout();
		} 
		
		
	}
	
    public HeaderListView(Context context) 
    {
        super(context);
        // Only this constructor caches the display; the XML constructors rely on getDisplay1
        // filling it on first use.
        m_display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
    }

    public HeaderListView(Context context, AttributeSet attrs) 
    {
        super(context, attrs);
    }

    public HeaderListView(Context context, AttributeSet attrs, int defStyle) 
    {
        super(context, attrs, defStyle);
    }

    /**
     * Accepts only a HeaderAdapter; any other adapter is logged with a stack trace and the list
     * keeps its current adapter. The cast makes Java pick the HeaderAdapter overload, so this
     * method does not call itself.
     */
    public void setAdapter(ListAdapter adapter) 
    {
    	try
    	{
	    	if( !(adapter instanceof HeaderAdapter) ) 
	    	{
	    		throw new InvaildAdapterException("adapter \ufffd\ufffd\ufffd\ufffd");
	    	}    	
	    	setAdapter((HeaderAdapter)adapter);
    	}
    	catch(InvaildAdapterException e)
    	{
    		Log.e("HeaderListView", e.getMessage() );
    		e.printStackTrace();
    	}
    }

    public void setAdapter(HeaderAdapter adapter) 
    {
    	super.setAdapter(adapter);
    	// Kept for the notifyDataSetChanged calls made after resizes and visibility changes.
    	this.m_adapter = adapter;
    }

    public void ShowHeader(boolean who) {
    }
    
    /**
     * Shows the seek bar only when visible widths exceed 110% of the display width plus the hidden
     * widths. With a 1080 display and 100 hidden, the threshold is 1298, so 1300 shows it and 1290
     * hides it. Here a column counts as hidden only when GONE.
     */
    public void setSeekbarVisible()
    {
    	if (m_seekbar == null) return;
    	   
    	
    	int nHidden = 0;
    	int nVisible = 0;
    	
    	for (HeaderInfo info : m_HeaderViews)
    	{
    		if (info.headerView.getVisibility() != GONE)
    			nVisible += info.m_nCurWidth;
    		else
    			nHidden += info.m_nCurWidth;
    	}
    	   	
    	Point point = new Point();
    	this.getDisplay1().getSize(point);
    	
  
    	if ((point.x + nHidden) * 1.1 < nVisible)
    		m_seekbar.setVisibility(View.VISIBLE);
    	
    	else
    		m_seekbar.setVisibility(View.GONE);
    	
    	
    }
    
    /**
     * Wraps each view in a new HeaderInfo whose column number is its list index. Entries are
     * appended without clearing, so a second call adds another set numbered again from 0.
     */
    public void setHeaderColumnViews(ArrayList<View> views)
    {
    	int count = views.size();
    	for (int i=0; i<count; i++)
    	{
    		View view = views.get(i);
    		HeaderInfo headerInfo = new HeaderInfo();
    		headerInfo.setnThColumn(i);
    		headerInfo.bindHeaderView(view);
    		m_HeaderViews.add(headerInfo);  		    	   		
    	}
    }
    
    /**
     * Sets widths as fixed percentages of the display width; the five values sum to 100. On a 1080
     * display the first column gets (int)(8.6*1080/100) = 92 and the second 432. Expects at most
     * five columns, one percentage each.
     */
    public void InitColumnSize()
    {
   	 double nColSize[] = {8.6, 40, 30.5, 10.5, 10.4};

   	 int k = 0;
   	 
   	 Point point = new Point();
   	 this.getDisplay1().getSize(point);
   	 
   	 int totalWidth = point.x;
   	 
   	 for (HeaderInfo info : m_HeaderViews)
     {
   		 info.m_nCurWidth = (int)(nColSize[k] *  totalWidth/100);
   		info.applyWidth();
   		k++;
     }
    	
    }
    
    
    // 컬럼비율에 따라서 리사이즈
    public void setBestColumnSize()
    {
    	// Rescales every column so the visible ones together fill the display width, keeping their
    	// proportions. Visible widths 200, 300 and 500 on a 1080 display become 216, 324 and 540.
    	// Hidden columns are scaled by their share of the visible sum but do not add to it.
    	int nVisibledPercent = 0;    
    	
    	for (HeaderInfo info : m_HeaderViews)
    		if (info.headerView.getVisibility() == View.VISIBLE)
    			nVisibledPercent += info.m_nCurWidth;
    	
    	Point point = new Point();
    	this.getDisplay1().getSize(point);
   	 
    	int nDisplay = point.x; // display width
   			
    	for (HeaderInfo info : m_HeaderViews)
    	{
    		info.m_nCurWidth = (int)( ((float)info.m_nCurWidth / nVisibledPercent) * nDisplay);
    		info.applyWidth();
    	}
    	    
    }
    
    /**
     * Returns the shared display, fetching the default display from the window manager on first
     * use.
     */
    private Display getDisplay1(){
    	if (HeaderListView.m_display == null)
    	{
    		HeaderListView.m_display = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        }
    	return HeaderListView.m_display;
    }
    
    
    /**
     * Returns false for an out-of-range index. It calls m_adapter directly, so an adapter must be
     * set first.
     */
    public boolean setColumnVisibility(int nTh, int nVisibility)
    {
    	if (nTh < 0 || m_HeaderViews.size() <= nTh) return false;
    		
    	m_HeaderViews.get(nTh).headerView.setVisibility(nVisibility);
    	
    	m_adapter.notifyDataSetChanged();
    	
    	return true;
    }
    
    /**
     * Returns the header view's visibility, or -1 for an out-of-range index. As a side effect, a
     * width below m_nMinWidth is raised to that minimum.
     */
    public int getColumnVisibility(int nTh)
    {
    	if (nTh < 0 || m_HeaderViews.size() <= nTh) return -1;
    	
    	HeaderInfo info = m_HeaderViews.get(nTh);
    	   	
    	if (info.m_nCurWidth < info.m_nMinWidth)
    		this.setColumnWidth(nTh, info.m_nMinWidth);
    	
    	return info.headerView.getVisibility();
    }
    
    /**
     * Unlike a drag resize, this width is not clamped to the column's min and max.
     */
    public void setColumnWidth(int nTh, int nWidth)
    {
    	if (nTh < 0 || m_HeaderViews.size() <= nTh) return ;
    	
    	HeaderInfo info = m_HeaderViews.get(nTh);
    	
    	info.m_nCurWidth = nWidth;
    	
    	info.applyWidth();
    }
    
    /**
     * Returns 0 for an out-of-range index or an empty slot.
     */
    public int getColumnWidth(int nTh)
    {
    	if (nTh < 0 || m_HeaderViews.size() <= nTh) return 0;
    	
    	HeaderInfo info = m_HeaderViews.get(nTh);
    	
    	if (info == null) return 0;
    	
    	return info.getCurWidth();
    	
    }
    
    @Override
    protected void onDraw(Canvas dc)
    {
    	super.onDraw(dc);
    }

	/**
	 * 스크롤 위치 설정
	 * @param scrollPosition (퍼센트 <0~100>)
	 */
	public void scrollToX( int scrollPosition )
	{
		// 숨겨진 폭.
    	int nHidden 	= 0;
    	int nVisible 	= 0;
    	
    	for (HeaderInfo info : m_HeaderViews)
    	{
    		if (info.headerView.getVisibility() == View.VISIBLE)
    			nVisible += info.m_nCurWidth;
    		else
    			nHidden += info.m_nCurWidth;
    	}
    	    	   	
    	Point point = new Point();
    	this.getDisplay1().getSize(point);   	
    
    	// Hidden widths enlarge the span that fits without scrolling, so only the excess of
    	// visible widths over it is scrolled. With a 1080 display, nothing hidden and 1580
    	// visible, the excess is 500. A position of 40 then scrolls the parent to x=200.
    	int scrollableWidth =  (point.x + nHidden);
    	int scrollExcesssWidth = nVisible - scrollableWidth;
    	scrollExcesssWidth = scrollExcesssWidth * scrollPosition / 100; 
    	
    	// When all visible columns fit, the parent's scroll position is left unchanged.
    	if (scrollableWidth >= nVisible)
    		return; // scroll no needed
    	
    	try {
    	Log.d("##xScroll##", Integer.toString(nVisible) + " " + Integer.toString(scrollExcesssWidth));
    	} catch (Exception e) {}
    	
    	
    	((View)this.getParent()).scrollTo( scrollExcesssWidth,  0);
	}
	 
	/**
	 * Collapses every bound header to height 0 or restores it to m_nHeight. The header views must
	 * carry RelativeLayout params, since they are cast to that type.
	 */
	public void setHeaderShow(boolean bShow)
	{
		for (HeaderInfo info : m_HeaderViews)
		{
			if (info.headerView == null) continue;
			
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) info.headerView.getLayoutParams(); 
			params.height = bShow ? this.m_nHeight:0;
			info.headerView.setLayoutParams(params);
		}
		
	}
	
	/**
	 * Signals an adapter that is not a HeaderAdapter; it is thrown and caught inside setAdapter.
	 * getMessage returns a fixed text regardless of the message passed to the constructor.
	 */
	public class InvaildAdapterException extends Exception
	{
		public InvaildAdapterException()
		{ 
		}
		
		public InvaildAdapterException(String nMessage)
		{
			super( "HeaderListView\ufffd\ufffd HeaderListAdapter\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd\u063e\ufffd \ufffd\u0574\u03f4\ufffd. \ufffd\u07fb\ufffd \u016c\ufffd\ufffd\ufffd\ufffd HeaderAdapter\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd\u03ff\ufffd inflateRow, setTextRow\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd \ufffd\ufffd\ufffd\ufffd\u03fd\u02bd\u00ff\ufffd." );
		}
		
		@Override
		public String getMessage()
		{
			return "HeaderListView\ufffd\ufffd HeaderListAdapter\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd\u063e\ufffd \ufffd\u0574\u03f4\ufffd. \ufffd\u07fb\ufffd \u016c\ufffd\ufffd\ufffd\ufffd HeaderAdapter\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd\u03ff\ufffd inflateRow, setTextRow\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd \ufffd\ufffd\ufffd\ufffd\u03fd\u02bd\u00ff\ufffd.";
		}
	}
}
