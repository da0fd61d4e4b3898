/*
 * Plays a short click sound through an Android SoundPool, scaled to the current music-stream
 * volume. The constructor loads the click sample and keeps its sample ID in a map under
 * MySound.CLICK_BUTTON, and playClickSound passes that ID to playSound.
 */
package com.ralrerix.android.aeroplane_chess_battle_ludo.lib;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import com.ralrerix.android.aeroplane_chess_battle_ludo.R;
import com.ralrerix.android.aeroplane_chess_battle_ludo.entity.MySound;

import java.util.HashMap;

public class AudioUtil2 {
	private SoundPool soundPool;
	private HashMap<Integer, Integer> soundPoolMap;
	private Context context;
	
	public boolean isPlayingBackgroundMusic = false;
	
	public AudioUtil2(Context context){
		this.context = context;
		initSound();
	}
	
	private void initSound(){
		// At most three samples can sound at once, on the music stream.
		soundPool = new SoundPool(3, AudioManager.STREAM_MUSIC, 100);
		soundPoolMap = new HashMap<Integer, Integer>();	

		// The key names the click sound; the value is the sample ID that SoundPool.load returns.
		soundPoolMap.put(MySound.CLICK_BUTTON, soundPool.load(context, R.raw.click1, 1));	
	}

	public void playSound(int soundID) {
	    AudioManager mgr = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
	    float streamVolumeCurrent = mgr.getStreamVolume(AudioManager.STREAM_MUSIC);
	    float streamVolumeMax = mgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
	    // Ratio of current to maximum music volume, e.g. 5 of 15 gives 0.33, used for both
	    // channels; soundID here is a SoundPool sample ID, not a MySound constant.
	    float volume = streamVolumeCurrent / streamVolumeMax;

	    soundPool.play(soundID, volume, volume, 1, 0, 1f);
	}
	
	public void playClickSound(){
		// play the id returned by SoundPool.load for the click sound
		playSound(soundPoolMap.get(MySound.CLICK_BUTTON));
	}
	
	/**
	 * After release the pool is null, so playSound cannot be used again on this instance.
	 */
	public void release(){
		if(soundPool!=null){
			soundPool.release();
			soundPool = null;
		}
	}
}
