/*
 * Drives the app as a player would under Robolectric. Each test starts a game through the start
 * menu with newGame, then rigs or seeds the dice and taps the dice and planes. It idles the main
 * looper so that animations and delayed turn changes run, then checks players, planes, sprites,
 * dialogs and saved preferences. Players are read by seat index, so with red and blue seated,
 * index 0 is red and index 1 is blue. The turn is followed through getCurrentPlayerColour, where 1
 * is red, 2 yellow and 3 blue.
 */
package com.ralrerix.android.aeroplane_chess_battle_ludo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;

import com.ralrerix.android.aeroplane_chess_battle_ludo.entity.Plane;
import com.ralrerix.android.aeroplane_chess_battle_ludo.entity.Player;
import com.ralrerix.android.aeroplane_chess_battle_ludo.lib.CommonUtil;
import com.ralrerix.android.aeroplane_chess_battle_ludo.lib.GameUtil;
import com.ralrerix.android.aeroplane_chess_battle_ludo.lib.PlayerUtil;

import java.util.ArrayList;
import java.util.Random;

import org.anddev.andengine.entity.shape.Shape;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GameTest extends AppTestCase {
	/**
	 * The index counts seated players in order; it is not a colour.
	 */
	private static Player player(GameActivity game, int index) throws Exception {
		return gameUtil(game).getPlayers().get(index);
	}

	/**
	 * Marks a plane as home without moving it: startAt sets it on its own current land as taken
	 * off, then the flags are switched to those of a finished plane, so a base plane stays drawn
	 * on its base spot.
	 */
	private static void sendHome(Plane plane) {
		plane.startAt(plane.landIndex);
		plane.hasTakenOff = false;
		plane.hasReachedDestination = true;
	}

	@Test
	public void newGameSetsUpAndAHumanTakesOff() throws Exception {
		GameActivity game = newGame("A", "N", "H", "N");
		GameUtil util = gameUtil(game);
		assertEquals(2, util.getPlayers().size());
		assertEquals(3, util.getPlayerUtil().getCurrentPlayerColour());
		assertTrue(util.diceGlowSprite.isVisible());
		Player blue = player(game, 1);
		for (int i = 0; i < 4; i++) {
			// Blue's base spots are lands 87 to 90, one per plane.
			assertEquals(87 + i, blue.planes.get(i).landIndex);
			assertFalse(blue.planes.get(i).hasTakenOff);
		}

		rigDice(game, 6);
		tapDice(game);
		assertEquals(6, util.rolledNumber);
		assertFalse(util.diceGlowSprite.isVisible());
		// A 6 is a take-off number under every take-off setting, so the plane glow invites a tap.
		assertTrue(util.planeGlowSprites[0].isVisible());
		Plane plane = blue.planes.get(0);
		tap(game, plane);
		idle(1000);
		assertTrue(plane.hasTakenOff);
		// Blue's take-off land is 86, and after the animation the sprite rests on its target.
		assertEquals(86, plane.landIndex);
		assertEquals(plane.targetX, plane.getX(), 0.01);
		// the 6 rolls again
		assertEquals(3, util.getPlayerUtil().getCurrentPlayerColour());
		assertTrue(game.canRollingDice);
	}

	@Test
	public void anAiOnTurnRollsByItself() throws Exception {
		GameActivity game = newGame("A", "A", "N", "N");
		// No tap is made here, so the rolled number comes from the AI.
		assertFalse(game.canRollingDice);
		assertTrue(gameUtil(game).rolledNumber > 0);
	}

	@Test
	public void aHumanAgainstAnAiPlaysToTheRanking() throws Exception {
		GameActivity game = newGame("H", "N", "A", "N");
		GameUtil util = gameUtil(game);
		set(GameUtil.class, util, "ran", new Random(7));
		Player human = player(game, 0);
		// The seeded generator replaced the dice's randomness above, so the rolls repeat from run
		// to run. The loop runs up to 5000 rounds of 100 ms and stops early once the game activity
		// is finishing, which happens when it hands over to the ranking page.
		for (int i = 0; i < 5000 && !game.isFinishing(); i++) {
			if (util.getPlayerUtil().getCurrentPlayer() == human && !util.getPlaneUtil().isPlaneMoving) {
				if (game.canRollingDice) {
					tapDice(game);
				} else if (util.rolledNumber > 0) {
					for (Plane plane : human.planes) {
						// Taps the first plane that can use the roll: one already flying, or one
						// not yet home when the roll is a take-off number. The && binds before the
						// ||, so the second case needs both conditions.
						if (plane.hasTakenOff || !plane.hasReachedDestination
								&& util.getPlayerUtil().isTakeOffNumber(util.rolledNumber)) {
							tap(game, plane);
							break;
						}
					}
				}
			}
			idle(100);
		}
		// The ranking page receives the colours in finishing order. Both players are listed, and
		// the first to finish has all four planes home.
		ArrayList<Integer> order = startNext(game, RankingActivity.class).get().getIntent()
				.getIntegerArrayListExtra("PLAYER_COLOUR_LIST");
		assertEquals(2, order.size());
		assertEquals(4, countHome(util.getPlayerUtil().finishedPlayers.get(0)));
	}

	private static int countHome(Player player) {
		int home = 0;
		for (Plane plane : player.planes) {
			home += plane.hasReachedDestination ? 1 : 0;
		}
		return home;
	}

	@Test
	public void diceRulesPassTheTurnGiveABonusAndPunishThreeSixes() throws Exception {
		GameActivity game = newGame("H", "N", "H", "N");
		GameUtil util = gameUtil(game);
		PlayerUtil players = util.getPlayerUtil();
		// Red rolls the 3, then blue rolls three 6s in a row.
		rigDice(game, 3, 6, 6, 6);

		// nothing can move on a 3
		tapDice(game);
		idle(1500);
		assertEquals(3, players.getCurrentPlayerColour());

		// Blue's first 6 shows the bonus-roll message; the tapped plane takes off and blue keeps
		// the turn.
		tapDice(game);
		idle(0);
		Shape bonus = (Shape) get(GameActivity.class, game, "msgBonusRollSprite");
		assertTrue(bonus.isVisible());
		Plane first = player(game, 1).planes.get(0);
		tap(game, first);
		idle(1000);
		assertEquals(3, players.getCurrentPlayerColour());

		// The second 6 walks the plane six steps from its take-off land, and the message is gone
		// once the move is done.
		tapDice(game);
		tap(game, first);
		idle(3000);
		assertFalse(bonus.isVisible());
		// A plane marked home shows that the third 6 leaves finished planes alone.
		Plane home = player(game, 1).planes.get(1);
		sendHome(home);

		// On the third 6 its message shows at once. Without another tap, the plane in play then
		// goes back to base spot 87 and the turn passes to red.
		tapDice(game);
		idle(0);
		assertTrue(((Shape) get(GameActivity.class, game, "msg36RolledSprite")).isVisible());
		idle(1000);
		assertFalse(first.hasTakenOff);
		assertEquals(87, first.landIndex);
		assertTrue(home.hasReachedDestination);
		assertEquals(1, players.getCurrentPlayerColour());
	}

	@Test
	public void threeSixesWithNoPlaneInPlayPassTheTurn() throws Exception {
		GameActivity game = newGame("H", "N", "H", "N");
		Player red = player(game, 0);
		rigDice(game, 6, 6, 6);
		// two 6s bring red's only plane in play home, one after the other
		for (int i = 0; i < 2; i++) {
			// Land 49 is red's step 50, so a 6 reaches step 56, the destination, on land 57 (52 +
			// 56 - 51).
			red.planes.get(i).startAt(49);
			tapDice(game);
			tap(game, red.planes.get(i));
			idle(2000);
			assertTrue(red.planes.get(i).hasReachedDestination);
		}

		// By the third 6, red has two planes home and two in base, so the tapped base plane does
		// not take off and the turn passes to blue.
		tapDice(game);
		tap(game, red.planes.get(2));
		idle(1000);
		assertFalse(red.planes.get(2).hasTakenOff);
		assertEquals(3, gameUtil(game).getPlayerUtil().getCurrentPlayerColour());
	}

	@Test
	public void wrongPlanesAreAnsweredWithToasts() throws Exception {
		GameActivity game = newGame("H", "N", "H", "N");
		rigDice(game, 3);
		Plane home = player(game, 0).planes.get(1);
		// Red's plane 0 is in play on land 5, so the roll of 3 has a legal move; each tap below
		// picks a plane that cannot take it.
		player(game, 0).planes.get(0).startAt(5);
		sendHome(home);
		tapDice(game);

		// This is a blue plane tapped on red's turn.
		tap(game, player(game, 1).planes.get(0));
		idle(0);
		assertEquals(game.getString(R.string.msg_select_correct_plane), ShadowToast.getTextOfLatestToast());
		// Red plane 2 is still in base, and 3 is no take-off number.
		tap(game, player(game, 0).planes.get(2));
		idle(0);
		assertEquals(game.getString(R.string.msg_plane_not_takeoff), ShadowToast.getTextOfLatestToast());
		tap(game, home);
		idle(0);
		assertEquals(game.getString(R.string.msg_plane_reached_destination), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aisPlayOnEveryDifficulty() throws Exception {
		// Difficulties 1 to 3 are each picked in the dialog that the more-options button opens,
		// with a fresh menu and game each round.
		for (int difficulty = 1; difficulty <= 3; difficulty++) {
			StartMenuActivity menu = startMenu();
			click(menu, R.id.btn_multi_player);
			click(menu, R.id.btn_player_red_a);
			click(menu, R.id.btn_options_more);
			ShadowDialog.getLatestDialog().findViewById(
					new int[] { R.id.btn_difficulity_1, R.id.btn_difficulity_2, R.id.btn_difficulity_3 }[difficulty - 1])
					.performClick();
			click(menu, R.id.btn_op_start);
			GameActivity game = startNext(menu, GameActivity.class).get();
			GameUtil util = gameUtil(game);
			assertEquals(difficulty, util.difficulty);
			set(GameUtil.class, util, "ran", new Random(difficulty));
			// each AI takes a plane off within the first turns
			boolean[] tookOff = new boolean[4];
			// Waits up to 60 half-second idles until red (1) and blue (3) have each had a plane
			// off the base. No tap is made, so both must play by themselves.
			for (int i = 0; i < 60 && !(tookOff[1] && tookOff[3]); i++) {
				idle(500);
				for (Player player : util.getPlayers()) {
					for (Plane plane : player.planes) {
						tookOff[player.colour] |= plane.hasTakenOff;
					}
				}
			}
			assertTrue(tookOff[1] && tookOff[3]);
		}
	}

	@Test
	public void aPlayerWithAllPlanesHomeWinsAndThePlayGoesOn() throws Exception {
		GameActivity game = newGame("H", "A", "A", "N");
		Player red = player(game, 0);
		for (int i = 0; i < 3; i++) {
			sendHome(red.planes.get(i));
		}
		Plane last = red.planes.get(3);
		// Land 56 is red's lane step 55, one short of the destination, so the rigged 1 brings the
		// last plane home.
		last.startAt(56);
		// red's 1, then 3s: nothing else moves, so the turn passes every 1.3 s
		rigDice(game, 1, 3, 3, 3);
		tapDice(game);
		tap(game, last);
		idle(1000);
		// Red is finished, and the win dialog is open while the turn has already moved on to
		// yellow, colour 2.
		assertTrue(red.isFinished);
		WinDialog win = (WinDialog) ShadowDialog.getLatestDialog();
		assertTrue(win.isShowing());
		PlayerUtil players = gameUtil(game).getPlayerUtil();
		assertEquals(2, players.getCurrentPlayerColour());
		win.findViewById(R.id.btn_win_continue).performClick();
		assertFalse(win.isShowing());
		assertFalse(game.isFinishing());
		// After 1.5 s yellow's 3 has passed the turn to blue; 1 s later blue's 3 has passed it
		// straight back to yellow.
		idle(1500);
		assertEquals(3, players.getCurrentPlayerColour());
		// red, finished, is passed over
		idle(1000);
		assertEquals(2, players.getCurrentPlayerColour());
	}

	@Test
	public void pauseDialogResumesMutesHelpsAndQuitsWithASave() throws Exception {
		GameActivity game = newGame("H", "N", "A", "N");
		// The back key opens the pause dialog.
		game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		PauseDialog pause = (PauseDialog) ShadowDialog.getLatestDialog();
		// On the default screen size the two-dice switch is hidden.
		assertEquals(View.GONE, pause.findViewById(R.id.btn_show_2dices).getVisibility());
		pause.findViewById(R.id.btn_pause_audio).performClick();
		assertTrue(CommonUtil.isMute);
		pause.findViewById(R.id.btn_pause_help).performClick();
		// Help runs as a separate activity started by the game; startNext fails unless the started
		// activity is HelpActivity.
		startNext(game, HelpActivity.class);
		pause.findViewById(R.id.btn_pause_resume).performClick();
		assertFalse(pause.isShowing());

		// The menu key opens the same pause dialog.
		game.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_pause_quit).performClick();
		assertTrue(game.isFinishing());
		startNext(game, StartMenuActivity.class);
		// Quitting saves the game and marks it as continuable in LUDO_DATA_PREF.
		assertTrue(game.getSharedPreferences("LUDO_DATA_PREF", Context.MODE_PRIVATE).getBoolean("CAN_CONTINUE", false));
	}

	/**
	 * On a 480x800 dp screen the top dice is shown, and the pause dialog's switch turns show2Dices
	 * off and hides that dice at once.
	 */
	@Test
	@Config(qualifiers = "w480dp-h800dp")
	public void twoDiceCanBeTurnedOffOnALargeScreen() throws Exception {
		GameActivity game = newGame("H", "N", "H", "N");
		Shape topDice = (Shape) get(GameActivity.class, game, "diceSpriteTop");
		assertTrue(topDice.isVisible());
		game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_show_2dices).performClick();
		assertFalse(gameUtil(game).show2Dices);
		assertFalse(topDice.isVisible());
	}

	@Test
	public void theGameSoundButtonMutesAndUnmutes() throws Exception {
		GameActivity game = newGame("H", "N", "A", "N");
		// Each tap on the sound sprite flips CommonUtil.isMute.
		tap(game, gameUtil(game).audioSprite);
		assertTrue(CommonUtil.isMute);
		assertTrue(game.getSharedPreferences("LUDO_PREF", Context.MODE_PRIVATE).getBoolean("IS_NEW_GAME_PREF", false));
		tap(game, gameUtil(game).audioSprite);
		assertFalse(CommonUtil.isMute);
	}

	/** Quits the game from the pause dialog, then continues it from the start menu. */
	private static GameActivity quitAndContinue(GameActivity game) throws Exception {
		// Takes one pending activity start off the game's record first, so that the start read
		// after quitting is the one the quit asks for.
		shadowOf(game).getNextStartedActivity();
		game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_pause_quit).performClick();

		StartMenuActivity menu = startNext(game, StartMenuActivity.class).get();
		// The save made by quitting enables the continue button.
		assertTrue(menu.findViewById(R.id.btn_continue).isEnabled());
		click(menu, R.id.btn_continue);
		return startNext(menu, GameActivity.class).get();
	}

	@Test
	public void aGameSavedDuringAnAiTurnGoesOnAfterContinue() throws Exception {
		GameActivity game = newGame("H", "N", "A", "N");
		// red's 3 passes the turn; blue's 3 is rolled, and the game is quit before blue passes
		rigDice(game, 3, 3);
		tapDice(game);
		// The 3 read here is blue's, rolled by its AI while the turn is still blue's.
		idle(1500);
		assertEquals(3, gameUtil(game).rolledNumber);
		GameActivity continued = quitAndContinue(game);
		PlayerUtil players = gameUtil(continued).getPlayerUtil();
		// After continuing, blue's unfinished turn must still pass: the loop waits up to 20 s for
		// red to be on turn with the dice ready.
		for (int i = 0; i < 200 && !(players.getCurrentPlayerColour() == 1 && continued.canRollingDice); i++) {
			idle(100);
		}
		assertEquals(1, players.getCurrentPlayerColour());
		assertTrue(continued.canRollingDice);
		assertTrue(gameUtil(continued).diceGlowSprite.isVisible());
	}

	@Test
	public void aSavedGameContinuesWhereItStopped() throws Exception {
		GameActivity game = newGame("H", "N", "H", "N");
		rigDice(game, 6, 3);
		tapDice(game);
		Plane plane = player(game, 0).planes.get(2);
		// The 6 takes plane 2 off to red's take-off land 76; the 3 then walks it to step 3, land 2
		// (0 + 3 - 1).
		tap(game, plane);
		idle(1000);
		tapDice(game);
		tap(game, plane);
		idle(2000);
		assertEquals(2, plane.landIndex);
		GameActivity continued = quitAndContinue(game);
		assertNotSame(game, continued);
		Player red = player(continued, 0);
		assertEquals(2, gameUtil(continued).getPlayers().size());
		assertEquals(2, red.planes.get(2).landIndex);
		assertTrue(red.planes.get(2).hasTakenOff);
		assertEquals(plane.getX(), red.planes.get(2).getX(), 0.01);
		// Red plane 1 is still in base at 78, which is base land 77 plus its index 1.
		assertEquals(78, red.planes.get(1).landIndex);
		// After red's 3 the turn was blue's, and it is blue's again after continuing.
		assertEquals(3, gameUtil(continued).getPlayerUtil().getCurrentPlayerColour());
		assertTrue(continued.canRollingDice);

		// the game goes on, and a plane sent home finds its own base spot
		rigDice(continued, 5);
		tapDice(continued);
		Plane blue = player(continued, 1).planes.get(0);
		// From land 49 blue is at step 24 ((49 - 26 + 52) % 52 + 1). A 5 takes it to step 29, land
		// 2 ((26 + 28) % 52), where red's plane stands.
		blue.startAt(49);
		tap(continued, blue);
		idle(2000);
		// The eaten red plane goes to land 79, base land 77 plus plane index 2, which is the spot
		// restorePlaneData worked out on continuing.
		assertEquals(79, red.planes.get(2).landIndex);
	}
}
