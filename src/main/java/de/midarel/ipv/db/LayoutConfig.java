package de.midarel.ipv.db;

import java.util.Date;
import java.util.List;

import org.greenrobot.greendao.DaoException;

/**
 * Entity mapped to table "LAYOUT_CONFIG".
 */
public class LayoutConfig {

    private Long id;
    private String version;
    private String url;
    /**
     * Must be non-null before insert or update; the DAO binds getTime() without a null check.
     */
    private Date lastModified;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient LayoutConfigDao myDao;

    /**
     * Null means not loaded yet; getWellen fills it from the database on first access.
     */
    private List<LayoutWelle> wellen;

    public LayoutConfig() {
    }

    public LayoutConfig(Long id) {
        this.id = id;
    }

    public LayoutConfig(Long id, String version, String url, Date lastModified) {
        this.id = id;
        this.version = version;
        this.url = url;
        this.lastModified = lastModified;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session detaches the entity; delete, update, refresh and getWellen then throw
        // DaoException.
        myDao = daoSession != null ? daoSession.getLayoutConfigDao() : null;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Date getLastModified() {
        return lastModified;
    }

    public void setLastModified(Date lastModified) {
        this.lastModified = lastModified;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<LayoutWelle> getWellen() {
        // The query runs outside the lock. If two threads race, only the first result is kept. The
        // list does not track later database changes until resetWellen is called.
        if (wellen == null) {
            __throwIfDetached();
            LayoutWelleDao targetDao = daoSession.getLayoutWelleDao();
            List<LayoutWelle> wellenNew = targetDao._queryLayoutConfig_Wellen(id);
            synchronized (this) {
                if(wellen == null) {
                    wellen = wellenNew;
                }
            }
        }
        return wellen;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetWellen() {
        // Synchronized so the reset does not interleave with the assignment in getWellen.
        wellen = null;
    }

    /** Convenient call for {@link AbstractDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
        __throwIfDetached();
        myDao.delete(this);
    }

    /** Convenient call for {@link AbstractDao#update(Object)}. Entity must attached to an entity context. */
    public void update() {
        __throwIfDetached();
        myDao.update(this);
    }

    /** Convenient call for {@link AbstractDao#refresh(Object)}. Entity must attached to an entity context. */
    public void refresh() {
        __throwIfDetached();
        myDao.refresh(this);
    }

    private void __throwIfDetached() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
    }

}
