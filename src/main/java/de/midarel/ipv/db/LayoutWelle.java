package de.midarel.ipv.db;

import java.util.List;

import org.greenrobot.greendao.DaoException;

/**
 * Entity mapped to table "LAYOUT_WELLE".
 */
public class LayoutWelle {

    private Long id;
    /**
     * Row id of the LayoutConfig this wave belongs to.
     */
    private Long layoutConfigId;
    /** NOT NULL; the station id from the config XML, as in Welle.wellenId. */
    private String wellenId;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient LayoutWelleDao myDao;

    /**
     * Null means not loaded yet; getImages fills it from the database on first access.
     */
    private List<LayoutImages> images;

    public LayoutWelle() {
    }

    public LayoutWelle(Long id, Long layoutConfigId, String wellenId) {
        this.id = id;
        this.layoutConfigId = layoutConfigId;
        this.wellenId = wellenId;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getLayoutWelleDao() : null;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getLayoutConfigId() {
        return layoutConfigId;
    }

    public void setLayoutConfigId(Long layoutConfigId) {
        this.layoutConfigId = layoutConfigId;
    }

    public String getWellenId() {
        return wellenId;
    }

    public void setWellenId(String wellenId) {
        this.wellenId = wellenId;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<LayoutImages> getImages() {
        if (images == null) {
            __throwIfDetached();
            LayoutImagesDao targetDao = daoSession.getLayoutImagesDao();
            // id must be non-null here: the images' WELLE_ID is a primitive long.
            List<LayoutImages> imagesNew = targetDao._queryLayoutWelle_Images(id);
            synchronized (this) {
                if(images == null) {
                    images = imagesNew;
                }
            }
        }
        return images;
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
