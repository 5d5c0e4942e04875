/*
 * Holds programme entries per calendar day in a concurrent map and answers time-window queries
 * that span several days. addSendeTag replaces a whole day's list, getSendungen walks day by day
 * from the date of the window start up to the day containing the end, and removeDataBefore drops
 * older days.
 */
package de.midarel.ipv.epg;

import de.midarel.ipv.rest.model.RadioApiProgrammSendung;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;

import timber.log.Timber;

public class EpgSendeData {
    /**
     * Keyed by LocalDate; each value is the list exactly as passed to addSendeTag, since no copy
     * is made here, and ConcurrentHashMap allows removeDataBefore to delete keys while iterating
     * keySet.
     */
    private Map<LocalDate, List<RadioApiProgrammSendung>> data = new ConcurrentHashMap<>();

    public void addSendeTag(LocalDate date, List<RadioApiProgrammSendung> sendungen) {
        // A null date, or a null or empty list, is ignored, so an empty fetch never wipes a day
        // that is already stored.
        if ((date != null) && (sendungen != null) && (!sendungen.isEmpty())) {
            data.put(date, sendungen);
        }
    }

    public List<RadioApiProgrammSendung> getSendeTag(LocalDate tag) {
        if (tag == null) {
            return null;
        }
        return data.get(tag);
    }

    public List<RadioApiProgrammSendung> getSendungen(DateTime start, DateTime end) {

        // in which days is programmStart inside epgStartTimestamp-epgEndTimestamp ?

        if ((start != null) && (end != null)) {
            List<RadioApiProgrammSendung> result;
            LocalDate currentDay = start.toLocalDate();
            List<RadioApiProgrammSendung> tag;
            Timber.d("SENDUNGEN %s -  %s", start, end);

            // Millisecond bounds are taken once so each entry's start and end can be compared
            // directly.
            final long epgStartTimestamp = start.getMillis();
            final long epgEndTimestamp = end.getMillis();
            // Starting at 0 lets the first matching entry with a positive start time through the
            // ordering check below.
            long lastProgrammStart = 0;
            result = new ArrayList<>(128);
            // The loop runs while the next day's midnight in start's zone is not after end; a
            // window from 23:00 to 01:00 the next day therefore scans two day lists.
            while (!currentDay.toDateTimeAtStartOfDay(start.getZone()).isAfter(end)) {
                tag = data.get(currentDay);
                // Days without stored data are skipped.
                if (tag == null) {
                    // kein Inhalt
                    currentDay = currentDay.plusDays(1);
                    continue;
                }
                // add sendung, wenn sie im fenster liegt
                for (RadioApiProgrammSendung sendung : tag) {
                    // Keeps entries that start inside [start, end), plus an entry that began
                    // before start and is still running at start.
                    if ((sendung.getStartMillis() >= epgStartTimestamp && sendung.getStartMillis() < epgEndTimestamp) ||
                            (sendung.getStartMillis() < epgStartTimestamp && sendung.getEndeMillis() > epgStartTimestamp)) {

                        // nur spätere Sendungen übernehmen, damit keine doppelten Sendungen entstehen
                        if (sendung.getStartMillis() > lastProgrammStart) {
                            result.add(sendung);
                            lastProgrammStart = sendung.getStartMillis();
                        }
                    }
                }
                currentDay = currentDay.plusDays(1);
            }
            return result;
        }
        // Null is returned when either bound is null, unlike the empty list returned by EpgStorage
        // for unknown stations.
        return null;
    }

    public void removeDataBefore(LocalDate date) {
        if (date != null) {
            for (final LocalDate key : data.keySet()) {
                // Only days strictly before date are removed; date itself stays.
                if (key.isBefore(date)) {
                    data.remove(key);
                }
            }
        }
    }
}
