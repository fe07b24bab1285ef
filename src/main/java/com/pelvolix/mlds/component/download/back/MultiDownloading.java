/*
 * Plain holder of one file's id, total size, completed byte count and url, set once in the
 * constructor.
 */
package com.pelvolix.mlds.component.download.back;

/**
 * 一个文件的下载概况：总大小和已完成的字节数
 */
public class MultiDownloading {
	private String fileId;
	private int fileSize;
	private int compeleteSize;
	private String url;

	public MultiDownloading(String fileId, int fileSize, int compeleteSize, String url) {
		this.fileId = fileId;
		this.fileSize = fileSize;
		this.compeleteSize = compeleteSize;
		this.url = url;
	}
}
