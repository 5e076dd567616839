/*
 * Draws a one-month calendar grid over the bg_calendar image and turns taps into a picked date.
 * MonthDisplayHelper holds the shown month. Every navigation method replaces or advances it,
 * rebuilds the 6x7 cell grid through initCells, then invalidates so onDraw repaints the title, the
 * cells and the highlight. The field mToday is today's cell after a rebuild and the current
 * selection after a tap, and the checked decoration is moved to its bounds each time it changes. A
 * second tap on the selected cell reports the date as yyyy-MM-dd to OnDateSelectListener, but taps
 * are handled only while an OnCellTouchListener is set.
 */
package com.lantevik.LogiQ;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.util.MonthDisplayHelper;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.Toast;

import java.util.Calendar;

public class CalendarView extends ImageView {
    private static final String TAG = "CalendarView";
    /**
     * The layout sizes are static, so all instances share them, and each construction overwrites
     * them from the background drawable in initCalendarView.
     */
    private static int WEEK_LEFT_MARGIN;
    private static int WEEK_TOP_MARGIN;
    private static float CELL_TEXT_SIZE;
    private static int CELL_MARGIN_TOP;
    private static int CELL_MARGIN_LEFT;
    private static int CELL_WIDTH;
    private static int CELL_HEIGH;
    /**
     * Holds the shown year and month; getYear, getMonth and the day digits of the grid all come
     * from it, not from mRightNow.
     */
    MonthDisplayHelper         mHelper;

    /**
     * Set to now at construction and changed afterwards only by setTimeInMillis, so after
     * nextMonth, previousMonth, changeDay or goToday, getDate can differ from the shown month.
     */
    private Calendar            mRightNow = null;
    private Drawable            mWeekTitle = null;
    private Cell                mToday = null;
    /**
     * Six week rows of seven days; initCells makes columns 0 and 6 RedCell for days of the shown
     * month.
     */
    private Cell[][]            mCells = new Cell[6][7];
    private OnCellTouchListener mOnCellTouchListener = null;
    private OnDateSelectListener mDaySelectListener = null;
    private int mDayTouchCnt;
    
    /**
     * Highlight drawn over mToday; its bounds are reset wherever mToday is assigned.
     */
    Drawable mDecoration = null;

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CalendarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        
        Resources res = context.getResources();
        // Loaded before initCalendarView because initCells calls setBounds on it when it finds
        // today's cell.
        mDecoration = res.getDrawable(R.drawable.img_calendar_checked);
        initCalendarView();
    }
    
    public void setOnDateSeletedListener(OnDateSelectListener d){
    	mDaySelectListener = d;
    }
    
    public interface OnDateSelectListener{
    	void onSelected(String dateStr);
    }

    private void initCalendarView() {
        mRightNow = Calendar.getInstance();
       
        Resources res = getResources();

        Drawable bk = res.getDrawable(R.drawable.bg_calendar);

        // Splits the background into a 7x7 grid: a header row for the weekday title plus six week
        // rows. For example, a 700x700 image gives 100x100 cells and 50-pixel half-cell margins,
        // and integer division drops any remainder.
        CELL_WIDTH = bk.getIntrinsicWidth() / 7;
        CELL_HEIGH = bk.getIntrinsicHeight() / 7;
        CELL_MARGIN_TOP  = (bk.getIntrinsicHeight() / 7) / 2;
        CELL_MARGIN_LEFT = (bk.getIntrinsicWidth() / 7) / 2;
        CELL_TEXT_SIZE = res.getDimension(R.dimen.cell_text_size);

        this.setImageResource(R.drawable.bg_calendar);

        Resource.DebugLog("test",  "this.getWidth()/7/2/2 : " + String.valueOf(bk.getIntrinsicWidth()));
        mWeekTitle = res.getDrawable(R.drawable.txt_calendar_days);
        // Places the week title half a cell from the left and a quarter cell from the top, at its
        // own intrinsic size; with a 700x700 background that is (50, 25).
        mWeekTitle.setBounds(((bk.getIntrinsicWidth() / 7) / 2)
                , (((bk.getIntrinsicHeight() / 7) / 2) / 2)
                , mWeekTitle.getIntrinsicWidth() + ((bk.getIntrinsicWidth() / 7) / 2)
                , mWeekTitle.getIntrinsicHeight() + (((bk.getIntrinsicHeight() / 7) / 2) / 2)
                );

        // Starts on the current month; initCells needs this helper to be set.
        mHelper = new MonthDisplayHelper(mRightNow.get(Calendar.YEAR), mRightNow.get(Calendar.MONTH));

        initCells();
    }

    private void initCells() {
    	
    	// Pairs each grid digit with whether it belongs to the shown month, because
    	// getDigitsForRow also returns the leading and trailing days of the neighboring months.
    	class CalendarDay{
    		
    		public int day = 0;
    		public boolean thisMonth = false;
    		
    		public CalendarDay(int day){
    			this(day,false);
    		}
    		public CalendarDay(int day, boolean thisMonth){
    			this.day = day;
    			this.thisMonth = thisMonth;
    		}
    	};
    	
    	CalendarDay[][] temp = new CalendarDay[6][7];
    	
        for (int i = 0; i < temp.length; i++) {
            int[] days = mHelper.getDigitsForRow(i);
            for (int j = 0; j < days.length; j++) {
                if(mHelper.isWithinCurrentMonth(i, j)){
                	temp[i][j] = new CalendarDay(days[j], true);
                } else { 
                	temp[i][j] = new CalendarDay(days[j]);
                }
            }
        }

        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int dayOfMonth = c.get(Calendar.DAY_OF_MONTH);
        boolean cursor = false;
        mToday = null;
        // todayNum stays 0 when another month is shown. No day digit is 0, so no cell becomes
        // mToday and onDraw skips the decoration.
        int todayNum = (mHelper.getYear() == year && mHelper.getMonth() == month) ? dayOfMonth : 0;
        // The first cell starts a quarter margin in (12 px for a 50-px margin) and one cell down
        // (2 * 50 = 100), below the week title. Each cell gets a copy of r because r keeps moving.
        Rect r = new Rect(CELL_MARGIN_LEFT / 2 / 2,
                CELL_MARGIN_TOP * 2,
                CELL_MARGIN_LEFT / 2 / 2 + CELL_WIDTH,
                CELL_MARGIN_TOP * 2 + CELL_HEIGH);
        for (int i = 0; i < mCells.length; i++) {
            for (int j = 0; j < mCells[i].length; j++) {
            	
            	if(temp[i][j].thisMonth){
            		if(j == 0 || j==6){
                        mCells[i][j] = new RedCell(temp[i][j].day, new Rect(r), CELL_TEXT_SIZE);
            		}else{
                        mCells[i][j] = new Cell(temp[i][j].day, new Rect(r), CELL_TEXT_SIZE);
            		}
                    // cursor limits the match to the first matching cell.
                    if (temp[i][j].day == todayNum && !cursor) {
                    	cursor = true;
                        mToday = mCells[i][j];
                        mDecoration.setBounds(mToday.getBound());
                    }
            	}else{
                    // Days outside the shown month become GrayCell; onTouchEvent recognises them
                    // by this class's exact paint color.
                    mCells[i][j] = new GrayCell(temp[i][j].day, new Rect(r), CELL_TEXT_SIZE);
            	}

                // Moves one cell right; at the end of a row the loop moves one cell down and back
                // to the first column.
                r.offset(CELL_WIDTH, 0);
            }
            r.offset(0, CELL_HEIGH);
            r.left = CELL_MARGIN_LEFT / 2 / 2;
            r.right = CELL_MARGIN_LEFT / 2 / 2 + CELL_WIDTH;
        }
    }

    /**
     * Changes mRightNow as well as the shown month, unlike the other navigation methods.
     */
    public void setTimeInMillis(long milis) {
        mRightNow.setTimeInMillis(milis);
        mHelper = new MonthDisplayHelper(mRightNow.get(Calendar.YEAR), mRightNow.get(Calendar.MONTH));

        initCells(); 
        invalidate();
    }

    public int getYear() {
        return mHelper.getYear();
    }

    public int getMonth() {
        return mHelper.getMonth();
    }

    /**
     * Advances the helper in place; initCells then recomputes today and drops any tapped
     * selection.
     */
    public void nextMonth() {
        mHelper.nextMonth();
        initCells();
        invalidate();
    }

    public void previousMonth() {
        mHelper.previousMonth();
        initCells();
        invalidate();
    }
    
    public void changeDay(int iYear, int iMonth){
        mHelper = new MonthDisplayHelper(iYear, iMonth);
        initCells();
        invalidate();
    }
    
    public boolean firstDay(int day){
    	return (day==1)?true:false;
    }

    public boolean lastDay(int day){
    	// True when day equals the length of the shown month, for example 29 for February in a
    	// leap year.
    	return (mHelper.getNumberOfDaysInMonth()==day)?true:false;
    }
    
    public int lastEndDay(){
    	return mHelper.getNumberOfDaysInMonth();
    }

    /**
     * Returns to the current month, so initCells selects today's cell again.
     */
    public void goToday(){
    	Calendar calendar = Calendar.getInstance();
    	mHelper = new MonthDisplayHelper(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH));
    	initCells();
    	invalidate();
    }

    public Calendar getDate() {
        return mRightNow;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
    	int year;
    	Log.i(TAG, "mDayTouchCnt befor->"+ mDayTouchCnt);
    	year = getYear();
        // Without an OnCellTouchListener, no cell is selected or reported.
        if(mOnCellTouchListener != null){
            Cell[][] tmpCells = mCells;
            for (Cell arr[] : tmpCells) {
                for (Cell cell : arr) {
                    int x = (int) event.getX();
                    int y = (int) event.getY();
                    if (cell.hitTest(x, y)) {
                        
                        mOnCellTouchListener.onTouch(cell);
                        int month;
                        // a second touch on the selected cell confirms the date
                        if (mToday == cell)
                        {	month = (getMonth()+1);
                        	// gray cells belong to the previous or next month
                        	if (cell.mPaint.getColor() == 0xffcccccc) {
                        		// A low gray digit can only be the start of the next month.
                        		// getMonth is zero-based, so +2 gives the next month one-based:
                        		// July (6) gives 8, and December (11) gives 13, which wraps to
                        		// January of the next year.
                        		if (cell.mDayOfMonth < 15) {
                        			month = getMonth()+2;
                        			if (month > 12) {
                        				year = year+1;
                        				month = 1;
                        			}
                        		} else {
                        			// The zero-based current month equals the one-based previous
                        			// month. January (0) gives 0, which wraps to December of the
                        			// previous year.
                        			month = getMonth();
                        			if (month < 1) {
                        				year = year-1;
                        				month = 12;
                        			}
                        		}
                        	}
                            // Duration 0 is Toast.LENGTH_SHORT; the text shows the year, the month
                            // and the day.
                            Toast.makeText(this.getContext(), String.valueOf(year) +" 년" + String.valueOf(month) + " 월" + String.valueOf(cell.getDayOfMonth()) +" 일", 0).show();
                            
                            if(mDaySelectListener != null){
                            	String mYear;
                            	String mMonth;
                            	String mDayOfMonth = Integer.toString(cell.getDayOfMonth()).toString();
                            	mMonth = String.valueOf(month);
                            	// Month and day are padded to two digits, so month 3 and day 5
                            	// become 03 and 05.
                            	if (mMonth.length() == 1) {
                            		mMonth = "0"+mMonth;
                            	}
                            	if (mDayOfMonth.length() == 1) {
                            		mDayOfMonth = "0"+mDayOfMonth;
                            	}
                                mYear = Integer.toString(year).toString();
                                
                                String day = "";
                                day += mYear + "-" + mMonth + "-" + mDayOfMonth;
                            	mDaySelectListener.onSelected(day); 
                            }

                        }
                        // Every hit cell becomes the new selection, whether the tap confirmed it
                        // or not, and the decoration moves there. The event still goes on to
                        // ImageView afterwards.
                        mToday = cell;
                        mDecoration.setBounds(mToday.getBound());
                        
                        invalidate();
                        Log.i(TAG, "mDayTouchCnt after->"+ mDayTouchCnt);

                    }
                }
            }
        }
        return super.onTouchEvent(event);
    }

    public void setOnCellTouchListener(OnCellTouchListener poOnCellTouchListener) {
        mOnCellTouchListener = poOnCellTouchListener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mWeekTitle.draw(canvas);

        for (Cell arr[] : mCells) {
            for (Cell cell : arr) {
                cell.draw(canvas);
            }
        }

        // The decoration is drawn last so it lies over the selected cell, and it is skipped while
        // no cell is selected.
        if (mDecoration != null && mToday != null) {
            mDecoration.draw(canvas);
        }
    }

    public interface OnCellTouchListener {
        public void onTouch(Cell cell);
    }
    
    private class RedCell extends Cell {
    	public RedCell(int pnDayOfMonth, Rect poBound, float pnTextSize) {
    		super(pnDayOfMonth, poBound, pnTextSize);
    		// This color must stay different from GrayCell's, because the touch handler tells
    		// cells apart by color.
    		mPaint.setColor(0xdddd0000);
    	}
    }
    
    private class GrayCell extends Cell{
		public GrayCell(int pnDayOfMonth, Rect poBound, float pnTextSize) {
			super(pnDayOfMonth, poBound, pnTextSize);
			// onTouchEvent compares against this exact value to find neighboring-month days.
			mPaint.setColor(0xffcccccc);
		}
    }
}
