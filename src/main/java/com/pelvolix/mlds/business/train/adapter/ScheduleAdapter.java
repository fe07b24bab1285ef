/*
 * Renders the schedule rows of one training class by combining each ScheduleBean with class-wide
 * settings from the TrainClassDetail passed in at construction. getView binds the type icon,
 * finish-status image, times, address, play icon, sign status, sign button and survey watermark.
 * Whether the sign button appears depends on both the row and the class detail. A tap on it
 * forwards the position and the bean to the SginedCallBackInterf. The student flag is fixed when
 * the adapter is built, while the other class settings are read again on each bind.
 */
package com.pelvolix.mlds.business.train.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.gdltax.mlds.business.main.R;
import com.pelvolix.mlds.business.train.bean.ScheduleBean;
import com.pelvolix.mlds.business.train.bean.TrainClassDetail;
import com.pelvolix.mlds.business.train.controller.CurrentUserRoleManage;
import com.pelvolix.mlds.business.train.controller.SginedCallBackInterf;
import com.pelvolix.mlds.business.train.controller.TrainClassRoleManage;
import com.pelvolix.mlds.business.train.controller.TrianClassStatesManage;
import com.pelvolix.mlds.common.base.adapter.ListAdapter;
import com.pelvolix.mlds.common.utils.InflaterUtils;
import com.pelvolix.mlds.common.utils.ResourceUtils;
import com.pelvolix.mlds.common.utils.StringUtils;
import com.pelvolix.mlds.common.utils.TimeUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ScheduleAdapter extends ListAdapter {

	/**
	 * The constructor calls isStudent(), which reads this field, so a null detail fails at
	 * construction.
	 */
	private TrainClassDetail classDetailBean;
	private SginedCallBackInterf sginedCallBackInterf;

	/**
	 * Holds the cached result of isStudent(). Later changes to the class detail's identity or user
	 * status are not seen by this flag.
	 */
	private boolean is_display_sgined = false;

	public ScheduleAdapter(Context context, List<?> list,
			SginedCallBackInterf sginedCallBackInterf,
			TrainClassDetail classDetailBean) {
		super(context, list);
		this.classDetailBean = classDetailBean;
		// This must come after the classDetailBean assignment, because isStudent() reads that
		// field.
		is_display_sgined = isStudent();
		this.sginedCallBackInterf = sginedCallBackInterf;
	}

	private boolean isStudent() {
		return CurrentUserRoleManage.isStudent(classDetailBean.getIdentity())
				&& TrainClassRoleManage.isPass(classDetailBean.getUser_status());
	}

	/**
	 * Replaces the contents of the held list in place, so data must be a different list. Passing
	 * the adapter's own list clears it before the copy and leaves it empty.
	 */
	public void refresh(final List data) {
		list.clear();
		list.addAll(data);
		this.notifyDataSetChanged();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder = null;
		// Only a new row looks up its views. The holder is kept as the row's tag so that a
		// recycled row can reuse it.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = super.getView(position, convertView, parent);
			viewHolder.schedule_name = (TextView) convertView
					.findViewById(R.id.schedule_name);
			viewHolder.startTime = (TextView) convertView
					.findViewById(R.id.more_class_tv_start_time);
			viewHolder.endTime = (TextView) convertView
					.findViewById(R.id.more_class_tv_end_time);
			viewHolder.schedule_address = (TextView) convertView
					.findViewById(R.id.schedule_address);
			viewHolder.sgined = (TextView) convertView
					.findViewById(R.id.btn_sgined);
			viewHolder.suveys_over = (ImageView) convertView
					.findViewById(R.id.suveys_over);
			viewHolder.type = (ImageView) convertView
					.findViewById(R.id.iv_type);
			viewHolder.icon_play = (ImageView) convertView
					.findViewById(R.id.icon_play);
			viewHolder.courseStatusImg = (ImageView) convertView.findViewById(R.id.courseStatusImg);
			viewHolder.sign_status = (ImageView) convertView.findViewById(R.id.iv_sign_status);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		setTypeIcons(viewHolder, getBean(position));
		setTextView(viewHolder.schedule_name, getBean(position).getName());
		viewHolder.startTime.setText(ResourceUtils.getString(R.string.trian_questionnaire_start_time)
				+ getBean(position).getBegin_time());
		viewHolder.endTime
				.setText(ResourceUtils.getString(R.string.trian_questionnaire_end_time)
						+ getBean(position).getEnd_time());
		viewHolder.schedule_address.setText(getBean(position).getTrain_address());
		// The play icon is hidden with INVISIBLE, which keeps its space, only when identity is "0"
		// and the user status is anything but "3". For example, identity "0" with status "3" still
		// shows the icon.
		if (StringUtils.isEquals(classDetailBean.getIdentity(), "0")
				&&!StringUtils.isEquals("3", classDetailBean.getUser_status())) {
			viewHolder.icon_play.setVisibility(View.INVISIBLE);
		} else {
			viewHolder.icon_play.setVisibility(View.VISIBLE);
		}
		doSgined(position, viewHolder);
		showSuveysWatermark(position, viewHolder);
		return convertView;
	}

	private void showSuveysWatermark(int position, ViewHolder viewHolder) {
		// Only type "4" rows can show the done watermark, and only when is_done is "1". Every
		// other row hides it. This differs from the other adapters, where any value except "0"
		// shows it.
		if(StringUtils.isEquals(getBean(position).getType(), "4")){
			viewHolder.suveys_over.setVisibility(StringUtils.isEquals(getBean(position).getIs_done(),"1")?View.VISIBLE:View.GONE);
		}else{
			viewHolder.suveys_over.setVisibility(View.GONE);
		}

	}

	private void doSgined(final int position, ViewHolder viewHolder) {
		// The status icon is set first and does not depend on the button. It still shows on a row
		// that is already signed.
		showActSignStatus(viewHolder, position);
		if (showSginBtn(position)) {
			viewHolder.sgined.setVisibility(View.VISIBLE);
			// A new listener is set on each bind so that a recycled button reports the current
			// position and bean, not those of the row it was first built for.
			viewHolder.sgined.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					sginedCallBackInterf.sgined(position, getBean(position));
				}
			});
		} else {
			viewHolder.sgined.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Both branches require all of the following: the student flag, row type "1" or "2", sign_flag
	 * not "1", course_sign "1", a started class, halfOfHour true for the begin time, and an end
	 * time that is not overdue. When class_sign is "1", is_signed must also differ from "2". For
	 * example, is_signed "2" hides the button under class_sign "1", but the button may still show
	 * under class_sign "0".
	 */
	private boolean showSginBtn(int position) {
		if(StringUtils.isEquals("1",classDetailBean.getClass_sign())) {
			return is_display_sgined
					&& ("1".equals(getBean(position).getType()) || "2"
							.equals(getBean(position).getType()))
					&& !StringUtils.isEquals(getBean(position)
					.getSign_flag(), "1")
					&& "1".equals(classDetailBean.getCourse_sign())
					&& !StringUtils.isEquals("2", classDetailBean.getIs_signed())
					&& TrianClassStatesManage.isStart(classDetailBean
					.getClass_status())
					&& TimeUtils.halfOfHour(getBean(position)
					.getBegin_time())
					&& !TimeUtils.overdue(getBean(position).getEnd_time());
		}else{
			return is_display_sgined
					&& ("1".equals(getBean(position).getType()) || "2"
					.equals(getBean(position).getType()))
					&& !StringUtils.isEquals(getBean(position)
					.getSign_flag(), "1")
					&& "1".equals(classDetailBean.getCourse_sign())
					&& TrianClassStatesManage.isStart(classDetailBean
					.getClass_status())
					&& TimeUtils.halfOfHour(getBean(position)
					.getBegin_time())
					&& !TimeUtils.overdue(getBean(position).getEnd_time());
		}
	}

	private void showActSignStatus(ViewHolder viewHolder ,int position){
		// Any sign_flag other than "1" shows the unsigned image.
		if(!StringUtils.isEquals(getBean(position).getSign_flag(),"1")){
			viewHolder.sign_status.setImageDrawable(context.getResources().getDrawable(R.drawable.schedule_unsigned));
		}else{
			viewHolder.sign_status.setImageDrawable(context.getResources().getDrawable(R.drawable.schedule_signed));
		}
		// The icon is visible only for type "1" or "2" rows in a started class with course_sign
		// "1". These are the button's gates without the student, time and signed checks.
		if(TrianClassStatesManage.isStart(classDetailBean
				.getClass_status())&& StringUtils.isEquals(classDetailBean.getCourse_sign(),"1")&&(StringUtils.isEquals(getBean(position).getType(),"1")||StringUtils.isEquals(getBean(position).getType(),"2"))){
			viewHolder.sign_status.setVisibility(View.VISIBLE);
		}else{
			viewHolder.sign_status.setVisibility(View.GONE);
		}
	}

	static class ViewHolder {
		TextView schedule_name;
		TextView startTime;
		TextView endTime;
		TextView schedule_address;
		TextView sgined;
		ImageView suveys_over;
		ImageView type;
		ImageView icon_play;
		ImageView courseStatusImg;
		ImageView sign_status;
	}

	/**
	 * Types "1" to "4" each set their own type icon, and any other type sets none.
	 */
	private void setTypeIcons(ViewHolder viewHolder, ScheduleBean bean) {
		if (StringUtils.isEquals(bean.getType(), "1")) {
			setItemBg(viewHolder.type, R.drawable.train_icon_teaching);
			viewHolder.courseStatusImg.setVisibility(View.GONE);
		} else if (StringUtils.isEquals(bean.getType(), "2")) {
			setItemBg(viewHolder.type, R.drawable.train_icon_other);
			viewHolder.courseStatusImg.setVisibility(View.GONE);
		} else if (StringUtils.isEquals(bean.getType(), "3")) {
			setItemBg(viewHolder.type, R.drawable.train_icon_online);
		} else if (StringUtils.isEquals(bean.getType(), "4")) {
			setItemBg(viewHolder.type, R.drawable.train_icon_survey);
			viewHolder.courseStatusImg.setVisibility(View.GONE);
		} else {
			viewHolder.courseStatusImg.setVisibility(View.GONE);
		}
		// These checks run after the type checks and decide the status image's final visibility
		// for every type. A finish_status of "1" shows the studying icon, "2" shows the done icon,
		// and any other value hides the image.
		if(bean.getFinish_status().equals("0")){
			viewHolder.courseStatusImg.setVisibility(View.GONE);
		}else if(bean.getFinish_status().equals("1")){
			viewHolder.courseStatusImg.setBackgroundDrawable(ResourceUtils.getDrawable(R.drawable.course_icon_studying));
			viewHolder.courseStatusImg.setVisibility(View.VISIBLE);
		}else if(bean.getFinish_status().equals("2")){
			viewHolder.courseStatusImg.setBackgroundDrawable(ResourceUtils.getDrawable(R.drawable.course_icon_done));
			viewHolder.courseStatusImg.setVisibility(View.VISIBLE);
		}else{
			viewHolder.courseStatusImg.setVisibility(View.GONE);
		}
	}

	private void setTextView(TextView textView, String value) {
		textView.setText(value);
	}

	/**
	 * The drawable is set as the view's background, not as its image source.
	 */
	private void setItemBg(ImageView iv_type, int resouresId) {
		iv_type.setBackground(context.getResources().getDrawable(resouresId));
	}

	/**
	 * Every list item must be a ScheduleBean, or this cast fails when the row is bound.
	 */
	public ScheduleBean getBean(int position) {
		return (ScheduleBean) list.get(position);
	}

	@SuppressLint("SimpleDateFormat")
	private String getWeek(Date dt) {
		SimpleDateFormat format = new SimpleDateFormat("EEEE");
		return format.format(dt);
	}

	@Override
	public View inflate() {
		return InflaterUtils.inflater(context,
				R.layout.train_schedule_list_item);
	}
}
