/*
 * Holds the seated players, whose turn it is, and the dice rules around the turn. initPlayers
 * seats up to four players with their planes, and initTakeOffNumbers fixes which rolls release a
 * plane. Each roll goes through rolled, which punishes three sixes, grants a bonus roll or decides
 * whether the turn passes. changePlayer later advances the turn unless a bonus is pending. Turn
 * state and the take-off rule are saved and restored through matching preference keys.
 */
package com.ralrerix.android.aeroplane_chess_battle_ludo.lib;

import android.content.SharedPreferences;

import com.ralrerix.android.aeroplane_chess_battle_ludo.GameActivity;
import com.ralrerix.android.aeroplane_chess_battle_ludo.entity.Land;
import com.ralrerix.android.aeroplane_chess_battle_ludo.entity.MyColour;
import com.ralrerix.android.aeroplane_chess_battle_ludo.entity.MyMessage;
import com.ralrerix.android.aeroplane_chess_battle_ludo.entity.MySound;
import com.ralrerix.android.aeroplane_chess_battle_ludo.entity.Plane;
import com.ralrerix.android.aeroplane_chess_battle_ludo.entity.Player;

import java.util.ArrayList;

import org.anddev.andengine.entity.layer.ILayer;
import org.anddev.andengine.entity.scene.Scene;

public class PlayerUtil {

	/**
	 * Seats are filled in the order red, yellow, blue, green, with absent colours left out, so an
	 * index here does not map to a fixed colour.
	 */
	public ArrayList<Player> players;
	public int currentPlayerIndex;

	// finished players
	public ArrayList<Player> finishedPlayers;

	// crashed planes
	public ArrayList<Plane> crashedPlanes;

	// additional round
	private boolean hasBonus = false;
	/**
	 * Counts consecutive sixes that granted a bonus; it is reset to zero on the third six and
	 * whenever the turn moves to another player.
	 */
	private int bonusTimes = 0;

	private ArrayList<Integer> takeOffNums;
	private int takeOffIndex = 0;

	private GameUtil gameUtil = null;

	public PlayerUtil(GameUtil gameUtil) {
		this.gameUtil = gameUtil;
	}
	
	/**
	 * initialize takeoff number
	 */
	public void initTakeOffNumbers(int _takeOffIndex) {
		// A negative argument keeps the previous takeOffIndex. Index 0 allows take-off on 2, 4 or
		// 6, index 1 on 5 or 6, and any other value only on 6. This must run before
		// isTakeOffNumber, which reads this list.
		takeOffNums = new ArrayList<Integer>();

		if (_takeOffIndex >= 0) {
			this.takeOffIndex = _takeOffIndex;
		}

		if (takeOffIndex == 0) {
			takeOffNums.add(2);
			takeOffNums.add(4);
			takeOffNums.add(6);
		} else if (takeOffIndex == 1) {
			takeOffNums.add(5);
			takeOffNums.add(6);
		} else {
			takeOffNums.add(6);
		}
	}

	/**
	 * init player and planes data
	 */
	public void initPlayers(Scene scene, ArrayList<Land> lands, PlaneUtil planeUtil, String[] playerCfg) {
		// create player list
		players = new ArrayList<Player>();
		// finished players
		finishedPlayers = new ArrayList<Player>();
	
		// <1>
		if (!playerCfg[0].equals("N")) {
			Player player = new Player(gameUtil, MyColour.RED, playerCfg[0].equals("H"));
			addPlanesToPlayer(scene, lands, planeUtil, player);
			
			players.add(player);
		}
		
		// <2>
		if (!playerCfg[1].equals("N")) {
			Player player = new Player(gameUtil, MyColour.YELLOW, playerCfg[1].equals("H"));
			addPlanesToPlayer(scene, lands, planeUtil, player);
			
			players.add(player);
		}
		
		// <3>
		if (!playerCfg[2].equals("N")) {
			Player player = new Player(gameUtil, MyColour.BLUE, playerCfg[2].equals("H"));
			addPlanesToPlayer(scene, lands, planeUtil, player);
			
			players.add(player);
		}
		
		// <4>
		if (!playerCfg[3].equals("N")) {
			Player player = new Player(gameUtil, MyColour.GREEN, playerCfg[3].equals("H"));
			addPlanesToPlayer(scene, lands, planeUtil, player);
			
			players.add(player);
		}
		
		// set current player
		if (!players.isEmpty()) {
			// The first human in seat order starts. With no human, currentPlayerIndex keeps its
			// earlier value and GameUtil's current colour is not set.
			for (int i = 0; i < players.size(); i ++) {
				if (players.get(i).isHuman) {
					currentPlayerIndex = i;
					
					gameUtil.currentPlayerColour = getCurrentPlayer().colour;
					break;
				}
			}
		}
	}

	private void addPlanesToPlayer(Scene scene, ArrayList<Land> lands, PlaneUtil planeUtil, Player player) {
		// create plane data
		int baseLandIndex = 0;
		switch (player.colour) {
		case MyColour.GREEN:
			baseLandIndex = 92;
			break;
		case MyColour.RED:
			baseLandIndex = 77;
			break;
		case MyColour.YELLOW:
			baseLandIndex = 82;
			break;
		case MyColour.BLUE:
			baseLandIndex = 87;
			break;
		}

		boolean testing = false;
		for (int i = 0; i < 4; i++) {
			Plane plane = new Plane(-1.0f, -1.0f, gameUtil.planeTextureRegions[player.colour][i], scene.getLayer(GameActivity.LAYER_PLANES), gameUtil, player.colour, baseLandIndex + i);
			// testing
			if (testing) {
				if (player.colour == MyColour.RED) {
					plane.startAt(plane.landIndex - 65);
				} else {
					plane.startAt(plane.landIndex - 23);
				}
			}
			
			// Registering the plane as a touch area lets the scene pass touches to it.
			scene.getLayer(GameActivity.LAYER_PLANES).addEntity(plane);
			scene.registerTouchArea(plane);

			player.addPlane(plane);
		}
	}

	public Player getPlayerAt(int index) {
		return players != null ? players.get(index) : null;
	}

	public Player getCurrentPlayer() {
		return this.getPlayerAt(currentPlayerIndex);
	}

	public boolean isCurrentPlayerAI() {
		// Requires initPlayers to have run, since players is read directly.
		return !players.get(currentPlayerIndex).isHuman;
	}

	/**
	 * roll the dice
	 */
	public void rolled(int rolledNumber) {
		gameUtil.rolledNumber = rolledNumber;
		
		// bonus 
		if (rolledNumber == 6) {
			if (bonusTimes == 2) {
				// cancel bonus anyway
				hasBonus = false;
				bonusTimes = 0;
				
				// display text
				gameUtil.sendMessageToHandler(null, MyMessage.THREE_CONSECUTIVE_SIX);
				
				playerPlanesGoHome();
				
				// play sfx
				gameUtil.playSound(MySound.ROLLED_THREE_SIXES);
			} else {
				// additional round
				hasBonus = true;
				
				bonusTimes++;
				
				// display text
				gameUtil.sendMessageToHandler(null, MyMessage.BONUS_ROLL);
				
				// check if need to change current player
				checkChangingPlayer(rolledNumber);
				
				// play sfx
				gameUtil.playSound(MySound.ROLLED_SIX);
			}
		} else {
			// A non-six ends the bonus but leaves bonusTimes to be cleared when the turn moves on.
			hasBonus = false;
			
			checkChangingPlayer(rolledNumber);
		}
	}

	private void checkChangingPlayer(int rolledNumber) {
		Player player = getCurrentPlayer();
		if (player != null) {
			// The turn is skipped only when no plane can move and the roll cannot release one;
			// otherwise an AI is scheduled to move and a human sees highlighted planes.
			if (!player.hasMovablePlane() && !isTakeOffNumber(rolledNumber)) {
				// just change to next player
				gameUtil.changePlayerWithDelay();
			} else {
				if (! player.isHuman) {
					// if is AI
					gameUtil.sendDelayMoveToHandler();
				} else {
					// highlight current plane
					gameUtil.highlightPlanes(true);
				}
			}
		}
	}

	/**
	 * if one player gets 3 consecutive 6 then his all taken planes move home
	 */
	private void playerPlanesGoHome() {
		Player player = getCurrentPlayer();
		if (player != null) {
			ArrayList<Plane> planes = player.planes;
			if (planes != null && !planes.isEmpty()) {
				int takenPlaneNum = 0;
				
				for (Plane plane : planes) {
					if (plane.hasTakenOff) {
						takenPlaneNum++;
					}
				}
				
				if (takenPlaneNum == 0) {
					// no plane in play to send home, yet the turn passes all the same
					gameUtil.getPlaneUtil().isPlaneMoving = true;
					gameUtil.getPlaneUtil().movementEnded();
				}

				int currentExecutedTimes = 0;
				
				for (Plane plane : planes) {
					if (plane.hasTakenOff) {
						// Passes true only to the last taken-off plane; for example, with three
						// planes in play, only the third call gets true.
						plane.crashed(currentExecutedTimes == takenPlaneNum - 1);
						
						currentExecutedTimes++;
					}
				}
			}
		}
	}

	public void movementEnded() {
		gameUtil.sendDelayMovementEnd();
	}

	public void changePlayer() {
		// Advances unless a bonus is pending for a player who has not finished, so a finished
		// player never keeps the turn.
		if (!hasBonus || (hasBonus && getCurrentPlayer().isFinished)) {
			changeToNextPlayer();
		} 
	}

	private void changeToNextPlayer() {
		// clear bonus times
		bonusTimes = 0;

		// change to next player
		if (! gameUtil.hasFinished) {
			// Skipped once the game has finished, so the index and player image stay as they are.
			getNextPlayerIndex();
			gameUtil.updatePlayerImage(getCurrentPlayer().colour);
		}
	}
	
	private void getNextPlayerIndex() {
		Player currentPlayer = null;
		// Advances at least once, wraps to 0 past the last seat and keeps going past finished
		// players; for example, with three seats at index 2, it tries 0 next.
		do {
			currentPlayerIndex++;
			if (currentPlayerIndex >= players.size()) {
				currentPlayerIndex = 0;
			}
			
			currentPlayer = getCurrentPlayer();
		} while (currentPlayer != null && currentPlayer.isFinished);
	}

	public int getCurrentPlayerColour() {
		return players != null ? players.get(currentPlayerIndex).colour : -1;
	}

	public boolean isTakeOffNumber(int number) {
		return takeOffNums.contains(number);
	}

	public void setPlaneZIndexes(ILayer planeLayer, Plane selectedPlane) {
		for (Player player : players) {
			for (Plane plane : player.planes) {
				// Every plane is reset to 1 first so that only the selected one is at 2;
				// sortEntities then reorders the layer by these values.
				plane.setZIndex(1);
			}
		}
		
		selectedPlane.setZIndex(2);
		planeLayer.sortEntities();
	}

	public int getHumanPlayerCount() {
		int count = 0;
		
		for (Player player : players) {
			if (player.isHuman) {
				count++;
			}
		}
		
		return count;
	}
	
	public void restoreFinishedPlayers() {
		// Rebuilt in seat order from the isFinished flags, not in the order players finished.
		finishedPlayers = new ArrayList<Player>();
		for (Player player : players) {
			if (player.isFinished) {
				finishedPlayers.add(player);
			}
		}
	}
	
	public void saveData(SharedPreferences.Editor editor) {
		// Players and planes are not written here; restoreData reads these same keys.
		editor.putInt("currentPlayerIndex", currentPlayerIndex);
		
		editor.putBoolean("hasBonus", hasBonus);
		editor.putInt("bonusTimes", bonusTimes);
		editor.putInt("takeOffIndex", takeOffIndex);
	}
	
	public void restoreData(SharedPreferences prefs) {
		currentPlayerIndex = prefs.getInt("currentPlayerIndex", 0);
		
		hasBonus = prefs.getBoolean("hasBonus", false);
		bonusTimes = prefs.getInt("bonusTimes", 0);
		// Defaults to 0 when absent, which is the rule allowing take-off on 2, 4 or 6.
		takeOffIndex = prefs.getInt("takeOffIndex", 0);
		
		// restore take off number
		initTakeOffNumbers(takeOffIndex);
	}
	
}
