/* Stand-in for the AndEngine (GLES1) class of this name: only what this game calls; it draws nothing. */
package org.anddev.andengine.entity.shape.modifier;

import org.anddev.andengine.entity.shape.IShape;

/** Runs its modifiers together; it ends when all of them have. */
public class ParallelShapeModifier extends ShapeModifier {
	private final IShapeModifier[] mShapeModifiers;

	public ParallelShapeModifier(IShapeModifier... pShapeModifiers) {
		super(0, null);
		mShapeModifiers = pShapeModifiers;
	}

	@Override
	protected boolean onStep(float pSecondsElapsed, IShape pShape) {
		boolean finished = true;
		for (IShapeModifier modifier : mShapeModifiers) {
			modifier.onUpdate(pSecondsElapsed, pShape);
			finished &= modifier.isFinished();
		}
		return finished;
	}

	@Override
	public ParallelShapeModifier clone() {
		IShapeModifier[] clones = new IShapeModifier[mShapeModifiers.length];
		for (int i = 0; i < clones.length; i++) {
			clones[i] = mShapeModifiers[i].clone();
		}
		return new ParallelShapeModifier(clones);
	}
}
