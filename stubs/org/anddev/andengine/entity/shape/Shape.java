/* Stand-in for the AndEngine (GLES1) class of this name: only what this game calls; it draws nothing. */
package org.anddev.andengine.entity.shape;

import java.util.ArrayList;

import org.anddev.andengine.entity.shape.modifier.IShapeModifier;
import org.anddev.andengine.input.touch.TouchEvent;

/** Position, size and state of a shape, and the modifiers that change them on each update. */
public abstract class Shape implements IShape {
	private final float mInitialX;
	private final float mInitialY;
	private float mX;
	private float mY;
	private final float mWidth;
	private final float mHeight;
	private boolean mVisible = true;
	private int mZIndex;
	private final ArrayList<IShapeModifier> mShapeModifiers = new ArrayList<IShapeModifier>();

	protected Shape(float pX, float pY, float pWidth, float pHeight) {
		mInitialX = mX = pX;
		mInitialY = mY = pY;
		mWidth = pWidth;
		mHeight = pHeight;
	}

	public float getX() {
		return mX;
	}

	public float getY() {
		return mY;
	}

	public float getWidth() {
		return mWidth;
	}

	public float getHeight() {
		return mHeight;
	}

	@Override
	public void setPosition(float pX, float pY) {
		mX = pX;
		mY = pY;
	}

	/** Alpha, scale and rotation are not kept: nothing is drawn. */
	@Override
	public void setAlpha(float pAlpha) {
	}

	@Override
	public void setScale(float pScale) {
	}

	public void setRotation(float pRotation) {
	}

	public boolean isVisible() {
		return mVisible;
	}

	public void setVisible(boolean pVisible) {
		mVisible = pVisible;
	}

	public int getZIndex() {
		return mZIndex;
	}

	public void setZIndex(int pZIndex) {
		mZIndex = pZIndex;
	}

	/** Nothing here moves by physics. */
	public void setUpdatePhysics(boolean pUpdatePhysics) {
	}

	public void addShapeModifier(IShapeModifier pShapeModifier) {
		mShapeModifiers.add(pShapeModifier);
	}

	public void reset() {
		mX = mInitialX;
		mY = mInitialY;
	}

	public boolean contains(float pX, float pY) {
		return pX >= mX && pX <= mX + mWidth && pY >= mY && pY <= mY + mHeight;
	}

	public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
		return false;
	}

	public void onUpdate(float pSecondsElapsed) {
		for (IShapeModifier modifier : new ArrayList<IShapeModifier>(mShapeModifiers)) {
			modifier.onUpdate(pSecondsElapsed, this);
			if (modifier.isFinished() && modifier.isRemoveWhenFinished()) {
				mShapeModifiers.remove(modifier);
			}
		}
	}
}
