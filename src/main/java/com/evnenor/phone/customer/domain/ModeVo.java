/*
 * Carries one saved hairstyle between screens as a Parcelable. writeToParcel and
 * CREATOR.createFromParcel form a pair: each writes or reads the ten fields in the same fixed
 * order with matching types, and a new field must be added at the same position in both, or every
 * later value is read into the wrong field.
 */
package com.evnenor.phone.customer.domain;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 我的造型（/HairstyleDisplay/findList/ 的 data：{分组名:[造型…]}），groupId/groupName 由列表按分组填上；
 * 作为 "modeVoList"、"currentMode"、"updateModeVo" 在界面间传递
 */
public class ModeVo implements Parcelable {
	private long id;
	private String name;
	/** 造型图片地址 */
	private String website;
	private String branchId;
	private String branchName;
	private String designerUserId;
	private String designerName;
	private String remarks;
	private int groupId;
	private String groupName;

	/**
	 * No-argument constructor used by createFromParcel, which then assigns the fields directly.
	 */
	public ModeVo() {
	}

	public long getId() { return id; }
	public void setId(long id) { this.id = id; }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public String getWebsite() { return website; }
	public void setWebsite(String website) { this.website = website; }
	public String getBranchId() { return branchId; }
	public void setBranchId(String branchId) { this.branchId = branchId; }
	public String getBranchName() { return branchName; }
	public void setBranchName(String branchName) { this.branchName = branchName; }
	public String getDesignerUserId() { return designerUserId; }
	public void setDesignerUserId(String designerUserId) { this.designerUserId = designerUserId; }
	public String getDesignerName() { return designerName; }
	public void setDesignerName(String designerName) { this.designerName = designerName; }
	public String getRemarks() { return remarks; }
	public void setRemarks(String remarks) { this.remarks = remarks; }
	public int getGroupId() { return groupId; }
	public void setGroupId(int groupId) { this.groupId = groupId; }
	public String getGroupName() { return groupName; }
	public void setGroupName(String groupName) { this.groupName = groupName; }

	@Override
	public int describeContents() {
		// No file descriptors are written, so no special content flags are reported.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Order here is the contract: id as long, then seven strings, then groupId as int, then
		// groupName; createFromParcel reads in exactly this sequence.
		dest.writeLong(id);
		// writeString accepts null, so a missing text field round-trips as null.
		dest.writeString(name);
		dest.writeString(website);
		dest.writeString(branchId);
		dest.writeString(branchName);
		dest.writeString(designerUserId);
		dest.writeString(designerName);
		dest.writeString(remarks);
		dest.writeInt(groupId);
		dest.writeString(groupName);
	}

	/**
	 * Required static field named CREATOR; Android looks it up by reflection when unparcelling
	 * ModeVo.
	 */
	public static final Creator<ModeVo> CREATOR = new Creator<ModeVo>() {
		@Override
		public ModeVo createFromParcel(Parcel in) {
			ModeVo vo = new ModeVo();
			vo.id = in.readLong();
			vo.name = in.readString();
			vo.website = in.readString();
			vo.branchId = in.readString();
			vo.branchName = in.readString();
			vo.designerUserId = in.readString();
			vo.designerName = in.readString();
			vo.remarks = in.readString();
			vo.groupId = in.readInt();
			vo.groupName = in.readString();
			return vo;
		}

		@Override
		public ModeVo[] newArray(int size) {
			// Allocates an empty array of the requested size for parcel array reads.
			return new ModeVo[size];
		}
	};
}
