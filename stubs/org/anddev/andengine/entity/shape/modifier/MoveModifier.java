/* Stand-in for the AndEngine (GLES1) class of this name: only what this game calls; it draws nothing. */
package org.anddev.andengine.entity.shape.modifier;

import org.anddev.andengine.entity.shape.IShape;

public class MoveModifier extends ShapeModifier {
	private final float mFromX;
	private final float mToX;
	private final float mFromY;
	private final float mToY;

	public MoveModifier(float pDuration, float pFromX, float pToX, float pFromY, float pToY) {
		super(pDuration, null);
		mFromX = pFromX;
		mToX = pToX;
		mFromY = pFromY;
		mToY = pToY;
	}

	@Override
	protected void onApply(IShape pShape, float pFraction) {
		pShape.setPosition(mFromX + (mToX - mFromX) * pFraction, mFromY + (mToY - mFromY) * pFraction);
	}

	@Override
	public MoveModifier clone() {
		return new MoveModifier(mDuration, mFromX, mToX, mFromY, mToY);
	}
}
