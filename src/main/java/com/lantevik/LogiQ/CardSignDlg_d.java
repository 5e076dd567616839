/*
 * An Android screen for paying or cancelling a card transaction. It loads the transaction and the
 * rider's stored bill-key cards through stored-procedure calls. The user picks a stored card or
 * types a card number and expiry, and signs on a finger-drawn pad. The approval button sends an
 * approval or cancel request over a QSocket. getInformation must run before the layout is built,
 * because it fills m_cardTran, billKeyMap and cardItem, which the spinner and amount field read.
 * bFlag keeps the result of the last attempt, and the close button returns it to the caller.
 */
package com.lantevik.LogiQ;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.MaskFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;

public class CardSignDlg_d extends Activity {
	/* client socket */
	private QSocket m_card_qsocket = new QSocket();

	/* 결재정보 */
	private card_tran m_cardTran = null;
	/* 뷰 */
	private LinearLayout m_llSign = null;
	private MyView mMyView = null;
	/**
	 * Transaction number read from the intent extras; it stays -1 until getInformation runs and is
	 * sent in every request.
	 */
	private int m_nTNo = -1;
	/**
	 * When true, the approve button runs cardCancel and the card list holds only the empty item.
	 */
	private boolean m_bCancel = false;

	private Button m_btnClear = null; // 초기화 버튼
	
	private Spinner m_spinCard = null;
	
	// 카드 번호
	private EditText m_txtCardNum1 = null;
	private EditText m_txtCardNum2 = null;
	private EditText m_txtCardNum3 = null;
	private EditText m_txtCardNum4 = null;
	
	// 유효기간
	private EditText m_txtValidYear = null;
	private EditText m_txtValidMonth = null;
	
	private Button m_btnApproval = null;
	private Button m_btnClose = null;
	private TextView m_txtAmount = null;
	private TextView m_txtOutput = null;
	
	String selectItem;
	/**
	 * Result of the most recent approve or cancel attempt, returned to the caller as the "bFlag"
	 * extra.
	 */
	private boolean bFlag= false;

	HashMap<String, String> billKeyMap; // card item, billKey(고객키)
	/**
	 * Spinner items, built from billKeyMap's keys, so a selected label maps straight back to its
	 * bill key.
	 */
	String[] cardItem;
	
	ArrayAdapter<String> cardAdapter;

	private byte[] retBytes;
	
	/**
	 * Private file that holds the signature JPEG until the upload succeeds, after which it is
	 * deleted.
	 */
	private final String m_strPath = "signature.jpg";

	boolean bConnect = false;

	ProgressDialog LoadDialog;
	Animation bubbleButton = null;

	public CardSignDlg_d() {

	}

	public void netConnect() {
		m_card_qsocket.netConnect(m_cardTran.sServerAddr, m_cardTran.uPort);
	}

	public void netClose() {
		if (m_card_qsocket != null) {
			bConnect = false;
			m_card_qsocket.netClose();
		}
	}

	public void hidedisplayWork() {

	}

	/**
	 * Returns early, leaving m_cardTran null, on an open failure or error code 104. onCreate turns
	 * a null m_cardTran into a load-failure toast and finish.
	 */
	private void getInformation() {
		m_nTNo = getIntent().getExtras().getInt("");

		m_bCancel = getIntent().getExtras().getBoolean("bCancel");

		DBRecord record = new DBRecord();

		// 데이터베이스로부터 크레딧카드 정보와 트렌젝션 정보 획득
		record.Create("{? = CALL select_card_tran_info2( ?,?,?,?,?,?,?,?,?,?,?,?,?,? )}");
		// Parameter 1 is read back with GetParam(1) as the call's return value; parameter 2
		// carries the transaction number.
		record.SetParam(1, 0, 4);
		record.SetParam(2, m_nTNo, 1);
		record.SetParam(3, 0, 3);
		record.SetParam(4, 0, 3);
		record.SetParam(5, 0, 3);
		record.SetParam(6, "", 3);
		record.SetParam(7, "", 3);
		record.SetParam(8, "", 3);
		record.SetParam(9, "", 3);
		record.SetParam(10, "", 3);
		record.SetParam(11, 0, 3);
		record.SetParam(12, "", 3);
		record.SetParam(13, 0, 3);
		record.SetParam(14, 1, 1);
		record.SetParam(15, "", 3);

		if (!record.Open()) {
			try {
				Log.d("DBOpen Error", "selectCardTranInfo");

			} catch (Exception e) {
			}
			return;
		}
		if (record.m_nErrorCode == 104) {
			try {
				Log.d("DBOpen Error", record.m_sRecv);
			} catch (Exception e) {
			}
			return;
		}

		record.MoveNext();

		try {
			// A return value other than 1 stops before m_cardTran is created. A parse exception is
			// only printed, so loading then continues.
			int ret = Integer.parseInt(record.GetParam(1));
			if (ret != 1) {
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (m_cardTran == null) {
			m_cardTran = new card_tran();
		}

		// One try covers every field, so a parse failure partway leaves the remaining fields at
		// their defaults.
		try {
			m_cardTran.nCardType = Integer.parseInt(record.GetParam(3));
			m_cardTran.nCardProcess = Integer.parseInt(record.GetParam(4));
			m_cardTran.nCharge = Integer.parseInt(record.GetParam(5));
			m_cardTran.sDisplayCharge = record.GetParam(6);
			m_cardTran.sSessionKey = record.GetParam(9);
			m_cardTran.sServerAddr = record.GetParam(10);
			m_cardTran.uPort = Integer.parseInt(record.GetParam(11));
			m_cardTran.sError = record.GetParam(15);
		} catch (Exception e) {
		}

		// 고객키 구하기
		billKeyMap = new HashMap<String, String>();

		if (!m_bCancel) // 새로등록일때
		{
			record.Create("{? = CALL select_billkey_cards_for_rider( ?, ?, ? , ? )}");
			record.SetParam(1, 0, 4);
			record.SetParam(2, m_nTNo, 1);
			record.SetParam(3, "@nCompany", 1);
			record.SetParam(4, "", 1);
			record.SetParam(5, "", 3);

			if (!record.Open()) {
				try {
					Log.d("!!!!", "billKey");
				} catch (Exception e1) {
				}
				return;
			}
			if (record.m_nErrorCode == 104) {
				try {
					Log.d("!!!!", record.m_sRecv);
				} catch (Exception e) {
				}
				return;
			}
			record.MoveNext();

			try {
				int ret = Integer.parseInt(record.GetParam(1));

				if (ret == 1) {
					// do-while handles the row already reached by the earlier MoveNext before
					// advancing. Column 2 becomes the spinner label and column 1 its bill key.
					do {
						String billkey = record.GetParam(1);
						String key = record.GetParam(2);
						billKeyMap.put(key, billkey);
					} while (record.MoveNext());
				}
			} catch (Exception e) {
				e.printStackTrace();

			}
			// The empty key with value "-1" is added in both branches, so the spinner always has
			// an item. setData and cardApproval treat this item as manual card entry.
			billKeyMap.put("", "-1");
		} else {
			billKeyMap.put("", "-1");
		}
		// The array follows HashMap iteration order, not insertion order.
		cardItem = billKeyMap.keySet().toArray(
				new String[billKeyMap.size()]);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getInformation();
		Resource.m_si.szPhoneNumber = Resource.phoneInfo.strMyPhoneNumber;
		// 뷰 생상
		if (m_cardTran == null || inflateMyLayout() == false) {
			Toast.makeText(this, "카드결제 로드 실패", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		setListener();
		initData();
	}

	private void initData() {
		m_txtAmount.setText(m_cardTran.sDisplayCharge);

	}

	/**
	 * Bound to the main looper. Message 0 dismisses the progress dialog shown by the approve
	 * button.
	 */
	Handler handler = new Handler(Looper.getMainLooper() ) {
		@Override
		public void handleMessage(Message msg) {
			if( msg.what == 0 ) {
				if(LoadDialog!=null && LoadDialog.isShowing()) LoadDialog.dismiss();
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Returns false if any checked view is missing; m_llSign and m_txtOutput are not checked.
	 */
	private boolean inflateMyLayout() {
		String title = "";
		if (m_bCancel) {
			title = "";
		}

		// Inflate
		Resource.makeCustomTitle(this, R.layout.card_sign_dlg2_d, title);

		m_btnClear = (Button) findViewById(R.id.btnClear); // 초기화 버튼

		m_spinCard = (Spinner) findViewById(R.id.spinCard);

		// 카드 번호
		m_txtCardNum1 = (EditText) findViewById(R.id.txtCardNum1);
		m_txtCardNum2 = (EditText) findViewById(R.id.txtCardNum2);
		m_txtCardNum3 = (EditText) findViewById(R.id.txtCardNum3);
		m_txtCardNum4 = (EditText) findViewById(R.id.txtCardNum4);

		// 유효기간
		m_txtValidYear = (EditText) findViewById(R.id.txtValidYear);
		m_txtValidMonth = (EditText) findViewById(R.id.txtValidMonth);

		m_btnApproval = (Button) findViewById(R.id.btnApproval);
		m_txtAmount = (TextView) findViewById(R.id.txtAmount);
		m_txtOutput = (TextView) findViewById(R.id.txtOutput);
		m_btnClose = (Button) findViewById(R.id.btnClose);

		m_llSign = (LinearLayout) findViewById(R.id.llSign);

		// Check
		if (m_btnClear == null || m_spinCard == null || m_txtCardNum1 == null || m_txtCardNum2 == null || m_txtCardNum3 == null
				|| m_txtCardNum4 == null || m_txtValidYear == null || m_txtValidMonth == null || m_btnApproval == null
				|| m_txtAmount == null
				|| m_btnClose == null) {
			return false;
		}
		
		// Fallback for when getInformation returned before building the list, giving the adapter a
		// single empty item.
		if (cardItem==null){
			billKeyMap = new HashMap<String, String>();
			billKeyMap.put("", "-1");
			cardItem = billKeyMap.keySet().toArray(
					new String[billKeyMap.size()]);
		}
		
		int simpleSpinnerItem = R.layout.spinnerlayout;
		int simpleSpinnerDropDownItem = android.R.layout.simple_spinner_dropdown_item;	
		
		cardAdapter = new ArrayAdapter<String>(this, simpleSpinnerItem, cardItem);
		cardAdapter.setDropDownViewResource(simpleSpinnerDropDownItem);
		m_spinCard.setAdapter(cardAdapter);
		// Selects the last array element; which label that is depends on hash order.
		m_spinCard.setSelection(cardItem.length - 1);// 마지막 항목 선택
		
		LinearLayout view = (LinearLayout) findViewById(R.id.llView);
		Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		int width = size.x;
		int height = size.y;
		// The pad is 80% of screen width and a third of its height. For example, 1080x1920 gives
		// 864x640, and MyView then makes an 862x638 bitmap.
		view.addView(mMyView = new MyView(this, (int) (width * 0.8),
				height / 3));

		bubbleButton = AnimationUtils.loadAnimation(this, R.anim.bubble_button);

		Calendar cal = Calendar.getInstance();
		SimpleDateFormat df = new SimpleDateFormat("");
		String strTNo = Integer.toString(m_nTNo);
		String strNow = df.format(cal.getTime());

		return true;
	}

	private void setListener() {
		// Each of the first three number fields moves focus after 4 characters, and the year field
		// after 2. The fourth field and the month field have no watcher.
		m_txtCardNum1.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable s) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (s.length() >= 4) {
					m_txtCardNum2.requestFocus();// 다음 칸으로 커서 변경
				}
			}
		});
		
		m_txtCardNum2.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable s) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (s.length() >= 4) {
					m_txtCardNum3.requestFocus();// 다음 칸으로 커서 변경
				}
			}
		});
		
		m_txtCardNum3.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable s) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (s.length() >= 4) {
					m_txtCardNum4.requestFocus();// 다음 칸으로 커서 변경
				}
			}
		});
		
		m_txtValidYear.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable s) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (s.length() >= 2) {
					m_txtValidMonth.requestFocus();// 다음 칸으로 커서 변경
				}
			}
		});
		
		// 초기화 버튼
		m_btnClear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// Paints the committed bitmap white; a stroke still in progress in mPath is
					// left alone.
					mMyView.newBm = null;
					mMyView.mCanvas.drawColor(Color.WHITE);
					mMyView.invalidate();
				} catch (Exception e) {
					Resource.DebugLog("##error##", e.getMessage());
				}
			}
		});
		
		m_spinCard.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// selectItem keeps the label so that cardApproval can look up its bill key.
				selectItem = cardItem[position];
				setData(cardItem[position]);
			}
			
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				setData(cardItem[0]);
			}
			
		});

		// 확인버튼
		m_btnApproval.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			
				LoadDialog = ProgressDialog.show(CardSignDlg_d.this,"", "승인중입니다", true, true);
				
				// new Handler() binds to the calling thread's looper, here the main thread. The
				// runnable therefore runs there after onClick returns.
				Handler mHandler = new Handler();
				mHandler.post(new Runnable() {
					@Override
					public void run() {	
						if (m_bCancel) {
							bFlag = cardCancel();
						} else {
							bFlag = cardApproval();
						}

						// The socket is closed after every attempt, and the next attempt
						// reconnects through netConnect.
						netClose();
						handler.sendEmptyMessage(0);
					}
				});
			}
		});
		
		// 닫기 버튼
		m_btnClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Returns the launching intent with bFlag added, whether or not an attempt was
				// made.
				Intent intent = getIntent();
				intent.putExtra("bFlag", bFlag);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}
	
	/**
	 * The empty item clears and enables every field for manual entry. Any other item masks the
	 * first three groups and the expiry with asterisks and disables them.
	 */
	private void setData(String item){
		if (item.equals("") ){
			m_txtCardNum1.setText("");
			m_txtCardNum1.setEnabled(true);
			m_txtCardNum2.setText("");
			m_txtCardNum2.setEnabled(true);
			m_txtCardNum3.setText("");
			m_txtCardNum3.setEnabled(true);
			m_txtCardNum4.setText("");
			m_txtValidYear.setText("");
			m_txtValidYear.setEnabled(true);
			m_txtValidMonth.setText("");
			m_txtValidMonth.setEnabled(true);
		}
		else{
			m_txtCardNum1.setText("****");
			m_txtCardNum1.setEnabled(false);
			m_txtCardNum2.setText("****");
			m_txtCardNum2.setEnabled(false);
			m_txtCardNum3.setText("****");
			m_txtCardNum3.setEnabled(false);
			// In the stored-card branch the fourth group is cleared but its enabled state is never
			// changed. The user can still type into it, and cardApproval sends that text with the
			// bill key.
			m_txtCardNum4.setText("");
			m_txtValidYear.setText("**");
			m_txtValidYear.setEnabled(false);
			m_txtValidMonth.setText("**");
			m_txtValidMonth.setEnabled(false);
		}
		// This second check re-enables the fourth group for manual entry.
		if (item.equals("") ){
			m_txtCardNum4.setText("");
			m_txtCardNum4.setEnabled(true);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Builds a request and sends it with the shorts 100 and 388, waiting for one reply in
	 * packetArr. Only a reply of type 102 counts as success, and that success then triggers the
	 * signature upload.
	 */
	private boolean cardApproval() {

		netConnect();

		boolean isRet = false;
		m_btnApproval.setEnabled(false);
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		// The signature is compressed at JPEG quality 10 before the request, and this buffer is
		// reused for the upload.
		mMyView.mBitmap.compress(Bitmap.CompressFormat.JPEG, 10, bo);		
		String sendBuffer = "";
		if (m_spinCard.getSelectedItem().equals("")){
			String cardNum = m_txtCardNum1.getText().toString()
					+ m_txtCardNum2.getText().toString()
					+ m_txtCardNum3.getText().toString()
					+ m_txtCardNum4.getText().toString();

			sendBuffer = Resource.m_si.szUserID + "\u0018" + m_nTNo + "\u0018" + cardNum
					+ "\u0018" + m_txtValidMonth.getText().toString() + "\u0018"
					+ m_txtValidYear.getText().toString() + "\u0018";
		}
		else{
			// Sends the bill key in place of the full number, together with the fourth group. The
			// expiry fields here hold the "**" set by setData.
			String cardNum = m_txtCardNum4.getText().toString();

			sendBuffer = Resource.m_si.szUserID + "\u0018" + m_nTNo + "\u0018" 
					+ billKeyMap.get(selectItem)
					+ "\u0018" + cardNum
					+ "\u0018" + m_txtValidMonth.getText().toString() + "\u0018"
					+ m_txtValidYear.getText().toString() + "\u0018";

		}
		QPACKET[] packetArr = new QPACKET[1];
		if (m_card_qsocket.SendData((short) 100, (short) 388, sendBuffer.getBytes(),
				packetArr))
		{
			try {
				if (packetArr[0] == null) {
					m_txtOutput.setText("결재정보 수신 오류");
					m_btnApproval.setEnabled(true);
					return false;
				}

				// A non-102 reply re-enables the button. The output line is still overwritten with
				// the type and the EUC-KR decoded reply.
				if (packetArr[0].nType != 102) {
					m_txtOutput.setText("");
					m_btnApproval.setEnabled(true);
				}
				String rspData = new String(packetArr[0].data, "euc-kr");
				m_txtOutput.setText(String.valueOf(packetArr[0].nType) + " : "	+ rspData);

				if (packetArr[0].nType != 102) {
					m_btnApproval.setEnabled(true);
					isRet = false;
				}
				else{
					isRet = true;
				}
				
			} catch (Exception e) {
				if (e.getMessage() != null)
				{
					e.printStackTrace();
				}
			}
		} else {
			m_txtOutput.setText("");
			m_btnApproval.setEnabled(true);
			return false;
		}
		
		// 전자서명 보내기
		if (!isRet || m_llSign.getVisibility() == View.GONE)
		{
			return isRet; // 전송필요 없음
		}
		
		try {
			FileOutputStream fstream = openFileOutput(m_strPath, Context.MODE_PRIVATE);
			byte[] buffer = bo.toByteArray();
			
			fstream.write(buffer);
			fstream.flush();
			
			// On success, deletes the file, clears the pad and shows a dialog. The dialog's button
			// returns bFlag true and closes the screen.
			if (Resource.SendCustomerSignature(getIntent().getExtras().getInt(""),
					getIntent().getExtras().getInt("nSignType"), buffer,
					buffer.length, this) == true) {
				deleteFile(m_strPath);
				mMyView.clearCanvas();
				new AlertDialog.Builder(CardSignDlg_d.this).setTitle("")
						.setMessage("전송되었습니다")
						.setPositiveButton("", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int whichButton) {
										Intent intent = getIntent();
										intent.putExtra("bFlag", true);
										setResult(RESULT_OK, intent);
										finish();
									}

								}).create().show();
			}
			else {
				m_btnApproval.setEnabled(true);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			m_btnApproval.setEnabled(true);
		}
		
		return isRet;
	}

	/**
	 * Sends only the user ID and transaction number, with the shorts 100 and 389. A send failure
	 * only shows a toast, after which the reply check still runs.
	 */
	private boolean cardCancel() {

		netConnect();

		m_btnApproval.setEnabled(false);

		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		mMyView.mBitmap.compress(Bitmap.CompressFormat.JPEG, 10, bo);		

		String sendBuffer = Resource.m_si.szUserID + "\u0018" + m_nTNo + "\u0018";

		QPACKET[] packetArr = new QPACKET[1];

		if (m_card_qsocket.SendData((short) 100, (short) 389,
				sendBuffer.getBytes(), packetArr) == true) {

		} else {
			Toast.makeText(getApplication(), "sendData error",
					Toast.LENGTH_SHORT).show();
		}

		// 응답 처리
		try {
			if (packetArr[0] == null) {
				m_txtOutput.setText("");
				return false;
			}

			if (packetArr[0].nType != 102) {
				m_txtOutput.setText("");
				return false;
			}
			String rspData = new String(packetArr[0].data, "euc-kr");
			m_txtOutput.setText(String.valueOf(packetArr[0].nType) + " : "	+ rspData);

			if (packetArr[0].nType != 102) {
				return false;
			}

		} catch (Exception e) {
			if (e.getMessage() != null)
			{
				e.printStackTrace();
			}
		}
		// Also reached when decoding the reply throws, so such a case returns true.
		return true;

	}

	// 전자 서명
	private boolean saveBitmap(String strPath, Bitmap bmp) {
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		mMyView.mBitmap.compress(Bitmap.CompressFormat.JPEG, 10, bo);
		boolean bRet = false;
		try {

			File file = new File("sdcard", "tempSign.bmp");
			FileOutputStream fstream = openFileOutput(file.getAbsolutePath(),
					Context.MODE_PRIVATE);
			byte[] buffer = bo.toByteArray();
			fstream.write(buffer);
			fstream.flush();
			bRet = true;
		} catch (Exception e) {
		}

		return bRet;
	}

	/**
	 * mBitmap holds finished strokes, drawn through mCanvas, while mPath holds the stroke in
	 * progress. onDraw layers mPath over the bitmap until touch_up commits it.
	 */
	public class MyView extends View implements ColorPickerDialog.OnColorChangedListener {
		private static final float MINP = 0.25f;
		private static final float MAXP = 0.75f;

		private Bitmap mBitmap = null;
		private Bitmap newBm = null;
		private Canvas mCanvas;
		private Path mPath;
		private Paint mBitmapPaint;
		private Paint mPaint;
		private MaskFilter mEmboss;
		private MaskFilter mBlur;

		public MyView(Context c, int width, int height) {
			super(c);
			// The bitmap is 2 pixels smaller than the requested size in each dimension and uses
			// RGB_565, without alpha.
			mBitmap = Bitmap.createBitmap(width - 2, height - 2,
					Bitmap.Config.RGB_565);
			mCanvas = new Canvas(mBitmap);
			mCanvas.drawColor(Color.WHITE);
			mPath = new Path();
			mBitmapPaint = new Paint(Paint.DITHER_FLAG);

			mPaint = new Paint();
			mPaint.setAntiAlias(false);
			mPaint.setDither(false);
			mPaint.setColor(Color.BLACK);
			mPaint.setStyle(Paint.Style.STROKE);
			mPaint.setStrokeWidth(12);
		}

		public void colorChanged(int color) {
			mPaint.setColor(color);
		}

		@Override
		protected void onSizeChanged(int w, int h, int oldw, int oldh) {
			super.onSizeChanged(w, h, oldw, oldh);

		}

		@Override
		protected void onDraw(Canvas canvas) {
			// Draws white, then the committed strokes, then newBm if set, then the live path.
			canvas.drawColor(Color.WHITE);

			canvas.drawBitmap(mBitmap, 0, 0, mBitmapPaint);
			if(newBm!=null)
				canvas.drawBitmap(newBm, 0, 0, mBitmapPaint);
			
			canvas.drawPath(mPath, mPaint);
		}

		private float mX, mY;
		private static final float TOUCH_TOLERANCE = 4;

		void clearCanvas() {
			mCanvas.drawColor(Color.WHITE);
			invalidate();
		}

		private void touch_start(float x, float y) {
			mPath.reset();
			mPath.moveTo(x, y);
			mX = x;
			mY = y;
		}

		/**
		 * Ignores moves under 4 pixels on both axes. Otherwise it adds a quadratic curve that uses
		 * the previous point as control and ends at the midpoint. For example, from (10,10) to
		 * (20,12), dx is 10, giving quadTo(10,10,15,11).
		 */
		private void touch_move(float x, float y) {
			float dx = Math.abs(x - mX);
			float dy = Math.abs(y - mY);
			if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {
				mPath.quadTo(mX, mY, (x + mX) / 2, (y + mY) / 2);
				mX = x;
				mY = y;
			}
		}

		private void touch_up() {
			// Finishes the curve at the last accepted point. It is then committed to the bitmap,
			// and the path is reset so onDraw does not draw it twice.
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
			// Returning true for every action keeps the view receiving the MOVE and UP events that
			// follow DOWN.
			return true;
		}
	}
}
