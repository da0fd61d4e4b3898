/* Stand-in for the AndEngine (GLES1) class of this name: only what this game calls; it draws nothing. */
package org.anddev.andengine.opengl.texture.region;

import android.content.Context;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

import org.anddev.andengine.opengl.texture.Texture;

/** Sizes each region from its image in the assets; an image that is missing or does not fit fails. */
public class TextureRegionFactory {
	private static String sAssetBasePath = "";

	public static void setAssetBasePath(String pAssetBasePath) {
		sAssetBasePath = pAssetBasePath;
	}

	public static TextureRegion createFromAsset(Texture pTexture, Context pContext, String pAssetPath,
			int pTexturePositionX, int pTexturePositionY) {
		BitmapFactory.Options bounds = readBounds(pTexture, pContext, pAssetPath, pTexturePositionX, pTexturePositionY);
		return new TextureRegion(bounds.outWidth, bounds.outHeight);
	}

	public static TiledTextureRegion createTiledFromAsset(Texture pTexture, Context pContext, String pAssetPath,
			int pTexturePositionX, int pTexturePositionY, int pTileColumns, int pTileRows) {
		BitmapFactory.Options bounds = readBounds(pTexture, pContext, pAssetPath, pTexturePositionX, pTexturePositionY);
		return new TiledTextureRegion(bounds.outWidth, bounds.outHeight, pTileColumns, pTileRows);
	}

	/**
	 * Unlike AndEngine, which adds the image to the texture at the given position, this stub
	 * places nothing on the texture: it only reads the image's size and checks that it fits.
	 */
	private static BitmapFactory.Options readBounds(Texture pTexture, Context pContext, String pAssetPath,
			int pX, int pY) {
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		bounds.inJustDecodeBounds = true;
		try {
			InputStream in = pContext.getAssets().open(sAssetBasePath + pAssetPath);
			BitmapFactory.decodeStream(in, null, bounds);
			in.close();
		} catch (IOException e) {
			throw new IllegalArgumentException("Failed loading asset " + sAssetBasePath + pAssetPath, e);
		}
		if (bounds.outWidth <= 0 || pX + bounds.outWidth > pTexture.getWidth()
				|| pY + bounds.outHeight > pTexture.getHeight()) {
			throw new IllegalArgumentException(pAssetPath + " does not fit its texture");
		}
		return bounds;
	}
}
