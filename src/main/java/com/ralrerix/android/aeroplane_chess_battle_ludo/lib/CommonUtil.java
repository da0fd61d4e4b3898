/*
 * Holds app-wide settings and small helpers backed by the LUDO_PREF shared preferences: the mute
 * flag, a play counter, the comment prompt check, per-plane key names and header image scaling.
 * isMute is static and GameUtil reads it before each sound, so updateAudioPref changes it in
 * memory and in storage together. needToComment tests the counter that updatePlayedTimes writes.
 */
package com.ralrerix.android.aeroplane_chess_battle_ludo.lib;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ralrerix.android.aeroplane_chess_battle_ludo.R;

public class CommonUtil {
	// audio setting
	public static boolean isMute = false;

	// flurry id
	public static final String FLURRY_APP_ID = "YOUR_FLURRY_APP_ID";

	private static final int MAX_PLAY_TIME_TO_COMMENT = 5;

	// ==================== Preference Keys ===================

	public static final String LUDO_PREFNAME = "LUDO_PREF";
	public static final String ISMUTE_PREFKEY = "IS_NEW_GAME_PREF";
	public static final String HAS_COMMENTED = "HAS_COMMENTED";

	public static void updateAudioPref(Context context, boolean _isMute) {
		isMute = _isMute;

		SharedPreferences settings = context.getSharedPreferences(LUDO_PREFNAME,
				Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean(ISMUTE_PREFKEY, isMute);
		editor.commit();
	}

	/**
	 * Builds key_player_plane, e.g. key "POS", player 1, plane 2 gives "POS_1_2"; a null key
	 * becomes "null".
	 */
	public static String getPlanePrefKeyName(String key, int playerIndex,
			int planeIndex) {
		StringBuffer sb = new StringBuffer(String.valueOf(key));
		sb.append("_");
		sb.append(playerIndex);
		sb.append("_");
		sb.append(planeIndex);
		return sb.toString();
	}

	public static int getPlayedTimes(Context context) {
		SharedPreferences settings = context.getSharedPreferences(LUDO_PREFNAME,
				Activity.MODE_PRIVATE);
		return settings.getInt("PLAYED_TIMES", 0);
	}

	public static void updatePlayedTimes(Context context) {
		SharedPreferences settings = context.getSharedPreferences(LUDO_PREFNAME,
				Activity.MODE_PRIVATE);
		int playedTimes = settings.getInt("PLAYED_TIMES", 0);
		playedTimes++;

		// Wraps back to 1 after 10000 plays, so needToComment next fires again at 5.
		if (playedTimes > 10000) {
			playedTimes = 1;
		}

		SharedPreferences.Editor editor = settings.edit();
		editor.putInt("PLAYED_TIMES", playedTimes);
		editor.commit();

	}

	public static boolean needToComment(Context context) {
		SharedPreferences settings = context.getSharedPreferences(LUDO_PREFNAME,
				Activity.MODE_PRIVATE);
		boolean hasCommented = settings.getBoolean(HAS_COMMENTED, false);
		if (!hasCommented) {
			int playedTimes = settings.getInt("PLAYED_TIMES", 0);
			// True on every fifth stored play (5, 10, 15 ...) while HAS_COMMENTED is false or
			// absent.
			if (playedTimes > 1
					&& (playedTimes % MAX_PLAY_TIME_TO_COMMENT == 0)) {
				return true;
			}
		}

		return false;
	}

	public static void scaleHeaderImage(Activity activity) {
		int width = activity.getWindowManager().getDefaultDisplay().getWidth();
		// Screens 240 px wide or narrower keep the layout's size; wider ones stretch img_header to
		// full width and scale its height by the same factor, e.g. width 480 and a 240x60 drawable
		// give scale 2 and height 120.
		if (width > 240) {
			ImageView imgHeader = (ImageView) activity.findViewById(R.id.img_header);
			Drawable imgHeaderDraw = imgHeader.getDrawable();
			float scale = (float) width / imgHeaderDraw.getIntrinsicWidth();
			int scaledHeight = (int) (imgHeaderDraw.getIntrinsicHeight() * scale);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, scaledHeight);
			imgHeader.setLayoutParams(lp);
			imgHeader.setScaleType(ImageView.ScaleType.FIT_XY);
		}
	}

}
