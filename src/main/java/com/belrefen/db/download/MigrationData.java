/*
 * Runs as a BackgroundTask. onDoing calls migrationData, which loads the current student's old
 * DZhibo and DClassHour rows and, only if there are any, first asks CourseDownloadCtrl to fetch
 * missing course caches and then calls dataMigration. dataMigration indexes every xUtils
 * DownloadInfo row by file name. setDownloadInfo reads and updates that shared map while it builds
 * each GDownloadInfo. The whole DownloadInfo table is then rewritten from the map. Steps run in
 * order without one enclosing transaction, so a DbException leaves the steps already done in
 * place.
 */
package com.belrefen.db.download;

import android.content.Context;
import android.text.TextUtils;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.http.HttpHandler;
import com.belrefen.account.manager.AccountManager;
import com.belrefen.file.FileNameUtils;
import com.belrefen.common.util.StringUtils;
import com.belrefen.db.GreenDaoUtils;
import com.belrefen.db.greendao.DClassHour;
import com.belrefen.db.greendao.DClassHourDao;
import com.belrefen.db.greendao.DZhibo;
import com.belrefen.db.greendao.DZhiboDao;
import com.belrefen.db.greendao.GDownloadInfo;
import com.belrefen.db.greendao.GDownloadInfoDao;
import com.belrefen.db.greendao.UserDownload;
import com.belrefen.db.greendao.UserDownloadDao;
import com.belrefen.util.async.BackgroundTask;
import com.belrefen.util.async.TaskCallback;
import com.ixberix.xutils.DownloadInfo;
import com.ixberix.xutils.DownloadManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 数据迁移
 */
public class MigrationData extends BackgroundTask {

	/**
	 * Moves the student's old DZhibo and DClassHour rows into UserDownload and GDownloadInfo. It
	 * updates the stored DownloadInfo states, then deletes the migrated rows from the old tables.
	 */
	private Context context;
	
	public MigrationData(TaskCallback callback, short taskid, Context context) {
		super(callback, taskid);
		this.context = context;
	}

	/**
	 * Runs only when the current student has old rows. saveOldDbJson runs before dataMigration,
	 * which deletes the student's rows from the old tables.
	 */
	private void migrationData() throws DbException{
		
		//初始化下载管理器
		DownloadManager.init(context);

		//查询数据库
		List<DZhibo> list = GreenDaoUtils.getDZhiboDao(context).queryBuilder().where(DZhiboDao.Properties.StudentId.eq(AccountManager.getInstance().getStudentId())).list();
		List<DClassHour> hourList = GreenDaoUtils.getDClassHourDao(context).queryBuilder().where(DClassHourDao.Properties.StudentId.eq(AccountManager.getInstance().getStudentId())).list();
		// Null query results are replaced by empty lists so the size check below cannot throw.
		if (list == null) {
			list =new ArrayList<DZhibo>();
		}
		if (hourList == null) {
			hourList = new ArrayList<DClassHour>();
		}
		if (list.size() > 0 || hourList.size() > 0) {
			new CourseDownloadCtrl(context, null).saveOldDbJson();
			dataMigration(list,hourList);
		}
		
	}
	
	/**
	 * room is both the map key and the new row id, so it must parse as a long. Download URL,
	 * state, path and name are copied only when a DownloadInfo whose file name equals room exists;
	 * otherwise those fields stay unset.
	 */
	private GDownloadInfo setDownloadInfo(int  encry,String room,String vid,String vidEnc,String classhourKey,Map<String, DownloadInfo> map) {
		GDownloadInfo info = new GDownloadInfo();
		
		if (map.containsKey(room)) {
			DownloadInfo downloadInfo = map.get(room);
			
			if (downloadInfo.getFileName().equals(room)) {
				long progress = downloadInfo.getProgress();
				long filelen = downloadInfo.getFileLength();
				
				info.setDownloadUrl(downloadInfo.getDownloadUrl());
				// A download counts as finished only when progress reaches a positive length:
				// progress 500 of 500 gives SUCCESS, progress 0 of 0 gives CANCELLED. The same
				// state is written onto the shared DownloadInfo so that the rewrite in
				// dataMigration saves it.
				if (progress >= filelen && filelen > 0) {
					downloadInfo.setState(HttpHandler.State.SUCCESS);
					info.setState(HttpHandler.State.SUCCESS.value());
				} else {						
					downloadInfo.setState(HttpHandler.State.CANCELLED);
					info.setState(HttpHandler.State.CANCELLED.value());
				}
				info.setFileSavePath(downloadInfo.getFileSavePath());
				info.setName(downloadInfo.getClassName());
			}
		}
			
		info.setId(Long.parseLong(room));
		info.setEnType(encry);
		info.setVid(FileNameUtils.buildFileName(classhourKey, vid));
		info.setKey(vidEnc);
		info.setSourceId(classhourKey);
		
		if(StringUtils.isInvalid(""+encry)){
			info.setEnType(-1);
		}
		
		// With an empty key, type 0 becomes -1, while a non-zero type is kept.
		if(TextUtils.isEmpty(classhourKey) && info.getEnType()==0){
			info.setEnType(-1);
		}
		
		return info;
	}
	
	/**
	 * Each old row gets a UserDownload when none exists for its id, type 2 for DZhibo and 0 for
	 * DClassHour, plus one GDownloadInfo. Live rows use seriesId and class hours use their own id
	 * as room, and both pass their json value as the key.
	 */
	public void dataMigration( List<DZhibo> zhibos, List<DClassHour> classHours ) throws DbException {
		DbUtils dbhelper;
		List<DownloadInfo> downloadInfos;
		Map<String,DownloadInfo> map;
		UserDownloadDao userDownloadDao;
		UserDownload userDownload;
		GDownloadInfoDao downloadInfoDao;
		List<GDownloadInfo> gDownloadInfos;
		List<DownloadInfo> infos;
		
		String studentId = "" + AccountManager.getInstance().getStudentId();
		dbhelper = DbUtils.create(context);
		downloadInfos = dbhelper.findAll(DownloadInfo.class);
		map = new HashMap<String, DownloadInfo>();
		
		// A later row with the same file name replaces an earlier one in the map.
		for (int i = 0; i < downloadInfos.size(); i++) {
			DownloadInfo downloadInfo = downloadInfos.get(i);
			map.put(downloadInfo.getFileName(), downloadInfo);
		}
		
		userDownloadDao = GreenDaoUtils.getUserDownloadDao(context);
		gDownloadInfos = new ArrayList<GDownloadInfo>();
		if (zhibos != null) {			
			for (int i = 0; i < zhibos.size(); i++) {
				DZhibo zhibo = zhibos.get(i);
				
				userDownload = GreenDaoUtils.queryUserDownload(context, zhibo.getRoomId());
				if (userDownload == null) {
					userDownload = new UserDownload();
					userDownload.setCourseId(zhibo.getRoomId());
					userDownload.setType(2);
					userDownload.setUserId(studentId);
					userDownloadDao.insertOrReplace(userDownload);
				}
				gDownloadInfos.add(setDownloadInfo(zhibo.getEncryptType(), String.valueOf(zhibo.getSeriesId()), zhibo.getVid(), 
						zhibo.getEncrypt(), zhibo.getJson(), map));
			}
		}
		
		if (classHours != null) {			
			for (int i = 0; i < classHours.size(); i++) {
				DClassHour classhour = classHours.get(i);
				
				userDownload = GreenDaoUtils.queryUserDownload(context, classhour.getCourseId());
				if (userDownload == null) {		
					userDownload = new UserDownload();
					userDownload.setCourseId(classhour.getCourseId());
					userDownload.setType(0);
					userDownload.setUserId(studentId);
					userDownloadDao.insertOrReplace(userDownload);
				}
				
				gDownloadInfos.add(setDownloadInfo(classhour.getEncryptType(), String.valueOf(classhour.getId()), classhour.getVid(), 
                        classhour.getEncrypt(), classhour.getJson(), map));
			}
		}

		// The table is cleared and refilled from the map, so rows of other students are saved back
		// unchanged, while matched rows carry the new state.
		infos = new ArrayList<DownloadInfo>();
		for (Map.Entry<String, DownloadInfo> en : map.entrySet()) {
			infos.add(en.getValue());
		}
		
		dbhelper.deleteAll(DownloadInfo.class);
		
		downloadInfos = dbhelper.findAll(DownloadInfo.class);
		if (downloadInfos == null) {				
			downloadInfos = new ArrayList<DownloadInfo>();
		}
		
		dbhelper.saveAll(infos);

		downloadInfos = dbhelper.findAll(DownloadInfo.class);
		if (downloadInfos == null) {				
			downloadInfos = new ArrayList<DownloadInfo>();
		}
				
		downloadInfoDao = GreenDaoUtils.getDownloadDao(context);
		try {
			Thread.sleep(1000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		// All new GDownloadInfo rows are written in one transaction with insertOrReplace, so rows
		// with an existing id are overwritten.
		downloadInfoDao.insertOrReplaceInTx(gDownloadInfos);
		long x = downloadInfoDao.count();
		long y = zhibos.size() + classHours.size();

		//清空旧表中已迁移的数据，其他学员的留待其登录
		DZhiboDao dZhiboDao = GreenDaoUtils.getDZhiboDao(context);
		// Only the rows passed in are deleted, so old rows of other students remain.
		dZhiboDao.deleteInTx(zhibos);
		DClassHourDao dClassHourDao = GreenDaoUtils.getDClassHourDao(context);
		dClassHourDao.deleteInTx(classHours);
	}
	
	/**
	 * A DbException from any step is printed and ends the task, and the work done before it is
	 * kept.
	 */
	@Override
	protected void onDoing() {
		try {
			migrationData();
		} catch (DbException e) {
			e.printStackTrace();
		}
		
	}

}
