/*
 * Wraps one Android MediaPlayer for a single audio file. It connects that player to optional play
 * and pause buttons, a current-time label, a duration label and a seekable progress bar, and it
 * reports play, pause and stop to registered StatusListeners. The constructor sets the data source
 * and prepares the player synchronously. While the player runs, a Timer fires every second and
 * posts label and progress updates to the views' UI thread. The timer starts on play and is
 * cancelled on pause, stop and destroy. Stop prepares the player again so play can restart from
 * the beginning. After destroy the MediaPlayer is released, so no other method should be called.
 */
package de.brivaren.audioguide.widget;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import de.brivaren.audioguide.utils.Format;
import de.brivaren.audioguide.utils.MediaUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashSet;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

public class AudioPlayer {
    private static final String TAG = AudioPlayer.class.getSimpleName();
    
    private MediaPlayer mediaPlayer;
    
    private TextView durationView;
    private ProgressBar playProgressView;
    private TextView currentTimeView;
    /**
     * The listeners are held in a HashSet, so adding the same listener twice still notifies it
     * once per event, in no fixed order.
     */
    private Set<StatusListener> listeners;
    /**
     * A new Timer is created on each play that has views to update.
     */
    private Timer timer;
    
    public AudioPlayer(File audiofile) {
        Log.d(TAG, "constructing audio player for file " + audiofile);
        
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        
        // The MediaPlayer reads from the file descriptor. Android allows the caller to close the
        // descriptor once setDataSource returns, which is why the stream can be closed right
        // after.
        FileInputStream audioStream = MediaUtils.getAudioInputStream(audiofile);
        
        try {
            mediaPlayer.setDataSource(audioStream.getFD());
            audioStream.close();
            
            // The prepared callback is registered before prepare, so it is in place when
            // preparation completes.
            registerOnPreparedListener();
            
            mediaPlayer.prepare();
        } catch (IOException e) {
            Log.e(TAG, "unable to create audio player for " + audiofile.getAbsolutePath(), e);
        }
        
        // The listener set is created whether or not preparation succeeded.
        listeners = new HashSet<StatusListener>();
    }
    
    public void setCurrentTimeView(TextView currentTimeView) {
        this.currentTimeView = currentTimeView;
    }
    
    public void setDurationView(TextView durationView) {
        this.durationView = durationView;
    }
    
    public void setPlayProgressView(ProgressBar playProgressView) {
        this.playProgressView = playProgressView;
        
        this.playProgressView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View view, MotionEvent motionEvent) {
                Log.d(TAG, "seek to");
                Log.d(TAG, "event.getX(): " + motionEvent.getX());
                Log.d(TAG, "width: " + AudioPlayer.this.playProgressView.getWidth());
                
                // Maps the touch x position to a fraction of the bar's width. For example, x = 150
                // on a width of 300 gives 0.5, and with a 120000 ms duration the player seeks to
                // 60000 ms. Every touch event, including moves, triggers a seek. Returning false
                // lets the view's own touch handling run as well.
                float percent = motionEvent.getX() / AudioPlayer.this.playProgressView.getWidth();
                
                Log.d(TAG, "duration: " + mediaPlayer.getDuration());
                Log.d(TAG, "percent: " + percent);
                Log.d(TAG, "position before: " + mediaPlayer.getCurrentPosition());
                
                int newPosition = (int) (mediaPlayer.getDuration() * percent);

                Log.d(TAG, "new position calculated: " + newPosition);
                
                mediaPlayer.seekTo(newPosition);

                Log.d(TAG, "new position real: " + mediaPlayer.getCurrentPosition());
                return false;
            }
        });
    }
    
    public void setPlayButton(View playButton) {
        Log.d(TAG, "view " + playButton.getId() + " is play button");

        playButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Log.d(TAG, "play button pressed");
                
                // Because of the isPlaying guard, repeated presses while already playing do
                // nothing.
                if (!isPlaying()) {
                    play();
                } else {
                    Log.d(TAG, "audio player is already playing");
                }
            }
        });
    }
    
    public void setPauseButton(View pauseButton) {
        Log.d(TAG, "view " + pauseButton.getId() + " is pause button");

        pauseButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Log.d(TAG, "pause button pressed");
                
                if (isPlaying()) {
                    pause();
                } else {
                    Log.d(TAG, "audio player is already paused");
                }
            }
        });
    }
    
    /**
     * The completion listener is set again on each start and replaces the earlier one. Listeners
     * are notified only when playback actually started from a non-playing state.
     */
    public void play() {
        Log.d(TAG, "start/resume playing requested");
        
        if (!isPlaying()) {
            mediaPlayer.start();
            
            registerOnCompletionListener();
            
            startUiUpdateThread();
            
            Log.d(TAG, "audio player started/resumed, notify listeners");
            
            for (StatusListener statusListener : listeners) {
                statusListener.onPlay(this);
            }
        } else {
            Log.d(TAG, "audio player is already playing");
        }
    }
    
    /**
     * The UI timer is cancelled on pause, so the labels keep their last values.
     */
    public void pause() {
        Log.d(TAG, "pause playing requested");
        
        if (isPlaying()) {
            mediaPlayer.pause();
            
            stopUiUpdateThread();
            
            Log.d(TAG, "audio player paused, notify listeners");
            
            for (StatusListener statusListener : listeners) {
                statusListener.onPause(this);
            }
        } else {
            Log.d(TAG, "audio player is already paused");
        }
    }
    
    /**
     * Runs whether the player is playing or paused. The timer is cancelled before the views are
     * reset to zero, so a later tick does not overwrite the reset. A stopped MediaPlayer has to be
     * prepared again before start can work, which is why prepare is called at the end.
     */
    public void stop() {
        stopUiUpdateThread();
        
        mediaPlayer.stop();
        
        if (currentTimeView != null) {
            currentTimeView.setText(Format.duration(0));
        }
        
        if (playProgressView != null) {
            playProgressView.setProgress(0);
        }
        
        Log.d(TAG, "audio player stopped, notify listeners");
            
        for (StatusListener statusListener : listeners) {
            statusListener.onStop(this);
        }
        
        Log.d(TAG, "prepare the media player again");
        
        try {
            mediaPlayer.prepare();
        } catch (IOException e) {
            Log.e(TAG, "unable to prepare the media player", e);
        }
    }
    
    public void destroy() {
        stopUiUpdateThread();
        
        // If the player's state does not allow stop, the call throws IllegalStateException. That
        // exception is ignored here so that release still runs.
        try {
            mediaPlayer.stop();
        } catch (IllegalStateException e) {
        }
        mediaPlayer.release();
    }
    
    public boolean isPlaying() {
        boolean isPlaying = mediaPlayer.isPlaying();
        
        if (isPlaying) {
            Log.d(TAG, "audio player is playing");
        } else {
            Log.d(TAG, "audio player is not playing");
        }
        
        return isPlaying;
    }
    
    private void registerOnPreparedListener() {
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            public void onPrepared(MediaPlayer mp) {
                Log.d(TAG, "media player is prepared, set duration view");
                
                if (durationView != null) {
                    // getDuration is in milliseconds and Format.duration takes seconds, so 95000
                    // ms becomes 95.
                    durationView.setText(Format.duration(mp.getDuration() / 1000));
                }
            }
        });
    }
    
    private void registerOnCompletionListener() {
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            // Reaching the end runs the full stop path: the timer is cancelled, the views are
            // reset, listeners get onStop, and the player is re-prepared for replay.
            public void onCompletion(MediaPlayer mp) {
                Log.d(TAG, "media player is completed, stop it");
                stop();
            }
        });
    }
    
    private void startUiUpdateThread() {
        // With neither view set, no timer is created. Otherwise the first tick comes after 1000 ms
        // and then every 1000 ms on the Timer's own thread. That is why each view change is posted
        // to the view's UI thread.
        if ((currentTimeView == null) && (playProgressView == null)) {
            Log.d(TAG, "there are no refreshable UI elements");
            return;
        }
        
        Log.d(TAG, "start thread to update UI elements");
        
        timer = new Timer();
        timer.scheduleAtFixedRate(new TimerTask() {
            
            public void run() {
                if (currentTimeView != null) {
                    currentTimeView.post(new Runnable() {
                        
                        public void run() {
                            // Integer division truncates the time to whole seconds, so 2500 ms
                            // shows as 2.
                            int currentTimeSeconds = mediaPlayer.getCurrentPosition() / 1000;
                            Log.v(TAG, "set current time to " + currentTimeSeconds + " seconds");
                            currentTimeView.setText(Format.duration(currentTimeSeconds));
                        }
                    });
                }
                
                if (playProgressView != null) {
                    playProgressView.post(new Runnable() {
                        
                        public void run() {
                            // The float cast keeps the fraction. For example, 30000 / 120000 * 100
                            // gives 25, while integer division would always give 0 before the end.
                            int progress = (int) ((float) mediaPlayer.getCurrentPosition() / mediaPlayer.getDuration() * 100);
                            Log.v(TAG, "set progress to " + progress);
                            playProgressView.setProgress(progress);
                            Log.v(TAG, "progress now is " + playProgressView.getProgress());
                        }
                    });
                }
            }
        }, 1000, 1000);
    }
    
    private void stopUiUpdateThread() {
        Log.d(TAG, "stop the UI update thread");
        
        if (timer != null) {
            // Cancelling stops future ticks. Runnables that were already posted may still run.
            timer.cancel();
        } else {
            Log.d(TAG, "no stoppable thread exists");
        }
    }
    
    public void addStatusListener(StatusListener statusListener) {
        listeners.add(statusListener);
    }
    
    /**
     * Each callback receives the player that changed state, so one listener can serve several
     * players.
     */
    public interface StatusListener {
        public void onPlay(AudioPlayer audioPlayer);
        public void onPause(AudioPlayer audioPlayer);
        public void onStop(AudioPlayer audioPlayer);
    }
}
