/*
 * Holds one contact from the phone's address book: name, number, picture, and isChoose, where "0"
 * means not yet added.
 */
package com.telrivio.library.member.bean;

import android.graphics.Bitmap;
import java.io.Serializable;

/**
 * 手机通讯录里的一个联系人；isChoose "0" 为未添加
 */
public class ContactsInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Transient, so the picture is dropped when the object is serialized and is null after it is
	 * read back.
	 */
	private transient Bitmap photo;
	private String name;
	private String num;
	private String isChoose;

	public Bitmap getPhoto() { return photo; }
	public void setPhoto(Bitmap photo) { this.photo = photo; }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public String getNum() { return num; }
	public void setNum(String num) { this.num = num; }
	public String getIsChoose() { return isChoose; }
	public void setIsChoose(String isChoose) { this.isChoose = isChoose; }
}
