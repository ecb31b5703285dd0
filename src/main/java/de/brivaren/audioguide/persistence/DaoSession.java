/*
 * Builds one database session that owns a data-access object for each of nine entity types and
 * hands them out through getters. The constructor takes a per-DAO configuration map, clones each
 * entry, sets up its identity scope with the requested scope type, builds the DAO on that clone,
 * and then registers each DAO against its entity class with the base session. All DAOs share the
 * one SQLiteDatabase passed in, and clear() empties the identity scopes in which the DAOs keep
 * loaded entities.
 */
package de.brivaren.audioguide.persistence;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.identityscope.IdentityScopeType;

import java.util.Map;

public class DaoSession extends AbstractDaoSession {

    /**
     * Each config is this session's own clone, so the identity scope it carries is the one clear()
     * empties.
     */
    private final DaoConfig areaDaoConfig;
    private final DaoConfig areaItemDaoConfig;
    private final DaoConfig areaLocaleDaoConfig;
    private final DaoConfig areaItemLocaleDaoConfig;
    private final DaoConfig areaItemPropertyDaoConfig;
    private final DaoConfig eventDaoConfig;
    private final DaoConfig newsDaoConfig;
    private final DaoConfig leagueTableDaoConfig;
    private final DaoConfig matchDayDaoConfig;

    /**
     * The DAOs are built once in the constructor, and every getter call returns that same
     * instance.
     */
    private final AreaDao areaDao;
    private final AreaItemDao areaItemDao;
    private final AreaLocaleDao areaLocaleDao;
    private final AreaItemLocaleDao areaItemLocaleDao;
    private final AreaItemPropertyDao areaItemPropertyDao;
    private final EventDao eventDao;
    private final NewsDao newsDao;
    private final LeagueTableDao leagueTableDao;
    private final MatchDayDao matchDayDao;

    /**
     * daoConfigMap must hold an entry for each of the nine DAO classes; a missing key makes get
     * return null, the clone call then throws NullPointerException, and construction stops.
     */
    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // initIdentityScope acts on the clone rather than on the map's config, so other sessions
        // built from the same map are not touched by this session's scope setup.
        areaDaoConfig = daoConfigMap.get(AreaDao.class).clone();
        areaDaoConfig.initIdentityScope(type);

        areaItemDaoConfig = daoConfigMap.get(AreaItemDao.class).clone();
        areaItemDaoConfig.initIdentityScope(type);

        areaLocaleDaoConfig = daoConfigMap.get(AreaLocaleDao.class).clone();
        areaLocaleDaoConfig.initIdentityScope(type);

        areaItemLocaleDaoConfig = daoConfigMap.get(AreaItemLocaleDao.class).clone();
        areaItemLocaleDaoConfig.initIdentityScope(type);

        areaItemPropertyDaoConfig = daoConfigMap.get(AreaItemPropertyDao.class).clone();
        areaItemPropertyDaoConfig.initIdentityScope(type);

        eventDaoConfig = daoConfigMap.get(EventDao.class).clone();
        eventDaoConfig.initIdentityScope(type);

        newsDaoConfig = daoConfigMap.get(NewsDao.class).clone();
        newsDaoConfig.initIdentityScope(type);

        leagueTableDaoConfig = daoConfigMap.get(LeagueTableDao.class).clone();
        leagueTableDaoConfig.initIdentityScope(type);

        matchDayDaoConfig = daoConfigMap.get(MatchDayDao.class).clone();
        matchDayDaoConfig.initIdentityScope(type);

        // Configs are prepared first because each DAO is built from its finished config and is
        // tied to this session.
        areaDao = new AreaDao(areaDaoConfig, this);
        areaItemDao = new AreaItemDao(areaItemDaoConfig, this);
        areaLocaleDao = new AreaLocaleDao(areaLocaleDaoConfig, this);
        areaItemLocaleDao = new AreaItemLocaleDao(areaItemLocaleDaoConfig, this);
        areaItemPropertyDao = new AreaItemPropertyDao(areaItemPropertyDaoConfig, this);
        eventDao = new EventDao(eventDaoConfig, this);
        newsDao = new NewsDao(newsDaoConfig, this);
        leagueTableDao = new LeagueTableDao(leagueTableDaoConfig, this);
        matchDayDao = new MatchDayDao(matchDayDaoConfig, this);

        // Registering maps each entity class to its DAO, so the base session's entity-typed calls,
        // such as inserting an entity or loading by class, are routed to the right DAO.
        registerDao(Area.class, areaDao);
        registerDao(AreaItem.class, areaItemDao);
        registerDao(AreaLocale.class, areaLocaleDao);
        registerDao(AreaItemLocale.class, areaItemLocaleDao);
        registerDao(AreaItemProperty.class, areaItemPropertyDao);
        registerDao(Event.class, eventDao);
        registerDao(News.class, newsDao);
        registerDao(LeagueTable.class, leagueTableDao);
        registerDao(MatchDay.class, matchDayDao);
    }

    /**
     * Only the in-memory identity scopes are emptied; rows in the database stay, and later loads
     * read them again from the cursor.
     */
    public void clear() {
        areaDaoConfig.getIdentityScope().clear();
        areaItemDaoConfig.getIdentityScope().clear();
        areaLocaleDaoConfig.getIdentityScope().clear();
        areaItemLocaleDaoConfig.getIdentityScope().clear();
        areaItemPropertyDaoConfig.getIdentityScope().clear();
        eventDaoConfig.getIdentityScope().clear();
        newsDaoConfig.getIdentityScope().clear();
        leagueTableDaoConfig.getIdentityScope().clear();
        matchDayDaoConfig.getIdentityScope().clear();
    }

    public AreaDao getAreaDao() {
        return areaDao;
    }

    public AreaItemDao getAreaItemDao() {
        return areaItemDao;
    }

    public AreaLocaleDao getAreaLocaleDao() {
        return areaLocaleDao;
    }

    public AreaItemLocaleDao getAreaItemLocaleDao() {
        return areaItemLocaleDao;
    }

    public AreaItemPropertyDao getAreaItemPropertyDao() {
        return areaItemPropertyDao;
    }

    public EventDao getEventDao() {
        return eventDao;
    }

    public NewsDao getNewsDao() {
        return newsDao;
    }

    public LeagueTableDao getLeagueTableDao() {
        return leagueTableDao;
    }

    public MatchDayDao getMatchDayDao() {
        return matchDayDao;
    }
}
