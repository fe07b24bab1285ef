/*
 * Lists the photo albums that SelectPictuerController finds and opens PhotoWallActivity for the
 * album the user taps, passing on how many pictures may be selected. Row 0 is sent with code 200
 * and no folder; every other row is sent with code 100 plus the album's folder path. An album with
 * no files only shows a toast. Right after the wall screen starts, the activity held in
 * BaseActivity.mActivity is finished.
 */
package com.pelvolix.mlds.common.picture.view;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.gdltax.mlds.business.main.R;
import com.pelvolix.mlds.business.main.ZXYApplication;
import com.pelvolix.mlds.common.base.activity.BaseActivity;
import com.pelvolix.mlds.common.base.activity.SimpleActivity;
import com.pelvolix.mlds.common.base.model.skin.view.SkinImageView;
import com.pelvolix.mlds.common.picture.adapter.PhotoAlbumLVAdapter;
import com.pelvolix.mlds.common.picture.bean.PhotoAlbumLVItem;
import com.pelvolix.mlds.common.picture.controller.SelectPictuerController;
import com.pelvolix.mlds.common.utils.ActivityUtils;
import com.pelvolix.mlds.common.utils.FileUtils;
import com.pelvolix.mlds.common.utils.ResourceUtils;
import com.pelvolix.mlds.common.utils.ToastUtils;

public class PhotoAlbumActivity extends SimpleActivity {
	private SelectPictuerController controller;
	private ListView listView;
	private TextView tvTitle;
	private SkinImageView backImg;
	//选择的图片张数
	private int selectCount =3;

	@Override
	protected void initView() {
		// Callers set "selectCount"; it defaults to 3 when absent and is forwarded unchanged to
		// the wall screen.
		selectCount = getIntent().getIntExtra("selectCount",3);
		listView = (ListView) findViewById(R.id.select_img_listView);
		tvTitle = (TextView)findViewById(R.id.common_activity_title_textview);
		backImg = (SkinImageView)findViewById(R.id.backImg);
		// A missing SD card is only reported with a toast; the screen still loads the list.
		if (!FileUtils.isSDcardOK()) {
			ToastUtils.show(mContext,R.string.empyt_sdcard);
		}
	}

	@Override
	protected void initEvent() {
		controller = new SelectPictuerController(mContext, true);
		PhotoAlbumLVAdapter adapter = new PhotoAlbumLVAdapter(this, controller.getPhotoAlbumLVItems());
		listView.setAdapter(adapter);
		tvTitle.setText(ResourceUtils.getString(R.string.photo_select));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position indexes the controller's album list, which is the same call that
				// supplied the adapter's rows.
				if(((PhotoAlbumLVItem) controller.getPhotoAlbumLVItems().get(position)).getFileCount()==0){
					ToastUtils.show(ZXYApplication.getContext(),getResources().getString(R.string.empty_albums));
					return;
				}
				Intent intent = new Intent(PhotoAlbumActivity.this, PhotoWallActivity.class);
				// REORDER_TO_FRONT brings an existing PhotoWallActivity forward instead of
				// creating another instance on the back stack.
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				if (position == 0) {
					intent.putExtra("code", 200);
				} else {
					intent.putExtra("code", 100);
					intent.putExtra("folderPath", ((PhotoAlbumLVItem) controller.getPhotoAlbumLVItems()
							.get(position)).getPathName());
				}
				intent.putExtra("selectCount",selectCount);
				ActivityUtils.startActivity(BaseActivity.mActivity, intent);
				ActivityUtils.finishActivity(BaseActivity.mActivity);
			}
		});
		backImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				ActivityUtils.finishActivity(mContext);
			}
		});
	}

	@Override
	public SimpleControllerImpl getController() {
		return null;
	}

	@Override
	public int getLayout() {
		return R.layout.common_photo_album;
	}

}
