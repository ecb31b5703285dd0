/*
 * Shows a player's profile. onCreate loads the area item whose id comes from the intent extras and
 * loads its parent area, then sets the two titles and the static labels, then fills the value
 * fields from the properties already stored. When a network is connected, an
 * AreaItemPropertyUpdateTask runs in the background. Its listener shows the progress bar while the
 * task runs, and on completion hides it and calls fillValues again from the same areaItem.
 * fillValues can therefore run twice, and the second pass overwrites only the fields whose keys
 * are present.
 */
package de.brivaren.audioguide.energiecottbus;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import de.brivaren.audioguide.api.AreaItemPropertyUpdateTask;
import de.brivaren.audioguide.api.UpdateListenerAdapter;
import de.brivaren.audioguide.persistence.Area;
import de.brivaren.audioguide.persistence.AreaDao;
import de.brivaren.audioguide.persistence.AreaItem;
import de.brivaren.audioguide.persistence.AreaItemDao;
import de.brivaren.audioguide.persistence.AreaItemProperty;
import de.brivaren.audioguide.utils.DatabaseUtils;
import de.brivaren.audioguide.utils.Format;
import de.brivaren.audioguide.utils.LocaleUtils;
import de.brivaren.audioguide.utils.NetworkUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The activity, that shows profile information about a player. The profile data is
 * provided by the API server.
 * 
 */
public class ProfileActivity extends AudioguideActivity {
    private final static String TAG = ProfileActivity.class.getSimpleName();
    /**
     * Kept as a field so the anonymous listener can read this item's properties again in
     * onPostExecute after the task finishes.
     */
    private AreaItem areaItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.profile);

        // Fetch the area item from the database.
        Bundle bundle = getIntent().getExtras();
        // The launching intent must carry extras holding "area_item_id". Bundle.getLong returns 0
        // when the key is absent, and the loaded item is then used without a null check.
        long areaItemId = bundle.getLong("area_item_id");
        AreaItemDao areaItemDao = DatabaseUtils.getAreaItemDao();
        areaItem = areaItemDao.load(areaItemId);
        
        // Fetch the team category / area as the parent of the player.
        AreaDao areaDao = DatabaseUtils.getAreaDao();
        // The parent area is found through the item's area id and is dereferenced directly below,
        // so it must exist in the database.
        Area area = areaDao.load(areaItem.getAreaId());
        
        // Get the current language.
        String currentLanguage = LocaleUtils.currentLanguage();

        // Output the description of the area and the area item.
        TextView areaTextView = (TextView) findViewById(R.id.subtitle);
        // The subtitle view receives the item's (player's) title, and main_title below receives
        // the area's title, both in the current language.
        areaTextView.setText(areaItem.getAreaItemLocale(currentLanguage).getTitle());
        TextView areaItemTextView = (TextView) findViewById(R.id.main_title);
        areaItemTextView.setText(area.getAreaLocale(currentLanguage).getTitle());
        
        // Initialize the labels for the available properties.
        initLabels();
        
        // Fill the value fields with data from the database.
        fillValues(areaItem.getAreaItemProperties());
        
        // Start the update if the network is available.
        final ProgressBar progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        // Without a connection no task starts, so only the values stored in the database are shown
        // and the progress bar keeps its layout visibility.
        if (NetworkUtils.isNetworkConnected()) {
            // Download the profile data from the API server.
            AreaItemPropertyUpdateTask updateTask = new AreaItemPropertyUpdateTask();
            updateTask.registerListener(new UpdateListenerAdapter<Void, Integer>() {
                public void onPreExecute() {
                    Log.d(TAG, "fetch profile data from API server");
                    progressBar.setVisibility(View.VISIBLE);
                }

                // The task's Integer result is only logged as a count; the refreshed values are
                // read back through areaItem rather than from the result.
                public void onPostExecute(Integer result) {
                    Log.d(TAG, result + " profile data fetched from the API server");
                    progressBar.setVisibility(View.INVISIBLE);

                    // Fill the value fields with the updated data.
                    fillValues(areaItem.getAreaItemProperties());
                }
            });
            // Listeners are registered before execute so that onPreExecute is already observed
            // when the task starts.
            updateTask.execute();
        }
    }
    
    /**
     * Initializes the labels for the available properties.
     */
    private void initLabels() {
        ((TextView) findViewById(R.id.profile_number)).setText(getString(R.string.profile_property_number));
        ((TextView) findViewById(R.id.profile_position)).setText(getString(R.string.profile_property_position));
        ((TextView) findViewById(R.id.profile_birthdate)).setText(getString(R.string.profile_property_birthdate));
        ((TextView) findViewById(R.id.profile_birthplace)).setText(getString(R.string.profile_property_birthplace));
        ((TextView) findViewById(R.id.profile_body_height)).setText(getString(R.string.profile_property_body_height));
        ((TextView) findViewById(R.id.profile_body_weight)).setText(getString(R.string.profile_property_body_weight));
        ((TextView) findViewById(R.id.profile_contract_since)).setText(getString(R.string.profile_property_contract_since));
        ((TextView) findViewById(R.id.profile_contract_until)).setText(getString(R.string.profile_property_contract_until));
        ((TextView) findViewById(R.id.profile_previous_clubs)).setText(getString(R.string.profile_property_previous_clubs));
    }

    /**
     * Fills the value text fields with data from the database.
     * 
     * @param properties a list of all available property items.
     */
    private void fillValues(List<AreaItemProperty> properties) {
        // Keyed by property name. If two properties share a name, the later one in the list wins
        // because put overwrites.
        Map<String, String> propertyMap = new HashMap<String, String>();
        for (AreaItemProperty property : properties) {
            propertyMap.put(property.getProperty(), property.getValue());
            Log.d(TAG, "property: " + property.getProperty());
        }

        // Each field is set only when its key exists, so an absent key leaves that text as the
        // layout or an earlier fill left it.
        if (propertyMap.containsKey("number")) {
            ((TextView) findViewById(R.id.profile_number_value)).setText(propertyMap.get("number"));
        }
        if (propertyMap.containsKey("position")) {
            ((TextView) findViewById(R.id.profile_position_value)).setText(propertyMap.get("position"));
        }
        if (propertyMap.containsKey("birthdate")) {
            try {
                // Single-letter fields accept both padded and unpadded numbers, so "1990-3-7
                // 14:5:0" and "1990-03-07 14:05:00" both parse. A value without a time part, such
                // as "1990-3-7", throws ParseException.
                DateFormat dateFormat = new SimpleDateFormat("yyyy-M-d H:m:s");
                // parse(String) reads from the start and may ignore trailing text; the result is
                // displayed with Format.dateShort.
                Date date = dateFormat.parse(propertyMap.get("birthdate"));
                ((TextView) findViewById(R.id.profile_birthdate_value)).setText(Format.dateShort(date));
            }
            catch (ParseException e) {
                // On failure the birthdate field stays unchanged, and the remaining properties are
                // still filled.
                Log.e(TAG, "unable to parse the birthdate", e);
            }
        }
        if (propertyMap.containsKey("birthplace")) {
            ((TextView) findViewById(R.id.profile_birthplace_value)).setText(propertyMap.get("birthplace"));
        }
        if (propertyMap.containsKey("body_height")) {
            ((TextView) findViewById(R.id.profile_body_height_value)).setText(propertyMap.get("body_height"));
        }
        if (propertyMap.containsKey("body_weight")) {
            ((TextView) findViewById(R.id.profile_body_weight_value)).setText(propertyMap.get("body_weight"));
        }
        if (propertyMap.containsKey("contract_since")) {
            ((TextView) findViewById(R.id.profile_contract_since_value)).setText(propertyMap.get("contract_since"));
        }
        if (propertyMap.containsKey("contract_until")) {
            ((TextView) findViewById(R.id.profile_contract_until_value)).setText(propertyMap.get("contract_until"));
        }
        if (propertyMap.containsKey("previous_clubs")) {
            // Splits on commas plus any following whitespace and shows one club per line, so "A,
            // B,C" becomes three lines: A, B and C. Trailing empty pieces are dropped by split.
            String[] clubs = propertyMap.get("previous_clubs").split(",\\s*");
            ((TextView) findViewById(R.id.profile_previous_clubs_value)).setText(TextUtils.join("\n", clubs));
        }
    }
}
