/* Stand-in for the AndEngine (GLES1) class of this name: only what this game calls; it draws nothing. */
package org.anddev.andengine.engine.handler;

public interface IUpdateHandler {
	void onUpdate(float pSecondsElapsed);
}
