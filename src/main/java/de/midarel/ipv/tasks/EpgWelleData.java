/*
 * Parcelable value that pairs a station id with its radio API id. It can be carried in Messages or
 * Parcels and is compared by value.
 */
package de.midarel.ipv.tasks;

import android.os.Parcel;
import android.os.Parcelable;

public class EpgWelleData implements Parcelable {

	public static final Creator<EpgWelleData> CREATOR = new Creator<EpgWelleData>() {

		@Override
		public EpgWelleData createFromParcel(Parcel in) {
			return new EpgWelleData(in);
		}

		@Override
		public EpgWelleData[] newArray(int size) {
			return new EpgWelleData[size];
		}

	};
	private final String id;
	private final String radioApiId;

	public EpgWelleData(String id, String radioApiId) {
		this.id = id;
		this.radioApiId = radioApiId;
	}

	private EpgWelleData(Parcel in) {
		// Reads in the order writeToParcel writes: id first, then radioApiId.
		this(in.readString(), in.readString());
	}

	public String getId() {
		return id;
	}

	public String getRadioApiId() {
		return radioApiId;
	}

	@Override
	public int describeContents() {
		// No file descriptors are written, so no content flags are set.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(id);
		out.writeString(radioApiId);
	}

	@Override
	public String toString() {
		return "EpgWelleData [id=" + id + ", radioApiId=" + radioApiId + "]";
	}

	@Override
	public int hashCode() {
		// Both fields take part and either may be null, matching equals, so instances can serve as
		// hash keys.
		final int prime = 31;
		int result = 1;
		result = prime * result + ((id == null) ? 0 : id.hashCode());
		result = prime * result + ((radioApiId == null) ? 0 : radioApiId.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		EpgWelleData other = (EpgWelleData) obj;
		if (id == null) {
			if (other.id != null)
				return false;
		} else if (!id.equals(other.id))
			return false;
		if (radioApiId == null) {
			if (other.radioApiId != null)
				return false;
		} else if (!radioApiId.equals(other.radioApiId))
			return false;
		return true;
	}

}
