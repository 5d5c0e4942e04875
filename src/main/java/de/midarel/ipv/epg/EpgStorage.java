/*
 * Maps a station name to its own EpgSendeData, creating that store on the first write and routing
 * reads and pruning to it. Reads for a null or unknown name yield a new empty list, while a known
 * name with null bounds passes on the null from EpgSendeData.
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

public class EpgStorage {
    private final Map<String, EpgSendeData> epgStorage = new ConcurrentHashMap<>(16);

    public void addSendeTag(String radioName, LocalDate tag, List<RadioApiProgrammSendung> sendungen) {
        EpgSendeData epgSendeData;
        if (radioName != null) {
            // The check-then-put is synchronized so two writers for a new name cannot each install
            // a store and lose the days the other one added.
            synchronized (epgStorage) {
                if (!epgStorage.containsKey(radioName)) {
                    epgStorage.put(radioName, new EpgSendeData());
                }
            }
            epgSendeData = epgStorage.get(radioName);
            // The store is fetched again outside the lock; no code in this class removes stores,
            // so it is normally present here.
            if (epgSendeData != null) {
                epgSendeData.addSendeTag(tag, sendungen);
            }
        }
    }

    public List<RadioApiProgrammSendung> getSendungen(String radioName, DateTime start,
                                                      DateTime end) {
        EpgSendeData epgSendeData;
        // A null name must be caught before containsKey, because ConcurrentHashMap throws
        // NullPointerException for null keys.
        if ((radioName == null) || !epgStorage.containsKey(radioName)) {
            return new ArrayList<>(0);
        }
        Timber.d("getSendungen %s", radioName);
        epgSendeData = epgStorage.get(radioName);
        if (epgSendeData != null) {
            return epgSendeData.getSendungen(start, end);
        }
        return new ArrayList<>(0);
    }

    public void deleteOldEpgData(String radioName, LocalDate date) {
        EpgSendeData epgSendeData;

        if (date != null) {
            Timber.d("deleteOldEpgData %s vor %s", radioName, date);
            // radioName must be non-null whenever date is non-null, as ConcurrentHashMap.get(null)
            // throws NullPointerException.
            epgSendeData = epgStorage.get(radioName);
            if (epgSendeData != null) {
                epgSendeData.removeDataBefore(date);
            }
        }
    }
}
