/* Stand-in for the AndEngine (GLES1) class of this name: only what this game calls; it draws nothing. */
package org.anddev.andengine.entity.sprite;

import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;

/** A sprite the size of one tile, that shows one tile at a time and can step through a range of them. */
public class AnimatedSprite extends Sprite {
	private int mCurrentTileIndex;
	private long[] mFrameDurations;
	private int mFirstTileIndex;
	private int mLastTileIndex;
	private boolean mLoop;
	private boolean mAnimationRunning;
	private float mFrameMillis;

	public AnimatedSprite(float pX, float pY, TiledTextureRegion pTiledTextureRegion) {
		super(pX, pY, pTiledTextureRegion.getTileWidth(), pTiledTextureRegion.getTileHeight());
	}

	public void setCurrentTileIndex(int pTileIndex) {
		mCurrentTileIndex = pTileIndex;
	}

	public void animate(long[] pFrameDurations, int pFirstTileIndex, int pLastTileIndex, boolean pLoop) {
		mFrameDurations = pFrameDurations;
		mFirstTileIndex = pFirstTileIndex;
		mLastTileIndex = pLastTileIndex;
		mLoop = pLoop;
		mCurrentTileIndex = pFirstTileIndex;
		mFrameMillis = 0;
		mAnimationRunning = true;
	}

	public boolean isAnimationRunning() {
		return mAnimationRunning;
	}

	public void stopAnimation() {
		mAnimationRunning = false;
	}

	@Override
	public void onUpdate(float pSecondsElapsed) {
		super.onUpdate(pSecondsElapsed);
		if (mAnimationRunning) {
			mFrameMillis += pSecondsElapsed * 1000;
			while (mAnimationRunning && mFrameMillis >= mFrameDurations[mCurrentTileIndex - mFirstTileIndex]) {
				mFrameMillis -= mFrameDurations[mCurrentTileIndex - mFirstTileIndex];
				if (mCurrentTileIndex < mLastTileIndex) {
					mCurrentTileIndex++;
				} else if (mLoop) {
					mCurrentTileIndex = mFirstTileIndex;
				} else {
					mAnimationRunning = false;
				}
			}
		}
	}
}
