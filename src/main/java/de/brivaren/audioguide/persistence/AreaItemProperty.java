/*
 * Holds one property row made of a profile id, a position, a property name, its value and a type,
 * and every field may be null. It has no link to a DAO session. loadByProfileIdAndPosition queries
 * through the DAO obtained from DatabaseUtils to find the row for one profile and position.
 */
package de.brivaren.audioguide.persistence;

import de.greenrobot.dao.query.QueryBuilder;
import de.brivaren.audioguide.utils.DatabaseUtils;

public class AreaItemProperty implements Model {

    /**
     * Null until the row is inserted. AreaItemPropertyDao.updateKeyAfterInsert then sets it to the
     * row id.
     */
    private Long id;

    private Long profileId;

    private Integer position;

    private String property;

    private String value;

    private String type;

    public AreaItemProperty() {
    }

    /**
     * The argument order matches the column order in which AreaItemPropertyDao.readEntity passes
     * the values.
     */
    public AreaItemProperty(Long id, Long profileId, Integer position, String property, String value, String type) {
        this.id = id;
        this.profileId = profileId;
        this.position = position;
        this.property = property;
        this.value = value;
        this.type = type;
    }

    @Override
    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getProfileId() {
        return profileId;
    }

    public void setProfileId(Long profileId) {
        this.profileId = profileId;
    }

    public Integer getPosition() {
        return position;
    }

    public void setPosition(Integer position) {
        this.position = position;
    }

    public String getProperty() {
        return property;
    }

    public void setProperty(String property) {
        this.property = property;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * The two conditions are joined with AND. unique returns null when no row matches and throws
     * when more than one row matches, so at most one row may exist for each profile and position.
     */
    public static AreaItemProperty loadByProfileIdAndPosition(long profileId, int position) {
        AreaItemPropertyDao dao = DatabaseUtils.getAreaItemPropertyDao();
        QueryBuilder<AreaItemProperty> queryBuilder = dao.queryBuilder();
        queryBuilder.where(AreaItemPropertyDao.Properties.ProfileId.eq(profileId),
                AreaItemPropertyDao.Properties.Position.eq(position));
        return queryBuilder.unique();
    }

}
