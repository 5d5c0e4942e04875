/*
 * Holds one programme entry read by Gson from a radio API response, with start and end as local
 * date-time strings without an offset. getStartMillis and getEndeMillis parse those strings once,
 * read them in the Europe/Berlin zone and cache the epoch milliseconds. getAusgabeTitel joins the
 * title and the moderator note for display.
 */
package de.midarel.ipv.rest.model;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import org.joda.time.DateTimeZone;
import org.joda.time.LocalDateTime;

/**
 * Klasse für die Auswertung der API-Rückgabe einer Programm-Sendung
 *
 */
public class RadioApiProgrammSendung {

    /**
     * The API times carry no zone, so this zone alone decides the resulting instant, including
     * across daylight-saving changes.
     */
    private static final DateTimeZone WDR_EPGDATA_ZONE = DateTimeZone.forID("Europe/Berlin");

    @SerializedName("station")
    public String station;

    @SerializedName("startTime")
    public String startTime;

    @SerializedName("endTime")
    public String endTime;

    @SerializedName("sendetitel")
    public String sendeTitel;

    @SerializedName("moderatorenhinweis")
    public String moderatorenhinweis;

    /**
     * A null value means the time is not parsed yet; after the first getter call the value stays
     * fixed, even if the string field changes later.
     */
    private Long startMillis;
    private Long endeMillis;

    /**
     * Gibt die Rückgabe von Gson als String zurück
     */
    @Override
    public String toString() {
        return new Gson().toJson(this);
    }

    public String getAusgabeTitel() {
        String ausgabeTitel = "";
        if (sendeTitel != null) {
            ausgabeTitel = sendeTitel;
        }

        // An empty note is skipped, so a null title with a note gives a string that starts with
        // the line break.
        if (moderatorenhinweis != null && ! moderatorenhinweis.isEmpty()) {
            return ausgabeTitel + "\n" + moderatorenhinweis;
        }
        return ausgabeTitel;
    }

    public long getStartMillis() {

        if (startMillis != null) {
            return startMillis;
        }
        // A missing startTime yields 0 and caches it, so later calls also return 0.
        startMillis = startTime != null ? LocalDateTime.parse(startTime).toDateTime(WDR_EPGDATA_ZONE).getMillis() : 0L;
        return startMillis;
    }

    public long getEndeMillis() {

        if (endeMillis != null) {
            return endeMillis;
        }
        endeMillis = endTime != null ? LocalDateTime.parse(endTime).toDateTime(WDR_EPGDATA_ZONE).getMillis() : 0L;
        return endeMillis;
    }

}
