/*
 * Holds one DAO per entity type for a single unit of work over the shared database. The
 * constructor copies each DAO's configuration from the master's map, gives each copy its own
 * identity scope, builds the DAOs on those copies and registers each against its entity class.
 * Callers obtain DAOs through the getters, and AbstractDaoSession's generic entity methods route
 * to the registered DAO. Entities cached by one session are not seen by another.
 */
package com.belrefen.db.greendao;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * {@inheritDoc}
 * 
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * Per-session copies of the master's configurations, each holding this session's identity
     * scope.
     */
    private final DaoConfig dClassHourDaoConfig;
    private final DaoConfig dZhiboDaoConfig;
    private final DaoConfig gClassHourDaoConfig;
    private final DaoConfig gDownloadInfoDaoConfig;
    private final DaoConfig gMyCourseDaoConfig;
    private final DaoConfig gSectionDaoConfig;
    private final DaoConfig pastCourseDaoConfig;
    private final DaoConfig studyStateDaoConfig;
    private final DaoConfig userDownloadDaoConfig;
    private final DaoConfig videoProgressDaoConfig;

    /**
     * Created once in the constructor and returned unchanged by the getters for the session's
     * lifetime.
     */
    private final DClassHourDao dClassHourDao;
    private final DZhiboDao dZhiboDao;
    private final GClassHourDao gClassHourDao;
    private final GDownloadInfoDao gDownloadInfoDao;
    private final GMyCourseDao gMyCourseDao;
    private final GSectionDao gSectionDao;
    private final PastCourseDao pastCourseDao;
    private final StudyStateDao studyStateDao;
    private final UserDownloadDao userDownloadDao;
    private final VideoProgressDao videoProgressDao;

    /**
     * daoConfigMap must contain all ten DAO classes; a missing one makes get return null and the
     * clone call throw.
     */
    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning gives this session its own identity scope, so entity caches are not shared with
        // other sessions created from the same master.
        dClassHourDaoConfig = daoConfigMap.get(DClassHourDao.class).clone();
        // The scope type decides whether loaded entities are cached by key; the default from
        // DaoMaster.newSession caches per session.
        dClassHourDaoConfig.initIdentityScope(type);

        dZhiboDaoConfig = daoConfigMap.get(DZhiboDao.class).clone();
        dZhiboDaoConfig.initIdentityScope(type);

        gClassHourDaoConfig = daoConfigMap.get(GClassHourDao.class).clone();
        gClassHourDaoConfig.initIdentityScope(type);

        gDownloadInfoDaoConfig = daoConfigMap.get(GDownloadInfoDao.class).clone();
        gDownloadInfoDaoConfig.initIdentityScope(type);

        gMyCourseDaoConfig = daoConfigMap.get(GMyCourseDao.class).clone();
        gMyCourseDaoConfig.initIdentityScope(type);

        gSectionDaoConfig = daoConfigMap.get(GSectionDao.class).clone();
        gSectionDaoConfig.initIdentityScope(type);

        pastCourseDaoConfig = daoConfigMap.get(PastCourseDao.class).clone();
        pastCourseDaoConfig.initIdentityScope(type);

        studyStateDaoConfig = daoConfigMap.get(StudyStateDao.class).clone();
        studyStateDaoConfig.initIdentityScope(type);

        userDownloadDaoConfig = daoConfigMap.get(UserDownloadDao.class).clone();
        userDownloadDaoConfig.initIdentityScope(type);

        videoProgressDaoConfig = daoConfigMap.get(VideoProgressDao.class).clone();
        videoProgressDaoConfig.initIdentityScope(type);

        // Built only after every config exists, since each DAO reads its config and this session
        // on construction.
        dClassHourDao = new DClassHourDao(dClassHourDaoConfig, this);
        dZhiboDao = new DZhiboDao(dZhiboDaoConfig, this);
        gClassHourDao = new GClassHourDao(gClassHourDaoConfig, this);
        gDownloadInfoDao = new GDownloadInfoDao(gDownloadInfoDaoConfig, this);
        gMyCourseDao = new GMyCourseDao(gMyCourseDaoConfig, this);
        gSectionDao = new GSectionDao(gSectionDaoConfig, this);
        pastCourseDao = new PastCourseDao(pastCourseDaoConfig, this);
        studyStateDao = new StudyStateDao(studyStateDaoConfig, this);
        userDownloadDao = new UserDownloadDao(userDownloadDaoConfig, this);
        videoProgressDao = new VideoProgressDao(videoProgressDaoConfig, this);

        // Maps each entity class to its DAO, so AbstractDaoSession calls given an entity or its
        // class reach the right DAO.
        registerDao(DClassHour.class, dClassHourDao);
        registerDao(DZhibo.class, dZhiboDao);
        registerDao(GClassHour.class, gClassHourDao);
        registerDao(GDownloadInfo.class, gDownloadInfoDao);
        registerDao(GMyCourse.class, gMyCourseDao);
        registerDao(GSection.class, gSectionDao);
        registerDao(PastCourse.class, pastCourseDao);
        registerDao(StudyState.class, studyStateDao);
        registerDao(UserDownload.class, userDownloadDao);
        registerDao(VideoProgress.class, videoProgressDao);
    }

    /**
     * Returns the same instance each call, sharing this session's identity scope.
     */
    public DClassHourDao getDClassHourDao() {
        return dClassHourDao;
    }

    public DZhiboDao getDZhiboDao() {
        return dZhiboDao;
    }

    public GClassHourDao getGClassHourDao() {
        return gClassHourDao;
    }

    public GDownloadInfoDao getGDownloadInfoDao() {
        return gDownloadInfoDao;
    }

    public GMyCourseDao getGMyCourseDao() {
        return gMyCourseDao;
    }

    public GSectionDao getGSectionDao() {
        return gSectionDao;
    }

    public PastCourseDao getPastCourseDao() {
        return pastCourseDao;
    }

    public StudyStateDao getStudyStateDao() {
        return studyStateDao;
    }

    public UserDownloadDao getUserDownloadDao() {
        return userDownloadDao;
    }

    public VideoProgressDao getVideoProgressDao() {
        return videoProgressDao;
    }

}
