/*
 * Sets up the greenDAO schema for six entity DAOs: static helpers create or drop every table, the
 * constructor registers each DAO class under SCHEMA_VERSION, and newSession builds a DaoSession
 * from that registry. OpenHelper creates all tables when the database file is first created, while
 * DevOpenHelper handles a version change by dropping and recreating every table, losing stored
 * rows. newDevSession chains these steps: it opens a writable database through DevOpenHelper,
 * wraps it in a DaoMaster and returns a session.
 */
package de.midarel.ipv.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

public class DaoMaster extends AbstractDaoMaster {
    /**
     * Passed both to AbstractDaoMaster and to DatabaseOpenHelper; when an existing database
     * carries a different version, opening it calls onUpgrade, which under DevOpenHelper wipes all
     * tables.
     */
    public static final int SCHEMA_VERSION = 42;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        // With ifNotExists true, tables are created only where missing, so calling this on an
        // existing database leaves its data in place.
        ConfigDao.createTable(db, ifNotExists);
        WelleDao.createTable(db, ifNotExists);
        StreamDao.createTable(db, ifNotExists);
        LayoutConfigDao.createTable(db, ifNotExists);
        LayoutWelleDao.createTable(db, ifNotExists);
        LayoutImagesDao.createTable(db, ifNotExists);
    }

    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(Database db, boolean ifExists) {
        // With ifExists true the drop skips absent tables instead of failing.
        ConfigDao.dropTable(db, ifExists);
        WelleDao.dropTable(db, ifExists);
        StreamDao.dropTable(db, ifExists);
        LayoutConfigDao.dropTable(db, ifExists);
        LayoutWelleDao.dropTable(db, ifExists);
        LayoutImagesDao.dropTable(db, ifExists);
    }
    
    /**
     * WARNING: Drops all table on Upgrade! Use only during development.
     * Convenience method using a {@link DevOpenHelper}.
     */
    public static DaoSession newDevSession(Context context, String name) {
        // getWritableDb opens or creates the file, so onCreate or onUpgrade runs here before the
        // session exists.
        Database db = new DevOpenHelper(context, name).getWritableDb();
        DaoMaster daoMaster = new DaoMaster(db);
        return daoMaster.newSession();
    }

    public DaoMaster(SQLiteDatabase db) {
        this(new StandardDatabase(db));
    }

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        // Registering fills daoConfigMap, which both newSession overloads hand to DaoSession.
        registerDaoClass(ConfigDao.class);
        registerDaoClass(WelleDao.class);
        registerDaoClass(StreamDao.class);
        registerDaoClass(LayoutConfigDao.class);
        registerDaoClass(LayoutWelleDao.class);
        registerDaoClass(LayoutImagesDao.class);
    }

    @Override
    public DaoSession newSession() {
        // Uses a session-wide identity scope, so loading the same key twice within one session
        // yields the same object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // False means a plain create, which fits the fresh database that onCreate is called
            // for.
            createAllTables(db, false);
        }
    }

    /** WARNING: Drops all table on Upgrade! Use only during development. */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }

        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // Drops with ifExists true so a partly created older schema does not abort, then
            // onCreate rebuilds all tables at the new version.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

}
