/*
 * Tests the start menu and the screens opened from it: music and click sounds, mute kept across
 * starts, the two-player rule before a game starts, and the settings dialog carrying its choices
 * into the game and into the next dialog. The helpers read private fields reflectively: clicked
 * looks into the SoundPool held by the menu's AudioUtil2 for click1, and music reads an activity's
 * mediaPlayer field.
 */
package com.ralrerix.android.aeroplane_chess_battle_ludo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.TextView;

import com.ralrerix.android.aeroplane_chess_battle_ludo.lib.AudioUtil2;
import com.ralrerix.android.aeroplane_chess_battle_ludo.lib.CommonUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StartMenuTest extends AppTestCase {
	private static boolean clicked(StartMenuActivity menu) throws Exception {
		// Reads the menu's audioUtil2 field, then that object's soundPool field.
		SoundPool pool = (SoundPool) get(AudioUtil2.class, get(StartMenuActivity.class, menu, "audioUtil2"), "soundPool");
		boolean played = shadowOf(pool).wasResourcePlayed(R.raw.click1);
		// Clearing the record means each call reports only the clicks made since the previous
		// call.
		shadowOf(pool).clearPlayed();
		return played;
	}

	private static MediaPlayer music(Activity activity) throws Exception {
		return (MediaPlayer) get(activity.getClass(), activity, "mediaPlayer");
	}

	@Test
	public void startMenuOpensWithMusicAndClicks() throws Exception {
		StartMenuActivity menu = startMenu();
		assertFalse(menu.findViewById(R.id.btn_continue).isEnabled());
		assertEquals("Multi player", ((Button) menu.findViewById(R.id.btn_multi_player)).getText().toString());
		assertTrue(music(menu).isPlaying());

		click(menu, R.id.btn_help);
		assertTrue(clicked(menu));
		HelpActivity help = startNext(menu, HelpActivity.class).get();
		assertTrue(help.findViewById(R.id.btn_help_quit).isShown());
		click(help, R.id.btn_help_quit);
		assertTrue(help.isFinishing());

		click(menu, R.id.btn_about);
		AboutActivity about = startNext(menu, AboutActivity.class).get();
		assertEquals(menu.getString(R.string.txt_about_website),
				((TextView) about.findViewById(R.id.tv_about_website)).getText().toString());
		click(about, R.id.btn_about_quit);
		assertTrue(about.isFinishing());
	}

	@Test
	public void muteIsKeptForTheNextStart() throws Exception {
		StartMenuActivity menu = startMenu();
		click(menu, R.id.btn_start_menu_mute);
		assertFalse(music(menu).isPlaying());
		// The mute choice is stored under IS_NEW_GAME_PREF, which this click sets to true.
		assertTrue(menu.getSharedPreferences("LUDO_PREF", Context.MODE_PRIVATE).getBoolean("IS_NEW_GAME_PREF", false));
		click(menu, R.id.btn_multi_player);
		// Clicks make no sound while muted.
		assertFalse(clicked(menu));

		// Resetting the static flag by hand forces the next menu to read mute back from the prefs.
		CommonUtil.isMute = false;
		StartMenuActivity next = startMenu();
		assertTrue(CommonUtil.isMute);
		// A menu started muted makes no MediaPlayer; unmuting creates one and plays it.
		assertNull(music(next));
		click(next, R.id.btn_start_menu_mute);
		assertTrue(music(next).isPlaying());
		assertFalse(CommonUtil.isMute);
	}

	@Test
	public void optionsNeedTwoPlayersThenStartTheGame() throws Exception {
		StartMenuActivity menu = startMenu();
		click(menu, R.id.btn_multi_player);
		assertTrue(clicked(menu));
		// Setting blue to N leaves only red, so start is refused with a toast and no activity is
		// started.
		click(menu, R.id.btn_player_blue_n);
		click(menu, R.id.btn_op_start);
		assertEquals(menu.getString(R.string.msg_select_two_players), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(menu).getNextStartedActivity());
		assertFalse(menu.isFinishing());

		// Back here closes the options and shows the menu again, instead of finishing the
		// activity.
		menu.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(menu.findViewById(R.id.btn_continue) != null);
		assertFalse(menu.isFinishing());

		// The options open again with the defaults: red H, blue A, the others N, difficulty 2 and
		// take-off 0, as the extras below show.
		click(menu, R.id.btn_multi_player);
		click(menu, R.id.btn_op_start);
		Intent game = shadowOf(menu).getNextStartedActivity();
		assertEquals(GameActivity.class.getName(), game.getComponent().getClassName());
		assertEquals("H", game.getStringExtra("PLAYER_RED"));
		assertEquals("N", game.getStringExtra("PLAYER_YELLOW"));
		assertEquals("A", game.getStringExtra("PLAYER_BLUE"));
		assertEquals("N", game.getStringExtra("PLAYER_GREEN"));
		assertEquals(2, game.getIntExtra("DIFFICULTY", 0));
		// The default of -1 makes a missing extra fail the assert.
		assertEquals(0, game.getIntExtra("TAKE_OFF_NUM", -1));
		assertTrue(menu.isFinishing());
	}

	@Test
	public void moreSettingsChooseTheNextGameAndComeBack() throws Exception {
		StartMenuActivity menu = startMenu();
		click(menu, R.id.btn_multi_player);
		click(menu, R.id.btn_options_more);
		SettingsDialog settings = (SettingsDialog) ShadowDialog.getLatestDialog();
		settings.findViewById(R.id.btn_difficulity_3).performClick();
		settings.findViewById(R.id.btn_takeoff_3).performClick();
		// The chosen button disables itself, which marks the current choice.
		assertFalse(settings.findViewById(R.id.btn_takeoff_3).isEnabled());
		settings.findViewById(R.id.btn_settings_ok).performClick();
		assertFalse(settings.isShowing());
		click(menu, R.id.btn_op_start);

		// Pausing and stopping right after the start is enough to read the settings the game took
		// from the intent.
		GameActivity game = startNext(menu, GameActivity.class).pause().stop().get();
		assertEquals(3, gameUtil(game).difficulty);
		// Take-off choice 3 makes 6 a take-off number and 2 not.
		assertFalse(gameUtil(game).getPlayerUtil().isTakeOffNumber(2));
		assertTrue(gameUtil(game).getPlayerUtil().isTakeOffNumber(6));

		StartMenuActivity again = startMenu();
		click(again, R.id.btn_multi_player);
		click(again, R.id.btn_options_more);
		SettingsDialog last = (SettingsDialog) ShadowDialog.getLatestDialog();
		// The next dialog opens with the last choices disabled, showing they were kept; take-off 1
		// is not chosen, so it stays enabled.
		assertFalse(last.findViewById(R.id.btn_difficulity_3).isEnabled());
		assertFalse(last.findViewById(R.id.btn_takeoff_3).isEnabled());
		assertTrue(last.findViewById(R.id.btn_takeoff_1).isEnabled());
	}
}
