/*
 * A follow relation between a followed user and a fan, passed between screens as a Parcelable.
 * Identity rests only on the two ids: equals and hashCode use beConcernedId and fansId and ignore
 * names, photo and state, so a list can be searched with contains or indexOf using a record that
 * carries just those ids.
 */
package com.evnenor.phone.boss.mjj.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * 关注或粉丝（ConcernedInfo 列表的 pageItems）：被关注者、粉丝与关注状态。两条记录的被关注者和粉丝相同即为同一人（选择好友时按此查找）
 */
public class MJJFocusOrFansInfo implements Parcelable {
	private String photo;
	private String beConcernedId;
	private String beConcernedName;
	private String fansId;
	private String fansName;
	private String concernedState;

	public MJJFocusOrFansInfo() {
	}

	/**
	 * Reads strings in exactly the order writeToParcel writes them; adding or moving a field means
	 * changing both, or values land in the wrong fields.
	 */
	protected MJJFocusOrFansInfo(Parcel in) {
		photo = in.readString();
		beConcernedId = in.readString();
		beConcernedName = in.readString();
		fansId = in.readString();
		fansName = in.readString();
		concernedState = in.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(photo);
		dest.writeString(beConcernedId);
		dest.writeString(beConcernedName);
		dest.writeString(fansId);
		dest.writeString(fansName);
		dest.writeString(concernedState);
	}

	@Override
	public int describeContents() {
		// 0 because no file descriptors are written into the parcel.
		return 0;
	}

	/**
	 * The Parcelable contract requires this field; Android uses it to rebuild single instances and
	 * arrays when unparceling.
	 */
	public static final Creator<MJJFocusOrFansInfo> CREATOR = new Creator<MJJFocusOrFansInfo>() {
		@Override
		public MJJFocusOrFansInfo createFromParcel(Parcel in) {
			return new MJJFocusOrFansInfo(in);
		}

		@Override
		public MJJFocusOrFansInfo[] newArray(int size) {
			return new MJJFocusOrFansInfo[size];
		}
	};

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof MJJFocusOrFansInfo)) {
			return false;
		}
		MJJFocusOrFansInfo other = (MJJFocusOrFansInfo) o;
		// TextUtils.equals treats two nulls as equal, so two records with both ids missing are
		// equal.
		return TextUtils.equals(beConcernedId, other.beConcernedId) && TextUtils.equals(fansId, other.fansId);
	}

	@Override
	public int hashCode() {
		// Uses the same two ids as equals, with null as 0, so equal records hash alike in a
		// HashSet or HashMap; ids "a" and "b" give 97*31+98=3105.
		return (beConcernedId == null ? 0 : beConcernedId.hashCode()) * 31 + (fansId == null ? 0 : fansId.hashCode());
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public String getBeConcernedId() {
		return beConcernedId;
	}

	public void setBeConcernedId(String beConcernedId) {
		this.beConcernedId = beConcernedId;
	}

	public String getBeConcernedName() {
		return beConcernedName;
	}

	public void setBeConcernedName(String beConcernedName) {
		this.beConcernedName = beConcernedName;
	}

	public String getFansId() {
		return fansId;
	}

	public void setFansId(String fansId) {
		this.fansId = fansId;
	}

	public String getFansName() {
		return fansName;
	}

	public void setFansName(String fansName) {
		this.fansName = fansName;
	}

	public String getConcernedState() {
		return concernedState;
	}

	public void setConcernedState(String concernedState) {
		this.concernedState = concernedState;
	}
}
