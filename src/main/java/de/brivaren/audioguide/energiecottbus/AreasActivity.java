/*
 * Shows the areas from Area.getAllSorted() in a grid and sends taps on to other screens. onCreate
 * builds an AreaAdapter in the current language and tells it which views in each item layout hold
 * the image and name. A tapped item opens AreaDetailsActivity, and the more-areas button opens
 * UpdateActivity. onResume marks menu item 1.
 */
package de.brivaren.audioguide.energiecottbus;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;

import de.brivaren.audioguide.persistence.Area;
import de.brivaren.audioguide.utils.LocaleUtils;
import de.brivaren.audioguide.widget.AreaAdapter;

public class AreasActivity extends AudioguideActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.areas);

        // the locale to show
        String locale = LocaleUtils.currentLanguage();

        // add the areas to the list
        GridView gridView = (GridView)findViewById(R.id.area_overview);
        AreaAdapter adapter = new AreaAdapter(this, R.layout.area_overview_item, locale, Area.getAllSorted());
        // The image and name view ids are set before the adapter is attached to the grid.
        adapter.setImageId(R.id.area_image);
        adapter.setNameId(R.id.area_name);
        gridView.setAdapter(adapter);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(AreasActivity.this, AreaDetailsActivity.class);
                // The id the adapter reports for the tapped item is a long, so it is stored as a
                // long extra under "areaid".
                intent.putExtra("areaid", id);
                startActivity(intent);
            }
        });

        // listen to the click event for more areas button
        Button moreAreas = (Button)findViewById(R.id.button_more_areas);
        moreAreas.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AreasActivity.this, UpdateActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Done in onResume, not onCreate, so the menu mark is set again each time the user comes
        // back from another screen.
        activateMenuItem(1);
    }

}
