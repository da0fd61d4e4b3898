/* Stand-in for the AndEngine (GLES1) class of this name: only what this game calls; it draws nothing. */
package org.anddev.andengine.audio.sound;

public class Sound {
	private final SoundManager mSoundManager;
	private final int mSoundID;

	Sound(SoundManager pSoundManager, int pSoundID) {
		mSoundManager = pSoundManager;
		mSoundID = pSoundID;
	}

	public void play() {
		mSoundManager.getSoundPool().play(mSoundID, 1, 1, 1, 0, 1);
	}
}
