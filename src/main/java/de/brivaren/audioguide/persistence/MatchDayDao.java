/*
 * Generated greenDAO mapping between MatchDay objects and the MATCH_DAY table. Each property's
 * ordinal is its column position in the CREATE TABLE statement and its cursor offset, and
 * bindValues uses the ordinal plus one as the SQLite bind index. Properties, createTable,
 * bindValues and both readEntity methods must therefore keep the same column order. The match date
 * is stored as epoch milliseconds, the integer fields as SQLite INTEGER, and null fields map to
 * NULL both ways.
 */
package de.brivaren.audioguide.persistence;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

public class MatchDayDao extends AbstractDao<MatchDay, Long> {

    public static final String TABLENAME = "MATCH_DAY";

    /**
     * Properties of entity MatchDay.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Inside Properties, MatchDay and Date name these Property fields rather than the entity
         * class and a date type, so the date type is written fully qualified as java.util.Date.
         */
        public final static Property MatchDay = new Property(1, Integer.class, "matchDay", false, "MATCH_DAY");
        public final static Property Date = new Property(2, java.util.Date.class, "date", false, "DATE");
        public final static Property HomeTeam = new Property(3, String.class, "homeTeam", false, "HOME_TEAM");
        public final static Property AwayTeam = new Property(4, String.class, "awayTeam", false, "AWAY_TEAM");
        public final static Property HomeGoals = new Property(5, Integer.class, "homeGoals", false, "HOME_GOALS");
        public final static Property AwayGoals = new Property(6, Integer.class, "awayGoals", false, "AWAY_GOALS");
    };


    public MatchDayDao(DaoConfig config) {
        super(config);
    }
    
    public MatchDayDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column types follow the properties: Long and Integer become INTEGER, Strings become
        // TEXT, and the date becomes INTEGER milliseconds.
        db.execSQL("CREATE TABLE " + constraint + "'MATCH_DAY' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'MATCH_DAY' INTEGER," + // 1: matchDay
                "'DATE' INTEGER," + // 2: date
                "'HOME_TEAM' TEXT," + // 3: homeTeam
                "'AWAY_TEAM' TEXT," + // 4: awayTeam
                "'HOME_GOALS' INTEGER," + // 5: homeGoals
                "'AWAY_GOALS' INTEGER);"); // 6: awayGoals
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'MATCH_DAY'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, MatchDay entity) {
        // Clearing first matters because the statement is reused across entities and nulls are
        // handled by not binding. Without it, a null goal count would keep the previous match's
        // value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Integer matchDay = entity.getMatchDay();
        if (matchDay != null) {
            // Integer fields are widened to long for bindLong and read back with getInt, which
            // fits because they started as int values.
            stmt.bindLong(2, matchDay);
        }
 
        java.util.Date date = entity.getDate();
        if (date != null) {
            // The date is stored as Date.getTime() milliseconds and rebuilt with new
            // java.util.Date in readEntity.
            stmt.bindLong(3, date.getTime());
        }
 
        String homeTeam = entity.getHomeTeam();
        if (homeTeam != null) {
            stmt.bindString(4, homeTeam);
        }
 
        String awayTeam = entity.getAwayTeam();
        if (awayTeam != null) {
            stmt.bindString(5, awayTeam);
        }
 
        Integer homeGoals = entity.getHomeGoals();
        if (homeGoals != null) {
            stmt.bindLong(6, homeGoals);
        }
 
        Integer awayGoals = entity.getAwayGoals();
        if (awayGoals != null) {
            stmt.bindLong(7, awayGoals);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first entity column, read at offset so the entity can sit anywhere in a
        // wider cursor row.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public MatchDay readEntity(Cursor cursor, int offset) {
        MatchDay entity = new MatchDay( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // matchDay
            cursor.isNull(offset + 2) ? null : new java.util.Date(cursor.getLong(offset + 2)), // date
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // homeTeam
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // awayTeam
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // homeGoals
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6) // awayGoals
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, MatchDay entity, int offset) {
        // Overwrites every field of an existing instance, and sets a field to null when its column
        // is NULL.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMatchDay(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setDate(cursor.isNull(offset + 2) ? null : new java.util.Date(cursor.getLong(offset + 2)));
        entity.setHomeTeam(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setAwayTeam(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setHomeGoals(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setAwayGoals(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(MatchDay entity, long rowId) {
        // The rowid SQLite assigned is written into the entity, so a MatchDay saved without an id
        // holds its new key afterwards.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(MatchDay entity) {
        // A null entity yields a null key instead of a NullPointerException.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Tells greenDAO that rows of this entity may be updated, not only inserted.
        return true;
    }
}
