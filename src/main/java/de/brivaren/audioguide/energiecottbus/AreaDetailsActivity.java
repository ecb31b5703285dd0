/*
 * Shows the area named by the "areaid" extra: its localized title and a grid of its items in the
 * current language, loaded through the area DAO. Tapping a cell opens the item screen with the id
 * the grid reports for that cell, which comes from AreaItemsAdapter. The intro button opens the
 * area's introduction for the same area id.
 */
package de.brivaren.audioguide.energiecottbus;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import de.brivaren.audioguide.persistence.Area;
import de.brivaren.audioguide.persistence.AreaDao;
import de.brivaren.audioguide.persistence.AreaItem;
import de.brivaren.audioguide.persistence.AreaLocale;
import de.brivaren.audioguide.utils.DatabaseUtils;
import de.brivaren.audioguide.utils.LocaleUtils;
import de.brivaren.audioguide.widget.AreaItemsAdapter;

import java.util.List;

public class AreaDetailsActivity extends AudioguideActivity {

    private static final String TAG = AreaDetailsActivity.class.getSimpleName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.area_details);

        // the tables ids and the locale to show
        long areaid = getIntent().getExtras().getLong("areaid");
        // The same language code picks the area's locale row and the items listed, and is handed
        // to the adapter.
        String locale = LocaleUtils.currentLanguage();

        // load values from dao
        AreaDao areaDao = DatabaseUtils.getAreaDao();
        // Precondition: the area exists and has a locale row for the current language, since both
        // lookups are used directly.
        Area area = areaDao.load(areaid);
        AreaLocale areaLocale = area.getAreaLocale(locale);

        // load all area items
        List<AreaItem> areaItems = area.getAreaItemsByLanguage(locale);
        Log.d(TAG, "found " + areaItems.size() + " area items for the area");

        // set the header to the selected area
        TextView titleView = (TextView)findViewById(R.id.main_title);
        titleView.setText(areaLocale.getTitle());

        // add the area items to the list
        GridView areaItemsList = (GridView)findViewById(R.id.area_details_items);
        // The adapter inflates area_details_item for each item, and the two setters tell it which
        // child views take the name and the image.
        AreaItemsAdapter areaItemsAdapter = new AreaItemsAdapter(this, R.layout.area_details_item, locale, areaItems);
        areaItemsAdapter.setNameId(R.id.area_item_name);
        areaItemsAdapter.setImageId(R.id.area_item_image);
        areaItemsList.setAdapter(areaItemsAdapter);

        areaItemsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(AreaDetailsActivity.this, AreaItemActivity.class);
                // AreaItemActivity reads this id back as "area_item_id". The extra "menuindex" is
                // 1, the same index this screen activates.
                intent.putExtra("area_item_id", id);
                intent.putExtra("menuindex", 1);
                // reuse the activity if it is already on top
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
            }
        });

        // the intro button shows the area's introduction
        findViewById(R.id.area_details_button_intro).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AreaDetailsActivity.this, AreaIntroductionActivity.class);
                // areaid is captured from onCreate, so the introduction loads the same area.
                intent.putExtra("areaid", areaid);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-run on each resume so that button 1 is the only pressed menu button when the screen
        // comes back.
        activateMenuItem(1);
    }

}
