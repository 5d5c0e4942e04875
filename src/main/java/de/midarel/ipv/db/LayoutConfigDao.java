/*
 * Maps LayoutConfig objects to the LAYOUT_CONFIG table. version and lastModified are NOT NULL, and
 * lastModified is stored as epoch milliseconds in an indexed INTEGER column. Unlike EintragDao,
 * this DAO keeps the session and hands it to each entity in attachEntity. Loaded entities can
 * therefore resolve their wellen list lazily and call delete, update and refresh on themselves.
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
 * DAO for table "LAYOUT_CONFIG".
*/
public class LayoutConfigDao extends AbstractDao<LayoutConfig, Long> {

    public static final String TABLENAME = "LAYOUT_CONFIG";

    /**
     * Properties of entity LayoutConfig.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Version = new Property(1, String.class, "version", false, "VERSION");
        public final static Property Url = new Property(2, String.class, "url", false, "URL");
        public final static Property LastModified = new Property(3, Date.class, "lastModified", false, "LAST_MODIFIED");
    }

    /**
     * Stays null when the single-argument constructor is used; entities attached then get a null
     * session, and their active operations throw as detached.
     */
    private DaoSession daoSession;


    public LayoutConfigDao(DaoConfig config) {
        super(config);
    }
    
    public LayoutConfigDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // VERSION is UNIQUE, so inserting a second row with the same version fails with a
        // constraint error.
        db.execSQL("CREATE TABLE " + constraint + "\"LAYOUT_CONFIG\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"VERSION\" TEXT NOT NULL UNIQUE ," + // 1: version
                "\"URL\" TEXT," + // 2: url
                "\"LAST_MODIFIED\" INTEGER NOT NULL );"); // 3: lastModified
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_LAYOUT_CONFIG_LAST_MODIFIED ON \"LAYOUT_CONFIG\"" +
                " (\"LAST_MODIFIED\");");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"LAYOUT_CONFIG\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, LayoutConfig entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Bound without a null check because the column is NOT NULL; callers must set version
        // before they insert or update.
        stmt.bindString(2, entity.getVersion());
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(3, url);
        }
        // getTime gives milliseconds since the epoch, so a Date of 1000 ms is stored as 1000; a
        // null lastModified throws NullPointerException here.
        stmt.bindLong(4, entity.getLastModified().getTime());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, LayoutConfig entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindString(2, entity.getVersion());
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(3, url);
        }
        stmt.bindLong(4, entity.getLastModified().getTime());
    }

    @Override
    protected final void attachEntity(LayoutConfig entity) {
        super.attachEntity(entity);
        // Giving the entity the session is what lets getWellen and the entity's delete, update and
        // refresh work after a load.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Here the key is the first column, so offset 0 reads column 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public LayoutConfig readEntity(Cursor cursor, int offset) {
        // version and lastModified are read without isNull checks because the schema forbids NULL;
        // new Date(ms) reverses the getTime used when binding.
        LayoutConfig entity = new LayoutConfig( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getString(offset + 1), // version
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // url
            new Date(cursor.getLong(offset + 3)) // lastModified
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, LayoutConfig entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setVersion(cursor.getString(offset + 1));
        entity.setUrl(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setLastModified(new Date(cursor.getLong(offset + 3)));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(LayoutConfig entity, long rowId) {
        // Writes the assigned rowid back so that the entity has a key for later update and delete
        // calls.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(LayoutConfig entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override    
    public boolean hasKey(LayoutConfig entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
