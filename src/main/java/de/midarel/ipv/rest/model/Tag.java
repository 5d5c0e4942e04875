package de.midarel.ipv.rest.model;

/**
 * One entry of the tag list (Vorschlagsliste). Gson maps the JSON keys onto the field names;
 * synonyms is one comma-separated string.
 */
public class Tag {

    public int id;

    public int revisionNo;

    public String text;

    public String synonyms;

}
