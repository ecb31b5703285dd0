/*
 * Generated greenDAO mapping between News objects and the NEWS table. Property ordinals give the
 * column order shared by createTable and by the cursor offsets in readKey and readEntity; plus
 * one, they give the bind indexes in bindValues. The date is an INTEGER of epoch milliseconds,
 * which lets getMostRecentNews order by it. Every other field except the id is TEXT.
 */
package de.brivaren.audioguide.persistence;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

public class NewsDao extends AbstractDao<News, Long> {

    public static final String TABLENAME = "NEWS";

    /**
     * Properties of entity News.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Title = new Property(1, String.class, "title", false, "TITLE");
        /**
         * The column name in the last argument is what QueryBuilder conditions and orderings on
         * this property refer to in SQL.
         */
        public final static Property Date = new Property(2, java.util.Date.class, "date", false, "DATE");
        public final static Property Shorttext = new Property(3, String.class, "shorttext", false, "SHORTTEXT");
        public final static Property Longtext = new Property(4, String.class, "longtext", false, "LONGTEXT");
        public final static Property Image = new Property(5, String.class, "image", false, "IMAGE");
    };


    public NewsDao(DaoConfig config) {
        super(config);
    }
    
    public NewsDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Without IF NOT EXISTS, the call fails if the NEWS table already exists.
        db.execSQL("CREATE TABLE " + constraint + "'NEWS' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'TITLE' TEXT," + // 1: title
                "'DATE' INTEGER," + // 2: date
                "'SHORTTEXT' TEXT," + // 3: shorttext
                "'LONGTEXT' TEXT," + // 4: longtext
                "'IMAGE' TEXT);"); // 5: image
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a missing table raises an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'NEWS'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, News entity) {
        // Needed because the statement is reused: a News whose image is null would otherwise be
        // written with the image bound for the previous entity.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // An explicit id is written as the primary key; with none, SQLite assigns a new rowid
            // on insert.
            stmt.bindLong(1, id);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(2, title);
        }
 
        java.util.Date date = entity.getDate();
        if (date != null) {
            // Stored as milliseconds since the epoch, so later news has a larger number and sorts
            // higher.
            stmt.bindLong(3, date.getTime());
        }
 
        String shorttext = entity.getShorttext();
        if (shorttext != null) {
            stmt.bindString(4, shorttext);
        }
 
        String longtext = entity.getLongtext();
        if (longtext != null) {
            stmt.bindString(5, longtext);
        }
 
        String image = entity.getImage();
        if (image != null) {
            stmt.bindString(6, image);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Checks isNull first, so a NULL id comes back as null instead of a number.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public News readEntity(Cursor cursor, int offset) {
        // The arguments follow the constructor's order of id, title, date, shorttext, longtext and
        // image, which matches offsets 0 to 5.
        News entity = new News( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // title
            cursor.isNull(offset + 2) ? null : new java.util.Date(cursor.getLong(offset + 2)), // date
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // shorttext
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // longtext
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5) // image
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, News entity, int offset) {
        // Refills a given News in place with the same column mapping as the constructor form.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTitle(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDate(cursor.isNull(offset + 2) ? null : new java.util.Date(cursor.getLong(offset + 2)));
        entity.setShorttext(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setLongtext(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setImage(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(News entity, long rowId) {
        // Copies the rowid SQLite assigned into the entity, so it carries its key after the
        // insert.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(News entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }
}
