/*
 * Holds one row of league standings and builds it from a JSON entry of the standings feed.
 * fromJSON first looks up the stored row with the same position through loadByPosition and
 * overwrites its fields. Repeated imports therefore change the existing entity instead of
 * producing a second one for that position. getMaxPosition reports the highest stored position,
 * and all database access goes through the DAO returned by DatabaseUtils.
 */
package de.brivaren.audioguide.persistence;

import de.greenrobot.dao.query.QueryBuilder;
import de.brivaren.audioguide.utils.DatabaseUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class LeagueTable implements Model {

    private Long id;

    private Integer position;

    private String team;

    private Integer matches;

    private Integer wins;

    private Integer draws;

    private Integer defeats;

    private Integer goalDifference;

    private Integer points;

    public LeagueTable() {
    }

    public LeagueTable(Long id, Integer position, String team, Integer matches, Integer wins, Integer draws,
                       Integer defeats, Integer goalDifference, Integer points) {
        this.id = id;
        this.position = position;
        this.team = team;
        this.matches = matches;
        this.wins = wins;
        this.draws = draws;
        this.defeats = defeats;
        this.goalDifference = goalDifference;
        this.points = points;
    }

    @Override
    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getPosition() {
        return position;
    }

    public void setPosition(Integer position) {
        this.position = position;
    }

    public String getTeam() {
        return team;
    }

    public void setTeam(String team) {
        this.team = team;
    }

    public Integer getMatches() {
        return matches;
    }

    public void setMatches(Integer matches) {
        this.matches = matches;
    }

    public Integer getWins() {
        return wins;
    }

    public void setWins(Integer wins) {
        this.wins = wins;
    }

    public Integer getDraws() {
        return draws;
    }

    public void setDraws(Integer draws) {
        this.draws = draws;
    }

    public Integer getDefeats() {
        return defeats;
    }

    public void setDefeats(Integer defeats) {
        this.defeats = defeats;
    }

    public Integer getGoalDifference() {
        return goalDifference;
    }

    public void setGoalDifference(Integer goalDifference) {
        this.goalDifference = goalDifference;
    }

    public Integer getPoints() {
        return points;
    }

    public void setPoints(Integer points) {
        this.points = points;
    }

    /**
     * Follows the nesting field, then the "und" array, then its first element, then "value". A
     * missing step or a non-numeric value throws JSONException to the caller.
     */
    private static int getIntValue(JSONObject jsonObject, String field) throws JSONException {
        return jsonObject.getJSONObject(field).getJSONArray("und").getJSONObject(0).getInt("value");
    }

    /**
     * Builds the entry at the given position from an entry of the standings, reusing the stored one
     */
    public static LeagueTable fromJSON(int position, JSONObject jsonObject) throws JSONException {
        // A stored entry keeps its id, while a new one starts with a null id and the given
        // position.
        LeagueTable entry = loadByPosition(position);
        if (entry == null) {
            entry = new LeagueTable();
            entry.setPosition(position);
        }

        // Fields are set one after another, so if a later field is missing, the exception leaves a
        // loaded entity partly overwritten in memory.
        entry.setTeam(jsonObject.getJSONObject("field_team").getJSONArray("und").getJSONObject(0).getString("value"));
        entry.setMatches(getIntValue(jsonObject, "field_matches"));
        entry.setWins(getIntValue(jsonObject, "field_wins"));
        entry.setDraws(getIntValue(jsonObject, "field_draws"));
        entry.setDefeats(getIntValue(jsonObject, "field_defeats"));
        entry.setGoalDifference(getIntValue(jsonObject, "field_goal_difference"));
        entry.setPoints(getIntValue(jsonObject, "field_points"));
        return entry;
    }

    public static int getMaxPosition() {
        QueryBuilder<LeagueTable> queryBuilder = DatabaseUtils.getLeagueTableDao().queryBuilder();
        // Sorting by position in descending order with a limit of one yields the highest position.
        // For example, it gives 18 when the rows hold positions 1 to 18; an empty table gives 0.
        queryBuilder.orderDesc(LeagueTableDao.Properties.Position);
        queryBuilder.limit(1);
        LeagueTable last = queryBuilder.unique();
        return last == null ? 0 : last.getPosition();
    }

    public static LeagueTable loadByPosition(int position) {
        QueryBuilder<LeagueTable> queryBuilder = DatabaseUtils.getLeagueTableDao().queryBuilder();
        queryBuilder.where(LeagueTableDao.Properties.Position.eq(position));
        // Returns null when no row has this position; greenDAO's unique throws if several rows
        // share it.
        return queryBuilder.unique();
    }

}
