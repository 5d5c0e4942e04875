package de.midarel.ipv.beans;

import java.util.ArrayList;
import java.util.List;

/**
 * Mutable bean for a station. The list fields start empty, but the setters accept null. equals,
 * hashCode and toString cover every field, including the nested Welle lists.
 */
public class Welle {

	private String id;
	private String type;
	private String name;
	private String description;
	private String epgUrl;
	private String radioTextUrl;
	private List<Image> images = new ArrayList<Image>();
	/**
	 * loops and regions hold nested Welle objects. equals, hashCode and toString recurse into
	 * them, so a Welle must never reach itself through these lists or the recursion never ends.
	 */
	private List<Welle> loops = new ArrayList<Welle>();
	private List<Welle> regions = new ArrayList<Welle>();
	private List<Stream> streams = new ArrayList<Stream>();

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

	public List<Image> getImages() {
		return images;
	}

	public void setImages(List<Image> images) {
		this.images = images;
	}

	public List<Welle> getLoops() {
		return loops;
	}

	public void setLoops(List<Welle> loops) {
		this.loops = loops;
	}

	public List<Stream> getStreams() {
		return streams;
	}

	public void setStreams(List<Stream> streams) {
		this.streams = streams;
	}

	public List<Welle> getRegions() {
		return regions;
	}

	public void setRegions(List<Welle> regions) {
		this.regions = regions;
	}

	/**
	 * Returns the first stream whose type equals streamType. Returns null if streamType or streams
	 * is null, or if nothing matches. Each element of streams must be non-null.
	 */
	public Stream getStreamByType(String streamType) {
		if (streamType != null && streams != null) {
			for (Stream s : this.streams) {
				if (streamType.equals(s.getType())) {
					return s;
				}
			}
		}

		return null;
	}

	@Override
	public String toString() {
		return "Welle [id=" + id + ", type=" + type + ", name=" + name
				+ ", description=" + description + ", epgUrl=" + epgUrl
				+ ", radioTextUrl=" + radioTextUrl + ", images=" + images
				+ ", loops=" + loops + ", regions=" + regions + ", streams="
				+ streams + "]";
	}

	/**
	 * Uses the same fields as equals. All of them are mutable, so changing a field after the
	 * object is placed in a hash-based collection makes it unfindable there.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((description == null) ? 0
				: description.hashCode());
		result = prime * result + ((epgUrl == null) ? 0 : epgUrl.hashCode());
		result = prime * result + ((id == null) ? 0 : id.hashCode());
		result = prime * result + ((images == null) ? 0 : images.hashCode());
		result = prime * result + ((loops == null) ? 0 : loops.hashCode());
		result = prime * result + ((name == null) ? 0 : name.hashCode());
		result = prime * result + ((radioTextUrl == null) ? 0 :
				radioTextUrl.hashCode());
		result = prime * result + ((regions == null) ? 0 : regions.hashCode());
		result = prime * result + ((streams == null) ? 0 : streams.hashCode());
		result = prime * result + ((type == null) ? 0 : type.hashCode());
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
		// getClass instead of instanceof, so a subclass instance never equals a plain Welle.
		if (getClass() != obj.getClass()) {
			return false;
		}
		Welle other = (Welle) obj;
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
		if (images == null) {
			if (other.images != null) {
				return false;
			}
		} else if (!images.equals(other.images)) {
			return false;
		}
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
		return true;
	}
}
