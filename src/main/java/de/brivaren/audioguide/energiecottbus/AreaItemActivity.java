/*
 * Shows the area item named by the "area_item_id" extra: the item title as subtitle, its area's
 * title as main title, its image, and an audio player when the item has audio. The item's locale
 * description decides navigation. With no description, the profile button opens ProfileActivity.
 * Otherwise that button is hidden and an info button opens AreaItemInfoActivity. Both get the same
 * item id. The fields set in onCreate are read in onStart to create the player, which onStop
 * destroys.
 */
package de.brivaren.audioguide.energiecottbus;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import de.brivaren.audioguide.persistence.Area;
import de.brivaren.audioguide.persistence.AreaDao;
import de.brivaren.audioguide.persistence.AreaItem;
import de.brivaren.audioguide.persistence.AreaItemDao;
import de.brivaren.audioguide.persistence.AreaItemLocale;
import de.brivaren.audioguide.utils.DatabaseUtils;
import de.brivaren.audioguide.utils.LocaleUtils;
import de.brivaren.audioguide.utils.MediaUtils;
import de.brivaren.audioguide.widget.AudioPlayer;

import java.io.File;

public class AreaItemActivity extends AudioguideActivity {

    private static final String TAG = AreaItemActivity.class.getSimpleName();

    /**
     * Loaded in onCreate; onStart passes it to MediaUtils to build the audio path.
     */
    private AreaItem areaItem;
    private AreaItemLocale areaItemLocale;
    /**
     * Stays null when the locale has no audio, which is why onStop checks it.
     */
    private AudioPlayer audioPlayer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.area_item);

        // load values from dao
        final long areaItemId = getIntent().getExtras().getLong("area_item_id");
        Log.d(TAG, "show details for area item with id " + areaItemId);

        String locale = LocaleUtils.currentLanguage();

        AreaDao areaDao = DatabaseUtils.getAreaDao();
        AreaItemDao areaItemDao = DatabaseUtils.getAreaItemDao();

        // The item is loaded first because its area id is needed to load the parent area.
        areaItem = areaItemDao.load(areaItemId);
        areaItemLocale = areaItem.getAreaItemLocale(locale);
        Area area = areaDao.load(areaItem.getAreaId());

        TextView areaTextView = (TextView)findViewById(R.id.subtitle);
        // The subtitle view shows the item's title, although the variable is named areaTextView;
        // main_title below shows the area's title.
        areaTextView.setText(areaItem.getAreaItemLocale(locale).getTitle());

        TextView areaItemTextView = (TextView)findViewById(R.id.main_title);
        areaItemTextView.setText(area.getAreaLocale(locale).getTitle());

        // Any exception while building the image is only logged, so the rest of the screen still
        // builds and the image view keeps its layout default.
        try {
            ImageView imageView = (ImageView)findViewById(R.id.area_item_image);
            imageView.setImageBitmap(MediaUtils.createBitmapFromMedia(areaItem, areaItem.getImage()));
        } catch (Exception e) {
            Log.e(TAG, "creating the image view failed", e);
        }

        // decide which button is shown
        Button profileButton = (Button)findViewById(R.id.area_item_button_profile);
        // Both null and the empty string count as no description. In that case the profile button
        // keeps its layout visibility and only gets a click handler.
        if (areaItemLocale.getDesc() == null || areaItemLocale.getDesc().equals("")) {
            profileButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(AreaItemActivity.this, ProfileActivity.class);
                    // areaItemId is final so the anonymous listener can capture it.
                    intent.putExtra("area_item_id", areaItemId);
                    startActivity(intent);
                }
            });
        } else {
            Button infoButton = (Button)findViewById(R.id.area_item_button_info);
            // Hiding one button and showing the other leaves only the info button visible.
            profileButton.setVisibility(View.GONE);
            infoButton.setVisibility(View.VISIBLE);

            infoButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(AreaItemActivity.this, AreaItemInfoActivity.class);
                    intent.putExtra("area_item_id", areaItemId);
                    startActivity(intent);
                }
            });
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // Without audio, the whole player is made INVISIBLE and keeps its space in the layout. No
        // AudioPlayer is created.
        if (areaItemLocale.getAudio() == null) {
            findViewById(R.id.audio_player).setVisibility(View.INVISIBLE);
        } else {
            // The language is fetched again because onCreate kept it only as a local variable.
            String locale = LocaleUtils.currentLanguage();

            // create the audio player if any audio file exists for this area item
            File audioFile = new File(MediaUtils.getMediaPath(areaItem, areaItemLocale.getAudio(), locale));
            audioPlayer = new AudioPlayer(audioFile);
            audioPlayer.setCurrentTimeView((TextView) findViewById(R.id.audio_player_current_time));
            audioPlayer.setDurationView((TextView) findViewById(R.id.audio_player_duration));
            audioPlayer.setPlayProgressView((ProgressBar) findViewById(R.id.audio_player_progress));

            final View playButton = findViewById(R.id.audio_player_button_play);
            audioPlayer.setPlayButton(playButton);
            final View pauseButton = findViewById(R.id.audio_player_button_pause);
            audioPlayer.setPauseButton(pauseButton);

            // Play shows only the pause button, and pause and stop both bring back the play
            // button.
            audioPlayer.addStatusListener(new AudioPlayer.StatusListener() {
                @Override
                public void onPlay(AudioPlayer player) {
                    playButton.setVisibility(View.GONE);
                    pauseButton.setVisibility(View.VISIBLE);
                }

                @Override
                public void onPause(AudioPlayer player) {
                    playButton.setVisibility(View.VISIBLE);
                    pauseButton.setVisibility(View.GONE);
                }

                @Override
                public void onStop(AudioPlayer player) {
                    playButton.setVisibility(View.VISIBLE);
                    pauseButton.setVisibility(View.GONE);
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Keeps menu index 1 active, the same index the area details screen uses.
        activateMenuItem(1);
    }

    @Override
    public void onStop() {
        super.onStop();
        // This guard is needed because onStart creates no player when the locale has no audio.
        if (audioPlayer != null) {
            audioPlayer.destroy();
        }
    }
}
