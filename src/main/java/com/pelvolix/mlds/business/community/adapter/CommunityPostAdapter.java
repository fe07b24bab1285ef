/*
 * Binds one community post per list row: avatar, name, time, text and a grid of photos rebuilt on
 * each bind. SimpleBaseAdapter supplies the row layout from getLayout and calls initEvent with the
 * row's data object. Tapping a photo opens a full-screen pager over all of that post's images,
 * starting at the tapped one.
 */
package com.pelvolix.mlds.business.community.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.GridLayout;
import android.widget.ImageView;

import com.gdltax.mlds.business.main.R;
import com.pelvolix.mlds.business.community.bean.CommunityPostBean;
import com.pelvolix.mlds.business.community.view.PhotoViewByViewPagerActivity;
import com.pelvolix.mlds.business.main.ZXYApplication;
import com.pelvolix.mlds.common.base.adapter.SimpleBaseAdapter;
import com.pelvolix.mlds.common.base.controller.UserInfoController;
import com.pelvolix.mlds.common.utils.ActivityUtils;

import java.util.List;

/**
 * 社区说说：头像、姓名、时间、内容和图片，点图片全屏查看
 */
public class CommunityPostAdapter extends SimpleBaseAdapter {

	public CommunityPostAdapter(Context context, List<?> objects) {
		super(context, objects);
	}

	@Override
	public void initEvent(Object data) {
		// The list given to the constructor must hold CommunityPostBean items, or this cast fails.
		final CommunityPostBean bean = (CommunityPostBean) data;
		UserInfoController.loadingUserInfoUrl(ImageView(R.id.community_post_head), bean.getHead_photo());
		TextView(R.id.community_post_name).setText(bean.getUser_name());
		TextView(R.id.community_post_time).setText(bean.getTime());
		TextView(R.id.community_post_content).setText(bean.getContent());
		GridLayout photos = (GridLayout) holder.getConvertView().findViewById(R.id.community_post_photos);
		// Rows are recycled, so the previous post's photos are cleared before this post's photos
		// are added.
		photos.removeAllViews();
		int size = context.getResources().getDimensionPixelSize(R.dimen.community_post_photo);
		for (int i = 0; i < bean.getImages().size(); i++) {
			// Copied into a final local so each listener keeps its own position. For example, the
			// third photo opens the pager at index 2.
			final int index = i;
			ImageView photo = new ImageView(context);
			photo.setScaleType(ImageView.ScaleType.CENTER_CROP);
			// Each photo is a square whose side is the community_post_photo dimension in pixels.
			photos.addView(photo, size, size);
			ZXYApplication.imageLoader.displayImage(bean.getImages().get(i).getUrl(), photo,
					ZXYApplication.options);
			photo.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, PhotoViewByViewPagerActivity.class);
					intent.putExtra("serializeEntity", bean.getImages());
					intent.putExtra("index", index);
					ActivityUtils.startActivity(context, intent);
				}
			});
		}
	}

	@Override
	public int getLayout() {
		return R.layout.community_post_item;
	}
}
