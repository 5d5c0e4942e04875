/*
 * Stops playback of one Welle on click and puts its player bar into the stopped state. The app's
 * stream is stopped only when this Welle is the prepared one, so a stop button left over for
 * another Welle does not end the current playback.
 */
package de.midarel.ipv.activities.listener;

import android.view.View;

import de.midarel.ipv.Verbreitungsapp;
import de.midarel.ipv.WellenResources;
import de.midarel.ipv.db.Welle;
import de.midarel.ipv.views.WdrPlayerBar;

import timber.log.Timber;

public class StopStreamListener implements View.OnClickListener {
    protected final Verbreitungsapp app;
    protected final Welle welle;

    public StopStreamListener(final Verbreitungsapp app, final Welle welle) {
        this.app = app;
        this.welle = welle;
    }

    @Override
    public void onClick(final View view) {
        Timber.d("StopStreamListener.onClick()");
        if(app.isAudioWellePrepared(welle)) {
            app.stopAudioStream();
            view.setContentDescription(WellenResources.getContentDescription(app, 0, welle, false));
        }
        if(view instanceof WdrPlayerBar) {
            ((WdrPlayerBar) view).setPlayerIsStopped();
        } else {
            // When the clicked view is not a bar itself, the bar for this Welle is looked up on
            // screen by its id.
            WdrPlayerBar bar = app.findPlayerBarOnScreen(welle.getWellenId());
            if(bar != null) {
                bar.setPlayerIsStopped();
            }
        }
    }
}
