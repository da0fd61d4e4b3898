/* Stand-in for the AndEngine (GLES1) class of this name: only what this game calls; it draws nothing. */
package org.anddev.andengine.entity.layer;

import org.anddev.andengine.entity.shape.Shape;

public interface ILayer {
	void addEntity(Shape pEntity);

	/** Orders the entities by z-index; later ones are on top. */
	void sortEntities();
}
