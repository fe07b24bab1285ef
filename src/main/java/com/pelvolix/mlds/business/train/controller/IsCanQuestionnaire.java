/*
 * Sends the checks that decide whether a survey, assessment or exam may be opened, and turns the
 * server's answer into a decision or a prompt for the user. Each of the three request methods
 * posts to its own train/paper endpoint through the given BaseLoadRequestHandler. Each tags the
 * call with requestID and uiHandler through MapParamsUtils.callbackTag. Once the caller has the
 * response body, parseResultJson pulls out its result field. isCanQuestionnaire then tests that
 * code, and requestPrompt shows a toast explaining a refusal.
 */
package com.pelvolix.mlds.business.train.controller;

import android.content.Context;

import com.gdltax.mlds.business.main.R;
import com.pelvolix.mlds.common.base.request.BaseLoadRequestHandler;
import com.pelvolix.mlds.common.utils.JsonUtils;
import com.pelvolix.mlds.common.utils.MapParamsUtils;
import com.pelvolix.mlds.common.utils.ResourceUtils;
import com.pelvolix.mlds.common.utils.StringUtils;
import com.pelvolix.mlds.common.utils.ToastUtils;
import com.pelvolix.mlds.component.http.RequestTask;
import com.pelvolix.mlds.component.http.TrianRequestParams;

/**
 * 问卷调查前的判断
 *
 */
public class IsCanQuestionnaire {
	/** 问卷调查是否可以进行的判断，请求url地址 ：train/paper/canSurvey **/
	public static void requestCanSurvey(BaseLoadRequestHandler handler,
			String paper_id, int requestID,Object uiHandler) {
		// A null handler makes the call a silent no-op: no request is sent and nothing reports the
		// skip.
		if (handler == null)
			return;
		handler.sendRequest(RequestTask.getUrl("train/paper/canSurvey"),
				TrianRequestParams.canSurvey(paper_id), MapParamsUtils.callbackTag(requestID,uiHandler));
	}

	/**
	 * 测评是否可以进行的判断，请求url地址：train/paper/canAssessment
	 * @param handler
	 * @param train_id
	 * @param paper_id
	 * @param user_id
	 */
	public static void requestCanAssessment(BaseLoadRequestHandler handler,
	                                        String train_id, String paper_id, String user_id,int requestID,Object uiHandler) {
		// This is the same null guard as requestCanSurvey; the assessment check also carries
		// user_id in its parameters.
		if (handler == null)
			return;
		handler.sendRequest(RequestTask.getUrl("train/paper/canAssessment"),
				TrianRequestParams.canAssessment(train_id, paper_id, user_id),MapParamsUtils.callbackTag(requestID,uiHandler));
	}

	/**
	 * 用于考试前是否超时，请求url地址：train/paper/canExam
	 * @param handler
	 * @param train_id
	 * @param paper_id
	 */
	public static void requestCanExam(BaseLoadRequestHandler handler,
			String train_id, String paper_id,int requestID,Object uiHandler) {
		if (handler == null)
			return;
		handler.sendRequest(RequestTask.getUrl("train/paper/canExam"),
				TrianRequestParams.canExam(train_id, paper_id),MapParamsUtils.callbackTag(requestID,uiHandler));
	}
	/** 是否可以进行问卷调查的判断 */
	public static boolean isCanQuestionnaire(String canAnswer) {
		// Only "1" allows the questionnaire. "0", "2", "3" (ended), an empty value or any other code
		// do not.
		return StringUtils.isEquals(canAnswer, "1");
	}

	/** 不能进行问卷调查的提示信息 */
	public static void requestPrompt(Context context, String canAnswer, int type) {
		// Codes map to toasts: an empty code shows a generic error, 0 shows a not-started text
		// chosen by type, 2 shows overdue and 3 shows ended. 1 and any unknown code show nothing.
		if(StringUtils.isEmpty(canAnswer)){
			ToastUtils.show(context, ResourceUtils.getString(R.string.train_questionnaire_prompt_error));
		}else if(StringUtils.isEquals(canAnswer, "0")){
			// For example, canAnswer "0" with type 2 shows train_questionnaire_prompt_not_start2.
			ToastUtils.show(context, notStartPrompt(type));
		}else if(StringUtils.isEquals(canAnswer, "2")){
			ToastUtils.show(context, ResourceUtils.getString(R.string.train_questionnaire_prompt_overdue));
		}else if(StringUtils.isEquals(canAnswer, "3")){
			ToastUtils.show(context, ResourceUtils.getString(R.string.train_questionnaire_prompt_end));
		}
	}
	/** 根据类型返回对应的未开始提示信息 */
	private static String notStartPrompt(int type){
		if(type == 1){
			return ResourceUtils.getString(R.string.train_questionnaire_prompt_not_start);
		}else if(type == 2){
			return ResourceUtils.getString(R.string.train_questionnaire_prompt_not_start2);
		}else if(type == 3){
			return ResourceUtils.getString(R.string.train_questionnaire_prompt_not_start3);
		}else{
			// Any type other than 1, 2 or 3 yields an empty string, which requestPrompt still
			// passes to the toast.
			return "";
		}
	}

	/**
	 * 可能是成绩，也可能是时间或者错误信息（canExam请求返回的时间）
	 * @param responString
	 * @return
     */
	public static String parseResultJson(String responString) {
		// Empty input returns an empty string before any JSON parsing, so JsonUtils only ever sees
		// a non-empty body.
		if(StringUtils.isEmpty(responString))
			return "";
		return JsonUtils.getKeyResult(responString, "result");
	}
}
