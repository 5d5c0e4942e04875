package de.midarel.ipv.db;

import java.util.List;

import org.greenrobot.greendao.DaoException;

/**
 * Entity mapped to table "WELLE".
 */
public class Welle {

    private Long id;
    /**
     * Set to the Config id for a top-level radio or tv wave. Nested waves leave radioId and tvId
     * null and set loopId, regionId or channelId to their parent's row id instead.
     */
    private Long radioId;
    private Long tvId;
    private Long loopId;
    private Long regionId;
    private Long channelId;
    private short pos;
    /** NOT NULL; the station id from the config XML, not the row id. */
    private String wellenId;
    /** NOT NULL */
    private String type;
    /** NOT NULL */
    private String name;
    private String description;
    private String radioTextUrl;
    private String radioApiId;
    private String publisherId;
    private String offBoardingStoryUrl;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient WelleDao myDao;

    /**
     * Null means not loaded yet; each getter fills its list from the database on first access.
     */
    private List<Welle> loops;
    private List<Welle> regionen;
    private List<Welle> channels;
    private List<Stream> streams;

    public Welle() {
    }

    public Welle(Long id, Long radioId, Long tvId, Long loopId, Long regionId, Long channelId, short pos, String wellenId, String type, String name, String description, String radioTextUrl, String radioApiId, String publisherId, String offBoardingStoryUrl) {
        this.id = id;
        this.radioId = radioId;
        this.tvId = tvId;
        this.loopId = loopId;
        this.regionId = regionId;
        this.channelId = channelId;
        this.pos = pos;
        this.wellenId = wellenId;
        this.type = type;
        this.name = name;
        this.description = description;
        this.radioTextUrl = radioTextUrl;
        this.radioApiId = radioApiId;
        this.publisherId = publisherId;
        this.offBoardingStoryUrl = offBoardingStoryUrl;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getWelleDao() : null;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getRadioId() {
        return radioId;
    }

    public void setRadioId(Long radioId) {
        this.radioId = radioId;
    }

    public Long getTvId() {
        return tvId;
    }

    public void setTvId(Long tvId) {
        this.tvId = tvId;
    }

    public Long getLoopId() {
        return loopId;
    }

    public void setLoopId(Long loopId) {
        this.loopId = loopId;
    }

    public Long getRegionId() {
        return regionId;
    }

    public void setRegionId(Long regionId) {
        this.regionId = regionId;
    }

    public Long getChannelId() {
        return channelId;
    }

    public void setChannelId(Long channelId) {
        this.channelId = channelId;
    }

    public short getPos() {
        return pos;
    }

    public void setPos(short pos) {
        this.pos = pos;
    }

    public String getWellenId() {
        return wellenId;
    }

    public void setWellenId(String wellenId) {
        this.wellenId = wellenId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getRadioTextUrl() {
        return radioTextUrl;
    }

    public void setRadioTextUrl(String radioTextUrl) {
        this.radioTextUrl = radioTextUrl;
    }

    public String getRadioApiId() {
        return radioApiId;
    }

    public void setRadioApiId(String radioApiId) {
        this.radioApiId = radioApiId;
    }

    public String getPublisherId() {
        return publisherId;
    }

    public void setPublisherId(String publisherId) {
        this.publisherId = publisherId;
    }

    public String getOffBoardingStoryUrl() {
        return offBoardingStoryUrl;
    }

    public void setOffBoardingStoryUrl(String offBoardingStoryUrl) {
        this.offBoardingStoryUrl = offBoardingStoryUrl;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<Welle> getLoops() {
        if (loops == null) {
            __throwIfDetached();
            WelleDao targetDao = daoSession.getWelleDao();
            List<Welle> loopsNew = targetDao._queryWelle_Loops(id);
            synchronized (this) {
                if(loops == null) {
                    loops = loopsNew;
                }
            }
        }
        return loops;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<Welle> getRegionen() {
        if (regionen == null) {
            __throwIfDetached();
            WelleDao targetDao = daoSession.getWelleDao();
            List<Welle> regionenNew = targetDao._queryWelle_Regionen(id);
            synchronized (this) {
                if(regionen == null) {
                    regionen = regionenNew;
                }
            }
        }
        return regionen;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<Welle> getChannels() {
        if (channels == null) {
            __throwIfDetached();
            WelleDao targetDao = daoSession.getWelleDao();
            List<Welle> channelsNew = targetDao._queryWelle_Channels(id);
            synchronized (this) {
                if(channels == null) {
                    channels = channelsNew;
                }
            }
        }
        return channels;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<Stream> getStreams() {
        if (streams == null) {
            __throwIfDetached();
            StreamDao targetDao = daoSession.getStreamDao();
            List<Stream> streamsNew = targetDao._queryWelle_Streams(id);
            synchronized (this) {
                if(streams == null) {
                    streams = streamsNew;
                }
            }
        }
        return streams;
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
