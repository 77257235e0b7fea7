/*
 * Holds one picture's state through picking, editing and upload: its album id and original path,
 * the cropped, thumbnail and finished paths, edit state, filter position, tags, text and mentioned
 * friends. Two items are equal when they share a non-null original path, and hashCode uses the
 * same path, so lists, sets and contains treat copies passed between screens as the same picture.
 * The Parcel constructor must read the fields in exactly the order writeToParcel writes them.
 */
package com.example.photo;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.evnenor.phone.boss.mjj.bean.MJJFocusOrFansInfo;
import com.evnenor.phone.boss.mjj.bean.MJJTagBean;

import java.util.ArrayList;

/**
 * 一张图片：相册中的原图路径，以及美鉴购编辑、上传过程中的各个路径和状态。
 * 在界面之间以Parcelable传递，草稿以fastjson存取。
 */
public class ImageItem implements Parcelable {
	/** 相册中的id，"-1"为拍照格 */
	private String imageId;
	/** 相册中的原图路径 */
	private String imagePath;
	/** 裁剪后的图片路径 */
	private String mjjPath;
	/** 编辑页的缩略图路径 */
	private String mjjThumbnailPath;
	/** 加滤镜后的成品图路径（上传的图片） */
	private String mjjCompletePath;
	/** 0 未编辑，1 已裁剪，2 裁剪完成 */
	private int editState;
	private int filterPositon;
	private ArrayList<MJJTagBean> tagList = new ArrayList<MJJTagBean>();
	/** 发布时的文字 */
	private String content;
	/** @的好友 */
	private ArrayList<MJJFocusOrFansInfo> friendList = new ArrayList<MJJFocusOrFansInfo>();

	public ImageItem() {
	}

	/**
	 * Reads in the same order writeToParcel writes. Moving or adding a field on one side only
	 * would shift every later read onto the wrong value.
	 */
	protected ImageItem(Parcel in) {
		imageId = in.readString();
		imagePath = in.readString();
		mjjPath = in.readString();
		mjjThumbnailPath = in.readString();
		mjjCompletePath = in.readString();
		editState = in.readInt();
		filterPositon = in.readInt();
		tagList = in.createTypedArrayList(MJJTagBean.CREATOR);
		content = in.readString();
		friendList = in.createTypedArrayList(MJJFocusOrFansInfo.CREATOR);
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(imageId);
		dest.writeString(imagePath);
		dest.writeString(mjjPath);
		dest.writeString(mjjThumbnailPath);
		dest.writeString(mjjCompletePath);
		dest.writeInt(editState);
		dest.writeInt(filterPositon);
		// writeTypedList writes a count and then each element through its own writeToParcel;
		// createTypedArrayList reads them back with the element's CREATOR.
		dest.writeTypedList(tagList);
		dest.writeString(content);
		dest.writeTypedList(friendList);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<ImageItem> CREATOR = new Creator<ImageItem>() {
		@Override
		public ImageItem createFromParcel(Parcel in) {
			return new ImageItem(in);
		}

		@Override
		public ImageItem[] newArray(int size) {
			return new ImageItem[size];
		}
	};

	/** 同一张原图即同一项（选中列表经过Intent传递后仍能对上） */
	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof ImageItem)) {
			return false;
		}
		ImageItem other = (ImageItem) o;
		// Two distinct items whose paths are null are never equal, even to each other, while the
		// identity check above still makes each equal to itself. Example: two items with path
		// "/a.jpg" but different edit states are equal.
		return imagePath != null && TextUtils.equals(imagePath, other.imagePath);
	}

	@Override
	public int hashCode() {
		// Hashes the same field that equals compares, so equal items always share a hash; a null
		// path hashes to 0.
		return imagePath == null ? 0 : imagePath.hashCode();
	}

	public String getImageId() {
		return imageId;
	}

	public void setImageId(String imageId) {
		this.imageId = imageId;
	}

	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public String getMjjPath() {
		return mjjPath;
	}

	public void setMjjPath(String mjjPath) {
		this.mjjPath = mjjPath;
	}

	public String getMjjThumbnailPath() {
		return mjjThumbnailPath;
	}

	public void setMjjThumbnailPath(String mjjThumbnailPath) {
		this.mjjThumbnailPath = mjjThumbnailPath;
	}

	public String getMjjCompletePath() {
		return mjjCompletePath;
	}

	public void setMjjCompletePath(String mjjCompletePath) {
		this.mjjCompletePath = mjjCompletePath;
	}

	public int getEditState() {
		return editState;
	}

	public void setEditState(int editState) {
		this.editState = editState;
	}

	public int getFilterPositon() {
		return filterPositon;
	}

	public void setFilterPositon(int filterPositon) {
		this.filterPositon = filterPositon;
	}

	public ArrayList<MJJTagBean> getTagList() {
		return tagList;
	}

	public void setTagList(ArrayList<MJJTagBean> tagList) {
		// A null list becomes an empty one, so getTagList returns null only if a null list came in
		// through a Parcel.
		this.tagList = tagList == null ? new ArrayList<MJJTagBean>() : tagList;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public ArrayList<MJJFocusOrFansInfo> getFriendList() {
		return friendList;
	}

	public void setFriendList(ArrayList<MJJFocusOrFansInfo> friendList) {
		// Same null-to-empty rule as setTagList.
		this.friendList = friendList == null ? new ArrayList<MJJFocusOrFansInfo>() : friendList;
	}
}
