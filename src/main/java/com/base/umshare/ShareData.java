/*
 * Mutable holder of share fields with plain getters and setters; nothing is checked, so a field
 * left unset reaches the reader as null.
 */
package com.base.umshare;

import android.graphics.Bitmap;

/**
 * What ShareManager.startShare shares: title, text, the link, and an image given either as a
 * bitmap or by its URL. The Weibo image and text are used when set; otherwise the common ones are.
 */
public class ShareData {
	private String title;
	private String content;
	private String url;
	private String imageUrl;
	private String wbimageUrl;
	private String weiboContent;
	/**
	 * The image as a bitmap, kept by reference; it is the alternative to imageUrl.
	 */
	private Bitmap image;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getWbimageUrl() {
		return wbimageUrl;
	}

	public String getWeiboContent() {
		return weiboContent;
	}

	public Bitmap getImage() {
		return image;
	}

	public void setImage(Bitmap image) {
		this.image = image;
	}
}
