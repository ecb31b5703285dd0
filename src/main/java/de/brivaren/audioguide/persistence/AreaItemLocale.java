/*
 * Holds one language version of an area item's title, audio and description, stored through
 * greenDAO's AreaItemLocaleDao. fromJSON takes the item id from the JSON's "nid" and reuses the
 * stored row for that item and language if one exists; otherwise it makes a new, unsaved instance
 * with that item id and language. It then fills the title through setPropertiesFromJSON. The
 * locale must be set before that call, because the language code picks the JSON array the title is
 * read from.
 */
package de.brivaren.audioguide.persistence;

import android.util.Log;

import de.greenrobot.dao.query.Query;
import de.brivaren.audioguide.utils.DatabaseUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class AreaItemLocale implements Model {

	private final static String TAG = AreaItemLocale.class.getSimpleName();

	private Long id;
	private String locale;
	private String title;
	private String titleBreak;
	private String audio;
	private java.util.Date audioTimestamp;
	private String desc;
	/**
	 * A primitive, so a fresh instance refers to item 0 until setAreaItemId runs.
	 */
	private long areaItemId;

	public AreaItemLocale() {
	}

	public AreaItemLocale(Long id) {
		this.id = id;
	}

	public AreaItemLocale(Long id, String locale, String title,
			String titleBreak, String audio, java.util.Date audioTimestamp,
			String desc, long areaItemId) {
		this.id = id;
		this.locale = locale;
		this.title = title;
		this.titleBreak = titleBreak;
		this.audio = audio;
		this.audioTimestamp = audioTimestamp;
		this.desc = desc;
		this.areaItemId = areaItemId;
	}

	@Override
	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getLocale() {
		return locale;
	}

	public void setLocale(String locale) {
		this.locale = locale;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitleBreak() {
		return titleBreak;
	}

	public void setTitleBreak(String titleBreak) {
		this.titleBreak = titleBreak;
	}

	public String getAudio() {
		return audio;
	}

	public void setAudio(String audio) {
		this.audio = audio;
	}

	public java.util.Date getAudioTimestamp() {
		return audioTimestamp;
	}

	public void setAudioTimestamp(java.util.Date audioTimestamp) {
		this.audioTimestamp = audioTimestamp;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public long getAreaItemId() {
		return areaItemId;
	}

	public void setAreaItemId(long areaItemId) {
		this.areaItemId = areaItemId;
	}

	public void setPropertiesFromJSON(JSONObject json) {
		try {
			JSONObject jsonTitle = json.getJSONObject("title_field");
			// For locale "de", {"title_field":{"de":[{"value":"Dom"}]}} yields "Dom". A missing
			// key throws, leaving both title and titleBreak unchanged.
			setTitle(jsonTitle.getJSONArray(getLocale()).getJSONObject(0).getString("value"));
			// Reached only when the title was read, and it always clears any earlier titleBreak.
			setTitleBreak("");
		} catch (JSONException e) {
			Log.e(TAG, "failed to set the area item locale's properties", e);
		}

	}

	public static AreaItemLocale fromJSON(JSONObject json, String language) {
		try {
			AreaItemLocale areaItemLocale;
			long areaItemId = json.getInt("nid");
			areaItemLocale = findByAreaItemIdAndLanguage(areaItemId, language);
			if (areaItemLocale == null) {
				areaItemLocale = new AreaItemLocale();
				areaItemLocale.setAreaItemId(areaItemId);
				areaItemLocale.setLocale(language);
			}
			areaItemLocale.setPropertiesFromJSON(json);
			return areaItemLocale;
		} catch (JSONException e) {
			Log.e(TAG, "failed to build area localisation from JSON");
			// Only a bad "nid" leads here, because failures in setPropertiesFromJSON are caught
			// inside it.
			return null;
		}
	}

	public static AreaItemLocale findByAreaItemIdAndLanguage(long areaItemId, String language) {
		AreaItemLocaleDao dao = DatabaseUtils.getAreaItemLocaleDao();
		Query<AreaItemLocale> query = dao.queryBuilder().where(AreaItemLocaleDao.Properties.AreaItemId.eq(areaItemId), AreaItemLocaleDao.Properties.Locale.eq(language)).build();
		// Returns null when no row matches, and throws DaoException if several rows share the item
		// id and language.
		return query.unique();
	}

}
