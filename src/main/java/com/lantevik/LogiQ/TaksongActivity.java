/*
 * Collects a consignment record for the order number passed in as nTNo: start and destination
 * terminals chosen in SelectTerminalActivity, a day and time for each end, the item number and bus
 * details. The submit handler copies the inputs into fields and starts SendTaksong, which joins
 * them into one separator-delimited string, sends it over Resource.mqsocket off the UI thread and
 * closes the screen when the reply packet reports success. Times start at the current clock and
 * change through two managed time-picker dialogs.
 */
package com.lantevik.LogiQ;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.lantevik.LogiQ.Util.UIHelper;

import java.util.Calendar;

public class TaksongActivity extends Activity {

	private int nTNo = 0;

	private String szItemNo = "";
	private String szStart_Terminal = "";
	private String szDest_Terminal = "";

	private int nDayS = 0;
	private int nDayD = 0;
	private String szTimeS = "";
	private String szTimeD = "";

	private String szExpressName = "";
	private String szExpressNumber = "";
	private String szEtc = "";

	private EditText edtSongNum;
	private EditText edtBusInfo;
	private EditText edtBusNum;

	private TextView txtSStation;
	private TextView txtDStation;
	private TextView txtSTime;
	private TextView txtDTime;

	private Button btnSubmit;
	private Button btnCancel;
	private RadioGroup rgpSDate;
	private RadioGroup rgpDDate;

	private RadioButton rdoSToday;
	private RadioButton rdoSTmw;
	private RadioButton rdoDToday;
	private RadioButton rdoDTmw;

	/**
	 * START_STATION and DEST_STATION double as request codes matched as 0 and 1 in
	 * onActivityResult; START_TIME and DEST_TIME are dialog ids for showDialog and onCreateDialog.
	 */
	final int START_STATION = 0;
	final int DEST_STATION = 1;
	final int START_TIME = 2;
	final int DEST_TIME = 3;

	int StartHour = 0, StartMin = 0;
	int DestHour = 0, DestMin = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		nTNo = getIntent().getIntExtra("nTNo", 0);

		// Without a positive order number the screen closes before any layout is set, so nothing
		// else in onCreate runs.
		if (nTNo <= 0) {
			Toast.makeText(this, "비정상적인 접근입니다.", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		Resource.makeCustomTitle(this, R.layout.activity_taksong, "탁송정보");
		// setListener below dereferences the view fields, so it must run after the layout is set
		// and this mapping call.
		UIHelper.mappingViews(this);

		Calendar mCurrentTime = Calendar.getInstance();
		StartHour = mCurrentTime.get(Calendar.HOUR_OF_DAY);
		DestHour = mCurrentTime.get(Calendar.HOUR_OF_DAY);
		StartMin = mCurrentTime.get(Calendar.MINUTE);
		DestMin = mCurrentTime.get(Calendar.MINUTE);

		ShowTime(START_TIME);
		ShowTime(DEST_TIME);

		setListener();

	}

	/**
	 * Writes the time as zero-padded 24-hour text, e.g. hour 9 and minute 5 give "09:05"; any type
	 * other than START_TIME updates the destination label. The submit handler later reads these
	 * labels back.
	 */
	void ShowTime(int nTimeType) {

		if (nTimeType == START_TIME) {
			txtSTime.setText(String.format("%02d:%02d", StartHour, StartMin));
		} else {
			txtDTime.setText(String.format("%02d:%02d", DestHour, DestMin));
		}
	}

	private TimePickerDialog.OnTimeSetListener m_StartTimeListener = new TimePickerDialog.OnTimeSetListener() {
		@Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			StartHour = hourOfDay;
			StartMin = minute;
			ShowTime(START_TIME);
		}
	};

	private TimePickerDialog.OnTimeSetListener m_DestTimeListener = new TimePickerDialog.OnTimeSetListener() {
		@Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			DestHour = hourOfDay;
			DestMin = minute;
			ShowTime(DEST_TIME);
		}
	};

	void setListener() {

		// start station
		txtSStation.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				Intent intent = new Intent(TaksongActivity.this, SelectTerminalActivity.class);
				intent.putExtra("nType", START_STATION);
				startActivityForResult(intent, START_STATION);
			}
		});

		// dest station
		txtDStation.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				Intent intent = new Intent(TaksongActivity.this, SelectTerminalActivity.class);
				// The destination picker gets type 2 and the start terminal picked so far, which
				// is empty if none was chosen.
				intent.putExtra("nType", 2);
				intent.putExtra("szCity", szStart_Terminal);
				startActivityForResult(intent, DEST_STATION);
			}
		});

		txtSTime.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				showDialog(START_TIME);
			}
		});
		txtDTime.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				showDialog(DEST_TIME);
			}
		});

		// Choosing tomorrow for the start also sets the destination to tomorrow; the reverse is
		// not enforced.
		rdoSTmw.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				rdoDTmw.setChecked(true);
			}
		});

		// submit
		btnSubmit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				TaksongActivity.this.szItemNo = edtSongNum.getText().toString();

				// Days are 0 for today and 1 for tomorrow.
				TaksongActivity.this.nDayS = (rdoSToday.isChecked() == true ? 0 : 1);

				TaksongActivity.this.nDayD = (rdoDToday.isChecked() == true ? 0 : 1);

				// Seconds are appended, so "09:05" is sent as "09:05:00".
				TaksongActivity.this.szTimeS = txtSTime.getText().toString() + ":00";
				TaksongActivity.this.szTimeD = txtDTime.getText().toString() + ":00";

				TaksongActivity.this.szExpressName = edtBusInfo.getText().toString();
				TaksongActivity.this.szExpressNumber = edtBusNum.getText().toString();
				TaksongActivity.this.szEtc = "";

				// A new task instance is made per click, since an AsyncTask can be executed only
				// once.
				TaksongActivity.SendTaksong task = new TaksongActivity.SendTaksong();
				task.execute();

			}
		});

		// cancel
		btnCancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				finish();
			}
		});
	}

	/**
	 * Both dialogs use the 24-hour form and open at the current start or destination fields; other
	 * ids get null.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case START_TIME:
			return new TimePickerDialog(this, 0, m_StartTimeListener, StartHour, StartMin, true);

		case DEST_TIME:
			return new TimePickerDialog(this, 0, m_DestTimeListener, DestHour, DestMin, true);
		}
		return null;
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {

		if (resultCode == RESULT_OK) {

			switch (requestCode) {
			case 0:
				szStart_Terminal = intent.getStringExtra("terminal");
				txtSStation.setText(szStart_Terminal);
				break;

			case 1:
				szDest_Terminal = intent.getStringExtra("terminal");
				txtDStation.setText(szDest_Terminal);
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, intent);
	}

	// Send Taksong Data
	class SendTaksong extends AsyncTask<Void, Void, Boolean> {

		/**
		 * Reply packet from SendData, read on the UI thread in onPostExecute.
		 */
		ProgressDialog LoadDialog;
		QPACKET packet = null;

		@Override
		protected void onPreExecute() {

			// The progress dialog is indeterminate and cancelable; it is dismissed in
			// onPostExecute.
			LoadDialog = ProgressDialog.show(TaksongActivity.this, "로지Q", "탁송정보 전송중입니다", true,
					true);
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(Void... params) {

			boolean bResult = false;
			// Field order: order number, item number, start terminal, destination terminal, start
			// day, start time, destination day, destination time, bus name, bus number, note; each
			// is followed by char 24, the last included.
			String szData = String.valueOf(TaksongActivity.this.nTNo) + (char) 24
					+ TaksongActivity.this.szItemNo + (char) 24
					+ TaksongActivity.this.szStart_Terminal + (char) 24
					+ TaksongActivity.this.szDest_Terminal + (char) 24 + TaksongActivity.this.nDayS
					+ (char) 24 + TaksongActivity.this.szTimeS + (char) 24
					+ TaksongActivity.this.nDayD + (char) 24 + TaksongActivity.this.szTimeD
					+ (char) 24 + TaksongActivity.this.szExpressName + (char) 24
					+ TaksongActivity.this.szExpressNumber + (char) 24
					+ TaksongActivity.this.szEtc + (char) 24;

			QPACKET req[] = new QPACKET[1];

			byte bData[] = null;
			try {
				// The text is encoded as EUC-KR before sending; any exception here leaves bResult
				// false.
				bData = szData.getBytes("euc-kr");

				// req is an out-parameter whose first slot is read as the reply packet.
				bResult = Resource.mqsocket.SendData((short) 100, (short) 1385, bData,
						req);

				packet = req[0];

			} catch (Exception e) {
			}
			return bResult;
		}

		@Override
		protected void onPostExecute(Boolean bResult) {

			if (LoadDialog != null && LoadDialog.isShowing())
				LoadDialog.dismiss();

			// Success needs both a true send result and a reply of type 102; only then does the
			// screen close, and other reply types show an error toast.
			if (bResult) {
				if (packet != null) {
					if (packet.nType == 102) {
						Toast.makeText(TaksongActivity.this, "전송되었습니다.", Toast.LENGTH_SHORT).show();
						finish();
					} else {
						Toast.makeText(TaksongActivity.this, "탁송 전송중 에러", Toast.LENGTH_SHORT)
								.show();
					}
				}
			} else {
				Toast.makeText(
						TaksongActivity.this,
						"탁송정보 전송중 오류가 발생하였습니다.\n" + " 잠시후 다시 시도해주세요",
						Toast.LENGTH_SHORT).show();
			}
			super.onPostExecute(bResult);
		}
	}
}
