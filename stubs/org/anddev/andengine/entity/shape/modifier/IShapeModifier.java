/* Stand-in for the AndEngine (GLES1) class of this name: only what this game calls; it draws nothing. */
package org.anddev.andengine.entity.shape.modifier;

import org.anddev.andengine.entity.shape.IShape;
import org.anddev.andengine.util.modifier.IModifier;

public interface IShapeModifier extends IModifier<IShape> {
	IShapeModifier clone();

	interface IShapeModifierListener {
		void onModifierFinished(IModifier<IShape> pShapeModifier, IShape pShape);
	}
}
