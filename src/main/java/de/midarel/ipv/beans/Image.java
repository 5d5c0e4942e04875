package de.midarel.ipv.beans;

/**
 * Image of a station as read from the config XML (<image url mime target width height/>). Its
 * stored form is db.LayoutImages.
 */
public class Image {

	private String url;
	private String mime;
	private String target;
	private int width;
	private int height;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getMime() {
		return mime;
	}

	public void setMime(String mime) {
		this.mime = mime;
	}

	public String getTarget() {
		return target;
	}

	public void setTarget(String target) {
		this.target = target;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	@Override
	public String toString() {
		return "Image [url=" + url + ", mime=" + mime + ", target=" + target
				+ ", width=" + width + ", height=" + height + "]";
	}
}
