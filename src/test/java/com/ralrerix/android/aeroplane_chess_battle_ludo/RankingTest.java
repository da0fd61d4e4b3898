/*
 * Checks the ranking screen reached when a game ends: the order it shows, the save being cleared,
 * the play counter, the layout with four players and the rating dialog on every fifth play.
 * endGame is the shared path, and PromotionTest calls it too: it plays a real last move so the
 * game finishes by itself and starts RankingActivity. The store lookup is set up through
 * Robolectric's package manager, so one test sees the not-found toast and another sees the market
 * link.
 */
package com.ralrerix.android.aeroplane_chess_battle_ludo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrerix.android.aeroplane_chess_battle_ludo.entity.Plane;
import com.ralrerix.android.aeroplane_chess_battle_ludo.entity.Player;
import com.ralrerix.android.aeroplane_chess_battle_ludo.lib.CommonUtil;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class RankingTest extends AppTestCase {
	private static SharedPreferences prefs(String name) {
		return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	/** A saved game that red ends by bringing its last plane home. */
	static RankingActivity endGame() throws Exception {
		GameActivity game = newGame("H", "N", "A", "N");
		// Saving first gives the finished game a saved state to clear, which the first test checks
		// through CAN_CONTINUE.
		game.saveGameState();
		Player red = gameUtil(game).getPlayers().get(0);
		for (Plane plane : red.planes) {
			// All four red planes sit at 56 and three count as home, so with the die rigged to 1
			// the tapped fourth plane finishes the game.
			plane.startAt(56);
		}
		for (int i = 0; i < 3; i++) {
			red.planes.get(i).hasReachedDestination = true;
		}
		rigDice(game, 1);
		tapDice(game);
		tap(game, red.planes.get(3));
		// Gives the move time to run out before the game is expected to be finishing.
		idle(1000);
		assertTrue(game.isFinishing());
		return startNext(game, RankingActivity.class).get();
	}

	@Test
	public void theRankingShowsTheOrderClearsTheSaveAndCountsThePlay() throws Exception {
		RankingActivity ranking = endGame();
		// This two-entry list is why row two gets an image and the third row is GONE in the
		// asserts below.
		assertEquals(Arrays.asList(1, 3), ranking.getIntent().getIntegerArrayListExtra("PLAYER_COLOUR_LIST"));
		assertNotNull(((ImageView) ranking.findViewById(R.id.img_ranking_player2)).getDrawable());
		assertEquals(View.GONE, ranking.findViewById(R.id.tr_player3).getVisibility());
		assertFalse(prefs("LUDO_DATA_PREF").getBoolean("CAN_CONTINUE", true));
		// No count was stored before this test, so one finished game makes 1.
		assertEquals(1, prefs("LUDO_PREF").getInt("PLAYED_TIMES", 0));
		// At one play no comment dialog opens; only plays that are multiples of five ask.
		assertNull(ShadowDialog.getLatestDialog());

		click(ranking, R.id.btn_ranking_quit);
		assertTrue(ranking.isFinishing());
		startNext(ranking, StartMenuActivity.class);
	}

	/** Sound is on but the phone cannot load the music: the menu, its sound button and the ranking go on silent. */
	@Test
	public void theScreensGoOnWhenTheMusicCannotBeLoaded() throws Exception {
		// A provider that returns null gives the player no media info, so loading any sound fails.
		ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> null);
		StartMenuActivity menu = startMenu();
		click(menu, R.id.btn_start_menu_mute);
		// The second click unmutes, so the menu must try to start music it cannot load and carry
		// on.
		click(menu, R.id.btn_start_menu_mute);
		assertFalse(CommonUtil.isMute);

		RankingActivity ranking = endGame();
		click(ranking, R.id.btn_ranking_quit);
		startNext(ranking, StartMenuActivity.class);
	}

	@Test
	public void fourPlayersFillEveryRow() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), RankingActivity.class);
		intent.putExtra("PLAYER_COLOUR_LIST", new ArrayList<Integer>(Arrays.asList(0, 2, 3, 1)));
		// Built straight from an intent with four colours, with no game behind it, so every row
		// has a colour to show.
		RankingActivity ranking = Robolectric.buildActivity(RankingActivity.class, intent).setup().get();
		assertTrue(ranking.findViewById(R.id.tr_player4).isShown());
		assertTrue(ranking.findViewById(R.id.tr_ranking_line3).isShown());
		assertNotNull(((ImageView) ranking.findViewById(R.id.img_ranking_player4)).getDrawable());
		// the Main menu button stands whole on the screen
		View quit = ranking.findViewById(R.id.btn_ranking_quit);
		// Measuring at the laid-out width with no height limit gives the height the button asks
		// for; an equal height means the layout did not squeeze it.
		int height = quit.getHeight();
		quit.measure(View.MeasureSpec.makeMeasureSpec(quit.getWidth(), View.MeasureSpec.EXACTLY),
				View.MeasureSpec.UNSPECIFIED);
		assertEquals(quit.getMeasuredHeight(), height);
		int[] at = new int[2];
		quit.getLocationOnScreen(at);
		// at[1] is the button's top on screen, and top plus height must not pass the bottom of the
		// display.
		assertTrue(at[1] + height <= ranking.getResources().getDisplayMetrics().heightPixels);
	}

	@Test
	public void everyFifthPlayAsksForACommentUntilRated() throws Exception {
		// Set to 4 so this game counts as play 5, the first that asks for a comment.
		prefs("LUDO_PREF").edit().putInt("PLAYED_TIMES", 4).commit();
		endGame();
		CommentDialog comment = (CommentDialog) ShadowDialog.getLatestDialog();
		assertTrue(comment.isShowing());
		assertEquals("You have played 5 times. Would you rate this game?",
				((TextView) comment.findViewById(R.id.tv_comment_msg)).getText().toString());
		comment.findViewById(R.id.btn_comment_next_time).performClick();
		assertFalse(comment.isShowing());
		// "Next time" leaves HAS_COMMENTED false, so the question comes back at the next fifth
		// play.
		assertFalse(prefs("LUDO_PREF").getBoolean("HAS_COMMENTED", false));

		// no store app on this phone
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		// 9 makes this game play 10, another fifth play.
		prefs("LUDO_PREF").edit().putInt("PLAYED_TIMES", 9).commit();
		endGame();
		comment = (CommentDialog) ShadowDialog.getLatestDialog();
		comment.findViewById(R.id.btn_comment_rate).performClick();
		// checkActivities(true) makes a start with no matching activity fail, so rating shows this
		// toast.
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.msg_market_not_found),
				ShadowToast.getTextOfLatestToast());
		// Rating is recorded even though no store opened.
		assertTrue(prefs("LUDO_PREF").getBoolean("HAS_COMMENTED", false));

		// Play 15 is a fifth play, but HAS_COMMENTED is now true, so no new dialog appears and the
		// latest is still the one from play 10.
		prefs("LUDO_PREF").edit().putInt("PLAYED_TIMES", 14).commit();
		endGame();
		assertEquals(comment, ShadowDialog.getLatestDialog());
	}

	@Test
	public void rateOpensTheStorePageOfTheApp() throws Exception {
		// An activity that accepts VIEW with the market scheme and the default category lets the
		// rate intent resolve under checkActivities(true), so it is recorded instead of giving the
		// toast.
		ComponentName store = new ComponentName("com.example.store", "com.example.store.Details");
		IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
		filter.addDataScheme("market");
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(store);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(store, filter);
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		prefs("LUDO_PREF").edit().putInt("PLAYED_TIMES", 4).commit();
		RankingActivity ranking = endGame();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_comment_rate).performClick();
		assertEquals("market://details?id=com.ralrerix.android.aeroplane_chess_battle_ludo",
				shadowOf(ranking).getNextStartedActivity().getDataString());
		assertTrue(prefs("LUDO_PREF").getBoolean("HAS_COMMENTED", false));
	}
}
