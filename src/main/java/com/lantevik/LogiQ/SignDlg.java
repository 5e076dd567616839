/*
 * Lets the user draw a signature on an offscreen bitmap, then shrinks it to a 100x100 JPEG, stores
 * it in app-private storage and hands the bytes to Resource.SendCustomerSignature with the order
 * number and sign type taken from the launching intent. The inner MyView owns the drawing state:
 * touches build a Path that is committed into mBitmap when the finger lifts. The activity's
 * buttons reach straight into that view's mBitmap, mCanvas and newBm fields. A file stored by an
 * earlier attempt can be shown again as an overlay, and a successful send deletes it and returns
 * RESULT_OK with the extra "bOk".
 */
package com.lantevik.LogiQ;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;


import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class SignDlg extends Activity {

    private EditText m_edtEtc = null;
    private Button m_btnOK = null;
    private Button m_btnLoadSign = null;
    private Button m_btnClear = null;
    private Button m_btnCancel = null;
    private LinearLayout llView = null;
    private MyView mMyView = null;
    /**
     * File name inside app-private storage, shared by the OK, Load and Clear handlers.
     */
    private final String m_strPath = "signature.jpg";

    /**
     * Tries to open m_strPath in private storage; any exception, such as a missing file, makes the
     * answer false.
     */
    private boolean isSignedFileExist(String filename) {
        try {
            openFileInput(m_strPath);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Resource.makeCustomTitle(this, R.layout.sign_dlg, "서명");

        m_edtEtc = (EditText) findViewById(R.id.edtEtc);
        m_btnOK = (Button) findViewById(R.id.btnOK);
        m_btnLoadSign = (Button) findViewById(R.id.btnLoadSign);
        m_btnClear = (Button) findViewById(R.id.btnClear);
        m_btnCancel = (Button) findViewById(R.id.btnCancel);
        llView = (LinearLayout) findViewById(R.id.llView);

        // If any of these views is missing from the layout, setup stops here before any listener
        // is attached or the drawing view is added, so the screen does nothing.
        if(   m_edtEtc == null
                || m_btnOK == null
                || m_btnLoadSign == null
                || m_btnClear == null
                || m_btnCancel == null)
        {
            return;
        }

        // Created before the listeners so that every handler below works on this one view; it is
        // only added to llView at the end of onCreate.
        mMyView = new MyView(this);

        // getExtras() must be non-null; a missing "nTNo" key reads as 0. For example, nTNo 1234 at
        // 14:05 puts "오더번호:1234/14시05분" into the note field.
        int nTNo = getIntent().getExtras().getInt("nTNo");
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("HH시mm분");
        String strDate = "오더번호:" + Integer.toString(nTNo) + "/" + sdf.format(cal.getTime());
        m_edtEtc.setText(strDate);

        // Load starts disabled and is turned on only when a stored signature exists; Clear is only
        // switched on here and otherwise keeps its state from the layout.
        m_btnLoadSign.setEnabled(false);
        if( isSignedFileExist(m_strPath) )
        {
            m_btnLoadSign.setEnabled(true);
            m_btnClear.setEnabled(true);
        }

        m_btnOK.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled so that a second tap cannot start another send; the failure branches
                // below turn it back on, and after a success the activity finishes.
                m_btnOK.setEnabled(false);

                Bitmap bigBitmap = mMyView.mBitmap;
                // The whole canvas, a 300dp square, is scaled to 100x100 pixels at any screen
                // density; both sides are equal, so the aspect ratio is kept.
                Bitmap smallBitmap = Bitmap.createScaledBitmap(mMyView.mBitmap, 100, 100, true);

                ByteArrayOutputStream bs = new ByteArrayOutputStream();
                // JPEG quality 10 keeps the payload small; the same byte array is both written to
                // the file and sent.
                if (smallBitmap.compress(Bitmap.CompressFormat.JPEG, 10, bs)) {
                    try {
                        // MODE_PRIVATE replaces any earlier file, so Load always shows the most
                        // recent attempt.
                        FileOutputStream fos = openFileOutput(m_strPath, Context.MODE_PRIVATE);
                        byte [] ab = bs.toByteArray();

                        fos.write(ab);
                        fos.flush();

                        int nTNo = getIntent().getExtras().getInt("nTNo");
                        // A missing "nSignType" key reads as 0.
                        int nSignType = getIntent().getExtras().getInt("nSignType");

                        // The send runs on the UI thread inside this click, and its boolean
                        // decides whether the stored copy is kept.
                        boolean bOK = Resource.SendCustomerSignature(nTNo, nSignType, ab, ab.length, SignDlg.this);
                        if( bOK )
                        {
                            // After a successful send the file is removed and the committed
                            // strokes are wiped, so Load cannot offer a signature that was already
                            // sent.
                            deleteFile(m_strPath);
                            mMyView.clearCanvas();
                            AlertDialog dlg = new AlertDialog.Builder(SignDlg.this).setTitle("서명 전송").setMessage("전송되었습니다").setPositiveButton("확인", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Reusing the launching intent returns the caller's own extras
                                    // plus "bOk" set to true.
                                    Intent intent = getIntent();
                                    intent.putExtra("bOk", true);
                                    SignDlg.this.setResult(RESULT_OK, intent);
                                    SignDlg.this.finish();
                                }
                            }).create();
                            dlg.show();
                        }
                        else
                        {
                            // On failure the file stays on disk, so the signature can be loaded
                            // again on a later visit.
                            m_btnOK.setEnabled(true);
                        }
                    } catch (Exception e) {
        					e.printStackTrace();
        					// Any I/O error or exception from the send is handled like a failed
        					// send.
        					m_btnOK.setEnabled(true);
                    }
                } else {
                    Toast.makeText(getApplication(), "compress실패", Toast.LENGTH_SHORT).show();
                }
            }
        });

        m_btnLoadSign.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {

                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inSampleSize =0;

                FileInputStream fis = null;

                try {
                    fis =  openFileInput(m_strPath);
                    // The decoded image goes only into newBm, which onDraw paints on top of
                    // mBitmap at the top-left corner at its stored 100x100 pixel size. It is never
                    // drawn into mBitmap, so OK sends only the strokes on the canvas. Errors are
                    // only logged.
                    mMyView.newBm = BitmapFactory.decodeFileDescriptor(fis.getFD());
                    mMyView.invalidate();
                } catch (Exception e) {
                    Resource.DebugLog("##error##", e.getMessage());
                }

            }
        });

        m_btnClear.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {

                try{
                    // Load is disabled only when deleteFile reports success; the stroke still
                    // being drawn in mPath is left alone.
                    mMyView.newBm = null; // 화면에 로딩되고있는 파일 이미지를 클리어
                    if( deleteFile(m_strPath) )
                    {
                        m_btnLoadSign.setEnabled(false);
                    }

                    mMyView.mCanvas.drawColor(Color.WHITE); //새로 작성하기 위해먼저 현재 적용되고 있는것을 클리어
                    mMyView.invalidate();
                }
                catch(Exception e)
                {
                    Resource.DebugLog("##error##", e.getMessage());
                }
            }
        });

        m_btnCancel.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No result is set, so the caller receives RESULT_CANCELED.
                SignDlg.this.finish();
            }
        });

        llView.addView(mMyView);

    }

    /**
     * Drawing surface whose mBitmap holds the committed strokes, mCanvas draws into that bitmap,
     * and mPath holds the stroke in progress until the finger lifts.
     */
    public class MyView extends View implements ColorPickerDialog.OnColorChangedListener {

        private Bitmap mBitmap;
        private Canvas mCanvas;
        private Path mPath;
        private Paint mBitmapPaint;
        private Paint mPaint;

        private Bitmap newBm = null; // 로딩 이미지를 담습니다.

        public MyView(Context c) {
            super(c);

            DisplayMetrics metrics = getResources().getDisplayMetrics();
            // 300dp converted to pixels, so a density of 2.0 gives 600x600. The bitmap keeps this
            // size whatever size the view is laid out at, because onSizeChanged does not resize
            // it.
            int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 300, metrics);
            int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 300, metrics);

            // RGB_565 has no alpha channel, so the white fill is fully opaque before the JPEG
            // encoding in the OK handler.
            mBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
            mCanvas = new Canvas(mBitmap);
            mCanvas.drawColor(Color.WHITE); //새로 작성하기 위해먼저 현재 적용되고 있는것을 클리어

            mPath = new Path();
            mBitmapPaint = new Paint(Paint.DITHER_FLAG);

            mPaint = new Paint();
            mPaint.setAntiAlias(false);
            mPaint.setDither(false);
            mPaint.setColor(0xFF000000);
            mPaint.setStyle(Paint.Style.STROKE);
            // Black strokes 12 pixels wide with anti-aliasing off.
            mPaint.setStrokeWidth(12);
        }

        @Override
        public void colorChanged(int color) {
            // Affects only strokes drawn after the change, because earlier strokes are already
            // rasterized into mBitmap.
            mPaint.setColor(color);
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // Layers are painted in order: white background, committed strokes, any loaded
            // overlay, and finally the live stroke on top.
            canvas.drawColor(Color.WHITE);

            canvas.drawBitmap(mBitmap, 0, 0, mBitmapPaint);
            if (newBm != null) // 불러온 파일이 있다면 화면에 그린후 그위에 그림을 그려준다.
                canvas.drawBitmap(newBm, 0, 0, mBitmapPaint);

            canvas.drawPath(mPath, mPaint);
        }

        void clearCanvas() {
            // Clears only the committed strokes; a loaded overlay in newBm stays visible.
            mCanvas.drawColor(Color.WHITE); //새로 작성하기 위해먼저 현재 적용되고 있는것을 클리어
            invalidate();
        }

        private float mX, mY;
        /**
         * Moves shorter than 4 pixels on both axes are ignored, which smooths jitter.
         */
        private static final float TOUCH_TOLERANCE = 4;

        private void touch_start(float x, float y) {
            mPath.reset();
            mPath.moveTo(x, y);
            mX = x;
            mY = y;
        }

        private void touch_move(float x, float y) {
            // Example: from (10,10), a move to (12,13) gives dx 2 and dy 3, so it is ignored. A
            // move to (16,10) gives dx 6, which adds a curve with control point (10,10) ending at
            // the midpoint (13,10) and sets mX to 16.
            float dx = Math.abs(x - mX);
            float dy = Math.abs(y - mY);
            if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {
                mPath.quadTo(mX, mY, (x + mX) / 2, (y + mY) / 2);
                mX = x;
                mY = y;
            }
        }

        private void touch_up() {
            // The stroke ends at the last accepted point, not where the finger lifted, so up to 4
            // pixels of tail can be dropped.
            mPath.lineTo(mX, mY);
            // commit the path to our offscreen
            mCanvas.drawPath(mPath, mPaint);
            // kill this so we don't double draw
            mPath.reset();
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            float x = event.getX();
            float y = event.getY();

            // Other actions such as ACTION_CANCEL are ignored. Returning true for every event
            // keeps the MOVE and UP events coming after DOWN.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    touch_start(x, y);
                    invalidate();
                    break;
                case MotionEvent.ACTION_MOVE:
                    touch_move(x, y);
                    invalidate();
                    break;
                case MotionEvent.ACTION_UP:
                    touch_up();
                    invalidate();
                    break;
            }
            return true;
        }
    }
}
