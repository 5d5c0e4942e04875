/*
 * Maps LayoutImages entities to the LAYOUT_IMAGES table for greenDAO. Column order ties the parts
 * together: each Property ordinal is the column's position in createTable, its readEntity cursor
 * offset, and its bind index minus one, so a column change must be made in all of them. Two
 * bindValues variants write the same values, one for greenDAO's DatabaseStatement and one for
 * Android's SQLiteStatement. Entities get the DaoSession when attached so their relations can
 * load, and the query behind LayoutWelle's images relation is built once and then reused.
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
 * DAO for table "LAYOUT_IMAGES".
*/
public class LayoutImagesDao extends AbstractDao<LayoutImages, Long> {

    /**
     * The same name is written out in createTable and dropTable, so a rename must change all
     * three.
     */
    public static final String TABLENAME = "LAYOUT_IMAGES";

    /**
     * Properties of entity LayoutImages.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Id is a nullable Long stored in "_id", an INTEGER PRIMARY KEY, so an entity inserted
         * without an id gets SQLite's rowid.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * welleId, width and height are primitives with NOT NULL columns, so they are bound on
         * every write, unlike the nullable text columns.
         */
        public final static Property WelleId = new Property(1, long.class, "welleId", false, "WELLE_ID");
        public final static Property Url = new Property(2, String.class, "url", false, "URL");
        public final static Property Target = new Property(3, String.class, "target", false, "TARGET");
        public final static Property Mime = new Property(4, String.class, "mime", false, "MIME");
        public final static Property Width = new Property(5, int.class, "width", false, "WIDTH");
        public final static Property Height = new Property(6, int.class, "height", false, "HEIGHT");
        public final static Property LocalFile = new Property(7, String.class, "localFile", false, "LOCAL_FILE");
    }

    /**
     * Stays null when the one-argument constructor is used, and attachEntity then passes that null
     * to every entity.
     */
    private DaoSession daoSession;

    /**
     * Built on first use inside synchronized(this), then reused for every later call.
     */
    private Query<LayoutImages> layoutWelle_ImagesQuery;

    public LayoutImagesDao(DaoConfig config) {
        super(config);
    }
    
    public LayoutImagesDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists the statement becomes a no-op when the table already exists instead of
        // failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"LAYOUT_IMAGES\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"WELLE_ID\" INTEGER NOT NULL ," + // 1: welleId
                "\"URL\" TEXT," + // 2: url
                "\"TARGET\" TEXT," + // 3: target
                "\"MIME\" TEXT," + // 4: mime
                "\"WIDTH\" INTEGER NOT NULL ," + // 5: width
                "\"HEIGHT\" INTEGER NOT NULL ," + // 6: height
                "\"LOCAL_FILE\" TEXT);"); // 7: localFile
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"LAYOUT_IMAGES\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, LayoutImages entity) {
        // Null text columns are skipped below, so clearing first makes them bind as NULL rather
        // than keeping a value left from an earlier entity on a reused statement.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Bind positions are 1-based: welleId has ordinal 1 and is bound at 2, localFile has
        // ordinal 7 and is bound at 8.
        stmt.bindLong(2, entity.getWelleId());
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(3, url);
        }
 
        String target = entity.getTarget();
        if (target != null) {
            stmt.bindString(4, target);
        }
 
        String mime = entity.getMime();
        if (mime != null) {
            stmt.bindString(5, mime);
        }
        stmt.bindLong(6, entity.getWidth());
        stmt.bindLong(7, entity.getHeight());
 
        String localFile = entity.getLocalFile();
        if (localFile != null) {
            stmt.bindString(8, localFile);
        }
    }

    /**
     * Binds the same positions as the DatabaseStatement variant, so the two must be changed
     * together.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, LayoutImages entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getWelleId());
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(3, url);
        }
 
        String target = entity.getTarget();
        if (target != null) {
            stmt.bindString(4, target);
        }
 
        String mime = entity.getMime();
        if (mime != null) {
            stmt.bindString(5, mime);
        }
        stmt.bindLong(6, entity.getWidth());
        stmt.bindLong(7, entity.getHeight());
 
        String localFile = entity.getLocalFile();
        if (localFile != null) {
            stmt.bindString(8, localFile);
        }
    }

    @Override
    protected final void attachEntity(LayoutImages entity) {
        super.attachEntity(entity);
        // Gives the entity the session it needs to resolve its relations lazily.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // A null _id column yields a null key, which hasKey treats as not yet stored.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public LayoutImages readEntity(Cursor cursor, int offset) {
        // offset is the cursor index of the first column of this entity, so column i is read at
        // offset + i in Properties order.
        LayoutImages entity = new LayoutImages( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // welleId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // url
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // target
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // mime
            cursor.getInt(offset + 5), // width
            cursor.getInt(offset + 6), // height
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7) // localFile
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, LayoutImages entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setWelleId(cursor.getLong(offset + 1));
        entity.setUrl(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTarget(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setMime(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setWidth(cursor.getInt(offset + 5));
        entity.setHeight(cursor.getInt(offset + 6));
        entity.setLocalFile(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(LayoutImages entity, long rowId) {
        // The rowid SQLite assigned becomes the entity's id, for example a null id becomes 1 after
        // the first insert into an empty table.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(LayoutImages entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override    
    public boolean hasKey(LayoutImages entity) {
        // Only a null id counts as missing.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    /** Internal query to resolve the "images" to-many relationship of LayoutWelle. */
    public List<LayoutImages> _queryLayoutWelle_Images(long welleId) {
        synchronized (this) {
            if (layoutWelle_ImagesQuery == null) {
                QueryBuilder<LayoutImages> queryBuilder = queryBuilder();
                // eq(null) reserves parameter 0, which each call fills with the welleId before
                // running the query.
                queryBuilder.where(Properties.WelleId.eq(null));
                layoutWelle_ImagesQuery = queryBuilder.build();
            }
        }
        // forCurrentThread returns a query instance for the calling thread, so setting the
        // parameter does not disturb calls running on other threads.
        Query<LayoutImages> query = layoutWelle_ImagesQuery.forCurrentThread();
        query.setParameter(0, welleId);
        return query.list();
    }

}
