/*
 * Opens the download database once per process and reads and writes download records through it.
 * getSession creates the greenDAO session on first use and keeps it in a static field, and every
 * dao getter and helper goes through it. setDownloadInfo merges a lesson or live stream with the
 * transfer state held by DownloadManager, setUserDownload marks a course for the current user, and
 * getCourseId and getZbId list distinct ids from the DClassHour and DZhibo tables.
 */
package com.belrefen.db;

import android.content.Context;
import android.text.TextUtils;

import com.belrefen.account.manager.AccountManager;
import com.belrefen.course.model.CourseDetail;
import com.belrefen.db.greendao.DClassHour;
import com.belrefen.db.greendao.DZhibo;
import com.belrefen.db.greendao.DaoMaster;
import com.belrefen.db.greendao.DaoSession;
import com.belrefen.db.greendao.GDownloadInfo;
import com.belrefen.db.greendao.GDownloadInfoDao;
import com.belrefen.db.greendao.PastCourseDao;
import com.belrefen.db.greendao.UserDownload;
import com.belrefen.db.greendao.UserDownloadDao;
import com.belrefen.db.greendao.VideoProgressDao;
import com.belrefen.file.FileNameUtils;
import com.belrefen.zhibo.model.LiveInfo;
import com.ixberix.xutils.DownloadInfo;
import com.ixberix.xutils.DownloadManager;
import com.lidroid.xutils.http.HttpHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * 下载相关数据表的访问
 */
public class GreenDaoUtils {

	private static final String DB_NAME = "belrefen_download.db";

	private static DaoSession session;

	/**
	 * synchronized so two threads cannot both see null and open two sessions; the application
	 * context keeps the cached session from holding an activity.
	 */
	private static synchronized DaoSession getSession(Context context) {
		if (session == null) {
			DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(
					context.getApplicationContext(), DB_NAME);
			session = new DaoMaster(helper.getWritableDb()).newSession();
		}
		return session;
	}

	public static GDownloadInfoDao getDownloadDao(Context context) {
		return getSession(context).getGDownloadInfoDao();
	}

	public static UserDownloadDao getUserDownloadDao(Context context) {
		return getSession(context).getUserDownloadDao();
	}

	public static VideoProgressDao getVideoProgressDao(Context context) {
		return getSession(context).getVideoProgressDao();
	}

	public static PastCourseDao getPastCourseDao(Context context) {
		return getSession(context).getPastCourseDao();
	}

	/**
	 * 按文件名(vid)查下载记录，vid为空时按课时id查
	 */
	public static GDownloadInfo queryDownloadByVid(Context context, String vid, long id) {
		GDownloadInfoDao dao = getDownloadDao(context);
		GDownloadInfo info = null;
		// An empty vid skips this query; unique() throws when more than one row matches, so a vid
		// must name at most one record.
		if (!TextUtils.isEmpty(vid)) {
			info = dao.queryBuilder().where(GDownloadInfoDao.Properties.Vid.eq(vid)).unique();
		}
		// The id lookup runs only when the vid found nothing; id 0 counts as no id, so an empty
		// vid with id 0 returns null.
		if (info == null && id != 0) {
			info = dao.queryBuilder().where(GDownloadInfoDao.Properties.Id.eq(id)).unique();
		}
		return info;
	}

	/**
	 * 记录当前用户下载了该课程(type 0)或直播(type 2)
	 */
	public static void setUserDownload(UserDownloadDao dao, long courseId, int type) {
		String userId = AccountManager.getInstance().getUserId() + "";
		UserDownload download = dao.queryBuilder().where(UserDownloadDao.Properties.UserId.eq(userId),
				UserDownloadDao.Properties.CourseId.eq(courseId)).unique();
		if (download == null) {
			download = new UserDownload();
			download.setUserId(userId);
			download.setCourseId(courseId);
		}
		// Both a found and a new row get the type and one insertOrReplace, so a repeat call for
		// the same user and course changes the stored type.
		download.setType(type);
		dao.insertOrReplace(download);
	}

	/**
	 * 保存课时(或直播)的下载记录，已取得的密钥保留
	 */
	public static void setDownloadInfo(Context context, GDownloadInfoDao dao, CourseDetail classhour,
			LiveInfo zhibo, String target) {
		long id;
		String sourceId;
		String vid;
		String name;
		int enType;
		// A live stream takes priority: with zhibo not null, classhour is ignored and may be null;
		// otherwise classhour must not be null.
		if (zhibo != null) {
			id = zhibo.liveId;
			sourceId = zhibo.getSourceId();
			// This file name is also the key used below to look up the transfer in
			// DownloadManager's map.
			vid = FileNameUtils.buildFileName(sourceId, zhibo.vid);
			name = zhibo.title;
			enType = zhibo.getEncType();
		} else {
			// For a lesson, getCourseIdValue becomes the record id, the title the source id, and
			// getProgress is stored as enType.
			id = classhour.getCourseIdValue();
			sourceId = classhour.getTitle();
			vid = FileNameUtils.buildFileName(sourceId, classhour.getSubtitleValue());
			name = classhour.getLessonName();
			enType = classhour.getProgress();
		}
		// Loading the existing row keeps every column this method does not set; only a missing row
		// starts from just the id.
		GDownloadInfo info = dao.load(id);
		if (info == null) {
			info = new GDownloadInfo();
			info.setId(id);
		}
		info.setVid(vid);
		info.setName(name);
		info.setSourceId(sourceId);
		info.setEnType(enType);
		info.setFileSavePath(target);
		// When a transfer exists under this file name, its URL and state are copied so the record
		// matches it.
		DownloadInfo download = DownloadManager.getInstance(context).getDownloadInfoMap().get(vid);
		if (download != null) {
			info.setDownloadUrl(download.getDownloadUrl());
			info.setState(download.getState().value());
		} else {
			// With no transfer, the state becomes waiting and any stored download URL is left as
			// it was.
			info.setState(HttpHandler.State.WAITING.value());
		}
		dao.insertOrReplace(info);
	}

	/**
	 * 旧版本下载表中的课程id
	 */
	public static List<String> getCourseId(Context context) {
		List<String> ids = new ArrayList<String>();
		for (DClassHour hour : getSession(context).getDClassHourDao().loadAll()) {
			String id = String.valueOf(hour.getCourseId());
			// contains keeps each id once in first-seen order, but scans the list for every row,
			// so cost grows with the square of the row count.
			if (!ids.contains(id)) {
				ids.add(id);
			}
		}
		return ids;
	}

	/**
	 * 旧版本下载表中的直播id
	 */
	public static List<String> getZbId(Context context) {
		List<String> ids = new ArrayList<String>();
		// Same as getCourseId, with room ids from the DZhibo rows.
		for (DZhibo zhibo : getSession(context).getDZhiboDao().loadAll()) {
			String id = String.valueOf(zhibo.getRoomId());
			if (!ids.contains(id)) {
				ids.add(id);
			}
		}
		return ids;
	}
}
