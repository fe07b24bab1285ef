/*
 * Grid screen where the user picks up to selectCount image paths, either from one folder (code
 * 100) or from the full list (code 200), as loaded by SelectPictuerController. The working
 * selection starts as a copy of ZXYApplication.selectPathList and is edited through
 * PhotoWallAdapter, which calls updateButton after each change. It is written back to the shared
 * list only when the right-hand button is pressed; leaving through the back button drops the
 * edits. initEvent relies on initView having created the controller and the selection list.
 */
package com.pelvolix.mlds.common.picture.view;

import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.gdltax.mlds.business.main.R;
import com.pelvolix.mlds.business.main.ZXYApplication;
import com.pelvolix.mlds.common.base.activity.SimpleActivity;
import com.pelvolix.mlds.common.base.model.skin.view.SkinImageView;
import com.pelvolix.mlds.common.picture.adapter.PhotoWallAdapter;
import com.pelvolix.mlds.common.picture.controller.SelectPictuerController;
import com.pelvolix.mlds.common.utils.ActivityUtils;
import com.pelvolix.mlds.common.utils.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

public class PhotoWallActivity extends SimpleActivity{
	private SelectPictuerController controller;
	private PhotoWallAdapter photoWallAdapter;
	private GridView photoWallGrid;
	private List<String> selectionList;
	private int code;

	private TextView tvTitle,tvRight;
	private SkinImageView backImg;
	
	private boolean isLatest;    
	private String currentFolder = null;
	//选择的图片张数
	private int selectCount =9;
	@Override
	protected void initView() {
		tvTitle = (TextView)baseView.findViewById(R.id.common_activity_title_textview);
		backImg = (SkinImageView)baseView.findViewById(R.id.backImg);
		photoWallGrid =	 (GridView) baseView.findViewById(R.id.photo_wall_grid);
		tvRight = (TextView)baseView.findViewById(R.id.topbar_right_btn);
		controller = new SelectPictuerController(PhotoWallActivity.this, false);

		code = getIntent().getIntExtra("code", -1);
		selectCount = getIntent().getIntExtra("selectCount",3);
		tvRight.setVisibility(View.VISIBLE);
		// For a folder, the controller reloads only when isLatest is set, or when the path is
		// non-null and differs from currentFolder. Because && binds tighter than ||, the null
		// check does not guard the isLatest case.
		if (code == 100) {
			String folderPath = getIntent().getStringExtra("folderPath");

			if(isLatest || folderPath!=null && !folderPath.equals(currentFolder) ){
				currentFolder = folderPath;
				controller.updateView(100, currentFolder);
			}
		} else if (code == 200) {
			controller.updateView(200, null);
			tvTitle.setText(ResourceUtils.getString(R.string.photo_img));
		}
		// A copy, so checks and unchecks do not touch the shared list until the user confirms.
		selectionList = new ArrayList<String>();
		selectionList.addAll(ZXYApplication.selectPathList);
		updateButton(ZXYApplication.selectPathList.size());
	}

	@Override
	protected void initEvent() {
		photoWallAdapter = new PhotoWallAdapter(mContext, controller.getList(), selectionList,selectCount);
		photoWallGrid.setAdapter(photoWallAdapter);
		tvTitle.setText(ResourceUtils.getString(R.string.photo_img));

		backImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				ActivityUtils.finishActivity(mContext);
			}
		});
		tvRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The shared list is cleared and refilled rather than replaced, so any code
				// holding a reference to it sees the confirmed selection.
				ZXYApplication.isRefresh = true;
				ZXYApplication.selectPathList.clear();
				ZXYApplication.selectPathList.addAll(photoWallAdapter.getSelectionList());
				ActivityUtils.finishActivity(mContext);
			}
		});
	}
	/**
	 * With nothing selected, the button shows the plain done text. Otherwise "%s" in the
	 * photo_size string is replaced by the count; for example, 2 selections put "2" where "%s"
	 * was.
	 */
	public void updateButton(int size) {
		tvRight.setText(size==0?ResourceUtils.getString(R.string.suceess):ResourceUtils.getString(R.string.photo_size).replace("%s",String.valueOf(size)));
	}

	@Override
	public SimpleControllerImpl getController() {
		return null;
	}

	@Override
	public int getLayout() {
		return R.layout.common_photo_wall;
	}
}
