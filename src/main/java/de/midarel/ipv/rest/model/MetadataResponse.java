/*
 * Gson target for the reply to a metadata submission, holding the single "submitFileUrl" string,
 * and toString renders it back as JSON.
 */
package de.midarel.ipv.rest.model;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

public class MetadataResponse {

    @SerializedName("submitFileUrl")
    public String submitFileUrl;

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
