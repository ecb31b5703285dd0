/*
 * Stores the language-specific texts and audio of an area in AREA_LOCALE, with each row carrying a
 * locale string and tied to its area by the required AREA_ID. Table setup, binding and reading
 * share the column order of Properties. Nullable text and date fields are bound only when they are
 * set, and dates travel as epoch milliseconds. The area id is a primitive long that is bound and
 * read without a NULL check. _queryArea_Locales returns all locale rows of one area, and no
 * session is kept or attached to the loaded entities.
 */
package de.brivaren.audioguide.persistence;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.List;

public class AreaLocaleDao extends AbstractDao<AreaLocale, Long> {

    public static final String TABLENAME = "AREA_LOCALE";

    /**
     * Properties of entity AreaLocale.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Locale = new Property(1, String.class, "locale", false, "LOCALE");
        public final static Property Title = new Property(2, String.class, "title", false, "TITLE");
        public final static Property TitleBreak = new Property(3, String.class, "titleBreak", false, "TITLE_BREAK");
        public final static Property Audio = new Property(4, String.class, "audio", false, "AUDIO");
        public final static Property AudioTimestamp = new Property(5, java.util.Date.class, "audioTimestamp", false, "AUDIO_TIMESTAMP");
        public final static Property Desc = new Property(6, String.class, "desc", false, "DESC");
        /**
         * Uses long.class because the area id is primitive and its column is NOT NULL, so every
         * locale row belongs to an area id.
         */
        public final static Property AreaId = new Property(7, long.class, "areaId", false, "AREA_ID");
    };


    public AreaLocaleDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * The session goes only to the base class, and no session is attached to AreaLocale entities.
     */
    public AreaLocaleDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The schema does not limit an area to one row per LOCALE value. Quoting the column names
        // matters for DESC, which is an SQL keyword and would break the statement unquoted.
        db.execSQL("CREATE TABLE " + constraint + "'AREA_LOCALE' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'LOCALE' TEXT," + // 1: locale
                "'TITLE' TEXT," + // 2: title
                "'TITLE_BREAK' TEXT," + // 3: titleBreak
                "'AUDIO' TEXT," + // 4: audio
                "'AUDIO_TIMESTAMP' INTEGER," + // 5: audioTimestamp
                "'DESC' TEXT," + // 6: desc
                "'AREA_ID' INTEGER NOT NULL);"); // 7: areaId
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'AREA_LOCALE'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, AreaLocale entity) {
        // Clearing first leaves the parameters of null fields as NULL instead of values from the
        // previous entity. Indexes are 1-based.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String locale = entity.getLocale();
        if (locale != null) {
            stmt.bindString(2, locale);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(3, title);
        }
 
        String titleBreak = entity.getTitleBreak();
        if (titleBreak != null) {
            stmt.bindString(4, titleBreak);
        }
 
        String audio = entity.getAudio();
        if (audio != null) {
            stmt.bindString(5, audio);
        }
 
        java.util.Date audioTimestamp = entity.getAudioTimestamp();
        if (audioTimestamp != null) {
            // An audio timestamp of 60000 ms after the epoch is stored as 60000 and read back as
            // an equal Date.
            stmt.bindLong(6, audioTimestamp.getTime());
        }
 
        String desc = entity.getDesc();
        if (desc != null) {
            stmt.bindString(7, desc);
        }
 
        // Bound unconditionally at index 8 because the primitive value cannot be null.
        stmt.bindLong(8, entity.getAreaId());
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of this entity's block, which starts at offset.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public AreaLocale readEntity(Cursor cursor, int offset) {
        // Columns 0 to 6 may be NULL and become null fields. Column 7 is read directly, relying on
        // the NOT NULL rule.
        AreaLocale entity = new AreaLocale( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // locale
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // title
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // titleBreak
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // audio
            cursor.isNull(offset + 5) ? null : new java.util.Date(cursor.getLong(offset + 5)), // audioTimestamp
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // desc
            cursor.getLong(offset + 7) // areaId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, AreaLocale entity, int offset) {
        // Overwrites every field of an existing object in place, in the same column order as the
        // constructor version.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setLocale(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTitle(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTitleBreak(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setAudio(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setAudioTimestamp(cursor.isNull(offset + 5) ? null : new java.util.Date(cursor.getLong(offset + 5)));
        entity.setDesc(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setAreaId(cursor.getLong(offset + 7));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(AreaLocale entity, long rowId) {
        // The insert's row id is the _id key, so the entity keeps the id the database assigned.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(AreaLocale entity) {
        // Returns null for a null entity and for a locale row that has not been inserted yet.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // True allows update calls on existing locale rows.
        return true;
    }

    /** Internal query to resolve the "locales" to-many relationship of Area. */
    public List<AreaLocale> _queryArea_Locales(long areaId) {
        // Matches rows whose AREA_ID equals the given id, with no ordering clause. An area without
        // locale rows gives an empty list, and choosing one locale from the list is left to the
        // caller.
        return queryBuilder().where(Properties.AreaId.eq(areaId)).list();
    }
}
