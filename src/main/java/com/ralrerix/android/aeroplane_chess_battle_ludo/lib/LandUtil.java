/*
 * Builds the board as a list of screen positions and answers lookups on it. initLands must run
 * before any lookup. It fills lands in a fixed order, so a land's list index identifies it
 * elsewhere: the first 52 get colours, and later entries are corner positions used as plane bases.
 * Coordinates are in LAND_WIDTH units, with topHeight added to y. getPlanesOnLand finds occupants
 * by scanning the players held by the PlayerUtil taken from GameUtil at construction.
 */
package com.ralrerix.android.aeroplane_chess_battle_ludo.lib;

import com.ralrerix.android.aeroplane_chess_battle_ludo.entity.Land;
import com.ralrerix.android.aeroplane_chess_battle_ludo.entity.MyColour;
import com.ralrerix.android.aeroplane_chess_battle_ludo.entity.Plane;
import com.ralrerix.android.aeroplane_chess_battle_ludo.entity.Player;

import java.util.ArrayList;

public class LandUtil {

	// all lands
	public ArrayList<Land> lands = null;
	
	private GameUtil gameUtil = null;
	private PlayerUtil playerUtil = null;
	
	public LandUtil(GameUtil gameUtil) {
		this.gameUtil = gameUtil;
		// Captured once here, so GameUtil's PlayerUtil must already be set; a later replacement of
		// it is not seen by this object.
		this.playerUtil = this.gameUtil.getPlayerUtil();
	}
	
	/**
	 * init all lands data
	 */
	public void initLands(float LAND_WIDTH) {
		// initialize all lands
		lands = new ArrayList<Land>();
		
		// initialize land location
		float xUnitNum = 5.5f;
		float yUnitNum = 15.5f;
		
		// Step applied after each land: 1 moves up (y-1), 2 down (y+1), 3 left (x-1), 4 right
		// (x+1).
		int direction = 1;
		
		int topHeight = gameUtil.topHeight;
		
		// line
		for (int i = 0; i < 26; i++) {
			Land land = new Land(LAND_WIDTH * xUnitNum, LAND_WIDTH * yUnitNum + topHeight);
			lands.add(land);
			
			// Adjustments keyed on i shape the position of land i+1, because land i is already
			// added. Trace: land 0 is at (5.5, 15.5); case 0 makes x 5, then direction 1 makes y
			// 14.5, so land 1 sits at (5, 14.5).
			switch (i) {
			case 0:
				xUnitNum -= 0.5f;
				break;
			case 2: // bonus land
				xUnitNum += 0.5f;
				break;
			case 3: // turn
				direction = 3;
				yUnitNum -= 1;
				break;
			case 4: // bonus land
				yUnitNum += 0.5f;
				break;
			case 6:
				yUnitNum -= 0.5f;
				break;
			case 7:
				direction = 1;
				xUnitNum -= 0.5f;
				break;
			case 12: // bonus land
				xUnitNum += 0.5f;
				break;
			case 13:
				direction = 4;// bonus land
				yUnitNum -= 0.5f;
				break;
			case 15:
				yUnitNum += 0.5f;
				break;
			case 16:
				yUnitNum -= 1;
				break;
			// 2nd
			case 17: // bonus land
				direction = 1;
				xUnitNum -= 0.5f;
				break;
			case 19:
				xUnitNum += 0.5f;
				break;
			case 20: // bonus land
				direction = 4;
				yUnitNum -= 0.5f;
				break;
			default:
				break;
			}
			
			switch (direction) {
			case 1:
				yUnitNum -= 1;
				break;
			case 2:
				yUnitNum += 1;
				break;
			case 3:
				xUnitNum -= 1;
				break;
			case 4:
				xUnitNum += 1;
				break;
			default:
				break;
			}
		}

		// 1st part
		xUnitNum = 6f;
		for (int i = 0; i < 21; i++) {
			switch (i) {
			case 1:
				xUnitNum += 1;
				break;
			case 3: // turn
				xUnitNum -= 1;
				break;
			case 4: // bonus
			case 5:
			case 6:
			case 7:
				xUnitNum += 2;
				break;
			case 8:
				xUnitNum += 1;
				break;
			// 2nd part
			case 13: // turn
				xUnitNum -= 1;
				break;
			case 14: // bonus
			case 15:
			case 16:
			case 17:
				xUnitNum -= 2;
				break;
			case 18: // turn
				xUnitNum += 1;
				break;
			case 20:
				xUnitNum -= 1;
				break;
			}
			
			// Lands 26–46 reuse the y of lands 20 down to 0 and shift their x right by the running
			// xUnitNum. For example, i=0 uses 6, so land 26 is 6 widths right of land 20; i=1
			// first adds 1, so land 27 is 7 widths right of land 19.
			Land land = new Land(LAND_WIDTH * xUnitNum + lands.get(20 - i).x, lands.get(20 - i).y);
			lands.add(land);
		}

		// middle road
		// 1st
		yUnitNum = 16;
		for (int i = 0; i < 5; i++) {
			Land land = new Land(LAND_WIDTH * (10.5f - i), LAND_WIDTH * yUnitNum + topHeight);
			lands.add(land);
		}

		// 2nd
		xUnitNum = 8.5f;
		for (int i = 0; i < 6; i++) {
			Land land = new Land(LAND_WIDTH * xUnitNum, LAND_WIDTH * (14.5f - i) + topHeight);
			lands.add(land);
		}

		// 3rd
		yUnitNum = 8.5f;
		for (int i = 0; i < 6; i++) {
			Land land = new Land(LAND_WIDTH * (2.5f + i), LAND_WIDTH * yUnitNum + topHeight);
			lands.add(land);
		}

		// 4th
		xUnitNum = 8.5f;
		for (int i = 0; i < 6; i++) {
			Land land = new Land(LAND_WIDTH * xUnitNum, LAND_WIDTH * (2.5f + i) + topHeight);
			lands.add(land);
		}

		// 5th
		yUnitNum = 8.5f;
		for (int i = 0; i < 6; i++) {
			Land land = new Land(LAND_WIDTH * (14.5f - i), LAND_WIDTH * yUnitNum + topHeight);
			lands.add(land);
		}

		// additional landing
		// #52
		Land land = new Land(LAND_WIDTH * 4.5f, LAND_WIDTH * 16.5f + topHeight);
		lands.add(land);

		land = new Land(LAND_WIDTH * 1f, LAND_WIDTH * 14f + topHeight);
		lands.add(land);
		
		land = new Land(LAND_WIDTH * 3f, LAND_WIDTH * 14f + topHeight);
		lands.add(land);

		land = new Land(LAND_WIDTH * 1f, LAND_WIDTH * 16f + topHeight);
		lands.add(land);
		
		land = new Land(LAND_WIDTH * 3f, LAND_WIDTH * 16f + topHeight);
		lands.add(land);
		
		// y
		land = new Land(LAND_WIDTH * 0.5f, LAND_WIDTH * 4.5f + topHeight);
		lands.add(land);

		land = new Land(LAND_WIDTH * 1f, LAND_WIDTH * 1f + topHeight);
		lands.add(land);
		
		land = new Land(LAND_WIDTH * 3f, LAND_WIDTH * 1f + topHeight);
		lands.add(land);

		land = new Land(LAND_WIDTH * 1f, LAND_WIDTH * 3f + topHeight);
		lands.add(land);
		
		land = new Land(LAND_WIDTH * 3f, LAND_WIDTH * 3f + topHeight);
		lands.add(land);
		
		// b
		land = new Land(LAND_WIDTH * 12.5f, LAND_WIDTH * 0.5f + topHeight);
		lands.add(land);

		land = new Land(LAND_WIDTH * 14f, LAND_WIDTH * 1f + topHeight);
		lands.add(land);
		
		land = new Land(LAND_WIDTH * 16f, LAND_WIDTH * 1f + topHeight);
		lands.add(land);

		land = new Land(LAND_WIDTH * 14f, LAND_WIDTH * 3f + topHeight);
		lands.add(land);
		
		land = new Land(LAND_WIDTH * 16f, LAND_WIDTH * 3f + topHeight);
		lands.add(land);
		
		// g
		land = new Land(LAND_WIDTH * 16.5f, LAND_WIDTH * 12.5f + topHeight);
		lands.add(land);

		land = new Land(LAND_WIDTH * 14f, LAND_WIDTH * 14f + topHeight);
		lands.add(land);
		
		land = new Land(LAND_WIDTH * 16f, LAND_WIDTH * 14f + topHeight);
		lands.add(land);

		land = new Land(LAND_WIDTH * 14f, LAND_WIDTH * 16f + topHeight);
		lands.add(land);
		
		land = new Land(LAND_WIDTH * 16f, LAND_WIDTH * 16f + topHeight);
		lands.add(land);
		
		// set land colour property
		initLandColours();
		
	}
	
	/**
	 * Colours lands 0–51 by index modulo 4 (0 green, 1 red, 2 yellow, 3 blue); for example, land 5
	 * gives 1, so it is red. Lands 10, 23, 36 and 49 are skipped and keep whatever colour a new
	 * Land has.
	 */
	private void initLandColours() {
		// the first 52 lands
		for (int i = 0; i < 52; i++) {
			// initialize colour info
			if (i != 10 && i != 23 && i != 36 && i != 49) {
				Land land = lands.get(i);
				switch (i % 4) {
				case 0:
					land.colour = MyColour.GREEN;
					break;
				case 1:
					land.colour = MyColour.RED;
					break;
				case 2:
					land.colour = MyColour.YELLOW;
					break;
				case 3:
					land.colour = MyColour.BLUE;
					break;
				}
			}
		}
	}
	
	public Land getLandAt(int index) {
		// An index outside the list throws IndexOutOfBoundsException from ArrayList.get.
		return lands != null ? lands.get(index) : null;
	}
	
	public int getLandColourAt(int index) {
		Land land = getLandAt(index);
		
		return land != null ? land.colour : -1;
	}
	
	/**
	 * Returns a new list, gathered in player then plane order, which is empty when no plane is
	 * there or players is null.
	 */
	public ArrayList<Plane> getPlanesOnLand(int landIndex) {
		ArrayList<Plane> planes = new ArrayList<Plane>();
		
		ArrayList<Player> players = playerUtil.players;
		if (players != null) {
			for (Player player : players) {
				for (Plane plane : player.planes) {
					if (plane.landIndex == landIndex) {
						planes.add(plane);
					}
				}
			}
		}
		return planes;
	}
	
}
