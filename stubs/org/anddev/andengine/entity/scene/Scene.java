/* Stand-in for the AndEngine (GLES1) class of this name: only what this game calls; it draws nothing. */
package org.anddev.andengine.entity.scene;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.anddev.andengine.entity.layer.ILayer;
import org.anddev.andengine.entity.scene.background.ColorBackground;
import org.anddev.andengine.entity.shape.Shape;
import org.anddev.andengine.input.touch.TouchEvent;

public class Scene {
	private final Layer[] mLayers;
	private final ArrayList<Shape> mTouchAreas = new ArrayList<Shape>();

	public Scene(int pLayerCount) {
		mLayers = new Layer[pLayerCount];
		for (int i = 0; i < pLayerCount; i++) {
			mLayers[i] = new Layer();
		}
	}

	public ILayer getLayer(int pLayerIndex) {
		return mLayers[pLayerIndex];
	}

	/**
	 * The background is ignored here, while AndEngine's Scene keeps it and draws it behind every
	 * frame.
	 */
	public void setBackground(ColorBackground pBackground) {
	}

	public void registerTouchArea(Shape pTouchArea) {
		mTouchAreas.add(pTouchArea);
	}

	/** Every touch goes to the area under it. */
	public void setTouchAreaBindingEnabled(boolean pEnabled) {
	}

	public void onUpdate(float pSecondsElapsed) {
		for (Layer layer : mLayers) {
			for (Shape entity : new ArrayList<Shape>(layer.mEntities)) {
				entity.onUpdate(pSecondsElapsed);
			}
		}
	}

	/** The topmost visible touch area under the point gets the touch. */
	public boolean onSceneTouchEvent(TouchEvent pEvent) {
		for (int l = mLayers.length - 1; l >= 0; l--) {
			ArrayList<Shape> entities = mLayers[l].mEntities;
			for (int i = entities.size() - 1; i >= 0; i--) {
				Shape area = entities.get(i);
				if (area.isVisible() && mTouchAreas.contains(area) && area.contains(pEvent.getX(), pEvent.getY())
						&& area.onAreaTouched(pEvent, pEvent.getX() - area.getX(), pEvent.getY() - area.getY())) {
					return true;
				}
			}
		}
		return false;
	}

	private static class Layer implements ILayer {
		private final ArrayList<Shape> mEntities = new ArrayList<Shape>();

		@Override
		public void addEntity(Shape pEntity) {
			mEntities.add(pEntity);
		}

		@Override
		public void sortEntities() {
			Collections.sort(mEntities, new Comparator<Shape>() {
				@Override
				public int compare(Shape a, Shape b) {
					return Integer.compare(a.getZIndex(), b.getZIndex());
				}
			});
		}
	}
}
