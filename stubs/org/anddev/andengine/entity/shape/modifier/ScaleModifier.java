/* Stand-in for the AndEngine (GLES1) class of this name: only what this game calls; it draws nothing. */
package org.anddev.andengine.entity.shape.modifier;

import org.anddev.andengine.entity.shape.IShape;

public class ScaleModifier extends ShapeModifier {
	private final float mFromScale;
	private final float mToScale;

	public ScaleModifier(float pDuration, float pFromScale, float pToScale) {
		super(pDuration, null);
		mFromScale = pFromScale;
		mToScale = pToScale;
	}

	@Override
	protected void onApply(IShape pShape, float pFraction) {
		pShape.setScale(mFromScale + (mToScale - mFromScale) * pFraction);
	}

	@Override
	public ScaleModifier clone() {
		return new ScaleModifier(mDuration, mFromScale, mToScale);
	}
}
