package de.midarel.ipv.beans;

/**
 * Push message of the push XML (<dialogapp><pushnachricht>): the URL it is loaded from, which
 * PushXmlParser replaces with the message's <link>, plus <meldung> and <kategorie>.
 */
public class Push {

	private String url;
	private String meldung;
	private String kategorie;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setMeldung(String meldung) {
		this.meldung = meldung;
	}

	public void setKategorie(String kategorie) {
		this.kategorie = kategorie;
	}
}
