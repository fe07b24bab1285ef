/*
 * Queries image paths from MediaStore, newest first, and groups them by parent folder into album
 * rows headed by an "all images" row; updateView fills a reusable list with all paths or one
 * folder's paths. Each call queries the content resolver again.
 */
package com.pelvolix.mlds.common.picture.controller;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.gdltax.mlds.business.main.R;
import com.pelvolix.mlds.common.picture.bean.PhotoAlbumLVItem;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 读取手机里的图片 (MediaStore)：相册列表，第一项是所有图片；某个目录的图片
 */
public class SelectPictuerController {

	private Context context;
	/**
	 * Filled once by the constructor when isAlbum is true; stays empty otherwise.
	 */
	private List<PhotoAlbumLVItem> photoAlbumLVItems = new ArrayList<PhotoAlbumLVItem>();
	/**
	 * The same instance is cleared and refilled by updateView, so a caller holding it sees the new
	 * contents.
	 */
	private List<String> list = new ArrayList<String>();

	/** isAlbum 为 true 时立即读出相册列表 */
	public SelectPictuerController(Context context, boolean isAlbum) {
		this.context = context;
		if (isAlbum) {
			initAlbums();
		}
	}

	/** 所有图片的路径，新的在前 */
	private List<String> queryImages() {
		List<String> paths = new ArrayList<String>();
		Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA }, null, null,
				MediaStore.Images.Media.DATE_ADDED + " DESC");
		if (cursor != null) {
			while (cursor.moveToNext()) {
				// Index 0 is DATA, the only projected column.
				paths.add(cursor.getString(0));
			}
			cursor.close();
		}
		return paths;
	}

	private void initAlbums() {
		List<String> paths = queryImages();
		// LinkedHashMap keeps first-seen order, so folders are ordered by their newest image, and
		// each folder list's first path is that newest image, used as the cover.
		Map<String, List<String>> folders = new LinkedHashMap<String, List<String>>();
		for (String path : paths) {
			String folder = new File(path).getParent();
			if (!folders.containsKey(folder)) {
				folders.put(folder, new ArrayList<String>());
			}
			folders.get(folder).add(path);
		}
		photoAlbumLVItems.add(new PhotoAlbumLVItem(context.getString(R.string.photo_all), paths.size(),
				paths.isEmpty() ? null : paths.get(0)));
		for (Map.Entry<String, List<String>> folder : folders.entrySet()) {
			photoAlbumLVItems.add(new PhotoAlbumLVItem(folder.getKey(), folder.getValue().size(),
					folder.getValue().get(0)));
		}
	}

	public List<?> getPhotoAlbumLVItems() {
		return photoAlbumLVItems;
	}

	/** code 200: 所有图片；code 100: folderPath 目录下的图片 */
	public void updateView(int code, String folderPath) {
		list.clear();
		for (String path : queryImages()) {
			// Any code other than 200 matches the direct parent only: folderPath "/sdcard/DCIM"
			// keeps "/sdcard/DCIM/a.jpg" but not "/sdcard/DCIM/x/b.jpg".
			if (code == 200 || new File(path).getParent().equals(folderPath)) {
				list.add(path);
			}
		}
	}

	public List<?> getList() {
		return list;
	}
}
