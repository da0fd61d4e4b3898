/* Stand-in for the AndEngine (GLES1) class of this name: only what this game calls; it draws nothing. */
package org.anddev.andengine.audio.sound;

import android.content.Context;
import android.content.res.AssetFileDescriptor;

import java.io.IOException;

public class SoundFactory {
	private static String sAssetBasePath = "";

	public static void setAssetBasePath(String pAssetBasePath) {
		sAssetBasePath = pAssetBasePath;
	}

	public static Sound createSoundFromAsset(SoundManager pSoundManager, Context pContext, String pAssetPath)
			throws IOException {
		AssetFileDescriptor file = pContext.getAssets().openFd(sAssetBasePath + pAssetPath);
		int soundID = pSoundManager.getSoundPool().load(file, 1);
		file.close();
		return new Sound(pSoundManager, soundID);
	}
}
