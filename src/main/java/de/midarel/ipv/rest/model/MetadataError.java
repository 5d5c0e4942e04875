/*
 * Models an error reply as a top-level success string and error text plus a list of per-field
 * errors, each with an id and message, and every level renders itself as JSON through Gson.
 */
package de.midarel.ipv.rest.model;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class MetadataError {

    /**
     * Starting the list empty means an object built here, rather than parsed, serializes
     * FieldErrors as [] instead of omitting it.
     */
    public MetadataError() {
        this.fieldErrors = new ArrayList<FieldError>();
    }

    @SerializedName("FieldErrors")
    public final List<MetadataError.FieldError> fieldErrors;

    @SerializedName("success")
    public String success;

    @SerializedName("error")
    public String error;

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }

    public class FieldError {

        @SerializedName("id")
        public String id;

        @SerializedName("Message")
        public String message;

        @Override
        public String toString() {
            return new Gson().toJson(this);
        }
    }
}
