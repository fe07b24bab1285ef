/*
 * Immutable holder for one album row: its folder path or display name, its image count and its
 * cover image path, which may be null for an empty "all images" row.
 */
package com.pelvolix.mlds.common.picture.bean;

/**
 * 一个相册：目录、图片数和封面
 */
public class PhotoAlbumLVItem {

	private String pathName;
	private int fileCount;
	private String firstImagePath;

	public PhotoAlbumLVItem(String pathName, int fileCount, String firstImagePath) {
		this.pathName = pathName;
		this.fileCount = fileCount;
		this.firstImagePath = firstImagePath;
	}

	public String getPathName() {
		return pathName;
	}

	public int getFileCount() {
		return fileCount;
	}

	public String getFirstImagePath() {
		return firstImagePath;
	}
}
