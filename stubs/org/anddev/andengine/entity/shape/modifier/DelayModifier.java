/* Stand-in for the AndEngine (GLES1) class of this name: only what this game calls; it draws nothing. */
package org.anddev.andengine.entity.shape.modifier;

public class DelayModifier extends ShapeModifier {
	public DelayModifier(float pDuration) {
		super(pDuration, null);
	}

	@Override
	public DelayModifier clone() {
		return new DelayModifier(mDuration);
	}
}
