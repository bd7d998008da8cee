/*
 * Keeps a static cache from face id to decoded bitmap; for id 3, for example, it reads the asset
 * face/png/emotion_3.png.
 */
package com.belrefen.zhibo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.SparseArray;

import java.io.InputStream;

/**
 * Face images of the room chat: assets face/png/emotion_N.png, else the placeholder zb_face; each
 * is decoded once.
 */
public final class FaceBitmapUtil {

	private static final SparseArray<Bitmap> faces = new SparseArray<Bitmap>();

	public static Bitmap getFaceBitmap(int faceId, Context context) {
		Bitmap bitmap = faces.get(faceId);
		if (bitmap == null) {
			try {
				InputStream in = context.getAssets().open("face/png/emotion_" + faceId + ".png");
				bitmap = BitmapFactory.decodeStream(in);
				in.close();
			} catch (Exception e) {
				bitmap = null;
			}
			// A missing or undecodable asset falls back to the placeholder, and the placeholder is
			// cached under that id too, so the asset is not tried again.
			if (bitmap == null) {
				bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.zb_face);
			}
			faces.put(faceId, bitmap);
		}
		return bitmap;
	}
}
