/*
 * Carries form metadata that Gson maps to and from JSON keys with capitalised or German names, and
 * toString yields that JSON.
 */
package de.midarel.ipv.rest.model;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

public class Metadata {

    @SerializedName("FileCount")
    public Integer fileCount;

    @SerializedName("FormID")
    public Integer formId;

    @SerializedName("Name")
    public String name;

    @SerializedName("Email")
    public String email;

    @SerializedName("Telefonnummer")
    public String telefonnummer;

    @SerializedName("Beschreibung")
    public String beschreibung;

    /**
     * Gson keeps a field's initial value when its key is absent and omits null fields when
     * writing, so this "" and the -1 below are written even if never set.
     */
    @SerializedName("FormTags")
    public String formTags = "";

    @SerializedName("PrePopulatedTags")
    public String prePopulatedTags;

    @SerializedName("Nutzungsbedingungen")
    public Integer nutzungsbedingungen = -1;

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }

}
