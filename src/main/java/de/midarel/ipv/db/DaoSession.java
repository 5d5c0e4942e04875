/*
 * Builds one DAO per entity type from a shared map of configurations and keeps them for the life
 * of the session. Each configuration is cloned and given its own identity scope, so this session
 * caches entities apart from any other session built from the same map. The DAOs are created with
 * this session and registered by entity class, so the base session can route generic operations to
 * the right DAO. clear() empties all six identity caches, and the getters return the instances
 * built in the constructor.
 */
package de.midarel.ipv.db;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Master of DAO: knows all DAOs.
*/
public class DaoSession extends AbstractDaoSession {

    /**
     * Per-session copies of the shared configurations; they own the identity scopes that clear()
     * empties.
     */
    private final DaoConfig configDaoConfig;
    private final DaoConfig welleDaoConfig;
    private final DaoConfig streamDaoConfig;
    private final DaoConfig layoutConfigDaoConfig;
    private final DaoConfig layoutWelleDaoConfig;
    private final DaoConfig layoutImagesDaoConfig;

    private final ConfigDao configDao;
    private final WelleDao welleDao;
    private final StreamDao streamDao;
    private final LayoutConfigDao layoutConfigDao;
    private final LayoutWelleDao layoutWelleDao;
    private final LayoutImagesDao layoutImagesDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning leaves the caller's map entry untouched, so each session gets a separate scope;
        // if the map has no entry for the class, get returns null and the clone call throws
        // NullPointerException.
        configDaoConfig = daoConfigMap.get(ConfigDao.class).clone();
        configDaoConfig.initIdentityScope(type);

        welleDaoConfig = daoConfigMap.get(WelleDao.class).clone();
        welleDaoConfig.initIdentityScope(type);

        streamDaoConfig = daoConfigMap.get(StreamDao.class).clone();
        streamDaoConfig.initIdentityScope(type);

        layoutConfigDaoConfig = daoConfigMap.get(LayoutConfigDao.class).clone();
        layoutConfigDaoConfig.initIdentityScope(type);

        layoutWelleDaoConfig = daoConfigMap.get(LayoutWelleDao.class).clone();
        layoutWelleDaoConfig.initIdentityScope(type);

        layoutImagesDaoConfig = daoConfigMap.get(LayoutImagesDao.class).clone();
        layoutImagesDaoConfig.initIdentityScope(type);

        // Each DAO is created only after its configuration has a scope, and it receives this
        // session so that attached entities can resolve relations through it.
        configDao = new ConfigDao(configDaoConfig, this);
        welleDao = new WelleDao(welleDaoConfig, this);
        streamDao = new StreamDao(streamDaoConfig, this);
        layoutConfigDao = new LayoutConfigDao(layoutConfigDaoConfig, this);
        layoutWelleDao = new LayoutWelleDao(layoutWelleDaoConfig, this);
        layoutImagesDao = new LayoutImagesDao(layoutImagesDaoConfig, this);

        // Maps each entity class to its DAO so that base-session calls such as insert(entity) find
        // the matching DAO.
        registerDao(Config.class, configDao);
        registerDao(Welle.class, welleDao);
        registerDao(Stream.class, streamDao);
        registerDao(LayoutConfig.class, layoutConfigDao);
        registerDao(LayoutWelle.class, layoutWelleDao);
        registerDao(LayoutImages.class, layoutImagesDao);
    }
    
    /**
     * Drops the cached entities in every scope, so later loads read rows again from the database
     * instead of returning cached objects.
     */
    public void clear() {
        configDaoConfig.clearIdentityScope();
        welleDaoConfig.clearIdentityScope();
        streamDaoConfig.clearIdentityScope();
        layoutConfigDaoConfig.clearIdentityScope();
        layoutWelleDaoConfig.clearIdentityScope();
        layoutImagesDaoConfig.clearIdentityScope();
    }

    /**
     * Returns the single instance built in the constructor; every caller shares it and its
     * identity cache.
     */
    public ConfigDao getConfigDao() {
        return configDao;
    }

    public WelleDao getWelleDao() {
        return welleDao;
    }

    public StreamDao getStreamDao() {
        return streamDao;
    }

    public LayoutConfigDao getLayoutConfigDao() {
        return layoutConfigDao;
    }

    public LayoutWelleDao getLayoutWelleDao() {
        return layoutWelleDao;
    }

    public LayoutImagesDao getLayoutImagesDao() {
        return layoutImagesDao;
    }

}
