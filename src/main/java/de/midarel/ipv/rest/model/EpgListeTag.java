/*
 * Holds the response of EpgListeService.getListe as Gson reads it, with its entries in sendungen.
 * toString returns the object as JSON.
 */
package de.midarel.ipv.rest.model;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class EpgListeTag  {

    @SerializedName("id")
    public int id;

    @SerializedName("senderId")
    public int senderId;

    @SerializedName("senderName")
    public String senderName;

    @SerializedName("sendungen")
    public List<EpgListeEintrag> sendungen;

    @Override
    public String toString() {

        return new Gson().toJson(this);
    }
}
