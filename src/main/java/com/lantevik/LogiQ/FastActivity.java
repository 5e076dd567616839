/*
 * Forwards an order number and data-set string to AllocateDlg, shows a short toast, then closes.
 * Without a valid order number it closes at once.
 */
package com.lantevik.LogiQ;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

public class FastActivity extends Activity {
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        Intent intent = getIntent();
        // -1 is the default when the extra is missing and makes the activity finish without
        // forwarding.
        int nTNo = intent.getIntExtra("nTNo", -1);
        if(nTNo == -1){
            finish();
            return;
        }
        String strDataSet = intent.getStringExtra("strDataSet");
        
        Toast.makeText(Resource.globalContext.getApplicationContext(), "배차정보 수신중", Toast.LENGTH_SHORT).show();
        
        Intent i = new Intent(this, AllocateDlg.class);
        i.putExtra("nTNo", nTNo);
        i.putExtra("strDataSet", strDataSet);
        startActivity(i);
        finish();
    }
}
