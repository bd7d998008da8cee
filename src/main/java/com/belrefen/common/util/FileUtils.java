package com.belrefen.common.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

/**
 * Files of the app: saved data under the files dir, caches under the cache dir.
 */
public final class FileUtils {

	/** Saves data under the given name in the app's files dir. */
	public static void write(Context context, String name, byte[] data) {
		OutputStream out = null;
		try {
			out = new FileOutputStream(new File(context.getFilesDir(), name));
			out.write(data);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			close(out);
		}
	}

	/** The text of the asset, or null when it can't be read. */
	public static String readAsset(Context context, String name) {
		InputStream in = null;
		try {
			in = context.getAssets().open(name);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			return out.toString("UTF-8");
		} catch (IOException e) {
			return null;
		} finally {
			close(in);
		}
	}

	/** The data saved under the name by write, or null. */
	public static byte[] read(Context context, String name) {
		File file = new File(context.getFilesDir(), name);
		if (!file.isFile()) {
			return null;
		}
		InputStream in = null;
		try {
			in = new FileInputStream(file);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			return out.toByteArray();
		} catch (IOException e) {
			return null;
		} finally {
			close(in);
		}
	}

	private static void close(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
			}
		}
	}

	private static File dir(File parent, String name) {
		File dir = new File(parent, name);
		dir.mkdirs();
		return dir;
	}

	/** The app's own files dir, e.g. img, handout/pdf. */
	public static File getDir(Context context, String name) {
		return dir(context.getFilesDir(), name);
	}

	public static File getCacheDir(Context context, String name) {
		return dir(context.getCacheDir(), name);
	}

	public static File getTempDir(Context context, String name) {
		return dir(new File(context.getCacheDir(), "temp"), name);
	}

	/** Glide's disk cache. */
	public static File getImageCacheDir(Context context, String name) {
		return dir(new File(context.getCacheDir(), "image_manager_disk_cache"), name);
	}

	/** The web view's cache. */
	public static File getWebCacheDir(Context context, String name) {
		return dir(new File(context.getCacheDir(), "org.chromium.android_webview"), name);
	}

	/** e.g. 512B, 12.3K, 4.5M, 1.2G */
	public static String formatSize(long size) {
		if (size < 1024) {
			return size + "B";
		}
		if (size < 1024 * 1024) {
			return String.format(Locale.US, "%.1fK", size / 1024f);
		}
		if (size < 1024L * 1024 * 1024) {
			return String.format(Locale.US, "%.1fM", size / 1024f / 1024f);
		}
		return String.format(Locale.US, "%.1fG", size / 1024f / 1024f / 1024f);
	}
}
