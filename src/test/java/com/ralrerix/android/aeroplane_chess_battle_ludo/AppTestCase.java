package com.ralrerix.android.aeroplane_chess_battle_ludo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.ralrerix.android.aeroplane_chess_battle_ludo.lib.CommonUtil;
import com.ralrerix.android.aeroplane_chess_battle_ludo.lib.GameUtil;
import com.ralrerix.android.aeroplane_chess_battle_ludo.lib.PromotionUtil;

import java.lang.reflect.Field;
import java.util.ArrayDeque;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import org.anddev.andengine.entity.shape.Shape;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** Starts the app's screens as the app does, and taps the game view as a player would. */
public abstract class AppTestCase {
	@Before
	public void freshInstall() throws Exception {
		// the phone's media system: every sound is a short clip
		ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(500, 0));
		CommonUtil.isMute = false;
		set(PromotionUtil.class, null, "instance", null);
	}

	protected static StartMenuActivity startMenu() {
		return Robolectric.buildActivity(StartMenuActivity.class).setup().get();
	}

	/** Seats as the options page offers them: "H", "A" or "N" for red, yellow, blue and green. */
	protected static GameActivity newGame(String red, String yellow, String blue, String green) {
		StartMenuActivity menu = startMenu();
		click(menu, R.id.btn_multi_player);
		choose(menu, "red", red);
		choose(menu, "yellow", yellow);
		choose(menu, "blue", blue);
		choose(menu, "green", green);
		click(menu, R.id.btn_op_start);
		return startNext(menu, GameActivity.class).get();
	}

	private static void choose(Activity menu, String colour, String seat) {
		click(menu, menu.getResources().getIdentifier("btn_player_" + colour + "_" + seat.toLowerCase(), "id",
				menu.getPackageName()));
	}

	protected static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		idle(0);
	}

	/** Starts, as the phone would, the activity that the given one asked for last. */
	protected static <T extends Activity> ActivityController<T> startNext(Activity from, Class<T> type) {
		Intent next = shadowOf(from).getNextStartedActivity();
		if (!next.getComponent().getClassName().equals(type.getName())) {
			throw new AssertionError("started " + next.getComponent());
		}
		return Robolectric.buildActivity(type, next).setup();
	}

	protected static void idle(long millis) {
		ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
	}

	/** Taps the middle of a sprite through the game view, in view pixels as a finger would. */
	protected static void tap(GameActivity game, Shape shape) {
		View view = game.findViewById(R.id.game_rendersurfaceview);
		float x = (shape.getX() + shape.getWidth() / 2) * view.getWidth() / 480f;
		float y = (shape.getY() + shape.getHeight() / 2) * view.getHeight() / (view.getWidth() <= 320 ? 720f : 800f);
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
	}

	protected static void tapDice(GameActivity game) throws Exception {
		tap(game, (Shape) get(GameActivity.class, game, "diceSprite"));
	}

	/** The dice rolls these faces next, then at random again. */
	protected static void rigDice(GameActivity game, int... faces) throws Exception {
		final ArrayDeque<Integer> indexes = new ArrayDeque<Integer>();
		for (int face : faces) {
			// nine animation indexes per roll, each unlike the one before; the last is the face
			int previous = 0;
			for (int i = 0; i < 8; i++) {
				int index = (previous + 1) % 6 == face - 1 ? (previous + 2) % 6 : (previous + 1) % 6;
				indexes.add(index);
				previous = index;
			}
			indexes.add(face - 1);
		}
		set(GameUtil.class, gameUtil(game), "ran", new Random() {
			@Override
			public int nextInt(int bound) {
				return indexes.isEmpty() ? super.nextInt(bound) : indexes.poll();
			}
		});
	}

	protected static GameUtil gameUtil(GameActivity game) throws Exception {
		return (GameUtil) get(GameActivity.class, game, "gameUtil");
	}

	protected static Object get(Class<?> type, Object owner, String name) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		return field.get(owner);
	}

	protected static void set(Class<?> type, Object owner, String name, Object value) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		field.set(owner, value);
	}
}
