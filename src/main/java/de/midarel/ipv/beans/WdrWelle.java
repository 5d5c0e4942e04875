/*
 * Holds one station, either built empty and filled through the setters or copied from a stored
 * db.Welle row, whose nested waves become a tree of WdrWelle objects. Each stream keeps a
 * reference to its parent wave. getStreamByType picks a stream from that list. equals and hashCode
 * walk the whole tree, so two waves compare equal only when every nested wave and stream matches
 * in the same order.
 */
package de.midarel.ipv.beans;

import de.midarel.ipv.db.Stream;
import de.midarel.ipv.db.Welle;

import java.util.ArrayList;
import java.util.List;

/**
 * Mutable bean for a station. The list fields start empty, but the setters accept null. toString
 * covers every field. equals and hashCode cover every field except images, which db.Welle does not
 * keep, so a WdrWelle read back from the database equals the parsed one.
 */
public class WdrWelle {

	/**
	 * id holds the station's string id from the config, the same value as db.Welle's wellenId, not
	 * a database row id.
	 */
	private String id;
	private String type;
	private String name;
	private String description;
	private String epgUrl;
	private String radioTextUrl;
	private String radioApiId;
	private String publisherId;
	private String offBoardingStoryUrl;
	/**
	 * Only setImages fills this list; neither constructor adds to it.
	 */
	private List<Image> images = new ArrayList<Image>();
	/**
	 * loops, regions and channels hold nested WdrWelle objects. equals, hashCode and toString
	 * recurse into them, so a WdrWelle must never reach itself through these lists or the
	 * recursion never ends.
	 */
	private List<WdrWelle> loops = new ArrayList<WdrWelle>();
	private List<WdrWelle> regions = new ArrayList<WdrWelle>();
	private List<WdrWelle> channels = new ArrayList<WdrWelle>();
	private List<WdrStream> streams = new ArrayList<WdrStream>();

	/**
	 * Leaves every scalar field null and every list empty, ready for the setters.
	 */
	public WdrWelle() {
	}

	/**
	 * Copies a stored row: id becomes the row's wellenId (not its row id). Streams, loops, regions
	 * and channels are copied recursively, so the row must be attached to a DaoSession. Images are
	 * not part of db.Welle and stay empty.
	 */
	public WdrWelle(Welle welle) {
		this.id = welle.getWellenId();
		this.type = welle.getType();
		this.name = welle.getName();
		this.description = welle.getDescription();
		// epgUrl has no counterpart among these copies and keeps its null default.
		this.radioTextUrl = welle.getRadioTextUrl();
		this.radioApiId = welle.getRadioApiId();
		this.publisherId = welle.getPublisherId();
		this.offBoardingStoryUrl = welle.getOffBoardingStoryUrl();
		for (Stream s : welle.getStreams()) {
			// The stream gets this wave as parent; WdrStream's equals and hashCode ignore the
			// parent, so comparing streams does not lead back into this wave.
			WdrStream wdrStream = new WdrStream(this);
			wdrStream.setUrl(s.getUrl());
			wdrStream.setType(s.getType());
			wdrStream.setOs(s.getOs());
			this.streams.add(wdrStream);
		}
		// Each child row becomes its own WdrWelle through this constructor, so the copy goes as
		// deep as the rows are nested.
		for (Welle w : welle.getLoops()) {
			this.loops.add(new WdrWelle(w));
		}
		for (Welle w : welle.getRegionen()) {
			this.regions.add(new WdrWelle(w));
		}
		for (Welle w : welle.getChannels()) {
			this.channels.add(new WdrWelle(w));
		}
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getEpgUrl() {
		return epgUrl;
	}

	public void setEpgUrl(String epgUrl) {
		this.epgUrl = epgUrl;
	}

	public String getRadioTextUrl() {
		return radioTextUrl;
	}

	public void setRadioTextUrl(String radioTextUrl) {
		this.radioTextUrl = radioTextUrl;
	}

	public String getRadioApiId() {
		return radioApiId;
	}

	public void setRadioApiId(String radioApiId) {
		this.radioApiId = radioApiId;
	}

	public String getPublisherId() {
		return publisherId;
	}

	public void setPublisherId(String publisherId) {
		this.publisherId = publisherId;
	}

	public String getOffBoardingStoryUrl() {
		return offBoardingStoryUrl;
	}

	public void setOffBoardingStoryUrl(String offBoardingStoryUrl) {
		this.offBoardingStoryUrl = offBoardingStoryUrl;
	}

	public List<Image> getImages() {
		return images;
	}

	/**
	 * The list is stored as given, so later changes through the caller's reference show up here
	 * and in equals and hashCode.
	 */
	public void setImages(List<Image> images) {
		this.images = images;
	}

	/**
	 * Returns the live list; adding to it changes this wave, and its hash, directly.
	 */
	public List<WdrWelle> getLoops() {
		return loops;
	}

	public void setLoops(List<WdrWelle> loops) {
		this.loops = loops;
	}

	public List<WdrStream> getStreams() {
		return streams;
	}

	public void setStreams(List<WdrStream> streams) {
		this.streams = streams;
	}

	public List<WdrWelle> getRegions() {
		return regions;
	}

	public void setRegions(List<WdrWelle> regions) {
		this.regions = regions;
	}

	public List<WdrWelle> getChannels() {
		return channels;
	}

	public void setChannels(List<WdrWelle> channels) {
		this.channels = channels;
	}

	/**
	 * Returns the first stream whose type equals streamType, or null when streamType or the list
	 * is null or nothing matches. For streams typed mp3, hls, hls, asking for "hls" returns the
	 * second one. A stream with a null type never matches.
	 */
	public WdrStream getStreamByType(String streamType) {
		if (streamType != null && streams != null) {
			for (WdrStream s : this.streams) {
				if (streamType.equals(s.getType())) {
					return s;
				}
			}
		}

		return null;
	}

	@Override
	public String toString() {
		return "WdrWelle [id=" + id + ", type=" + type + ", name=" + name
				+ ", description=" + description + ", epgUrl=" + epgUrl
				+ ", radioTextUrl=" + radioTextUrl + ", radioApiId=" + radioApiId
				+ ", publisherId=" + publisherId + ", offBoardingStoryUrl="
				+ offBoardingStoryUrl + ", images=" + images
				+ ", loops=" + loops + ", regions=" + regions + ", channels="
				+ channels + ", streams=" + streams + "]";
	}

	/**
	 * Folds each field into the result by multiplying by 31 and adding the field's hash, so field
	 * order matters. With every field null the result is 31 to the thirteenth power wrapped to
	 * int. List fields hash element by element, so changing a list after storing the wave in a
	 * hash-based collection leaves it under its old hash.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((description == null) ? 0
				: description.hashCode());
		result = prime * result + ((epgUrl == null) ? 0 : epgUrl.hashCode());
		result = prime * result + ((id == null) ? 0 : id.hashCode());
		result = prime * result + ((loops == null) ? 0 : loops.hashCode());
		result = prime * result + ((channels == null) ? 0 : channels.hashCode());
		result = prime * result + ((name == null) ? 0 : name.hashCode());
		result = prime * result + ((radioTextUrl == null) ? 0 :
				radioTextUrl.hashCode());
		result = prime * result + ((regions == null) ? 0 : regions.hashCode());
		result = prime * result + ((streams == null) ? 0 : streams.hashCode());
		result = prime * result + ((type == null) ? 0 : type.hashCode());
		result = prime * result + ((radioApiId == null) ? 0 : radioApiId.hashCode());
		result = prime * result + ((publisherId == null) ? 0 : publisherId.hashCode());
		result = prime * result + ((offBoardingStoryUrl == null) ? 0
				: offBoardingStoryUrl.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		// getClass instead of instanceof, so a subclass instance never equals a plain WdrWelle.
		if (getClass() != obj.getClass()) {
			return false;
		}
		WdrWelle other = (WdrWelle) obj;
		// Each field follows the same rule: two nulls match, null against a value does not,
		// otherwise the values' own equals decides.
		if (description == null) {
			if (other.description != null) {
				return false;
			}
		} else if (!description.equals(other.description)) {
			return false;
		}
		if (epgUrl == null) {
			if (other.epgUrl != null) {
				return false;
			}
		} else if (!epgUrl.equals(other.epgUrl)) {
			return false;
		}
		if (id == null) {
			if (other.id != null) {
				return false;
			}
		} else if (!id.equals(other.id)) {
			return false;
		}
		// List equality compares element by element in order, recursing into the nested waves'
		// equals; the same waves in a different order are unequal.
		if (loops == null) {
			if (other.loops != null) {
				return false;
			}
		} else if (!loops.equals(other.loops)) {
			return false;
		}
		if (name == null) {
			if (other.name != null) {
				return false;
			}
		} else if (!name.equals(other.name)) {
			return false;
		}
		if (radioTextUrl == null) {
			if (other.radioTextUrl != null) {
				return false;
			}
		} else if (!radioTextUrl.equals(other.radioTextUrl)) {
			return false;
		}
		if (regions == null) {
			if (other.regions != null) {
				return false;
			}
		} else if (!regions.equals(other.regions)) {
			return false;
		}
		if (channels == null) {
			if (other.channels != null) {
				return false;
			}
		} else if (!channels.equals(other.channels)) {
			return false;
		}
		// Streams compare by url, type and os only.
		if (streams == null) {
			if (other.streams != null) {
				return false;
			}
		} else if (!streams.equals(other.streams)) {
			return false;
		}
		if (type == null) {
			if (other.type != null) {
				return false;
			}
		} else if (!type.equals(other.type)) {
			return false;
		}
		if (radioApiId == null) {
			if (other.radioApiId != null) {
				return false;
			}
		} else if (!radioApiId.equals(other.radioApiId)) {
			return false;
		}
		if (publisherId == null) {
			if (other.publisherId != null) {
				return false;
			}
		} else if (!publisherId.equals(other.publisherId)) {
			return false;
		}
		if (offBoardingStoryUrl == null) {
			if (other.offBoardingStoryUrl != null) {
				return false;
			}
		} else if (!offBoardingStoryUrl.equals(other.offBoardingStoryUrl)) {
			return false;
		}
		// Every compared field matched; images were never looked at.
		return true;
	}
}
