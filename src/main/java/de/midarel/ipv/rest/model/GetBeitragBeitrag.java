/*
 * Maps a JSON object whose "teaser" key holds a nested GetBeitragTeaser, with Gson reading it and
 * toString writing it back as JSON.
 */
package de.midarel.ipv.rest.model;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

public class GetBeitragBeitrag {

    @SerializedName("teaser")
    public GetBeitragTeaser teaser;

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
