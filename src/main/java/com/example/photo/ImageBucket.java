/*
 * Plain holder for one album: its name, picture count and picture list.
 */
package com.example.photo;

import java.util.ArrayList;

/**
 * 一个相册（文件夹）：名字、张数和其中的图片
 */
public class ImageBucket {
	public int count = 0;
	public String bucketName;
	public ArrayList<ImageItem> imageList = new ArrayList<ImageItem>();
}
