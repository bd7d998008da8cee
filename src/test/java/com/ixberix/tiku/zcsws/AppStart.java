/*
 * Starts the backend and launches MainActivity as the launcher would. It then renders the whole
 * window into target/start.png and prints every visible non-empty text, walking the view tree
 * depth-first.
 */
package com.ixberix.tiku.zcsws;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The app's start: the backend stand-in, then MainActivity as the launcher opens it; writes
 * target/start.png and prints the texts on screen. Run: mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		// start returns the server, whose base URL is printed first.
		System.out.println("backend: " + Backend.start().baseUrl());
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		Backend.settle();
		View decor = activity.getWindow().getDecorView();
		// The bitmap takes the laid-out decor view's size; native graphics mode makes draw produce
		// real pixels for the PNG.
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(),
				Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/start.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		print(decor);
	}

	private static void print(View v) {
		// isShown is false when the view or any ancestor is hidden, so a hidden view's whole
		// subtree is skipped.
		if (!v.isShown()) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			System.out.println(((TextView) v).getText());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				print(((ViewGroup) v).getChildAt(i));
			}
		}
	}
}
