package com.ralrerix.android.aeroplane_chess_battle_ludo.lib;

import android.content.Context;

import java.io.IOException;

import org.anddev.andengine.audio.sound.Sound;
import org.anddev.andengine.audio.sound.SoundFactory;
import org.anddev.andengine.audio.sound.SoundManager;
import org.anddev.andengine.util.Debug;

public class AudioUtil {

	private Sound[] sounds;

	public AudioUtil(SoundManager soundManager, Context context) {
		initSound(soundManager, context);
	}

	private void initSound(SoundManager soundManager, Context context) {
		// Asset names below resolve under "mfx/", so the base path must be set before any
		// createSoundFromAsset call.
		SoundFactory.setAssetBasePath("mfx/");
		sounds = new Sound[10];
		// If a load throws, the remaining loads are skipped, so that slot and every later slot
		// stay null.
		try {
			sounds[0] = SoundFactory.createSoundFromAsset(soundManager, context,
					"plane_up.ogg");
			sounds[1] = SoundFactory.createSoundFromAsset(soundManager, context,
					"move_short3.ogg");
			sounds[2] = SoundFactory.createSoundFromAsset(soundManager, context,
					"dice.ogg");
			sounds[3] = SoundFactory.createSoundFromAsset(soundManager, context,
					"fly_across.ogg");
			sounds[4] = SoundFactory.createSoundFromAsset(soundManager, context,
					"plane_fall.ogg");
			sounds[5] = SoundFactory.createSoundFromAsset(soundManager, context,
					"win_fly_back_home.ogg");
			sounds[6] = SoundFactory.createSoundFromAsset(soundManager, context,
					"rolled_6.ogg");
			sounds[7] = SoundFactory.createSoundFromAsset(soundManager, context,
					"rolled_3_6s.ogg");
			sounds[8] = SoundFactory.createSoundFromAsset(soundManager, context,
					"win_cheer.ogg");
			//for jumping one
			sounds[9] = SoundFactory.createSoundFromAsset(soundManager, context,
			"jump4.ogg");
			
		} catch (final IOException e) {
			Debug.e("Error", e);
		}
	}

	/**
	 * soundID is the array index 0 to 9 as filled in initSound; any other value throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public void playSound(int soundID) {
		sounds[soundID].play();
	}
}
