/*
 * Stores AreaItem entities in AREA_ITEM, where each row points to its area through the required
 * AREA_ID column. Creating, dropping, binding and reading all follow the column order of
 * Properties. Dates travel as epoch milliseconds, and nullable fields are left unbound so they
 * become NULL. AREA_ID is the exception: it is a primitive long that is always bound and read
 * without a NULL check, matching its NOT NULL column. _queryArea_AreaItems selects the items of
 * one area, and attached entities receive the session when this DAO was built with one.
 */
package de.brivaren.audioguide.persistence;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.List;

public class AreaItemDao extends AbstractDao<AreaItem, Long> {

    public static final String TABLENAME = "AREA_ITEM";

    /**
     * Properties of entity AreaItem.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property ProfileId = new Property(1, Long.class, "profileId", false, "PROFILE_ID");
        public final static Property Sort = new Property(2, Integer.class, "sort", false, "SORT");
        public final static Property Image = new Property(3, String.class, "image", false, "IMAGE");
        public final static Property ImageTimestamp = new Property(4, java.util.Date.class, "imageTimestamp", false, "IMAGE_TIMESTAMP");
        public final static Property QrCodeUrl = new Property(5, String.class, "qrCodeUrl", false, "QR_CODE_URL");
        public final static Property Changed = new Property(6, java.util.Date.class, "changed", false, "CHANGED");
        /**
         * Uses long.class rather than Long.class because the area id is primitive and its column
         * is NOT NULL, so every item row carries an area id.
         */
        public final static Property AreaId = new Property(7, long.class, "areaId", false, "AREA_ID");
    };

    /**
     * Null when the one-argument constructor was used. attachEntity passes it to each entity
     * either way.
     */
    private DaoSession daoSession;


    public AreaItemDao(DaoConfig config) {
        super(config);
    }
    
    public AreaItemDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, creation is skipped when AREA_ITEM already exists. With false,
        // the statement fails on an existing table.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AREA_ID carries only a NOT NULL rule and no foreign key, so the database does not check
        // that the referenced area row exists.
        db.execSQL("CREATE TABLE " + constraint + "'AREA_ITEM' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'PROFILE_ID' INTEGER," + // 1: profileId
                "'SORT' INTEGER," + // 2: sort
                "'IMAGE' TEXT," + // 3: image
                "'IMAGE_TIMESTAMP' INTEGER," + // 4: imageTimestamp
                "'QR_CODE_URL' TEXT," + // 5: qrCodeUrl
                "'CHANGED' INTEGER," + // 6: changed
                "'AREA_ID' INTEGER NOT NULL);"); // 7: areaId
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'AREA_ITEM'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, AreaItem entity) {
        // Clearing first leaves the unbound parameters of null fields as NULL instead of the
        // values from a previous entity. Statement indexes start at 1, so index = ordinal + 1.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long profileId = entity.getProfileId();
        if (profileId != null) {
            // The profile id is optional. A null one leaves index 2 as NULL.
            stmt.bindLong(2, profileId);
        }
 
        Integer sort = entity.getSort();
        if (sort != null) {
            stmt.bindLong(3, sort);
        }
 
        String image = entity.getImage();
        if (image != null) {
            stmt.bindString(4, image);
        }
 
        java.util.Date imageTimestamp = entity.getImageTimestamp();
        if (imageTimestamp != null) {
            // An image timestamp of 2000 ms after the epoch is stored as 2000.
            stmt.bindLong(5, imageTimestamp.getTime());
        }
 
        String qrCodeUrl = entity.getQrCodeUrl();
        if (qrCodeUrl != null) {
            stmt.bindString(6, qrCodeUrl);
        }
 
        java.util.Date changed = entity.getChanged();
        if (changed != null) {
            stmt.bindLong(7, changed.getTime());
        }
 
        // Bound unconditionally at index 8 because the primitive value cannot be null.
        stmt.bindLong(8, entity.getAreaId());
    }

    @Override
    protected void attachEntity(AreaItem entity) {
        super.attachEntity(entity);
        // Gives the item its session so it can reach related rows through it.
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the key from the first column of this entity's block, which starts at offset in
        // the cursor.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public AreaItem readEntity(Cursor cursor, int offset) {
        // Columns 0 to 6 are checked for NULL before reading. Column 7 is read directly with
        // getLong and relies on the NOT NULL column.
        AreaItem entity = new AreaItem( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // profileId
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // sort
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // image
            cursor.isNull(offset + 4) ? null : new java.util.Date(cursor.getLong(offset + 4)), // imageTimestamp
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // qrCodeUrl
            cursor.isNull(offset + 6) ? null : new java.util.Date(cursor.getLong(offset + 6)), // changed
            cursor.getLong(offset + 7) // areaId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, AreaItem entity, int offset) {
        // Overwrites every field of an existing object in place, in the same column order as the
        // other readEntity.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setProfileId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setSort(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setImage(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setImageTimestamp(cursor.isNull(offset + 4) ? null : new java.util.Date(cursor.getLong(offset + 4)));
        entity.setQrCodeUrl(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setChanged(cursor.isNull(offset + 6) ? null : new java.util.Date(cursor.getLong(offset + 6)));
        entity.setAreaId(cursor.getLong(offset + 7));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(AreaItem entity, long rowId) {
        // The insert's row id is the _id primary key, so the entity takes the id the database
        // assigned.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(AreaItem entity) {
        // Returns null for a null entity and for an item that has not been inserted yet.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // True allows update calls on existing item rows.
        return true;
    }

    /** Internal query to resolve the "areaItems" to-many relationship of Area. */
    public List<AreaItem> _queryArea_AreaItems(long areaId) {
        // Matches rows whose AREA_ID equals the given id, with no ordering clause, so the SORT
        // column is not applied and the list order is whatever SQLite returns. An area with no
        // items yields an empty list.
        return queryBuilder().where(Properties.AreaId.eq(areaId)).list();
    }
}
