/*
 * Tracks which plane the current player is moving and converts board indices into step counts; a
 * plane is selected only after a roll and only if it has the current player's colour.
 */
package com.ralrerix.android.aeroplane_chess_battle_ludo.lib;

import android.graphics.Bitmap;

import com.ralrerix.android.aeroplane_chess_battle_ludo.entity.Plane;

public class PlaneUtil {

	private static final String TAG = "PlaneUtil";
	
	private GameUtil gameUtil = null;
	private PlayerUtil playerUtil = null;

	// record the current moving plane
	public Plane currentPlane = null;
	
	public Bitmap[] glowBitmaps = null;
	
	public boolean isPlaneMoving = false;
	
	public PlaneUtil(GameUtil gameUtil) {
		this.gameUtil = gameUtil;
		this.playerUtil = gameUtil.getPlayerUtil();
	}
	
	/**
	 * Check plane status
	 */
	public boolean checkPlane(Plane plane) {
		boolean result = false;
		
		if (gameUtil.rolledNumber > -1
				&& plane.colour == playerUtil.getCurrentPlayerColour()) {
			currentPlane = plane;
			result = true;
		}
		
		return result;
	}
	
	/**
	 * Clears the selection before handing off to PlayerUtil, which schedules the delayed end of
	 * movement.
	 */
	public void movementEnded() {
		currentPlane = null;
		playerUtil.movementEnded();
	}
	
	/**
	 * calc move distance
	 * 
	 * @param fromIndex
	 * @param toIndex
	 */
	public int getDistance(int fromIndex, int toIndex) {
		// Zero when the indices match, the plain difference when fromIndex is larger, and
		// otherwise the result wraps by 52; for example, 3 to 50 gives 3 + 52 - 50 = 5.
		int distance = 0;
		
		if (fromIndex - toIndex > 0) {
			distance = fromIndex - toIndex;
		} else {
			if (fromIndex - toIndex < 0) {
				distance = fromIndex + 52 - toIndex;
			}
		}
		
		return distance;
	}
	
}
