/*
 * Groups the question screens' requests and the leave-confirm dialog around one activity. The
 * request methods only build parameters and pass them to the caller's handler, so replies arrive
 * in that handler's callback, not here. The dialog closes the held activity only when the user
 * confirms.
 */
package com.pelvolix.mlds.business.question.controller.search;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.gdltax.mlds.business.main.R;
import com.loopj.android.http.RequestParams;
import com.pelvolix.mlds.common.base.request.BaseLoadRequestHandler;
import com.pelvolix.mlds.common.utils.ActivityUtils;
import com.pelvolix.mlds.common.utils.MapUtils;
import com.pelvolix.mlds.component.http.RequestTask;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 问答的请求与对话框
 */
public class QAskQuestionController {
    private Activity activity;

    public QAskQuestionController(Activity activity) {
        this.activity = activity;
    }

    /**
     * 撰写讨论
     */
    public void RequestAddDiscuss(String questionId, String content, List<String> imagePathList, BaseLoadRequestHandler handler) {
        // Starts from multipart params built from the chosen images, then adds the text fields, so
        // photos and text go up in one request.
        RequestParams params = com.pelvolix.mlds.component.http.RequestParams.getPhotoParams(imagePathList);
        params.put("questionId", questionId);
        params.put("content", content);
        // An empty tag map is passed, so the caller's callback cannot tell this reply apart by
        // tag.
        handler.sendRequest(RequestTask.getUrl("question/addDiscuss"), params, new HashMap<String, Object>());
    }

    /**
     * 问题详情及其讨论
     */
    public void RequestDetail(String questionId, BaseLoadRequestHandler handler, Map<String, Object> callbackTag) {
        Map<String, Object> params = MapUtils.crateMap();
        // The caller's tag is passed through unchanged so its onSuccess can route the detail
        // reply.
        params.put("questionId", questionId);
        handler.sendRequest(RequestTask.getUrl("question/questionDetail"), params, callbackTag);
    }

    /**
     * 放弃已写内容？确定则关闭页面
     */
    public void sureExit() {
        // Cancel only closes the dialog. The dialog is built on the held activity, so that
        // activity must still be showing when this is called.
        new AlertDialog.Builder(activity)
                .setMessage(R.string.question_exit_hint)
                .setNegativeButton(R.string.common_cancel, null)
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ActivityUtils.finishActivity(activity);
                    }
                }).show();
    }
}
