/*
 * Maps Area entities to the AREA table. It creates and drops the table, binds an entity's fields
 * to an insert or update statement, and rebuilds entities from cursor rows. Properties, the CREATE
 * TABLE statement, bindValues and both readEntity methods share one column order, so a column that
 * is added or moved must change in all of them. Dates are stored as epoch milliseconds in INTEGER
 * columns, and every field may be null, in which case it is left unbound and stored as NULL. When
 * this DAO holds a session, it hands that session to each entity it attaches.
 */
package de.brivaren.audioguide.persistence;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

public class AreaDao extends AbstractDao<Area, Long> {

    public static final String TABLENAME = "AREA";

    /**
     * Properties of entity Area.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The ordinals 0 to 6 are the cursor offsets that readEntity uses. Only the id, stored in
         * column _id, is marked as the primary key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Image = new Property(1, String.class, "image", false, "IMAGE");
        public final static Property ImageTimestamp = new Property(2, java.util.Date.class, "imageTimestamp", false, "IMAGE_TIMESTAMP");
        public final static Property OverviewImage = new Property(3, String.class, "overviewImage", false, "OVERVIEW_IMAGE");
        public final static Property OverviewImageTimestamp = new Property(4, java.util.Date.class, "overviewImageTimestamp", false, "OVERVIEW_IMAGE_TIMESTAMP");
        public final static Property Sort = new Property(5, Integer.class, "sort", false, "SORT");
        public final static Property Changed = new Property(6, java.util.Date.class, "changed", false, "CHANGED");
    };

    /**
     * Set only by the two-argument constructor. With the one-argument constructor, attachEntity
     * hands null to each entity.
     */
    private DaoSession daoSession;


    public AreaDao(DaoConfig config) {
        super(config);
    }
    
    public AreaDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, the statement does nothing if AREA already exists. With false, it
        // fails on an existing table.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id INTEGER PRIMARY KEY makes the id the SQLite row id. An insert with no id bound
        // therefore gets a new id from the database.
        db.execSQL("CREATE TABLE " + constraint + "'AREA' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'IMAGE' TEXT," + // 1: image
                "'IMAGE_TIMESTAMP' INTEGER," + // 2: imageTimestamp
                "'OVERVIEW_IMAGE' TEXT," + // 3: overviewImage
                "'OVERVIEW_IMAGE_TIMESTAMP' INTEGER," + // 4: overviewImageTimestamp
                "'SORT' INTEGER," + // 5: sort
                "'CHANGED' INTEGER);"); // 6: changed
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'AREA'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Area entity) {
        // Clearing first leaves every parameter that is not bound below as NULL. Without it, a
        // reused statement would keep the value a null field had in the previous entity. Statement
        // indexes are 1-based, one above the property ordinal.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String image = entity.getImage();
        if (image != null) {
            stmt.bindString(2, image);
        }
 
        java.util.Date imageTimestamp = entity.getImageTimestamp();
        if (imageTimestamp != null) {
            // A timestamp of 1500 ms after the epoch, for example, is stored as the integer 1500.
            stmt.bindLong(3, imageTimestamp.getTime());
        }
 
        String overviewImage = entity.getOverviewImage();
        if (overviewImage != null) {
            stmt.bindString(4, overviewImage);
        }
 
        java.util.Date overviewImageTimestamp = entity.getOverviewImageTimestamp();
        if (overviewImageTimestamp != null) {
            stmt.bindLong(5, overviewImageTimestamp.getTime());
        }
 
        Integer sort = entity.getSort();
        if (sort != null) {
            // Sort is widened from Integer to long, so a sort of 3 binds as 3 at index 6.
            stmt.bindLong(6, sort);
        }
 
        java.util.Date changed = entity.getChanged();
        if (changed != null) {
            stmt.bindLong(7, changed.getTime());
        }
    }

    @Override
    protected void attachEntity(Area entity) {
        super.attachEntity(entity);
        // Gives the entity its session so it can run queries for related rows.
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The offset allows the row to hold other columns first. The key is the first column of
        // this entity's block.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Area readEntity(Cursor cursor, int offset) {
        // Each column is checked for NULL before it is read, so nullable fields come back as null
        // rather than 0. A non-null INTEGER timestamp becomes a Date again.
        Area entity = new Area( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // image
            cursor.isNull(offset + 2) ? null : new java.util.Date(cursor.getLong(offset + 2)), // imageTimestamp
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // overviewImage
            cursor.isNull(offset + 4) ? null : new java.util.Date(cursor.getLong(offset + 4)), // overviewImageTimestamp
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // sort
            cursor.isNull(offset + 6) ? null : new java.util.Date(cursor.getLong(offset + 6)) // changed
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Area entity, int offset) {
        // Fills an existing object in place, using the same column order as the other readEntity.
        // Every field is overwritten, with null where the column is NULL.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setImage(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setImageTimestamp(cursor.isNull(offset + 2) ? null : new java.util.Date(cursor.getLong(offset + 2)));
        entity.setOverviewImage(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setOverviewImageTimestamp(cursor.isNull(offset + 4) ? null : new java.util.Date(cursor.getLong(offset + 4)));
        entity.setSort(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setChanged(cursor.isNull(offset + 6) ? null : new java.util.Date(cursor.getLong(offset + 6)));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Area entity, long rowId) {
        // _id aliases the SQLite row id, so the row id of the insert is the primary key. The
        // entity keeps the id the database assigned.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Area entity) {
        // Returns null both for a null entity and for one that has not been inserted yet.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // True allows update calls on existing Area rows.
        return true;
    }
}
