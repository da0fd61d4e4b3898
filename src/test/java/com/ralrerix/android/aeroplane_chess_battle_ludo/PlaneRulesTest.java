/*
 * Checks the plane rules inside a real game. Planes are placed with startAt, and assertFigures
 * compares what getLandIndexAfterMoving predicts: land, steps, eaten count and home flag. move
 * then rolls a rigged face, taps the plane and waits out the animation before the landing is
 * checked. Red's ring starts at land 0 and its lane at land 52, so a ring land L is step L + 1 and
 * a lane land L is step L - 1.
 */
package com.ralrerix.android.aeroplane_chess_battle_ludo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ralrerix.android.aeroplane_chess_battle_ludo.entity.Plane;
import com.ralrerix.android.aeroplane_chess_battle_ludo.lib.PlayerUtil;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Red (a human) on turn against blue, with the planes placed and the dice rigged. */
@RunWith(RobolectricTestRunner.class)
public class PlaneRulesTest extends AppTestCase {
	private GameActivity game;
	private ArrayList<Plane> red;
	private ArrayList<Plane> blue;

	@Before
	public void redAgainstBlue() throws Exception {
		game = newGame("H", "N", "H", "N");
		red = gameUtil(game).getPlayers().get(0).planes;
		blue = gameUtil(game).getPlayers().get(1).planes;
	}

	/**
	 * Only the current player's plane answers the tap; the 3 s idle covers multi-hop moves, jumps
	 * and the fly-across.
	 */
	private void move(Plane plane, int face) throws Exception {
		rigDice(game, face);
		tapDice(game);
		tap(game, plane);
		idle(3000);
	}

	/**
	 * getLandIndexAfterMoving must run first, because it fills the fields read below it.
	 */
	private static void assertFigures(Plane plane, int roll, int land, int steps, int eaten, boolean home) {
		assertEquals(land, plane.getLandIndexAfterMoving(roll));
		assertEquals(steps, plane.stepsCanMove);
		assertEquals(eaten, plane.eatenPlaneCount);
		assertEquals(home, plane.willReachDestination);
	}

	@Test
	public void takeOffNumbersFollowTheSetting() throws Exception {
		PlayerUtil players = gameUtil(game).getPlayerUtil();
		// These are the allowed take-off faces for settings 0, 1 and 2.
		int[][] numbers = { { 2, 4, 6 }, { 5, 6 }, { 6 } };
		for (int setting = 0; setting < 3; setting++) {
			players.initTakeOffNumbers(setting);
			for (int number = 1; number <= 6; number++) {
				boolean expected = false;
				for (int takeOff : numbers[setting]) {
					expected |= takeOff == number;
				}
				assertEquals(expected, players.isTakeOffNumber(number));
			}
		}
	}

	@Test
	public void aPlaneInItsBaseStaysInTheFigures() {
		// Red's plane 1 is in base at 78, where getStep is -1, so nothing moves and 56 - (-1) = 57
		// steps remain.
		assertFigures(red.get(1), 6, 78, 0, 0, false);
		assertEquals(57, red.get(1).restStepsToWin());
	}

	@Test
	public void ownColourJumpsToTheNextLandOfItsColourButNotToTheTurnOff() throws Exception {
		Plane plane = red.get(0);
		// From land 3 (step 4) a 2 reaches land 5, a land of red's colour, then jumps on to land
		// 9: 6 steps in all.
		plane.startAt(3);
		assertFigures(plane, 2, 9, 6, 0, false);
		move(plane, 2);
		assertEquals(9, plane.landIndex);
		assertEquals(plane.targetY, plane.getY(), 0.01);

		Plane late = red.get(1);
		// From land 43 (step 44) a 2 ends on land 45, with no jump on to land 49, the turn-off at
		// step 50.
		late.startAt(43);
		assertFigures(late, 2, 45, 2, 0, false);
	}

	@Test
	public void flyingAcrossCrashesEnemiesInTheCrossedLane() throws Exception {
		Plane plane = red.get(0);
		// From land 11 (step 12) a 2 reaches step 14, jumps to step 18 and flies across to step
		// 30, land 29: 2 + 4 + 12 = 18 steps. Blue's plane on 66, its lane land 64 plus 2, is the
		// crossed land and counts as eaten.
		plane.startAt(11);
		blue.get(2).startAt(66);
		assertFigures(plane, 2, 29, 18, 1, false);
		// From land 15 the 2 reaches step 18 directly, so there is no jump: 2 + 12 = 14 steps.
		plane.startAt(15);
		assertFigures(plane, 2, 29, 14, 1, false);

		move(plane, 2);
		assertEquals(29, plane.landIndex);
		// Blue plane 2 crashed to its base spot, 87 + 2.
		assertEquals(89, blue.get(2).landIndex);
		assertFalse(blue.get(2).hasTakenOff);
		assertTrue(gameUtil(game).explosionSprite.isVisible());
	}

	@Test
	public void landingOnEnemiesSendsThemHomeWhileOwnPlanesShare() throws Exception {
		Plane plane = red.get(0);
		// Red's second plane shares land 3 with a blue one. Only the blue one counts as eaten, and
		// only it goes back, to 87 + 3 = 90.
		plane.startAt(2);
		red.get(1).startAt(3);
		blue.get(3).startAt(3);
		assertFigures(plane, 1, 3, 1, 1, false);
		move(plane, 1);
		assertEquals(3, plane.landIndex);
		assertEquals(3, red.get(1).landIndex);
		assertEquals(90, blue.get(3).landIndex);
	}

	@Test
	public void theDestinationNeedsTheExactNumber() throws Exception {
		Plane plane = red.get(0);
		// Land 55 is lane step 54. A 5 overshoots step 56 by 3 and comes back to step 53, land 54;
		// a 2 lands exactly on step 56, land 57.
		plane.startAt(55);
		assertFigures(plane, 5, 54, 5, 0, false);
		assertFigures(plane, 2, 57, 2, 0, true);
		move(plane, 5);
		assertEquals(54, plane.landIndex);
		assertEquals(3, plane.restStepsToWin());

		// Blue's turn is spent on a 1 that moves nothing, which hands the roll back to red.
		move(blue.get(0), 1);
		// A 3 from step 53 reaches the destination.
		move(plane, 3);
		assertTrue(plane.hasReachedDestination);
		assertFalse(plane.hasTakenOff);
		assertEquals(0, plane.restStepsToWin());
	}

	@Test
	public void theAiPrefersTheMoveThatEats() throws Exception {
		game = newGame("A", "N", "H", "N");
		red = gameUtil(game).getPlayers().get(0).planes;
		blue = gameUtil(game).getPlayers().get(1).planes;
		// The tapped 1 moves nothing, since no plane is out yet. The planes are placed before
		// idling, so red's AI finds them when it plays the 2.
		rigDice(game, 1, 2);
		tapDice(game);
		red.get(0).startAt(20);
		red.get(1).startAt(30);
		blue.get(0).startAt(32);
		idle(5000);
		// With the 2, red plane 1 goes from step 31 to land 32 and eats blue's plane, while plane
		// 0 stays on 20.
		assertEquals(32, red.get(1).landIndex);
		assertEquals(20, red.get(0).landIndex);
		assertEquals(87, blue.get(0).landIndex);
	}
}
