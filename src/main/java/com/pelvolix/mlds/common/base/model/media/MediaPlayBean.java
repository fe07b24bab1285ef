/*
 * Serializable media description passed as the serializeEntity extra to PDFActivity and
 * VitamioPlayerActivity; suspenddata can be set but has no getter here.
 */
package com.pelvolix.mlds.common.base.model.media;

import java.io.Serializable;

/**
 * 要播放或阅读的媒体：地址（本地路径或网址）、标题和上次的播放进度
 */
public class MediaPlayBean implements Serializable {
	private static final long serialVersionUID = 1L;

	private String mideaUrl;
	private String mediaTitle;
	private String suspenddata;

	public String getMideaUrl() {
		return mideaUrl;
	}

	public void setMideaUrl(String mideaUrl) {
		this.mideaUrl = mideaUrl;
	}

	public String getMediaTitle() {
		return mediaTitle;
	}

	public void setMediaTitle(String mediaTitle) {
		this.mediaTitle = mediaTitle;
	}

	public void setSuspenddata(String suspenddata) {
		this.suspenddata = suspenddata;
	}
}
