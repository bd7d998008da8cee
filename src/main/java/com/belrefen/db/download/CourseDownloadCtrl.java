/*
 * Turns selected courses or live items into a sync request, and on success starts or asks to start
 * the download through the injected DownloadDelegate, depending on the stored Wi-Fi preference and
 * the Wi-Fi radio state. Each startDownload overload builds a JSON array string, stores the
 * listener and request in fields, and starts SynchroDownLogRequest, which reports back through
 * onTaskBack. Helpers add downloads to the DownloadManager, record them in greenDAO tables, delete
 * or resume them, and request course caches for stored ids that have no cache file in the app's
 * files directory.
 */
package com.belrefen.db.download;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.wifi.WifiManager;
import android.text.TextUtils;
import android.util.SparseArray;

import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.belrefen.file.FileNameUtils;
import com.belrefen.course.R;
import com.belrefen.course.model.CourseDetail;
import com.belrefen.course.request.CourseUrls;
import com.belrefen.course.request.SewiseKeyRequest;
import com.belrefen.course.request.SynchroDownLogRequest;
import com.belrefen.course.request.TikuCourseInfoRequest;
import com.belrefen.db.GreenDaoUtils;
import com.belrefen.db.UserPreferences;
import com.belrefen.db.greendao.GDownloadInfo;
import com.belrefen.db.greendao.GDownloadInfoDao;
import com.belrefen.db.greendao.UserDownloadDao;
import com.belrefen.db.storage.SdCard;
import com.belrefen.util.task.TaskListener;
import com.belrefen.util.ui.listener.UiEventListener;
import com.belrefen.zhibo.model.LiveInfo;
import com.ixberix.xutils.DownloadInfo;
import com.ixberix.xutils.DownloadManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class CourseDownloadCtrl implements TaskListener {
	
	/**
	 * Status code passed to uiListener.update when the sync request in onTaskBack does not
	 * succeed.
	 */
	public static final short DOWNLOAD_FAIL_TOAST = 257;
	public static final short DOWNLOAD_FAIL_TOAST_HAS_ENCY = 258;
	
	private Context context;
	private UiEventListener uiListener;
	private DownloadDelegate delegate;
	/**
	 * Holds the latest request so onTaskBack can read its success flag; a later startDownload
	 * replaces it. While it is null, onTaskBack does nothing, so onTaskBack never reaches the
	 * uiListener before a startDownload has set it.
	 */
	private SynchroDownLogRequest downloadReq;
	
	public CourseDownloadCtrl(Context context, DownloadDelegate delegate){
		this.context = context;
		this.delegate = delegate;
	}
	
	/**
	 * If both arguments are given, only the live item is sent and the request is flagged as live;
	 * if both are null, an empty list is sent.
	 */
	public final void startDownload( UiEventListener uiListener, CourseDetail cour, LiveInfo zhibo ){
		
		this.uiListener = uiListener;
		
		List<String> list = new ArrayList<String>();
		boolean isZhibo = false;
		if( zhibo != null ) {
			isZhibo = true;
			setListJsonZb(zhibo, list );
		} else if( cour != null ) {
			setListJsonCh(cour, list);
		}
		
		// ArrayList.toString joins the JSON object strings with ", " inside brackets, so two items
		// give "[{...}, {...}]" and no items give "[]".
		downloadReq = new SynchroDownLogRequest(this, context, list.toString(), isZhibo);
		downloadReq.start();
	}
	
	public final void startDownload( UiEventListener uiListener, Map<Long, CourseDetail> map,
			SparseArray<LiveInfo> sparseArray ) {
		
		this.uiListener = uiListener;
		boolean isZhibo = false;
		List<String> list = new ArrayList<String>();
		// A non-null sparseArray wins over the map even when it is empty, which sends "[]" with
		// the live flag set.
		if( sparseArray != null ) {
			isZhibo = true;
			for (int i = 0; i < sparseArray.size(); i++) {
				final LiveInfo zb = sparseArray.get(sparseArray.keyAt(i));
				setListJsonZb(zb, list );
			}
			
		} else if( map != null ) {
			for (Map.Entry<Long, CourseDetail> en : map.entrySet()) {
				setListJsonCh(en.getValue(), list);
			}
		}
		
		downloadReq = new SynchroDownLogRequest(this, context, list.toString(), isZhibo);
		downloadReq.start();
	}
	
	/**
	 * Sends course entries only, so the request is always flagged as not live; a null list sends
	 * "[]".
	 */
	public final void startDownload( UiEventListener uiListener, List<CourseDetail> couList) {
		
		this.uiListener = uiListener;
		List<String> list = new ArrayList<String>();
		
		if( couList != null ) {
			for (int i = 0; i < couList.size(); i++) {
				setListJsonCh(couList.get(i), list);
 			}
		}
		downloadReq = new SynchroDownLogRequest(this, context, list.toString(), false);
		downloadReq.start();
	}
	
	/**
	 * Adds one JSON object per course, with four CourseDetail getter values as strings under the
	 * keys shown. modifydate is the current time in whole seconds, so 12345 ms becomes "12".
	 */
	private void setListJsonCh(CourseDetail course, List<String> list) {
				
		Map<String, String> map = new HashMap<String, String>();
    	map.put("course_id", String.valueOf(course.getLessonCount()));
    	map.put("series_id", String.valueOf(course.getDuration()));
    	map.put("ware_id", String.valueOf(course.getStudentCount()));
    	map.put("part_id", String.valueOf(course.getCourseIdValue()));
    	map.put("modifydate", (System.currentTimeMillis()) / 1000 + "");
    	list.add(new JSONObject(map).toString());
    }

	
	/**
	 * Adds one JSON object per live item with its liveId, seriesId and the same whole-second
	 * modifydate.
	 */
	private void setListJsonZb( LiveInfo zhibo, List<String> list ) {
		Map<String, String> map = new HashMap<String, String>();
    	map.put("live_id", String.valueOf(zhibo.liveId));
    	map.put("series_id", String.valueOf(zhibo.seriesId));
    	map.put("modifydate", (System.currentTimeMillis()) / 1000 + "");
    	list.add(new JSONObject(map).toString());
	}
	
	/**
	 * Only task id 4 is handled and any other id is ignored. Success hands over to downVideo;
	 * failure sends DOWNLOAD_FAIL_TOAST to the listener from the last startDownload.
	 */
	@SuppressWarnings("unused")
	@Override
	public void onTaskBack(short taskid) {
		switch (taskid) {
		case 4: // 同步下载记录
			if (downloadReq != null) {
				
				if (downloadReq.success) {
					
					downVideo();
					
				} else {
					
					uiListener.update(DOWNLOAD_FAIL_TOAST);
				}
			}
			break;
		}
		
	}

	/**
	 * The stored Wi-Fi preference and the radio state give four cases. With the preference on and
	 * the radio off, a notice is shown and nothing downloads. With the preference off and the
	 * radio off, the user must confirm before delegate.download runs. With the radio on,
	 * delegate.download runs at once.
	 */
	private final void downVideo() {
		
		boolean isWifi = UserPreferences.getWifiState(context);
		// isWifiEnabled reports whether the Wi-Fi radio is switched on, not whether a network is
		// connected.
		WifiManager mgr = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		boolean isConn = mgr.isWifiEnabled();
		if (isWifi) {
			if (!isConn) {				
				AlertDialog.Builder tryAgain = new AlertDialog.Builder(context);
				tryAgain.setMessage(R.string.no_wifi);
				tryAgain.setTitle(R.string.outofdatenotice);
				tryAgain.setPositiveButton(R.string.confirm, null);
				tryAgain.show();	
			} else {							
				delegate.download();
			}
		} else {			
			if (!isConn) {		
				AlertDialog.Builder isGoOn = new AlertDialog.Builder(context);
				isGoOn.setMessage(R.string.is_go_on);
				isGoOn.setTitle(R.string.outofdatenotice);
				isGoOn.setPositiveButton(R.string.gen_btn_download, 
						new DialogInterface.OnClickListener() {						
					@Override
					public void onClick(DialogInterface dialog, int which) {
						delegate.download();
						dialog.dismiss();
					}
				});
				isGoOn.setNegativeButton(R.string.cancel, 
						new DialogInterface.OnClickListener() {				
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				isGoOn.show();
			} else {				
				delegate.download();
			}
		}
	}
	
	/**
	 * Takes the id, key, vid, encryption type and image from the live item when it is given,
	 * otherwise from the course detail. It builds the file name and target path, queues the
	 * download, then records it in greenDAO.
	 */
	public final void downloadVideo(DownloadManager manager, UserDownloadDao userDownloadDao, GDownloadInfoDao gDownloadInfoDao,
			LiveInfo zhibo, CourseDetail classhour, int type, RequestCallBack<File> callback ) {
		
		long id;
		String courseKey = null;
		String vid = null;
		int encType;
		String imgUrl;
		if (zhibo != null) {
			imgUrl = zhibo.imgUrl;
			courseKey = zhibo.getSourceId();
			vid = zhibo.vid;
			id = zhibo.liveId;
			encType = zhibo.getEncType();
		} else {
			// Rank is set on the course detail before it is later passed to
			// GreenDaoUtils.setDownloadInfo and SewiseKeyRequest.
			classhour.setRank(1);
			id = classhour.getLessonCount();
			imgUrl = classhour.getThumbnail();
			courseKey = classhour.getTitle();
			vid = classhour.getSubtitleValue();
			encType = classhour.getProgress();
		}
		String fileName = FileNameUtils.buildFileName(courseKey, vid);
		
		String target = SdCard.getUserSetUrl(context, fileName, false);
		
		// The live item keeps the target path on its savePath field.
		if (zhibo != null) {
			zhibo.savePath = target;
		}
		
		String urlPath = null;
		// A non-empty key selects the source URL; otherwise the URL is built from the vid.
		if(!TextUtils.isEmpty(courseKey)){
			urlPath = CourseUrls.getSourceUrl(courseKey);
		}else{
			urlPath = CourseUrls.getVidUrl(vid);
		}
		
		try {
			manager.addDownload( urlPath, fileName,
					target, true,false, callback, imgUrl );

			// The UserDownload row gets the same id that was chosen above, with the caller's type.
			GreenDaoUtils.setUserDownload(userDownloadDao, id, type);
			GreenDaoUtils.setDownloadInfo(context, gDownloadInfoDao,
                        classhour, zhibo, target);
			
			GreenDaoUtils.setDownloadInfo(context, gDownloadInfoDao, classhour, zhibo, target);
			
			//获取密钥
			if (!TextUtils.isEmpty(courseKey)) {// 不为空才为加密
					// A key request starts only when the key is non-empty and
					// FileNameUtils.isEncrypted accepts encType.
					if (FileNameUtils.isEncrypted(encType)) {
						new SewiseKeyRequest(null, (short) 2,
								context, classhour, zhibo).start();
					}
			}
		} catch (DbException e) {
		}
	}
	
	/**
	 * The manager's map is keyed by the id as a string, so id 42 is looked up as "42". The entry
	 * is stopped and removed from the manager before its map key is dropped. If no entry exists,
	 * nothing happens.
	 */
	public static void delDownloadManager( DownloadManager mgr , Long id ) {
		
		DownloadInfo info = mgr.getDownloadInfoMap().get("" + id);
		if (info != null) {
			try {
				mgr.stopDownload(info);
				mgr.remove(info);
				mgr.getDownloadInfoMap().remove("" + id);
			} catch (DbException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Nothing happens unless GreenDaoUtils.queryDownloadByVid finds a row for k and id; then the
	 * row, any manager entry and the saved file are removed.
	 */
	public void deleteClassHour( long id, DownloadManager dmgr,
			Context context, String k ) {
		GDownloadInfoDao gDownloadInfoDao = GreenDaoUtils.getDownloadDao(context);
		GDownloadInfo gdown = GreenDaoUtils.queryDownloadByVid(context, k, id);
		if (gdown != null) {
			gDownloadInfoDao.delete(gdown);
			
			String path = gdown.getFileSavePath();
			Map<String, DownloadInfo> map = dmgr
					.getDownloadInfoMap();
			// The manager entry is looked up by k first and then by the id as a string, so either
			// key form is found.
			DownloadInfo info = map.get(k);
			if (info == null) {
				info = map.get(String.valueOf(id));				
			}
			if (info != null) {
				try {
					dmgr.stopDownload(info);
					dmgr.remove(info);
				} catch (DbException e) {
				}
			}
			// The file path was read from the row before the row was deleted, and it is used after
			// the manager has stopped.
			SdCard.deleteVideoFile(path);
		}
	}
	
	/**
	 * Lists the app's internal files directory, or returns null when that directory is null or
	 * does not exist.
	 */
	public final File[] loadFromPkgFiles(Context context) {

		File files = context.getFilesDir();

		if (files != null && files.exists()) {
			// 文件列表
			return files.listFiles();
		}
		return null;
	}
	
	/**
	 * Uses only the context, so a controller built with a null delegate, as MigrationData does,
	 * can run it. Each stored course id and live id that has no matching cache file triggers a
	 * request.
	 */
	public void saveOldDbJson() {
		List<String> list = GreenDaoUtils.getCourseId(context);
		List<String> zhidList = GreenDaoUtils.getZbId(context);
		File[] files;
		
		files = loadFromPkgFiles(context);
		for (int i = 0; i < list.size(); i++) {
			// Ids are parsed with Long.parseLong, so a non-numeric id throws
			// NumberFormatException.
			if (!isSaveJson(Long.parseLong(list.get(i)), files)) {
				startSaveCourseReq(Long.parseLong(list.get(i)));
			}
		}
		
		for (int i = 0; i < zhidList.size(); i++) {
			String id = zhidList.get(i);
			if (!isSaveJson(Long.parseLong(id), files)) {
				LiveInfo liveInfo = new LiveInfo();
				liveInfo.liveId = Long.parseLong(id);
				// The same id also fills roomId through Integer.parseInt, which throws for values
				// outside the int range.
				liveInfo.roomId = Integer.parseInt(id);
				startSaveZbReq(liveInfo);
			}
		}
		
	}
	
	/**
	 * Compares exact file names against the name courseCacheName gives for courseId.
	 */
	private boolean isSaveJson( long courseId,
			File[] files) {
		boolean saved = false;
		String path;
		
		path = FileNameUtils.courseCacheName(courseId);
			
		// An empty array leaves saved false, so every id is requested again.
		for (int i = 0; i < files.length; i++) {
			if (path.equals(files[i].getName())) {
				saved = true;
				break;
			}
		}
		return saved;
	}
	
	/**
	 * Starts a network request only when loadCachedCourse returns false; setUseCache(true) is set
	 * before start.
	 */
	public final void startSaveCourseReq( long courseId ) {
		TikuCourseInfoRequest save = new TikuCourseInfoRequest(null, courseId, context);
		if(!save.loadCachedCourse()){
			save.setUseCache(true);
			save.start();
		}
	}
	
	/**
	 * Same as the single-id version, but the project and subject are set before the cache is
	 * checked.
	 */
	public final void startSaveCourseReq( long courseId, String pid, String sid ){
		TikuCourseInfoRequest save = new TikuCourseInfoRequest(null, courseId, context);
		save.setProjectAndSubject(pid, sid);
		
		if(!save.loadCachedCourse()){
			save.setUseCache(true);
			save.start();
		}
	}
	
	public final void startSaveZbReq( LiveInfo zhibo ) {
		// 直播数据不做保存
	}
	
	/**
	 * Applies the same four Wi-Fi cases as downVideo, but resumes the given DownloadInfo instead
	 * of calling the delegate.
	 */
	public void resume(final RequestCallBack<File> callback,final DownloadManager manager,final DownloadInfo info){
		boolean isWifi = UserPreferences.getWifiState(context);
		WifiManager mgrs = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		boolean isConn = mgrs.isWifiEnabled();
		if (isWifi) {
			if (!isConn) {
				
				AlertDialog.Builder tryAgain = new AlertDialog.Builder(
						context);
				tryAgain.setMessage(R.string.no_wifi);
				tryAgain.setTitle(R.string.outofdatenotice);
				tryAgain.setPositiveButton(
						R.string.confirm, null);
				tryAgain.show();
				
			} else {
				resumeDownload(callback, manager, info);
			}
		} else {			
			if (!isConn) {				
				AlertDialog.Builder isGoOn = new AlertDialog.Builder(context);
				isGoOn.setMessage(R.string.is_go_on);
				isGoOn.setTitle(R.string.outofdatenotice);
				isGoOn.setPositiveButton(
										R.string.gen_btn_download,
										new DialogInterface.OnClickListener() {
											
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												resumeDownload(callback, manager, info);
												dialog.dismiss();
											}
										});
				isGoOn.setNegativeButton(R.string.cancel,
						new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				isGoOn.show();
			} else {				
				resumeDownload(callback, manager, info);
			}
		}
	}
	
	/**
	 * A DbException from manager.resume is caught and ends the call without notice.
	 */
	private void resumeDownload(final RequestCallBack<File> callback,
			final DownloadManager manager, final DownloadInfo info) {
		try {
			manager.resume(info, callback);
		} catch (DbException e) {

		}
	}
}
