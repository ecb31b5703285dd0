/*
 * Holds one area's title and audio data in one language, stored as a row keyed by area id and
 * locale code. fromJSON reads "nid" as the area id and looks up the stored row for that area and
 * language. If none exists, it creates a new record with the area id and locale already set.
 * setPropertiesFromJSON then fills in the title for that language.
 */
package de.brivaren.audioguide.persistence;

import android.util.Log;

import de.greenrobot.dao.query.Query;
import de.brivaren.audioguide.utils.DatabaseUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class AreaLocale implements Model {

	private final static String TAG = AreaLocale.class.getSimpleName();

	/**
	 * Database primary key; it is separate from areaId, which links the record to its area.
	 */
	private Long id;
	private String locale;
	private String title;
	private String titleBreak;
	private String audio;
	private java.util.Date audioTimestamp;
	private String desc;
	private long areaId;

	public AreaLocale() {
	}

	public AreaLocale(Long id) {
		this.id = id;
	}

	public AreaLocale(Long id, String locale, String title, String titleBreak,
			String audio, java.util.Date audioTimestamp, String desc,
			long areaId) {
		this.id = id;
		this.locale = locale;
		this.title = title;
		this.titleBreak = titleBreak;
		this.audio = audio;
		this.audioTimestamp = audioTimestamp;
		this.desc = desc;
		this.areaId = areaId;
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

	public long getAreaId() {
		return areaId;
	}

	public void setAreaId(long areaId) {
		this.areaId = areaId;
	}

	/**
	 * The locale is the key into "title_field", so it must be set before this call; e.g. with
	 * locale "de" the title comes from title_field.de[0].value. A JSONException is only logged and
	 * leaves the title unchanged.
	 */
	public void setPropertiesFromJSON(JSONObject json) {
		try {
			JSONObject jsonTitle = json.getJSONObject("title_field");
			setTitle(jsonTitle.getJSONArray(getLocale()).getJSONObject(0).getString("value"));
			// titleBreak is always reset to an empty string here, so any earlier value is lost on
			// each import.
			setTitleBreak("");
		} catch (JSONException e) {
			Log.e(TAG, "failed to set the area's properties", e);
		}
	}

	public static AreaLocale fromJSON(JSONObject json, String language) {
		try {
			AreaLocale areaLocale;
			// The node id is read as an int and widened to long; it is used as the area id.
			long areaId = json.getInt("nid");
			// Reusing the stored row makes a re-import update it rather than add a second record
			// for the same area and language.
			areaLocale = findByAreaIdAndLanguage(areaId, language);
			if (areaLocale == null) {
				areaLocale = new AreaLocale();
				areaLocale.setAreaId(areaId);
				areaLocale.setLocale(language);
			}
			areaLocale.setPropertiesFromJSON(json);
			return areaLocale;
		} catch (JSONException e) {
			Log.e(TAG, "failed to build area localisation from JSON");
			return null;
		}
	}

	public static AreaLocale findByAreaIdAndLanguage(long areaId, String language) {
		AreaLocaleDao dao = DatabaseUtils.getAreaLocaleDao();
		// Both conditions must hold; unique() gives null when no row matches.
		Query<AreaLocale> query = dao.queryBuilder().where(AreaLocaleDao.Properties.AreaId.eq(areaId), AreaLocaleDao.Properties.Locale.eq(language)).build();
		return query.unique();
	}

}
