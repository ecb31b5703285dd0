/*
 * Shows an area's introduction for the "areaid" extra. onCreate loads the area and its locale row
 * for the current language, then fills the title and the area image. onStart builds an AudioPlayer
 * over the locale's audio file and wires its time, duration, progress and play/pause views. onStop
 * destroys that player, so each visible period gets a fresh one. The stored areaLocale is the
 * state onStart depends on, and the lifecycle runs onCreate before it.
 */
package de.brivaren.audioguide.energiecottbus;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import de.brivaren.audioguide.persistence.Area;
import de.brivaren.audioguide.persistence.AreaDao;
import de.brivaren.audioguide.persistence.AreaLocale;
import de.brivaren.audioguide.utils.DatabaseUtils;
import de.brivaren.audioguide.utils.LocaleUtils;
import de.brivaren.audioguide.utils.MediaUtils;
import de.brivaren.audioguide.widget.AudioPlayer;

import java.io.File;

public class AreaIntroductionActivity extends AudioguideActivity {

    /**
     * Set in onCreate and read in onStart to build the audio file path.
     */
    AreaLocale areaLocale;

    /**
     * Created in each onStart and destroyed in each onStop.
     */
    private AudioPlayer audioPlayer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.area_introduction);

        // load values from dao
        long areaid = getIntent().getExtras().getLong("areaid");
        String locale = LocaleUtils.currentLanguage();
        AreaDao areaDao = DatabaseUtils.getAreaDao();
        Area area = areaDao.load(areaid);
        areaLocale = area.getAreaLocale(locale);

        // set the title
        TextView areaTextView = (TextView)findViewById(R.id.title);
        areaTextView.setText(areaLocale.getTitleBreak());

        // create the image
        ImageView imageView = (ImageView)findViewById(R.id.area_introduction_image);
        imageView.setImageBitmap(MediaUtils.createBitmapFromMedia(area, area.getImage()));
    }

    @Override
    public void onStart() {
        super.onStart();

        // create the audio player for the area's audio file
        File audioFile = new File(MediaUtils.getMediaPath("AreaLocale", areaLocale.getAreaId(), areaLocale.getAudio(), areaLocale.getLocale()));
        audioPlayer = new AudioPlayer(audioFile);
        audioPlayer.setCurrentTimeView((TextView) findViewById(R.id.audio_player_current_time));
        audioPlayer.setDurationView((TextView) findViewById(R.id.audio_player_duration));
        audioPlayer.setPlayProgressView((ProgressBar)findViewById(R.id.audio_player_progress));

        final View playButton = findViewById(R.id.audio_player_button_play);
        // The player gets both buttons, while the listener below switches which of them is
        // visible.
        audioPlayer.setPlayButton(playButton);
        final View pauseButton = findViewById(R.id.audio_player_button_pause);
        audioPlayer.setPauseButton(pauseButton);

        // Play shows only the pause button, and pause and stop both show only the play button.
        // Exactly one of the two is visible after any status change.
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

    @Override
    public void onResume() {
        super.onResume();
        activateMenuItem(1);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Pairs with the player created in onStart; the next onStart makes a new one.
        audioPlayer.destroy();
    }
}
