/*
 * One moderator entry with a numeric id, name, link and an optional nested RadioApiEpgImage, all
 * mapped by Gson, and toString prints the whole nested structure as JSON.
 */
package de.midarel.ipv.rest.model;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

public class RadioApiEpgModerator {
    /**
     * As a boxed Long, a missing id stays null rather than 0.
     */
    @SerializedName("id")
    public Long id;
    @SerializedName("name")
    public String name;
    @SerializedName("link")
    public String link;
    @SerializedName("image")
    public RadioApiEpgImage image;

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
