/*
 * Queries the health-check endpoint off the main thread, then records the check time on the main
 * thread and sets the app's direct-off flag to the inverse of the outcome, rebuilding the menu
 * when that flag changes.
 */
package de.midarel.ipv.tasks;

import android.os.AsyncTask;

import de.midarel.ipv.Verbreitungsapp;
import de.midarel.ipv.activities.BaseActivity;
import de.midarel.ipv.rest.HealthCheckClient;
import de.midarel.ipv.rest.ResponseUtils;
import de.midarel.ipv.rest.model.HealthCheck;

import java.io.IOException;
import java.lang.ref.WeakReference;

import retrofit2.Call;
import retrofit2.Response;

import timber.log.Timber;

public class HealthCheckTask extends AsyncTask<Void, Void, Boolean>
{
	private WeakReference<Verbreitungsapp> appReference;

	public HealthCheckTask(Verbreitungsapp app)
	{
		appReference = new WeakReference<>(app);
	}

	@Override
	protected Boolean doInBackground(Void... aVoid)
	{
		// A missing app, a missing client, a non-successful status and an I/O error all yield
		// false, which onPostExecute turns into direct-off = true.
		Verbreitungsapp app = appReference.get();
		if (app == null)
			return false;

		HealthCheckClient client = app.getHealthCheckClient();
		if (client == null)
			return false;
		Call<HealthCheck> call = client.getService().healthCheck(client.getUrl());
		try
		{
			Response<HealthCheck> response = call.execute();
			if (response.isSuccessful())
				return true;

			Timber.w("Response nicht successful %d", response.code());

			return false;
		}
		catch (IOException e)
		{
			ResponseUtils.logFailure(call, e);
			return false;
		}
		finally
		{
			// Runs after every return path, including the successful one.
			call.cancel();
		}
	}

	@Override
	protected void onPostExecute(Boolean result)
	{
		Verbreitungsapp app = appReference.get();
		if (app == null)
			return;

		// The check time is updated for every finished check, whether it succeeded or failed.
		app.updateLastHealthCheckTime();

		boolean newDirectOff = !result;
		boolean oldDirectOff = app.isDirectOff();
		// The menu is rebuilt only on an actual flag change, and only when the current activity is
		// a BaseActivity.
		if (newDirectOff != oldDirectOff)
		{
			app.setDirectOff(newDirectOff);
			Timber.v("DirectOff war: %s, ist nun %s", oldDirectOff, app.isDirectOff());
			if (app.getCurrentActivity() != null && app.getCurrentActivity() instanceof BaseActivity)
			{
				Timber.v("Status Direktfunktion geändert, Menü wird neu erzeugt");
				((BaseActivity) app.getCurrentActivity()).generateMenu();
			}
		}
	}
}
