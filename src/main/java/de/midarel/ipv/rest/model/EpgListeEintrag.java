/*
 * Holds one broadcast entry of an EPG list as Gson fills it from JSON, with each field bound to
 * its JSON key by @SerializedName. toString writes the entry back out as JSON.
 */
package de.midarel.ipv.rest.model;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class EpgListeEintrag  {

    @SerializedName("id")
    public int id;

    @SerializedName("senderId")
    public int senderId;

    @SerializedName("hauptTitel")
    public String hauptTitel;

    @SerializedName("unterTitel")
    public List<String> unterTitel;

    /**
     * The JSON key "start" lands in startMillis and "ende" lands in endeMillis. Keys missing from
     * the JSON leave Java defaults such as 0 or null.
     */
    @SerializedName("start")
    public long startMillis;

    @SerializedName("laenge")
    public int laenge;

    @SerializedName("ende")
    public long endeMillis;

    @SerializedName("startHHMM")
    public String startHHMM;

    @SerializedName("startDDMMYYYY")
    public String startDDMMYYYY;

    @SerializedName("startWochentag")
    public String startWochentag;

    @SerializedName("endeHHMM")
    public String endeHHMM;

    @SerializedName("ton")
    public String ton;

    @SerializedName("hdtv")
    public String hdtv;

    @SerializedName("vps")
    public String vps;

    @SerializedName("bild")
    public String bild;

    @Override
    public String toString() {

        return new Gson().toJson(this);
    }
}
