/*
 * Shows an expert application prefilled from a stored detail: the name and cover image come from
 * the static detailBean, and the user types a new description. detailBean must be set before this
 * screen starts, because initView reads it at once; QJoinRefuseTwoActivity sets it from the
 * question/expertDetail reply. Submitting posts the text to question/operateActiveExpert through a
 * BaseLoadRequestHandler. Its reply reaches onSuccess, which opens QJoinCheckActivity and closes
 * this screen on a success code, and otherwise shows the reply's msg.
 */
package com.pelvolix.mlds.business.question.view.question;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gdltax.mlds.business.main.R;
import com.pelvolix.mlds.business.main.ZXYApplication;
import com.pelvolix.mlds.business.question.bean.QExpertDetailBean;
import com.pelvolix.mlds.common.base.activity.SimpleActivity;
import com.pelvolix.mlds.common.base.model.skin.view.SkinButton;
import com.pelvolix.mlds.common.base.request.BaseLoadRequestHandler;
import com.pelvolix.mlds.common.base.request.LoadRequesHandlerCallBack;
import com.pelvolix.mlds.common.myview.textview.MyEditText;
import com.pelvolix.mlds.common.myview.view.EmojiFilter;
import com.pelvolix.mlds.common.utils.ActivityUtils;
import com.pelvolix.mlds.common.utils.ImageLoaderHelper;
import com.pelvolix.mlds.common.utils.JsonUtils;
import com.pelvolix.mlds.common.utils.PhoneUtils;
import com.pelvolix.mlds.common.utils.ResourceUtils;
import com.pelvolix.mlds.common.utils.StringUtils;
import com.pelvolix.mlds.common.utils.ToastUtils;
import com.pelvolix.mlds.component.http.RequestTask;
import com.pelvolix.mlds.component.http.testjson.QuestionRequestParams;

import java.util.Map;

/**
 * 申请专家页面
 */
public class QJoinspecialistTwoActivity extends SimpleActivity implements LoadRequesHandlerCallBack{
    private TextView hintContentNumTxt;
    private TextView name;
    private MyEditText contentEdt;
    private ImageView backImg;
    private SkinButton sendBtn;
    private BaseLoadRequestHandler requestHandle;
    private ImageView item_grida_image;
    /**
     * Public and static, filled by the screen that starts this one; it must be non-null when
     * initView runs, because getName and getCover are called on it there.
     */
    public static QExpertDetailBean detailBean;
    @Override
    protected void initView() {
        requestHandle = new BaseLoadRequestHandler(this, this);
        hintContentNumTxt = (TextView) baseView.findViewById(R.id.hintContentNumTxt);
        name = (TextView) baseView.findViewById(R.id.name);
        // Disabled so the field only displays the stored detail's name.
        name.setEnabled(false);
        contentEdt = (MyEditText) baseView.findViewById(R.id.contentEdt);
        backImg = (ImageView) findViewById(R.id.backImg);
        item_grida_image = (ImageView)findViewById(R.id.item_grida_image);
        sendBtn = (SkinButton) findViewById(R.id.submitBtn);
        EmojiFilter.filtEmojiEditText(mContext, contentEdt);
        // initData is called before detailBean is read, but it is empty, so the name and cover
        // depend only on the bean set by the caller.
        initData();
        name.setText(detailBean.getName());
        ZXYApplication.imageLoader.displayImage(detailBean.getCover(), item_grida_image, ImageLoaderHelper.configDisplay(R.drawable.ask_heander, R.drawable.ask_heander, R.drawable.ask_heander));

    }

    @Override
    protected void initEvent() {
        backImg.setOnClickListener(this);
        sendBtn.setOnClickListener(this);

        contentEdt.setOnTextChangerListener(new MyEditText.onTextChangerListener() {
            @Override
            public void onTextChanger(String str) {
                // Uses the same counter rule as the first application form: every % in
                // question_text_count_max_content1 becomes the current length plus a slash, so 12
                // characters give "12/".
                hintContentNumTxt.setText(ResourceUtils.getString(R.string.question_text_count_max_content1).replace("%", contentEdt.getText().toString().length() + "/"));
            }
        });
    }

    @Override
    public void onSuccess(Map<String, Object> rawParams, String json) {
        // A reply whose code is "success" leads to the pending-review screen; any other reply has
        // its msg field shown as a toast.
        if (json != null && StringUtils.isEquals(JsonUtils.getKeyResult(json, "code"), "success")) {
            if ("success".equals(JsonUtils.getKeyResult(json, "code"))) {
                // The review screen is started before this one finishes, so the user lands on
                // QJoinCheckActivity.
                ActivityUtils.startActivity(mContext, QJoinCheckActivity.class);
                ActivityUtils.finishActivity(this);
            } else {
                ToastUtils.show(this, ResourceUtils.getString(R.string.request_failed));
            }
        } else {
            ToastUtils.show(this, JsonUtils.getKeyResult(json, "msg"));
        }
    }

    /**
     * 公共点击事件
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.backImg://返回
                ActivityUtils.finishActivity(this);
                break;
            case R.id.submitBtn://发送申请
                if (isSend()) {
                    // Only the typed description goes to getOperateActiveExpert; the displayed
                    // name and cover are not part of the request.
                    requestHandle.sendRequest(RequestTask.getUrl("question/operateActiveExpert"), QuestionRequestParams.getOperateActiveExpert(contentEdt.getText().toString()));
                }
                break;
        }

    }

    /**
     * Checks network, then a non-empty description, and toasts the first failure. Unlike the first
     * application form, no image is required here, and any exception makes it return false.
     */
    public boolean isSend() {
        try {
            if (!PhoneUtils.isNetworkOk(mContext)) {
                ToastUtils.show(mContext, ResourceUtils.getString(R.string.common_network_wrong));
                return false;
            }
            if (StringUtils.isEmpty(contentEdt.getText().toString())) {
                ToastUtils.show(mContext, ResourceUtils.getString(R.string.question_specialist_desc_hit_null));
                return false;
            }
            return true;
        } catch (Exception e) {

        }
        return false;
    }


    private void initData(){

    }

    /**
     * Returns null: this screen has no controller and reaches the server only through
     * requestHandle.
     */
    @Override
    public SimpleControllerImpl getController() {
        return null;
    }

    @Override
    public int getLayout() {
        return R.layout.question_activity_join_specialist_two_layout;
    }
}
