package com.belrefen.common.util;

import android.content.Context;

import java.io.File;
import java.io.FileFilter;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Study time of one day. Sessions are appended to one file per user and day,
 * files/study/&lt;userId&gt;_&lt;yyyyMMdd&gt;, one line "type,startMillis,durationMillis" each; the
 * sync task uploads changed files.
 */
public class StudyRecord {

	/** sessions saved by this process and not yet counted by the server */
	public static List<StudyRecord> records = new ArrayList<StudyRecord>();
	/** today's sessions */
	public static List<StudyRecord> todayRecords = new ArrayList<StudyRecord>();

	/** yyyyMMdd */
	private String date;
	/** milliseconds */
	private long time;

	public StudyRecord(String date, long time) {
		this.date = date;
		this.time = time;
	}

	public String getDate() {
		return date;
	}

	public long getTime() {
		return time;
	}

	private static String day(long millis) {
		return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date(millis));
	}

	private static File getDir(Context context) {
		File dir = new File(context.getFilesDir(), "study");
		dir.mkdirs();
		return dir;
	}

	/** Records the time from startTime until now; type tells what was studied. */
	public static void save(Context context, String userId, int type, long startTime) {
		long duration = System.currentTimeMillis() - startTime;
		String date = day(startTime);
		StudyRecord record = new StudyRecord(date, duration);
		records.add(record);
		String today = day(System.currentTimeMillis());
		if (!todayRecords.isEmpty() && !todayRecords.get(0).date.equals(today)) {
			todayRecords.clear();
		}
		if (date.equals(today)) {
			todayRecords.add(record);
		}
		FileWriter out = null;
		try {
			out = new FileWriter(new File(getDir(context), userId + "_" + date), true);
			out.write(type + "," + startTime + "," + duration + "\n");
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/** The record files of the user. */
	public static File[] getRecordFiles(Context context, final String userId) {
		return getDir(context).listFiles(new FileFilter() {
			@Override
			public boolean accept(File f) {
				return f.getName().startsWith(userId + "_");
			}
		});
	}

	/** Path of the record file with the given name, or null for no name. */
	public static String getRecordPath(Context context, String name) {
		if (StringUtils.isEmpty(name)) {
			return null;
		}
		return new File(getDir(context), name).getPath();
	}
}
