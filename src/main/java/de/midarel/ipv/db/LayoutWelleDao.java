/*
 * Maps LAYOUT_WELLE rows to LayoutWelle objects and back through greenDAO's AbstractDao.
 * createTable and dropTable manage the schema, bindValues writes id, layoutConfigId and wellenId
 * into statement parameters 1 to 3, and readEntity reads them back from cursor offsets 0 to 2, so
 * the Properties ordinals, the CREATE TABLE column order and these indices must stay in step.
 * attachEntity hands the session to each entity so its active methods work.
 * _queryLayoutConfig_Wellen loads all waves of one config through one lazily built query that each
 * thread reuses.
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
 * DAO for table "LAYOUT_WELLE".
*/
public class LayoutWelleDao extends AbstractDao<LayoutWelle, Long> {

    public static final String TABLENAME = "LAYOUT_WELLE";

    /**
     * Properties of entity LayoutWelle.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property LayoutConfigId = new Property(1, Long.class, "layoutConfigId", false, "LAYOUT_CONFIG_ID");
        public final static Property WellenId = new Property(2, String.class, "wellenId", false, "WELLEN_ID");
    }

    /**
     * Stays null when the one-argument constructor is used; attachEntity then passes null on, and
     * the entity's delete, update and refresh throw the detached DaoException.
     */
    private DaoSession daoSession;

    /**
     * Null until the first _queryLayoutConfig_Wellen call builds it; after that it is shared by
     * all threads.
     */
    private Query<LayoutWelle> layoutConfig_WellenQuery;

    public LayoutWelleDao(DaoConfig config) {
        super(config);
    }
    
    public LayoutWelleDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS "LAYOUT_WELLE"
        // (...), so a second call does not fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // INTEGER PRIMARY KEY makes _id the SQLite rowid, so an insert that leaves the id unbound
        // gets a new row id, which updateKeyAfterInsert copies back.
        db.execSQL("CREATE TABLE " + constraint + "\"LAYOUT_WELLE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"LAYOUT_CONFIG_ID\" INTEGER," + // 1: layoutConfigId
                "\"WELLEN_ID\" TEXT NOT NULL );"); // 2: wellenId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"LAYOUT_WELLE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, LayoutWelle entity) {
        // The statement is reused between entities; clearing first makes every skipped null value
        // bind as NULL instead of the previous entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // A null id leaves parameter 1 NULL, letting SQLite choose the row id on insert.
            stmt.bindLong(1, id);
        }
 
        Long layoutConfigId = entity.getLayoutConfigId();
        if (layoutConfigId != null) {
            stmt.bindLong(2, layoutConfigId);
        }
        // NOT NULL column, bound without a null check like WelleDao's WELLEN_ID.
        stmt.bindString(3, entity.getWellenId());
    }

    /**
     * Same binding as the DatabaseStatement overload, for a plain Android SQLiteStatement.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, LayoutWelle entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long layoutConfigId = entity.getLayoutConfigId();
        if (layoutConfigId != null) {
            stmt.bindLong(2, layoutConfigId);
        }
        // Android's bindString rejects null, so wellenId must be set before insert or update.
        stmt.bindString(3, entity.getWellenId());
    }

    @Override
    protected final void attachEntity(LayoutWelle entity) {
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // A NULL _id column yields a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public LayoutWelle readEntity(Cursor cursor, int offset) {
        // offset is where this entity's first column sits in the cursor row; WELLEN_ID is read
        // without a null check because the column is NOT NULL.
        LayoutWelle entity = new LayoutWelle( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // layoutConfigId
            cursor.getString(offset + 2) // wellenId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, LayoutWelle entity, int offset) {
        // Fills an existing instance in place, for refresh, using the same column order as the
        // constructor path.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setLayoutConfigId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setWellenId(cursor.getString(offset + 2));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(LayoutWelle entity, long rowId) {
        // After insert the SQLite row id becomes the entity's id, so later update, delete and
        // getImages calls have a key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(LayoutWelle entity) {
        // A null entity yields a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override    
    public boolean hasKey(LayoutWelle entity) {
        // True once an id is set, either by the caller or by updateKeyAfterInsert.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    /** Internal query to resolve the "wellen" to-many relationship of LayoutConfig. */
    public List<LayoutWelle> _queryLayoutConfig_Wellen(Long layoutConfigId) {
        // Locks the DAO so two threads cannot both build the shared query at once.
        synchronized (this) {
            if (layoutConfig_WellenQuery == null) {
                QueryBuilder<LayoutWelle> queryBuilder = queryBuilder();
                // eq(null) only reserves parameter 0; setParameter below fills in the real config
                // id, e.g. 5 gives LAYOUT_CONFIG_ID = 5. No order is set, so rows come back in
                // whatever order SQLite returns.
                queryBuilder.where(Properties.LayoutConfigId.eq(null));
                layoutConfig_WellenQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives each thread its own copy, so setting the parameter here does not
        // disturb a query running on another thread.
        Query<LayoutWelle> query = layoutConfig_WellenQuery.forCurrentThread();
        query.setParameter(0, layoutConfigId);
        return query.list();
    }

}
