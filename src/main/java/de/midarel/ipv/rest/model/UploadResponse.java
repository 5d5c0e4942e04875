/*
 * Reply to a file upload as read by Gson: a success flag, error text, file name and a preventRetry
 * flag. DirectUploadTask logs the error text when a response counts as failed.
 */
package de.midarel.ipv.rest.model;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

public class UploadResponse {

    @SerializedName("success")
    public Boolean success;

    @SerializedName("error")
    public String error;

    @SerializedName("fileName")
    public String fileName;

    @SerializedName("preventRetry")
    public Boolean preventRetry;

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }

}
