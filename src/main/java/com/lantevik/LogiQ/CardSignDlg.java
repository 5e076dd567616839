/*
 * Runs the card payment screen for one order, in approval or cancel mode. On creation it looks up
 * the rider and the order's payment parameters through stored-procedure calls, then looks for a
 * bonded Bluetooth device whose name contains WOOSIM. cardRead asks that device for a swipe, and
 * the bytes come back through acthandler, which fills the card fields and strCardInfo; the MyView
 * pad records the signature and sets bSignFlag. cardApproval saves and shrinks the signature,
 * sends it with m_aParam through KSNetMain, records the approval on the server and calls
 * printReceipt, which stores the receipt locally under the order number. In cancel mode onCreate
 * reloads that stored receipt and signature so they can be reprinted.
 */
package com.lantevik.LogiQ;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lantevik.LogiQ.SQLite.Dbcon;
import com.woosim.bt.WoosimPrinter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.Set;

import ksnetlib.android.KSNetMain;

/**
 * Activity started with the extras nTNo, bCancel, szStart and szDest. The boolean fixes approval
 * or cancel mode for the screen's whole life, and most fields are filled once in onCreate and read
 * later by the click listeners, acthandler and printReceipt.
 */
public class CardSignDlg extends Activity {
	/**
	 * Character set passed to every saveSpool call, so the Korean receipt text reaches the printer
	 * as EUC-KR bytes.
	 */
	private static final String EUC_KR = "EUC-KR";
	public static String EXTRA_DEVICE_ADDRESS = "device_address";
	/**
	 * Request code for the Bluetooth settings screen opened by showBondedBluetoothDevices;
	 * onActivityResult matches on it to repeat the device search.
	 */
	private static final int REQUEST_ENABLE_BT = 2;

	/**
	 * Signature bitmap last sent for approval (the 128x64 scaled copy), set together with
	 * mMyView.newBm.
	 */
	Bitmap bmpSign;

	private EditText m_txtCardNum;
	private EditText m_txtValidPeriod;
	private TextView m_txtAmount;
	private TextView m_txtEtc;
	private Button m_btnApproval;
	private Button m_btnCardIn;
	private Button m_btnEditNum;
	private Button m_btnClear;
	private Button m_btnClose;
	private Button m_btnPrint;
	private LinearLayout m_llBottom;
	// 그림판
	private boolean bSignFlag = false;
	// 블루투스
	private BluetoothAdapter mBtAdapter = null;
	// 사인뷰
	private MyView mMyView;
	/**
	 * Payment library object created in onCreate; it turns the signature into a 1-bit image,
	 * encrypts it and sends the approval request.
	 */
	private KSNetMain m_KSNetMain = null;
	/**
	 * Directory ending in a slash; each signature is stored here as "<order number>.jpg", and
	 * onCreate, cardApproval and cardCancel rebuild that same path.
	 */
	String mSdPath = "";
	// 받은 인자들
	private int m_nTNo = -1;
	private boolean m_bCancel = false; // 카드취소/카드승인 구별
	/**
	 * Route start and destination from the extras, printed on the receipt's route line.
	 */
	private String m_szStart = "";
	private String m_szDest = "";
	/**
	 * Hyphenated phone number of this device, printed on the driver line of the receipt next to
	 * m_txtRNo.
	 */
	private String m_txtPdaNum = "";
	/**
	 * Second column of the rider query's first row, printed in brackets after the phone number.
	 */
	private String m_txtRNo = "";
	/**
	 * 1-bit signature bytes handed to printBitmap. In cancel mode they come from the saved JPEG;
	 * in approval mode they come from the freshly drawn signature in cardApproval.
	 */
	private byte[] m_bSign = null;
	
	Animation bubbleButton = null;
	/**
	 * MAC address of the bonded device. An empty string means none was found, and both cardRead
	 * and printReceipt stop early in that case.
	 */
	private String m_blueToothAddress = "";
	/**
	 * Card data sent as Track II: either the first 37 characters from the reader, or
	 * "number=validity" built from the text fields when the number field is enabled.
	 */
	private String strCardInfo = "";
	/**
	 * Request fields filled by makeApprovalInfo or makeCancelInfo and completed with the track and
	 * the signature just before the request is sent.
	 */
	private ApprovalParam m_aParam = new ApprovalParam();
	/**
	 * Receipt for the current approval. Merchant fields come from makeApprovalInfo, card fields
	 * from acthandler, and approval fields from the payment response.
	 */
	private RecieptInfo m_recieptInfo = new RecieptInfo();
	/**
	 * Receipt read back from the local database in cancel mode; printReceipt swaps it in for
	 * m_recieptInfo.
	 */
	private RecieptInfo m_DBrecieptInfo = new RecieptInfo();
	/**
	 * Single connection object used both to read cards and to print; its handler is acthandler, so
	 * swipe data arrives as messages.
	 */
	private WoosimPrinter woosim = null;
	ProgressDialog mProgressDialogScan = null;
	ProgressDialog mProgressDialogConnect = null;
	ProgressDialog mProgressDialogRead = null;

	/**
	 * Local receipt database helper; it is opened and closed around each use.
	 */
	Dbcon dbcon;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Environment.getExternalStorageState();

		mSdPath = this.getExternalFilesDir(null).getPath() + "/";

		// nTNo is the order number; it keys the server calls, the local receipt row and the
		// signature file name.
		Bundle bundle = getIntent().getExtras();
		m_nTNo = bundle.getInt("nTNo");
		m_bCancel = bundle.getBoolean("bCancel");
		m_szStart = bundle.getString("szStart");
		m_szDest = bundle.getString("szDest");

		// 자신의 기사번호 가져오기
		DBRecord db = new DBRecord();
		// Rider lookup; "@nCompany" and "@nRNo" are passed as string parameters of type 1, and the
		// rider value is taken from column 2 of the first row.
		db.Create("{CALL android_smartq_menu_rider_info(?, ?)}");
		db.SetParam(1, "@nCompany", 1);
		db.SetParam(2, "@nRNo", 1);
		boolean bOpen = false;
		bOpen = db.Open();
		// If the open fails, the return code is 104, or there is no row, onCreate returns here,
		// before the layout, views and listeners are set up.
		if (bOpen == false) {
			Resource.DebugLog("DB Open Error", "CalIncomeView2");
			return;
		}
		if (db.m_nRetCode == 104) {
			Resource.DebugLog("DB Open Error", "CalIncomeView2" + db.m_sRecv);
			return;
		}
		bOpen = false;
		bOpen = db.MoveNext();
		if (bOpen == false) {
			return;
		}
		m_txtPdaNum = Resource.gethyphenedPhoneNumber(Resource.phoneInfo.strMyPhoneNumber);
		m_txtRNo = db.GetValue(2);

		// The title depends only on the mode flag from the extras.
		String strTitle = m_bCancel == true ? "카드취소" : "카드결재";

		// Set Title
		Resource.makeCustomTitle(this, R.layout.card_sign_dlg2, strTitle);

		m_txtCardNum = (EditText) findViewById(R.id.txtCardNum);
		m_txtValidPeriod = (EditText) findViewById(R.id.txtValidDate);
		m_txtAmount = (TextView) findViewById(R.id.txtAmount);
		m_txtEtc = (TextView) findViewById(R.id.txtEtc);
		m_btnApproval = (Button) findViewById(R.id.btnApproval);
		m_btnCardIn = (Button) findViewById(R.id.btnCardIn);
		m_btnEditNum = (Button) findViewById(R.id.btnEditNum);
		m_btnClear = (Button) findViewById(R.id.btnClear);
		m_btnClose = (Button) findViewById(R.id.btnClose);
		m_llBottom = (LinearLayout) findViewById(R.id.llBottom);
		m_btnPrint = (Button) findViewById(R.id.btnPrint);

		LinearLayout llView = (LinearLayout) findViewById(R.id.llView);

		// MyView sizes its drawing bitmap from the display size in its own constructor and is
		// added as a child of llView.
		mMyView = new MyView(this, llView.getWidth(), llView.getHeight());

		llView.addView(mMyView);

		// Printer setup, loading the order and every listener happen only when all of these views
		// were found in the layout.
		if (m_txtEtc != null && m_txtValidPeriod != null && m_txtCardNum != null && m_txtAmount != null
				&& m_btnApproval != null && m_btnCardIn != null && m_btnClear != null && m_btnClose != null
				&& m_btnPrint != null) {

			if (woosim == null)
				woosim = new WoosimPrinter();
			// The handler must be attached before cardRead connects, because the reader's replies
			// are delivered to acthandler.
			woosim.setHandle(acthandler);
			m_KSNetMain = new KSNetMain();

			final Calendar calendar = Calendar.getInstance();
			final SimpleDateFormat simpleDate = new SimpleDateFormat("HH시mm분");
			// The info line shows the order number followed by the current time in the HH시mm분
			// pattern.
			String szTitle = "오더번호:" + Integer.toString(m_nTNo) + "/" + simpleDate.format(calendar.getTime());
			m_txtEtc.setText(szTitle);

			selectCardTranInfo();

			dbcon = new Dbcon(this);

			if (m_bCancel) // 카드취소
			{
				// Cancel mode takes its request fields from the cancel query and shows the print
				// button so the stored receipt can be reprinted.
				makeCancelInfo(m_aParam);
				m_btnPrint.setVisibility(View.VISIBLE);

				/*
				 * -----------------------------------------------------------
				 * ------ 영수증 정보 디비에서 긁어오기 (저장된 값이 없을 경우 정보없음을 알리고 메시지를 던져줘야 함)
				 * -----------------------------------------------
				 * ----------------------------
				 */
				dbcon.openReadable();
				// Reads the row that printReceipt saved under this order number. Columns 1 to 16
				// follow the same order as the fields passed to insertTitle, so both must change
				// together.
				Cursor c = dbcon.fetchData(String.valueOf(m_nTNo));
				try{
					c.moveToFirst();
					m_DBrecieptInfo.UniqNum = c.getString(1);
					m_DBrecieptInfo.Cardtype = c.getString(2);
					m_DBrecieptInfo.CardName = c.getString(3);
					m_DBrecieptInfo.CompName = c.getString(4);
					m_DBrecieptInfo.strCompanyName = c.getString(5);
					m_DBrecieptInfo.strOwnerName = c.getString(6);
					m_DBrecieptInfo.strBusinessLic = c.getString(7);
					m_DBrecieptInfo.strAddr = c.getString(8);
					m_DBrecieptInfo.strTel = c.getString(9);
					m_DBrecieptInfo.strMID = c.getString(10);
					m_DBrecieptInfo.strCardNum = c.getString(11);
					m_DBrecieptInfo.strCardValidDate = c.getString(12);
					m_DBrecieptInfo.strTotal = c.getString(13);
					m_DBrecieptInfo.strDeviceID = c.getString(14);
					m_DBrecieptInfo.strAuthdate = c.getString(15);
					m_DBrecieptInfo.strAuthNum = c.getString(16);
				}catch(Exception e){
					Toast.makeText(getApplication(), "영수증 정보가 없습니다.", Toast.LENGTH_SHORT).show();
				}
				c.close();
				dbcon.close();
				/* ----------------------------------------------------- */
				
				Bitmap bBitmapOrg;
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inSampleSize = 0;
				try {
					// Loads the signature JPEG that cardApproval saved for this order, shows it as
					// the overlay bitmap, and converts it to 1-bit bytes for a reprint; a missing
					// file is only logged.
					FileInputStream fis = new FileInputStream(mSdPath + String.valueOf(m_nTNo) + ".jpg");

					bBitmapOrg = BitmapFactory.decodeFileDescriptor(fis.getFD());

					mMyView.newBm = bBitmapOrg;
					mMyView.invalidate();
					m_bSign = m_KSNetMain.bitmapTo1BitBitmap(mMyView.newBm, -1);

				} catch (Exception e) {
					Resource.DebugLog("##error##", e.getMessage());
				}
			} else {
				// In approval mode the button stays hidden, because printReceipt runs
				// automatically after a successful approval.
				makeApprovalInfo(m_aParam);
				m_btnPrint.setVisibility(View.INVISIBLE);
			}

			// Placeholders that acthandler replaces after a swipe.
			m_txtCardNum.setText("-");
			m_txtValidPeriod.setText("/");
			// The amount comes from _Total_amt, filled by makeApprovalInfo or makeCancelInfo a few
			// lines above.
			m_txtAmount.setText(m_aParam._Total_amt);

			bubbleButton = AnimationUtils.loadAnimation(this, R.anim.bubble_button);

			mBtAdapter = BluetoothAdapter.getDefaultAdapter();
			// If no matching device is bonded, this opens the system Bluetooth settings, and the
			// search continues in onActivityResult.
			showBondedBluetoothDevices();

			m_btnApproval.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {
					if (m_bCancel) {
						Toast.makeText(getApplication(), "카드취소기능은 제공하지 않습니다.", Toast.LENGTH_SHORT).show();
						return;
					}
					// bSignFlag is set in MyView.touch_up after the first completed stroke.
					if (bSignFlag)
						cardApproval();
					else
						Toast.makeText(getApplication(), "서명후 승인을 하셔야합니다.", Toast.LENGTH_SHORT).show();

				}
			});

			m_btnCardIn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {
					cardRead();
				}
			});

			// Removes the overlay bitmap and paints the drawing bitmap white, which erases every
			// committed stroke.
			m_btnClear.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {
					try {
						mMyView.newBm = null;
						mMyView.mCanvas.drawColor(Color.WHITE);
						mMyView.invalidate();
					} catch (Exception e) {
						Resource.DebugLog("##error##", e.getMessage());
					}
				}
			});

			// Returns RESULT_OK with the launching intent and closes the screen.
			m_btnClose.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {
					Intent intent = getIntent();
					if (intent != null) {
						setResult(RESULT_OK, intent);
					}
					finish();
				}
			});

			m_btnEditNum.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {
				}
			});

			m_btnPrint.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {
					Toast.makeText(getApplication(), "영수증 재출력중", Toast.LENGTH_SHORT).show();
					printReceipt();
				}
			});
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// When returning from the Bluetooth settings screen
		if (requestCode == REQUEST_ENABLE_BT) {

			// Repeats the bonded-device search after the user comes back from settings. When
			// nothing is found it only shows a message and does not reopen settings; when a device
			// is found it starts cardRead at once.
			if (mBtAdapter == null)
				mBtAdapter = BluetoothAdapter.getDefaultAdapter();
			Set<BluetoothDevice> paired = mBtAdapter.getBondedDevices();
			boolean bFound = false;
			for (BluetoothDevice bt : paired) {
				if (bt.getBondState() == BluetoothDevice.BOND_BONDED) {
					// The first bonded device whose name contains WOOSIM is used, and the search
					// stops there.
					if (bt.getName().contains("WOOSIM")) {
						m_txtEtc.setText("연결된 장치:" + bt.getName());
						m_blueToothAddress = bt.getAddress();
						bFound = true;
						break;
					}
				}
			}
			if (bFound == false) {
				m_txtEtc.setText("연결된 카드리딩기가 없습니다.");
				return;
			}

			cardRead();

		}

	}

	/**
	 * Approval flow, run from the approval button only after a signature exists. It saves the
	 * drawn signature, reloads and scales it, encrypts it, sends the request and, on success,
	 * updates the server, fills the receipt, prints, and offers a dialog that closes the screen.
	 */
	private void cardApproval() {
		/* *********************************************************** */
		// 비트맵 저장
		if (saveBitmap(String.valueOf(m_nTNo)) == false) {
			Toast.makeText(getApplicationContext(), "서명저장실패", Toast.LENGTH_SHORT).show();
			return;
		}
		try {
			// The saved JPEG is reloaded and scaled to 128x64 before the 1-bit conversion, so the
			// size of the sent and printed image does not depend on the screen. If this throws,
			// the error is logged and the previous newBm is used.
			Bitmap bBitmapOrg = BitmapFactory.decodeFile(mSdPath + String.valueOf(m_nTNo) + ".jpg");

			mMyView.newBm = Bitmap.createScaledBitmap(bBitmapOrg, 128, 64, true);
		} catch (Exception e) {
			Resource.DebugLog("##error##", e.getMessage());
		}

		// While the number field is enabled, the text in the fields replaces the swiped track (for
		// example "1234-5678-9012-3456=12/34") and the entry mode becomes K.
		if (m_txtCardNum.isEnabled()) {
			strCardInfo = m_txtCardNum.getText().toString() + "=" + m_txtValidPeriod.getText().toString();
			m_aParam._Pos_Entry_Mode = "K"; // 카드번호입력
		}
		// Disabled so further taps send nothing while this request runs; it is re-enabled when the
		// request returns null or the status is not O.
		m_btnApproval.setEnabled(false);
		Bitmap bitmap = mMyView.newBm;
		bmpSign = mMyView.newBm;
		byte[] bSingImage = m_KSNetMain.bitmapTo1BitBitmap(bitmap, -1);
		String sOut = m_KSNetMain.encryptSign(bSingImage);
		m_bSign = bSingImage;
		// If encryption fails, sOut takes the error text and no request is sent.
		if (sOut == null) {
			sOut = m_KSNetMain.getErrorMessage();

		} else {
			Hashtable hash = new Hashtable();

			m_aParam._Track_II = strCardInfo;
			m_aParam._SignData = sOut;
			// requestApproval takes every field by position, so the argument order has to match
			// exactly; swapping two strings would still compile.
			hash = m_KSNetMain.requestApproval(m_aParam._ipaddr, m_aParam._port, m_aParam._Classification,
					m_aParam._Dpt_Id, m_aParam._Enterprise_Info, m_aParam._Full_Text_Num, m_aParam._Pos_Entry_Mode,
					m_aParam._Track_II, m_aParam._Gubun, m_aParam._Total_amt, m_aParam._Service_Money, m_aParam._Tax,
					m_aParam._Amount, m_aParam._WKI, m_aParam._Password, m_aParam._Auth_Num, m_aParam._Auth_data,
					m_aParam._User_Info, m_aParam._Franchise_ID, m_aParam._Franchise_Field, m_aParam._Reserved,
					m_aParam._KSNET_Reserved, m_aParam._Dongle_Gubun, m_aParam._Medium, m_aParam._Communication_Man,
					m_aParam._CreditCard_Gubun, m_aParam._IC_flag, m_aParam._EMV_data, m_aParam._SignData);
			if (hash == null) // 승인 유효성 검사 Null 인 경우
			{
				sOut = "승인실패\n" + m_KSNetMain.getErrorMessage();
				m_txtEtc.setText(sOut);
				Resource.DebugLog("test", "승인실패 : " + sOut);
				m_btnApproval.setEnabled(true);
			} else {
				String strHash = "";
				Resource.DebugLog("test", "hash != null");
				String[] key = (String[]) hash.keySet().toArray(new String[0]);

				for (int i = 0; i < key.length; i++) {
					strHash = strHash + key[i] + "=[" + (String) hash.get(key[i]) + "]\n";
				}
				// Success needs a Status containing "O" and a Classification containing "JB".
				// Status O with any other Classification only shows a retry message.
				if (((String) hash.get("Status")).contains("O")) {
					if (((String) hash.get("Classification")).contains("JB")) {
						// Records the authorization number for this order on the server before the
						// receipt is filled.
						updateCardApprovalTranInfo((String) hash.get("AuthNum"));
						//
						// 영수증 정보 입력
						//
						m_recieptInfo.CardName = (String) hash.get("CardName");
						m_recieptInfo.CompName = (String) hash.get("CompName");
						m_recieptInfo.Cardtype = (String) hash.get("Cardtype");
						m_recieptInfo.UniqNum = (String) hash.get("UniqNum");
						try {
							m_recieptInfo.strAuthdate = (String) hash.get("Authdate");
						} catch (Exception e) {

						}
						String szyy, szmm, szdd, szhh, szmi;
						// The first ten characters of Authdate are regrouped in pairs as "yy/mm/dd
						// hh:mi", so the response value needs at least ten characters.
						szyy = m_recieptInfo.strAuthdate.substring(0, 2);
						szmm = m_recieptInfo.strAuthdate.substring(2, 4);
						szdd = m_recieptInfo.strAuthdate.substring(4, 6);
						szhh = m_recieptInfo.strAuthdate.substring(6, 8);
						szmi = m_recieptInfo.strAuthdate.substring(8, 10);
						m_recieptInfo.strAuthdate = szyy + "/" + szmm + "/" + szdd + " " + szhh + ":" + szmi;
						m_recieptInfo.strAuthNum = (String) hash.get("AuthNum");

						String szMsg = "승인번호 :" + (String) hash.get("AuthNum") + "\n" + (String) hash.get("Message1")
								+ "\n" + (String) hash.get("Message2");
						m_txtEtc.setText(szMsg);

						
						/* *********************************************************** */

						printReceipt();

						// Shown after printing; its button returns RESULT_OK and finishes the
						// activity.
						AlertDialog.Builder Ad = new AlertDialog.Builder(CardSignDlg.this);
						Ad.setTitle("카드결재완료").setMessage(szMsg);

						Ad.setPositiveButton("닫기", new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog, int which) {
								Intent intent = getIntent();
								if (intent != null) {
									setResult(RESULT_OK, intent);
								}
								finish();
							}
						}).show();
					} else {
						m_txtEtc.setText("연결시간이 지연되었습니다. 다시시도하십시오");
					}
				} else {
					Resource.DebugLog("test", "hash.get(Status) : " + ((String) hash.get("Status")).toString());
					Resource.DebugLog("test", "getErrorMessage() :" + m_KSNetMain.getErrorMessage());
					Toast.makeText(
							getApplication(), "결재실패 : " + (String) hash.get("Message1") + (String) hash.get("Message2"),
							Toast.LENGTH_SHORT).show();
					m_btnApproval.setEnabled(true);
				}
			}
		}
	}

	/**
	 * Cancel flow built like cardApproval, but it uses the signature file saved earlier. It
	 * reloads and scales that file, encrypts it and sends the request with the cancel fields. When
	 * Status equals "O" exactly, it records the cancel on the server, deletes the local receipt
	 * row and offers a closing dialog.
	 */
	private void cardCancel() {
		String sOut;
		Hashtable hash = new Hashtable();

		/* *********************************************************** */
		if (m_txtCardNum.isEnabled()) {
			strCardInfo = m_txtCardNum.getText().toString() + "=" + m_txtValidPeriod.getText().toString();
		}

		try {
			Bitmap bBitmapOrg = BitmapFactory.decodeFile(mSdPath + String.valueOf(m_nTNo) + ".jpg");

			mMyView.newBm = Bitmap.createScaledBitmap(bBitmapOrg, 128, 64, true);
		} catch (Exception e) {
			Resource.DebugLog("##error##", e.getMessage());
		}
		if (m_txtCardNum.isEnabled()) {
			strCardInfo = m_txtCardNum.getText().toString() + "=" + m_txtValidPeriod.getText().toString();
			m_aParam._Pos_Entry_Mode = "K"; // 카드번호입력
		}
		m_btnApproval.setEnabled(false);
		Bitmap bitmap = mMyView.newBm;
		bmpSign = mMyView.newBm;
		byte[] bSingImage = m_KSNetMain.bitmapTo1BitBitmap(bitmap, -1);

		sOut = m_KSNetMain.encryptSign(bSingImage);
		m_aParam._SignData = sOut;
		m_aParam._Track_II = strCardInfo;

		hash = m_KSNetMain.requestApproval(m_aParam._ipaddr, m_aParam._port, m_aParam._Classification,
				m_aParam._Dpt_Id, m_aParam._Enterprise_Info, m_aParam._Full_Text_Num, m_aParam._Pos_Entry_Mode,
				m_aParam._Track_II, m_aParam._Gubun, m_aParam._Total_amt, m_aParam._Service_Money, m_aParam._Tax,
				m_aParam._Amount, m_aParam._WKI, m_aParam._Password, m_aParam._Auth_Num, m_aParam._Auth_data,
				m_aParam._User_Info, m_aParam._Franchise_ID, m_aParam._Franchise_Field, m_aParam._Reserved,
				m_aParam._KSNET_Reserved, m_aParam._Dongle_Gubun, m_aParam._Medium, m_aParam._Communication_Man,
				m_aParam._CreditCard_Gubun, m_aParam._IC_flag, m_aParam._EMV_data, m_aParam._SignData);
		if (hash == null) // 승인 유효성 검사 Null 인 경우
		{
			sOut = m_KSNetMain.getErrorMessage();
		} else {
			String strHash = null;

			String[] key = (String[]) hash.keySet().toArray(new String[0]);

			for (int i = 0; i < key.length; i++) {
				strHash = strHash + key[i] + "=[" + (String) hash.get(key[i]) + "]\n";// 값을"key=[value]"형태로
																						// 추가하여 스트링을
																						// 만든다.
			}
			Log.i("카드취소정보", strHash);
			// Here Status must equal "O" exactly, while cardApproval only checks that it contains
			// "O".
			if (((String) hash.get("Status")).compareTo("O") == 0) {
				updateCardCancelTranInfo((String) hash.get("AuthNum"));
				
				String szMsg = "승인번호 :" + (String) hash.get("AuthNum") + "\n" + (String) hash.get("Message1") + "\n"
						+ (String) hash.get("Message2");
				m_txtEtc.setText(szMsg);

				/* *********************************************************** */
				// 디비에서 지움
				dbcon.openWritable();
				dbcon.delTitle(String.valueOf(m_nTNo));
				dbcon.close();

				AlertDialog.Builder Ad = new AlertDialog.Builder(CardSignDlg.this);
				Ad.setTitle("카드취소완료").setMessage(szMsg);

				Ad.setPositiveButton("닫기", new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						Intent intent = getIntent();
						if (intent != null) {
							setResult(RESULT_OK, intent);
						}
						finish();
					}
				}).show();

				return;
			} else {
				sOut = "카드취소 실패 " + m_KSNetMain.getErrorMessage();
				m_txtEtc.setText(sOut);
				return;
			}
		}

		// Reached only when requestApproval returned null, because both branches of the non-null
		// case return earlier.
		if (hash == null)
			m_txtEtc.setText("전송 실패. 다시 시도하십시오.");

	}

	/**
	 * Stores the address and shows the name of the first bonded device whose name contains WOOSIM.
	 * If none is found, it opens the Bluetooth settings for a result so onActivityResult can
	 * search again.
	 */
	private void showBondedBluetoothDevices() {
		if (mBtAdapter == null)
			mBtAdapter = BluetoothAdapter.getDefaultAdapter();
		Set<BluetoothDevice> paired = mBtAdapter.getBondedDevices();
		boolean bFound = false;
		for (BluetoothDevice bt : paired) {
			if (bt.getBondState() == BluetoothDevice.BOND_BONDED)
				if (bt.getName().contains("WOOSIM")) {
					m_txtEtc.setText("연결된 장치:" + bt.getName());
					m_blueToothAddress = bt.getAddress();
					bFound = true;

					break;
				}
		}
		if (bFound == false) {
			Intent intent = new Intent();
			intent.setAction(android.provider.Settings.ACTION_BLUETOOTH_SETTINGS);

			startActivityForResult(intent, REQUEST_ENABLE_BT);
		}

	}

	// 비트맵을 jpg파일로 저장해주는 함수
	private boolean saveBitmap(String name) {

		// Compresses only the drawing bitmap mBitmap (not the newBm overlay) as a JPEG at quality
		// 10. Any existing file is deleted first so createNewFile can succeed; a false result or
		// any exception returns false, and cardApproval then stops.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();

		mMyView.mBitmap.compress(Bitmap.CompressFormat.JPEG, 10/* quality */, baos);

		try {
			File file = new File(mSdPath + name + ".jpg");
			if (file.isFile()) {
				file.delete();
			}

			boolean result = file.createNewFile();

			if (result) {
				FileOutputStream fos = new FileOutputStream(mSdPath + name + ".jpg");
				fos.write(baos.toByteArray());
				fos.flush();
			} else {
				return false;
			}

		} catch (Exception e) {
			return false;
		}

		return true;
	}

	/* 승인후 DB업데이트 */
	private boolean updateCardApprovalTranInfo(String szAuthNum) {
		// Update procedure call: parameter 1 holds the return value, 2 the order number, 3 the
		// authorization number, and 6 an output message. The method returns true only when
		// parameter 1 parses to 1; for any other number it shows parameter 6 as a toast and
		// returns false.
		DBRecord db = new DBRecord();

		db.Create("{ ? = CALL update_card_approve_tran_info(?, ?, ?, ?, ?)}");

		db.SetParam(1, 0, 4); // return value
		db.SetParam(2, m_nTNo, 1);
		db.SetParam(3, szAuthNum, 1);
		db.SetParam(4, "@nCompany", 1);
		db.SetParam(5, "@nRNo", 1);
		db.SetParam(6, "", 3); // "" 3:out

		boolean bOpen = false;
		bOpen = db.Open();
		if (bOpen == false) {
			try {
				Log.d("DBOpen Error", "selectCardTranInfo");
			} catch (Exception ex) {
			}
			return false;
		}

		// Error code 104 is handled like a failed open: it is logged and the method returns false.
		if (db.m_nErrorCode == 104) {
			try {
				Log.d("DBOpen Error", db.m_sRecv);
			} catch (Exception ex) {
			}
			return false;
		}

		bOpen = false;
		bOpen = db.MoveNext();

		int nRetValue = 0;
		try {
			nRetValue = Integer.parseInt(db.GetParam(1));
			if (nRetValue != 1) {

				Toast.makeText(CardSignDlg.this, db.GetParam(6), Toast.LENGTH_LONG).show();

				return false;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			return false;
		}

		return true;
	}

	/* 취소후 DB업데이트 */
	private boolean updateCardCancelTranInfo(String szAuthNum) {
		// Same parameter layout and result rules as updateCardApprovalTranInfo, but it calls the
		// cancel-update procedure.
		DBRecord db = new DBRecord();

		db.Create("{ ? = CALL update_card_cancel_tran_info(?, ?, ?, ?, ?)}");

		db.SetParam(1, 0, 4); // return value
		db.SetParam(2, m_nTNo, 1);
		db.SetParam(3, szAuthNum, 1);
		db.SetParam(4, "@nCompany", 1);
		db.SetParam(5, "@nRNo", 1);
		db.SetParam(6, "", 3); // "" 3:out

		boolean bOpen = false;
		bOpen = db.Open();
		if (bOpen == false) {
			try {
				Log.d("DBOpen Error", "selectCardTranInfo");
			} catch (Exception ex) {
			}
			return false;
		}

		if (db.m_nErrorCode == 104) {
			try {
				Log.d("DBOpen Error", db.m_sRecv);
			} catch (Exception ex) {
			}
			return false;
		}

		bOpen = false;
		bOpen = db.MoveNext();

		int nRetValue = 0;
		try {
			nRetValue = Integer.parseInt(db.GetParam(1));
			if (nRetValue != 1) {

				Toast.makeText(CardSignDlg.this, db.GetParam(6), Toast.LENGTH_LONG).show();

				return false;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			return false;
		}

		return true;
	}

	/**
	 * Fills param from the approval-data procedure for this order. It returns false if the open
	 * fails, the error code is 104, or reading or parsing the row throws.
	 */
	private boolean makeApprovalInfo(ApprovalParam param) {
		DBRecord db = new DBRecord();

		db.Create("{? = CALL select_creditcard_approv_ksnet_tran_data_android(?, ?)}");
		db.SetParam(1, 0, 4); // return value
		db.SetParam(2, m_nTNo, 1);
		db.SetParam(3, "", 3); // "" 3:out

		boolean bOpen = false;
		bOpen = db.Open();
		if (bOpen == false) {
			try {
				Log.d("DBOpen Error", "selectCardTranInfo");
			} catch (Exception ex) {
			}
			return false;
		}

		if (db.m_nErrorCode == 104) {
			try {
				Log.d("DBOpen Error", db.m_sRecv);
			} catch (Exception ex) {
			}
			return false;
		}

		bOpen = false;
		bOpen = db.MoveNext();

		String szRet = db.GetParam(1);
		String szError = db.GetParam(3);
		// A return value of "0" shows parameter 3 in a dialog whose button finishes the activity;
		// the row below is still read in that case.
		if (szRet.compareTo("0") == 0) {
			AlertDialog.Builder Ad = new AlertDialog.Builder(CardSignDlg.this);

			Ad.setTitle("카드결재오류").setMessage(szError);
			Ad.setPositiveButton("닫기", new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int which) {
					finish();
				}
			}).show();
		}

		try {
			param._ipaddr = db.GetValue(1);
			// The port must parse as an integer; otherwise the catch returns false with only
			// _ipaddr set.
			param._port = Integer.parseInt(db.GetValue(2));
			param._Classification = db.GetValue(3);
			param._Dpt_Id = db.GetValue(4);
			param._Enterprise_Info = db.GetValue(5);
			param._Full_Text_Num = db.GetValue(6);
			param._Pos_Entry_Mode = db.GetValue(7);
			param._Gubun = db.GetValue(8);
			param._Total_amt = db.GetValue(9);
			param._Service_Money = db.GetValue(10);
			param._Tax = db.GetValue(11);
			param._Amount = db.GetValue(12);
			param._WKI = db.GetValue(13);
			param._Password = db.GetValue(14);
			param._Auth_Num = db.GetValue(15);
			param._Auth_data = db.GetValue(16);
			param._User_Info = db.GetValue(17);
			param._Franchise_ID = db.GetValue(18);
			param._Franchise_Field = db.GetValue(19);
			param._Dongle_Gubun = db.GetValue(20);
			param._Medium = db.GetValue(21);
			param._Communication_Man = db.GetValue(22);
			// Merchant details for the receipt come from columns 24 to 29, and the receipt total
			// mirrors the request total.
			m_recieptInfo.strCompanyName = db.GetValue(24);
			m_recieptInfo.strOwnerName = db.GetValue(25);
			m_recieptInfo.strBusinessLic = db.GetValue(26);
			m_recieptInfo.strAddr = db.GetValue(27);
			m_recieptInfo.strTel = db.GetValue(28);
			m_recieptInfo.strMID = db.GetValue(29);
			m_recieptInfo.strTotal = param._Total_amt;

		} catch (Exception ex) {
			ex.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * Cancel counterpart of makeApprovalInfo. It fills the same request fields from the cancel
	 * procedure but leaves the receipt untouched, because cancel mode prints the copy from the
	 * local database.
	 */
	private boolean makeCancelInfo(ApprovalParam param) {
		DBRecord db = new DBRecord();

		db.Create("{ ? = CALL select_creditcard_cancel_ksnet_tran_data_android(?, ?)}");

		db.SetParam(1, 0, 4); // return value
		db.SetParam(2, m_nTNo, 1);
		db.SetParam(3, "", 3); // "" 3:out

		boolean bOpen = false;
		bOpen = db.Open();
		if (bOpen == false) {
			try {
				Log.d("DBOpen Error", "selectCardTranInfo");
			} catch (Exception ex) {
			}
			return false;
		}

		if (db.m_nErrorCode == 104) {
			try {
				Log.d("DBOpen Error", db.m_sRecv);
			} catch (Exception ex) {
			}
			return false;
		}

		bOpen = false;
		bOpen = db.MoveNext();

		String szRet = db.GetParam(1);
		String szError = db.GetParam(3);
		// Here the error dialog's button disables the approval and card-read buttons instead of
		// closing the screen.
		if (szRet.compareTo("0") == 0) {
			AlertDialog.Builder Ad = new AlertDialog.Builder(CardSignDlg.this);
			Ad.setTitle("카드취소오류").setMessage(szError);
			Ad.setPositiveButton("닫기", new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int which) {
					m_btnApproval.setEnabled(false);
					m_btnCardIn.setEnabled(false);
				}
			}).show();
		}

		try {
			param._ipaddr = db.GetValue(1);
			param._port = Integer.parseInt(db.GetValue(2));
			param._Classification = db.GetValue(3);
			param._Dpt_Id = db.GetValue(4);
			param._Enterprise_Info = db.GetValue(5);
			param._Full_Text_Num = db.GetValue(6);
			param._Pos_Entry_Mode = db.GetValue(7);
			param._Gubun = db.GetValue(8);
			param._Total_amt = db.GetValue(9);
			param._Service_Money = db.GetValue(10);
			param._Tax = db.GetValue(11);
			param._Amount = db.GetValue(12);
			param._WKI = db.GetValue(13);
			param._Password = db.GetValue(14);
			param._Auth_Num = db.GetValue(15);
			param._Auth_data = db.GetValue(16);
			param._User_Info = db.GetValue(17);
			param._Franchise_ID = db.GetValue(18);
			param._Franchise_Field = db.GetValue(19);
			param._Dongle_Gubun = db.GetValue(20);
			param._Medium = db.GetValue(21);
			param._Communication_Man = db.GetValue(22);

		} catch (Exception ex) {
			ex.printStackTrace();
			return false;
		}
		return true;
	}

	/*********************************************************************/
	/******************************* 프린터 리더기 **********************************/
	/*********************************************************************/
	private void printReceipt() // 프린터에 출력한다.
	{
		if (woosim == null)
			return;
		if (m_blueToothAddress.compareTo("") == 0) {
			m_txtEtc.setText("카드리더기가 준비되지 않았습니다.");
			return;
		}
		m_txtEtc.setText("");
		// The connection is opened first, but its result is checked only after the local save
		// below, so the receipt row is written even when printing fails.
		int ret = woosim.BTConnection(m_blueToothAddress, false); // 프린터 연결

		// Cancel mode prints the receipt loaded from the database; approval mode saves the current
		// receipt so a later cancel-mode screen can reprint it.
		if (m_bCancel)
			m_recieptInfo = m_DBrecieptInfo;
		/* ***********************************************************
		 * 디비에 저장하는 코드 ***********************************************************
		 */
		else {
			dbcon.openWritable();
			// Deleting before inserting keeps one row per order number; a result of 0 or less
			// means the insert failed.
			dbcon.delTitle(String.valueOf(m_nTNo));
			long nRet = dbcon.insertTitle(String.valueOf(m_nTNo), m_recieptInfo.UniqNum, m_recieptInfo.Cardtype,
					m_recieptInfo.CardName, m_recieptInfo.CompName, m_recieptInfo.strCompanyName,
					m_recieptInfo.strOwnerName, m_recieptInfo.strBusinessLic, m_recieptInfo.strAddr,
					m_recieptInfo.strTel, m_recieptInfo.strMID, m_recieptInfo.strCardNum,
					m_recieptInfo.strCardValidDate, m_recieptInfo.strTotal, m_recieptInfo.strDeviceID,
					m_recieptInfo.strAuthdate, m_recieptInfo.strAuthNum);
			if (nRet <= 0) // 디비에 저장하는데 실패하면
			{
				Toast.makeText(getApplication(), "영수증저장에 실패하였습니다.", Toast.LENGTH_SHORT).show();
			}
			dbcon.close();
		}

		/* *********************************************************** */
		if ((ret == 1) || (ret == -6)) {

			// ESC @ resets the printer before the receipt text is buffered.
			woosim.controlCommand(new byte[] { 0x1b, '@' }, 2);
			woosim.saveSpool(EUC_KR, "--------------------------------\r\n", 0, false); // 현재는 문자를
																							// 넣는 클래스 입니다.
																							// 왼쪽 파라메터대로 입력합니다.
																							// (EUC-KR,
																							// 글자, 0,
																							// false)
			woosim.saveSpool(EUC_KR, " 매출 전표\r\n", 0, true);
			woosim.saveSpool(EUC_KR, "--------------------------------\r\n", 0, false);

			woosim.saveSpool(EUC_KR, "단말번호       " + m_recieptInfo.strMID + "\r\n", 0, false);
			woosim.saveSpool(EUC_KR, "가맹점명       " + m_recieptInfo.strCompanyName + "\r\n", 0, false);
			woosim.saveSpool(EUC_KR, "사업자번호    " + m_recieptInfo.strBusinessLic + "\r\n", 0, false);
			woosim.saveSpool(EUC_KR, "대표자          " + m_recieptInfo.strOwnerName + "\r\n", 0, false);
			woosim.saveSpool(EUC_KR, m_recieptInfo.strAddr + "\r\n", 0, false);
			woosim.saveSpool(EUC_KR, "문의             " + m_recieptInfo.strTel + "\r\n", 0, false);

			woosim.saveSpool(EUC_KR, "구간     " + m_szStart + " -> " + m_szDest + "\r\n", 0, false);
			woosim.saveSpool(EUC_KR, "기사     " + m_txtPdaNum + "[" + m_txtRNo + "]\r\n", 0, false);
			woosim.saveSpool(EUC_KR, "--------------------------------\r\n", 0, false);

			woosim.saveSpool(EUC_KR, "        " + m_recieptInfo.CardName + "\r\n", 0, true); // true로
																								// 바꿔주면
																								// 큰사이즈로
																								// 출력
																								// 됩니다.
			woosim.saveSpool(EUC_KR, "거래일자       " + m_recieptInfo.strAuthdate + "\r\n", 0, false);
			woosim.saveSpool(EUC_KR, "거래종류       신용승인   " + "\r\n", 0, false);
			woosim.saveSpool(EUC_KR, "카드번호   " + m_recieptInfo.strCardNum + "\r\n", 0, true);
			woosim.saveSpool(EUC_KR, "유효기간       " + m_recieptInfo.strCardValidDate + "\r\n", 0, true);

			// 부가세 = 합계 - 합계 / 1.1 (소수점 이하 버림)
			int nTaxTemp = (int) (Integer.parseInt(m_recieptInfo.strTotal) - Integer.parseInt(m_recieptInfo.strTotal) / 1.1);
			woosim.saveSpool(EUC_KR, "공급가액      " + Resource.getCommaInsertedString(
					Integer.parseInt(m_recieptInfo.strTotal) - nTaxTemp) + "\r\n",
					0, false);
			woosim.saveSpool(EUC_KR, "부 가 세       " + Resource.getCommaInsertedString(nTaxTemp) + "\r\n", 0, false);
			woosim.saveSpool(EUC_KR, "합    계       " + Resource.getCommaInsertedString(m_recieptInfo.strTotal) + "\r\n", 0,
					true);

			woosim.saveSpool(EUC_KR, "--------------------------------\r\n", 0, false);

			woosim.saveSpool(EUC_KR, "승인번호       "+ m_recieptInfo.strAuthNum+"\r\n", 0,false);			
			woosim.saveSpool(EUC_KR,"매입사명       "+ m_recieptInfo.CompName+"\r\n",0,false);
			woosim.saveSpool(EUC_KR,"전표번호       "+ m_recieptInfo.UniqNum+"\r\n",0,false);
			woosim.saveSpool(EUC_KR, "--------------------------------\r\n", 0,false);
			
			woosim.saveSpool(EUC_KR,"서    명                              ", 0,true);

			// 이미지를 출력하는 코드
			byte[] chCmd = new byte[1];
			// Line feed (0x0a) so the signature image starts below the signature label.
			chCmd[0] = 0x0a;
			woosim.controlCommand(chCmd, 1);
			try {
				// If m_bSign is null, reading its length throws, and the toast appears instead of
				// the image.
				woosim.printBitmap(m_bSign, m_bSign.length);
			} catch (Exception ex) {
				Toast.makeText(getApplicationContext(), "서명이미지 로드에 실패하였습니다.", Toast.LENGTH_SHORT).show();
			}

			woosim.saveSpool(EUC_KR, "\r\n--------------------------------\r\n", 0, false);

			// 양식별로 스페이스 줍니다. 말그대로 양식을 이동시킵니다.
			chCmd[0] = 0x0c;
			// Form feed (0x0c) to move to the next form, as the comment above it describes.
			woosim.controlCommand(chCmd, 1);

			// Everything buffered with saveSpool and controlCommand is sent to the printer in one
			// go here.
			woosim.printSpool(true); // 최종적으로 값이 프린터에 전송됩니다.
		} else {
			// Any connection result other than 1 or -6 is shown as a raw number.
			Toast.makeText(getApplication(), "프린터 에러 : " + String.valueOf(ret), Toast.LENGTH_SHORT).show();
			
		}
	}

	/* 노는부분 */
	private void selectCardTranInfo() {

		// Calls select_card_tran_info2 with one input and thirteen output parameters and parses
		// several outputs as integers. The values stay local to this method, and a parse failure
		// only prints a stack trace.
		DBRecord db = new DBRecord();

		db.Create("{ CALL select_card_tran_info2(?,?,?, ?,?,?, ?,?,?, ?,?,?, ?,?)}");
		db.SetParam(1, 0, 1);
		db.SetParam(2, 0, 3);
		db.SetParam(3, 0, 3);
		db.SetParam(4, 0, 3);
		db.SetParam(5, "", 3);
		db.SetParam(6, "", 3);
		db.SetParam(7, "", 3);
		db.SetParam(8, "", 3);
		db.SetParam(9, "", 3);
		db.SetParam(10, 0, 3);
		db.SetParam(11, "", 3);
		db.SetParam(12, 0, 3);
		db.SetParam(13, 0, 3);
		db.SetParam(14, "", 3);

		boolean bOpen = false;
		bOpen = db.Open();
		if (bOpen == false) {
			try {
				Log.d("DBOpen Error", "selectCardTranInfo");
			} catch (Exception ex) {
			}
			return;
		}

		if (db.m_nErrorCode == 104) {
			try {
				Log.d("DBOpen Error", db.m_sRecv);
			} catch (Exception ex) {
			}
			return;
		}

		bOpen = false;
		bOpen = db.MoveNext();

		try {

			int nTmp = Integer.parseInt(db.GetParam(2));
			nTmp = Integer.parseInt(db.GetParam(3));
			nTmp = Integer.parseInt(db.GetParam(4));
			db.GetParam(5);
			db.GetParam(8);
			db.GetParam(9);
			nTmp = Integer.parseInt(db.GetParam(10));

			String p = db.GetParam(14);

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops any Bluetooth discovery and closes the connection to the reader and printer when
		// the screen goes away.
		if (mBtAdapter != null)
			mBtAdapter.cancelDiscovery();
		if (woosim != null)
			woosim.closeConnection();
	}

	/**
	 * Opens the Bluetooth connection and sends the read command. The card data itself arrives
	 * later as a message to acthandler, not as a return value here.
	 */
	private void cardRead() {
		if (mProgressDialogRead == null) {
			mProgressDialogRead = new ProgressDialog(this);
		}

		if (m_blueToothAddress.compareTo("") == 0) {
			m_txtEtc.setText("카드리더기가 준비되지 않았습니다.");
			return;
		}
		mProgressDialogRead.setMessage("카드 리더기를 준비중입니다.");
		mProgressDialogRead.show();

		int ret = woosim.BTConnection(m_blueToothAddress, false); // 프린터 연결

		mProgressDialogRead.dismiss();
		m_txtEtc.setText("카드를 장치에 긁어주세요");
		// Results 1 and -6 are both treated as connected. The three command bytes are then sent
		// with controlCommand, and printSpool(true) transmits them.
		if ((ret == 1) || (ret == -6))
		{
			byte[] chCmd = new byte[3];
			chCmd[0] = 0x1b; // esc(27)
			chCmd[1] = 0x4d; // M
			chCmd[2] = 0x45; // E
			ret = woosim.controlCommand(chCmd, 3);
			try {
				Log.d("!!!!우심카드 리더기 명령 결과 !!!!", String.valueOf(ret));
			} catch (Exception ex) {
			}
			woosim.printSpool(true);

		} else {
			// Each known failure code gets its own toast; any other code gets a general error
			// toast.
			if (ret == -2)
				Toast.makeText(getApplication(), "장치연결실패 다시시도해주세요", Toast.LENGTH_SHORT).show();
			else if (ret == -1)
				Toast.makeText(getApplication(), "시간초과 다시시도해주세요", Toast.LENGTH_SHORT).show();
			else if (ret == -5)
				Toast.makeText(getApplication(), "장치를 페어링해주세요", Toast.LENGTH_SHORT).show();
			else if (ret == -8)
				Toast.makeText(getApplication(), "블루투스를 켜주세요", Toast.LENGTH_SHORT).show();
			else
				Toast.makeText(getApplication(), "오류!", Toast.LENGTH_SHORT).show();
		}
	}

	/*********************************************************************/
	/***********************************************************************/
	/*********************************************************************/

	public Handler acthandler = new Handler(android.os.Looper.getMainLooper()) {

		@Override
		public void handleMessage(Message msg) {

			Resource.DebugLog("card", "msg.what : " + String.valueOf(msg.what));
			Resource.DebugLog("card", "msg.arg2 : " + String.valueOf(msg.arg2));
			

			// 핸들러로 카드리더기의 값을 가져온다.
			// 값은 37바이트 이다.
			byte[] data = (byte[]) msg.obj;

			// A message without a byte array payload is rejected with a toast and nothing else
			// changes.
			if (data == null) {
				Toast.makeText(CardSignDlg.this, "잘못된데이터", Toast.LENGTH_SHORT).show();
				return;
			}

			int nLen = data.length;
			byte[] br = new byte[37];
			byte[] bc = new byte[104];

			int nIndex = 0;
			// what == 3 is handled as a failed read: the user is asked to swipe again and the
			// payload is only logged.
			if (msg.what == 3) {
				m_txtEtc.setText("카드 정보를 읽지 못했습니다. 다시 한번 카드를 읽어 주십시오.");
				byte[] ByteMessage = (byte[]) msg.obj;
				String ss = new String(ByteMessage);
				try {
					Log.d("+++핸들메세지+++", ss);
				} catch (Exception ex) {

				}

			} else {
				// The first 37 bytes go to br and the rest to bc; for example, a 50-byte message
				// puts 37 bytes in br and 13 in bc.
				for (int i = 0; i < nLen; i++) {
					if (i < 37) // 37바이트는 카드 데이터
					{
						br[i] = data[i];
					} else {
						bc[nIndex++] = data[i]; // 처음 37이후는 예약된 데이터
					}
				}
				// byte배열을 스트링형태로 대입
				String s = new String(br);
				// A successful read enables approval; the hint asks for a signature only in
				// approval mode.
				m_btnApproval.setEnabled(true);
				String szTemp = m_bCancel == true ? "승인 버튼을 눌러 주십시오." : "서명 후 승인 버튼을 눌러 주십시오.";
				m_txtEtc.setText(szTemp);

				// Characters 0 to 15 form the card number in four groups of four. The receipt
				// keeps only the first and last groups, so "1234567890123456" becomes
				// "1234-****-****-3456".
				String s1 = s.substring(0, 4);
				String s2 = s.substring(4, 8);
				String s3 = s.substring(8, 12);
				String s4 = s.substring(12, 16);

				m_txtCardNum.setText(s1 + "-" + s2 + "-" + s3 + "-" + s4);
				m_recieptInfo.strCardNum = s1 + "-****-****-" + s4;
				// Character 16 is skipped; characters 17–18 and 19–20 become the validity text
				// "xx/yy", both on screen and on the receipt.
				s1 = s.substring(17, 19);
				s2 = s.substring(19, 21);
				m_txtValidPeriod.setText(s1 + "/" + s2);
				m_recieptInfo.strCardValidDate = s1 + "/" + s2;
				// All 37 characters are kept as the track for requestApproval, unless cardApproval
				// later replaces them with the field text.
				strCardInfo = s.substring(0, 37);

			}
		}
	};

	/**
	 * 서명을 입력받는 뷰
	 */

	public class MyView extends View implements ColorPickerDialog.OnColorChangedListener {

		/**
		 * Holds the committed strokes; saveBitmap writes this bitmap to disk.
		 */
		private Bitmap mBitmap;
		private Canvas mCanvas;
		private Path mPath;
		private Paint mBitmapPaint;
		/**
		 * Optional bitmap drawn over mBitmap: the reloaded signature in cancel mode, or the scaled
		 * copy in cardApproval.
		 */
		private Bitmap newBm = null;
		private Paint mPaint;

		public MyView(Context c, int x, int y) {
			super(c);

			Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
			Point size = new Point();
			display.getSize(size);

			int nWidth = size.x;
			int nHeight = size.y;

			// The bitmap is 80% of the display width and 40% of its height; a 1080x1920 display
			// gives 864x768.
			mBitmap = Bitmap.createBitmap((int) (nWidth * 0.8), (int) (nHeight * 0.4), Bitmap.Config.ARGB_8888);
			mCanvas = new Canvas(mBitmap);
			mCanvas.drawColor(Color.WHITE);
			mPath = new Path();
			mBitmapPaint = new Paint(Paint.DITHER_FLAG);

			mPaint = new Paint();
			mPaint.setAntiAlias(false);
			mPaint.setDither(false);
			mPaint.setColor(0xFF000000);
			mPaint.setStyle(Paint.Style.STROKE);
			// Opaque black 12-pixel strokes without anti-aliasing, so the lines have no grey
			// edges.
			mPaint.setStrokeWidth(12);

		}

		@Override
		public void colorChanged(int color) {
			mPaint.setColor(color);
		}

		@Override
		protected void onSizeChanged(int w, int h, int oldw, int oldh) {
			super.onSizeChanged(w, h, oldw, oldh);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			// Drawing order: white background, then committed strokes, then the overlay, then the
			// stroke still in progress.
			canvas.drawColor(0xFFFFFFFF);
			canvas.drawBitmap(mBitmap, 0, 0, mBitmapPaint);

			if (newBm != null)
				canvas.drawBitmap(newBm, 0, 0, mBitmapPaint);
			canvas.drawPath(mPath, mPaint);
		}

		void clearCanvas() {
			mCanvas.drawColor(Color.WHITE);
			invalidate();
		}

		private float mX, mY;
		/**
		 * Moves shorter than 4 pixels on both axes are ignored.
		 */
		private static final float TOUCH_TOLERANCE = 4;

		private void touch_start(float x, float y) {
			mPath.reset();
			mPath.moveTo(x, y);
			mX = x;
			mY = y;
		}

		private void touch_move(float x, float y) {
			float dx = Math.abs(x - mX);
			float dy = Math.abs(y - mY);
			if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {
				// Curves toward the midpoint between the last point and the new one. With mX=10
				// and x=14, for example, the curve ends at x=12, which smooths the stroke.
				mPath.quadTo(mX, mY, (x + mX) / 2, (y + mY) / 2);
				mX = x;
				mY = y;
			}
		}

		/**
		 * Finishes the stroke, draws it into mBitmap, clears the path so it is not drawn twice,
		 * and marks that a signature exists.
		 */
		private void touch_up() {
			mPath.lineTo(mX, mY);
			// commit the path to our offscreen
			mCanvas.drawPath(mPath, mPaint);
			// kill this so we don't double draw
			mPath.reset();
			bSignFlag = true;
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
			// Returning true for every event keeps the move and up events coming to this view
			// after a down.
			return true;
		}

	}
}
