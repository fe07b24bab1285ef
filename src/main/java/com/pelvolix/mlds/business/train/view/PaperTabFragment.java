/*
 * Papers tab of a training class, with separate lists for surveys, exams and assessments. One
 * request loads all three lists, and the reply is routed by its tag. Tapping an item sends an
 * eligibility request tagged with the paper type. If the reply allows it, the paper opens in
 * BaseHTMLActivity; otherwise IsCanQuestionnaire shows a prompt for that type. It depends on the
 * host being TrainDetailTabActivity, both for the class detail and for the bottom buttons it
 * hides.
 */
package com.pelvolix.mlds.business.train.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.gdltax.mlds.business.main.R;
import com.pelvolix.mlds.business.main.ZXYApplication;
import com.pelvolix.mlds.business.train.adapter.AssessAdapter;
import com.pelvolix.mlds.business.train.adapter.ExamAdapter;
import com.pelvolix.mlds.business.train.adapter.SurveyAdapter;
import com.pelvolix.mlds.business.train.bean.QuestionnaireBean;
import com.pelvolix.mlds.business.train.controller.IsCanQuestionnaire;
import com.pelvolix.mlds.common.base.activity.BaseHTMLActivity;
import com.pelvolix.mlds.common.base.bean.HTMLParamsBean;
import com.pelvolix.mlds.common.base.request.BaseLoadRequestHandler;
import com.pelvolix.mlds.common.base.request.LoadRequesHandlerCallBack;
import com.pelvolix.mlds.common.myview.scrollview.ScrollNestingListUtils;
import com.pelvolix.mlds.common.utils.ActivityUtils;
import com.pelvolix.mlds.common.utils.InflaterUtils;
import com.pelvolix.mlds.common.utils.JsonUtils;
import com.pelvolix.mlds.common.utils.MapParamsUtils;
import com.pelvolix.mlds.common.utils.MapUtils;
import com.pelvolix.mlds.component.http.RequestTask;

import java.util.List;
import java.util.Map;

/**
 * 培训班的问卷、考试和评估；点击一项先判断能否参加，能参加才打开
 */
public class PaperTabFragment extends Fragment implements LoadRequesHandlerCallBack, AdapterView.OnItemClickListener {

	/** 请求标记：0 试卷列表，1 问卷、2 考试、3 评估（同时是 IsCanQuestionnaire 提示的类型） */
	private static final int PAPER_LIST = 0, SURVEY = 1, EXAM = 2, ASSESS = 3;
	private View baseView;
	private ListView surveyLv, examLv, assessLv;
	/**
	 * One handler serves both the list request and the eligibility checks, with each reply told
	 * apart by its tag.
	 */
	private BaseLoadRequestHandler requestHandler;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		baseView = InflaterUtils.inflater(inflater, R.layout.train_paper_tab);
		surveyLv = (ListView) baseView.findViewById(R.id.lv_survey);
		examLv = (ListView) baseView.findViewById(R.id.lv_exam);
		assessLv = (ListView) baseView.findViewById(R.id.lv_assess);
		surveyLv.setOnItemClickListener(this);
		examLv.setOnItemClickListener(this);
		assessLv.setOnItemClickListener(this);
		requestHandler = new BaseLoadRequestHandler(getActivity(), this);
		// Called by hand because adding the fragment does not trigger onHiddenChanged. Later tab
		// switches call it through hide and show in TrainDetailTabActivity.
		onHiddenChanged(false);
		return baseView;
	}

	/** 每次显示时隐藏底部按钮并刷新（答过的显示已完成） */
	@Override
	public void onHiddenChanged(boolean hidden) {
		if (hidden) {
			return;
		}
		// The send, edit and friend buttons belong to the host activity and are shared by all
		// tabs, so this tab turns them off every time it appears.
		getBaseActivity().getSendBtn().setVisibility(View.GONE);
		getBaseActivity().getEdit().setVisibility(View.GONE);
		getBaseActivity().getFriend().setVisibility(View.GONE);
		Map<String, Object> map = MapUtils.crateMap();
		// The class detail must already be loaded. The host creates tabs only after its detail
		// reply arrives.
		map.put("classId", getBaseActivity().getClassDetailBean().getMy_id());
		// Reloading on every show refreshes the completed state of papers answered in the
		// meantime.
		requestHandler.sendRequest(RequestTask.getUrl("train/paper/list"), map, MapParamsUtils.callbackTag(PAPER_LIST));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The item comes from the tapped list's adapter, so the cast assumes all three adapters
		// hold QuestionnaireBean rows.
		QuestionnaireBean bean = (QuestionnaireBean) parent.getItemAtPosition(position);
		String classId = getBaseActivity().getClassDetailBean().getMy_id();
		// Dispatch is by list identity. Any list other than surveys and exams falls through to the
		// assessment check.
		if (parent == surveyLv) {
			// The survey check needs only the paper id. The exam and assessment checks also send
			// the classId, and the assessment check adds the user id.
			IsCanQuestionnaire.requestCanSurvey(requestHandler, bean.getMy_id(), SURVEY, bean);
		} else if (parent == examLv) {
			IsCanQuestionnaire.requestCanExam(requestHandler, classId, bean.getMy_id(), EXAM, bean);
		} else {
			IsCanQuestionnaire.requestCanAssessment(requestHandler, classId, bean.getMy_id(),
					ZXYApplication.getUserId_2(), ASSESS, bean);
		}
	}

	@Override
	public void onSuccess(Map<String, Object> map, String response) {
		// A tag of PAPER_LIST means the list reply. Any other tag (SURVEY, EXAM or ASSESS) is an
		// eligibility reply.
		int tag = MapParamsUtils.getTag(map);
		if (tag == PAPER_LIST) {
			// Each reload builds new adapters instead of refreshing the old ones.
			setList(surveyLv, new SurveyAdapter(getActivity(), getPapers(response, "survey")));
			setList(examLv, new ExamAdapter(getActivity(), getPapers(response, "exam")));
			setList(assessLv, new AssessAdapter(getActivity(), getPapers(response, "assess")));
			return;
		}
		String result = IsCanQuestionnaire.parseResultJson(response);
		if (IsCanQuestionnaire.isCanQuestionnaire(result)) {
			// The tapped bean is read back from the request map under "obj".
			QuestionnaireBean bean = (QuestionnaireBean) map.get("obj");
			ActivityUtils.startActivity(getActivity(), BaseHTMLActivity.class,
					new HTMLParamsBean(bean.getUrl(), bean.getName()));
		} else {
			// The request tag is reused as the prompt type, which is why the type constants match
			// the tag values.
			IsCanQuestionnaire.requestPrompt(getActivity(), result, tag);
		}
	}

	private List<QuestionnaireBean> getPapers(String response, String key) {
		return JsonUtils.parseToObjectList(JsonUtils.getKeyResult(response, key), QuestionnaireBean.class);
	}

	private void setList(ListView listView, ListAdapter adapter) {
		listView.setAdapter(adapter);
		// Each list is resized to show all its rows after the adapter is set.
		ScrollNestingListUtils.displayListViewHeight(listView);
	}

	private TrainDetailTabActivity getBaseActivity() {
		// The cast requires the host to be TrainDetailTabActivity.
		return (TrainDetailTabActivity) getActivity();
	}
}
