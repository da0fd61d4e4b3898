/* Stand-in for the AndEngine (GLES1) class of this name: only what this game calls; it draws nothing. */
package org.anddev.andengine.entity.shape.modifier;

import org.anddev.andengine.entity.shape.IShape;

public class AlphaModifier extends ShapeModifier {
	private final float mFromAlpha;
	private final float mToAlpha;

	public AlphaModifier(float pDuration, float pFromAlpha, float pToAlpha) {
		super(pDuration, null);
		mFromAlpha = pFromAlpha;
		mToAlpha = pToAlpha;
	}

	@Override
	protected void onApply(IShape pShape, float pFraction) {
		pShape.setAlpha(mFromAlpha + (mToAlpha - mFromAlpha) * pFraction);
	}

	@Override
	public AlphaModifier clone() {
		return new AlphaModifier(mDuration, mFromAlpha, mToAlpha);
	}
}
