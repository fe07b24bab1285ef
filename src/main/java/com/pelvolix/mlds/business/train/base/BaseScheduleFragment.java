/*
 * Base fragment for a training class's schedule list. Subclasses supply the root view through
 * getFatherView and reload data through reStartRequest. On an item click, this class checks class
 * status, user role, review status, and class and course sign-in, then dispatches by entry type to
 * one of three detail requests. Every request goes through one BaseLoadRequestHandler and comes
 * back to onSuccess, which branches on the numeric tag attached when sending. QR sign-in starts in
 * sgined, which stores the tapped item, and finishes in signResult, which must be handed the scan
 * result that IntentIntegrator delivers to the host activity.
 */
package com.pelvolix.mlds.business.train.base;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.gdltax.mlds.business.main.R;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.pelvolix.mlds.business.course.bean.ScormCategoryBean;
import com.pelvolix.mlds.business.survey.bean.SurveyDetailBean;
import com.pelvolix.mlds.business.survey.view.SurveyDetailTwoActivity;
import com.pelvolix.mlds.business.train.adapter.ScheduleAdapter;
import com.pelvolix.mlds.business.train.bean.ScheduleBean;
import com.pelvolix.mlds.business.train.bean.TrainClassDetail;
import com.pelvolix.mlds.business.train.controller.CurrentUserRoleManage;
import com.pelvolix.mlds.business.train.controller.IsCanQuestionnaire;
import com.pelvolix.mlds.business.train.controller.SginedCallBackInterf;
import com.pelvolix.mlds.business.train.controller.TrainClassRoleManage;
import com.pelvolix.mlds.business.train.controller.TrianClassStatesManage;
import com.pelvolix.mlds.business.train.view.ScheduleActivity;
import com.pelvolix.mlds.business.train.view.ScheduleDetailActivity;
import com.pelvolix.mlds.business.train.view.TrainDetailTabActivity;
import com.pelvolix.mlds.common.base.activity.BaseFragment;
import com.pelvolix.mlds.common.base.activity.BaseHTMLActivity;
import com.pelvolix.mlds.common.base.bean.HTMLParamsBean;
import com.pelvolix.mlds.common.base.request.BaseLoadRequestHandler;
import com.pelvolix.mlds.common.base.request.LoadRequesHandlerCallBack;
import com.pelvolix.mlds.common.myview.popupwindow.CenterPopupWindow;
import com.pelvolix.mlds.common.utils.ActivityUtils;
import com.pelvolix.mlds.common.utils.JsonUtils;
import com.pelvolix.mlds.common.utils.MapParamsUtils;
import com.pelvolix.mlds.common.utils.MapUtils;
import com.pelvolix.mlds.common.utils.ResourceUtils;
import com.pelvolix.mlds.common.utils.StringUtils;
import com.pelvolix.mlds.common.utils.TimeUtils;
import com.pelvolix.mlds.common.utils.ToastUtils;
import com.pelvolix.mlds.component.http.RequestParams;
import com.pelvolix.mlds.component.http.RequestTask;
import com.pelvolix.mlds.component.http.SurveyRequestParams;
import com.pelvolix.mlds.component.http.TrianRequestParams;
import com.pelvolix.mlds.component.qr.MipcaActivityCapture;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint({"InflateParams", "HandlerLeak" })
public abstract class BaseScheduleFragment extends BaseFragment implements
		LoadRequesHandlerCallBack, AdapterView.OnItemClickListener, SginedCallBackInterf {

	protected ScheduleAdapter adapter;
	// Set to true in sourceParasJson right after a courseware screen is launched; this class never
	// sets it back to false.
	protected boolean isRefreshData;
	// Raw list read by position in onItemClick and cast to ScheduleBean each time, so every
	// element must be a ScheduleBean.
	protected List list;
	protected ListView scheduleLv;
	// Created in initBaseView with this fragment as the callback, so all responses land in
	// onSuccess tagged by the number passed at send time.
	private BaseLoadRequestHandler requestHandler;
	/**
	 * 当前正在操作的课程对象
	 **/
	public ScheduleBean listItemOnClickBean;
	/** 表示数据来自哪个入口 **/
	private String entrance = "";

	// getIntentData must run before initBaseView, because initBaseView reads entrance.
	// getFatherView is used before super.onCreateView, so a subclass's root view must already
	// exist at this point.
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		getIntentData();
		initBaseView();

		return super.onCreateView(inflater, container, savedInstanceState);
	}

	private void initBaseView() {

		requestHandler = new BaseLoadRequestHandler(getActivity(), this);
		list = new ArrayList();
		// The layout returned by getFatherView must contain a ListView with id list.
		scheduleLv = (ListView) getFatherView().findViewById(R.id.list);
		scheduleLv.setOnItemClickListener(this);
		// 如果是我的学堂这个入口需要隐藏菜单
		if (StringUtils.isEmpty(entrance) || StringUtils.isEquals(entrance, "1")) {
			// Reached only for an empty or "1" entrance, the same case in which
			// getTrainClassDetailBean treats the host as TrainDetailTabActivity, so the casts
			// inside hideActionBarMune hold.
			hideActionBarMune();
		}
	}

	// Returns null when the host activity's intent has no entrance extra.
	private void getIntentData() {
		entrance = getActivity().getIntent().getStringExtra("entrance");
	}

	public abstract View getFatherView();

	/**
	 * 获取班级实体对象
	 * 
	 * @return
	 */
	protected TrainClassDetail getTrainClassDetailBean() {
		// An empty or "1" entrance means the tab activity hosts this fragment. Any other value
		// means ScheduleActivity does, and the cast must match the real host.
		if (StringUtils.isEmpty(entrance) || StringUtils.isEquals(entrance, "1")) {
			return ((TrainDetailTabActivity) getActivity()).getClassDetailBean();
		}
		return ((ScheduleActivity) getActivity()).getClassDetailBean();
	};

	// Only in the tab host: when this fragment is shown again, the tab activity's buttons are
	// hidden again and the list is reloaded.
	@Override
	public void onHiddenChanged(boolean hidden) {

		if (!hidden
				&& (StringUtils.isEmpty(entrance) || StringUtils.isEquals(
						entrance, "1"))) {

			hideActionBarMune();
			reStartRequest();
		}
	}

	/** 隐藏actionbar 菜单 **/
	private void hideActionBarMune() {

		((TrainDetailTabActivity) getActivity()).getSendBtn().setVisibility(
				View.GONE);
		((TrainDetailTabActivity) getActivity()).getEdit().setVisibility(
				View.GONE);
		((TrainDetailTabActivity) getActivity()).getFriend().setVisibility(
				View.GONE);
	}

	public abstract void reStartRequest();

	protected void setAdapter() {

		// Passes this fragment as the adapter's SginedCallBackInterf, which links list rows to the
		// QR sign-in flow in sgined.
		adapter = new ScheduleAdapter(getActivity(), list, this, getTrainClassDetailBean());
		scheduleLv.setAdapter(adapter);
	}

	// The detail response is parsed into a new bean, but its type is copied from the tapped item
	// so the detail screen sees the type the list showed.
	private void scheduleDetailCallBack(String result,
			ScheduleBean scheduleBeanMain) {

		Map<String, Object> intentMap = new HashMap<String, Object>();
		intentMap.put("serializeEntity", getTrainClassDetailBean());
		ScheduleBean scheduleBean = JsonUtils.parseToObjectBean(result,
				ScheduleBean.class);
		scheduleBean.setType(scheduleBeanMain.getType());
		intentMap.put("scheduleBean", scheduleBean);

		ActivityUtils.startActivity(getActivity(), ScheduleDetailActivity.class,
				intentMap);
	}

	// The gates run in a fixed order and the first one that matches shows a toast and returns. For
	// example, an approved student in a class with class_sign "1" and is_signed "2" gets no_sgin
	// and never reaches the course-level checks.
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// 1 判断当前的状态是否属于报名阶段
		if (TrianClassStatesManage.isSignUp(getTrainClassDetailBean()
				.getClass_status())) {

			ToastUtils.show(getActivity(),
					ResourceUtils.getString(R.string.trian_not_can_activity));
			return;
		}

		// 2 判断当前的身份不是学员状态可以正常查看详细
		if (!CurrentUserRoleManage.isStudent(getTrainClassDetailBean()
				.getIdentity())) {
			// 正常查看所有的类型数据请求
			openByType((ScheduleBean) list.get(position));
			// Non-students skip every later gate, including sign-in and the ended-survey rule.
			return;
		}

		// 2.1 如果是学员状态 那么判断学员状态是否审核通过
		if (!TrainClassRoleManage.isPass(getTrainClassDetailBean()
				.getUser_status())) {
			// 班级学员没审核通过
			ToastUtils.show(getActivity(), ResourceUtils
					.getString(R.string.trian_can_not_view_shedule_detail));
			return;
		}

		// 3 开启了班级签到且未签到(is_signed 为1表示已经签到, 为2表示没有签到)
		if (StringUtils.isEquals("1", getTrainClassDetailBean().getClass_sign())
				&& StringUtils.isEquals("2",
						getTrainClassDetailBean().getIs_signed())) {

			// 班级阶段结束的状态提示没签到不能进入课程数据详细
			if (TrianClassStatesManage.isEnd(getTrainClassDetailBean()
					.getClass_status())) {
				ToastUtils.show(getActivity(),
						ResourceUtils.getString(R.string.trian_end_not_can_activity));
				return;
			}

			// 如果没签到先签到
			ToastUtils.show(getActivity(),
					ResourceUtils.getString(R.string.no_sgin));
			return;
		}

		// 4 开启了课程签到, 类型为1或2的课程且未签到
		if (StringUtils.isEquals("1",
				getTrainClassDetailBean().getCourse_sign())
				&& (StringUtils.isEquals("1", ((ScheduleBean) list.get(position)).getType()) || StringUtils
						.isEquals("2", ((ScheduleBean) list.get(position)).getType()))
				&& !StringUtils.isEquals("1", ((ScheduleBean) list.get(position)).getSign_flag())) {

			// 只有在课程开始前30分钟内才可以签到
			if (!TimeUtils.halfOfHour(((ScheduleBean) list.get(position)).getBegin_time())) {
				// The time-window check runs before the class-end check. So, for an ended class, a
				// course outside its window reports the half-hour message, not the ended message.
				ToastUtils
						.show(getActivity(),
								ResourceUtils
										.getString(R.string.activite_sgin_half));
				return;
			}

			// 班级状态是结束阶段那么数据都是不可以查看的
			if (TrianClassStatesManage.isEnd(getTrainClassDetailBean()
					.getClass_status())) {

				ToastUtils.show(getActivity(),
						ResourceUtils.getString(R.string.trian_end_not_can_activity));
				return;
			}

			// 到了下课时间只提示已经过期
			if (TimeUtils.overdue(((ScheduleBean) list.get(position)).getEnd_time())) {

				ToastUtils
				.show(getActivity(),
						ResourceUtils
								.getString(R.string.train_questionnaire_prompt_overdue));
				return;
			}

			// 提示没有签到
			ToastUtils.show(getActivity(),
					ResourceUtils.getString(R.string.activite_no_sgin));
			// This branch always returns, so an unsigned type 1 or 2 course is never opened from a
			// click when course sign-in is on.
			return;
		}

		// 问卷类型的课程在班级结束之后
		if (StringUtils.isEquals("4", ((ScheduleBean) list.get(position)).getType())
				&& TrianClassStatesManage.isEnd(getTrainClassDetailBean()
				.getClass_status())) {
			// 已经回答过的问卷可以再次查看
			if (StringUtils.isEquals("1",
					((ScheduleBean) list.get(position)).getIs_done())) {
				// In an ended class, a survey already answered (is_done "1") still opens its
				// detail; an unanswered one falls through to the ended toast.
				requestSurveyDetail((ScheduleBean) list.get(position));
				return;
			}
			// 没有参与的问卷只提示已结束
			ToastUtils
			.show(getActivity(),
					ResourceUtils
							.getString(R.string.trian_end_not_can_activity));
			return;
		}

		// Reached only when no earlier gate matched.
		openByType((ScheduleBean) list.get(position));
	}

	// Type "1" or "2" requests schedule detail, "3" requests the courseware list, and "4" requests
	// the survey. Any exception is caught and only printed, so a failure produces no message on
	// screen.
	private void openByType(ScheduleBean scheduleBean) {
		try {
			// 通过了上面的所有的条件才可以进入课程数据的请求
			if (StringUtils.isEquals(scheduleBean.getType(), "1") || StringUtils.isEquals(scheduleBean.getType(), "2")) {

				requestScheduleDetail(scheduleBean);

			} else if (StringUtils.isEquals(scheduleBean.getType(), "3")) {

				requestCourseDetail(scheduleBean);

			} else if (StringUtils.isEquals(scheduleBean.getType(), "4")) {
				// 进行问卷详细查看
				requestSurveyDetail(scheduleBean);
			} else {
				ToastUtils.show(getActivity(), R.string.trian_not_data);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void requestScheduleDetail(ScheduleBean scheduleBean) {

		String url = RequestTask.getUrl("train/schedule/scheduleDetail");
		// Tag 1 carries the tapped bean, and onSuccess reads it back through getScheduleBean to
		// restore the type.
		requestHandler.sendRequest(url,
				TrianRequestParams.scheduleDetail(scheduleBean.getMy_id()),
				MapParamsUtils.callbackTag(1, scheduleBean));

	}

	private void requestCourseDetail(ScheduleBean scheduleBean) {

		String url = RequestTask.getUrl("course/scorm/scormCategoryList");
		// Tag 2 looks the courseware up by course_id rather than the schedule entry's my_id.
		requestHandler.sendRequest(url,
				RequestParams.getCourseScormCategory(scheduleBean
						.getCourse_id()),
				MapParamsUtils.callbackTag(2, scheduleBean));

	}

	/** 请求问卷详情 **/
	private void requestSurveyDetail(ScheduleBean scheduleBean) {
		String url = RequestTask.getUrl("survey/surveyBrief");
		// Tag 5 attaches no bean, so the survey screen is built from the response alone.
		requestHandler.sendRequest(url, SurveyRequestParams.surveyDetail(
				// 问卷通过survey_id获取
				scheduleBean.getSurvey_id()),
				MapParamsUtils.callbackTag(5));
	}

	@Override
	public void onSuccess(Map<String, Object> map, String response) {

		// Responses whose tag map is empty are dropped silently.
		if (MapUtils.isEmpty(map)) {
			return;
		}

		switch (MapParamsUtils.getTag(map)) {

		case 1:
			scheduleDetailCallBack(response, getScheduleBean(map));
			break;

		case 2:
			sourceParasJson(response);
			break;

		case 3:
			// A positive check opens the entry's url in the HTML screen; otherwise
			// IsCanQuestionnaire shows its own prompt for the parsed result.
			if (IsCanQuestionnaire.isCanQuestionnaire(IsCanQuestionnaire
					.parseResultJson(response))) {
				ActivityUtils.startActivity(getActivity(),
						BaseHTMLActivity.class, buildHTMLParams(map));
			} else {
				// 提示不能参与问卷
				IsCanQuestionnaire.requestPrompt(getActivity(),
						IsCanQuestionnaire.parseResultJson(response), 3);
			}
			break;

		case 4:

			// A null response means the sign-in failed and shows the re-scan popup instead of a
			// toast.
			if (response == null) {
				showSignFailure();
				return;
			}

			ToastUtils.show(getActivity(),
					ResourceUtils.getString(R.string.sign_success));

			// 同时设置本地的签到状态
			getTrainClassDetailBean().setIs_signed("1");
			reStartRequest();
			break;

		case 5:
			// 进行解析成对应的问卷调查实体对象
			SurveyDetailBean surveyDetailBean = JsonUtils.parseToObjectBean(
					response, SurveyDetailBean.class);
			// If parsing yields null, nothing is opened and no message is shown.
			if (surveyDetailBean != null) {
				ActivityUtils.startActivity(getActivity(),
						SurveyDetailTwoActivity.class, surveyDetailBean);
			}

			break;

		case 8:

			// Status "1" counts as success and triggers a reload. Any other status shows the
			// server's msg field as the toast.
			if (response == null) {
				showSignFailure();
				return;
			}

			// 当不为空的时候获取status的状态
			String status = JsonUtils.getKeyResult(response, "status");

			// 为1 签到成功, 不为1 展示返回的信息
			if ("1".equals(status)) {

				ToastUtils.show(getActivity(),
						ResourceUtils.getString(R.string.sign_success));
				reStartRequest();

			} else {

				ToastUtils.show(getActivity(),
						JsonUtils.getKeyResult(response, "msg"));

			}
			break;
		}
	}

	// client_type "1" or empty only shows a toast. "2" opens the course unless canShowDetail is
	// false. Any other value does nothing.
	private void sourceParasJson(String response) {

		ScormCategoryBean scormCategoryBean = JsonUtils.parseToObjectBean(
				response, ScormCategoryBean.class);

		// 根据客户端类型判断是否支持对应的课件
		if (StringUtils.isEquals(scormCategoryBean.getClient_type(), "1")
				|| StringUtils.isEmpty(scormCategoryBean.getClient_type())) {

			ToastUtils.show(getActivity(), R.string.can_view_course_detail);

		} else if (StringUtils.isEquals(scormCategoryBean.getClient_type(), "2")) {

			if (!scormCategoryBean.canShowDetail()) {

				ToastUtils.show(getActivity(),
						ResourceUtils.getString(R.string.can_not_view_course_detail_by_overdue));
				return;
			}

			// 跳转到学习界面
			ActivityUtils.startCourseActivity(getActivity(), scormCategoryBean,
					1);
			// 把刷新状态修改为:true
			isRefreshData = true;
		}
	}

	// Requires the callback map to carry the tapped ScheduleBean, whose url and name become the
	// page address and title.
	private HTMLParamsBean buildHTMLParams(Map<String, Object> map) {

		return new HTMLParamsBean(
				getScheduleBean(map).getUrl(), getScheduleBean(map).getName());
	}

	private ScheduleBean getScheduleBean(Map<String, Object> map) {
		return (ScheduleBean) map.get("obj");
	}

	// The tapped item is kept in listItemOnClickBean because signResult compares its my_id with
	// the scanned course id. The scan is limited to QR codes, uses camera 0 without a beep, and
	// keeps the barcode image.
	@Override
	public void sgined(int position, Object item) {
		listItemOnClickBean = (ScheduleBean) item;
		/** 调取扫描二维码 **/
		IntentIntegrator integrator = new IntentIntegrator(getActivity());
		integrator.setDesiredBarcodeFormats(IntentIntegrator.QR_CODE_TYPES);
		integrator.setCaptureActivity(MipcaActivityCapture.class);
		integrator.setPrompt("\u5c06\u4e8c\u7ef4\u7801\u653e\u5165\u6846\u5185\uff0c\u5373\u53ef\u81ea\u52a8\u626b\u63cf");
		integrator.setCameraId(0);
		integrator.setBeepEnabled(false);
		integrator.setBarcodeImageEnabled(true);
		integrator.initiateScan();
	}

	// Other request codes are ignored. Both ids are taken from the scanned text. If both are
	// empty, scan_failed is shown. Otherwise both must match: for example, contents with classId=A
	// and classCourseId=B pass only when the class my_id is A and the tapped item's my_id is B. A
	// scan carrying only one id fails the match and shows error_qr.
	public void signResult(int requestCode, int resultCode, Intent intent) {
		// listItemOnClickBean must already have been set by sgined, or the comparison below cannot
		// use it.
		if (requestCode == IntentIntegrator.REQUEST_CODE) {
			IntentResult scanResult = IntentIntegrator.parseActivityResult(
					requestCode, resultCode, intent);
			if (scanResult == null) {
				ToastUtils.show(getActivity(),
						ResourceUtils.getString(R.string.scan_failed));
				return;
			}
			// 对应的课程id
			String classCourseId = StringUtils.getStringId(
					scanResult.getContents(), "classCourseId=");
			// 签到的班级id
			String classId = StringUtils.getStringId(
					scanResult.getContents(), "classId=");
			if (StringUtils.isEmpty(classCourseId)
					&& StringUtils.isEmpty(classId)) {
				ToastUtils.show(getActivity(),
						ResourceUtils.getString(R.string.scan_failed));
				return;
			} else if (!getTrainClassDetailBean().getMy_id().equals(classId)
					|| !(listItemOnClickBean.getMy_id().equals(classCourseId))) {

				ToastUtils.show(getActivity(),
						ResourceUtils.getString(R.string.error_qr));
				return;
			}
			// 执行请求  班级课程扫描签到
			requestHandler.sendRequest(
					RequestTask.getUrl("train/class/activeSign"),
					TrianRequestParams.active_sign(classCourseId, classId),
					MapParamsUtils.callbackTag(8));
		}
	}

	/** 展示签到失败信息 **/
	private void showSignFailure() {

		// The popup is shown first and its texts are then filled in. Its confirm button only
		// dismisses it and does not restart the scan.
		final CenterPopupWindow popupWindow = new CenterPopupWindow(
				getActivity(), true, true);
		popupWindow.showPopup(popupWindow.getContentView());

		popupWindow.getTitle().setText(
				ResourceUtils
						.getString(R.string.common_center_popup_title_txt));
		popupWindow.getContent().setText(
				ResourceUtils
						.getString(R.string.sign_failed_please_re_scan));
		popupWindow.getRightBtn().setText(
				ResourceUtils.getString(R.string.confirm));
		popupWindow.getRightBtn().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
	}

	@Override
	public String setMobclickAgentName() {
		// Every subclass reports this same fixed name unless it overrides the method.
		return "MainScreen";
	}
}
