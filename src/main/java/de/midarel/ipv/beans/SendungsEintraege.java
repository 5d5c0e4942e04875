/*
 * Collects SendungEintrag objects under a revision number and keeps each display name only once,
 * with the first entry winning. A map from display name to id is kept alongside the list for
 * lookups.
 */
package de.midarel.ipv.beans;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SendungsEintraege {
	private int revision;
	private List<SendungEintrag> tags = new ArrayList<SendungEintrag>();
	/**
	 * Holds an entry for every item added through the constructor or addEintrag. Items added
	 * straight to the list from getTags are not in the map.
	 */
	private final Map<String, Integer> tagsMap = new HashMap<String, Integer>();
	
	public SendungsEintraege() {
	}
	
	/**
	 * Later entries whose display name is already present are skipped. For example, ids 1 and 2
	 * both named X keep only id 1.
	 */
	public SendungsEintraege(final int revision, final List<SendungEintrag> sendungsEintraege) {
		this.revision = revision;
		 
		for (SendungEintrag eintrag : sendungsEintraege) {
			if (!tagsMap.containsKey(eintrag.getDisplayname())) {
				tags.add(eintrag);
				tagsMap.put(eintrag.getDisplayname(), eintrag.getId());
			}
		}
	}

	public int getRevision() {
		return revision;
	}

	public void setRevision(int revision) {
		this.revision = revision;
	}

	public List<SendungEintrag> getTags() {
		return tags;
	}

	public void addEintrag(final SendungEintrag tag) {
		if (!tagsMap.containsKey(tag.getDisplayname())) {
			tags.add(tag);
			tagsMap.put(tag.getDisplayname(), tag.getId());
		}
	}
	
	public boolean containsTag(final String displayname) {
		return tagsMap.containsKey(displayname);
	}

	/**
	 * Returns -1 for an unknown name, because the map holds no entry for it.
	 */
	public int getIdByDisplayName(final String displayname) {
		final Integer id = tagsMap.get(displayname);
		return id != null ? id : -1;
	}
	
	@SuppressWarnings("unused")
    public boolean isEmpty() {
		return tags.isEmpty();
	}
}
