/*
 * Represents one broadcast entry parsed by Gson, with titles, start and end values, detail lines,
 * nested moderators and an image. getAusgabeTitel joins the main title and the subtitle list into
 * one multi-line display string, and toString prints the entry as JSON.
 */
package de.midarel.ipv.rest.model;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RadioApiEpgSendung {
    @SerializedName("id")
    public int id;
    @SerializedName("senderID")
    public int senderId;
    @SerializedName("stationName")
    public String stationName;
    @SerializedName("hauptTitel")
    public String hauptTitel;
    @SerializedName("unterTitel")
    public List<String> unterTitel;
    @SerializedName("start")
    public long startMillis;
    @SerializedName("ende")
    public long endeMillis;
    @SerializedName("laenge")
    public int laengeMinutes;
    @SerializedName("sendungsDetails")
    public List<String> sendungsDetails;
    @SerializedName("moderatoren")
    public List<RadioApiEpgModerator> moderatoren;
    @SerializedName("broadcastImage")
    public RadioApiEpgImage broadcastImage;
    /**
     * As a Boolean, an absent key leaves null instead of false.
     */
    @SerializedName("mediathek")
    public Boolean mediathek;
    @SerializedName("epgLink")
    public String epgLink;
    @SerializedName("URI")
    public String uri;

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }

    /**
     * For example, hauptTitel "Abend" with unterTitel ["", "Teil 2", null] gives "Abend\nTeil 2".
     * A null hauptTitel with ["A"] gives "\nA", because the empty start still gets the separator.
     */
    public String getAusgabeTitel() {
        StringBuilder titel = new StringBuilder(
                this.hauptTitel == null ? "" : this.hauptTitel);

        // A missing or empty list leaves only the main title, or an empty string when that is null
        // too.
        if (this.unterTitel != null &&
                this.unterTitel.size() > 0) {

            for(String unterTitel : this.unterTitel) {
                if (unterTitel != null && !unterTitel.isEmpty()) {
                    titel.append("\n").append(unterTitel);
                }
            }

        }

        return titel.toString();
    }
}
