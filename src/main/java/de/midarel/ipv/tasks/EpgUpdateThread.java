/*
 * Runs EPG refreshes, one station per message, on a dedicated looper thread. The thread must be
 * started and prepareHandler called before queueUpdate or cancelUpdate, since both use
 * mWorkerHandler. Each message carries an EpgWelleData. The handler prunes stored data, then
 * fetches today's and tomorrow's programme through the radio API client into the app's EPG
 * storage. Finally it reports to the callback, which runs on this worker thread.
 */
package de.midarel.ipv.tasks;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.google.gson.JsonSyntaxException;

import de.midarel.ipv.Verbreitungsapp;
import de.midarel.ipv.rest.ResponseUtils;
import de.midarel.ipv.rest.model.RadioApiProgrammSendung;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

import org.joda.time.DateTimeZone;
import org.joda.time.LocalDate;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

import retrofit2.Call;
import retrofit2.Response;

import timber.log.Timber;

public class EpgUpdateThread extends HandlerThread {

	private static final String TAG = "EpgUpdateThread";
	/**
	 * ORed with a running counter to form message what codes; for example, the first queueUpdate
	 * uses 0x33450001.
	 */
	private static final int MSGID_BASE = 0x33450000;
	private static final DateTimeFormatter RADIOAPI_DATE = DateTimeFormat.forPattern("yyyy-MM-dd").withLocale(Locale.US);
	/**
	 * Days are computed in this zone, so "today" follows the German calendar rather than the
	 * device zone.
	 */
	private static final DateTimeZone WDR_EPGDATA_ZONE = DateTimeZone.forID("Europe/Berlin");

	private final Verbreitungsapp app;
	private Handler mWorkerHandler;
	private final Callback mCallback;
	private int msgid = 0;


	public interface Callback {

		void onEpgUpdate(EpgWelleData welleData);

	}

	public EpgUpdateThread(Verbreitungsapp app, Callback callback) {
		super(TAG);
		this.app = app;
		mCallback = callback;
	}


	public void queueUpdate(EpgWelleData welleData, long delayMillis) {
		int what = ++msgid | MSGID_BASE;
		Message msg = Message.obtain(mWorkerHandler, what, welleData);
		Message msgCopy = new Message();
		msgCopy.copyFrom(msg);
		if (delayMillis > 0) {
			mWorkerHandler.sendMessageDelayed(msgCopy, delayMillis);
		} else {
			mWorkerHandler.sendMessage(msgCopy);
		}
	}

	public void cancelUpdate() {
		// Removes only messages carrying the id of the most recent queueUpdate call.
		mWorkerHandler.removeMessages(msgid | MSGID_BASE);
	}


	public void prepareHandler() {
		mWorkerHandler = new Handler(getLooper(), new Handler.Callback() {

			@Override
			public boolean handleMessage(Message msg) {
				EpgWelleData welle = (EpgWelleData) msg.obj;
				Timber.d("EpgUpdateThread Processing %s on Thread #%d", welle, Thread.currentThread().getId());
				handleEpgUpdate(welle);
				// Drops any other pending message that shares this what code.
				mWorkerHandler.removeMessages(msg.what);
				return true;
			}

		});
	}

	private void handleEpgUpdate(EpgWelleData welle) {
		LocalDate today = LocalDate.now(WDR_EPGDATA_ZONE);
		// Yesterday's date is passed as the cutoff before the new days are stored.
		app.getEpgStorage().deleteOldEpgData(welle.getId(), today.minusDays(1));
		downloadEpgData(welle, today);
		downloadEpgData(welle, today.plusDays(1));
		if (mCallback != null) {
			mCallback.onEpgUpdate(welle);
		}
	}

	private void downloadEpgData(EpgWelleData welle, LocalDate day) {
		Timber.d("RadioApi getEpg %s/%s am %s (Thread %d)", welle.getId(), welle.getRadioApiId(), day, Thread.currentThread().getId());
		Call<List<RadioApiProgrammSendung>> call = app.getRadioApiClient().getService().getEpg(welle.getRadioApiId(), RADIOAPI_DATE.print(day));
		try {
			Response<List<RadioApiProgrammSendung>> response = call.execute();
			// A non-2xx response is skipped without logging; only exceptions reach logFailure.
			if (response.isSuccessful()) {
				app.getEpgStorage().addSendeTag(welle.getId(), day, response.body());
			}
		} catch (JsonSyntaxException | IOException err) {
			ResponseUtils.logFailure(call, err);
		} finally {
			// Runs on every path, including after a completed execute.
			call.cancel();
		}
	}

}
