/*
 * Sets up the app's SQLite database and the DAO configurations for its nine entity tables.
 * CustomOpenHelper creates the tables on first open and recreates them on a version change. Its
 * getSession builds a master over the writable database and returns a new session. The same nine
 * DAOs appear in createAllTables, dropAllTables and the constructor, so an entity added to one
 * must be added to all three.
 */
package de.brivaren.audioguide.persistence;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

/**
 * Master of the DAO objects: registers them and creates their tables.
 */
public class CustomDaoMaster extends AbstractDaoMaster {

    private static final String TAG = CustomDaoMaster.class.getSimpleName();

    /**
     * Passed to SQLiteOpenHelper and to the base class. Raising it makes the next open run
     * onUpgrade, which deletes all stored rows.
     */
    public static final int SCHEMA_VERSION = 1;

    public static final String DATABASE_NAME = "audioguide-db";

    /** Creates underlying database tables. */
    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        AreaDao.createTable(db, ifNotExists);
        AreaItemDao.createTable(db, ifNotExists);
        AreaLocaleDao.createTable(db, ifNotExists);
        AreaItemLocaleDao.createTable(db, ifNotExists);
        AreaItemPropertyDao.createTable(db, ifNotExists);
        EventDao.createTable(db, ifNotExists);
        NewsDao.createTable(db, ifNotExists);
        LeagueTableDao.createTable(db, ifNotExists);
        MatchDayDao.createTable(db, ifNotExists);
    }

    /** Drops underlying database tables. */
    public static void dropAllTables(SQLiteDatabase db, boolean ifExists) {
        AreaDao.dropTable(db, ifExists);
        AreaItemDao.dropTable(db, ifExists);
        AreaLocaleDao.dropTable(db, ifExists);
        AreaItemLocaleDao.dropTable(db, ifExists);
        AreaItemPropertyDao.dropTable(db, ifExists);
        EventDao.dropTable(db, ifExists);
        NewsDao.dropTable(db, ifExists);
        LeagueTableDao.dropTable(db, ifExists);
        MatchDayDao.dropTable(db, ifExists);
    }

    /** Opens the database of the application and creates its tables on first use. */
    public static class CustomOpenHelper extends SQLiteOpenHelper {

        public CustomOpenHelper(Context context) {
            super(context, DATABASE_NAME, null, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            Log.i(TAG, "Creating tables for schema version " + SCHEMA_VERSION);
            // false is enough here, because the call comes either for a new database or right
            // after onUpgrade has dropped every table.
            createAllTables(db, false);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.i(TAG, "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // ifExists true keeps the drop from failing on a table that the old schema lacked. All
            // stored rows are lost, and onCreate then builds the current tables.
            dropAllTables(db, true);
            onCreate(db);
        }

        public DaoSession getSession() {
            // SQLiteOpenHelper keeps the opened database after the first call. Each call still
            // builds a new master, with its registrations, and a new session.
            return new CustomDaoMaster(getWritableDatabase()).newSession();
        }
    }

    public CustomDaoMaster(SQLiteDatabase db) {
        super(db, SCHEMA_VERSION);
        // registerDaoClass adds a DaoConfig per DAO to daoConfigMap, which every session created
        // below shares.
        registerDaoClass(AreaDao.class);
        registerDaoClass(AreaItemDao.class);
        registerDaoClass(AreaLocaleDao.class);
        registerDaoClass(AreaItemLocaleDao.class);
        registerDaoClass(AreaItemPropertyDao.class);
        registerDaoClass(EventDao.class);
        registerDaoClass(NewsDao.class);
        registerDaoClass(LeagueTableDao.class);
        registerDaoClass(MatchDayDao.class);
    }

    public DaoSession newSession() {
        // With IdentityScopeType.None the session keeps no entity cache, so two loads of the same
        // row give two separate objects.
        return new DaoSession(db, IdentityScopeType.None, daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

}
