/*
 * Maps LeagueTable entities to rows of the LEAGUE_TABLE SQLite table for greenDAO. Static helpers
 * create and drop the table, and the Properties constants name its nine columns in order. The
 * overrides convert between an entity and a statement or cursor row using those same positions. On
 * insert the base DAO calls bindValues, and updateKeyAfterInsert then copies the new row id into
 * the entity; on load it calls readKey and readEntity with the cursor offset where this entity's
 * columns start.
 */
package de.brivaren.audioguide.persistence;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.Property;

public class LeagueTableDao extends AbstractDao<LeagueTable, Long> {

    public static final String TABLENAME = "LEAGUE_TABLE";

    /**
     * Properties of entity LeagueTable.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Each first argument is the column's position: it equals the order in CREATE TABLE and
         * the cursor offset used in readEntity, and bindValues binds at that number plus one.
         * Reordering one place without the others shifts every field.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Position = new Property(1, Integer.class, "position", false, "POSITION");
        public final static Property Team = new Property(2, String.class, "team", false, "TEAM");
        public final static Property Matches = new Property(3, Integer.class, "matches", false, "MATCHES");
        public final static Property Wins = new Property(4, Integer.class, "wins", false, "WINS");
        public final static Property Draws = new Property(5, Integer.class, "draws", false, "DRAWS");
        public final static Property Defeats = new Property(6, Integer.class, "defeats", false, "DEFEATS");
        public final static Property GoalDifference = new Property(7, Integer.class, "goalDifference", false, "GOAL_DIFFERENCE");
        public final static Property Points = new Property(8, Integer.class, "points", false, "POINTS");
    };


    /**
     * Builds the DAO without a session; DaoSession uses the other constructor.
     */
    public LeagueTableDao(DaoConfig config) {
        super(config);
    }
    
    public LeagueTableDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // The same prefix goes into both statements, so createTable(db, true) issues CREATE TABLE
        // IF NOT EXISTS 'LEAGUE_TABLE' and CREATE UNIQUE INDEX IF NOT EXISTS, and calling it twice
        // does not fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The unique index on POSITION makes a second row with the same position fail to insert;
        // in SQLite, rows whose position is NULL are not held to this.
        db.execSQL("CREATE TABLE " + constraint + "'LEAGUE_TABLE' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'POSITION' INTEGER," + // 1: position
                "'TEAM' TEXT," + // 2: team
                "'MATCHES' INTEGER," + // 3: matches
                "'WINS' INTEGER," + // 4: wins
                "'DRAWS' INTEGER," + // 5: draws
                "'DEFEATS' INTEGER," + // 6: defeats
                "'GOAL_DIFFERENCE' INTEGER," + // 7: goal_difference
                "'POINTS' INTEGER);"); // 8: points
        // Add Indexes
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_LEAGUE_TABLE_POSITION ON LEAGUE_TABLE" +
                " (POSITION);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Dropping the table also removes its index in SQLite, so no separate DROP INDEX is
        // issued.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'LEAGUE_TABLE'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, LeagueTable entity) {
        // Clearing first matters when the statement is reused: a null field is simply skipped and
        // an unbound parameter is NULL, whereas without the clear it would keep the previous
        // entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves parameter 1 NULL, so SQLite assigns a new row id to the INTEGER PRIMARY
        // KEY on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Integer position = entity.getPosition();
        if (position != null) {
            // Integer values are widened to long for bindLong; the index is the property ordinal
            // plus one, e.g. position is ordinal 1 and binds at 2.
            stmt.bindLong(2, position);
        }
 
        String team = entity.getTeam();
        if (team != null) {
            stmt.bindString(3, team);
        }
 
        Integer matches = entity.getMatches();
        if (matches != null) {
            stmt.bindLong(4, matches);
        }
 
        Integer wins = entity.getWins();
        if (wins != null) {
            stmt.bindLong(5, wins);
        }
 
        Integer draws = entity.getDraws();
        if (draws != null) {
            stmt.bindLong(6, draws);
        }
 
        Integer defeats = entity.getDefeats();
        if (defeats != null) {
            stmt.bindLong(7, defeats);
        }
 
        Integer goalDifference = entity.getGoalDifference();
        if (goalDifference != null) {
            stmt.bindLong(8, goalDifference);
        }
 
        Integer points = entity.getPoints();
        if (points != null) {
            stmt.bindLong(9, points);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor, which may hold other columns
        // before them; the id is the first of the nine, and the isNull check keeps a NULL id as
        // null instead of a number.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public LeagueTable readEntity(Cursor cursor, int offset) {
        // Columns follow the Properties order, and each isNull check keeps NULL as null in the
        // boxed field, e.g. a row with TEAM NULL and POINTS 12 gives team null and points 12.
        LeagueTable entity = new LeagueTable( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // position
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // team
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // matches
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // wins
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // draws
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // defeats
            cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7), // goalDifference
            cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8) // points
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, LeagueTable entity, int offset) {
        // Refills an existing entity in place from the same nine columns, overwriting every field,
        // including with null where a column is NULL.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPosition(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setTeam(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setMatches(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setWins(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setDraws(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setDefeats(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setGoalDifference(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
        entity.setPoints(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(LeagueTable entity, long rowId) {
        // rowId is the id SQLite assigned; since _id is INTEGER PRIMARY KEY it holds the same
        // value, so writing it back lets the entity be updated or deleted by key afterwards.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(LeagueTable entity) {
        // A null entity yields null instead of throwing; an entity with no id yet also yields
        // null.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true lets the base DAO run updates on existing rows of this table.
        return true;
    }
}
