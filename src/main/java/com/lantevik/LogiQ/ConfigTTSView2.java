/*
 * Edits the sound volume and the volume-key behaviour. initControls reads saved preferences,
 * falling back to the Resource fields, sizes the seek bar to the stream's maximum volume and
 * selects the saved spinner entry. Moving the seek bar sets the system volume of
 * Resource.nStreamType and plays a sample through Resource.playSoundOneTime, while the spinner
 * records its position in nVolKeyFunc. Apply copies m_fSoundVol and nVolKeyFunc into Resource and
 * writes both to preferences before finishing. Default resets the controls without saving, and
 * Close finishes without saving.
 */
package com.lantevik.LogiQ;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.Toast;

public class ConfigTTSView2 extends Activity {

	private Button 		m_btnDefault = null;
	private Button 		m_btnApply = null;
	private Button 		m_btnClose = null;
	private AudioManager 	mAudioManager = null;
	/**
	 * Stream id returned by Resource.playSoundOneTime and passed back to it on the next call; -1
	 * until a sound has played.
	 */
	private int m_nStreamId = -1;
	private SeekBar 	m_skbSound = null;
	/**
	 * Volume picked on the seek bar, held as its progress value; it reaches
	 * Resource.m_fSoundVolume only through Apply.
	 */
	private float  			m_fSoundVol = 0.0f;
	private Spinner 	m_sprVolKeyFunc = null;
	private ArrayAdapter<String> 	m_VolKeyFuncAA = null;
	/**
	 * Index of the selected entry in m_VolKeyFuncAA, saved on Apply; Default resets it to 0.
	 */
	private int nVolKeyFunc = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		if(inflateMyLayout() == false)
		{
			Toast.makeText(this, "변수설정 페이지 로드 실패", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		else
		{
			initControls();
		}
	}
	
	private void initControls()
	{
		float fSavedVol = Resource.readPrefValue(this, "m_fSoundVolume", Resource.m_fSoundVolume);
        nVolKeyFunc = Resource.readPrefValue(this, "nVolKeyFunc", Resource.m_si.nVolKeyFunc);
        
		mAudioManager = (AudioManager)Resource.globalContext.getSystemService(Context.AUDIO_SERVICE);
		
		int nMaxVolume = mAudioManager.getStreamMaxVolume(Resource.nStreamType);
		
		m_skbSound.setMax(nMaxVolume);
		// The saved volume is a float but progress is an int, so 7.6 shows as 7; a value above
		// nMaxVolume is capped by the seek bar.
		m_skbSound.setProgress((int)fSavedVol);
		m_sprVolKeyFunc.setSelection(nVolKeyFunc);
		
		Resource.m_rousen.isRousenInstalled();
	}
	
	private boolean inflateMyLayout()
	{		
		setContentView(R.layout.config_tts_view2);
		
		m_btnDefault 	= (Button)findViewById(R.id.btnDefault);
		m_btnApply 		= (Button)findViewById(R.id.btnApply);
		m_btnClose 		= (Button)findViewById(R.id.btnClose);
		m_skbSound		= (SeekBar)findViewById(R.id.skbSound);
		m_sprVolKeyFunc = (Spinner)findViewById(R.id.sprVolKeyFunc);		

		if( m_btnDefault == null ||
			m_btnApply == null ||
			m_skbSound == null ||
			m_sprVolKeyFunc == null ||
			m_btnClose == null )
		{
			return false;
		}
		
		m_VolKeyFuncAA = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item);
		m_VolKeyFuncAA.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		m_sprVolKeyFunc.setAdapter(m_VolKeyFuncAA);
		// The entry order must match the stored index, because the spinner position is saved as-is
		// and reselected by that number on load.
		m_VolKeyFuncAA.add("볼륨키를 볼륨 조절기능으로 사용");
		m_VolKeyFuncAA.add("볼륨키로 화면 스크롤로만 사용");
		m_VolKeyFuncAA.add("↓는 아래 오더 선택,↑는 오더 잡는 기능으로 사용");
		m_VolKeyFuncAA.notifyDataSetChanged();
		
		setListener();
				
		return true;
	}
	
	void setListener()
	{
		m_btnDefault.setOnClickListener
		(
			new View.OnClickListener() 
			{
				public void onClick(View v) 
				{
					// The spinner shows the default entry 0, the value nVolKeyFunc is reset to below.
					m_sprVolKeyFunc.setSelection(0);
					m_fSoundVol = Resource.m_fSoundVolume;
					nVolKeyFunc = 0;
					
					int nMaxVolume = mAudioManager.getStreamMaxVolume(Resource.nStreamType);
					
					m_skbSound.setMax(nMaxVolume);
					m_skbSound.setProgress((int)m_fSoundVol);
				}
			}		
		);
		
		m_btnApply.setOnClickListener
		(
			new View.OnClickListener() 
			{
				public void onClick(View v) 
				{
					Resource.m_fSoundVolume = m_fSoundVol;
					Resource.m_si.nVolKeyFunc = nVolKeyFunc;
					Resource.writePrefValue(ConfigTTSView2.this, "m_fSoundVolume", Resource.m_fSoundVolume);
					Resource.writePrefValue(ConfigTTSView2.this, "nVolKeyFunc", Resource.m_si.nVolKeyFunc);
					finish();
					return;
				}
			}		
		);
		
		m_btnClose.setOnClickListener
		(
			new View.OnClickListener() 
			{
				public void onClick(View v) 
				{
					finish();
				}
			}
		);
		
		m_skbSound.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() 
		{		
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) 
			{							
				// This also fires when setProgress in initControls or Default changes the value,
				// so those calls set the stream volume and play the sample as well.
				m_fSoundVol = progress;
				int vol = m_skbSound.getProgress();
				
				// FLAG_VIBRATE only lets the device vibrate if the change moves into vibrate mode;
				// no volume UI is requested.
				mAudioManager.setStreamVolume
				(
						Resource.nStreamType,
						vol,
						AudioManager.FLAG_VIBRATE
				);
				
				m_nStreamId = Resource.playSoundOneTime(m_nStreamId);
			}
		});
		
		m_sprVolKeyFunc.setOnItemSelectedListener
		(
			new AdapterView.OnItemSelectedListener() 
			{
				@Override
				public void onItemSelected(AdapterView<?> parent, View view,
						int position, long id) 
				{
					nVolKeyFunc = position;
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) 
				{
				}
			}
		);
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		Resource.currentContext = this;
	}
}
