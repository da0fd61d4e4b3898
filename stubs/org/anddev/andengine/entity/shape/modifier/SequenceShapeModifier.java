/* Stand-in for the AndEngine (GLES1) class of this name: only what this game calls; it draws nothing. */
package org.anddev.andengine.entity.shape.modifier;

import org.anddev.andengine.entity.shape.IShape;

/** Runs its modifiers one after the other. */
public class SequenceShapeModifier extends ShapeModifier {
	private final IShapeModifier[] mShapeModifiers;
	private int mCurrentIndex;

	public SequenceShapeModifier(IShapeModifierListener pListener, IShapeModifier... pShapeModifiers) {
		super(0, pListener);
		mShapeModifiers = pShapeModifiers;
	}

	@Override
	protected boolean onStep(float pSecondsElapsed, IShape pShape) {
		mShapeModifiers[mCurrentIndex].onUpdate(pSecondsElapsed, pShape);
		if (mShapeModifiers[mCurrentIndex].isFinished()) {
			mCurrentIndex++;
		}
		return mCurrentIndex == mShapeModifiers.length;
	}

	@Override
	public SequenceShapeModifier clone() {
		IShapeModifier[] clones = new IShapeModifier[mShapeModifiers.length];
		for (int i = 0; i < clones.length; i++) {
			clones[i] = mShapeModifiers[i].clone();
		}
		return new SequenceShapeModifier(mListener, clones);
	}
}
