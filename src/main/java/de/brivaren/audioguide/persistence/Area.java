package de.brivaren.audioguide.persistence;

import android.util.Log;

import de.greenrobot.dao.DaoException;
import de.greenrobot.dao.query.QueryBuilder;
import de.brivaren.audioguide.utils.DatabaseUtils;

import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Area implements Model {

	private final static String TAG = Area.class.getSimpleName();

	private Long id;
	private String image;
	private java.util.Date imageTimestamp;
	private String overviewImage;
	private java.util.Date overviewImageTimestamp;
	private Integer sort;
	private java.util.Date changed;

	/** Used to resolve relations */
	private transient DaoSession daoSession;

	/** Used for active entity operations. */
	private transient AreaDao myDao;

	private List<AreaItem> areaItems;
	private List<AreaLocale> locales;

	public Area() {
	}

	public Area(Long id) {
		this.id = id;
	}

	public Area(Long id, String image, java.util.Date imageTimestamp,
			String overviewImage, java.util.Date overviewImageTimestamp,
			Integer sort, java.util.Date changed) {
		this.id = id;
		this.image = image;
		this.imageTimestamp = imageTimestamp;
		this.overviewImage = overviewImage;
		this.overviewImageTimestamp = overviewImageTimestamp;
		this.sort = sort;
		this.changed = changed;
	}

	/** called by internal mechanisms, do not call yourself. */
	public void __setDaoSession(DaoSession daoSession) {
		this.daoSession = daoSession;
		myDao = daoSession != null ? daoSession.getAreaDao() : null;
	}

	@Override
	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public java.util.Date getImageTimestamp() {
		return imageTimestamp;
	}

	public void setImageTimestamp(java.util.Date imageTimestamp) {
		this.imageTimestamp = imageTimestamp;
	}

	public String getOverviewImage() {
		return overviewImage;
	}

	public void setOverviewImage(String overviewImage) {
		this.overviewImage = overviewImage;
	}

	public java.util.Date getOverviewImageTimestamp() {
		return overviewImageTimestamp;
	}

	public void setOverviewImageTimestamp(java.util.Date overviewImageTimestamp) {
		this.overviewImageTimestamp = overviewImageTimestamp;
	}

	public Integer getSort() {
		return sort;
	}

	public void setSort(Integer sort) {
		this.sort = sort;
	}

	public java.util.Date getChanged() {
		return changed;
	}

	public void setChanged(java.util.Date changed) {
		this.changed = changed;
	}

	/** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
	public synchronized List<AreaItem> getAreaItems() {
		if (areaItems == null) {
			if (daoSession == null) {
				throw new DaoException("Entity is detached from DAO context");
			}
			AreaItemDao targetDao = daoSession.getAreaItemDao();
			areaItems = targetDao._queryArea_AreaItems(id);
		}
		return areaItems;
	}

	/** Resets a to-many relationship, making the next get call to query for a fresh result. */
	public synchronized void resetAreaItems() {
		areaItems = null;
	}

	/** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
	public synchronized List<AreaLocale> getLocales() {
		if (locales == null) {
			if (daoSession == null) {
				throw new DaoException("Entity is detached from DAO context");
			}
			AreaLocaleDao targetDao = daoSession.getAreaLocaleDao();
			locales = targetDao._queryArea_Locales(id);
		}
		return locales;
	}

	/** Resets a to-many relationship, making the next get call to query for a fresh result. */
	public synchronized void resetLocales() {
		locales = null;
	}

	/** Convenient call for {@link AbstractDao#delete(Object)}. Entity must attached to an entity context. */
	public void delete() {
		if (myDao == null) {
			throw new DaoException("Entity is detached from DAO context");
		}
		myDao.delete(this);
	}

	/** Convenient call for {@link AbstractDao#update(Object)}. Entity must attached to an entity context. */
	public void update() {
		if (myDao == null) {
			throw new DaoException("Entity is detached from DAO context");
		}
		myDao.update(this);
	}

	/** Convenient call for {@link AbstractDao#refresh(Object)}. Entity must attached to an entity context. */
	public void refresh() {
		if (myDao == null) {
			throw new DaoException("Entity is detached from DAO context");
		}
		myDao.refresh(this);
	}

	public void setPropertiesFromJSON(JSONObject json) {
		try {
			// get timestamp
			long timestamp = json.getLong("changed") * 1000l;
			Date date = new Date(timestamp);
			setChanged(date);

			// get sort position
			JSONObject jsonSort = json.optJSONObject("field_sort");
			if (jsonSort != null) {
				setSort(jsonSort.getJSONArray("und").getJSONObject(0).getInt("value"));
			} else {
				setSort(null);
			}

		} catch (JSONException e) {
			Log.e(TAG, "failed to set the area's properties", e);
		}
	}

	public static Area fromJSON(JSONObject json) {
		try {
			Area area;
			long id = json.getInt("nid");
			AreaDao dao = DatabaseUtils.getAreaDao();
			area = dao.load(id);
			if (area == null) {
				area = new Area();
				area.setId(id);
			}
			area.setPropertiesFromJSON(json);
			return area;
		} catch (JSONException e) {
			Log.e(TAG, "failed to build area from JSON");
			return null;
		}
	}

	/**
	 * Retrieves the locale for this area, matching the given language code
	 */
	public AreaLocale getAreaLocale(String language) {
		if (getLocales() != null) {
			Log.d(TAG, "area has " + getLocales().size() + " localisations");
			for (AreaLocale a : getLocales()) {
				if (a.getLocale().equals(language)) {
					return a;
				}
			}
		}
		return null;
	}

	/**
	 * Retrieves all the area items for this area that have a localised version
	 * for the given language
	 */
	public List<AreaItem> getAreaItemsByLanguage(final String fLanguage) {
		List<AreaItem> allItems = getAreaItems();
		List<AreaItem> filteredItems = new LinkedList<AreaItem>();
		for (AreaItem i : allItems) {
			if (i.getAreaItemLocale(fLanguage) != null) {
				filteredItems.add(i);
			}
		}

		Collections.sort(filteredItems, new Comparator<AreaItem>() {

			@Override
			public int compare(AreaItem lhs, AreaItem rhs) {
				int sortComparator = lhs.getSort().compareTo(rhs.getSort());
				if (sortComparator == 0) {
					// area items must be sorted alphabetically by title
					String lhsTitle = lhs.getAreaItemLocale(fLanguage).getTitle();
					String rhsTitle = rhs.getAreaItemLocale(fLanguage).getTitle();
					sortComparator = lhsTitle.compareToIgnoreCase(rhsTitle);
				}
				return sortComparator;
			}

		});

		return filteredItems;
	}

	/**
	 * Retrieves all the areas, sorted
	 */
	public static List<Area> getAllSorted() {
		QueryBuilder<Area> queryBuilder = DatabaseUtils.getAreaDao().queryBuilder();
		queryBuilder.orderAsc(AreaDao.Properties.Sort);
		return queryBuilder.build().list();
	}

}
