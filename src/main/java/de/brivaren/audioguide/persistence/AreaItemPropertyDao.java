/*
 * Maps AreaItemProperty entities to AREA_ITEM_PROPERTY, a table of six nullable columns keyed by
 * _id. It creates and drops the table, binds entity fields to statements in column order, and
 * rebuilds entities from cursor rows starting at a given offset. Unlike AreaDao and AreaItemDao,
 * it keeps no session and does not attach one to loaded entities. Rows are looked up by profile id
 * and position through QueryBuilder, as AreaItemProperty.loadByProfileIdAndPosition does.
 */
package de.brivaren.audioguide.persistence;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

public class AreaItemPropertyDao extends AbstractDao<AreaItemProperty, Long> {

    public static final String TABLENAME = "AREA_ITEM_PROPERTY";

    /**
     * Properties of entity AreaItemProperty.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinals are cursor offsets: position is read at offset + 2 and value at offset + 4.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property ProfileId = new Property(1, Long.class, "profileId", false, "PROFILE_ID");
        public final static Property Position = new Property(2, Integer.class, "position", false, "POSITION");
        public final static Property Property = new Property(3, String.class, "property", false, "PROPERTY");
        public final static Property Value = new Property(4, String.class, "value", false, "VALUE");
        public final static Property Type = new Property(5, String.class, "type", false, "TYPE");
    };


    public AreaItemPropertyDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * The session goes only to the base class. This DAO keeps no field for it, and
     * AreaItemProperty has no session setter.
     */
    public AreaItemPropertyDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, creation is skipped when the table exists. The schema does not
        // enforce one row per PROFILE_ID and POSITION, so that rule rests on the data that is
        // written.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'AREA_ITEM_PROPERTY' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'PROFILE_ID' INTEGER," + // 1: profileId
                "'POSITION' INTEGER," + // 2: position
                "'PROPERTY' TEXT," + // 3: property
                "'VALUE' TEXT," + // 4: value
                "'TYPE' TEXT);"); // 5: type
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'AREA_ITEM_PROPERTY'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, AreaItemProperty entity) {
        // Clearing first makes each null field's parameter NULL rather than the value left from
        // the previous entity.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long profileId = entity.getProfileId();
        if (profileId != null) {
            stmt.bindLong(2, profileId);
        }
 
        Integer position = entity.getPosition();
        if (position != null) {
            // Position is bound as a long, so a position of 2 binds as 2 at index 3.
            stmt.bindLong(3, position);
        }
 
        String property = entity.getProperty();
        if (property != null) {
            stmt.bindString(4, property);
        }
 
        String value = entity.getValue();
        if (value != null) {
            stmt.bindString(5, value);
        }
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(6, type);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key sits at the first column of this entity's block in the cursor.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public AreaItemProperty readEntity(Cursor cursor, int offset) {
        // Every column is checked for NULL, so any field can come back as null. The argument order
        // must match the entity constructor.
        AreaItemProperty entity = new AreaItemProperty( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // profileId
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // position
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // property
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // value
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5) // type
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, AreaItemProperty entity, int offset) {
        // Overwrites all six fields of an existing object in place, in the same column order.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setProfileId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setPosition(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setProperty(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setValue(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setType(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(AreaItemProperty entity, long rowId) {
        // _id aliases the SQLite row id, so the row id returned by the insert becomes the entity's
        // id.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(AreaItemProperty entity) {
        // Returns null for a null entity and for a row that has not been inserted yet.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // True allows update calls on existing rows.
        return true;
    }
}
