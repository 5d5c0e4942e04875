/*
 * Repeating health-check trigger: each run starts a HealthCheckTask for the app and then reposts
 * itself on the handler after the given interval in milliseconds. App and handler are both held
 * weakly, so the repetition stops once the app or the handler is gone.
 */
package de.midarel.ipv.tasks;

import android.os.Handler;

import de.midarel.ipv.Verbreitungsapp;

import java.lang.ref.WeakReference;

import timber.log.Timber;

public class HealthCheckRunnable implements Runnable
{
	private WeakReference<Verbreitungsapp> appReference;
	private final WeakReference<Handler> handlerReference;
	private final long interval;

	public HealthCheckRunnable(Verbreitungsapp app, Handler handler, long ms)
	{
		appReference = new WeakReference<>(app);
		this.handlerReference = new WeakReference<>(handler);
		this.interval = ms;
	}

	@Override
	public void run()
	{
		Timber.d("HealthCheckRunnable.run");
		Verbreitungsapp app = appReference.get();
		if (app == null)
			return;

		new HealthCheckTask(app).execute();

		Handler handler = this.handlerReference.get();
		if (handler == null)
			return;
		handler.postDelayed(this, interval);
	}
}
