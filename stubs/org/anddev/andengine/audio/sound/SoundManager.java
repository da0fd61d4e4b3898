/* Stand-in for the AndEngine (GLES1) class of this name: only what this game calls; it draws nothing. */
package org.anddev.andengine.audio.sound;

import android.media.AudioManager;
import android.media.SoundPool;

public class SoundManager {
	private final SoundPool mSoundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);

	public SoundPool getSoundPool() {
		return mSoundPool;
	}
}
