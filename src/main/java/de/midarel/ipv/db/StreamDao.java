/*
 * Maps STREAM rows to Stream objects and back through greenDAO's AbstractDao. createTable and
 * dropTable manage the schema; bindValues writes id, welleId, url, type and os into statement
 * parameters 1 to 5, and readEntity reads them back from cursor offsets 0 to 4, so the Properties
 * ordinals, the CREATE TABLE column order and these indices must stay in step. Every column may be
 * NULL, and each one is null-checked on both the write and the read side. attachEntity gives each
 * loaded or inserted entity the session it needs for getWelle and its active methods.
 * _queryWelle_Streams returns all streams of one Welle in id order.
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
 * DAO for table "STREAM".
*/
public class StreamDao extends AbstractDao<Stream, Long> {

    public static final String TABLENAME = "STREAM";

    /**
     * Properties of entity Stream.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property WelleId = new Property(1, Long.class, "welleId", false, "WELLE_ID");
        public final static Property Url = new Property(2, String.class, "url", false, "URL");
        public final static Property Type = new Property(3, String.class, "type", false, "TYPE");
        public final static Property Os = new Property(4, String.class, "os", false, "OS");
    }

    /**
     * Null when the one-argument constructor is used; attached entities then end up without a DAO
     * and their delete, update and refresh throw.
     */
    private DaoSession daoSession;

    /**
     * Built once on the first _queryWelle_Streams call and then reused.
     */
    private Query<Stream> welle_StreamsQuery;

    public StreamDao(DaoConfig config) {
        super(config);
    }
    
    public StreamDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // ifNotExists true turns this into CREATE TABLE IF NOT EXISTS "STREAM", so calling it
        // again on an existing table does no harm.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // No column is NOT NULL, so any field of a Stream may be stored as null; _id is the SQLite
        // rowid.
        db.execSQL("CREATE TABLE " + constraint + "\"STREAM\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"WELLE_ID\" INTEGER," + // 1: welleId
                "\"URL\" TEXT," + // 2: url
                "\"TYPE\" TEXT," + // 3: type
                "\"OS\" TEXT);"); // 4: os
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"STREAM\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Stream entity) {
        // Clearing is needed because the statement is reused: a null field skips its bind and must
        // end up as NULL, not as the last entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // Leaving id unbound lets SQLite choose the row id on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        // A null welleId stores the stream without a parent Welle.
        Long welleId = entity.getWelleId();
        if (welleId != null) {
            stmt.bindLong(2, welleId);
        }
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(3, url);
        }
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(4, type);
        }
 
        String os = entity.getOs();
        if (os != null) {
            stmt.bindString(5, os);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Stream entity) {
        // Same binding as the other overload, for Android's SQLiteStatement.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long welleId = entity.getWelleId();
        if (welleId != null) {
            stmt.bindLong(2, welleId);
        }
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(3, url);
        }
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(4, type);
        }
 
        String os = entity.getOs();
        if (os != null) {
            stmt.bindString(5, os);
        }
    }

    @Override
    protected final void attachEntity(Stream entity) {
        super.attachEntity(entity);
        // Without the session the entity cannot resolve getWelle or use its active delete, update
        // and refresh.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Returns null when the _id column is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Stream readEntity(Cursor cursor, int offset) {
        // Each column is null-checked, since the schema allows NULL in all five; offset shifts all
        // reads when the columns do not start at index 0.
        Stream entity = new Stream( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // welleId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // url
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // type
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4) // os
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Stream entity, int offset) {
        // The in-place variant used by refresh, with the same offsets as the constructor path.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setWelleId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setUrl(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setType(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setOs(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(Stream entity, long rowId) {
        // The row id from the insert becomes the id, so the entity can be updated, deleted or used
        // as a key afterwards.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Stream entity) {
        // Null entity gives a null key.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override    
    public boolean hasKey(Stream entity) {
        // True once an id exists, which is the case after any insert.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // True lets entities be updated in place through update().
        return true;
    }
    
    /** Internal query to resolve the "streams" to-many relationship of Welle. */
    public List<Stream> _queryWelle_Streams(Long welleId) {
        // The DAO monitor makes sure the shared query is built only once even with concurrent
        // callers.
        synchronized (this) {
            if (welle_StreamsQuery == null) {
                QueryBuilder<Stream> queryBuilder = queryBuilder();
                // eq(null) reserves parameter 0; setParameter fills in the Welle id, e.g. 7 gives
                // WELLE_ID = 7.
                queryBuilder.where(Properties.WelleId.eq(null));
                // Insertion order, so the streams come back in the order they were stored.
                queryBuilder.orderRaw("T.'_id' ASC");
                welle_StreamsQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives this thread its own copy of the query, so its parameter cannot
        // leak into another thread's call.
        Query<Stream> query = welle_StreamsQuery.forCurrentThread();
        query.setParameter(0, welleId);
        return query.list();
    }

}
