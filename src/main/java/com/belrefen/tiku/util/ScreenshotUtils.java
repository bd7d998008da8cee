/*
 * Renders the top part of an activity's window into a bitmap and writes it as a PNG into the app's
 * img directory, returning whether that worked.
 */
package com.belrefen.tiku.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.belrefen.common.util.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 把页面顶部 height 像素存为 img/report.png
 */
public class ScreenshotUtils {

	public static Boolean saveScreenshot(Activity activity, int height) {
		View view = activity.getWindow().getDecorView();
		// A window that is not laid out yet has width 0, and createBitmap rejects zero sizes, so
		// both cases return false early.
		if (view.getWidth() == 0 || height <= 0) {
			return false;
		}
		// The height is capped at the window's own height, so a request for 2000 on an 1800-pixel
		// window captures 1800.
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), Math.min(height, view.getHeight()), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		try {
			FileOutputStream out = new FileOutputStream(new File(FileUtils.getDir(activity, "img"), "report.png"));
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			return true;
		} catch (IOException e) {
			return false;
		}
	}
}
