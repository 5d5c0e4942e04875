/*
 * Bound and started Android service that keeps station program schedules in the local database
 * current. A start intent carries WelleEpgData entries, and each run deletes plans older than
 * yesterday and queues downloads for today and tomorrow. Database lookups and writes run on
 * dbExecutor, while SendeplanDownloadTask runs on epgExecutor with this service as its
 * EpgPersistor, and persistSendeplan replaces a plan's broadcasts in one transaction. Both pools
 * exist only between onCreate and onDestroy, so every method that submits work needs that window.
 */
package de.midarel.ipv.services;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcelable;

import de.midarel.ipv.R;
import de.midarel.ipv.Verbreitungsapp;
import de.midarel.ipv.beans.Sendung;
import de.midarel.ipv.db.DaoSession;
import de.midarel.ipv.db.Sendeplan;
import de.midarel.ipv.db.SendeplanDao;
import de.midarel.ipv.interfaces.EpgPersistor;
import de.midarel.ipv.tasks.SendeplanDownloadTask;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.LocalDate;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

import timber.log.Timber;

public class EpgUpdateService extends Service implements EpgPersistor {
	public static final String EPGS_TO_LOAD_KEY = "epgs";

	/**
	 * Schedule days and broadcast times are interpreted in this zone, whatever zone the device
	 * uses.
	 */
	private static final DateTimeZone WDR_EPGDATA_ZONE = DateTimeZone.forID("Europe/Berlin");
	/**
	 * Days are stored as zero-padded yyyy-MM-dd text, so comparing the strings in queries gives
	 * the same order as comparing the dates.
	 */
	private static final DateTimeFormatter DB_DATE =
			DateTimeFormat.forPattern("yyyy-MM-dd").withLocale(Locale.US);

	private final IBinder binder = new EpgUpdateServiceBinder();
	private ExecutorService epgExecutor;
	private ExecutorService dbExecutor;

	@Override
	public IBinder onBind(final Intent intent) {
		return binder;
	}

	@Override
	public void onCreate() {
		Timber.d("onCreate");

		// Each pool gets half the processors, with at least one thread: 8 processors give 4
		// threads each, 3 give 1 by integer division, and 2 or fewer give 1.
		int procs = Runtime.getRuntime().availableProcessors();
		this.epgExecutor = Executors.newFixedThreadPool(procs > 2 ? procs / 2 : 1);
		this.dbExecutor = Executors.newFixedThreadPool(procs > 2 ? procs / 2 : 1);
	}

	@Override
	public void onDestroy() {
		Timber.d("onDestroy");

		epgExecutor.shutdown();
		dbExecutor.shutdown();
	}

	@Override
	public int onStartCommand(final Intent intent, final int flags, final int startId) {
		Timber.d("onStartCommand");

		if (intent != null) {
			final Verbreitungsapp app = (Verbreitungsapp) getApplication();
			final Parcelable[] epgs = intent.getParcelableArrayExtra(EPGS_TO_LOAD_KEY);

			if (epgs != null && epgs.length > 0) {
				// Today is taken in Berlin time, so the day boundary follows the schedule data and
				// not the device's zone.
				final LocalDate today = LocalDate.now(WDR_EPGDATA_ZONE);

				// Plans whose day is before yesterday are removed, which leaves yesterday, today
				// and tomorrow.
				deleteOldEpgData(app.getDaoSession(), today.minusDays(1));

				// Every entry must be a WelleEpgData, otherwise the cast below throws.
				for (final Parcelable epgData : epgs) {
					// heutige
					downloadEpgData(app.getDaoSession(), (WelleEpgData) epgData, today);
					// morgige
					downloadEpgData(app.getDaoSession(), (WelleEpgData) epgData, today.plusDays(1));
				}
			}
		}

		// After the process is killed the service is not recreated until it is started again with
		// a new station list.
		return START_NOT_STICKY;
	}

	public void deleteOldEpgData(final DaoSession daoSession, final LocalDate tooOld) {
		if (daoSession == null || tooOld == null) {
			return;
		}

		dbExecutor.execute(new Runnable() {
			@Override
			public void run() {
				Timber.d("deleteOldEpgData vor %s (Thread %d)", tooOld, Thread.currentThread().getId());
				final List<Sendeplan> deleteSendeplaene = daoSession.getSendeplanDao().queryBuilder()
						.where(SendeplanDao.Properties.Day.lt(DB_DATE.print(tooOld)))
						.list();
				if (deleteSendeplaene != null && !deleteSendeplaene.isEmpty()) {
					// Broadcasts and their plan are deleted in one transaction, so a failure
					// leaves neither a plan without its broadcasts nor broadcasts without their
					// plan.
					daoSession.getDatabase().beginTransaction();
					try {
						for (final Sendeplan s : deleteSendeplaene) {
							daoSession.getSendungDao().deleteInTx(s.getSendungen());
							daoSession.getSendeplanDao().delete(s);
						}

						daoSession.getDatabase().setTransactionSuccessful();
					} finally {
						daoSession.getDatabase().endTransaction();
					}
				}
			}
		});
	}

	private void downloadEpgData(final DaoSession daoSession,
	                             final WelleEpgData epg, final LocalDate day) {
		if (daoSession == null) {
			return;
		}

		final EpgUpdateService persistor = this;
		dbExecutor.execute(new Runnable() {
			@Override
			public void run() {
				Timber.d("downloadEpgData %s am %s (Thread %d)",
						epg.getId(), day, Thread.currentThread().getId());

				// falls Sendeplan bereits vorhanden ist, Id und LastModified-Zeitstempel mitgeben
				final Sendeplan foundPlan = daoSession.getSendeplanDao().queryBuilder()
						.where(SendeplanDao.Properties.Sender.eq(epg.getId()),
								SendeplanDao.Properties.Day.eq(DB_DATE.print(day)))
						.unique();
				Long foundStorageId = null;
				DateTime foundLastModified = null;
				if (foundPlan != null) {
					foundStorageId = foundPlan.getId();
					foundLastModified = new DateTime(foundPlan.getLastModified());
				}

				// The station's URL pattern is a Joda-Time format pattern, so its date letters are
				// filled from the day and any literal text in it must be quoted.
				final String url = DateTimeFormat.forPattern(epg.getUrlPattern()).print(day);
				final de.midarel.ipv.beans.Sendeplan plan = new de.midarel.ipv.beans.Sendeplan();
				plan.setStorageId(foundStorageId);
				plan.setDate(day);
				plan.setLastModifiedHeader(foundLastModified);
				plan.setSender(epg.getId());
				plan.setUrl(url);

				// The database lookup stays on dbExecutor while the download is handed to
				// epgExecutor, so network waits do not hold database threads.
				new SendeplanDownloadTask(daoSession, plan, persistor)
						.executeOnExecutor(epgExecutor);
			}
		});
	}

	@Override
	public void persistSendeplan(final DaoSession daoSession,
	                             final de.midarel.ipv.beans.Sendeplan result) {
		if (daoSession == null || result == null) {
			return;
		}

		dbExecutor.execute(new Runnable() {
			@Override
			public void run() {
				Timber.d("Speichere %d Sendungen fuer %s am %s (Thread %d)",
						(result.getSendungen() != null ? result.getSendungen().size() : 0),
						result.getSender(),
						result.getDate(),
						Thread.currentThread().getId());

				// The storage id found before the download is tried first; it is null when no plan
				// existed at that time.
				Sendeplan sendeplan = daoSession.getSendeplanDao().load(result.getStorageId());
				boolean updateMode = false;
				// A plan stored for this sender and day since the download began is updated too.
				if (sendeplan == null) {
					sendeplan = daoSession.getSendeplanDao().queryBuilder()
							.where(SendeplanDao.Properties.Sender.eq(result.getSender()),
									SendeplanDao.Properties.Day.eq(DB_DATE.print(result.getDate())))
							.unique();
				}
				// If no plan is found, a new one is built for this sender and day.
				if (sendeplan == null) {
					sendeplan = new Sendeplan();
					sendeplan.setDay(DB_DATE.print(result.getDate()));
					sendeplan.setSender(result.getSender());
				} else {
					updateMode = true;
				}
				sendeplan.setUrl(result.getUrl());
				// Without a Last-Modified header the epoch, time 0, is stored.
				sendeplan.setLastModified(result.getLastModifiedHeader() != null ?
						result.getLastModifiedHeader().toDate() : new Date(0L));

				// Lokalzeit title normalization applies only to the sender id "wdr-tv".
				final boolean isTvSender = "wdr-tv".equals(sendeplan.getSender());
				daoSession.getDatabase().beginTransaction();
				try {
					// Sendeplan aktualisieren oder anlegen
					final long id;
					// Updating keeps the row id and drops all its old broadcasts before the new
					// ones are added; a new plan gets its id from insertOrReplace.
					if (updateMode) {
						sendeplan.update();
						daoSession.getSendungDao().deleteInTx(sendeplan.getSendungen());
						id = sendeplan.getId();
					} else {
						id = daoSession.getSendeplanDao().insertOrReplace(sendeplan);
					}

					final List<de.midarel.ipv.db.Sendung> batchList = new ArrayList<de.midarel.ipv.db.Sendung>();
					for (final Sendung now : result.getSendungen()) {
						final de.midarel.ipv.db.Sendung s = new de.midarel.ipv.db.Sendung();
						s.setSendeplanId(id);
						// Start and end are local times resolved in Berlin time before storing; a
						// missing time stays null.
						s.setStart(now.getStart() != null ?
								now.getStart().toDateTime(WDR_EPGDATA_ZONE).toDate() : null);
						s.setEnd(now.getEnd() != null ?
								now.getEnd().toDateTime(WDR_EPGDATA_ZONE).toDate() : null);
						if (isTvSender) {
							s.setTitle(checkSendungTitel(now));
						} else {
							s.setTitle(now.getTitle());
						}

						batchList.add(s);
					}
					// The whole list goes in as one batch inside the outer transaction, so it is
					// kept or rolled back together with the plan row.
					daoSession.getSendungDao().insertInTx(batchList);

					daoSession.getDatabase().setTransactionSuccessful();
				} catch (final Exception e) {
					Timber.d(e);
					// The cached plan is dropped, so the next lookup reads the rolled-back row
					// with its old Last-Modified and the download is made again.
					daoSession.getSendeplanDao().detach(sendeplan);
				} finally {
					daoSession.getDatabase().endTransaction();

					// resetSendungen clears the cached broadcast list, so the next getSendungen
					// reads what the database now holds, whether the commit succeeded or was
					// rolled back.
					if (updateMode) {
						sendeplan.resetSendungen();
					}
				}
			}
		});
	}

	// Lokalzeit-Sendungen zu bestimmten Uhrzeiten bekommen einen einheitlichen Titel
	private String checkSendungTitel(final Sendung now) {
		// Example: a title starting "Lokalzeit " at 18:30 has hour 18 and gets the shared resource
		// title, as does one at 10:59 with hour 10; one at 09:45 or 22:00 keeps its own title.
		if (now.getTitle().startsWith("Lokalzeit ")
				&& now.getStart() != null) {
			final int hourOfDay = now.getStart().getHourOfDay();
			if (hourOfDay == 10 || (hourOfDay >= 17 && hourOfDay <= 21)) {
				return getResources().getString(R.string.lokalzeitTitle);
			}
		}

		return now.getTitle();
	}

	public class EpgUpdateServiceBinder extends Binder {
		/**
		 * Bound clients in this package reach the running service instance through this method.
		 */
		EpgUpdateService getService() {
			return EpgUpdateService.this;
		}
	}

}
