/* Stand-in for the AndEngine (GLES1) class of this name: only what this game calls; it draws nothing. */
package org.anddev.andengine.entity.scene.background;

public class ColorBackground {
	public ColorBackground(float pRed, float pGreen, float pBlue) {
	}
}
