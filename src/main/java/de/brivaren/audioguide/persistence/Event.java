/*
 * Maps a stored event row to a plain Java object with id, title, description and start and end
 * dates, and offers one query for upcoming events. The getters and setters are what the generated
 * EventDao uses to copy values to and from the database, and getNextEvents reads through the DAO
 * obtained from DatabaseUtils.
 */
package de.brivaren.audioguide.persistence;

import de.greenrobot.dao.query.QueryBuilder;
import de.brivaren.audioguide.utils.DatabaseUtils;

import java.util.Date;
import java.util.List;

public class Event implements Model {

    private Long id;

    private String title;

    private String desc;

    private Date startdate;

    private Date enddate;

    public Event() {
    }

    public Event(Long id, String title, String desc, Date startdate, Date enddate) {
        this.id = id;
        this.title = title;
        this.desc = desc;
        this.startdate = startdate;
        this.enddate = enddate;
    }

    @Override
    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public Date getStartdate() {
        return startdate;
    }

    public void setStartdate(Date startdate) {
        this.startdate = startdate;
    }

    public Date getEnddate() {
        return enddate;
    }

    public void setEnddate(Date enddate) {
        this.enddate = enddate;
    }

    /**
     * Retrieves the events that have not started yet, the next one first
     */
    public static List<Event> getNextEvents() {
        QueryBuilder<Event> queryBuilder = DatabaseUtils.getEventDao().queryBuilder();
        // The comparison uses the current time taken at call time, and ge also keeps an event
        // whose start equals that instant. Events with a null start date never match, because NULL
        // compares as unknown in SQL.
        queryBuilder.where(EventDao.Properties.Startdate.ge(new Date()));
        queryBuilder.orderAsc(EventDao.Properties.Startdate);
        return queryBuilder.list();
    }

}
