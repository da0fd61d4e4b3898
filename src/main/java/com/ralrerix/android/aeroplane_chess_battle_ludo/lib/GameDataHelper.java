/*
 * Saves a game in progress to the LUDO_DATA_PREF preferences and rebuilds it, with the
 * CAN_CONTINUE flag telling whether a saved game exists. saveGameData sets the flag, lets GameUtil
 * write its own fields, then has each Player write its data under its list index, and commits
 * once. restoreGameData reads in the same order: GameUtil first, then one Player per stored index,
 * and finally hands the new list to PlayerUtil.
 */
package com.ralrerix.android.aeroplane_chess_battle_ludo.lib;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.ralrerix.android.aeroplane_chess_battle_ludo.GameActivity;
import com.ralrerix.android.aeroplane_chess_battle_ludo.entity.Player;

import java.util.ArrayList;

import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;

public class GameDataHelper {
	public static final String LUDO_DATA_PREFNAME = "LUDO_DATA_PREF";

	// Save the Game and Player data
	public void saveGameData(GameActivity gameActivity, GameUtil gameUtil) {
		SharedPreferences settings = gameActivity.getSharedPreferences(
				LUDO_DATA_PREFNAME, Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("CAN_CONTINUE", true);

		gameUtil.saveData(editor);

		ArrayList<Player> players = gameUtil.getPlayers();

		// With no players, PLAYER_COUNT keeps whatever was stored before, and restore reads that
		// or falls back to 2.
		if (players != null && !players.isEmpty()) {
			editor.putInt("PLAYER_COUNT", players.size());

			for (int i = 0; i < players.size(); i++) {
				Player player = players.get(i);
				player.saveData(editor, i);
			}
		} 

		editor.commit();
	}

	public void restoreGameData(GameActivity gameActivity, Scene scene,
			TiledTextureRegion[][] tileRegions, GameUtil gameUtil) {

		SharedPreferences settings = gameActivity.getSharedPreferences(
				LUDO_DATA_PREFNAME, Activity.MODE_PRIVATE);
		gameUtil.restoreData(settings);
		
		// Player i is read from keys with the index appended, e.g. PLAYER_COLOUR0 and
		// PLAYER_ISHUMAN0, defaulting to colour 0 and human.
		int playerCount = settings.getInt("PLAYER_COUNT", 2);
		Player player;
		ArrayList<Player> players = new ArrayList<Player>();
		for (int i = 0; i < playerCount; i++) {
			player = new Player(gameUtil,
					settings.getInt("PLAYER_COLOUR" + i, 0),
					settings.getBoolean("PLAYER_ISHUMAN" + i, true));
			player.setPlayerData(scene, tileRegions, gameUtil, settings, i);
			players.add(player);
		}

		PlayerUtil playerUtil = gameUtil.getPlayerUtil();
		// The restored list replaces the current one before restoreFinishedPlayers runs.
		playerUtil.players = players;
		playerUtil.restoreFinishedPlayers();

	}

	public static void voidContinueGame(Context context) {
		SharedPreferences settings = context.getSharedPreferences(
				LUDO_DATA_PREFNAME, Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		// Only the flag is cleared; the rest of the saved data stays until the next save
		// overwrites it.
		editor.putBoolean("CAN_CONTINUE", false);
		editor.commit();
	}

	public static boolean canContinueGame(Context context) {
		SharedPreferences settings = context.getSharedPreferences(
				LUDO_DATA_PREFNAME, Activity.MODE_PRIVATE);
		return settings.getBoolean("CAN_CONTINUE", false);
	}

}
