/*
 * Decodes an image file into a bitmap shrunk toward 360 by 640 pixels. decodeSampledBitmap first
 * reads only the image bounds, asks calculateInSampleSize for an integer reduction factor, then
 * decodes again with that factor.
 */
package com.belrefen.zhibo.bitmap;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 图片尺寸压缩
 *
 */
public class BitmapDecoder {
	/**
	 * Returns the smaller of the rounded height and width ratios, so the side that is closer to
	 * its target decides. For example, 720x1920 against 360x640 gives a width ratio of 2 and a
	 * height ratio of 3, so the result is 2. An image already within both limits gives 1.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options, int targetWidth, int targetHeight) {
		final int outHeight = options.outHeight;
		final int outWidth = options.outWidth;
		int inSampleSize = 1;
		if (outHeight > targetHeight || outWidth > targetWidth) {
			final int heightRatio = Math.round((float) outHeight / (float) targetHeight);
			final int widthRatio = Math.round((float) outWidth / (float) targetWidth);
			inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
		}
		return inSampleSize;
	}

	public static Bitmap decodeSampledBitmap(String imagePath) {
		final int WIDTH = 360;
		final int HEIGHT = 640;

		final BitmapFactory.Options options = new BitmapFactory.Options();

		// This pass fills only outWidth and outHeight and allocates no pixels, which gives
		// calculateInSampleSize the source size.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(imagePath, options);

		options.inSampleSize = calculateInSampleSize(options, WIDTH, HEIGHT);

		// Must be reset, or the second decode would again return no bitmap.
		options.inJustDecodeBounds = false;

		return BitmapFactory.decodeFile(imagePath, options);
	}
}
