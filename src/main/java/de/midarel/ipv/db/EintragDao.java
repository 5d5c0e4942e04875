/*
 * Maps Eintrag objects to and from the EINTRAG table for greenDAO's AbstractDao. The two
 * bindValues methods write fields into insert and update statements in column order. readEntity
 * and readKey rebuild objects from a cursor row, starting at a given column offset, and the key
 * methods let the base class track identity by the _id column. One lazily built query serves the
 * to-many lookup by SendungseintragId. Column order in Properties, in createTable, in the 1-based
 * bind indices and in the 0-based cursor offsets must agree, so a change to one means a change to
 * all.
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
 * DAO for table "EINTRAG".
*/
public class EintragDao extends AbstractDao<Eintrag, Long> {

    /**
     * Must match the quoted table name used in createTable and dropTable.
     */
    public static final String TABLENAME = "EINTRAG";

    /**
     * Properties of entity Eintrag.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property SendungseintragId = new Property(0, Long.class, "SendungseintragId", false, "SENDUNGSEINTRAG_ID");
        /**
         * The key is the second column (ordinal 1), not the first, which is why readKey reads
         * offset + 1.
         */
        public final static Property Id = new Property(1, Long.class, "id", true, "_id");
        public final static Property FremdId = new Property(2, Integer.class, "fremdId", false, "FREMD_ID");
        public final static Property RevisionNo = new Property(3, Integer.class, "revisionNo", false, "REVISION_NO");
        public final static Property Displayname = new Property(4, String.class, "displayname", false, "DISPLAYNAME");
        public final static Property Synonyme = new Property(5, String.class, "synonyme", false, "SYNONYME");
    }

    /**
     * Built on first use and reused afterwards; creation is guarded by this DAO's monitor.
     */
    private Query<Eintrag> sendungseintraege_EintragListQuery;

    public EintragDao(DaoConfig config) {
        super(config);
    }
    
    public EintragDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists, running the statement on an existing table does nothing instead of
        // failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // An INTEGER PRIMARY KEY column is SQLite's rowid alias, so a row inserted with a NULL _id
        // gets an id assigned by SQLite.
        db.execSQL("CREATE TABLE " + constraint + "\"EINTRAG\" (" + //
                "\"SENDUNGSEINTRAG_ID\" INTEGER," + // 0: SendungseintragId
                "\"_id\" INTEGER PRIMARY KEY ," + // 1: id
                "\"FREMD_ID\" INTEGER," + // 2: fremdId
                "\"REVISION_NO\" INTEGER," + // 3: revisionNo
                "\"DISPLAYNAME\" TEXT," + // 4: displayname
                "\"SYNONYME\" TEXT);"); // 5: synonyme
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"EINTRAG\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Eintrag entity) {
        // Null fields skip binding, so the statement is cleared first; otherwise a reused
        // statement would keep the previous entity's value in that slot instead of NULL.
        stmt.clearBindings();
 
        Long SendungseintragId = entity.getSendungseintragId();
        if (SendungseintragId != null) {
            // Bind indices are 1-based, so index 1 is column 0, SENDUNGSEINTRAG_ID.
            stmt.bindLong(1, SendungseintragId);
        }
 
        Long id = entity.getId();
        if (id != null) {
            // A null id is left unbound, so NULL is written and SQLite assigns the rowid.
            stmt.bindLong(2, id);
        }
 
        Integer fremdId = entity.getFremdId();
        if (fremdId != null) {
            // The Integer is widened to long because statements bind integers only as 64-bit
            // values.
            stmt.bindLong(3, fremdId);
        }
 
        Integer revisionNo = entity.getRevisionNo();
        if (revisionNo != null) {
            stmt.bindLong(4, revisionNo);
        }
 
        String displayname = entity.getDisplayname();
        if (displayname != null) {
            stmt.bindString(5, displayname);
        }
 
        String synonyme = entity.getSynonyme();
        if (synonyme != null) {
            stmt.bindString(6, synonyme);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Eintrag entity) {
        // Mirrors the DatabaseStatement variant for the platform statement type; the two must stay
        // in step.
        stmt.clearBindings();
 
        Long SendungseintragId = entity.getSendungseintragId();
        if (SendungseintragId != null) {
            stmt.bindLong(1, SendungseintragId);
        }
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(2, id);
        }
 
        Integer fremdId = entity.getFremdId();
        if (fremdId != null) {
            stmt.bindLong(3, fremdId);
        }
 
        Integer revisionNo = entity.getRevisionNo();
        if (revisionNo != null) {
            stmt.bindLong(4, revisionNo);
        }
 
        String displayname = entity.getDisplayname();
        if (displayname != null) {
            stmt.bindString(5, displayname);
        }
 
        String synonyme = entity.getSynonyme();
        if (synonyme != null) {
            stmt.bindString(6, synonyme);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // For offset 0 this reads column 1, the _id column; a NULL there yields a null key.
        return cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1);
    }    

    /** @inheritdoc */
    @Override
    public Eintrag readEntity(Cursor cursor, int offset) {
        // Example: with offset 0, cursor columns 0 to 5 feed the constructor arguments in order; a
        // NULL in column 2 gives a null fremdId rather than the 0 that getInt would return.
        Eintrag entity = new Eintrag( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // SendungseintragId
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // id
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // fremdId
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // revisionNo
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // displayname
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5) // synonyme
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Eintrag entity, int offset) {
        // Overwrites every field of an existing instance in place, including setting fields to
        // null, so no stale values survive a refresh.
        entity.setSendungseintragId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setFremdId(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setRevisionNo(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setDisplayname(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setSynonyme(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(Eintrag entity, long rowId) {
        // Stores the SQLite rowid in the entity so that later update and delete calls can find the
        // row; because _id is the rowid alias, the two are the same value.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Eintrag entity) {
        // A null entity yields a null key here, while hasKey dereferences the entity and throws on
        // null.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override    
    public boolean hasKey(Eintrag entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    /** Internal query to resolve the "EintragList" to-many relationship of Sendungseintraege. */
    public List<Eintrag> _querySendungseintraege_EintragList(Long id) {
        // Building under the lock stops two threads from each building the query; the null in eq
        // is only a placeholder for parameter 0, which is set on every call.
        synchronized (this) {
            if (sendungseintraege_EintragListQuery == null) {
                QueryBuilder<Eintrag> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.SendungseintragId.eq(null));
                sendungseintraege_EintragListQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives each thread its own copy, so setting a parameter on one thread
        // cannot change a query running on another.
        Query<Eintrag> query = sendungseintraege_EintragListQuery.forCurrentThread();
        query.setParameter(0, id);
        // Example: id 7 returns every row whose SENDUNGSEINTRAG_ID is 7, or an empty list if there
        // are none.
        return query.list();
    }

}
