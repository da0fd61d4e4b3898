/* Stand-in for the AndEngine (GLES1) class of this name: only what this game calls; it draws nothing. */
package org.anddev.andengine.util.modifier;

public interface IModifier<T> {
	void onUpdate(float pSecondsElapsed, T pItem);

	boolean isFinished();

	boolean isRemoveWhenFinished();

	void setRemoveWhenFinished(boolean pRemoveWhenFinished);
}
