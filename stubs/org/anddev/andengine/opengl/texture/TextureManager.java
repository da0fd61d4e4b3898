/* Stand-in for the AndEngine (GLES1) class of this name: only what this game calls; it draws nothing. */
package org.anddev.andengine.opengl.texture;

public class TextureManager {
	/** Nothing is uploaded: the stand-in draws nothing. */
	public void loadTextures(Texture... pTextures) {
	}
}
