/*
 * Hosts the question home: two buttons on top and the paged question list below, placed as a child
 * fragment. The ask button opens the question form directly. The expert button first asks the
 * server for the user's expert status, and onSuccess chooses the next screen from the reply. This
 * fragment sends only that one request, so its onSuccess treats every response as the status
 * reply.
 */
package com.pelvolix.mlds.business.question.view.main;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.gdltax.mlds.business.main.R;
import com.pelvolix.mlds.business.question.view.home.QHomeAttentionFragment;
import com.pelvolix.mlds.business.question.view.question.QJoinAskActivity;
import com.pelvolix.mlds.business.question.view.question.QJoinCheckTwoActivity;
import com.pelvolix.mlds.business.question.view.question.QJoinRefuseActivity;
import com.pelvolix.mlds.business.question.view.question.QJoinRefuseTwoActivity;
import com.pelvolix.mlds.business.question.view.question.QJoinspecialistActivity;
import com.pelvolix.mlds.common.base.request.BaseLoadRequestHandler;
import com.pelvolix.mlds.common.base.request.LoadRequesHandlerCallBack;
import com.pelvolix.mlds.common.utils.ActivityUtils;
import com.pelvolix.mlds.common.utils.JsonUtils;
import com.pelvolix.mlds.common.utils.MapUtils;
import com.pelvolix.mlds.common.utils.ResourceUtils;
import com.pelvolix.mlds.common.utils.StringUtils;
import com.pelvolix.mlds.common.utils.ToastUtils;
import com.pelvolix.mlds.component.http.RequestTask;

import java.util.Map;

/**
 * 问答：发起话题、申请专家（按专家状态进入对应页面），下面是问题列表
 */
public class QuestionFragment extends Fragment implements View.OnClickListener, LoadRequesHandlerCallBack {
    private BaseLoadRequestHandler requestHandler;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View baseView = inflater.inflate(R.layout.question_fragment_main, container, false);
        baseView.findViewById(R.id.question_ask_btn).setOnClickListener(this);
        baseView.findViewById(R.id.question_expert_btn).setOnClickListener(this);
        requestHandler = new BaseLoadRequestHandler(getActivity(), this);
        // The child fragment manager ties the list fragment's lifecycle to this fragment, and
        // replace keeps a single list in the container.
        getChildFragmentManager().beginTransaction().replace(R.id.question_home_content, new QHomeAttentionFragment()).commit();
        return baseView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.question_ask_btn://发起话题
                ActivityUtils.startActivity(getActivity(), QJoinAskActivity.class);
                break;
            case R.id.question_expert_btn://申请专家
                // Sent with no callback tag; the reply is recognised because it is the only
                // request this fragment sends.
                requestHandler.sendRequest(RequestTask.getUrl("question/expertState"), MapUtils.crateMap());
                break;
        }
    }

    /**
     * status: "0" 未申请, "1" 审核中, "2" 已是专家, "3" 未通过（expert_id 为空表示没有保存的资料）
     */
    @Override
    public void onSuccess(Map<String, Object> params, String json) {
        String status = JsonUtils.getKeyResult(json, "status");
        String expertId = JsonUtils.getKeyResult(json, "expert_id");
        // Status "0" means the user never applied, so the application form opens.
        if (StringUtils.isEquals(status, "0")) {
            ActivityUtils.startActivity(getActivity(), QJoinspecialistActivity.class);
        } else if (StringUtils.isEquals(status, "1")) {
            ActivityUtils.startActivity(getActivity(), QJoinCheckTwoActivity.class);
        } else if (StringUtils.isEquals(status, "3") && StringUtils.isEmpty(expertId)) {
            ActivityUtils.startActivity(getActivity(), QJoinRefuseActivity.class);
        } else if (StringUtils.isEquals(status, "3")) {
            QJoinRefuseTwoActivity.expert_id = expertId;
            ActivityUtils.startActivity(getActivity(), QJoinRefuseTwoActivity.class);
        } else {
            ToastUtils.show(getActivity(), ResourceUtils.getString(R.string.question_expert_already));
        }
    }
}
