/*
 * Holds the "redaktionellerStand", "schlagzeile" and "shareLink" keys of a teaser object for Gson,
 * and toString renders the object back as JSON.
 */
package de.midarel.ipv.rest.model;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

public class GetBeitragTeaser {


    /**
     * As a primitive int this reads 0 when the key is absent.
     */
    @SerializedName("redaktionellerStand")
    public int redaktionellerStand;
    @SerializedName("schlagzeile")
    public String schlagzeile;
    @SerializedName("shareLink")
    public String shareLink;

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
