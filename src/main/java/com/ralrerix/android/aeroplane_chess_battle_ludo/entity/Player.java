/*
 * Holds one side's colour, human flag and planes, and picks which plane a computer player moves.
 * autoMove asks getSuitablePlaneToMove for a plane, stores it in planeUtil.currentPlane and then
 * calls gameUtil.move. On difficulty 1 the pick comes from simple rules with some randomness; on
 * other levels each plane gets a point score, and difficulty 3 adds checks on enemy distance.
 * checkIsFinished adds the player to playerUtil.finishedPlayers once four planes are home.
 * saveData and setPlayerData use the same SharedPreferences keys, each suffixed with the player
 * index.
 */
package com.ralrerix.android.aeroplane_chess_battle_ludo.entity;

import android.content.SharedPreferences;
import android.os.Bundle;

import com.ralrerix.android.aeroplane_chess_battle_ludo.GameActivity;
import com.ralrerix.android.aeroplane_chess_battle_ludo.lib.CommonUtil;
import com.ralrerix.android.aeroplane_chess_battle_ludo.lib.GameUtil;
import com.ralrerix.android.aeroplane_chess_battle_ludo.lib.PlaneUtil;
import com.ralrerix.android.aeroplane_chess_battle_ludo.lib.PlayerUtil;

import java.util.ArrayList;
import java.util.Random;

import org.anddev.andengine.entity.layer.ILayer;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;

public class Player {
    public int colour;
    public boolean isHuman;
    public boolean isFinished;
    public ArrayList<Plane> planes;// 4 planes in an array, no sequence
    private GameUtil gameUtil;
    private PlaneUtil planeUtil;
    private PlayerUtil playerUtil;
    private Random ran;
    private int numOfBehindEnemy; // enemies found close behind a plane

    /**
     * planeUtil and playerUtil are copied from gameUtil here, so gameUtil must already hold them
     * when a Player is built.
     */
    public Player(GameUtil gameUtil, int colour, boolean isHuman) {
        this.colour = colour;
        this.isHuman = isHuman;
        this.isFinished = false;
        this.planes = new ArrayList<Plane>();

        this.gameUtil = gameUtil;
        this.planeUtil = gameUtil.getPlaneUtil();
        this.playerUtil = gameUtil.getPlayerUtil();
        ran = new Random();
    }

    /**
     * saveData and setPlayerData work with indices 0 to 3, so a player needs at least four planes
     * before saving.
     */
    public void addPlane(Plane plane) {
        planes.add(plane);
    }

    /**
     * A plane that has not taken off never counts here, so a player with all planes waiting
     * returns false.
     */
    public boolean hasMovablePlane() {
        if (planes == null || planes.isEmpty())
            return false;

        for (Plane plane : planes)
            if (!plane.hasReachedDestination && plane.hasTakenOff)
                return true;

        return false;
    }

    /**
     * Returns true only when this player's finish ends the whole game. If the game goes on, it
     * sends PLAYER_FINISHED and plays the win sound, then returns false.
     */
    public boolean checkIsFinished() {
        if (planes == null || planes.isEmpty())
            return false;

        int reachedDesCount = 0;
        // The loop stops at the first plane not yet home, so the count reaches 4 only when every
        // plane before it has arrived.
        for (Plane plane : planes) {
            if (!plane.hasReachedDestination) {
                isFinished = false;
                break;
            } else {
                reachedDesCount += 1;
            }
        }

        if (reachedDesCount == 4) {
            isFinished = true;
            this.playerUtil.finishedPlayers.add(this);
            // Runs after the add to finishedPlayers, so gameUtil.hasFinished already reflects this
            // player's finish.
            this.gameUtil.checkIfGameEnded();
            if (this.gameUtil.hasFinished) {
                return true;
            } else {
                Bundle message = new Bundle();
                message.putInt("PLAYER_COLOUR", colour);
                gameUtil.sendMessageToHandler(message, MyMessage.PLAYER_FINISHED);
                gameUtil.playSound(MySound.SOUND_WIN);
            }
        }
        return false;
    }

    public void autoMove() {
        Plane plane = getSuitablePlaneToMove();
        // With a null pick nothing moves and gameUtil.move is not called.
        if (plane != null) {
            planeUtil.currentPlane = plane;
            gameUtil.move();
        }
    }

    /**
     * Returns null when no plane is eligible, for example when every plane is home or no waiting
     * plane can launch with this roll.
     */
    private Plane getSuitablePlaneToMove() {
        Plane planeToReturn = null;
        int difficulty = gameUtil.difficulty;

        // Do the simplest job for easy mode
        if (difficulty == 1) {

            // With a take-off roll, easy mode always launches the first waiting plane in list
            // order, ahead of any airborne plane.
            if (playerUtil.isTakeOffNumber(gameUtil.rolledNumber)) {
                for (Plane pl : planes) {
                    if (!pl.hasTakenOff && !pl.hasReachedDestination) {
                        return pl;
                    }
                }
            }

            // other situations
            ArrayList<Plane> movablePlanes = new ArrayList<Plane>();
            for (final Plane p : planes) {
                if (p.hasTakenOff && !p.hasReachedDestination)
                    movablePlanes.add(p);
            }
            if (!movablePlanes.isEmpty()) {
                // Otherwise it picks uniformly at random among airborne planes that are not yet
                // home.
                int ranPos = ran.nextInt(movablePlanes.size());
                planeToReturn = movablePlanes.get(ranPos);
            }
            return planeToReturn;
        }

        // score each plane for this roll
        for (Plane p : planes) {
            // The call is made for its effects: stepsCanMove, willReachDestination and
            // eatenPlaneCount are read right after as its results for this roll.
            p.getLandIndexAfterMoving(gameUtil.rolledNumber);

            int move = p.stepsCanMove;
            boolean willReachDest = p.willReachDestination;
            int eatenCount = p.eatenPlaneCount;

            p.score = 0;

            // Example: an airborne plane moving 9 steps that reaches home and captures one plane
            // scores 5 + 20 + 20 + 10 = 55.
            if (p.hasTakenOff && !p.hasReachedDestination) {
                p.score = p.score + 5;

                // should reach dest
                if (willReachDest)
                    p.score = p.score + 20;

                // eat others add score
                if (eatenCount > 0) {
                    if (eatenCount > 0) {
                        p.score = p.score + 20;
                    }
                    if (eatenCount > 1) {
                        p.score = p.score + 10;
                    }
                    if (eatenCount > 2) {
                        p.score = p.score + 10;
                    }
                    if (eatenCount > 3) {
                        p.score = p.score + 10;
                    }
                }

                // Moves of 1 to 6 steps add nothing; longer moves add 5, 10 or 20.
                if (move >= 7 && move <= 8) {
                    p.score = p.score + 5;
                }
                if (move >= 9 && move <= 10) {
                    p.score = p.score + 10;
                }
                if (move > 10) {
                    p.score = p.score + 20;
                }
                if (p.restStepsToWin() >= 6 && p.restStepsToWin() <= 15) {
                    p.score = p.score + 10;
                }
                // This assignment replaces the whole score with 1 rather than adding to it, so a
                // plane 1, 2, 4 or 5 steps from home is almost never chosen.
                if (willReachDest == false && p.restStepsToWin() >= 1 && p.restStepsToWin() <= 5 && p.restStepsToWin() != 3) {
                    p.score = 1; // nerver put in danger
                }
                if (willReachDest == false && p.restStepsToWin() == 3) {
                    p.score = p.score + 10;
                }

                // The penalty for 39 to 44 remaining steps is floored at 1, so the plane stays
                // eligible.
                if (p.restStepsToWin() >= 39 && p.restStepsToWin() <= 44) {
                    p.score = p.score - 3;
                    if (p.score <= 0)
                        p.score = 1;
                }

                // hard mode
                if (difficulty == 3) {
                    // Only indices 0 to 51 take part, on both sides; planes outside that range
                    // skip these checks.
                    if (p.landIndex <= 51) {
                        for (Player player : playerUtil.players) {
                            if (player == this)
                                continue;// skip self
                            for (Plane ep : player.planes) {
                                // penalise landing within 6 steps ahead of an enemy
                                if (ep.landIndex < 52) {
                                    int myIndex = p.landIndex + 1;
                                    int enemyIndex = ep.landIndex + 1;

                                    if (myIndex >= enemyIndex) {
                                        if (p.stepsCanMove + myIndex > enemyIndex + 52 && p.stepsCanMove + myIndex <= enemyIndex + 52 + 6) {
                                            p.score = p.score - 3;
                                            if (p.score <= 0)
                                                p.score = 1;
                                        }
                                    } else {
                                        // Example: myIndex 10, enemyIndex 14 and 5 steps give 15,
                                        // which falls in 14 < 15 <= 20, so the plane loses 3.
                                        if (p.stepsCanMove + myIndex > enemyIndex && p.stepsCanMove + myIndex <= enemyIndex + 6) {
                                            p.score = p.score - 3;
                                            if (p.score <= 0)
                                                p.score = 1;
                                        }
                                    }
                                }
                            }
                        }
                    }
                    if (p.landIndex <= 51) {
                        for (Player player : playerUtil.players) {
                            if (player == this)
                                continue;// skip self
                            for (Plane ep : player.planes) {
                                // favour moving planes that have an enemy close behind
                                if (ep.landIndex < 52) {
                                    int myIndex = p.landIndex + 1;
                                    int enemyIndex = ep.landIndex + 1;

                                    // Adding 52 measures the gap backwards around the loop.
                                    // Example: myIndex 2 and enemyIndex 50 give 54 - 50 = 4, so
                                    // +13. An enemy on the same square gives 0 and also counts.
                                    if (myIndex - enemyIndex < 0) {
                                        myIndex = myIndex + 52;
                                    }
                                    if (myIndex - enemyIndex <= 6) {// enemy within 6 steps behind
                                        numOfBehindEnemy++;
                                        // most dangerous
                                        p.score = p.score + 13;
                                    }
                                    if (myIndex - enemyIndex > 6 && myIndex - enemyIndex <= 9) {// enemy 7 to 9 steps behind
                                        numOfBehindEnemy++;
                                        p.score = p.score + 2;
                                    }


                                }
                            }
                        }
                    }

                }

            }
            // A waiting plane on a take-off roll scores 6, or 11 when the roll is 2.
            if (playerUtil.isTakeOffNumber(gameUtil.rolledNumber) && !p.hasTakenOff && !p.hasReachedDestination) {
                if (gameUtil.rolledNumber == 2) {
                    p.score = p.score + 5;
                }
                p.score = p.score + 6;
            }
        }

        // Only a strictly greater score replaces the pick, so ties go to the earlier plane in the
        // list. If every score is 0, the result is null.
        int score = 0;

        for (Plane p : planes) {
            // planes that cannot take off with this roll score 0
            if (!playerUtil.isTakeOffNumber(gameUtil.rolledNumber) && !p.hasTakenOff && !p.hasReachedDestination) {
                p.score = 0;
            }

            if (p.score < 0) {
                p.score = 1;
            }

            if (p.hasReachedDestination)
                continue;

            if (p.score > score) {
                score = p.score;
                planeToReturn = p;
            }
        }

        return planeToReturn;
    }

    public void saveData(SharedPreferences.Editor editor, int playerIndex) {
        // Keys carry playerIndex so several players share one preferences file; setPlayerData
        // reads PLAYER_ISFINISHED back under the same key.
        editor.putInt("PLAYER_COLOUR" + playerIndex, colour);
        editor.putBoolean("PLAYER_ISHUMAN" + playerIndex, isHuman);
        editor.putBoolean("PLAYER_ISFINISHED" + playerIndex, isFinished);

        for (int i = 0; i < 4; i++) {
            planes.get(i).saveData(editor, playerIndex, i);
        }
    }

    /**
     * Only isFinished and the planes are restored here; colour comes from the constructor and
     * picks the texture row. The old planes list is replaced, and each new plane is added to the
     * planes layer and registered for touch.
     */
    public void setPlayerData(Scene scene, TiledTextureRegion[][] planeTextureRegion, GameUtil gameUtil, SharedPreferences settings, int playerIndex) {
        this.isFinished = settings.getBoolean("PLAYER_ISFINISHED" + playerIndex, false);
        this.planes = new ArrayList<Plane>();
        // restore plane
        for (int i = 0; i < 4; i++) {
            Plane plane = getRestoredPlane(settings, planeTextureRegion[this.colour][i], scene.getLayer(GameActivity.LAYER_PLANES), gameUtil, this.colour, 0, playerIndex, i);
            this.planes.add(plane);
            scene.getLayer(GameActivity.LAYER_PLANES).addEntity(plane);
            scene.registerTouchArea(plane);
        }
    }

    private Plane getRestoredPlane(SharedPreferences prefs, TiledTextureRegion pTextureRegion, ILayer pLayer, GameUtil gameUtil, int colour, int landIndex, int playerIndex, int planeIndex) {
        // A missing key gives 0 for that coordinate.
        float x = prefs.getFloat(CommonUtil.getPlanePrefKeyName("x", playerIndex, planeIndex), 0);
        float y = prefs.getFloat(CommonUtil.getPlanePrefKeyName("y", playerIndex, planeIndex), 0);
        // The constructor gets landIndex 0; restorePlaneData then reads the saved fields for this
        // player and plane index.
        Plane plane = new Plane(x, y, pTextureRegion, pLayer, gameUtil, colour, landIndex);
        plane.restorePlaneData(prefs, playerIndex, planeIndex);
        return plane;
    }
}
