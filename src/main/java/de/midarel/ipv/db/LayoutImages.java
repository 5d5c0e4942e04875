/*
 * Holds one image row with its welleId foreign key and lazily resolves the referenced LayoutWelle
 * through the session's LayoutWelleDao. The cached target is tied to the key it was loaded for, so
 * changing welleId makes the next getLayoutWelle reload it. setLayoutWelle sets the object and the
 * key together. The relation lookup and delete, update and refresh all need the session set by
 * __setDaoSession; without it they throw DaoException.
 */
package de.midarel.ipv.db;

import org.greenrobot.greendao.DaoException;

/**
 * Entity mapped to table "LAYOUT_IMAGES".
 */
public class LayoutImages {

    private Long id;
    /**
     * A primitive, so it is never null; it is 0 after the no-argument constructor, and
     * getLayoutWelle then loads key 0.
     */
    private long welleId;
    private String url;
    private String target;
    private String mime;
    private int width;
    private int height;
    private String localFile;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient LayoutImagesDao myDao;

    /**
     * Cached target; it is valid only while layoutWelle__resolvedKey equals welleId.
     */
    private LayoutWelle layoutWelle;

    /**
     * The key that the cached target was loaded or set for; null means it was never resolved.
     */
    private transient Long layoutWelle__resolvedKey;

    public LayoutImages() {
    }

    public LayoutImages(Long id) {
        this.id = id;
    }

    public LayoutImages(Long id, long welleId, String url, String target, String mime, int width, int height, String localFile) {
        this.id = id;
        this.welleId = welleId;
        this.url = url;
        this.target = target;
        this.mime = mime;
        this.width = width;
        this.height = height;
        this.localFile = localFile;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // Passing null also clears myDao, so delete, update, refresh and relation lookups then
        // throw as detached.
        myDao = daoSession != null ? daoSession.getLayoutImagesDao() : null;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getWelleId() {
        return welleId;
    }

    public void setWelleId(long welleId) {
        this.welleId = welleId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public String getMime() {
        return mime;
    }

    public void setMime(String mime) {
        this.mime = mime;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public String getLocalFile() {
        return localFile;
    }

    public void setLocalFile(String localFile) {
        this.localFile = localFile;
    }

    /** To-one relationship, resolved on first access. */
    public LayoutWelle getLayoutWelle() {
        // Example: with resolved key 5 and welleId changed to 8, the keys differ, so load(8) runs
        // and its result is cached under 8; with matching keys the cache is returned as is, even
        // when it is null.
        long __key = this.welleId;
        if (layoutWelle__resolvedKey == null || !layoutWelle__resolvedKey.equals(__key)) {
            __throwIfDetached();
            LayoutWelleDao targetDao = daoSession.getLayoutWelleDao();
            // The load runs outside the lock; only the two field writes below happen together
            // under it.
            LayoutWelle layoutWelleNew = targetDao.load(__key);
            synchronized (this) {
                layoutWelle = layoutWelleNew;
                layoutWelle__resolvedKey = __key;
            }
        }
        return layoutWelle;
    }

    public void setLayoutWelle(LayoutWelle layoutWelle) {
        if (layoutWelle == null) {
            // Rejected because welleId is a primitive that cannot represent a missing target.
            throw new DaoException("To-one property 'welleId' has not-null constraint; cannot set to-one to null");
        }
        synchronized (this) {
            this.layoutWelle = layoutWelle;
            // The target must already have an id, since its Long id is unboxed here and a null id
            // throws NullPointerException.
            welleId = layoutWelle.getId();
            layoutWelle__resolvedKey = welleId;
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

    /**
     * myDao is null until a session is attached and again after __setDaoSession(null).
     */
    private void __throwIfDetached() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
    }

}
