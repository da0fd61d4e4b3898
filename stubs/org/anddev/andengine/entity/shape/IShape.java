/* Stand-in for the AndEngine (GLES1) class of this name: only what this game calls; it draws nothing. */
package org.anddev.andengine.entity.shape;

public interface IShape {
	void setPosition(float pX, float pY);

	void setAlpha(float pAlpha);

	void setScale(float pScale);
}
