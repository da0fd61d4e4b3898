/* Stand-in for the AndEngine (GLES1) class of this name: only what this game calls; it draws nothing. */
package org.anddev.andengine.entity.shape.modifier;

import org.anddev.andengine.entity.shape.IShape;

/** Changes a shape linearly over its duration and tells its listener when it ends. */
public abstract class ShapeModifier implements IShapeModifier {
	protected final float mDuration;
	protected final IShapeModifierListener mListener;
	private float mElapsed;
	private boolean mFinished;
	private boolean mRemoveWhenFinished = true;

	protected ShapeModifier(float pDuration, IShapeModifierListener pListener) {
		mDuration = pDuration;
		mListener = pListener;
	}

	@Override
	public void onUpdate(float pSecondsElapsed, IShape pShape) {
		if (!mFinished && onStep(pSecondsElapsed, pShape)) {
			mFinished = true;
			if (mListener != null) {
				mListener.onModifierFinished(this, pShape);
			}
		}
	}

	/** Advances by the given time and tells whether the modifier has ended. */
	protected boolean onStep(float pSecondsElapsed, IShape pShape) {
		mElapsed = Math.min(mDuration, mElapsed + pSecondsElapsed);
		onApply(pShape, mDuration > 0 ? mElapsed / mDuration : 1);
		return mElapsed >= mDuration;
	}

	/** Sets the shape's value for the fraction 0..1 of the duration that has passed. */
	protected void onApply(IShape pShape, float pFraction) {
	}

	@Override
	public boolean isFinished() {
		return mFinished;
	}

	@Override
	public boolean isRemoveWhenFinished() {
		return mRemoveWhenFinished;
	}

	@Override
	public void setRemoveWhenFinished(boolean pRemoveWhenFinished) {
		mRemoveWhenFinished = pRemoveWhenFinished;
	}

	@Override
	public abstract ShapeModifier clone();
}
