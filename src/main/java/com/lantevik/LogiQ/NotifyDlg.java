/*
 * Shows a notice text passed in the launching intent and loops a notice sound while the screen is
 * visible. onCreate builds a one-stream SoundPool, attaches a load listener that starts playback,
 * then loads the sample; onStop stops the stream recorded in streamID.
 */
package com.lantevik.LogiQ;

import android.app.Activity;
import android.media.SoundPool;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

/**
	메쎈져를 보여주는 Activity
 */
public class NotifyDlg extends Activity {
	private Button m_btnClose = null;
	private EditText m_edtNotify	= null;
	private int streamID = -1;
	private int nSound = -1;
	SoundPool sound_pool;
	/**
	 * A loop count of -1 repeats the sound until stopped. Both channels use the shared volume, and
	 * the stream id is kept so onStop can stop it.
	 */
	public int playSoundNotice() {
		streamID = sound_pool.play(
				nSound,
				1.0f * Resource.m_fSoundVolume,
				1.0f * Resource.m_fSoundVolume,
				0,
				-1,
				1.0f);
		return streamID;
		
		
	}
	public void StopSoundNotice(int streamID) {
		sound_pool.stop(streamID);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sound_pool = new SoundPool(
				1,						// 재생 가능한 음원의 개수 (벨소리, 이동벨소리)
				Resource.nStreamType, 	// Sound가 재생될 Stream 관리
				0);						// Sound content의 품질
	
		try {
			sound_pool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
				@Override
				public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
					streamID = playSoundNotice();
				}
			});
		} catch (Exception e) {
			
		}
		// The listener is attached before loading, so playback starts as soon as this sample is
		// ready.
		nSound = sound_pool.load(this, R.raw.notice, 1);
		
		
		Resource.makeCustomTitle(this, R.layout.notify_dlg, "확인");
        m_btnClose = (Button)findViewById(R.id.btnClose);
        m_edtNotify = (EditText)findViewById(R.id.edtNotify);
        String strNotify = getIntent().getExtras().getString("strNotify");
        strNotify = strNotify.replace("\r", "");
        strNotify = strNotify.replace("\u0018", "");
        m_edtNotify.setText(strNotify);

        m_btnClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}
	@Override
	protected void onStop() {
		super.onStop();
		StopSoundNotice(streamID);
	}
}
