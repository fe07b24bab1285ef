/*
 * Shows one grid cell per image path and toggles that path in a selection list shared with its
 * creator, capping the list at selectCount entries. A click updates the checkbox and refreshes the
 * grid. When the selection changes, the click also passes the new count to the hosting
 * PhotoWallActivity's updateButton. The context must therefore be a PhotoWallActivity, or the cast
 * in the click handler fails.
 */
package com.pelvolix.mlds.common.picture.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;

import com.bumptech.glide.Glide;
import com.gdltax.mlds.business.main.R;
import com.pelvolix.mlds.common.base.adapter.SimpleBaseAdapter;
import com.pelvolix.mlds.common.picture.view.PhotoWallActivity;
import com.pelvolix.mlds.common.utils.ToastUtils;

import java.util.List;

public class PhotoWallAdapter extends SimpleBaseAdapter{
	/**
	 * The caller's list is stored by reference, so adds and removes made here are visible to
	 * whoever created the adapter.
	 */
	private List<String> selectionList = null;
	private int selectCount =3;

	public PhotoWallAdapter(Context context, List<?> objects,List<String> selectionList,int selectCount) {
		super(context, objects);
		this.selectionList = selectionList;
		// A zero or negative limit falls back to 3.
		if(selectCount<=0){
			this.selectCount = 3;
		}else{
			this.selectCount = selectCount;
		}

		
	}

	@Override
	@SuppressLint("StringFormatInvalid")
	public void initEvent(Object data) {
		final String filePath = (String) data;

		Glide.with(context).load(filePath).into(ImageView(R.id.photo_wall_item_photo));
		if(selectionList.contains(filePath)){
			CheckBox(R.id.photo_wall_item_cb).setChecked(true);
		}else{
			CheckBox(R.id.photo_wall_item_cb).setChecked(false);
		}
		holder.getConvertView().setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(selectionList.contains(filePath)){
					CheckBox(R.id.photo_wall_item_cb).setChecked(false);
					selectionList.remove(filePath);
					notifyDataSetChanged();
				} else {
					// Once the limit is reached, further clicks on unselected cells are ignored.
					// With a limit of 1 they are ignored silently; otherwise a toast shows the
					// limit formatted into the message, and the count is not updated.
					if(selectionList.size()>=selectCount){
						if(selectCount==1){
							return;
						}
						ToastUtils.show(context,context.getResources().getString(R.string.photo_size_limit,selectCount));
						return;
					}
					selectionList.add(filePath);
					CheckBox(R.id.photo_wall_item_cb).setChecked(true);
                    notifyDataSetChanged();
				}
				((PhotoWallActivity) context).updateButton(selectionList.size());
			}
		});
	}
	
	public List<String> getSelectionList() {
		return selectionList;
	}

	@Override
	public int getLayout() {
		return R.layout.common_photo_wall_item;
	}
}
