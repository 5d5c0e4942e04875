/*
 * Plays the video given in the "medium" extra in a VideoView with standard media controls,
 * starting at once. A missing extra or a non-DirectMedium value leaves the view empty. Across
 * recreation, onSaveInstanceState stores the position and the playing state and then pauses;
 * onRestoreInstanceState seeks back to the position and resumes if it was playing.
 */
package de.midarel.ipv.activities;

import android.app.Activity;
import android.os.Bundle;
import android.os.Parcelable;
import android.widget.MediaController;
import android.widget.VideoView;

import de.midarel.ipv.R;
import de.midarel.ipv.activities.beans.DirectMedium;

import timber.log.Timber;

public class DirectVideoPlayerActivity extends Activity {

    private VideoView videoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Timber.v("direct video screen");

        setContentView(R.layout.videoplayer);

        Bundle extras = getIntent().getExtras();
        Parcelable medium = null;
        if (extras != null) {
            medium = extras.getParcelable("medium");
        }

        Timber.v("trying to play file: %s", medium);

        videoView = findViewById(R.id.vplayer);

        MediaController mediaController = new MediaController(this);
        videoView.setMediaController(mediaController);

        if (medium instanceof DirectMedium) {
            DirectMedium direktMedia = (DirectMedium) medium;
            videoView.setVideoURI(direktMedia.getUri());
            videoView.start();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);

        int position = videoView.getCurrentPosition();
        savedInstanceState.putInt("position", position);
        savedInstanceState.putBoolean("isPlaying", videoView.isPlaying());
        // Pausing comes after the flag is stored, so the flag records the state from before the
        // pause.
        if (videoView.isPlaying()) {
            videoView.pause();
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        // getInt returns 0 when no position was stored, which seeks to the start.
        int position = savedInstanceState.getInt("position");
        videoView.seekTo(position);
        if (savedInstanceState.getBoolean("isPlaying")) {
            videoView.start();
        }
    }

}
