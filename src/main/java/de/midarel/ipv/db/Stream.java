package de.midarel.ipv.db;

import org.greenrobot.greendao.DaoException;

/**
 * Entity mapped to table "STREAM".
 */
public class Stream {

    private Long id;
    /**
     * Row id of the Welle this stream belongs to.
     */
    private Long welleId;
    private String url;
    private String type;
    private String os;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient StreamDao myDao;

    private Welle welle;

    /**
     * Records the welleId that welle was loaded for, so a change of welleId triggers a reload.
     */
    private transient Long welle__resolvedKey;

    public Stream() {
    }

    public Stream(Long id, Long welleId, String url, String type, String os) {
        this.id = id;
        this.welleId = welleId;
        this.url = url;
        this.type = type;
        this.os = os;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getStreamDao() : null;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getWelleId() {
        return welleId;
    }

    public void setWelleId(Long welleId) {
        this.welleId = welleId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getOs() {
        return os;
    }

    public void setOs(String os) {
        this.os = os;
    }

    /** To-one relationship, resolved on first access. */
    public Welle getWelle() {
        Long __key = this.welleId;
        if (welle__resolvedKey == null || !welle__resolvedKey.equals(__key)) {
            __throwIfDetached();
            WelleDao targetDao = daoSession.getWelleDao();
            Welle welleNew = targetDao.load(__key);
            synchronized (this) {
                welle = welleNew;
                welle__resolvedKey = __key;
            }
        }
        return welle;
    }

    public void setWelle(Welle welle) {
        synchronized (this) {
            this.welle = welle;
            welleId = welle == null ? null : welle.getId();
            welle__resolvedKey = welleId;
        }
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
