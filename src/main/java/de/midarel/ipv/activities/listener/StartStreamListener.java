/*
 * Handles a click that should start a stream. Without a network it only shows an error dialog.
 * With a connected player service it resets the bar of whatever Welle the service holds, prepares
 * and starts the new stream, turns a clicked player bar into a stop button and tracks the start.
 * Without a connected service it swaps in a StopStreamListener and lets the app start the stream.
 * Subclasses change the tracking key and mWhatToShow.
 */
package de.midarel.ipv.activities.listener;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import de.midarel.ipv.R;
import de.midarel.ipv.Verbreitungsapp;
import de.midarel.ipv.WellenResources;
import de.midarel.ipv.db.Stream;
import de.midarel.ipv.services.AudioPlayerService;
import de.midarel.ipv.util.NetworkUtils;
import de.midarel.ipv.views.WdrPlayerBar;

import timber.log.Timber;

public class StartStreamListener implements View.OnClickListener {
    protected final Verbreitungsapp app;
    protected final Stream stream;
    /**
     * Text id handed to the content description; it stays 0 unless a subclass sets it.
     */
    protected int mWhatToShow = 0;

    public StartStreamListener(Verbreitungsapp app, Stream stream) {
        this.app = app;
        this.stream = stream;
    }

    public void trackUsage(){
        app.trackUsage("Radio_"+stream.getWelle().getName()+"_Live_Startstream");
    }

    @Override
    public void onClick(final View view) {
        Timber.d("StartStreamListener.onClick()");
        // The network check uses the application context, while the dialog is built on the view's
        // own context.
        if(!NetworkUtils.isNetworkAvailable(view.getContext().getApplicationContext())) {
            AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
            builder.setTitle(R.string.errorNoNetOnStartTitle)
                    .setMessage(R.string.errorNoNetOnStreamStartMessage);

            // The button has no action of its own, so pressing it just closes the dialog.
            builder.setPositiveButton(R.string.dialogOk, new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            AlertDialog dialog = builder.create();
            dialog.show();
        } else {
            if(app.isAudioPlayerServiceConnected()) {
                AudioPlayerService playerSerice = app.getAudioPlayerService();
                // If this Welle is already playing or buffering, the click does nothing, not even
                // tracking. A stopped, ended or failed stream of this Welle is started again.
                if(!playerSerice.isWellePrepared(stream.getWelle()) || !(playerSerice.isPlaying() || playerSerice.isBuffering())){
                    // The bar of the Welle the service currently holds is stopped and hidden,
                    // unless it is the clicked view itself, because the clicked bar is reused as
                    // the playing bar below.
                    WdrPlayerBar playerBar = app.findPlayerBarOnScreen(playerSerice.getCurrentWellenId());
                    if (playerBar != null && playerBar != view) {
                        playerBar.setPlayerIsStopped();
                        playerBar.setVisibility( View.GONE);
                    }
                    playerSerice.prepareStream(stream);
                    playerSerice.start();

                    Timber.d("StartStreamListener.Wechsel Stream %s %s", stream.getWelle().getName(), stream.getUrl());

                    if(view instanceof WdrPlayerBar) {
                        final WdrPlayerBar viewPlayerBar = (WdrPlayerBar) view;
                        // After the start, the next click on this same bar stops this Welle.
                        viewPlayerBar.setOnClickListener(new StopStreamListener(app, stream.getWelle()));
                        viewPlayerBar.setActive(true);
                        viewPlayerBar.startVolumeter();
                    }
                    // The true flag marks the playing state; StopStreamListener passes false with
                    // text id 0.
                    view.setContentDescription(WellenResources.getContentDescription(app, mWhatToShow, stream.getWelle(), true));
                    trackUsage();
                }
            } else {
                Timber.d("StartStreamListener.start Stream %s %s", stream.getWelle().getName(), stream.getUrl());

                // The listener is swapped before the stream starts, so the next click on this view
                // stops it.
                view.setOnClickListener(new StopStreamListener(app, stream.getWelle()));

                trackUsage();
                app.startAudioStream(stream);
            }
        }
    }
}
