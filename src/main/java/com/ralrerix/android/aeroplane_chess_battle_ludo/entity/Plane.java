package com.ralrerix.android.aeroplane_chess_battle_ludo.entity;

import android.content.SharedPreferences;

import com.ralrerix.android.aeroplane_chess_battle_ludo.lib.CommonUtil;
import com.ralrerix.android.aeroplane_chess_battle_ludo.lib.GameUtil;
import com.ralrerix.android.aeroplane_chess_battle_ludo.lib.LandUtil;
import com.ralrerix.android.aeroplane_chess_battle_ludo.lib.PlaneUtil;
import com.ralrerix.android.aeroplane_chess_battle_ludo.lib.PlayerUtil;

import java.util.ArrayList;

import org.anddev.andengine.entity.layer.ILayer;
import org.anddev.andengine.entity.shape.IShape;
import org.anddev.andengine.entity.shape.modifier.IShapeModifier;
import org.anddev.andengine.entity.shape.modifier.MoveModifier;
import org.anddev.andengine.entity.shape.modifier.SequenceShapeModifier;
import org.anddev.andengine.entity.sprite.AnimatedSprite;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;
import org.anddev.andengine.util.modifier.IModifier;

/**
 * A plane walks its colour's path, counted in steps: step 0 is its take-off point, steps 1 to 50
 * the ring from its first ring land to its turn-off, and steps 51 to 56 its home lane, whose last
 * land is the destination. The tables below are indexed by colour (0 green, 1 red, 2 yellow, 3
 * blue).
 */
public class Plane extends AnimatedSprite {
	private static final int[] TAKE_OFF_LANDS = { 91, 76, 81, 86 };
	private static final int[] BASE_LANDS = { 92, 77, 82, 87 };
	private static final int[] FIRST_RING_LANDS = { 39, 0, 13, 26 };
	private static final int[] LANE_LANDS = { 70, 52, 58, 64 };

	private static final int LAST_RING_STEP = 50;
	private static final int DESTINATION_STEP = 56;
	private static final int JUMP_STEPS = 4;
	private static final int FLY_ACROSS_FROM = 18;
	private static final int FLY_ACROSS_TO = 30;

	private static final float HOP_SECONDS = 0.2f;

	// the parts of a move: the steps, then a jump, then a fly-across
	private static final int PHASE_STEPS = 0;
	private static final int PHASE_JUMP = 1;
	private static final int PHASE_FLY_ACROSS = 2;

	public int colour;
	public int landIndex;
	public boolean hasTakenOff = false;
	public boolean hasReachedDestination = false;

	// filled by Player's AI and getLandIndexAfterMoving
	public int score = 0;
	public int stepsCanMove = 0;
	public boolean willReachDestination = false;
	public int eatenPlaneCount = 0;

	// where the plane rests on its land
	public float targetX;
	public float targetY;

	private int baseLandIndex;
	private int movePhase;

	private ILayer planeLayer;
	private GameUtil gameUtil;
	private LandUtil landUtil;
	private PlaneUtil planeUtil;
	private PlayerUtil playerUtil;

	/**
	 * A plane made at a negative position is put on its land; landIndex is also its base spot.
	 */
	public Plane(float pX, float pY, TiledTextureRegion pTextureRegion, ILayer pLayer, GameUtil gameUtil,
			int colour, int landIndex) {
		super(pX, pY, pTextureRegion);
		this.planeLayer = pLayer;
		this.gameUtil = gameUtil;
		this.landUtil = gameUtil.getLandUtil();
		this.planeUtil = gameUtil.getPlaneUtil();
		this.playerUtil = gameUtil.getPlayerUtil();
		this.colour = colour;
		this.landIndex = landIndex;
		this.baseLandIndex = landIndex;

		updateTarget();
		if (pX < 0 && pY < 0) {
			setPosition(targetX, targetY);
		}
	}

	/**
	 * A human moves by tapping one of its planes after rolling; a wrong plane gets its message from
	 * gameUtil.move().
	 */
	@Override
	public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
		if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN && playerUtil.getCurrentPlayer().isHuman
				&& gameUtil.rolledNumber > -1 && !planeUtil.isPlaneMoving) {
			if (!planeUtil.checkPlane(this)) {
				planeUtil.currentPlane = null;
			}
			gameUtil.move();
		}
		return true;
	}

	public void takeOff() {
		startMoving();
		hasTakenOff = true;
		gameUtil.playSound(MySound.TAKEOFF);
		moveTo(TAKE_OFF_LANDS[colour]);
	}

	/**
	 * Walks number steps land by land; the steps past the destination go back down the lane. The
	 * jump and the fly-across follow in legEnded.
	 */
	public void tryToMove(int number) {
		startMoving();
		gameUtil.playSound(MySound.MOVE);

		ArrayList<Integer> path = new ArrayList<Integer>();
		int step = getStep();
		int direction = 1;
		for (int i = 0; i < number; i++) {
			if (step == DESTINATION_STEP) {
				direction = -1;
			}
			step += direction;
			path.add(getLandAtStep(step));
		}
		moveAlong(path);
	}

	/**
	 * Sends the plane back to its base spot; with endsTurn the turn ends, as no move follows.
	 */
	public void crashed(boolean endsTurn) {
		landIndex = baseLandIndex;
		hasTakenOff = false;
		hasReachedDestination = false;
		updateTarget();
		setPosition(targetX, targetY);

		if (endsTurn) {
			// no plane may move with this roll while the turn passes
			planeUtil.isPlaneMoving = true;
			planeUtil.movementEnded();
		}
	}

	public void startAt(int landIndex) {
		this.landIndex = landIndex;
		hasTakenOff = true;
		updateTarget();
		setPosition(targetX, targetY);
	}

	/**
	 * Works a move out without making it: returns the land the plane would end on and fills
	 * stepsCanMove, willReachDestination and eatenPlaneCount. A plane in its base, or home, stays.
	 */
	public int getLandIndexAfterMoving(int number) {
		stepsCanMove = 0;
		willReachDestination = false;
		eatenPlaneCount = 0;
		if (!hasTakenOff || hasReachedDestination) {
			return landIndex;
		}

		int step = getStep() + number;
		if (step > DESTINATION_STEP) {
			step = 2 * DESTINATION_STEP - step;
		}
		stepsCanMove = number;
		eatenPlaneCount = getEnemiesOn(getLandAtStep(step)).size();

		if (canJumpFrom(step)) {
			step += JUMP_STEPS;
			stepsCanMove += JUMP_STEPS;
			eatenPlaneCount += getEnemiesOn(getLandAtStep(step)).size();
		}
		if (step == FLY_ACROSS_FROM) {
			step = FLY_ACROSS_TO;
			stepsCanMove += FLY_ACROSS_TO - FLY_ACROSS_FROM;
			eatenPlaneCount += getEnemiesOn(getCrossedLaneLand()).size()
					+ getEnemiesOn(getLandAtStep(step)).size();
		}
		willReachDestination = step == DESTINATION_STEP;
		return getLandAtStep(step);
	}

	/**
	 * 0 at the destination, 57 in the base.
	 */
	public int restStepsToWin() {
		return DESTINATION_STEP - getStep();
	}

	public void saveData(SharedPreferences.Editor editor, int playerIndex, int planeIndex) {
		editor.putInt(CommonUtil.getPlanePrefKeyName("landIndex", playerIndex, planeIndex), landIndex);
		editor.putBoolean(CommonUtil.getPlanePrefKeyName("hasTakenOff", playerIndex, planeIndex), hasTakenOff);
		editor.putBoolean(CommonUtil.getPlanePrefKeyName("hasReachedDestination", playerIndex, planeIndex),
				hasReachedDestination);
		editor.putFloat(CommonUtil.getPlanePrefKeyName("x", playerIndex, planeIndex), getX());
		editor.putFloat(CommonUtil.getPlanePrefKeyName("y", playerIndex, planeIndex), getY());
	}

	/**
	 * The position was read by Player.getRestoredPlane; the base spot follows from the plane's index.
	 */
	public void restorePlaneData(SharedPreferences prefs, int playerIndex, int planeIndex) {
		baseLandIndex = BASE_LANDS[colour] + planeIndex;
		landIndex = prefs.getInt(CommonUtil.getPlanePrefKeyName("landIndex", playerIndex, planeIndex),
				baseLandIndex);
		hasTakenOff = prefs.getBoolean(CommonUtil.getPlanePrefKeyName("hasTakenOff", playerIndex, planeIndex), false);
		hasReachedDestination = prefs.getBoolean(
				CommonUtil.getPlanePrefKeyName("hasReachedDestination", playerIndex, planeIndex), false);
		updateTarget();
	}

	private void startMoving() {
		gameUtil.updateMovingPlaneCount(1);
		planeUtil.isPlaneMoving = true;
		playerUtil.setPlaneZIndexes(planeLayer, this);
		movePhase = PHASE_STEPS;
	}

	private void moveTo(int land) {
		ArrayList<Integer> path = new ArrayList<Integer>();
		path.add(land);
		moveAlong(path);
	}

	/**
	 * Animates the plane land by land; legEnded runs when it stands on the last one.
	 */
	private void moveAlong(ArrayList<Integer> path) {
		IShapeModifier[] hops = new IShapeModifier[path.size()];
		float x = getX();
		float y = getY();
		for (int i = 0; i < hops.length; i++) {
			landIndex = path.get(i);
			updateTarget();
			hops[i] = new MoveModifier(HOP_SECONDS, x, targetX, y, targetY);
			x = targetX;
			y = targetY;
		}
		addShapeModifier(new SequenceShapeModifier(new IShapeModifier.IShapeModifierListener() {
			@Override
			public void onModifierFinished(IModifier<IShape> pShapeModifier, IShape pShape) {
				legEnded();
			}
		}, hops));
	}

	/**
	 * The plane has come to rest: it eats the enemies there, then jumps or flies across when its
	 * land lets it, else the move ends.
	 */
	private void legEnded() {
		eatEnemies(getEnemiesOn(landIndex));
		int step = getStep();

		if (movePhase == PHASE_STEPS && canJumpFrom(step)) {
			movePhase = PHASE_JUMP;
			gameUtil.playSound(MySound.JUMP_4);
			moveTo(getLandAtStep(step + JUMP_STEPS));
		} else if (movePhase != PHASE_FLY_ACROSS && step == FLY_ACROSS_FROM) {
			movePhase = PHASE_FLY_ACROSS;
			gameUtil.playSound(MySound.FLY_ACROSS);
			// enemies standing on the crossed lane land crash there
			playerUtil.crashedPlanes = getEnemiesOn(getCrossedLaneLand());
			if (!playerUtil.crashedPlanes.isEmpty()) {
				gameUtil.sendDelayCrashedInLandingLaneMessage();
			}
			moveTo(getLandAtStep(FLY_ACROSS_TO));
		} else {
			movementEnded(step);
		}
	}

	private void movementEnded(int step) {
		if (step == DESTINATION_STEP) {
			hasReachedDestination = true;
			hasTakenOff = false;
			gameUtil.playSound(MySound.REACHED_DESTINATION);
			for (Player player : playerUtil.players) {
				// the game is over, so the turn does not end
				if (player.colour == colour && player.checkIsFinished()) {
					return;
				}
			}
		}
		gameUtil.updateMovingPlaneCount(-1);
	}

	private void eatEnemies(ArrayList<Plane> enemies) {
		for (Plane enemy : enemies) {
			gameUtil.playExplosionAnimation(enemy.getX(), enemy.getY());
			gameUtil.playSound(MySound.PLANE_FALL);
			enemy.crashed(false);
		}
	}

	private ArrayList<Plane> getEnemiesOn(int land) {
		ArrayList<Plane> enemies = landUtil.getPlanesOnLand(land);
		for (int i = enemies.size() - 1; i >= 0; i--) {
			if (enemies.get(i).colour == colour) {
				enemies.remove(i);
			}
		}
		return enemies;
	}

	/**
	 * A ring land of the plane's colour jumps on to the next one, when that is of its colour too.
	 * The fly-across land flies instead.
	 */
	private boolean canJumpFrom(int step) {
		return step != FLY_ACROSS_FROM && isOwnColourStep(step) && isOwnColourStep(step + JUMP_STEPS);
	}

	private boolean isOwnColourStep(int step) {
		return step >= 1 && step <= LAST_RING_STEP && landUtil.getLandColourAt(getLandAtStep(step)) == colour;
	}

	/** The land of the enemy lane that the fly-across passes over. */
	private int getCrossedLaneLand() {
		return LANE_LANDS[(colour + 2) % 4] + 2;
	}

	/** -1 in the base. */
	private int getStep() {
		int laneStep = landIndex - LANE_LANDS[colour] + LAST_RING_STEP + 1;
		if (landIndex == TAKE_OFF_LANDS[colour]) {
			return 0;
		} else if (laneStep > LAST_RING_STEP && laneStep <= DESTINATION_STEP) {
			return laneStep;
		} else if (landIndex < 52) {
			return (landIndex - FIRST_RING_LANDS[colour] + 52) % 52 + 1;
		}
		return -1;
	}

	private int getLandAtStep(int step) {
		if (step == 0) {
			return TAKE_OFF_LANDS[colour];
		} else if (step > LAST_RING_STEP) {
			return LANE_LANDS[colour] + step - LAST_RING_STEP - 1;
		}
		return (FIRST_RING_LANDS[colour] + step - 1) % 52;
	}

	private void updateTarget() {
		Land land = landUtil.getLandAt(landIndex);
		targetX = land.x - gameUtil.planeOffset;
		targetY = land.y - gameUtil.planeOffset;
	}
}
