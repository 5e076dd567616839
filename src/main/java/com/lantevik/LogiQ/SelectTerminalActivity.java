/*
 * Shows a list of terminals fetched from the server and returns the one the user picks. Each fetch
 * sends nType and szCity as a 1395 request over Resource.mqsocket on a background task, and a
 * reply of type 102 is split into the shared terlist that backs the list view. A tap stores the
 * tapped text in szCity and raises nType; below 2 it fetches the next list for that choice, and at
 * 2 it returns the text as "terminal" with RESULT_OK. Started with nType 0, two taps are needed;
 * started with 1, one tap.
 */
package com.lantevik.LogiQ;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;

public class SelectTerminalActivity extends Activity {

	Button m_btnClose;
	
	ListView m_terminalList;
	ArrayAdapter<String> adapter;
	ArrayList<String> terlist = new ArrayList<String>();
	
	/**
	 * Step counter taken from the caller; each tap raises it and a value of 2 ends the selection.
	 */
	int nType = 0;
	String szCity = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_terminal);
		
		m_terminalList = (ListView)findViewById(R.id.terminalList);
		m_terminalList.setSelector(R.color.transparent);
		m_terminalList.setCacheColorHint(0);
		m_btnClose = (Button)findViewById(R.id.btnClose);
		
		nType = getIntent().getIntExtra("nType", 0);
		try{
			// szCity becomes null when the caller sent no such extra.
			szCity = getIntent().getStringExtra("szCity");
		}catch(Exception e){
			
		}
		
		m_btnClose.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				finish();
			}
		});
		
		adapter = new ArrayAdapter<String>(this,
				android.R.layout.select_dialog_item, terlist);
		
		m_terminalList.setAdapter(adapter);
		m_terminalList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
					
					
					szCity = terlist.get(position);
					
					nType ++;
					if(nType >= 2) {
						Toast.makeText(SelectTerminalActivity.this, szCity, Toast.LENGTH_SHORT).show();
						
						Intent confirmIntent = new Intent();
						confirmIntent.putExtra("terminal", szCity);
						SelectTerminalActivity.this.setResult(RESULT_OK, confirmIntent);
						finish();
					
					}else
						new GetTerminal().execute();
						
						
				
			}
		});
	}
	
	@Override
	protected void onResume()
	{
		// onResume runs after onCreate and on every return to the foreground, so the list for the
		// current nType and szCity is fetched again each time.
		new GetTerminal().execute();
		super.onResume();
	}
	
	class GetTerminal extends AsyncTask<Void, Void, Boolean>{ 
		ProgressDialog LoadDialog;

		QPACKET packet = null;
		
		@Override
		protected void onPreExecute() { 
			// The dialog is indeterminate and cancelable, and onPostExecute dismisses it if it is
			// still showing.
			LoadDialog = ProgressDialog.show(SelectTerminalActivity.this, "\ub85c\uc9c0Q",
					"\ud130\ubbf8\ub110 \uc815\ubcf4 \ub85c\ub529\uc911\uc785\ub2c8\ub2e4", true, true);
			super.onPreExecute();
		}
		
		@Override
		protected Boolean doInBackground(Void... v) { 
			boolean bResult = false;
			
			String slogin = nType+"\u0018"+szCity+"\u0018";
			QPACKET[] packetArray = new QPACKET[1];
			try {
				byte bytes[] = ((String) slogin).getBytes("euc-kr");
				
				// packet is taken from packetArray[0] after the call; any exception leaves bResult
				// false, which leads to the connection toast in onPostExecute.
				bResult = Resource.mqsocket.SendData((short) 100, (short) 1395, bytes, packetArray);
				packet = packetArray[0];
			} catch (Exception e) {
			}
			
			return bResult;
		}
		
		@Override
		protected void onPostExecute(Boolean result) { 

			if (LoadDialog != null && LoadDialog.isShowing()) {
				LoadDialog.dismiss();
			}
			
			if(result)
			{
				// A successful send with no reply packet changes nothing and shows no message.
				if(packet != null)
				{
					if(packet.nType == 102){
						if (parseTerminalInfo(packet.data))
							adapter.notifyDataSetChanged();
						else
							Toast.makeText(SelectTerminalActivity.this, "\ub85c\ub529\uc911 \uc5d0\ub7ec",
									Toast.LENGTH_SHORT).show();
					}
					else
						Toast.makeText(SelectTerminalActivity.this, "\ub85c\ub529\uc911 \uc5d0\ub7ec",
								Toast.LENGTH_SHORT).show();
				}
					
			}else
			{
				Toast.makeText(SelectTerminalActivity.this, "\uc778\ud130\ub137 \uc0c1\ud0dc \ud655\uc778\ud6c4\n \uc7a0\uc2dc\ud6c4 \ub2e4\uc2dc \uc2dc\ub3c4\ud574\uc8fc\uc138\uc694",
						Toast.LENGTH_SHORT).show();
			}
			
			super.onPostExecute(result);
		}
		
		boolean parseTerminalInfo(byte bdata[]){
			String recv = "";
			
			if (bdata == null)
				return false;
			
			try {
				recv = new String(bdata, "euc-kr");
				
				String[] token = recv.split("\u0018");
				// The old entries are cleared only after decoding succeeds, so a decoding failure
				// keeps the previous list.
				terlist.clear();
				for(int i = 1; i < token.length; i++){
					if(token[i].compareTo("\u0019") != 0)
						terlist.add(token[i]);
				}
			}catch(Exception e){
				return false;
			}
			
			return true;
		}
		
	}
	
	

}
