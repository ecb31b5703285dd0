/*
 * Base class for the guide's screens that wires shared navigation in onStart: a back button, the
 * drawer's shortcut buttons and the menu buttons, each only when the subclass layout contains it.
 * The back button pops the fragment back stack when it has entries and finishes the activity
 * otherwise. The menu uses two parallel arrays in which index i pairs a button id with the
 * activity it opens. activateMenuItem keeps at most one menu button pressed and records its index.
 * Screens call it in onResume with their own index.
 */
package de.brivaren.audioguide.energiecottbus;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.View;
import android.widget.Button;

public abstract class AudioguideActivity extends FragmentActivity {

    private static final String TAG = AudioguideActivity.class.getSimpleName();

    /**
     * Last index passed to activateMenuItem and returned by getMenuIndex; 0 until the first call.
     */
    private int activeMenuIndex;
    /**
     * Parallel to menuActivities: index i of both arrays is the same menu entry, so the two must
     * keep the same length and order.
     */
    private int[] menuButtons = new int[] { R.id.button_home, R.id.button_teams, R.id.button_news, R.id.button_settings };
    private Class<?>[] menuActivities = new Class<?>[] { HomeActivity.class, AreasActivity.class, NewsActivity.class, SettingsActivity.class };

    @Override
    public void onStart() {
        super.onStart();

        // try to find the back button
        Button backButton = (Button)findViewById(R.id.button_back);
        // Layouts without a back button only get a log line.
        if (backButton != null) {
            backButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // test if a fragment as to be finished instead of the activity
                    FragmentManager fm = getSupportFragmentManager();
                    // With one fragment transaction on the back stack, the press pops it and the
                    // activity stays. At zero entries the activity finishes.
                    if (fm.getBackStackEntryCount() > 0) {
                        Log.d(TAG, "back button pressed, finishing fragment");
                        getSupportFragmentManager().popBackStack();
                    } else {
                        Log.d(TAG, "back button pressed, finishing activity");
                        finish();
                    }
                }
            });
        } else {
            Log.d(TAG, "found no back button");
        }

        // set all the buttons used for navigation within the drawer
        initNavigationDrawer();

        // set all buttons used for the menu
        initMenu();
    }

    /**
     * Each drawer button is looked up and wired on its own, so a layout may contain any subset of
     * them.
     */
    private void initNavigationDrawer() {
        Log.d(TAG, "initialise the navigation drawer buttons");

        Button stadiumButton = (Button) findViewById(R.id.button_home_stadium);
        if (stadiumButton != null) {
            stadiumButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    // show the activity
                    Intent intent = new Intent(AudioguideActivity.this, StadiumActivity.class);
                    // SINGLE_TOP reuses the target screen if it is already on top instead of
                    // stacking another copy.
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                }
            });
        } else {
            Log.d(TAG, "navigation's stadium button not found");
        }

        Button eventsButton = (Button) findViewById(R.id.button_home_events);
        if (eventsButton != null) {
            eventsButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    // show the activity
                    Intent intent = new Intent(AudioguideActivity.this, EventsActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                }
            });
        } else {
            Log.d(TAG, "navigation's events button not found");
        }

        Button qrCodeButton = (Button) findViewById(R.id.button_home_qrcode);
        if (qrCodeButton != null) {
            qrCodeButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    // show the activity
                    Intent intent = new Intent(AudioguideActivity.this, ScanActivity.class);
                    // NO_HISTORY keeps the scan screen off the back stack once the user leaves it.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                    startActivity(intent);
                }
            });
        } else {
            Log.d(TAG, "navigation's qr code button not found");
        }

        Button statisticsButton = (Button) findViewById(R.id.button_home_statistics);
        if (statisticsButton != null) {
            statisticsButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    // show the activity
                    Intent intent = new Intent(AudioguideActivity.this, StatisticsActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                    startActivity(intent);
                }
            });
        } else {
            Log.d(TAG, "navigation's statistics button not found");
        }
    }

    private void initMenu() {
        final DrawerLayout layout = (DrawerLayout) findViewById(R.id.drawer_layout);

        // initialise the menu buttons and open the corresponding menu
        for (int i = 0; i < menuButtons.length; i++) {
            // The index and target class are copied into final locals so each listener captures
            // its own values; the loop variable itself cannot be captured.
            final int j = i;
            final Class<?> activityClass = menuActivities[i];

            final Button button = (Button) findViewById(menuButtons[i]);
            if (button != null) {
                button.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // show the activity
                        Intent intent = new Intent(AudioguideActivity.this, activityClass);
                        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

                        // set the button pressed
                        button.setPressed(true);
                        // Records the index and releases every other menu button before the new
                        // screen starts.
                        activateMenuItem(j);

                        startActivity(intent);
                    }

                });
            } else {
                Log.d(TAG, "button for activity " + menuActivities[i].getSimpleName() + " not found");
            }
        }

    }

    public int getMenuIndex() {
        return activeMenuIndex;
    }

    /**
     * Precondition: every id in menuButtons must exist in the current layout, since each lookup is
     * used without a null check. The index is stored before the loop runs.
     */
    public void activateMenuItem(int index) {
        Log.d(TAG, "activate button at index " + index);
        activeMenuIndex = index;

        // reset all menu items activation state an set the activation state of the current button
        for (int i = 0; i < menuButtons.length; i++) {
            Button button = (Button) findViewById(menuButtons[i]);
            // For index 2, buttons 0, 1 and 3 are released and button 2 is pressed. An index
            // outside 0 to 3 releases all four.
            if (i == index) {
                button.setPressed(true);
            } else {
                button.setPressed(false);
            }
        }
    }

}
