/*
 * Maps one area item between greenDAO storage and the JSON feed. fromJSON looks up a stored row by
 * "nid" or makes a new item, then setPropertiesFromJSON copies the changed time, area, profile id,
 * QR code URL and sort position into it. Each of these fields is read from a nested "und" array.
 * Locales load lazily through the DaoSession handed in by __setDaoSession, and delete, update and
 * refresh need the AreaItemDao taken from that session. findByLanguageWithAudio loads all items,
 * keeps those with audio in one language and sorts them by title.
 */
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

public class AreaItem implements Model {

	private final static String TAG = AreaItem.class.getSimpleName();

	/**
	 * Primary key, set from the JSON "nid"; getLocales also passes it as the foreign key to the
	 * locale query.
	 */
	private Long id;
	private Long profileId;
	private Integer sort;
	private String image;
	private java.util.Date imageTimestamp;
	private String qrCodeUrl;
	private java.util.Date changed;
	private long areaId;

	/** Used to resolve relations */
	private transient DaoSession daoSession;

	/** Used for active entity operations. */
	private transient AreaItemDao myDao;

	/**
	 * Cached locale list; null means not loaded yet, either before the first getLocales call or
	 * after resetLocales.
	 */
	private List<AreaItemLocale> locales;

	public AreaItem() {
	}

	public AreaItem(Long id) {
		this.id = id;
	}

	public AreaItem(Long id, Long profileId, Integer sort, String image,
			java.util.Date imageTimestamp, String qrCodeUrl,
			java.util.Date changed, long areaId) {
		this.id = id;
		this.profileId = profileId;
		this.sort = sort;
		this.image = image;
		this.imageTimestamp = imageTimestamp;
		this.qrCodeUrl = qrCodeUrl;
		this.changed = changed;
		this.areaId = areaId;
	}

	/** called by internal mechanisms, do not call yourself. */
	public void __setDaoSession(DaoSession daoSession) {
		this.daoSession = daoSession;
		// A null session also clears myDao, so delete, update and refresh throw until a session is
		// set again.
		myDao = daoSession != null ? daoSession.getAreaItemDao() : null;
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

	public Integer getSort() {
		return sort;
	}

	public void setSort(Integer sort) {
		this.sort = sort;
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

	public String getQrCodeUrl() {
		return qrCodeUrl;
	}

	public void setQrCodeUrl(String qrCodeUrl) {
		this.qrCodeUrl = qrCodeUrl;
	}

	public java.util.Date getChanged() {
		return changed;
	}

	public void setChanged(java.util.Date changed) {
		this.changed = changed;
	}

	public long getAreaId() {
		return areaId;
	}

	public void setAreaId(long areaId) {
		this.areaId = areaId;
	}

	/** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
	public synchronized List<AreaItemLocale> getLocales() {
		// The first call queries by id and caches the result; later calls return that same list,
		// even if locale rows change, until resetLocales is called.
		if (locales == null) {
			if (daoSession == null) {
				throw new DaoException("Entity is detached from DAO context");
			}
			AreaItemLocaleDao targetDao = daoSession.getAreaItemLocaleDao();
			locales = targetDao._queryAreaItem_Locales(id);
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

	/**
	 * To get a list of properties which are dependent on this item
	 */
	public List<AreaItemProperty> getAreaItemProperties() {
		AreaItemPropertyDao dao = DatabaseUtils.getAreaItemPropertyDao();
		QueryBuilder<AreaItemProperty> queryBuilder = dao.queryBuilder();
		// The filter is on this item's profile id, not its own id, so items sharing a profile id
		// get the same properties.
		queryBuilder.where(AreaItemPropertyDao.Properties.ProfileId.eq(getProfileId()));
		queryBuilder.orderAsc(AreaItemPropertyDao.Properties.Position);
		return queryBuilder.list();
	}

	public void setPropertiesFromJSON(JSONObject json) {
		// On a JSONException the catch only logs, so fields set before the failing key keep their
		// new values and later ones keep their old values.
		try {
			// get timestamp
			long timestamp = json.getLong("changed") * 1000l;
			Date date = new Date(timestamp);
			setChanged(date);

			// get area
			long areaId = json.getJSONObject("field_area").getJSONArray("und").getJSONObject(0).getLong("target_id");
			setAreaId(areaId);

			// get profile id
			JSONObject jsonProfileId = json.optJSONObject("field_web_id");
			if (jsonProfileId != null) {
				setProfileId(jsonProfileId.getJSONArray("und").getJSONObject(0).getLong("value"));
			}

			// get qr code url
			JSONObject jsonQrCodeUrl = json.optJSONObject("field_qrcode");
			if (jsonQrCodeUrl != null) {
				setQrCodeUrl(jsonQrCodeUrl.getJSONArray("und").getJSONObject(0).getString("value"));
			}

			// get sort position
			JSONObject jsonSort = json.optJSONObject("field_sort");
			// A missing sort clears the old value to null, while a missing profile id or QR code
			// URL leaves the stored value unchanged.
			if (jsonSort != null) {
				setSort(jsonSort.getJSONArray("und").getJSONObject(0).getInt("value"));
			} else {
				setSort(null);
			}

		} catch (JSONException e) {
			Log.e(TAG, "failed to set the area's properties", e);
		}
	}

	public static AreaItem fromJSON(JSONObject json) {
		try {
			AreaItem areaItem;
			// Read as an int and widened to long.
			long id = json.getInt("nid");
			AreaItemDao dao = DatabaseUtils.getAreaItemDao();
			// Reusing the stored row makes a re-import update that item instead of creating a
			// second one; a new item has no DAO session.
			areaItem = dao.load(id);
			if (areaItem == null) {
				areaItem = new AreaItem();
				areaItem.setId(id);
			}
			areaItem.setPropertiesFromJSON(json);
			return areaItem;
		} catch (JSONException e) {
			Log.e(TAG, "failed to build area item from JSON");
			return null;
		}
	}

	public AreaItemLocale getAreaItemLocale(String language) {
		// getLocales throws DaoException on a detached item, such as a new one from fromJSON.
		if (getLocales() != null) {
			for (AreaItemLocale a : getLocales()) {
				// Exact, case-sensitive match against the stored locale code.
				if (a.getLocale().equals(language)) {
					return a;
				}
			}
		}
		return null;
	}

	public static AreaItem findByQrCodeUrl(String url) {
		AreaItemDao dao = DatabaseUtils.getAreaItemDao();
		QueryBuilder<AreaItem> queryBuilder = dao.queryBuilder();
		queryBuilder.where(AreaItemDao.Properties.QrCodeUrl.eq(url));
		// unique() gives null when no item has this URL.
		return queryBuilder.unique();
	}

	public static List<AreaItem> findByLanguageWithAudio(final String fLanguage) {
		AreaItemDao dao = DatabaseUtils.getAreaItemDao();
		// Every item is loaded, and each one's first getLocales call runs a separate locale query.
		List<AreaItem> allAreaItems = dao.loadAll();
		List<AreaItem> areaItems = new LinkedList<AreaItem>();
		for (AreaItem i : allAreaItems) {
			AreaItemLocale itemLocale = i.getAreaItemLocale(fLanguage);
			// An item is kept only if it has a locale for the language and that locale has a
			// non-null audio value.
			if (itemLocale != null && itemLocale.getAudio() != null) {
				areaItems.add(i);
			}
		}

		Collections.sort(areaItems, new Comparator<AreaItem>() {

			@Override
			public int compare(AreaItem lhs, AreaItem rhs) {
				// area items must be sorted alphabetically by title
				String lhsTitle = lhs.getAreaItemLocale(fLanguage).getTitle();
				String rhsTitle = rhs.getAreaItemLocale(fLanguage).getTitle();
				return lhsTitle.compareToIgnoreCase(rhsTitle);
			}

		});

		return areaItems;
	}

}
