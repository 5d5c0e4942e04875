/*
 * Maps Config objects to rows of one SQLite table through greenDAO's AbstractDao, whose operations
 * call the overrides here. The Properties ordinals set a single column order that every method
 * repeats. createTable declares the columns in that order, both bindValues overloads fill
 * statement parameter ordinal + 1, and both readEntity methods read cursor column offset +
 * ordinal. Nullable fields are bound only when non-null, after the statement is cleared, so they
 * land as SQL NULL and read back as null. Booleans travel as 0/1 and the Date as epoch
 * milliseconds. Adding, removing or reordering a column means changing all five places together.
 */
package de.midarel.ipv.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import java.util.Date;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "CONFIG".
*/
public class ConfigDao extends AbstractDao<Config, Long> {

    /**
     * greenDAO's DaoConfig reads this public static field by name, so the field must keep this
     * name. createTable and dropTable write the same table name as a quoted literal instead of
     * using this constant, so a rename has to touch all three spots.
     */
    public static final String TABLENAME = "CONFIG";

    /**
     * Properties of entity Config.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Each Property gives ordinal, Java type, entity field name, primary-key flag and column
         * name, in that order. The ordinal is the cursor offset used by readEntity and one less
         * than the bindValues parameter index. For example, Id at ordinal 0 binds at index 1, and
         * Url at ordinal 2 binds at index 3 and reads from offset + 2. Id is the only entry
         * flagged as key, and its column is _id, which createTable declares INTEGER PRIMARY KEY.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Version is the only non-key column declared NOT NULL UNIQUE, so every row needs one and
         * no two rows may share one. Inserting a second Config with an existing version fails with
         * a constraint error. For the same reason, bindValues binds it without a null check and
         * readEntity reads it without an isNull test.
         */
        public final static Property Version = new Property(1, String.class, "version", false, "VERSION");
        public final static Property Url = new Property(2, String.class, "url", false, "URL");
        public final static Property ImpressumUrl = new Property(3, String.class, "impressumUrl", false, "IMPRESSUM_URL");
        public final static Property HilfeUrl = new Property(4, String.class, "hilfeUrl", false, "HILFE_URL");
        public final static Property OnlineUrl = new Property(5, String.class, "onlineUrl", false, "ONLINE_URL");
        public final static Property DatenschutzUrl = new Property(6, String.class, "datenschutzUrl", false, "DATENSCHUTZ_URL");
        public final static Property KontaktEmail = new Property(7, String.class, "kontaktEmail", false, "KONTAKT_EMAIL");
        public final static Property RadioApiServiceBaseUrl = new Property(8, String.class, "radioApiServiceBaseUrl", false, "RADIO_API_SERVICE_BASE_URL");
        public final static Property WebtrekkUrl = new Property(9, String.class, "webtrekkUrl", false, "WEBTREKK_URL");
        public final static Property WebtrekkPrefix = new Property(10, String.class, "webtrekkPrefix", false, "WEBTREKK_PREFIX");
        /**
         * First of seven Boolean columns, at ordinals 11, 20, 27, 35, 42, 43 and 44. Each is
         * declared INTEGER, written as 1 or 0, and read back as getShort(...) != 0. NULL therefore
         * stays null, and any other non-zero number, such as 2 written outside this class, reads
         * as true.
         */
        public final static Property OnlineViewVerwenden = new Property(11, Boolean.class, "onlineViewVerwenden", false, "ONLINE_VIEW_VERWENDEN");
        public final static Property MediathekUrl = new Property(12, String.class, "mediathekUrl", false, "MEDIATHEK_URL");
        public final static Property MediathekUrlFernsehen = new Property(13, String.class, "mediathekUrlFernsehen", false, "MEDIATHEK_URL_FERNSEHEN");
        public final static Property AppStoreWdrAktuellUrl = new Property(14, String.class, "appStoreWdrAktuellUrl", false, "APP_STORE_WDR_AKTUELL_URL");
        public final static Property AppStoreArdAudiothekUrl = new Property(15, String.class, "appStoreArdAudiothekUrl", false, "APP_STORE_ARD_AUDIOTHEK_URL");
        public final static Property AppStoreArdMediathekUrl = new Property(16, String.class, "appStoreArdMediathekUrl", false, "APP_STORE_ARD_MEDIATHEK_URL");
        public final static Property AppStoreWdrAktuellText = new Property(17, String.class, "appStoreWdrAktuellText", false, "APP_STORE_WDR_AKTUELL_TEXT");
        public final static Property AppStoreArdAudiothekText = new Property(18, String.class, "appStoreArdAudiothekText", false, "APP_STORE_ARD_AUDIOTHEK_TEXT");
        public final static Property AppStoreArdMediathekText = new Property(19, String.class, "appStoreArdMediathekText", false, "APP_STORE_ARD_MEDIATHEK_TEXT");
        /**
         * Ordinals 20 to 26 hold a Boolean followed by six Strings, and the same layout repeats at
         * 35 to 41. The block starting at 27 carries an extra String at ordinal 30, so it spans 27
         * to 34. When copying one block's handling to another, the indices do not line up one to
         * one.
         */
        public final static Property ObFernsehenAktiv = new Property(20, Boolean.class, "obFernsehenAktiv", false, "OB_FERNSEHEN_AKTIV");
        public final static Property ObFernsehenHeadText = new Property(21, String.class, "obFernsehenHeadText", false, "OB_FERNSEHEN_HEAD_TEXT");
        public final static Property ObFernsehenSubText = new Property(22, String.class, "obFernsehenSubText", false, "OB_FERNSEHEN_SUB_TEXT");
        public final static Property ObFernsehenDownloadText = new Property(23, String.class, "obFernsehenDownloadText", false, "OB_FERNSEHEN_DOWNLOAD_TEXT");
        public final static Property ObFernsehenBackgroundUrl = new Property(24, String.class, "obFernsehenBackgroundUrl", false, "OB_FERNSEHEN_BACKGROUND_URL");
        public final static Property ObFernsehenBackgroundUrl32 = new Property(25, String.class, "obFernsehenBackgroundUrl32", false, "OB_FERNSEHEN_BACKGROUND_URL32");
        public final static Property ObFernsehenBackgroundCopyright = new Property(26, String.class, "obFernsehenBackgroundCopyright", false, "OB_FERNSEHEN_BACKGROUND_COPYRIGHT");
        public final static Property ObAktuellAktiv = new Property(27, Boolean.class, "obAktuellAktiv", false, "OB_AKTUELL_AKTIV");
        public final static Property ObAktuellHeadText = new Property(28, String.class, "obAktuellHeadText", false, "OB_AKTUELL_HEAD_TEXT");
        public final static Property ObAktuellSubText = new Property(29, String.class, "obAktuellSubText", false, "OB_AKTUELL_SUB_TEXT");
        public final static Property ObAktuellLogoUrl = new Property(30, String.class, "obAktuellLogoUrl", false, "OB_AKTUELL_LOGO_URL");
        public final static Property ObAktuellDownloadText = new Property(31, String.class, "obAktuellDownloadText", false, "OB_AKTUELL_DOWNLOAD_TEXT");
        public final static Property ObAktuellBackgroundUrl = new Property(32, String.class, "obAktuellBackgroundUrl", false, "OB_AKTUELL_BACKGROUND_URL");
        public final static Property ObAktuellBackgroundUrl32 = new Property(33, String.class, "obAktuellBackgroundUrl32", false, "OB_AKTUELL_BACKGROUND_URL32");
        public final static Property ObAktuellBackgroundCopyright = new Property(34, String.class, "obAktuellBackgroundCopyright", false, "OB_AKTUELL_BACKGROUND_COPYRIGHT");
        public final static Property ObMediathekAktiv = new Property(35, Boolean.class, "obMediathekAktiv", false, "OB_MEDIATHEK_AKTIV");
        public final static Property ObMediathekHeadText = new Property(36, String.class, "obMediathekHeadText", false, "OB_MEDIATHEK_HEAD_TEXT");
        public final static Property ObMediathekSubText = new Property(37, String.class, "obMediathekSubText", false, "OB_MEDIATHEK_SUB_TEXT");
        public final static Property ObMediathekDownloadText = new Property(38, String.class, "obMediathekDownloadText", false, "OB_MEDIATHEK_DOWNLOAD_TEXT");
        public final static Property ObMediathekBackgroundUrl = new Property(39, String.class, "obMediathekBackgroundUrl", false, "OB_MEDIATHEK_BACKGROUND_URL");
        public final static Property ObMediathekBackgroundUrl32 = new Property(40, String.class, "obMediathekBackgroundUrl32", false, "OB_MEDIATHEK_BACKGROUND_URL32");
        public final static Property ObMediathekBackgroundCopyright = new Property(41, String.class, "obMediathekBackgroundCopyright", false, "OB_MEDIATHEK_BACKGROUND_COPYRIGHT");
        public final static Property OffBoardingDiscovery = new Property(42, Boolean.class, "offBoardingDiscovery", false, "OFF_BOARDING_DISCOVERY");
        public final static Property OffBoardingStories = new Property(43, Boolean.class, "offBoardingStories", false, "OFF_BOARDING_STORIES");
        public final static Property OffBoardingStoriesOnly = new Property(44, Boolean.class, "offBoardingStoriesOnly", false, "OFF_BOARDING_STORIES_ONLY");
        /**
         * The only Date column is stored as INTEGER NOT NULL, holding the value of Date.getTime(),
         * and is rebuilt with new Date(millis). A Date 1500 ms after the epoch is stored as 1500
         * and comes back equal. It is also the only indexed column, through
         * IDX_CONFIG_LAST_MODIFIED in createTable.
         */
        public final static Property LastModified = new Property(45, java.util.Date.class, "lastModified", false, "LAST_MODIFIED");
        /**
         * Declared as primitive int.class, unlike the nullable Integer columns at ordinals 53 to
         * 57, and its column is NOT NULL. bindValues binds it unconditionally, and both readers
         * call getInt without an isNull check.
         */
        public final static Property RadioTextPullIntervall = new Property(46, int.class, "radioTextPullIntervall", false, "RADIO_TEXT_PULL_INTERVALL");
        /**
         * Ordinals 47 to 52 return to nullable TEXT after the two required columns at 45 and 46,
         * so their bind indices run from 48 to 53.
         */
        public final static Property PushNotificationServer = new Property(47, String.class, "pushNotificationServer", false, "PUSH_NOTIFICATION_SERVER");
        public final static Property UrlAgb = new Property(48, String.class, "urlAgb", false, "URL_AGB");
        public final static Property UrlHilfeDirekt = new Property(49, String.class, "urlHilfeDirekt", false, "URL_HILFE_DIREKT");
        public final static Property HealthCheckUrl = new Property(50, String.class, "healthCheckUrl", false, "HEALTH_CHECK_URL");
        public final static Property VorschlagslisteUrl = new Property(51, String.class, "vorschlagslisteUrl", false, "VORSCHLAGSLISTE_URL");
        public final static Property MetadataUrl = new Property(52, String.class, "metadataUrl", false, "METADATA_URL");
        /**
         * From here to ordinal 57 the types are nullable Integer. Each is written with longValue()
         * only when non-null and read with getInt behind an isNull test, so a missing value
         * round-trips as null rather than turning into 0.
         */
        public final static Property TagIdApp = new Property(53, Integer.class, "tagIdApp", false, "TAG_ID_APP");
        public final static Property FormIdMedia = new Property(54, Integer.class, "formIdMedia", false, "FORM_ID_MEDIA");
        public final static Property NbOkMedia = new Property(55, Integer.class, "nbOkMedia", false, "NB_OK_MEDIA");
        public final static Property FormIdKommentar = new Property(56, Integer.class, "formIdKommentar", false, "FORM_ID_KOMMENTAR");
        public final static Property NbOkKommentar = new Property(57, Integer.class, "nbOkKommentar", false, "NB_OK_KOMMENTAR");
    }

    /**
     * Session handed to each Config that this DAO attaches. Only the two-argument constructor
     * assigns it, so it stays null when the one-argument constructor is used.
     */
    private DaoSession daoSession;


    /**
     * Leaves daoSession null, so attachEntity will pass null to every entity's __setDaoSession.
     */
    public ConfigDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Passes the session to the base class and also keeps a reference here, so attachEntity can
     * hand it to each entity.
     */
    public ConfigDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // One prefix guards both the table statement and the index statement. createTable(db,
        // true) on a database that already has both changes nothing, while createTable(db, false)
        // there fails on CREATE TABLE. IF NOT EXISTS also leaves an existing CONFIG table
        // untouched even if its column set differs from the one below.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Columns follow the Properties ordinals. Strings become TEXT, and Booleans, Integers, the
        // int and the Date become INTEGER. _id INTEGER PRIMARY KEY aliases the SQLite rowid, so a
        // row inserted with a NULL _id gets a fresh integer key chosen by SQLite. The statement
        // that follows adds an index on LAST_MODIFIED, the only index defined for this table.
        db.execSQL("CREATE TABLE " + constraint + "\"CONFIG\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"VERSION\" TEXT NOT NULL UNIQUE ," + // 1: version
                "\"URL\" TEXT," + // 2: url
                "\"IMPRESSUM_URL\" TEXT," + // 3: impressumUrl
                "\"HILFE_URL\" TEXT," + // 4: hilfeUrl
                "\"ONLINE_URL\" TEXT," + // 5: onlineUrl
                "\"DATENSCHUTZ_URL\" TEXT," + // 6: datenschutzUrl
                "\"KONTAKT_EMAIL\" TEXT," + // 7: kontaktEmail
                "\"RADIO_API_SERVICE_BASE_URL\" TEXT," + // 8: radioApiServiceBaseUrl
                "\"WEBTREKK_URL\" TEXT," + // 9: webtrekkUrl
                "\"WEBTREKK_PREFIX\" TEXT," + // 10: webtrekkPrefix
                "\"ONLINE_VIEW_VERWENDEN\" INTEGER," + // 11: onlineViewVerwenden
                "\"MEDIATHEK_URL\" TEXT," + // 12: mediathekUrl
                "\"MEDIATHEK_URL_FERNSEHEN\" TEXT," + // 13: mediathekUrlFernsehen
                "\"APP_STORE_WDR_AKTUELL_URL\" TEXT," + // 14: appStoreWdrAktuellUrl
                "\"APP_STORE_ARD_AUDIOTHEK_URL\" TEXT," + // 15: appStoreArdAudiothekUrl
                "\"APP_STORE_ARD_MEDIATHEK_URL\" TEXT," + // 16: appStoreArdMediathekUrl
                "\"APP_STORE_WDR_AKTUELL_TEXT\" TEXT," + // 17: appStoreWdrAktuellText
                "\"APP_STORE_ARD_AUDIOTHEK_TEXT\" TEXT," + // 18: appStoreArdAudiothekText
                "\"APP_STORE_ARD_MEDIATHEK_TEXT\" TEXT," + // 19: appStoreArdMediathekText
                "\"OB_FERNSEHEN_AKTIV\" INTEGER," + // 20: obFernsehenAktiv
                "\"OB_FERNSEHEN_HEAD_TEXT\" TEXT," + // 21: obFernsehenHeadText
                "\"OB_FERNSEHEN_SUB_TEXT\" TEXT," + // 22: obFernsehenSubText
                "\"OB_FERNSEHEN_DOWNLOAD_TEXT\" TEXT," + // 23: obFernsehenDownloadText
                "\"OB_FERNSEHEN_BACKGROUND_URL\" TEXT," + // 24: obFernsehenBackgroundUrl
                "\"OB_FERNSEHEN_BACKGROUND_URL32\" TEXT," + // 25: obFernsehenBackgroundUrl32
                "\"OB_FERNSEHEN_BACKGROUND_COPYRIGHT\" TEXT," + // 26: obFernsehenBackgroundCopyright
                "\"OB_AKTUELL_AKTIV\" INTEGER," + // 27: obAktuellAktiv
                "\"OB_AKTUELL_HEAD_TEXT\" TEXT," + // 28: obAktuellHeadText
                "\"OB_AKTUELL_SUB_TEXT\" TEXT," + // 29: obAktuellSubText
                "\"OB_AKTUELL_LOGO_URL\" TEXT," + // 30: obAktuellLogoUrl
                "\"OB_AKTUELL_DOWNLOAD_TEXT\" TEXT," + // 31: obAktuellDownloadText
                "\"OB_AKTUELL_BACKGROUND_URL\" TEXT," + // 32: obAktuellBackgroundUrl
                "\"OB_AKTUELL_BACKGROUND_URL32\" TEXT," + // 33: obAktuellBackgroundUrl32
                "\"OB_AKTUELL_BACKGROUND_COPYRIGHT\" TEXT," + // 34: obAktuellBackgroundCopyright
                "\"OB_MEDIATHEK_AKTIV\" INTEGER," + // 35: obMediathekAktiv
                "\"OB_MEDIATHEK_HEAD_TEXT\" TEXT," + // 36: obMediathekHeadText
                "\"OB_MEDIATHEK_SUB_TEXT\" TEXT," + // 37: obMediathekSubText
                "\"OB_MEDIATHEK_DOWNLOAD_TEXT\" TEXT," + // 38: obMediathekDownloadText
                "\"OB_MEDIATHEK_BACKGROUND_URL\" TEXT," + // 39: obMediathekBackgroundUrl
                "\"OB_MEDIATHEK_BACKGROUND_URL32\" TEXT," + // 40: obMediathekBackgroundUrl32
                "\"OB_MEDIATHEK_BACKGROUND_COPYRIGHT\" TEXT," + // 41: obMediathekBackgroundCopyright
                "\"OFF_BOARDING_DISCOVERY\" INTEGER," + // 42: offBoardingDiscovery
                "\"OFF_BOARDING_STORIES\" INTEGER," + // 43: offBoardingStories
                "\"OFF_BOARDING_STORIES_ONLY\" INTEGER," + // 44: offBoardingStoriesOnly
                "\"LAST_MODIFIED\" INTEGER NOT NULL ," + // 45: lastModified
                "\"RADIO_TEXT_PULL_INTERVALL\" INTEGER NOT NULL ," + // 46: radioTextPullIntervall
                "\"PUSH_NOTIFICATION_SERVER\" TEXT," + // 47: pushNotificationServer
                "\"URL_AGB\" TEXT," + // 48: urlAgb
                "\"URL_HILFE_DIREKT\" TEXT," + // 49: urlHilfeDirekt
                "\"HEALTH_CHECK_URL\" TEXT," + // 50: healthCheckUrl
                "\"VORSCHLAGSLISTE_URL\" TEXT," + // 51: vorschlagslisteUrl
                "\"METADATA_URL\" TEXT," + // 52: metadataUrl
                "\"TAG_ID_APP\" INTEGER," + // 53: tagIdApp
                "\"FORM_ID_MEDIA\" INTEGER," + // 54: formIdMedia
                "\"NB_OK_MEDIA\" INTEGER," + // 55: nbOkMedia
                "\"FORM_ID_KOMMENTAR\" INTEGER," + // 56: formIdKommentar
                "\"NB_OK_KOMMENTAR\" INTEGER);"); // 57: nbOkKommentar
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_CONFIG_LAST_MODIFIED ON \"CONFIG\"" +
                " (\"LAST_MODIFIED\");");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, execSQL throws if the table is absent. SQLite removes
        // IDX_CONFIG_LAST_MODIFIED together with the table, so no separate DROP INDEX is needed,
        // and a later createTable recreates both.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CONFIG\"";
        db.execSQL(sql);
    }

    /**
     * Fills an insert or update statement from one entity, one parameter per column at index
     * ordinal + 1, 58 parameters in all. The fields behind NOT NULL columns (version, lastModified
     * and radioTextPullIntervall) are bound without checks, and every other field only when
     * non-null. The SQLiteStatement overload below repeats this mapping index for index.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, Config entity) {
        // Statements are reused across entities, and each nullable field below is left unbound
        // when it is null. Clearing first resets all 48 parameters to NULL. Without it, a null
        // field would store whatever value the previous entity bound at that index.
        stmt.clearBindings();
 
        // A null id leaves parameter 1 as NULL after clearBindings. Because _id is the rowid
        // alias, SQLite then picks the key on insert, and updateKeyAfterInsert copies it back into
        // the entity.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Bound unconditionally because VERSION is NOT NULL and UNIQUE, so the entity must already
        // carry a distinct version before it is inserted or updated.
        stmt.bindString(2, entity.getVersion());
 
        // From here on, each nullable String follows the same pattern. The getter is read once
        // into a local and bound only when non-null; otherwise the cleared parameter stays NULL
        // and the column is stored as NULL.
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(3, url);
        }
 
        String impressumUrl = entity.getImpressumUrl();
        if (impressumUrl != null) {
            stmt.bindString(4, impressumUrl);
        }
 
        String hilfeUrl = entity.getHilfeUrl();
        if (hilfeUrl != null) {
            stmt.bindString(5, hilfeUrl);
        }
 
        String onlineUrl = entity.getOnlineUrl();
        if (onlineUrl != null) {
            stmt.bindString(6, onlineUrl);
        }
 
        String datenschutzUrl = entity.getDatenschutzUrl();
        if (datenschutzUrl != null) {
            stmt.bindString(7, datenschutzUrl);
        }
 
        String kontaktEmail = entity.getKontaktEmail();
        if (kontaktEmail != null) {
            stmt.bindString(8, kontaktEmail);
        }
 
        String radioApiServiceBaseUrl = entity.getRadioApiServiceBaseUrl();
        if (radioApiServiceBaseUrl != null) {
            stmt.bindString(9, radioApiServiceBaseUrl);
        }
 
        String webtrekkUrl = entity.getWebtrekkUrl();
        if (webtrekkUrl != null) {
            stmt.bindString(10, webtrekkUrl);
        }
 
        String webtrekkPrefix = entity.getWebtrekkPrefix();
        if (webtrekkPrefix != null) {
            stmt.bindString(11, webtrekkPrefix);
        }
 
        // The Boolean is stored as 1L for true and 0L for false. Null is not bound, so the column
        // holds one of three states: 1, 0 or NULL. readEntity maps these back to true, false and
        // null.
        Boolean onlineViewVerwenden = entity.getOnlineViewVerwenden();
        if (onlineViewVerwenden != null) {
            stmt.bindLong(12, onlineViewVerwenden ? 1L: 0L);
        }
 
        String mediathekUrl = entity.getMediathekUrl();
        if (mediathekUrl != null) {
            stmt.bindString(13, mediathekUrl);
        }
 
        String mediathekUrlFernsehen = entity.getMediathekUrlFernsehen();
        if (mediathekUrlFernsehen != null) {
            stmt.bindString(14, mediathekUrlFernsehen);
        }
 
        String appStoreWdrAktuellUrl = entity.getAppStoreWdrAktuellUrl();
        if (appStoreWdrAktuellUrl != null) {
            stmt.bindString(15, appStoreWdrAktuellUrl);
        }
 
        String appStoreArdAudiothekUrl = entity.getAppStoreArdAudiothekUrl();
        if (appStoreArdAudiothekUrl != null) {
            stmt.bindString(16, appStoreArdAudiothekUrl);
        }
 
        String appStoreArdMediathekUrl = entity.getAppStoreArdMediathekUrl();
        if (appStoreArdMediathekUrl != null) {
            stmt.bindString(17, appStoreArdMediathekUrl);
        }
 
        String appStoreWdrAktuellText = entity.getAppStoreWdrAktuellText();
        if (appStoreWdrAktuellText != null) {
            stmt.bindString(18, appStoreWdrAktuellText);
        }
 
        String appStoreArdAudiothekText = entity.getAppStoreArdAudiothekText();
        if (appStoreArdAudiothekText != null) {
            stmt.bindString(19, appStoreArdAudiothekText);
        }
 
        String appStoreArdMediathekText = entity.getAppStoreArdMediathekText();
        if (appStoreArdMediathekText != null) {
            stmt.bindString(20, appStoreArdMediathekText);
        }
 
        // The flags at parameters 21, 28 and 36 use the same 1/0/NULL encoding as parameter 12.
        // Each sits at the head of its block of Strings.
        Boolean obFernsehenAktiv = entity.getObFernsehenAktiv();
        if (obFernsehenAktiv != null) {
            stmt.bindLong(21, obFernsehenAktiv ? 1L: 0L);
        }
 
        String obFernsehenHeadText = entity.getObFernsehenHeadText();
        if (obFernsehenHeadText != null) {
            stmt.bindString(22, obFernsehenHeadText);
        }
 
        String obFernsehenSubText = entity.getObFernsehenSubText();
        if (obFernsehenSubText != null) {
            stmt.bindString(23, obFernsehenSubText);
        }
 
        String obFernsehenDownloadText = entity.getObFernsehenDownloadText();
        if (obFernsehenDownloadText != null) {
            stmt.bindString(24, obFernsehenDownloadText);
        }
 
        String obFernsehenBackgroundUrl = entity.getObFernsehenBackgroundUrl();
        if (obFernsehenBackgroundUrl != null) {
            stmt.bindString(25, obFernsehenBackgroundUrl);
        }
 
        String obFernsehenBackgroundUrl32 = entity.getObFernsehenBackgroundUrl32();
        if (obFernsehenBackgroundUrl32 != null) {
            stmt.bindString(26, obFernsehenBackgroundUrl32);
        }
 
        String obFernsehenBackgroundCopyright = entity.getObFernsehenBackgroundCopyright();
        if (obFernsehenBackgroundCopyright != null) {
            stmt.bindString(27, obFernsehenBackgroundCopyright);
        }
 
        Boolean obAktuellAktiv = entity.getObAktuellAktiv();
        if (obAktuellAktiv != null) {
            stmt.bindLong(28, obAktuellAktiv ? 1L: 0L);
        }
 
        String obAktuellHeadText = entity.getObAktuellHeadText();
        if (obAktuellHeadText != null) {
            stmt.bindString(29, obAktuellHeadText);
        }
 
        String obAktuellSubText = entity.getObAktuellSubText();
        if (obAktuellSubText != null) {
            stmt.bindString(30, obAktuellSubText);
        }
 
        String obAktuellLogoUrl = entity.getObAktuellLogoUrl();
        if (obAktuellLogoUrl != null) {
            stmt.bindString(31, obAktuellLogoUrl);
        }
 
        String obAktuellDownloadText = entity.getObAktuellDownloadText();
        if (obAktuellDownloadText != null) {
            stmt.bindString(32, obAktuellDownloadText);
        }
 
        String obAktuellBackgroundUrl = entity.getObAktuellBackgroundUrl();
        if (obAktuellBackgroundUrl != null) {
            stmt.bindString(33, obAktuellBackgroundUrl);
        }
 
        String obAktuellBackgroundUrl32 = entity.getObAktuellBackgroundUrl32();
        if (obAktuellBackgroundUrl32 != null) {
            stmt.bindString(34, obAktuellBackgroundUrl32);
        }
 
        String obAktuellBackgroundCopyright = entity.getObAktuellBackgroundCopyright();
        if (obAktuellBackgroundCopyright != null) {
            stmt.bindString(35, obAktuellBackgroundCopyright);
        }
 
        Boolean obMediathekAktiv = entity.getObMediathekAktiv();
        if (obMediathekAktiv != null) {
            stmt.bindLong(36, obMediathekAktiv ? 1L: 0L);
        }
 
        String obMediathekHeadText = entity.getObMediathekHeadText();
        if (obMediathekHeadText != null) {
            stmt.bindString(37, obMediathekHeadText);
        }
 
        String obMediathekSubText = entity.getObMediathekSubText();
        if (obMediathekSubText != null) {
            stmt.bindString(38, obMediathekSubText);
        }
 
        String obMediathekDownloadText = entity.getObMediathekDownloadText();
        if (obMediathekDownloadText != null) {
            stmt.bindString(39, obMediathekDownloadText);
        }
 
        String obMediathekBackgroundUrl = entity.getObMediathekBackgroundUrl();
        if (obMediathekBackgroundUrl != null) {
            stmt.bindString(40, obMediathekBackgroundUrl);
        }
 
        String obMediathekBackgroundUrl32 = entity.getObMediathekBackgroundUrl32();
        if (obMediathekBackgroundUrl32 != null) {
            stmt.bindString(41, obMediathekBackgroundUrl32);
        }
 
        String obMediathekBackgroundCopyright = entity.getObMediathekBackgroundCopyright();
        if (obMediathekBackgroundCopyright != null) {
            stmt.bindString(42, obMediathekBackgroundCopyright);
        }
 
        Boolean offBoardingDiscovery = entity.getOffBoardingDiscovery();
        if (offBoardingDiscovery != null) {
            stmt.bindLong(43, offBoardingDiscovery ? 1L: 0L);
        }
 
        Boolean offBoardingStories = entity.getOffBoardingStories();
        if (offBoardingStories != null) {
            stmt.bindLong(44, offBoardingStories ? 1L: 0L);
        }
 
        // Parameter 45 is the last nullable value before the two required columns at 46 and 47.
        Boolean offBoardingStoriesOnly = entity.getOffBoardingStoriesOnly();
        if (offBoardingStoriesOnly != null) {
            stmt.bindLong(45, offBoardingStoriesOnly ? 1L: 0L);
        }
        // Stores the Date as milliseconds since the epoch via getTime(). There is no null branch,
        // so a null lastModified throws NullPointerException here, before the statement runs.
        stmt.bindLong(46, entity.getLastModified().getTime());
        // The int getter is widened to long for bindLong. As a primitive, it has no null case,
        // which keeps the NOT NULL column satisfied.
        stmt.bindLong(47, entity.getRadioTextPullIntervall());
 
        // Parameters 48 to 53 go back to the nullable String pattern.
        String pushNotificationServer = entity.getPushNotificationServer();
        if (pushNotificationServer != null) {
            stmt.bindString(48, pushNotificationServer);
        }
        String urlAgb = entity.getUrlAgb();
        if (urlAgb != null) {
            stmt.bindString(49, urlAgb);
        }
        String urlHilfeDirekt = entity.getUrlHilfeDirekt();
        if (urlHilfeDirekt != null) {
            stmt.bindString(50, urlHilfeDirekt);
        }
        String healthCheckUrl = entity.getHealthCheckUrl();
        if (healthCheckUrl != null) {
            stmt.bindString(51, healthCheckUrl);
        }
        String vorschlagslisteUrl = entity.getVorschlagslisteUrl();
        if (vorschlagslisteUrl != null) {
            stmt.bindString(52, vorschlagslisteUrl);
        }
        String metadataUrl = entity.getMetadataUrl();
        if (metadataUrl != null) {
            stmt.bindString(53, metadataUrl);
        }
        // Each Integer is unboxed with longValue() for bindLong. The readers convert back with
        // getInt, so values within int range round-trip unchanged and null stays NULL.
        Integer tagIdApp = entity.getTagIdApp();
        if (tagIdApp != null) {
            stmt.bindLong(54, tagIdApp.longValue());
        }
        Integer formIdMedia = entity.getFormIdMedia();
        if (formIdMedia != null) {
            stmt.bindLong(55, formIdMedia.longValue());
        }
        Integer nbOkMedia = entity.getNbOkMedia();
        if (nbOkMedia != null) {
            stmt.bindLong(56, nbOkMedia.longValue());
        }
        Integer formIdKommentar = entity.getFormIdKommentar();
        if (formIdKommentar != null) {
            stmt.bindLong(57, formIdKommentar.longValue());
        }
        Integer nbOkKommentar = entity.getNbOkKommentar();
        if (nbOkKommentar != null) {
            // Parameter 58 is the last one and belongs to NB_OK_KOMMENTAR at ordinal 57. Adding a
            // column means binding index 59 here and in the other overload.
            stmt.bindLong(58, nbOkKommentar.longValue());
        }
    }

    /**
     * Same mapping as the DatabaseStatement overload, written against Android's SQLiteStatement.
     * The base class may bind through either type, so the two must stay identical index for index.
     * A column changed in only one would be stored differently depending on which path wrote the
     * row.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Config entity) {
        // Must stay the first call, because moving it after any bind would wipe that binding
        // again.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // On SQLiteStatement, bindString with a null value throws IllegalArgumentException, so a
        // Config without a version fails here before anything reaches the database.
        stmt.bindString(2, entity.getVersion());
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(3, url);
        }
 
        String impressumUrl = entity.getImpressumUrl();
        if (impressumUrl != null) {
            stmt.bindString(4, impressumUrl);
        }
 
        String hilfeUrl = entity.getHilfeUrl();
        if (hilfeUrl != null) {
            stmt.bindString(5, hilfeUrl);
        }
 
        String onlineUrl = entity.getOnlineUrl();
        if (onlineUrl != null) {
            stmt.bindString(6, onlineUrl);
        }
 
        String datenschutzUrl = entity.getDatenschutzUrl();
        if (datenschutzUrl != null) {
            stmt.bindString(7, datenschutzUrl);
        }
 
        String kontaktEmail = entity.getKontaktEmail();
        if (kontaktEmail != null) {
            stmt.bindString(8, kontaktEmail);
        }
 
        String radioApiServiceBaseUrl = entity.getRadioApiServiceBaseUrl();
        if (radioApiServiceBaseUrl != null) {
            stmt.bindString(9, radioApiServiceBaseUrl);
        }
 
        String webtrekkUrl = entity.getWebtrekkUrl();
        if (webtrekkUrl != null) {
            stmt.bindString(10, webtrekkUrl);
        }
 
        String webtrekkPrefix = entity.getWebtrekkPrefix();
        if (webtrekkPrefix != null) {
            stmt.bindString(11, webtrekkPrefix);
        }
 
        // Must use the same 1L/0L encoding as the other overload, so rows read the same whichever
        // path wrote them.
        Boolean onlineViewVerwenden = entity.getOnlineViewVerwenden();
        if (onlineViewVerwenden != null) {
            stmt.bindLong(12, onlineViewVerwenden ? 1L: 0L);
        }
 
        String mediathekUrl = entity.getMediathekUrl();
        if (mediathekUrl != null) {
            stmt.bindString(13, mediathekUrl);
        }
 
        String mediathekUrlFernsehen = entity.getMediathekUrlFernsehen();
        if (mediathekUrlFernsehen != null) {
            stmt.bindString(14, mediathekUrlFernsehen);
        }
 
        String appStoreWdrAktuellUrl = entity.getAppStoreWdrAktuellUrl();
        if (appStoreWdrAktuellUrl != null) {
            stmt.bindString(15, appStoreWdrAktuellUrl);
        }
 
        String appStoreArdAudiothekUrl = entity.getAppStoreArdAudiothekUrl();
        if (appStoreArdAudiothekUrl != null) {
            stmt.bindString(16, appStoreArdAudiothekUrl);
        }
 
        String appStoreArdMediathekUrl = entity.getAppStoreArdMediathekUrl();
        if (appStoreArdMediathekUrl != null) {
            stmt.bindString(17, appStoreArdMediathekUrl);
        }
 
        String appStoreWdrAktuellText = entity.getAppStoreWdrAktuellText();
        if (appStoreWdrAktuellText != null) {
            stmt.bindString(18, appStoreWdrAktuellText);
        }
 
        String appStoreArdAudiothekText = entity.getAppStoreArdAudiothekText();
        if (appStoreArdAudiothekText != null) {
            stmt.bindString(19, appStoreArdAudiothekText);
        }
 
        String appStoreArdMediathekText = entity.getAppStoreArdMediathekText();
        if (appStoreArdMediathekText != null) {
            stmt.bindString(20, appStoreArdMediathekText);
        }
 
        Boolean obFernsehenAktiv = entity.getObFernsehenAktiv();
        if (obFernsehenAktiv != null) {
            stmt.bindLong(21, obFernsehenAktiv ? 1L: 0L);
        }
 
        String obFernsehenHeadText = entity.getObFernsehenHeadText();
        if (obFernsehenHeadText != null) {
            stmt.bindString(22, obFernsehenHeadText);
        }
 
        String obFernsehenSubText = entity.getObFernsehenSubText();
        if (obFernsehenSubText != null) {
            stmt.bindString(23, obFernsehenSubText);
        }
 
        String obFernsehenDownloadText = entity.getObFernsehenDownloadText();
        if (obFernsehenDownloadText != null) {
            stmt.bindString(24, obFernsehenDownloadText);
        }
 
        String obFernsehenBackgroundUrl = entity.getObFernsehenBackgroundUrl();
        if (obFernsehenBackgroundUrl != null) {
            stmt.bindString(25, obFernsehenBackgroundUrl);
        }
 
        String obFernsehenBackgroundUrl32 = entity.getObFernsehenBackgroundUrl32();
        if (obFernsehenBackgroundUrl32 != null) {
            stmt.bindString(26, obFernsehenBackgroundUrl32);
        }
 
        String obFernsehenBackgroundCopyright = entity.getObFernsehenBackgroundCopyright();
        if (obFernsehenBackgroundCopyright != null) {
            stmt.bindString(27, obFernsehenBackgroundCopyright);
        }
 
        Boolean obAktuellAktiv = entity.getObAktuellAktiv();
        if (obAktuellAktiv != null) {
            stmt.bindLong(28, obAktuellAktiv ? 1L: 0L);
        }
 
        String obAktuellHeadText = entity.getObAktuellHeadText();
        if (obAktuellHeadText != null) {
            stmt.bindString(29, obAktuellHeadText);
        }
 
        String obAktuellSubText = entity.getObAktuellSubText();
        if (obAktuellSubText != null) {
            stmt.bindString(30, obAktuellSubText);
        }
 
        String obAktuellLogoUrl = entity.getObAktuellLogoUrl();
        if (obAktuellLogoUrl != null) {
            stmt.bindString(31, obAktuellLogoUrl);
        }
 
        String obAktuellDownloadText = entity.getObAktuellDownloadText();
        if (obAktuellDownloadText != null) {
            stmt.bindString(32, obAktuellDownloadText);
        }
 
        String obAktuellBackgroundUrl = entity.getObAktuellBackgroundUrl();
        if (obAktuellBackgroundUrl != null) {
            stmt.bindString(33, obAktuellBackgroundUrl);
        }
 
        String obAktuellBackgroundUrl32 = entity.getObAktuellBackgroundUrl32();
        if (obAktuellBackgroundUrl32 != null) {
            stmt.bindString(34, obAktuellBackgroundUrl32);
        }
 
        String obAktuellBackgroundCopyright = entity.getObAktuellBackgroundCopyright();
        if (obAktuellBackgroundCopyright != null) {
            stmt.bindString(35, obAktuellBackgroundCopyright);
        }
 
        Boolean obMediathekAktiv = entity.getObMediathekAktiv();
        if (obMediathekAktiv != null) {
            stmt.bindLong(36, obMediathekAktiv ? 1L: 0L);
        }
 
        String obMediathekHeadText = entity.getObMediathekHeadText();
        if (obMediathekHeadText != null) {
            stmt.bindString(37, obMediathekHeadText);
        }
 
        String obMediathekSubText = entity.getObMediathekSubText();
        if (obMediathekSubText != null) {
            stmt.bindString(38, obMediathekSubText);
        }
 
        String obMediathekDownloadText = entity.getObMediathekDownloadText();
        if (obMediathekDownloadText != null) {
            stmt.bindString(39, obMediathekDownloadText);
        }
 
        String obMediathekBackgroundUrl = entity.getObMediathekBackgroundUrl();
        if (obMediathekBackgroundUrl != null) {
            stmt.bindString(40, obMediathekBackgroundUrl);
        }
 
        String obMediathekBackgroundUrl32 = entity.getObMediathekBackgroundUrl32();
        if (obMediathekBackgroundUrl32 != null) {
            stmt.bindString(41, obMediathekBackgroundUrl32);
        }
 
        String obMediathekBackgroundCopyright = entity.getObMediathekBackgroundCopyright();
        if (obMediathekBackgroundCopyright != null) {
            stmt.bindString(42, obMediathekBackgroundCopyright);
        }
 
        Boolean offBoardingDiscovery = entity.getOffBoardingDiscovery();
        if (offBoardingDiscovery != null) {
            stmt.bindLong(43, offBoardingDiscovery ? 1L: 0L);
        }
 
        Boolean offBoardingStories = entity.getOffBoardingStories();
        if (offBoardingStories != null) {
            stmt.bindLong(44, offBoardingStories ? 1L: 0L);
        }
 
        Boolean offBoardingStoriesOnly = entity.getOffBoardingStoriesOnly();
        if (offBoardingStoriesOnly != null) {
            stmt.bindLong(45, offBoardingStoriesOnly ? 1L: 0L);
        }
        // The millisecond encoding must stay in step with readEntity's new
        // Date(cursor.getLong(...)). A Date 1500 ms after the epoch binds 1500 and reads back
        // equal.
        stmt.bindLong(46, entity.getLastModified().getTime());
        // Always bound, so parameter 47 is never left NULL, and the NOT NULL constraint on
        // RADIO_TEXT_PULL_INTERVALL holds on this path too.
        stmt.bindLong(47, entity.getRadioTextPullIntervall());
 
        String pushNotificationServer = entity.getPushNotificationServer();
        if (pushNotificationServer != null) {
            stmt.bindString(48, pushNotificationServer);
        }
        String urlAgb = entity.getUrlAgb();
        if (urlAgb != null) {
            stmt.bindString(49, urlAgb);
        }
        String urlHilfeDirekt = entity.getUrlHilfeDirekt();
        if (urlHilfeDirekt != null) {
            stmt.bindString(50, urlHilfeDirekt);
        }
        String healthCheckUrl = entity.getHealthCheckUrl();
        if (healthCheckUrl != null) {
            stmt.bindString(51, healthCheckUrl);
        }
        String vorschlagslisteUrl = entity.getVorschlagslisteUrl();
        if (vorschlagslisteUrl != null) {
            stmt.bindString(52, vorschlagslisteUrl);
        }
        String metadataUrl = entity.getMetadataUrl();
        if (metadataUrl != null) {
            stmt.bindString(53, metadataUrl);
        }
        // The Integer columns at parameters 54 to 58 are unboxed exactly as in the other overload.
        Integer tagIdApp = entity.getTagIdApp();
        if (tagIdApp != null) {
            stmt.bindLong(54, tagIdApp.longValue());
        }
        Integer formIdMedia = entity.getFormIdMedia();
        if (formIdMedia != null) {
            stmt.bindLong(55, formIdMedia.longValue());
        }
        Integer nbOkMedia = entity.getNbOkMedia();
        if (nbOkMedia != null) {
            stmt.bindLong(56, nbOkMedia.longValue());
        }
        Integer formIdKommentar = entity.getFormIdKommentar();
        if (formIdKommentar != null) {
            stmt.bindLong(57, formIdKommentar.longValue());
        }
        Integer nbOkKommentar = entity.getNbOkKommentar();
        if (nbOkKommentar != null) {
            stmt.bindLong(58, nbOkKommentar.longValue());
        }
    }

    /**
     * Calls super first so the base class's own attach handling runs. It then gives the entity the
     * session stored by the two-argument constructor, or null after the one-argument constructor.
     */
    @Override
    protected final void attachEntity(Config entity) {
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /**
     * Reads only the primary key at the given column offset and returns null when _id is NULL.
     * This lets a key be taken from a row without building a full Config.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /**
     * Builds a new Config from the 58 columns starting at offset. A nonzero offset lets this
     * entity's columns sit after other columns in a wider row. Argument positions must match both
     * the Config constructor's parameter order and the column ordinals. Swapping two String
     * arguments still compiles but places values in the wrong fields.
     */
    @Override
    public Config readEntity(Cursor cursor, int offset) {
        // Nullable columns go through isNull first, because getInt and getShort return 0 for NULL,
        // which could not be told apart from a stored 0. version, lastModified and
        // radioTextPullIntervall skip the check since their columns are NOT NULL. For example,
        // with offset 0 and column 45 holding 1500, lastModified becomes new Date(1500).
        Config entity = new Config( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getString(offset + 1), // version
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // url
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // impressumUrl
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // hilfeUrl
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // onlineUrl
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // datenschutzUrl
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // kontaktEmail
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // radioApiServiceBaseUrl
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // webtrekkUrl
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // webtrekkPrefix
            cursor.isNull(offset + 11) ? null : cursor.getShort(offset + 11) != 0, // onlineViewVerwenden
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // mediathekUrl
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // mediathekUrlFernsehen
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // appStoreWdrAktuellUrl
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // appStoreArdAudiothekUrl
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // appStoreArdMediathekUrl
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // appStoreWdrAktuellText
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // appStoreArdAudiothekText
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // appStoreArdMediathekText
            cursor.isNull(offset + 20) ? null : cursor.getShort(offset + 20) != 0, // obFernsehenAktiv
            cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21), // obFernsehenHeadText
            cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22), // obFernsehenSubText
            cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23), // obFernsehenDownloadText
            cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24), // obFernsehenBackgroundUrl
            cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25), // obFernsehenBackgroundUrl32
            cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26), // obFernsehenBackgroundCopyright
            cursor.isNull(offset + 27) ? null : cursor.getShort(offset + 27) != 0, // obAktuellAktiv
            cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28), // obAktuellHeadText
            cursor.isNull(offset + 29) ? null : cursor.getString(offset + 29), // obAktuellSubText
            cursor.isNull(offset + 30) ? null : cursor.getString(offset + 30), // obAktuellLogoUrl
            cursor.isNull(offset + 31) ? null : cursor.getString(offset + 31), // obAktuellDownloadText
            cursor.isNull(offset + 32) ? null : cursor.getString(offset + 32), // obAktuellBackgroundUrl
            cursor.isNull(offset + 33) ? null : cursor.getString(offset + 33), // obAktuellBackgroundUrl32
            cursor.isNull(offset + 34) ? null : cursor.getString(offset + 34), // obAktuellBackgroundCopyright
            cursor.isNull(offset + 35) ? null : cursor.getShort(offset + 35) != 0, // obMediathekAktiv
            cursor.isNull(offset + 36) ? null : cursor.getString(offset + 36), // obMediathekHeadText
            cursor.isNull(offset + 37) ? null : cursor.getString(offset + 37), // obMediathekSubText
            cursor.isNull(offset + 38) ? null : cursor.getString(offset + 38), // obMediathekDownloadText
            cursor.isNull(offset + 39) ? null : cursor.getString(offset + 39), // obMediathekBackgroundUrl
            cursor.isNull(offset + 40) ? null : cursor.getString(offset + 40), // obMediathekBackgroundUrl32
            cursor.isNull(offset + 41) ? null : cursor.getString(offset + 41), // obMediathekBackgroundCopyright
            cursor.isNull(offset + 42) ? null : cursor.getShort(offset + 42) != 0, // offBoardingDiscovery
            cursor.isNull(offset + 43) ? null : cursor.getShort(offset + 43) != 0, // offBoardingStories
            cursor.isNull(offset + 44) ? null : cursor.getShort(offset + 44) != 0, // offBoardingStoriesOnly
            new java.util.Date(cursor.getLong(offset + 45)), // lastModified
            cursor.getInt(offset + 46), // radioTextPullIntervall
            cursor.isNull(offset + 47) ? null : cursor.getString(offset + 47), // pushNotificationServer
            cursor.isNull(offset + 48) ? null : cursor.getString(offset + 48), // urlAgb
            cursor.isNull(offset + 49) ? null : cursor.getString(offset + 49), // urlHilfeDirekt
            cursor.isNull(offset + 50) ? null : cursor.getString(offset + 50), // healthCheckUrl
            cursor.isNull(offset + 51) ? null : cursor.getString(offset + 51), // vorschlagslisteUrl
            cursor.isNull(offset + 52) ? null : cursor.getString(offset + 52), // metadataUrl
            cursor.isNull(offset + 53) ? null : cursor.getInt(offset + 53), // tagIdApp
            cursor.isNull(offset + 54) ? null : cursor.getInt(offset + 54), // formIdMedia
            cursor.isNull(offset + 55) ? null : cursor.getInt(offset + 55), // nbOkMedia
            cursor.isNull(offset + 56) ? null : cursor.getInt(offset + 56), // formIdKommentar
            cursor.isNull(offset + 57) ? null : cursor.getInt(offset + 57) // nbOkKommentar
        );
        // No session is set on the new entity here; attachEntity is the method that sets it.
        return entity;
    }
     
    /**
     * Overwrites every field of an existing Config from the row at offset, with the same column
     * order and conversions as the constructing readEntity. Every setter is called, with null for
     * NULL columns, so nothing from the entity's previous state survives. This lets an instance
     * already held elsewhere be reloaded in place.
     */
    @Override
    public void readEntity(Cursor cursor, Config entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        // No isNull test, because VERSION is NOT NULL. getString hands back whatever text the row
        // holds.
        entity.setVersion(cursor.getString(offset + 1));
        entity.setUrl(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setImpressumUrl(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setHilfeUrl(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setOnlineUrl(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setDatenschutzUrl(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setKontaktEmail(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setRadioApiServiceBaseUrl(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setWebtrekkUrl(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setWebtrekkPrefix(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        // Same Boolean decoding as the constructing reader: NULL gives null, 0 gives false, and
        // any other number gives true.
        entity.setOnlineViewVerwenden(cursor.isNull(offset + 11) ? null : cursor.getShort(offset + 11) != 0);
        entity.setMediathekUrl(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setMediathekUrlFernsehen(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setAppStoreWdrAktuellUrl(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setAppStoreArdAudiothekUrl(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setAppStoreArdMediathekUrl(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setAppStoreWdrAktuellText(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setAppStoreArdAudiothekText(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setAppStoreArdMediathekText(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setObFernsehenAktiv(cursor.isNull(offset + 20) ? null : cursor.getShort(offset + 20) != 0);
        entity.setObFernsehenHeadText(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        entity.setObFernsehenSubText(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
        entity.setObFernsehenDownloadText(cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23));
        entity.setObFernsehenBackgroundUrl(cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24));
        entity.setObFernsehenBackgroundUrl32(cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25));
        entity.setObFernsehenBackgroundCopyright(cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26));
        entity.setObAktuellAktiv(cursor.isNull(offset + 27) ? null : cursor.getShort(offset + 27) != 0);
        entity.setObAktuellHeadText(cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28));
        entity.setObAktuellSubText(cursor.isNull(offset + 29) ? null : cursor.getString(offset + 29));
        entity.setObAktuellLogoUrl(cursor.isNull(offset + 30) ? null : cursor.getString(offset + 30));
        entity.setObAktuellDownloadText(cursor.isNull(offset + 31) ? null : cursor.getString(offset + 31));
        entity.setObAktuellBackgroundUrl(cursor.isNull(offset + 32) ? null : cursor.getString(offset + 32));
        entity.setObAktuellBackgroundUrl32(cursor.isNull(offset + 33) ? null : cursor.getString(offset + 33));
        entity.setObAktuellBackgroundCopyright(cursor.isNull(offset + 34) ? null : cursor.getString(offset + 34));
        entity.setObMediathekAktiv(cursor.isNull(offset + 35) ? null : cursor.getShort(offset + 35) != 0);
        entity.setObMediathekHeadText(cursor.isNull(offset + 36) ? null : cursor.getString(offset + 36));
        entity.setObMediathekSubText(cursor.isNull(offset + 37) ? null : cursor.getString(offset + 37));
        entity.setObMediathekDownloadText(cursor.isNull(offset + 38) ? null : cursor.getString(offset + 38));
        entity.setObMediathekBackgroundUrl(cursor.isNull(offset + 39) ? null : cursor.getString(offset + 39));
        entity.setObMediathekBackgroundUrl32(cursor.isNull(offset + 40) ? null : cursor.getString(offset + 40));
        entity.setObMediathekBackgroundCopyright(cursor.isNull(offset + 41) ? null : cursor.getString(offset + 41));
        entity.setOffBoardingDiscovery(cursor.isNull(offset + 42) ? null : cursor.getShort(offset + 42) != 0);
        entity.setOffBoardingStories(cursor.isNull(offset + 43) ? null : cursor.getShort(offset + 43) != 0);
        entity.setOffBoardingStoriesOnly(cursor.isNull(offset + 44) ? null : cursor.getShort(offset + 44) != 0);
        // A fresh Date is created on each reload instead of changing the old one, so a Date
        // reference taken from the entity earlier keeps its previous value.
        entity.setLastModified(new java.util.Date(cursor.getLong(offset + 45)));
        // getInt without isNull, because the column is NOT NULL and the field is a primitive int.
        entity.setRadioTextPullIntervall(cursor.getInt(offset + 46));
        entity.setPushNotificationServer(cursor.isNull(offset + 47) ? null : cursor.getString(offset + 47));
        entity.setUrlAgb(cursor.isNull(offset + 48) ? null : cursor.getString(offset + 48));
        entity.setUrlHilfeDirekt(cursor.isNull(offset + 49) ? null : cursor.getString(offset + 49));
        entity.setHealthCheckUrl(cursor.isNull(offset + 50) ? null : cursor.getString(offset + 50));
        entity.setVorschlagslisteUrl(cursor.isNull(offset + 51) ? null : cursor.getString(offset + 51));
        entity.setMetadataUrl(cursor.isNull(offset + 52) ? null : cursor.getString(offset + 52));
        // The Integer columns check isNull first, because getInt returns 0 for NULL and would turn
        // an absent value into 0.
        entity.setTagIdApp(cursor.isNull(offset + 53) ? null : cursor.getInt(offset + 53));
        entity.setFormIdMedia(cursor.isNull(offset + 54) ? null : cursor.getInt(offset + 54));
        entity.setNbOkMedia(cursor.isNull(offset + 55) ? null : cursor.getInt(offset + 55));
        entity.setFormIdKommentar(cursor.isNull(offset + 56) ? null : cursor.getInt(offset + 56));
        entity.setNbOkKommentar(cursor.isNull(offset + 57) ? null : cursor.getInt(offset + 57));
     }
    
    /**
     * Runs after an insert with the row id that SQLite returned. It writes that id into the entity
     * and returns it as the key. For example, rowId 7 sets id to 7L and returns 7L, so the
     * caller's object now carries the key of its stored row.
     */
    @Override
    protected final Long updateKeyAfterInsert(Config entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    /**
     * Null-safe: a null entity yields null instead of throwing. An entity that has no id yet also
     * yields null, because getId() returns null.
     */
    @Override
    public Long getKey(Config entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * Unlike getKey, this dereferences entity directly, so passing null throws
     * NullPointerException. It returns true once an id has been set, by the caller or by
     * updateKeyAfterInsert.
     */
    @Override
    public boolean hasKey(Config entity) {
        return entity.getId() != null;
    }

    /**
     * Returning true tells the base class that Config instances may be changed by the DAO, which
     * covers writing the new row id into the entity in updateKeyAfterInsert.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
