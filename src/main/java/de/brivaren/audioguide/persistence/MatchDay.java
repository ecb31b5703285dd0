/*
 * Holds one fixture record (match-day number, kickoff time, home and away team, goals) and fills
 * it from a JSON object in which each field wraps its data in the first element of an "und" array.
 * fromJSON looks up a stored record by the JSON "item_id" through the DAO from DatabaseUtils, or
 * makes a new one with that id, then copies the JSON properties onto it without saving.
 * loadForTeam and loadForMatchDay query stored records through the same DAO.
 */
package de.brivaren.audioguide.persistence;

import android.util.Log;

import de.greenrobot.dao.query.QueryBuilder;
import de.greenrobot.dao.query.WhereCondition;
import de.brivaren.audioguide.utils.DatabaseUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class MatchDay implements Model {

    private static final String TAG = MatchDay.class.getSimpleName();

    /**
     * Primary key, taken from the JSON "item_id" in fromJSON and used there to load an existing
     * row.
     */
    private Long id;

    private Integer matchDay;

    private Date date;

    private String homeTeam;

    private String awayTeam;

    /**
     * Set to -1 by setPropertiesFromJSON when the JSON field has no integer "value"; the same
     * holds for awayGoals.
     */
    private Integer homeGoals;

    private Integer awayGoals;

    public MatchDay() {
    }

    public MatchDay(Long id) {
        this.id = id;
    }

    public MatchDay(Long id, Integer matchDay, Date date, String homeTeam, String awayTeam, Integer homeGoals,
                    Integer awayGoals) {
        this.id = id;
        this.matchDay = matchDay;
        this.date = date;
        this.homeTeam = homeTeam;
        this.awayTeam = awayTeam;
        this.homeGoals = homeGoals;
        this.awayGoals = awayGoals;
    }

    @Override
    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getMatchDay() {
        return matchDay;
    }

    public void setMatchDay(Integer matchDay) {
        this.matchDay = matchDay;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public String getHomeTeam() {
        return homeTeam;
    }

    public void setHomeTeam(String homeTeam) {
        this.homeTeam = homeTeam;
    }

    public String getAwayTeam() {
        return awayTeam;
    }

    public void setAwayTeam(String awayTeam) {
        this.awayTeam = awayTeam;
    }

    public Integer getHomeGoals() {
        return homeGoals;
    }

    public void setHomeGoals(Integer homeGoals) {
        this.homeGoals = homeGoals;
    }

    public Integer getAwayGoals() {
        return awayGoals;
    }

    public void setAwayGoals(Integer awayGoals) {
        this.awayGoals = awayGoals;
    }

    /**
     * Follows field, then the "und" array, then its element 0, then key; a JSONException is thrown
     * if any step is missing, the key included.
     */
    private int getIntKeyValue(JSONObject jsonObject, String field, String key) throws JSONException {
        JSONObject valueField = jsonObject.getJSONObject(field).getJSONArray("und").getJSONObject(0);
        return valueField.getInt(key);
    }

    /**
     * Same path as getIntKeyValue, but a missing or non-integer key gives -1; a missing field or
     * an empty "und" array still throws.
     */
    private int optIntKeyValue(JSONObject jsonObject, String field, String key) throws JSONException {
        return jsonObject.getJSONObject(field).getJSONArray("und").getJSONObject(0).optInt(key, -1);
    }

    private String getStringKeyValue(JSONObject jsonObject, String field, String key) throws JSONException {
        JSONObject valueField = jsonObject.getJSONObject(field).getJSONArray("und").getJSONObject(0);
        return valueField.getString(key);
    }

    private int getIntValue(JSONObject jsonObject, String field) throws JSONException {
        return getIntKeyValue(jsonObject, field, "value");
    }

    private int optIntValue(JSONObject jsonObject, String field) throws JSONException {
        return optIntKeyValue(jsonObject, field, "value");
    }

    private String getStringValue(JSONObject jsonObject, String field) throws JSONException {
        return getStringKeyValue(jsonObject, field, "value");
    }

    /**
     * Errors are logged, not thrown, so the caller can't tell a failed parse. The date is set
     * first, so a bad date leaves every other field unchanged, while a later failure keeps the
     * values already assigned.
     */
    public void setPropertiesFromJSON(JSONObject jsonObject) {
        try {
            // Single-letter pattern parts accept one or more digits, so "2014-8-9 15:30:0" and
            // "2014-08-09 15:30:00" both parse.
            DateFormat dateFormat = new SimpleDateFormat("yyyy-M-d H:m:s");
            // The string is parsed in the zone named by the field's "timezone_db" key, so the
            // stored Date is an absolute instant; an unknown zone ID falls back to GMT in
            // TimeZone.getTimeZone.
            dateFormat.setTimeZone(TimeZone.getTimeZone(getStringKeyValue(jsonObject, "field_date", "timezone_db")));
            String date = getStringValue(jsonObject, "field_date");
            setDate(dateFormat.parse(date));
            setMatchDay(getIntValue(jsonObject, "field_matchday"));
            setHomeTeam(getStringValue(jsonObject, "field_hometeam"));
            setAwayTeam(getStringValue(jsonObject, "field_awayteam"));
            setHomeGoals(optIntValue(jsonObject, "field_homegoals"));
            setAwayGoals(optIntValue(jsonObject, "field_awaygoals"));
        } catch (JSONException e) {
            Log.e(TAG, "failed to set the fixture's properties", e);
            Log.e(TAG, "JSON object to parse: " + jsonObject);
        } catch (ParseException e) {
            Log.e(TAG, "unable to parse the fixture's date", e);
        }
    }

    /**
     * Returns null only when reading "item_id" fails; a bad field inside setPropertiesFromJSON
     * still yields a record. The caller must persist the result.
     */
    public static MatchDay fromJSON(JSONObject jsonObject) {
        MatchDay day = null;

        try {
            MatchDayDao matchDayDao = DatabaseUtils.getMatchDayDao();

            long matchId = jsonObject.getLong("item_id");

            // An existing row is updated in place rather than duplicated.
            day = matchDayDao.load(matchId);

            if (day == null) {
                day = new MatchDay();
                day.setId(matchId);
            }

            day.setPropertiesFromJSON(jsonObject);
        } catch (JSONException e) {
            Log.e(TAG, "unable to parse JSON", e);
            day = null;
        }

        return day;
    }

    /**
     * Only fixtures where the team name matches exactly as home or away team are returned, in no
     * requested order, unlike loadForMatchDay.
     */
    public static List<MatchDay> loadForTeam(String team) {
        Calendar today = new GregorianCalendar();
        Calendar firstSeasonDate, lastSeasonDate;
        // a season runs from July 1 to June 30; from August on, the season starting this year is used
        if (today.get(Calendar.MONTH) >= Calendar.AUGUST) {
            // For example, in September of year Y the range is July 1 of Y to June 30 of Y+1; in
            // March of Y it is July 1 of Y-1 to June 30 of Y.
            firstSeasonDate = new GregorianCalendar(today.get(Calendar.YEAR), Calendar.JULY, 1);
            // The end time of 23:59:59 keeps games played on June 30 inside the range.
            lastSeasonDate = new GregorianCalendar(today.get(Calendar.YEAR) + 1, Calendar.JUNE, 30, 23, 59, 59);
        } else {
            firstSeasonDate = new GregorianCalendar(today.get(Calendar.YEAR) - 1, Calendar.JULY, 1);
            lastSeasonDate = new GregorianCalendar(today.get(Calendar.YEAR), Calendar.JUNE, 30, 23, 59, 59);
        }

        MatchDayDao matchDayDao = DatabaseUtils.getMatchDayDao();
        QueryBuilder<MatchDay> queryBuilder = matchDayDao.queryBuilder();

        // Both bounds are inclusive (ge and le).
        WhereCondition firstDateCondition = MatchDayDao.Properties.Date.ge(firstSeasonDate.getTime());
        WhereCondition lastDateCondition = MatchDayDao.Properties.Date.le(lastSeasonDate.getTime());
        WhereCondition teamCondition = queryBuilder.or(MatchDayDao.Properties.HomeTeam.eq(team), MatchDayDao.Properties.AwayTeam.eq(team));

        // where joins its conditions with AND, so a match must lie in the season range and involve
        // the team.
        queryBuilder.where(firstDateCondition, lastDateCondition, teamCondition);

        return queryBuilder.list();
    }

    /**
     * Returns every stored fixture with this match-day number across all seasons, sorted by
     * kickoff time, earliest first.
     */
    public static List<MatchDay> loadForMatchDay(int matchDay) {
        MatchDayDao matchDayDao = DatabaseUtils.getMatchDayDao();
        QueryBuilder<MatchDay> queryBuilder = matchDayDao.queryBuilder();
        queryBuilder.where(MatchDayDao.Properties.MatchDay.eq(matchDay));
        queryBuilder.orderAsc(MatchDayDao.Properties.Date);
        return queryBuilder.list();
    }

}
