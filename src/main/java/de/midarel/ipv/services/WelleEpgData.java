/*
 * Carries a station id and its schedule URL pattern across intents as a Parcelable, in the form
 * EpgUpdateService reads from its start extras. Equality and hashing use both fields and accept
 * nulls.
 */
package de.midarel.ipv.services;

import android.os.Parcel;
import android.os.Parcelable;

public class WelleEpgData implements Parcelable {

	public static final Creator<WelleEpgData> CREATOR = new Creator<WelleEpgData>() {

		@Override
		public WelleEpgData createFromParcel(final Parcel source) {
			return new WelleEpgData(source);
		}

		@Override
		public WelleEpgData[] newArray(final int size) {
			return new WelleEpgData[size];
		}

	};

	private final String id;
	private final String urlPattern;

	public WelleEpgData(final String id, final String urlPattern) {
		this.id = id;
		this.urlPattern = urlPattern;
	}

	/**
	 * Fields are read in the order writeToParcel writes them, id and then urlPattern; changing one
	 * order without the other swaps the two values.
	 */
	private WelleEpgData(final Parcel in) {
		this(in.readString(), in.readString());
	}

	public String getId() {
		return this.id;
	}

	public String getUrlPattern() {
		return this.urlPattern;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(final Parcel dest, final int flags) {
		dest.writeString(this.id);
		dest.writeString(this.urlPattern);
	}

	@Override
	public String toString() {
		return "WelleEpgData [id=" + id + ", urlPattern=" + urlPattern + "]";
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Null fields hash as 0, so with both fields null the result is 31 * (31 * 1 + 0) + 0 =
		// 961.
		result = prime * result + ((id == null) ? 0 : id.hashCode());
		result = prime * result + ((urlPattern == null) ? 0 : urlPattern.hashCode());
		return result;
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		WelleEpgData other = (WelleEpgData) obj;
		if (id == null) {
			if (other.id != null) {
				return false;
			}
		} else if (!id.equals(other.id)) {
			return false;
		}
		if (urlPattern == null) {
			if (other.urlPattern != null) {
				return false;
			}
		} else if (!urlPattern.equals(other.urlPattern)) {
			return false;
		}
		return true;
	}

}
