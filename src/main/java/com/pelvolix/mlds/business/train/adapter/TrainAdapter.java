/*
 * Binds a list of TrainClassBean items to rows of the train class list layout. Each row shows a
 * name, begin and end dates, a cover image, a member count with its caption, and an optional
 * status label. getView reuses each row's ViewHolder through the view tag. It then fills the text
 * and cover in displayData, and the count and label in displaySignUpStatus. The count and label
 * depend on the trainStatus string given at construction, and cateType and trainStatus never
 * change afterwards, so one adapter serves one list mode.
 */
package com.pelvolix.mlds.business.train.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.gdltax.mlds.business.main.R;
import com.pelvolix.mlds.business.train.bean.TrainClassBean;
import com.pelvolix.mlds.common.base.adapter.ListAdapter;
import com.pelvolix.mlds.common.base.controller.ImageController;
import com.pelvolix.mlds.common.utils.InflaterUtils;
import com.pelvolix.mlds.common.utils.ResourceUtils;
import com.pelvolix.mlds.common.utils.StringUtils;

import java.util.List;

/**
 * 课程的适配器
 */
public class TrainAdapter extends ListAdapter {

	/**
	 * List category, compared against "public" and "private" by the two checks below.
	 */
	private String cateType;
	/**
	 * The list mode. displaySignUpStatus recognises begin, open, done, doing and back. For any
	 * other value, including null or empty, it leaves the count, caption and label views
	 * untouched.
	 */
	private String trainStatus;

	public TrainAdapter(Context context, List<?> list, String cateType,
			String trainStatus) {
		super(context, list);

		this.cateType = cateType;
		this.trainStatus = trainStatus;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A null convertView gets a fresh row and a holder stored as its tag. Otherwise the tag
		// already holds the holder, so the findViewById lookups run once per row view.
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = super.getView(position, convertView, parent);
			initView(convertView, viewHolder);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Both display steps run on every call, because a recycled row still shows the previous
		// position's data until they overwrite it.
		displayData(position, viewHolder);
		displaySignUpStatus(position, viewHolder);
		return convertView;
	}

	/**
	 * Caches every child view once. Each id must exist in the inflated item layout, or the holder
	 * field stays null and the later setText calls throw.
	 */
	private void initView(View convertView, ViewHolder holder) {
		holder.name = (TextView) convertView
				.findViewById(R.id.more_live_tv_name);
		holder.startTime = (TextView) convertView
				.findViewById(R.id.more_class_tv_start_time);
		holder.endTime = (TextView) convertView
				.findViewById(R.id.more_class_tv_end_time);
		holder.memberNum = (TextView) convertView
				.findViewById(R.id.more_class_tv_member_num);
		holder.tv_sgin_up_num = (TextView) convertView.findViewById(R.id.tv_sgin_up_num);
		holder.cover = (ImageView) convertView.findViewById(R.id.iv_cover);
		holder.status = (TextView) convertView.findViewById(R.id.tv_status);

	}

	/**
	 * Casts the raw list element, so every element must be a TrainClassBean or this throws
	 * ClassCastException.
	 */
	public TrainClassBean getBean(int position) {
		return (TrainClassBean) list.get(position);
	}

	@Override
	public View inflate() {
		// Row layout used by the base ListAdapter.
		return InflaterUtils.inflater(context, R.layout.train_class_listview_item);
	}

	static class ViewHolder {
		public ImageView cover;
		public TextView name;
		public TextView startTime;
		public TextView endTime;
		public TextView memberNum;
		public TextView tv_sgin_up_num;
		public TextView status;
	}

	private void displayData(int position, ViewHolder holder) {
		holder.name.setText(getBean(position).getName());
		// An empty begin time shows only the caption. Otherwise the caption is followed by the
		// first ten characters of the value, so a non-empty value shorter than ten characters
		// throws.
		if (StringUtils.isEmpty(getBean(position).getBegin_time()))
			holder.startTime.setText(""
					+ ResourceUtils.getString(R.string.train_begin_time));
		else
			holder.startTime
					.setText(ResourceUtils.getString(R.string.train_begin_time)
							+ getBean(position).getBegin_time().subSequence(0,
									10));

		// End time follows the same rule: caption alone when empty, else the caption plus the
		// value's first ten characters.
		if (StringUtils.isEmpty(getBean(position).getEnd_time()))
			holder.endTime.setText(""
					+ ResourceUtils.getString(R.string.train_end_time));
		else
			holder.endTime
					.setText(ResourceUtils.getString(R.string.train_end_time)
							+ getBean(position).getEnd_time().subSequence(0, 10));
		// default_class is passed as the default image for the cover.
		ImageController.loadingCoverUrl(holder.cover, getBean(position)
				.getCover(), R.drawable.default_class);
	}

	private boolean isPublicClassMeun() {
		return ((!StringUtils.isEmpty(cateType)) && cateType
				.equals("public"));
	}

	private boolean isMyClassSignUp() {
		return ((!StringUtils.isEmpty(cateType))
				&& cateType.equals("private"))
				&& ((!StringUtils.isEmpty(trainStatus)) && trainStatus
						.equals("begin"));
	}

	/**
	 * Picks count and caption by list mode. The begin mode uses the applied count with the
	 * enjoy-person caption. The open and done modes use the training count with the train-person
	 * caption. The back mode uses the applied count with the train-person caption. The doing mode
	 * branches again on the bean's status. The label must be hidden explicitly in each branch
	 * because rows are recycled.
	 */
	private void displaySignUpStatus(int position, ViewHolder holder) {
		if (((!StringUtils.isEmpty(trainStatus)) && trainStatus
				.equals("begin"))){
					holder.status.setVisibility(View.GONE);
					holder.memberNum.setText(StringUtils.displayNum(""
						+ getBean(position).getApplied_count()));
				holder.tv_sgin_up_num.setText(ResourceUtils
						.getString(R.string.train_enjoy_person_number));
		} else if (((!StringUtils.isEmpty(trainStatus)) && trainStatus
				.equals("open"))) {
					holder.status.setVisibility(View.GONE);
				holder.memberNum
						.setText(StringUtils.displayNum(""
								+ getBean(position).getTraining_count()));
				holder.tv_sgin_up_num.setText(ResourceUtils
						.getString(R.string.train_train_person_number));
			
		} else if (((!StringUtils.isEmpty(trainStatus)) && trainStatus
				.equals("done"))){
					holder.status.setVisibility(View.GONE);
					holder.memberNum
					.setText(StringUtils.displayNum(""
					+ getBean(position).getTraining_count()));
				holder.tv_sgin_up_num.setText(ResourceUtils
						.getString(R.string.train_train_person_number));
		}else if (((!StringUtils.isEmpty(trainStatus)) && trainStatus
				.equals("doing"))){
						// getStatus() must be non-null here. Statuses 2 and 3 show a label, while
						// 1 and 4 hide it. Every status sets the applied count and its caption.
						if (getBean(position).getStatus().equals("1")){
							holder.status.setVisibility(View.GONE);
							holder.memberNum
							.setText(StringUtils.displayNum(""
							+ getBean(position).getApplied_count()));
							holder.tv_sgin_up_num.setText(ResourceUtils
							.getString(R.string.train_enjoy_person_number));
						}else if (getBean(position).getStatus().equals("2")){
							// Status 2 shows the applying label on a blue background.
							displayStatus(holder, R.drawable.common_lab_blue,
									context.getString(R.string.train_list_applying_lab),
									View.VISIBLE);
							holder.memberNum
							.setText(StringUtils.displayNum(""
							+ getBean(position).getApplied_count()));
							holder.tv_sgin_up_num.setText(ResourceUtils
							.getString(R.string.train_enjoy_person_number));
						}else if (getBean(position).getStatus().equals("3")){
							// Status 3 shows the opening label on green and switches the caption
							// to the train-person one while keeping the applied count.
							displayStatus(holder, R.drawable.common_lab_green,
									context.getString(R.string.train_list_opening_lab),
									View.VISIBLE);
							holder.memberNum
							.setText(StringUtils.displayNum(""
							+ getBean(position).getApplied_count()));
							holder.tv_sgin_up_num.setText(ResourceUtils
							.getString(R.string.train_train_person_number));
						}else if (getBean(position).getStatus().equals("4")){
							holder.memberNum
							.setText(StringUtils.displayNum(""
							+ getBean(position).getApplied_count()));
							holder.tv_sgin_up_num.setText(ResourceUtils
							.getString(R.string.train_train_person_number));
							holder.status.setVisibility(View.GONE);
						}
		}else if (((!StringUtils.isEmpty(trainStatus)) && trainStatus
				.equals("back"))){
					holder.status.setVisibility(View.GONE);
					holder.memberNum
					.setText(StringUtils.displayNum(""
					+ getBean(position).getApplied_count()));
				holder.tv_sgin_up_num.setText(ResourceUtils
						.getString(R.string.train_train_person_number));
		}
	}

	/**
	 * The label always ends visible, on the background backgroundResId names.
	 */
	private void displayStatus(ViewHolder holder, int backgroundResId, String txt,
			int visibility) {
		holder.status.setVisibility(visibility);
		holder.status.setBackgroundDrawable(ResourceUtils
				.getDrawable(backgroundResId));
		holder.status.setText(txt);
		holder.status.setVisibility(View.VISIBLE);
	}
}
