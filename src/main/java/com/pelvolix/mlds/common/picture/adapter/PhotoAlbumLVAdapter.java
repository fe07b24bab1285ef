/*
 * Binds each album entry to a list row: the image shows the album's first picture, loaded with
 * Glide, and the label shows the folder's last path segment followed by its file count in
 * parentheses.
 */
package com.pelvolix.mlds.common.picture.adapter;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.gdltax.mlds.business.main.R;
import com.pelvolix.mlds.common.base.adapter.SimpleBaseAdapter;
import com.pelvolix.mlds.common.picture.bean.PhotoAlbumLVItem;

import java.io.File;
import java.util.List;

public class PhotoAlbumLVAdapter extends SimpleBaseAdapter {

	public PhotoAlbumLVAdapter(Context context, List<?> objects) {
		super(context, objects);
	}

	@Override
	public void initEvent(Object data) {
		PhotoAlbumLVItem item = (PhotoAlbumLVItem) data;
		String firstImagePath = item.getFirstImagePath();
		Glide.with(context).load(firstImagePath).into(ImageView(R.id.select_img_gridView_img));
		TextView(R.id.select_img_gridView_path).setText(getPathNameToShow(item));
	}

	private String getPathNameToShow(PhotoAlbumLVItem item) {
		String fullPathName = item.getPathName();
		// Example: "/sdcard/DCIM/Camera" with 12 files gives "Camera(12)". A path with no
		// separator gives lastIndex -1, so substring(0) keeps the whole name.
		int lastIndex = fullPathName.lastIndexOf(File.separator);
		String pathName = fullPathName.substring(lastIndex + 1);
		int fileCount = item.getFileCount();
		return pathName + "(" + fileCount + ")";
	}

	@Override
	public int getLayout() {
		return R.layout.common_photo_album_lv_item;
	}
}
