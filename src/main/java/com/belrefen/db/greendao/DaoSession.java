/*
 * Builds one DAO per entity table on a single database connection and registers each DAO under its
 * entity class. The greenDAO base session uses that registration to send generic calls such as
 * insert(entity) or load(Class, key) to the right DAO. Each DAO is given its own copy of the
 * matching configuration from the map, with an identity scope set up for the requested type. All
 * DAOs are created once, in the constructor. The getters hand back those same instances for the
 * life of the session.
 */
package com.belrefen.db.greendao;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Map;

/**
 * 各表DAO的会话
 */
public class DaoSession extends AbstractDaoSession {

    private final GDownloadInfoDao gDownloadInfoDao;
    private final UserDownloadDao userDownloadDao;
    private final VideoProgressDao videoProgressDao;
    private final DClassHourDao dClassHourDao;
    private final DZhiboDao dZhiboDao;
    private final PastCourseDao pastCourseDao;

    public DaoSession(Database db, IdentityScopeType type,
                      Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);
        // The map must hold an entry for every DAO class listed here; if one is absent, map.get
        // returns null and config() throws a NullPointerException before any DAO is registered.
        gDownloadInfoDao = new GDownloadInfoDao(config(daoConfigMap, GDownloadInfoDao.class, type), this);
        userDownloadDao = new UserDownloadDao(config(daoConfigMap, UserDownloadDao.class, type), this);
        videoProgressDao = new VideoProgressDao(config(daoConfigMap, VideoProgressDao.class, type), this);
        dClassHourDao = new DClassHourDao(config(daoConfigMap, DClassHourDao.class, type), this);
        dZhiboDao = new DZhiboDao(config(daoConfigMap, DZhiboDao.class, type), this);
        pastCourseDao = new PastCourseDao(config(daoConfigMap, PastCourseDao.class, type), this);
        // Registration is keyed by the entity class, so a generic session call with a
        // GDownloadInfo object is handled by gDownloadInfoDao.
        registerDao(GDownloadInfo.class, gDownloadInfoDao);
        registerDao(UserDownload.class, userDownloadDao);
        registerDao(VideoProgress.class, videoProgressDao);
        registerDao(DClassHour.class, dClassHourDao);
        registerDao(DZhibo.class, dZhiboDao);
        registerDao(PastCourse.class, pastCourseDao);
    }

    /**
     * Returns a clone of the shared configuration so that initIdentityScope changes only this
     * DAO's copy; the map's template stays untouched and can seed further sessions.
     */
    private static DaoConfig config(Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> map,
                                    Class<? extends AbstractDao<?, ?>> daoClass, IdentityScopeType type) {
        DaoConfig config = map.get(daoClass).clone();
        // The scope type decides whether entities loaded by this DAO are cached by key within the
        // session or read fresh each time.
        config.initIdentityScope(type);
        return config;
    }

    public GDownloadInfoDao getGDownloadInfoDao() {
        return gDownloadInfoDao;
    }

    public UserDownloadDao getUserDownloadDao() {
        return userDownloadDao;
    }

    public VideoProgressDao getVideoProgressDao() {
        return videoProgressDao;
    }

    public DClassHourDao getDClassHourDao() {
        return dClassHourDao;
    }

    public DZhiboDao getDZhiboDao() {
        return dZhiboDao;
    }

    public PastCourseDao getPastCourseDao() {
        return pastCourseDao;
    }
}
