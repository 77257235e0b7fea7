/*
 * Carries one tag placed on an image: an id, the X and Y position as proportional strings, the tag
 * text, a store id and the id of the image it belongs to. It implements Parcelable so Android can
 * pass it between components. writeToParcel writes the six fields, and the Parcel constructor
 * reads them back in exactly the same order.
 */
package com.evnenor.phone.boss.mjj.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 标签bean
 */
public class MJJTagBean implements Parcelable {
	private int tagId;
	/** 宽度比例 */
	private String tagX;
	/** 高度比例 */
	private String tagY;
	/** 标签描述 */
	private String tagText;
	/** 商家id */
	private String tagStoreId;

	private int imgId;

	/**
	 * The read order must match writeToParcel field for field: an int, four strings, then an int.
	 * Adding or reordering a field on only one side shifts every later value.
	 */
	public MJJTagBean(Parcel in) {
		tagId = in.readInt();
		tagX = in.readString();
		tagY = in.readString();
		tagText = in.readString();
		tagStoreId = in.readString();
		imgId = in.readInt();
	}

	@Override
	public int describeContents() {
		return 0;
	}




	/**
	 * Builds a tag in code. Every field starts as 0 or null until its setter is called.
	 */
	public MJJTagBean() {
    }


	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
        // A null parcel writes nothing, so no data for this tag goes out.
        if (dest != null){
			dest.writeInt(tagId);
			dest.writeString(tagX);
			dest.writeString(tagY);
			dest.writeString(tagText);
			dest.writeString(tagStoreId);
			dest.writeInt(imgId);
		}
	}

	/**
	 * Android looks up this static CREATOR field by name to rebuild tags, and arrays of tags, from
	 * a parcel. It delegates to the Parcel constructor.
	 */
	public static final Parcelable.Creator<MJJTagBean> CREATOR = new Parcelable.Creator<MJJTagBean>() {

		@Override
		public MJJTagBean createFromParcel(Parcel source) {
			MJJTagBean tagBean = new MJJTagBean(source);
			return tagBean;
		}

		@Override
		public MJJTagBean[] newArray(int size) {
			return new MJJTagBean[size];
		}
	};

	public String getTagX() {
		return tagX;
	}

	public void setTagX(String tagX) {
		this.tagX = tagX;
	}

	public String getTagY() {
		return tagY;
	}

	public void setTagY(String tagY) {
		this.tagY = tagY;
	}

	public String getTagText() {
		return tagText;
	}

	public void setTagText(String tagText) {
		this.tagText = tagText;
	}

	public int getImgId() {
		return imgId;
	}

	public void setImgId(int imgId) {
		this.imgId = imgId;
	}

	public int getTagId() {
		return tagId;
	}

	public void setTagId(int tagId) {
		this.tagId = tagId;
	}

    public String getTagStoreId() {
        return tagStoreId;
    }

    public void setTagStoreId(String tagStoreId) {
        this.tagStoreId = tagStoreId;
    }

    @Override
	public String toString() {
		return "MJJTagBean [tagId=" + tagId + ", tagX=" + tagX + ", tagY="
				+ tagY + ", tagText=" + tagText + ", tagStoreId="
				+ tagStoreId + ", imgId=" + imgId + "]";
	}
	

}
