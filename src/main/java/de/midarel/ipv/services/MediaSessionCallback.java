/*
 * Callback for the audio service's compat media session that only logs commands and play, pause
 * and stop requests, so media-button events dispatched to it change no playback state.
 */
package de.midarel.ipv.services;

import android.os.Bundle;
import android.os.ResultReceiver;
import android.support.v4.media.session.MediaSessionCompat;

import timber.log.Timber;

class MediaSessionCallback extends MediaSessionCompat.Callback {
    @Override
    public void onCommand(String command, Bundle extras, ResultReceiver cb) {

        Timber.v("MediaSessionCallback command %s", command);
    }

    @Override
    public void onPlay() {
        Timber.v("MediaSessionCallback onPlay");
    }

    @Override
    public void onPause() {
        Timber.v("MediaSessionCallback onPause");
    }

    @Override
    public void onStop() {
        Timber.v("MediaSessionCallback onStop");
    }

}
