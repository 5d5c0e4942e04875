/*
 * Holds one stored set of app configuration values as a greenDAO entity: dozens of nullable text,
 * Boolean and Integer columns, one primitive int, a Date, and two lazily loaded lists of Welle
 * rows for radio and tv. An instance is detached until __setDaoSession hands it a DaoSession, from
 * which it caches its ConfigDao. Plain getters and setters work either way. Delete, refresh,
 * update and the first load of either list need the attached DAO and throw DaoException without
 * it. The lists are queried through WelleDao by this entity's id and cached until resetRadio or
 * resetTv clears them.
 */
package de.midarel.ipv.db;

import java.util.Date;
import java.util.List;

import org.greenrobot.greendao.DaoException;

public class Config {

    /**
     * Boxed primary key, so it can be null on a fresh instance; the relation getters pass it to
     * the WelleDao queries, and a list already cached is not queried again if the id changes
     * later.
     */
    private Long id;
    /**
     * Plain String columns like this one are stored exactly as given; nothing in this class checks
     * format or presence, so an empty or null value reaches callers unchanged.
     */
    private String version;
    private String url;
    private String impressumUrl;
    private String hilfeUrl;
    private String onlineUrl;
    private String datenschutzUrl;
    private String kontaktEmail;
    private String radioApiServiceBaseUrl;
    private String webtrekkUrl;
    private String webtrekkPrefix;
    /**
     * Like the other Boolean columns this is boxed and may be null, so a caller that unboxes it
     * directly fails with NullPointerException when the column was empty.
     */
    private Boolean onlineViewVerwenden;
    private String mediathekUrl;
    private String mediathekUrlFernsehen;
    private String appStoreWdrAktuellUrl;
    private String appStoreArdAudiothekUrl;
    private String appStoreArdMediathekUrl;
    private String appStoreWdrAktuellText;
    private String appStoreArdAudiothekText;
    private String appStoreArdMediathekText;
    private Boolean obFernsehenAktiv;
    private String obFernsehenHeadText;
    private String obFernsehenSubText;
    private String obFernsehenDownloadText;
    private String obFernsehenBackgroundUrl;
    private String obFernsehenBackgroundUrl32;
    private String obFernsehenBackgroundCopyright;
    private Boolean obAktuellAktiv;
    private String obAktuellHeadText;
    private String obAktuellSubText;
    private String obAktuellLogoUrl;
    private String obAktuellDownloadText;
    private String obAktuellBackgroundUrl;
    private String obAktuellBackgroundUrl32;
    private String obAktuellBackgroundCopyright;
    private Boolean obMediathekAktiv;
    private String obMediathekHeadText;
    private String obMediathekSubText;
    private String obMediathekDownloadText;
    private String obMediathekBackgroundUrl;
    private String obMediathekBackgroundUrl32;
    private String obMediathekBackgroundCopyright;
    private Boolean offBoardingDiscovery;
    private Boolean offBoardingStories;
    private Boolean offBoardingStoriesOnly;
    /**
     * Kept as the same mutable Date reference that was passed in, and getLastModified hands that
     * reference out, so mutating the returned object changes this entity's value too.
     */
    private Date lastModified;
    /**
     * Primitive int, unlike the other numeric columns, so it can never be null and is 0 on an
     * instance built with the no-arg or id-only constructor.
     */
    private int radioTextPullIntervall;
    private String pushNotificationServer;
    // direkt upload screens (columns 48 to 57)
    private String urlAgb;
    private String urlHilfeDirekt;
    private String healthCheckUrl;
    private String vorschlagslisteUrl;
    private String metadataUrl;
    /**
     * This and the four Integer fields below it are boxed and may be null, so reading them as int
     * without a null check can throw.
     */
    private Integer tagIdApp;
    private Integer formIdMedia;
    private Integer nbOkMedia;
    private Integer formIdKommentar;
    private Integer nbOkKommentar;

    /**
     * Null means not yet loaded: getRadio fills it from WelleDao on first call, and resetRadio
     * sets it back to null to force a new query.
     */
    private List<Welle> radio;

    /**
     * Same lazy cache for the tv relation, filled by getTv and cleared by resetTv; it is separate
     * from radio, so resetting one leaves the other list in place.
     */
    private List<Welle> tv;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient ConfigDao myDao;

    /**
     * Sets every column field positionally in declaration order and touches neither the DAO fields
     * nor the two relation lists, so the result is detached with radio and tv unloaded. Many
     * adjacent parameters share the type String, so swapping two arguments still compiles and
     * silently stores values in the wrong columns.
     */
    public Config(Long id, String version, String url, String impressumUrl,
            String hilfeUrl, String onlineUrl, String datenschutzUrl,
            String kontaktEmail, String radioApiServiceBaseUrl,
            String webtrekkUrl, String webtrekkPrefix,
            Boolean onlineViewVerwenden, String mediathekUrl,
            String mediathekUrlFernsehen, String appStoreWdrAktuellUrl,
            String appStoreArdAudiothekUrl, String appStoreArdMediathekUrl,
            String appStoreWdrAktuellText, String appStoreArdAudiothekText,
            String appStoreArdMediathekText, Boolean obFernsehenAktiv,
            String obFernsehenHeadText, String obFernsehenSubText,
            String obFernsehenDownloadText, String obFernsehenBackgroundUrl,
            String obFernsehenBackgroundUrl32, String obFernsehenBackgroundCopyright,
            Boolean obAktuellAktiv, String obAktuellHeadText,
            String obAktuellSubText, String obAktuellLogoUrl,
            String obAktuellDownloadText, String obAktuellBackgroundUrl,
            String obAktuellBackgroundUrl32, String obAktuellBackgroundCopyright,
            Boolean obMediathekAktiv, String obMediathekHeadText,
            String obMediathekSubText, String obMediathekDownloadText,
            String obMediathekBackgroundUrl, String obMediathekBackgroundUrl32,
            String obMediathekBackgroundCopyright, Boolean offBoardingDiscovery,
            Boolean offBoardingStories, Boolean offBoardingStoriesOnly,
            Date lastModified, int radioTextPullIntervall, String pushNotificationServer,
            String urlAgb, String urlHilfeDirekt,
            String healthCheckUrl, String vorschlagslisteUrl,
            String metadataUrl, Integer tagIdApp,
            Integer formIdMedia, Integer nbOkMedia,
            Integer formIdKommentar, Integer nbOkKommentar) {
        this.id = id;
        this.version = version;
        this.url = url;
        this.impressumUrl = impressumUrl;
        this.hilfeUrl = hilfeUrl;
        this.onlineUrl = onlineUrl;
        this.datenschutzUrl = datenschutzUrl;
        this.kontaktEmail = kontaktEmail;
        this.radioApiServiceBaseUrl = radioApiServiceBaseUrl;
        this.webtrekkUrl = webtrekkUrl;
        this.webtrekkPrefix = webtrekkPrefix;
        this.onlineViewVerwenden = onlineViewVerwenden;
        this.mediathekUrl = mediathekUrl;
        this.mediathekUrlFernsehen = mediathekUrlFernsehen;
        this.appStoreWdrAktuellUrl = appStoreWdrAktuellUrl;
        this.appStoreArdAudiothekUrl = appStoreArdAudiothekUrl;
        this.appStoreArdMediathekUrl = appStoreArdMediathekUrl;
        this.appStoreWdrAktuellText = appStoreWdrAktuellText;
        this.appStoreArdAudiothekText = appStoreArdAudiothekText;
        this.appStoreArdMediathekText = appStoreArdMediathekText;
        this.obFernsehenAktiv = obFernsehenAktiv;
        this.obFernsehenHeadText = obFernsehenHeadText;
        this.obFernsehenSubText = obFernsehenSubText;
        this.obFernsehenDownloadText = obFernsehenDownloadText;
        this.obFernsehenBackgroundUrl = obFernsehenBackgroundUrl;
        this.obFernsehenBackgroundUrl32 = obFernsehenBackgroundUrl32;
        this.obFernsehenBackgroundCopyright = obFernsehenBackgroundCopyright;
        this.obAktuellAktiv = obAktuellAktiv;
        this.obAktuellHeadText = obAktuellHeadText;
        this.obAktuellSubText = obAktuellSubText;
        this.obAktuellLogoUrl = obAktuellLogoUrl;
        this.obAktuellDownloadText = obAktuellDownloadText;
        this.obAktuellBackgroundUrl = obAktuellBackgroundUrl;
        this.obAktuellBackgroundUrl32 = obAktuellBackgroundUrl32;
        this.obAktuellBackgroundCopyright = obAktuellBackgroundCopyright;
        this.obMediathekAktiv = obMediathekAktiv;
        this.obMediathekHeadText = obMediathekHeadText;
        this.obMediathekSubText = obMediathekSubText;
        this.obMediathekDownloadText = obMediathekDownloadText;
        this.obMediathekBackgroundUrl = obMediathekBackgroundUrl;
        this.obMediathekBackgroundUrl32 = obMediathekBackgroundUrl32;
        this.obMediathekBackgroundCopyright = obMediathekBackgroundCopyright;
        this.offBoardingDiscovery = offBoardingDiscovery;
        this.offBoardingStories = offBoardingStories;
        this.offBoardingStoriesOnly = offBoardingStoriesOnly;
        // The Date argument is stored by reference, not copied, so later changes to the caller's
        // object show up here.
        this.lastModified = lastModified;
        this.radioTextPullIntervall = radioTextPullIntervall;
        this.pushNotificationServer = pushNotificationServer;
        this.urlAgb = urlAgb;
        this.urlHilfeDirekt = urlHilfeDirekt;
        this.healthCheckUrl = healthCheckUrl;
        this.vorschlagslisteUrl = vorschlagslisteUrl;
        this.metadataUrl = metadataUrl;
        this.tagIdApp = tagIdApp;
        this.formIdMedia = formIdMedia;
        this.nbOkMedia = nbOkMedia;
        this.formIdKommentar = formIdKommentar;
        this.nbOkKommentar = nbOkKommentar;
    }

    /**
     * Leaves every reference field null and radioTextPullIntervall at 0; the instance stays
     * detached until __setDaoSession is called.
     */
    public Config() {
    }

    /**
     * Only the key is set, which is enough for the relation getters to query by id once a session
     * is attached; all other columns stay null or 0.
     */
    public Config(Long id) {
        this.id = id;
    }

    /**
     * called by internal mechanisms, do not call yourself.
     */
    public void __setDaoSession(DaoSession daoSession) {
        // The session is kept for the relation getters, which take WelleDao from it, while myDao
        // drives delete, refresh and update.
        this.daoSession = daoSession;
        // Passing null clears myDao and detaches the entity again: __throwIfDetached then rejects
        // further DAO calls, though lists already loaded stay cached.
        myDao = daoSession != null ? daoSession.getConfigDao() : null;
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

    /**
     * Setters here and below only assign the in-memory field; the stored row changes only when
     * update() is called on an attached entity or the DAO writes it.
     */
    public void setVersion(String version) {
        this.version = version;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getImpressumUrl() {
        return impressumUrl;
    }

    public void setImpressumUrl(String impressumUrl) {
        this.impressumUrl = impressumUrl;
    }

    public String getHilfeUrl() {
        return hilfeUrl;
    }

    public void setHilfeUrl(String hilfeUrl) {
        this.hilfeUrl = hilfeUrl;
    }

    public String getOnlineUrl() {
        return onlineUrl;
    }

    public void setOnlineUrl(String onlineUrl) {
        this.onlineUrl = onlineUrl;
    }

    public String getDatenschutzUrl() {
        return datenschutzUrl;
    }

    public void setDatenschutzUrl(String datenschutzUrl) {
        this.datenschutzUrl = datenschutzUrl;
    }

    public String getKontaktEmail() {
        return kontaktEmail;
    }

    public void setKontaktEmail(String kontaktEmail) {
        this.kontaktEmail = kontaktEmail;
    }

    public String getRadioApiServiceBaseUrl() {
        return radioApiServiceBaseUrl;
    }

    public void setRadioApiServiceBaseUrl(String radioApiServiceBaseUrl) {
        this.radioApiServiceBaseUrl = radioApiServiceBaseUrl;
    }

    public String getWebtrekkUrl() {
        return webtrekkUrl;
    }

    public void setWebtrekkUrl(String webtrekkUrl) {
        this.webtrekkUrl = webtrekkUrl;
    }

    public String getWebtrekkPrefix() {
        return webtrekkPrefix;
    }

    public void setWebtrekkPrefix(String webtrekkPrefix) {
        this.webtrekkPrefix = webtrekkPrefix;
    }

    /**
     * Returns the boxed value as stored, null included; a config row without this column yields
     * null, not false.
     */
    public Boolean getOnlineViewVerwenden() {
        return onlineViewVerwenden;
    }

    public void setOnlineViewVerwenden(Boolean onlineViewVerwenden) {
        this.onlineViewVerwenden = onlineViewVerwenden;
    }

    public String getMediathekUrl() {
        return mediathekUrl;
    }

    public void setMediathekUrl(String mediathekUrl) {
        this.mediathekUrl = mediathekUrl;
    }

    public String getMediathekUrlFernsehen() {
        return mediathekUrlFernsehen;
    }

    public void setMediathekUrlFernsehen(String mediathekUrlFernsehen) {
        this.mediathekUrlFernsehen = mediathekUrlFernsehen;
    }

    public String getAppStoreWdrAktuellUrl() {
        return appStoreWdrAktuellUrl;
    }

    public void setAppStoreWdrAktuellUrl(String appStoreWdrAktuellUrl) {
        this.appStoreWdrAktuellUrl = appStoreWdrAktuellUrl;
    }

    public String getAppStoreArdAudiothekUrl() {
        return appStoreArdAudiothekUrl;
    }

    public void setAppStoreArdAudiothekUrl(String appStoreArdAudiothekUrl) {
        this.appStoreArdAudiothekUrl = appStoreArdAudiothekUrl;
    }

    public String getAppStoreArdMediathekUrl() {
        return appStoreArdMediathekUrl;
    }

    public void setAppStoreArdMediathekUrl(String appStoreArdMediathekUrl) {
        this.appStoreArdMediathekUrl = appStoreArdMediathekUrl;
    }

    public String getAppStoreWdrAktuellText() {
        return appStoreWdrAktuellText;
    }

    public void setAppStoreWdrAktuellText(String appStoreWdrAktuellText) {
        this.appStoreWdrAktuellText = appStoreWdrAktuellText;
    }

    public String getAppStoreArdAudiothekText() {
        return appStoreArdAudiothekText;
    }

    public void setAppStoreArdAudiothekText(String appStoreArdAudiothekText) {
        this.appStoreArdAudiothekText = appStoreArdAudiothekText;
    }

    public String getAppStoreArdMediathekText() {
        return appStoreArdMediathekText;
    }

    public void setAppStoreArdMediathekText(String appStoreArdMediathekText) {
        this.appStoreArdMediathekText = appStoreArdMediathekText;
    }

    public Boolean getObFernsehenAktiv() {
        return obFernsehenAktiv;
    }

    public void setObFernsehenAktiv(Boolean obFernsehenAktiv) {
        this.obFernsehenAktiv = obFernsehenAktiv;
    }

    public String getObFernsehenHeadText() {
        return obFernsehenHeadText;
    }

    public void setObFernsehenHeadText(String obFernsehenHeadText) {
        this.obFernsehenHeadText = obFernsehenHeadText;
    }

    public String getObFernsehenSubText() {
        return obFernsehenSubText;
    }

    public void setObFernsehenSubText(String obFernsehenSubText) {
        this.obFernsehenSubText = obFernsehenSubText;
    }

    public String getObFernsehenDownloadText() {
        return obFernsehenDownloadText;
    }

    public void setObFernsehenDownloadText(String obFernsehenDownloadText) {
        this.obFernsehenDownloadText = obFernsehenDownloadText;
    }

    public String getObFernsehenBackgroundUrl() {
        return obFernsehenBackgroundUrl;
    }

    public void setObFernsehenBackgroundUrl(String obFernsehenBackgroundUrl) {
        this.obFernsehenBackgroundUrl = obFernsehenBackgroundUrl;
    }

    public String getObFernsehenBackgroundUrl32() {
        return obFernsehenBackgroundUrl32;
    }

    public void setObFernsehenBackgroundUrl32(String obFernsehenBackgroundUrl32) {
        this.obFernsehenBackgroundUrl32 = obFernsehenBackgroundUrl32;
    }

    public String getObFernsehenBackgroundCopyright() {
        return obFernsehenBackgroundCopyright;
    }

    public void setObFernsehenBackgroundCopyright(String obFernsehenBackgroundCopyright) {
        this.obFernsehenBackgroundCopyright = obFernsehenBackgroundCopyright;
    }

    public Boolean getObAktuellAktiv() {
        return obAktuellAktiv;
    }

    public void setObAktuellAktiv(Boolean obAktuellAktiv) {
        this.obAktuellAktiv = obAktuellAktiv;
    }

    public String getObAktuellHeadText() {
        return obAktuellHeadText;
    }

    public void setObAktuellHeadText(String obAktuellHeadText) {
        this.obAktuellHeadText = obAktuellHeadText;
    }

    public String getObAktuellSubText() {
        return obAktuellSubText;
    }

    public void setObAktuellSubText(String obAktuellSubText) {
        this.obAktuellSubText = obAktuellSubText;
    }

    public String getObAktuellLogoUrl() {
        return obAktuellLogoUrl;
    }

    public void setObAktuellLogoUrl(String obAktuellLogoUrl) {
        this.obAktuellLogoUrl = obAktuellLogoUrl;
    }

    public String getObAktuellDownloadText() {
        return obAktuellDownloadText;
    }

    public void setObAktuellDownloadText(String obAktuellDownloadText) {
        this.obAktuellDownloadText = obAktuellDownloadText;
    }

    public String getObAktuellBackgroundUrl() {
        return obAktuellBackgroundUrl;
    }

    public void setObAktuellBackgroundUrl(String obAktuellBackgroundUrl) {
        this.obAktuellBackgroundUrl = obAktuellBackgroundUrl;
    }

    public String getObAktuellBackgroundUrl32() {
        return obAktuellBackgroundUrl32;
    }

    public void setObAktuellBackgroundUrl32(String obAktuellBackgroundUrl32) {
        this.obAktuellBackgroundUrl32 = obAktuellBackgroundUrl32;
    }

    public String getObAktuellBackgroundCopyright() {
        return obAktuellBackgroundCopyright;
    }

    public void setObAktuellBackgroundCopyright(String obAktuellBackgroundCopyright) {
        this.obAktuellBackgroundCopyright = obAktuellBackgroundCopyright;
    }

    public Boolean getObMediathekAktiv() {
        return obMediathekAktiv;
    }

    public void setObMediathekAktiv(Boolean obMediathekAktiv) {
        this.obMediathekAktiv = obMediathekAktiv;
    }

    public String getObMediathekHeadText() {
        return obMediathekHeadText;
    }

    public void setObMediathekHeadText(String obMediathekHeadText) {
        this.obMediathekHeadText = obMediathekHeadText;
    }

    public String getObMediathekSubText() {
        return obMediathekSubText;
    }

    public void setObMediathekSubText(String obMediathekSubText) {
        this.obMediathekSubText = obMediathekSubText;
    }

    public String getObMediathekDownloadText() {
        return obMediathekDownloadText;
    }

    public void setObMediathekDownloadText(String obMediathekDownloadText) {
        this.obMediathekDownloadText = obMediathekDownloadText;
    }

    public String getObMediathekBackgroundUrl() {
        return obMediathekBackgroundUrl;
    }

    public void setObMediathekBackgroundUrl(String obMediathekBackgroundUrl) {
        this.obMediathekBackgroundUrl = obMediathekBackgroundUrl;
    }

    public String getObMediathekBackgroundUrl32() {
        return obMediathekBackgroundUrl32;
    }

    public void setObMediathekBackgroundUrl32(String obMediathekBackgroundUrl32) {
        this.obMediathekBackgroundUrl32 = obMediathekBackgroundUrl32;
    }

    public String getObMediathekBackgroundCopyright() {
        return obMediathekBackgroundCopyright;
    }

    public void setObMediathekBackgroundCopyright(String obMediathekBackgroundCopyright) {
        this.obMediathekBackgroundCopyright = obMediathekBackgroundCopyright;
    }

    public Boolean getOffBoardingDiscovery() {
        return offBoardingDiscovery;
    }

    public void setOffBoardingDiscovery(Boolean offBoardingDiscovery) {
        this.offBoardingDiscovery = offBoardingDiscovery;
    }

    public Boolean getOffBoardingStories() {
        return offBoardingStories;
    }

    public void setOffBoardingStories(Boolean offBoardingStories) {
        this.offBoardingStories = offBoardingStories;
    }

    public Boolean getOffBoardingStoriesOnly() {
        return offBoardingStoriesOnly;
    }

    public void setOffBoardingStoriesOnly(Boolean offBoardingStoriesOnly) {
        this.offBoardingStoriesOnly = offBoardingStoriesOnly;
    }

    /**
     * Returns the stored Date itself, so the caller shares it with this entity.
     */
    public Date getLastModified() {
        return lastModified;
    }

    public void setLastModified(Date lastModified) {
        this.lastModified = lastModified;
    }

    /**
     * Returns 0 when no interval was ever set, since the field is a primitive.
     */
    public int getRadioTextPullIntervall() {
        return radioTextPullIntervall;
    }

    public void setRadioTextPullIntervall(int radioTextPullIntervall) {
        this.radioTextPullIntervall = radioTextPullIntervall;
    }

    public String getPushNotificationServer() {
        return pushNotificationServer;
    }

    public void setPushNotificationServer(String pushNotificationServer) {
        this.pushNotificationServer = pushNotificationServer;
    }

    public String getUrlAgb() {
        return urlAgb;
    }

    public void setUrlAgb(String urlAgb) {
        this.urlAgb = urlAgb;
    }

    public String getUrlHilfeDirekt() {
        return urlHilfeDirekt;
    }

    public void setUrlHilfeDirekt(String urlHilfeDirekt) {
        this.urlHilfeDirekt = urlHilfeDirekt;
    }

    public String getHealthCheckUrl() {
        return healthCheckUrl;
    }

    public void setHealthCheckUrl(String healthCheckUrl) {
        this.healthCheckUrl = healthCheckUrl;
    }

    public String getVorschlagslisteUrl() {
        return vorschlagslisteUrl;
    }

    public void setVorschlagslisteUrl(String vorschlagslisteUrl) {
        this.vorschlagslisteUrl = vorschlagslisteUrl;
    }

    public String getMetadataUrl() {
        return metadataUrl;
    }

    public void setMetadataUrl(String metadataUrl) {
        this.metadataUrl = metadataUrl;
    }

    /**
     * Returns null, not 0, when the column was never filled.
     */
    public Integer getTagIdApp() {
        return tagIdApp;
    }

    public void setTagIdApp(Integer tagIdApp) {
        this.tagIdApp = tagIdApp;
    }

    public Integer getFormIdMedia() {
        return formIdMedia;
    }

    public void setFormIdMedia(Integer formIdMedia) {
        this.formIdMedia = formIdMedia;
    }

    public Integer getNbOkMedia() {
        return nbOkMedia;
    }

    public void setNbOkMedia(Integer nbOkMedia) {
        this.nbOkMedia = nbOkMedia;
    }

    public Integer getFormIdKommentar() {
        return formIdKommentar;
    }

    public void setFormIdKommentar(Integer formIdKommentar) {
        this.formIdKommentar = formIdKommentar;
    }

    public Integer getNbOkKommentar() {
        return nbOkKommentar;
    }

    public void setNbOkKommentar(Integer nbOkKommentar) {
        this.nbOkKommentar = nbOkKommentar;
    }

    /**
     * To-many relationship, resolved on first access (and after reset).
     * Changes to to-many relations are not persisted, make changes to the target entity.
     */
    public List<Welle> getRadio() {
        // Checks the cache without locking first, so the common already-loaded case takes no
        // monitor.
        if (radio == null) {
            // The attachment check only runs while the list is still null, so a list loaded
            // earlier is still returned after the entity has been detached.
            __throwIfDetached();
            WelleDao targetDao = daoSession.getWelleDao();
            // The query runs outside the lock; two threads that both saw null may each query,
            // which costs extra work but does not change the result.
            List<Welle> radioNew = targetDao._queryConfig_Radio(id);
            // Locks on this entity, the same monitor the synchronized resetRadio uses, so a reset
            // and a store cannot interleave.
            synchronized (this) {
                // Re-checks under the lock so only the first finished query is kept; if threads A
                // and B both query and A stores its list first, B finds the field non-null, drops
                // its own result and returns A's list through the field read below.
                if (radio == null) {
                    radio = radioNew;
                }
            }
        }
        // Reads the field rather than the local list, which is why every caller ends up with the
        // same stored instance.
        return radio;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetRadio() {
        // Only drops the cached reference; the next getRadio call runs a fresh query, which is how
        // changes made through WelleDao become visible here.
        radio = null;
    }

    /**
     * To-many relationship, resolved on first access (and after reset).
     * Changes to to-many relations are not persisted, make changes to the target entity.
     */
    public List<Welle> getTv() {
        // Same check-then-lock loading as getRadio, but through _queryConfig_Tv; the two caches
        // are independent, so loading one never loads the other.
        if (tv == null) {
            __throwIfDetached();
            WelleDao targetDao = daoSession.getWelleDao();
            List<Welle> tvNew = targetDao._queryConfig_Tv(id);
            synchronized (this) {
                // Keeps the first stored result if another thread finished its query while this
                // one was still running.
                if (tv == null) {
                    tv = tvNew;
                }
            }
        }
        return tv;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetTv() {
        // Clears only the tv cache; a loaded radio list is kept.
        tv = null;
    }

    /**
     * Convenient call for {@link org.greenrobot.greendao.AbstractDao#delete(Object)}.
     * Entity must attached to an entity context.
     */
    public void delete() {
        // Checking first turns a call on a detached entity into a DaoException with a clear
        // message instead of a NullPointerException on myDao.
        __throwIfDetached();
        // Removes the row for this entity's key through ConfigDao; the radio and tv lists cached
        // on this object are left as they are.
        myDao.delete(this);
    }

    /**
     * Convenient call for {@link org.greenrobot.greendao.AbstractDao#refresh(Object)}.
     * Entity must attached to an entity context.
     */
    public void refresh() {
        __throwIfDetached();
        // Reloads this instance's column fields from the stored row, overwriting any setter
        // changes not yet written.
        myDao.refresh(this);
    }

    /**
     * Convenient call for {@link org.greenrobot.greendao.AbstractDao#update(Object)}.
     * Entity must attached to an entity context.
     */
    public void update() {
        __throwIfDetached();
        // Writes all current field values back to the row with this entity's key; this is the step
        // that persists earlier setter calls.
        myDao.update(this);
    }

    /**
     * Tests only myDao, which __setDaoSession sets and clears together with daoSession, so it also
     * tells whether the relation getters can reach WelleDao.
     */
    private void __throwIfDetached() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
    }


}
