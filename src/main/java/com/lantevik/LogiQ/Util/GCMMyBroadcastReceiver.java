package com.lantevik.LogiQ.Util;

import android.content.Context;

import com.google.android.gcm.GCMBroadcastReceiver;

public class GCMMyBroadcastReceiver extends GCMBroadcastReceiver {
	  @Override
	  protected String getGCMIntentServiceClassName(Context context) {
	    // Must match the fully qualified name of GCMIntentService, or the receiver cannot start
	    // it.
	    return "com.lantevik.LogiQ.Util.GCMIntentService";		// GCMIntentService 경로가 수정될 경우 이 부분을 재작성해야 합니다.
	  }
}
