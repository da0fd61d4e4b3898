/*
 * Board position with screen x and y, and a colour starting at -1.
 */
package com.ralrerix.android.aeroplane_chess_battle_ludo.entity;

public class Land {
	public int colour;
	public float x;
	public float y;
	
	public Land(float pX, float pY) {
		this.x = pX;
		this.y = pY;
		this.colour = -1;
	}

}
