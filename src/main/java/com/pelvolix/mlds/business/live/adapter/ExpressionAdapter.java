/*
 * Shows each expression's emoji character in a panel cell. SimpleBaseAdapter supplies the cell
 * layout and calls initEvent with each ExpressionBean.
 */
package com.pelvolix.mlds.business.live.adapter;

import android.content.Context;

import com.gdltax.mlds.business.main.R;
import com.pelvolix.mlds.business.live.bean.ExpressionBean;
import com.pelvolix.mlds.common.base.adapter.SimpleBaseAdapter;

import java.util.List;

/**
 * 表情面板
 */
public class ExpressionAdapter extends SimpleBaseAdapter {

	public ExpressionAdapter(Context context, List<ExpressionBean> objects) {
		super(context, objects);
	}

	@Override
	public void initEvent(Object data) {
		// Only the emoji is displayed; nameStr is not read here.
		TextView(R.id.expression_item).setText(((ExpressionBean) data).getEmoji());
	}

	@Override
	public int getLayout() {
		return R.layout.live_expression_item;
	}
}
