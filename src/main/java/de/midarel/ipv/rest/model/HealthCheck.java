/*
 * Gson target for a health-check reply, keeping only its "Message" key.
 */
package de.midarel.ipv.rest.model;

import com.google.gson.annotations.SerializedName;

public class HealthCheck {

    @SerializedName("Message")
    public String message;

}
