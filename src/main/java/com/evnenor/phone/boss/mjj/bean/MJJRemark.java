/*
 * Adds nothing to MJJRemarkInfo except its own fixed serialVersionUID.
 */
package com.evnenor.phone.boss.mjj.bean;

/**
 * 照片详情里的一条评论：与评论列表（MJJRemarkFragment）读同一接口的同样字段，故沿用 MJJRemarkInfo。
 */
public class MJJRemark extends MJJRemarkInfo {
	private static final long serialVersionUID = 1L;
}
