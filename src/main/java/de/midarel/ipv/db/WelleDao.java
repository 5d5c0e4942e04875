/*
 * Maps Welle entities to and from the SQLite table WELLE through greenDAO's AbstractDao, which
 * calls the binding and reading hooks here when it inserts, updates and loads rows. The column
 * order is the same in the Properties ordinals, the CREATE TABLE statement, the statement bind
 * indexes (ordinal plus one) and the cursor offsets (ordinal plus offset), so a new or reordered
 * column must change all four together. Five lazily built, parameterised queries fetch the Welle
 * rows whose RADIO_ID, TV_ID, LOOP_ID, CHANNEL_ID or REGION_ID equals a given key, ordered by TYPE
 * then POS. Loaded entities receive the DaoSession so they can resolve these relations themselves.
 */
package de.midarel.ipv.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

/** 
 * DAO for table "WELLE".
*/
public class WelleDao extends AbstractDao<Welle, Long> {

    /**
     * Table name without quotes; the SQL below writes it quoted as "WELLE".
     */
    public static final String TABLENAME = "WELLE";

    /**
     * Properties of entity Welle.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Each ordinal is the zero-based column position used by readEntity. For example,
         * Description has ordinal 10, so it is bound at index 11 and read from cursor column
         * offset + 10. Only Id is marked as the primary key, and it maps to the "_id" column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property RadioId = new Property(1, Long.class, "radioId", false, "RADIO_ID");
        public final static Property TvId = new Property(2, Long.class, "tvId", false, "TV_ID");
        public final static Property LoopId = new Property(3, Long.class, "loopId", false, "LOOP_ID");
        public final static Property RegionId = new Property(4, Long.class, "regionId", false, "REGION_ID");
        public final static Property ChannelId = new Property(5, Long.class, "channelId", false, "CHANNEL_ID");
        /**
         * pos is a primitive short and is NOT NULL in the table, so it is never read or bound as
         * null; a stored value outside the short range would be cut down by cursor.getShort.
         */
        public final static Property Pos = new Property(6, short.class, "pos", false, "POS");
        /**
         * WellenId, Type and Name are also NOT NULL columns; the bind and read code handles them
         * without null checks, so an entity must have all three set before it is written.
         */
        public final static Property WellenId = new Property(7, String.class, "wellenId", false, "WELLEN_ID");
        public final static Property Type = new Property(8, String.class, "type", false, "TYPE");
        public final static Property Name = new Property(9, String.class, "name", false, "NAME");
        public final static Property Description = new Property(10, String.class, "description", false, "DESCRIPTION");
        public final static Property RadioTextUrl = new Property(11, String.class, "radioTextUrl", false, "RADIO_TEXT_URL");
        public final static Property RadioApiId = new Property(12, String.class, "radioApiId", false, "RADIO_API_ID");
        public final static Property PublisherId = new Property(13, String.class, "publisherId", false, "PUBLISHER_ID");
        public final static Property OffBoardingStoryUrl = new Property(14, String.class, "offBoardingStoryUrl", false, "OFF_BOARDING_STORY_URL");
    }

    /**
     * Stays null when the single-argument constructor is used, and in that case attachEntity hands
     * null to every entity it attaches.
     */
    private DaoSession daoSession;

    /**
     * Built on first use by the matching _query method under the DAO's lock and then reused for
     * every later call; each query has a single parameter at index 0.
     */
    private Query<Welle> config_RadioQuery;
    private Query<Welle> config_TvQuery;
    private Query<Welle> welle_LoopsQuery;
    private Query<Welle> welle_ChannelsQuery;
    private Query<Welle> welle_RegionenQuery;

    public WelleDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * The DaoSession passed here is also kept locally so attachEntity can give it to the entities
     * this DAO loads or stores.
     */
    public WelleDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // ifNotExists applies to both the table and the TYPE index, so with true a repeated call
        // does nothing instead of failing on an existing object.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // "_id" declared INTEGER PRIMARY KEY is SQLite's alias for the rowid, so a null id on
        // insert gets a fresh number, which updateKeyAfterInsert then copies back to the entity.
        db.execSQL("CREATE TABLE " + constraint + "\"WELLE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"RADIO_ID\" INTEGER," + // 1: radioId
                "\"TV_ID\" INTEGER," + // 2: tvId
                "\"LOOP_ID\" INTEGER," + // 3: loopId
                "\"REGION_ID\" INTEGER," + // 4: regionId
                "\"CHANNEL_ID\" INTEGER," + // 5: channelId
                "\"POS\" INTEGER NOT NULL ," + // 6: pos
                "\"WELLEN_ID\" TEXT NOT NULL ," + // 7: wellenId
                "\"TYPE\" TEXT NOT NULL ," + // 8: type
                "\"NAME\" TEXT NOT NULL ," + // 9: name
                "\"DESCRIPTION\" TEXT," + // 10: description
                "\"RADIO_TEXT_URL\" TEXT," + // 11: radioTextUrl
                "\"RADIO_API_ID\" TEXT," + // 12: radioApiId
                "\"PUBLISHER_ID\" TEXT," + // 13: publisherId
                "\"OFF_BOARDING_STORY_URL\" TEXT);"); // 14: offBoardingStoryUrl
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_WELLE_TYPE ON \"WELLE\"" +
                " (\"TYPE\");");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Dropping the table also drops IDX_WELLE_TYPE in SQLite; with ifExists false, a missing
        // table makes execSQL fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"WELLE\"";
        db.execSQL(sql);
    }

    /**
     * Fills the insert or update statement for one entity; the indexes 1 to 15 follow the column
     * order of CREATE TABLE. The SQLiteStatement overload below must stay identical to this one.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, Welle entity) {
        // Statements are reused for many entities, so a nullable field left unbound would keep the
        // previous entity's value; clearing first makes every skipped null field bind as SQL NULL.
        // For example, after an entity with description "x", a next entity with null description
        // stores NULL, not "x".
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long radioId = entity.getRadioId();
        if (radioId != null) {
            stmt.bindLong(2, radioId);
        }
 
        Long tvId = entity.getTvId();
        if (tvId != null) {
            stmt.bindLong(3, tvId);
        }
 
        Long loopId = entity.getLoopId();
        if (loopId != null) {
            stmt.bindLong(4, loopId);
        }
 
        Long regionId = entity.getRegionId();
        if (regionId != null) {
            stmt.bindLong(5, regionId);
        }
 
        Long channelId = entity.getChannelId();
        if (channelId != null) {
            stmt.bindLong(6, channelId);
        }
        // These four fields are bound without a null check because their columns are NOT NULL.
        stmt.bindLong(7, entity.getPos());
        stmt.bindString(8, entity.getWellenId());
        stmt.bindString(9, entity.getType());
        stmt.bindString(10, entity.getName());
 
        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(11, description);
        }
 
        String radioTextUrl = entity.getRadioTextUrl();
        if (radioTextUrl != null) {
            stmt.bindString(12, radioTextUrl);
        }
 
        String radioApiId = entity.getRadioApiId();
        if (radioApiId != null) {
            stmt.bindString(13, radioApiId);
        }
 
        String publisherId = entity.getPublisherId();
        if (publisherId != null) {
            stmt.bindString(14, publisherId);
        }
 
        String offBoardingStoryUrl = entity.getOffBoardingStoryUrl();
        if (offBoardingStoryUrl != null) {
            stmt.bindString(15, offBoardingStoryUrl);
        }
    }

    /**
     * Same binding as the DatabaseStatement overload, for callers that work on Android's
     * SQLiteStatement directly.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Welle entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long radioId = entity.getRadioId();
        if (radioId != null) {
            stmt.bindLong(2, radioId);
        }
 
        Long tvId = entity.getTvId();
        if (tvId != null) {
            stmt.bindLong(3, tvId);
        }
 
        Long loopId = entity.getLoopId();
        if (loopId != null) {
            stmt.bindLong(4, loopId);
        }
 
        Long regionId = entity.getRegionId();
        if (regionId != null) {
            stmt.bindLong(5, regionId);
        }
 
        Long channelId = entity.getChannelId();
        if (channelId != null) {
            stmt.bindLong(6, channelId);
        }
        stmt.bindLong(7, entity.getPos());
        stmt.bindString(8, entity.getWellenId());
        stmt.bindString(9, entity.getType());
        stmt.bindString(10, entity.getName());
 
        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(11, description);
        }
 
        String radioTextUrl = entity.getRadioTextUrl();
        if (radioTextUrl != null) {
            stmt.bindString(12, radioTextUrl);
        }
 
        String radioApiId = entity.getRadioApiId();
        if (radioApiId != null) {
            stmt.bindString(13, radioApiId);
        }
 
        String publisherId = entity.getPublisherId();
        if (publisherId != null) {
            stmt.bindString(14, publisherId);
        }
 
        String offBoardingStoryUrl = entity.getOffBoardingStoryUrl();
        if (offBoardingStoryUrl != null) {
            stmt.bindString(15, offBoardingStoryUrl);
        }
    }

    /**
     * Runs when the base DAO attaches an entity it has loaded or inserted.
     */
    @Override
    protected final void attachEntity(Welle entity) {
        super.attachEntity(entity);
        // Gives the entity its session so it can later load related rows through the _query
        // methods of this DAO.
        entity.__setDaoSession(daoSession);
    }

    /**
     * The key is the first Welle column at the given offset; a NULL there gives a null key.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }
    
    /** @inheritdoc */
    @Override
    public Welle readEntity(Cursor cursor, int offset) {
        // offset is the cursor column where this entity's 15 columns begin, which lets rows be
        // read from wider result sets; with offset 5, name comes from column 5 + 9 = 14. Nullable
        // columns are checked with isNull so they become null, not 0 or an empty value.
        Welle entity = new Welle( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // radioId
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // tvId
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // loopId
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4), // regionId
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5), // channelId
            cursor.getShort(offset + 6), // pos
            cursor.getString(offset + 7), // wellenId
            cursor.getString(offset + 8), // type
            cursor.getString(offset + 9), // name
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // description
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // radioTextUrl
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // radioApiId
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // publisherId
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14) // offBoardingStoryUrl
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Welle entity, int offset) {
        // Same column mapping as the constructor path above, but overwrites every field of an
        // existing instance, including setting id from column offset + 0.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setRadioId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setTvId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setLoopId(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setRegionId(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        entity.setChannelId(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
        entity.setPos(cursor.getShort(offset + 6));
        entity.setWellenId(cursor.getString(offset + 7));
        entity.setType(cursor.getString(offset + 8));
        entity.setName(cursor.getString(offset + 9));
        entity.setDescription(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setRadioTextUrl(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setRadioApiId(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setPublisherId(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setOffBoardingStoryUrl(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(Welle entity, long rowId) {
        // rowId comes from the SQLite insert; because "_id" aliases the rowid, it is the entity's
        // new primary key and is written back so later updates and deletes find the row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Welle entity) {
        // A null entity gives a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(Welle entity) {
        // Unlike getKey, this dereferences entity at once, so a null entity throws a
        // NullPointerException; a null id means the entity has not been inserted yet.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true allows the base DAO to run UPDATE statements for Welle entities.
        return true;
    }
    

    /** Internal query to resolve the "radio" to-many relationship of Config. */
    public List<Welle> _queryConfig_Radio(Long radioId) {
        // Locking on the DAO ensures only one thread builds and stores the shared query when
        // several threads call this for the first time.
        synchronized (this) {
            if (config_RadioQuery == null) {
                QueryBuilder<Welle> queryBuilder = queryBuilder();
                // eq(null) adds a placeholder condition RADIO_ID = ? whose value is filled in
                // later by setParameter for each call.
                queryBuilder.where(Properties.RadioId.eq(null));
                // T is the alias the query builder gives the WELLE table; rows are sorted by TYPE,
                // which IDX_WELLE_TYPE covers, and then by POS within each type.
                queryBuilder.orderRaw("T.'TYPE' ASC,T.'POS' ASC");
                config_RadioQuery = queryBuilder.build();
            }
        }
        // forCurrentThread returns a query instance for the calling thread, so setting the
        // parameter here does not change the value another thread is using on the shared query.
        Query<Welle> query = config_RadioQuery.forCurrentThread();
        // Index 0 is the single placeholder from the where clause above.
        query.setParameter(0, radioId);
        return query.list();
    }

    /** Internal query to resolve the "tv" to-many relationship of Config. */
    public List<Welle> _queryConfig_Tv(Long tvId) {
        // Same lazy, locked build and per-thread parameter pattern as _queryConfig_Radio, filtered
        // on TV_ID.
        synchronized (this) {
            if (config_TvQuery == null) {
                QueryBuilder<Welle> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.TvId.eq(null));
                queryBuilder.orderRaw("T.'TYPE' ASC,T.'POS' ASC");
                config_TvQuery = queryBuilder.build();
            }
        }
        Query<Welle> query = config_TvQuery.forCurrentThread();
        query.setParameter(0, tvId);
        return query.list();
    }

    /** Internal query to resolve the "loops" to-many relationship of Welle. */
    public List<Welle> _queryWelle_Loops(Long loopId) {
        // Filters on LOOP_ID, a column of this same table, so here one Welle row's key selects
        // other Welle rows with the same TYPE, POS ordering.
        synchronized (this) {
            if (welle_LoopsQuery == null) {
                QueryBuilder<Welle> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.LoopId.eq(null));
                queryBuilder.orderRaw("T.'TYPE' ASC,T.'POS' ASC");
                welle_LoopsQuery = queryBuilder.build();
            }
        }
        Query<Welle> query = welle_LoopsQuery.forCurrentThread();
        query.setParameter(0, loopId);
        return query.list();
    }

    /** Internal query to resolve the "channels" to-many relationship of Welle. */
    public List<Welle> _queryWelle_Channels(Long channelId) {
        // Same pattern filtered on CHANNEL_ID; the list is a new result of query.list on each
        // call, with nothing cached beyond the built query.
        synchronized (this) {
            if (welle_ChannelsQuery == null) {
                QueryBuilder<Welle> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.ChannelId.eq(null));
                queryBuilder.orderRaw("T.'TYPE' ASC,T.'POS' ASC");
                welle_ChannelsQuery = queryBuilder.build();
            }
        }
        Query<Welle> query = welle_ChannelsQuery.forCurrentThread();
        query.setParameter(0, channelId);
        return query.list();
    }

    /** Internal query to resolve the "regionen" to-many relationship of Welle. */
    public List<Welle> _queryWelle_Regionen(Long regionId) {
        // Same pattern filtered on REGION_ID, with its own cached query held in
        // welle_RegionenQuery.
        synchronized (this) {
            if (welle_RegionenQuery == null) {
                QueryBuilder<Welle> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.RegionId.eq(null));
                queryBuilder.orderRaw("T.'TYPE' ASC,T.'POS' ASC");
                welle_RegionenQuery = queryBuilder.build();
            }
        }
        Query<Welle> query = welle_RegionenQuery.forCurrentThread();
        query.setParameter(0, regionId);
        // Runs the query now against the database and returns the rows in TYPE, POS order; no
        // matching rows gives an empty list.
        return query.list();
    }

}
