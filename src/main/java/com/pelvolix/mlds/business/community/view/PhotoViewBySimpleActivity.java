/*
 * Shows one image full screen in a zoomable view and closes when the photo is tapped. It first
 * shows the drawable resource id from the "defaultImg" extra, or R.drawable.default_user when the
 * extra is absent. If the "url" extra is non-empty, it then hands the view to the shared
 * application image loader, which replaces that placeholder.
 */
package com.pelvolix.mlds.business.community.view;

import android.os.Bundle;
import android.view.View;

import com.gdltax.mlds.business.main.R;
import com.pelvolix.mlds.business.main.ZXYApplication;
import com.pelvolix.mlds.common.base.activity.BaseActivity;
import com.pelvolix.mlds.common.utils.ActivityUtils;
import com.pelvolix.mlds.common.utils.InflaterUtils;
import com.pelvolix.mlds.common.utils.ResourceUtils;
import com.pelvolix.mlds.common.utils.StringUtils;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class PhotoViewBySimpleActivity extends BaseActivity {

	private View baseView;
	private PhotoView photo;
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// baseView is inflated before super.onCreate and then set as the content view.
		baseView = InflaterUtils.inflater(this, R.layout.common_photo_view_simple);
		super.onCreate(savedInstanceState);
		this.setContentView(baseView);
		
		initWidget();
	}

	private void initWidget() {
		photo = (PhotoView)this.findViewById(R.id.iv_photo);
		photo.setImageDrawable(ResourceUtils.getDrawable(this.getIntent().getIntExtra("defaultImg", R.drawable.default_user)));
		// A missing or empty url leaves only the placeholder drawable on screen.
		if(!StringUtils.isEmpty(this.getIntent().getStringExtra("url"))){
			ZXYApplication.imageLoader.displayImage(
					this.getIntent().getStringExtra("url"), photo, ZXYApplication.options);
		}
		photo.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
			
			@Override
			public void onPhotoTap(View view, float x, float y) {
				ActivityUtils.finishActivity(PhotoViewBySimpleActivity.this);
			}
		});
	}
}
