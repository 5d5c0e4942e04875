/*
 * Image reference used by moderator and broadcast entries: a base URL with alt and title texts,
 * read by Gson and printed back as JSON through toString.
 */
package de.midarel.ipv.rest.model;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

public class RadioApiEpgImage {
    @SerializedName("baseUrl")
    public String baseUrl;
    @SerializedName("alt")
    public String alt;
    @SerializedName("title")
    public String title;

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
