/*
 * Gives every caller one shared greenDAO-style session for the app database and one-line getters
 * for each entity DAO. The session is built once, in a static initializer, from the application
 * context through the custom open helper. Each getter goes through getDatabaseSession(), so all
 * DAOs come from that one session and share its state.
 */
package de.brivaren.audioguide.utils;

import android.content.Context;

import de.brivaren.audioguide.AudioguideApplication;
import de.brivaren.audioguide.persistence.AreaDao;
import de.brivaren.audioguide.persistence.AreaItemDao;
import de.brivaren.audioguide.persistence.AreaItemLocaleDao;
import de.brivaren.audioguide.persistence.AreaItemPropertyDao;
import de.brivaren.audioguide.persistence.AreaLocaleDao;
import de.brivaren.audioguide.persistence.CustomDaoMaster;
import de.brivaren.audioguide.persistence.DaoSession;
import de.brivaren.audioguide.persistence.EventDao;
import de.brivaren.audioguide.persistence.LeagueTableDao;
import de.brivaren.audioguide.persistence.MatchDayDao;
import de.brivaren.audioguide.persistence.NewsDao;

public class DatabaseUtils {
    /**
     * Assigned only in the static initializer and never replaced, so every caller sees the same
     * session.
     */
    private static DaoSession daoSession;

    // load the database when the class is loaded
    static {
        Context context = AudioguideApplication.getContext();

        // Setup database
        CustomDaoMaster.CustomOpenHelper helper = new CustomDaoMaster.CustomOpenHelper(context);
        daoSession = helper.getSession();
    }

    /**
     * Returns the session built when the class was loaded; the DAO getters below all go through
     * here.
     */
    public static DaoSession getDatabaseSession() {
        return daoSession;
    }

    public static AreaDao getAreaDao() {
        return getDatabaseSession().getAreaDao();
    }

    public static AreaItemDao getAreaItemDao() {
        return getDatabaseSession().getAreaItemDao();
    }

    public static AreaItemLocaleDao getAreaItemLocaleDao() {
        return getDatabaseSession().getAreaItemLocaleDao();
    }

    public static AreaItemPropertyDao getAreaItemPropertyDao() {
        return getDatabaseSession().getAreaItemPropertyDao();
    }

    public static AreaLocaleDao getAreaLocaleDao() {
        return getDatabaseSession().getAreaLocaleDao();
    }

    public static EventDao getEventDao() {
        return getDatabaseSession().getEventDao();
    }

    public static LeagueTableDao getLeagueTableDao() {
        return getDatabaseSession().getLeagueTableDao();
    }

    public static MatchDayDao getMatchDayDao() {
        return getDatabaseSession().getMatchDayDao();
    }

    public static NewsDao getNewsDao() {
        return getDatabaseSession().getNewsDao();
    }

}
