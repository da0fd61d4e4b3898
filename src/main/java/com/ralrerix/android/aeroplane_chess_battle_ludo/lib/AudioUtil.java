/*
 * Loads the game's sound effects from the mfx/ asset folder through AndEngine's SoundFactory and
 * plays them by MySound index. The constructor fills a ten-slot array whose indexes are the
 * MySound constants, and playSound looks up a slot and plays it. All loads share one try block, so
 * an IOException is logged and skips the loads after it, leaving those slots null.
 */
package com.ralrerix.android.aeroplane_chess_battle_ludo.lib;

import android.content.Context;

import com.ralrerix.android.aeroplane_chess_battle_ludo.entity.MySound;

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
		// The base path is static in SoundFactory, so each following createSoundFromAsset call
		// resolves names such as dice.ogg under mfx/.
		SoundFactory.setAssetBasePath("mfx/");
		sounds = new Sound[10];
		try {
			sounds[MySound.TAKEOFF] = SoundFactory.createSoundFromAsset(soundManager, context,
					"plane_up.ogg");
			sounds[MySound.MOVE] = SoundFactory.createSoundFromAsset(soundManager, context,
					"move_short3.ogg");
			sounds[MySound.DICE] = SoundFactory.createSoundFromAsset(soundManager, context,
					"dice.ogg");
			sounds[MySound.FLY_ACROSS] = SoundFactory.createSoundFromAsset(soundManager, context,
					"fly_across.ogg");
			sounds[MySound.PLANE_FALL] = SoundFactory.createSoundFromAsset(soundManager, context,
					"plane_fall.ogg");
			sounds[MySound.REACHED_DESTINATION] = SoundFactory.createSoundFromAsset(soundManager, context,
					"win_fly_back_home.ogg");
			sounds[MySound.ROLLED_SIX] = SoundFactory.createSoundFromAsset(soundManager, context,
					"rolled_6.ogg");
			sounds[MySound.ROLLED_THREE_SIXES] = SoundFactory.createSoundFromAsset(soundManager, context,
					"rolled_3_6s.ogg");
			sounds[MySound.SOUND_WIN] = SoundFactory.createSoundFromAsset(soundManager, context,
					"win_cheer.ogg");
			//for jumping one
			sounds[MySound.JUMP_4] = SoundFactory.createSoundFromAsset(soundManager, context,
			"jump4.ogg");
			
		} catch (final IOException e) {
			// Only logged; the sounds loaded before the failure stay usable.
			Debug.e("Error", e);
		}
	}

	/**
	 * soundID is a MySound id from TAKEOFF to JUMP_4 (0 to 9), the array index filled in
	 * initSound; any other value throws ArrayIndexOutOfBoundsException.
	 */
	public void playSound(int soundID) {
		sounds[soundID].play();
	}
}
