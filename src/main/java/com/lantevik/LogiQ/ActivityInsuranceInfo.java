/*
 * Shows an insurance information screen. On creation it looks up the views and loads one insurance
 * record through a stored procedure call into the string fields and text views. It then fills in
 * the number and car number passed in the launching Intent, plus a timestamp line. The string
 * fields start empty and are read later by the button listeners, and each listener falls back to a
 * fixed number when its field is still empty, so a failed or empty lookup still leaves the call
 * buttons usable. Calls go through Resource.MakeCall, and the close button just finishes the
 * activity.
 */
package com.lantevik.LogiQ;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.util.Calendar;

public class ActivityInsuranceInfo extends Activity {
    private TextView txtRNo, txtInsPerson, txtTel1, txtTel2, txtFAX, txtContactPersonTel, txtInsOther, txtSelfPay;
    /**
     * All start as empty strings rather than null because the call listeners test them with
     * isEmpty(); getInsuranceInfo overwrites them only when a row is actually read.
     */
    private  String sInsCompany="", sInsPersonName= "", sInsTel1="", sInsTel2 = "", sInsFAX="", sContractPersonTel = "", sIns_other = "", self_pay="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_insurance_info);

        EditText edtInsNumber = (EditText)findViewById(R.id.edtInsNumber);
        TextView txtCarNo = (TextView)findViewById(R.id.txtCarNo);
        Button btnOfficeCall = (Button)findViewById(R.id.btnOfficeCall);
        Button btnLogiCall = (Button)findViewById(R.id.btnLogiCall);
        Button btnClose = (Button)findViewById(R.id.btnClose);
        TextView txtCurState = (TextView)findViewById(R.id.txtCurState);
        txtRNo = (TextView)findViewById(R.id.txtRNo);
        txtInsPerson = (TextView)findViewById(R.id.txtInsPerson);
        txtTel1 = (TextView)findViewById(R.id.txtTel1);
        txtTel2 = (TextView)findViewById(R.id.txtTel2);
        txtFAX = (TextView)findViewById(R.id.txtFAX);
        txtContactPersonTel = (TextView)findViewById(R.id.txtContactPersonTel);
        txtInsOther = (TextView)findViewById(R.id.txtInsOther);
        txtSelfPay = (TextView)findViewById(R.id.txtSelfPay);

        // Must run after the text views above are looked up, since getInsuranceInfo writes
        // straight into them.
        getInsuranceInfo();

        Intent data = getIntent();
        // Either extra may be absent, in which case getStringExtra returns null and setText shows
        // an empty field.
        String sInsNumber = data.getStringExtra("strInsNumber");
        String sCarNo = data.getStringExtra("strCarNo");

        edtInsNumber.setText(sInsNumber);
        txtCarNo.setText(sCarNo);
        String curDateTime;
        Calendar calendar = Calendar.getInstance();
        // Calendar.MONTH is zero-based, hence the +1; %2d pads with a space rather than a zero, so
        // minute 5 prints as " 5".
        curDateTime = String.format("%4d. %d. %d %2d:%2d", calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH)+1, calendar.get(Calendar.DAY_OF_MONTH), calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
        curDateTime += " 현재 유효함";
        txtCurState.setText(curDateTime);

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        btnLogiCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Read at click time, so the value loaded by getInsuranceInfo is used; when the
                // lookup left it empty, a fixed number is dialed instead.
                String sCallNumber = sContractPersonTel;
                if(sContractPersonTel.isEmpty())
                    sCallNumber = "070-0000-0001";

                Resource.MakeCall(sCallNumber);
            }
        });

        btnOfficeCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog is built on every click, so the three numbers reflect the fields as
                // they are at that moment.
                final Dialog dlg = new Dialog(ActivityInsuranceInfo.this);
                dlg.setTitle("전화번호를 선택하세요");
                dlg.setContentView(R.layout.custom_dialog_load_ins);
                Button btn1 = (Button)dlg.findViewById(R.id.btn1);
                Button btn2 = (Button)dlg.findViewById(R.id.btn2);
                Button btn3 = (Button)dlg.findViewById(R.id.btn3);

                // Each of the three numbers falls back to its own fixed value when the loaded
                // field is empty, and each button label shows exactly the number that button will
                // dial.
                String sTel1, sTel2, sFax;
                if(sInsTel1.isEmpty())
                    sTel1 = "02-0000-0002";
                else
                    sTel1 = sInsTel1;
                if(sInsTel2.isEmpty())
                    sTel2 = "02-0000-0003";
                else
                    sTel2 = sInsTel2;
                if(sInsFAX.isEmpty())
                    sFax = "0505-000-0004";
                else
                    sFax = sInsFAX;

                btn1.setText(sTel1);
                btn2.setText(sTel2);
                btn3.setText(sFax);

                // Copied into final locals so the anonymous listeners below can capture them.
                final String sTel1_final = sTel1;
                final String sTel2_final = sTel2;
                final String sFax_final  = sFax;

                btn1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Resource.MakeCall(sTel1_final);
                    }
                });

                btn2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Resource.MakeCall(sTel2_final);
                    }
                });

                btn3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Resource.MakeCall(sFax_final);
                    }
                });

                dlg.show();
            }
        });
    }

    /**
     * Runs the stored procedure with company parameter 1 and copies the first result row into the
     * fields and views. It returns early, keeping the empty defaults, when the open fails, when
     * the return code is 104, or when no row is available.
     */
    private void getInsuranceInfo() {
        DBRecord record = new DBRecord();

        record.Create("{CALL select_insurance_info(?)}");
        record.SetParam(1, "@nCompany", 1);

        Log.e("select_insurance_info",  "Execute SQL");
        if(!record.Open())
            return;
        if(record.m_nRetCode == 104)
            return;
        Log.e("select_insurance_info",  "getInsuranceInfo");
        if(!record.MoveNext())
            return;

        // Columns are read by position 1 through 8, so the procedure's column order must match
        // this sequence.
        sInsCompany = record.GetValue(1);
        sInsPersonName = record.GetValue(2);
        sInsTel1 = record.GetValue(3);
        sInsTel2 = record.GetValue(4);
        sInsFAX = record.GetValue(5);
        sContractPersonTel = record.GetValue(6);
        sIns_other = record.GetValue(7);
        self_pay = record.GetValue(8);

        txtRNo.setText(sInsCompany);
        txtInsPerson.setText(sInsPersonName);
        txtTel1.setText(sInsTel1);
        txtTel2.setText(sInsTel2);
        txtFAX.setText(sInsFAX);
        txtContactPersonTel.setText(sContractPersonTel);
        txtInsOther.setText(sIns_other);
        txtSelfPay.setText(self_pay);
    }
}
