/*
 * Holds one share request: an int share type, plus subject, text and media paths kept in a single
 * HashMap under the key constants below. Setters overwrite the earlier value for their key.
 * Getters cast the stored value back, and return null for a key never set.
 */
package com.galvivo.impl.platformhelper;

import java.util.HashMap;
import java.util.Map;

/**
 * 
 * 分享平台类
 * 
 */
public class PlatformShare {
	public static final int SHARE_TEXT = 1;
	public static final int SHARE_MEDIA = 2;//一个视频或者一个照片或者一个音频

	/**
	 * Stays 0 until setShareType is called, and 0 matches neither SHARE_TEXT nor SHARE_MEDIA.
	 */
	private int shareType;

	public static final String SHARE_TYPE = "shareType";// 分享类型

	// 分享平台的信息
	public static final String DATA_SUBJECT = "shareSubject";// 标题/主题/简介的key
	public static final String DATA_TEXT = "shareText";// 内容/描述/图片/摘要/URL的key
	public static final String DATA_MEDIA = "shareMedia";// 多媒体的key

	/**
	 * 存储分享信息
	 */
	private Map<String, Object> shareData;

	public PlatformShare() {
		shareData = new HashMap<String, Object>();
	}

	/**
	 * 设置分享的类型
	 */
	public void setShareType(int type) {
		shareType = type;
	}

	public int getShareType() {
		return shareType;
	}

	/**
	 * 设置分享的标题
	 */
	public void setSubject(String subject) {
		shareData.put(DATA_SUBJECT, subject);
	}

	/**
	 * 获取分享的标题
	 */
	public String getSubject() {
		return (String) shareData.get(DATA_SUBJECT);
	}

	/**
	 * 设置分享的文本内容
	 */
	public void setText(String text) {
		shareData.put(DATA_TEXT, text);
	}

	/**
	 * 获得分享的文本内容
	 */
	public String getText() {
		return (String) shareData.get(DATA_TEXT);
	}

	/**
	 * 设置多媒体路径
	 */
	public void setMedia(String[] media) {
		// Stores the caller's array reference itself, so later edits to that array show through
		// getMedia.
		shareData.put(DATA_MEDIA, media);
	}

	/**
	 * 获得多媒体路径
	 */
	public String[] getMedia() {
		// Only setMedia writes this key, so the stored value is always a String array or absent.
		return (String[]) shareData.get(DATA_MEDIA);
	}

}
