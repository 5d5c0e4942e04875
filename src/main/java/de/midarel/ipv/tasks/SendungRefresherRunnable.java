/*
 * Repeats SendungRefresher on a Handler: each run starts a refresh task and then posts itself
 * again after the fixed interval. Both the application and the handler are held weakly, and the
 * cycle ends once either has been collected.
 */
package de.midarel.ipv.tasks;

import android.os.Handler;

import de.midarel.ipv.Verbreitungsapp;

import java.lang.ref.WeakReference;

import timber.log.Timber;

public class SendungRefresherRunnable implements Runnable {

    private final WeakReference<Verbreitungsapp> appReference;
    private final WeakReference<Handler> handlerReference;
    private final long interval;

    public SendungRefresherRunnable(Verbreitungsapp app, Handler handler, long interval) {
        this.appReference = new WeakReference<>(app);
        this.handlerReference = new WeakReference<>(handler);
        this.interval = interval;
    }

    @Override
    public void run() {
        Timber.d("SendungRefresher.run");
        Verbreitungsapp app = this.appReference.get();
        if(app == null){
            return;
        }
        // When the app is gone, returning before this point also ends the repetition, because
        // nothing is reposted.
        new SendungRefresher(app).execute();

        Handler handler = this.handlerReference.get();
        if(handler == null) {
            return;
        }
        // The interval is counted from the start of each run, not from the end of the refresh it
        // launched.
        handler.postDelayed(this, this.interval);
    }
}
