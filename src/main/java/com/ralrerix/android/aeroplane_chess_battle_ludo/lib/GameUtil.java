/*
 * Central game controller shared by the board helpers: it owns PlayerUtil, LandUtil and PlaneUtil
 * (each given this instance), the dice and turn state, sizes derived from the screen width, and
 * the glow and explosion sprites. initGame must run first, since it sets gameActivity, the planes
 * layer and the AudioUtil that other methods use, and then either restores a saved game or creates
 * new players. A turn flows through move, which checks the roll and selected plane and starts a
 * take-off or move; planes report progress through updateMovingPlaneCount, and results go back to
 * GameActivity as messages on uiHandler. The public sprite fields are set by the caller before
 * highlights or explosions are shown.
 */
package com.ralrerix.android.aeroplane_chess_battle_ludo.lib;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.ralrerix.android.aeroplane_chess_battle_ludo.GameActivity;
import com.ralrerix.android.aeroplane_chess_battle_ludo.entity.MyColour;
import com.ralrerix.android.aeroplane_chess_battle_ludo.entity.MyMessage;
import com.ralrerix.android.aeroplane_chess_battle_ludo.entity.Plane;
import com.ralrerix.android.aeroplane_chess_battle_ludo.entity.Player;

import java.util.ArrayList;
import java.util.Random;

import org.anddev.andengine.entity.layer.ILayer;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.sprite.AnimatedSprite;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;

public class GameUtil {
	private PlayerUtil playerUtil;
	private PlaneUtil planeUtil;
	private LandUtil landUtil;
	private AudioUtil audioUtil;
	private GameActivity gameActivity;

	public float dpiRatio = 0;
	public int screenType = GameActivity.RES_WVGA;
	public int topHeight = 0;
	public int currentPlayerColour = 0;

	private Random ran;
	public TiledTextureRegion[][] planeTextureRegions;
	public AnimatedSprite explosionSprite;
	public AnimatedSprite[] planeGlowSprites;
	public AnimatedSprite diceGlowSprite;
	public AnimatedSprite diceGlowSpriteTop;
	public AnimatedSprite audioSprite;

	public int currentDiceIndex = 6;
	public int difficulty = 1;
	/**
	 * -1 means no roll yet; move acts only when this is 0 or more.
	 */
	public int rolledNumber = -1;
	public int mode;
	public int screenWidth = 0;
	public float unitWidth = 0;

	// plane radius
	public float planeRadius = 0;
	// the offset to show a plane on the centre of a tile
	public float planeOffset = 0;
	public float planeStackOffset = 0;// for stack several on a land
	private float planeGlowOffset = 0;// for glow planes
	private float explosionOffset = 0;
	/**
	 * Planes still animating in this turn; updateMovingPlaneCount ends the movement when it
	 * reaches zero.
	 */
	private int movingPlaneCount = 0;

	/**
	 * One duration in ms per frame of a seven-frame glow range such as 0 to 6, with the fourth
	 * frame held longest.
	 */
	private long[] diceAnimationArray = { 100, 100, 100, 1500, 100, 100, 100 };

	private int diceGlowStartIndex = 0;
	private int diceGlowEndIndex = 6;

	private ILayer planeLayer;// get from scene, for sortEntities

	public boolean hasFinished = false;

	public Handler uiHandler = null;

	public boolean show2Dices=true;

	public PlayerUtil getPlayerUtil() {
		return playerUtil;
	}

	public GameUtil() {
		playerUtil = new PlayerUtil(this);
		landUtil = new LandUtil(this);
		planeUtil = new PlaneUtil(this);
		ran = new Random();
	}

	public PlaneUtil getPlaneUtil() {
		return planeUtil;
	}

	public LandUtil getLandUtil() {
		return landUtil;
	}

	public ArrayList<Player> getPlayers() {
		return playerUtil.players;
	}

	public void initGame(GameActivity gameActivity, Scene scene,
			int screenWidth, String[] playerIDs, int takeOffIndex,GameDataHelper gameDataHelper) {
		this.gameActivity = gameActivity;
		this.screenWidth = screenWidth;

		// The board is 17 units across; e.g. screenWidth 480 gives unitWidth about 28.2,
		// planeRadius 18.8, planeOffset 13.4, glow offset 8.5, explosion offset 14.1 and stack
		// offset 3.0.
		unitWidth = screenWidth / 17f;

		planeRadius = unitWidth / 1.5f;
		planeOffset = unitWidth / 2.1f;// a litter to the left-upper of center
		planeGlowOffset = unitWidth * 0.3f;
		explosionOffset = unitWidth * 0.5f;
		planeStackOffset = unitWidth / 9.3f;

		// The planes layer is re-sorted by z-index in resetPlaneStacking.
		planeLayer = scene.getLayer(GameActivity.LAYER_PLANES);

		// Lands are built first because initPlayers takes landUtil.lands.
		landUtil.initLands(unitWidth);

		audioUtil = new AudioUtil(gameActivity.getSoundManager(),
				gameActivity.getBaseContext());
		
		// A non-null helper restores the saved game using the current planeTextureRegions;
		// otherwise new players are made from playerIDs and their take-off numbers set from
		// takeOffIndex.
		if(gameDataHelper!=null){
			gameDataHelper.restoreGameData(gameActivity, scene, planeTextureRegions, this);
		}else{
			playerUtil.initPlayers(scene, landUtil.lands, planeUtil,playerIDs);
			playerUtil.initTakeOffNumbers(takeOffIndex);
		}
	}

	/**
	 * Does nothing until a number is rolled (-1 means none). Posts SELECT_CORRECT_PLANE when no
	 * plane or another player's plane is selected, PLANE_REACHED_DESTINATION when the plane is
	 * already home, and PLANE_NOT_TAKEOFF when it is not on board and the roll cannot take off.
	 */
	public void move() {
		if (rolledNumber > -1) {
			Player currentPlayer = playerUtil.getCurrentPlayer();
			Plane planeSelected = planeUtil.currentPlane;

			if (planeSelected == null) {
				// if no plane is selected
				// return the control to GameActivity and wait for player to
				// select a plane
				sendMessageToHandler(null, MyMessage.SELECT_CORRECT_PLANE);
				return;
			}
			if (currentPlayer == null
					|| currentPlayer.colour != planeSelected.colour) {
				sendMessageToHandler(null, MyMessage.SELECT_CORRECT_PLANE);
				return;
			}

			if (planeSelected.hasReachedDestination) {
				sendMessageToHandler(null, MyMessage.PLANE_REACHED_DESTINATION);
				return;
			}

			// A plane still at base can only take off, and only on a take-off number; glows are
			// hidden before it leaves.
			if (!planeSelected.hasTakenOff
					&& playerUtil.isTakeOffNumber(rolledNumber)) {
				highlightPlanes(false);
				planeSelected.takeOff();
			} else if (!planeSelected.hasTakenOff) {
				sendMessageToHandler(null, MyMessage.PLANE_NOT_TAKEOFF);
			} else {
				highlightPlanes(false);
				// Stacked planes are spread out before the selected plane leaves, while its
				// landIndex still names the land it sits on.
				resetPlaneStacking();
				planeSelected.tryToMove(rolledNumber);
			}
		}
	}

	public void checkIfGameEnded() {
		// Counts players flagged isFinished; the game ends when at most one is left, e.g. 3 of 4
		// finished. hasFinished is set either way, GAME_ENDED posted only when ended.
		int result = 0;
		ArrayList<Player> players = playerUtil.players;
		if (players != null && !players.isEmpty()) {
			for (Player player : players) {
				if (player.isFinished) {
					result++;
				}
			}
		}

		if (result >= players.size() - 1) {
			hasFinished = true;
			sendMessageToHandler(null, MyMessage.GAME_ENDED);
		} else {
			hasFinished = false;
		}
	}

	public void sendMessageToHandler(Bundle bundle, int what) {
		// Messages are dropped when no uiHandler is set; a given bundle travels as the message
		// data.
		if (uiHandler != null) {
			if (bundle == null) {
				uiHandler.sendEmptyMessage(what);
			} else {
				Message msg = uiHandler.obtainMessage();
				msg.what = what;
				msg.setData(bundle);
				uiHandler.sendMessage(msg);
			}
		}
	}

	/**
	 * The delayed senders use uiHandler directly and need it set: DELAY_MOVE after 500 ms,
	 * DELAY_CHANGE_PLAYER after 1000 ms, MOVEMENT_ENDED after 300 ms, DELAY_CRASHED_LANDING_LANE
	 * after 500 ms.
	 */
	public void sendDelayMoveToHandler() {
		Message msg = uiHandler.obtainMessage();
		msg.what = MyMessage.DELAY_MOVE;
		uiHandler.sendMessageDelayed(msg, 500);
	}

	public void changePlayerWithDelay() {
		Message msg = uiHandler.obtainMessage();
		msg.what = MyMessage.DELAY_CHANGE_PLAYER;
		uiHandler.sendMessageDelayed(msg, 1000);
	}

	public void sendDelayMovementEnd() {
		// add a small delay after movementEnded happens
		Message msg = uiHandler.obtainMessage();
		msg.what = MyMessage.MOVEMENT_ENDED;
		uiHandler.sendMessageDelayed(msg, 300);
	}

	public void sendDelayCrashedInLandingLaneMessage() {
		Message msg = uiHandler.obtainMessage();
		msg.what = MyMessage.DELAY_CRASHED_LANDING_LANE;
		uiHandler.sendMessageDelayed(msg, 500);
	}

	public void playSound(int soundID) {
		// Reads the static mute flag on each call, so changeAudio takes effect at once.
		if (!CommonUtil.isMute) {
			audioUtil.playSound(soundID);
		}
	}

	public void resetRolledNumber() {
		rolledNumber = -1;
		currentDiceIndex = 6;
	}

	public void changeAudio() {
		// Tile 0 of audioSprite shows sound on and tile 1 muted; the flag and the stored
		// preference flip together.
		if (CommonUtil.isMute) {
			audioSprite.setCurrentTileIndex(0);
			CommonUtil.updateAudioPref(gameActivity, false);
		} else {
			audioSprite.setCurrentTileIndex(1);
			CommonUtil.updateAudioPref(gameActivity, true);
		}
	}

	public boolean isGameEnded() {
		// Uses the finishedPlayers list rather than isFinished flags: ended when exactly one
		// player is missing from that list.
		if (playerUtil.players.size() == playerUtil.finishedPlayers.size() + 1) {
			return true;
		} else {
			return false;
		}
	}

	public int getARandomIndex(int excludeIndex) {
		int newIndex;
		// Draws from 0 to 5 until the value differs from excludeIndex; an index outside 0 to 5
		// never matches, so the first draw is returned.
		do {
			newIndex = ran.nextInt(6);
		} while (newIndex == excludeIndex);
		return newIndex;
	}

	public void resetDice() {
		gameActivity.resetDice();
	}

	public void updatePlayerImage(int playerIndex) {
		currentPlayerColour = playerIndex;
		gameActivity.updatePlayerImage(playerIndex);
	}

	public void playExplosionAnimation(float touchX, float touchY) {
		// Centres the explosion on the touch point by shifting half a unit up and left, then plays
		// frames 0 to 6 once without looping.
		explosionSprite.setPosition(touchX - explosionOffset, touchY
				- explosionOffset);
		explosionSprite.setVisible(true);
		explosionSprite.animate(new long[] { 200, 100, 100, 100, 100, 100, 100 },
				0, 6, false);
	}

	/**
	 * GREEN uses tiles 21 to 27, RED 0 to 6, YELLOW 7 to 13, BLUE 14 to 20; any other colour falls
	 * back to 0 to 6.
	 */
	public void highlightDice(boolean isHighlight) {
		if (isHighlight) {
			switch (currentPlayerColour) {
			case MyColour.GREEN:
				diceGlowStartIndex = 21;
				diceGlowEndIndex = 27;
				break;

			case MyColour.RED:
				diceGlowStartIndex = 0;
				diceGlowEndIndex = 6;
				break;

			case MyColour.YELLOW:
				diceGlowStartIndex = 7;
				diceGlowEndIndex = 13;
				break;

			case MyColour.BLUE:
				diceGlowStartIndex = 14;
				diceGlowEndIndex = 20;
				break;

			default:
				diceGlowStartIndex = 0;
				diceGlowEndIndex = 6;
			}

			diceGlowSprite.setVisible(true);
			diceGlowSprite.animate(diceAnimationArray, diceGlowStartIndex,
					diceGlowEndIndex, true);
			
			// The top die glows only when two dice are shown, with the same frames and durations
			// as the bottom one.
			if(show2Dices){
				diceGlowSpriteTop.setVisible(true);
				diceGlowSpriteTop.animate(diceAnimationArray, diceGlowStartIndex,
						diceGlowEndIndex, true);
			}
		} else {
			diceGlowSprite.setVisible(false);
			if (diceGlowSprite.isAnimationRunning()) {
				diceGlowSprite.stopAnimation();
			}
			
			if(show2Dices){
				diceGlowSpriteTop.setVisible(false);
				if (diceGlowSpriteTop.isAnimationRunning()) {
					diceGlowSpriteTop.stopAnimation();
				}
			}
		}
	}

	public void highlightPlanes(boolean isHighlight) {
		// Works on the current player's four planes, glow sprite i following plane i; planes
		// already home get no glow, and false hides all four.
		Player currentPlayer = playerUtil.getCurrentPlayer();
		ArrayList<Plane> planes = currentPlayer.planes;
		Plane curPlane;
		for (int i = 0; i < 4; i++) {
			if (isHighlight) {
				curPlane = planes.get(i);
				if (!curPlane.hasReachedDestination) {
					// reset returns the glow sprite to its initial state before it is placed over
					// the plane.
					planeGlowSprites[i].reset();
					planeGlowSprites[i].setPosition(
							curPlane.getX() - planeGlowOffset, curPlane.getY()
									- planeGlowOffset);
					planeGlowSprites[i].setVisible(true);
				} else {
					planeGlowSprites[i].setVisible(false);
				}
			} else {
				planeGlowSprites[i].setVisible(false);
			}
		}
	}

	private void resetPlaneStacking() {
		ArrayList<Plane> planesStacked = landUtil
				.getPlanesOnLand(planeUtil.currentPlane.landIndex);
		// Only lands holding two or more planes need fanning out.
		if (planesStacked != null && planesStacked.size() > 1) {
			int index = 0;
			// Planes other than the selected one step diagonally from their target, e.g. two left
			// behind sit at offsets 0 and planeStackOffset with z-index 1 and 2; sortEntities then
			// redraws the layer in that order.
			for (Plane plane : planesStacked) {
				if (plane != planeUtil.currentPlane) {
					plane.setPosition(
							plane.targetX + (planeStackOffset * index),
							plane.targetY + (planeStackOffset * index));
					index++;
					plane.setZIndex(index);
				}
			}
			planeLayer.sortEntities();
		}
	}

	public void updateMovingPlaneCount(int add) {
		// add may be negative; planeUtil.movementEnded runs whenever the total is zero or below
		// after the change.
		movingPlaneCount += add;
		if (isCurrentTurnEnded()) {
			planeUtil.movementEnded();
		}
	}

	public boolean isCurrentTurnEnded() {
		// Clamps a negative count back to 0, so a later +1 counts from zero.
		if (movingPlaneCount <= 0) {
			movingPlaneCount = 0;
			return true;
		}
		return false;
	}
	
	public void updateShowDices(boolean isShow){
		show2Dices = isShow;
		gameActivity.updateShow2Dices(show2Dices);
	}
	
	/**
	 * Keys must match restoreData; the turn's roll and moving planes are not kept, as a restored
	 * game starts the turn again.
	 */
	public void saveData(SharedPreferences.Editor editor){
		editor.putInt("currentPlayerColour", currentPlayerColour);
		editor.putInt("currentDiceIndex", currentDiceIndex);
		editor.putInt("difficulty", difficulty);
		editor.putBoolean("show2Dices", show2Dices);
		
		playerUtil.saveData(editor);
	}
	
	/**
	 * Missing keys give defaults that differ from the field initialisers: currentDiceIndex 0
	 * instead of 6, show2Dices false instead of true. A game saved during a turn starts that
	 * player's turn again, with no plane moving and the dice reset.
	 */
	public void restoreData(SharedPreferences settings){
		currentPlayerColour = settings.getInt("currentPlayerColour", 0);
		currentDiceIndex = settings.getInt("currentDiceIndex", 0);
		difficulty = settings.getInt("difficulty", 0);
		rolledNumber = -1;
		movingPlaneCount = 0;
		show2Dices = settings.getBoolean("show2Dices", false);
		// Needs gameActivity set, which initGame does before it calls the restore.
		gameActivity.canRollingDice = true;
		
		playerUtil.restoreData(settings);
	}
}
