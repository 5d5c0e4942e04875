package de.midarel.ipv.beans;

/**
 * Stream of a station as read from the config XML (<stream url type os/>). equals and hashCode
 * cover url, type and os only, not the parent WdrWelle, so comparing two waves does not recurse
 * back into them.
 */
public class WdrStream {

	private final WdrWelle welle;
	private String url;
	private String type;
	private String os;

	public WdrStream(WdrWelle welle) {
		this.welle = welle;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getOs() {
		return os;
	}

	public void setOs(String os) {
		this.os = os;
	}

	@Override
	public String toString() {
		return "WdrStream [url=" + url + ", type=" + type + ", os=" + os + "]";
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((url == null) ? 0 : url.hashCode());
		result = prime * result + ((type == null) ? 0 : type.hashCode());
		result = prime * result + ((os == null) ? 0 : os.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null || getClass() != obj.getClass()) {
			return false;
		}
		WdrStream other = (WdrStream) obj;
		return (url == null ? other.url == null : url.equals(other.url))
				&& (type == null ? other.type == null : type.equals(other.type))
				&& (os == null ? other.os == null : os.equals(other.os));
	}
}
