/*
 * Shows the HTML description of the item named by the "area_item_id" extra. The titles follow the
 * item screen: the item title as subtitle and its area's title as main title. AreaItemActivity
 * opens this screen only when that description is non-empty.
 */
package de.brivaren.audioguide.energiecottbus;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebView;
import android.widget.TextView;

import de.brivaren.audioguide.persistence.Area;
import de.brivaren.audioguide.persistence.AreaDao;
import de.brivaren.audioguide.persistence.AreaItem;
import de.brivaren.audioguide.persistence.AreaItemDao;
import de.brivaren.audioguide.persistence.AreaItemLocale;
import de.brivaren.audioguide.utils.DatabaseUtils;
import de.brivaren.audioguide.utils.LocaleUtils;

public class AreaItemInfoActivity extends AudioguideActivity {

    private static final String TAG = AreaItemInfoActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.area_item_info);

        // load values from dao
        long areaItemId = getIntent().getExtras().getLong("area_item_id");
        Log.d(TAG, "show infos for area item with id " + areaItemId);

        String locale = LocaleUtils.currentLanguage();

        AreaDao areaDao = DatabaseUtils.getAreaDao();
        AreaItemDao areaItemDao = DatabaseUtils.getAreaItemDao();

        AreaItem areaItem = areaItemDao.load(areaItemId);
        AreaItemLocale areaItemLocale = areaItem.getAreaItemLocale(locale);
        // The parent area comes from the item's area id, so the item must load before it.
        Area area = areaDao.load(areaItem.getAreaId());

        TextView areaTextView = (TextView)findViewById(R.id.subtitle);
        areaTextView.setText(areaItem.getAreaItemLocale(locale).getTitle());

        TextView areaItemTextView = (TextView)findViewById(R.id.main_title);
        areaItemTextView.setText(area.getAreaLocale(locale).getTitle());

        WebView webView = (WebView)findViewById(R.id.area_item_info_web);
        // The description is loaded as the HTML body, with UTF-8 declared in the MIME type. A null
        // encoding means the data is not base64.
        webView.loadData(areaItemLocale.getDesc(), "text/html; charset=UTF-8", null);

        // A transparent background lets the layout behind the web view show through.
        webView.setBackgroundColor(Color.TRANSPARENT);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Marks menu entry 1, matching the other area screens.
        activateMenuItem(1);
    }

}
