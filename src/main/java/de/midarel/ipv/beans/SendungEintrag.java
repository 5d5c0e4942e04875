/*
 * Holds an immutable id, revision and display name, plus a list of synonyms parsed once from a
 * comma-separated string in the constructor.
 */
package de.midarel.ipv.beans;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class SendungEintrag {
	private final int id;
	private final int rev;
	private final String displayname;
	private final List<String> synonyme = new ArrayList<>();
	
	/**
	 * The string is split on a comma plus any following whitespace, empty pieces are dropped and
	 * the rest are trimmed. For example, "A, B,,C " becomes A, B and C. A null or empty string
	 * gives an empty list.
	 */
	public SendungEintrag(final int id, final int rev,
	        final String displayname, final String synonyme) {
		this.id = id;
		this.rev = rev;
		this.displayname = displayname;
		
		if (!TextUtils.isEmpty(synonyme)) {
		    for (String syn : synonyme.split(",\\s*")) {
		    	if (!TextUtils.isEmpty(syn)) {
		    	    this.synonyme.add(syn.trim());
                }
            }
        }
	}

	public int getId() {
		return id;
	}

	public int getRev() {
		return rev;
	}

	public String getDisplayname() {
		return displayname;
	}

    /**
     * Returns the internal list itself, so changes made by a caller show up in this entry and in
     * toString.
     */
    public List<String> getSynonyme() {
		return synonyme;
	}
	
	/**
	 * For example, id 7, rev 2, name X and synonyms A and B print as "7,2: X, A, B".
	 */
	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder();
		sb.append(id)
		  .append(',')
		  .append(rev)
		  .append(": ")
		  .append(displayname);
		for (String synonym : synonyme) {
			sb.append(", ").append(synonym);
		}
		return sb.toString();
	}
}
