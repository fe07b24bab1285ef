/*
 * Drives a three-step registration wizard on one screen: organisation choice, personal details
 * with an SMS code, then rank and education, ending on a success footer. Choice lists come either
 * from intent extras, passed when the screen restarts itself, or from server requests whose
 * replies arrive in onSuccess keyed by a callback tag. Each step's button validates its fields,
 * copies values into the shared userInfo and reveals the next layout, while pickers write ids into
 * userInfo as soon as a choice is confirmed. Step two chains an existence check and a code
 * validation before step three opens, and a Timer with a Handler counts down the resend button.
 */
package com.pelvolix.mlds.business.main.view;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.TimePickerView;
import com.bigkoo.pickerview.listener.CustomListener;
import com.pelvolix.mlds.business.main.R;
import com.pelvolix.mlds.business.main.bean.AttachBean;
import com.pelvolix.mlds.business.main.bean.OrgOneBean;
import com.pelvolix.mlds.business.main.bean.OrgTwoBean;
import com.pelvolix.mlds.business.main.bean.RegUserInfo;
import com.pelvolix.mlds.common.base.activity.SimpleActivity;
import com.pelvolix.mlds.common.base.request.BaseLoadRequestHandler;
import com.pelvolix.mlds.common.base.request.LoadRequesHandlerCallBack;
import com.pelvolix.mlds.common.utils.ActivityUtils;
import com.pelvolix.mlds.common.utils.JsonUtils;
import com.pelvolix.mlds.common.utils.ListUtils;
import com.pelvolix.mlds.common.utils.MapParamsUtils;
import com.pelvolix.mlds.common.utils.MapUtils;
import com.pelvolix.mlds.common.utils.ResourceUtils;
import com.pelvolix.mlds.common.utils.StringUtils;
import com.pelvolix.mlds.common.utils.ToastUtils;
import com.pelvolix.mlds.component.http.RequestParams;
import com.pelvolix.mlds.component.http.RequestTask;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 注册界面
 */
public class RegisterActivity extends SimpleActivity implements LoadRequesHandlerCallBack{
    // ===========================================================
    // Constants
    // ===========================================================
    private final static int CALLBACK_TAG_ORG = 1;
    /**
     * Each request carries one of these tags through MapParamsUtils.callbackTag, and onSuccess
     * switches on it to know which reply it got, so the values only need to be distinct.
     */
    private final static int CALLBACK_TAG_EXTRA = 2;
    private final static int CALLBACK_TAG_SEND_MESSAGE = 3;
    private final static int CALLBACK_TAG_VALIDATION_MESSAGE = 4;
    private final static int CALLBACK_TAG_REGISTER = 5;
    private final static int CALLBACK_TAG_CHECK = 6;
    /**
     * Message code the countdown Timer posts once per second; getCodeHandler ignores any other
     * code.
     */
    private final static int WHAT_TIMER = 999;
    // ===========================================================
    // Fields
    // ===========================================================
    ImageView mBackIv;
    LinearLayout mHeadLl;

    /**
     * Progress image switched to the step-one, step-two or step-three drawable whenever the
     * visible step layout changes.
     */
    ImageView mStepIv;

    /* 机构信息 */
    LinearLayout mOrgLl;
    TextView mOrgTypeTv;
    TextView mOrgOneTv;
    TextView mOrgTwoTv;
    /**
     * Set to GONE for the two-level org type but to INVISIBLE for the other type, where it keeps
     * its space in the row.
     */
    TextView mOrgHolderTv; // 占位符
    TextView mOrgOtherTv;
    Button mCleanBtn;
    Button mNext1Btn;

    /* 个人基本信息 */
    LinearLayout mInfoLl;
    EditText mIdNumberEt;
    EditText mNameEt;
    TextView mBirthTv;
    RadioGroup mGenderRg;
    RadioButton mGenderMaleRb;
    EditText mPhoneEt;
    TextView mCodeTv;
    EditText mCodeEt;
    EditText mEmailEt;
    Button mLast1Btn;
    Button mNext2Btn;

    /* 附加信息 */
    LinearLayout mExtraLl;
    TextView mRankTv;
    TextView mEducationTv;
    Button mLast2Btn;
    Button mFinishBtn;

    /* 注册完成 */
    LinearLayout mFootLl;
    TextView mReturnTv;

    /**
     * Raw JSON of the last loaded org and attach data, kept so btn_clean can hand it to a fresh
     * instance without asking the server again.
     */
    String mOrgOneJson;
    String mOrgOtherJson;
    /**
     * Parsed lists in the same order as the picker name lists, so a picker's selected index also
     * indexes these lists.
     */
    List<OrgOneBean> mOrgOneList;
    List<OrgTwoBean> mOrgOtherList;
    String mAttachJson;
    List<AttachBean> mRankList;
    List<AttachBean> mEducationList;

    /**
     * Sends every server request of this screen and reports replies to onSuccess, because the
     * activity is passed in as its callback.
     */
    BaseLoadRequestHandler requestHandler;
    /**
     * Registration payload filled step by step: sex by the radio group, org, rank and education
     * ids by pickers or btn_next1, and personal fields by btn_next2; btn_finish submits it.
     */
    RegUserInfo userInfo;

    /**
     * One picker per choosable field; each is built once its data is ready and opened from
     * onClick.
     */
    private TimePickerView mBirthPicker;
    private OptionsPickerView mOrgTypePicker;
    private OptionsPickerView mOrgOnePicker;
    private OptionsPickerView mOrgTwoPicker;
    private OptionsPickerView mOrgOtherPicker;
    private OptionsPickerView mRankPicker;
    private OptionsPickerView mEducationPicker;

    // 机构信息pickerView
    ArrayList<String> orgOneNames = new ArrayList<>();
    /**
     * Parallel to orgOneNames: entry i holds the names of the second-level orgs of mOrgOneList
     * entry i. Example: first-level A with x and y and B with z gives orgOneNames [A, B] and this
     * list [[x, y], [z]], so picking B shows only z.
     */
    ArrayList<ArrayList<String>> orgTwoNameList = new ArrayList<>();
    /**
     * Confirmed first-level and second-level indices, -1 until chosen; tv_org_two and btn_next1
     * index lists with them, which is why both are gated on the org texts being filled.
     */
    int orgOneNumber = -1;
    int orgTwoNumber = -1;
    ArrayList<String> mOrgOtherNames = new ArrayList<>();

    // 计时器相关
    private int time = 120;
    /**
     * The Timer runs on its own thread and only posts messages; getCodeHandler, bound to the
     * thread that creates the activity, changes time and the views there.
     */
    private Timer timer;
    private Handler getCodeHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == WHAT_TIMER) {
                // 倒计时
                RegisterActivity.this.time--;
                // Example: after scheduleTimer sets 120, the first message makes time 119 and the
                // label shows 119; the message that brings it to 0 switches to the resend text
                // instead.
                if (RegisterActivity.this.time > 0) {
                    mCodeTv.setText(
                            ResourceUtils.getString(R.string.register_code_timer)
                            .replace("%s", "" + time)
                    );
                } else { // 重新发送短信
                    // Restores what scheduleTimer took away: the send text, the enabled state, the
                    // white colour and the click listener.
                    RegisterActivity.this.mCodeTv.setText(ResourceUtils.getString(R.string.newpwd_send));
                    mCodeTv.setEnabled(true);
                    mCodeTv.setTextColor(ResourceUtils.getColor(R.color.white));
                    mCodeTv.setOnClickListener(RegisterActivity.this);
                }
            }
            // Returns true, so the message counts as handled.
            return true;
        }
    });

    // ===========================================================
    // Methods for/from SuperClass/Interfaces
    // ===========================================================
    @Override
    protected void initView() {
        // Binds every view field once; initEvent and onClick read these fields, so this must run
        // before them.
        mBackIv = (ImageView) findViewById(R.id.iv_back);
        mHeadLl = (LinearLayout) findViewById(R.id.ll_register_head);

        mStepIv = (ImageView) findViewById(R.id.iv_step);

        /* 初始化机构信息相关 */
        mOrgLl = (LinearLayout) findViewById(R.id.ll_org);
        mOrgTypeTv = (TextView) findViewById(R.id.tv_org_type);
        mOrgOneTv = (TextView) findViewById(R.id.tv_org_one);
        mOrgTwoTv = (TextView) findViewById(R.id.tv_org_two);
        mOrgHolderTv = (TextView) findViewById(R.id.tv_org_place_holder);
        mOrgOtherTv = (TextView) findViewById(R.id.tv_org_other);
        mCleanBtn = (Button) findViewById(R.id.btn_clean);
        mNext1Btn = (Button) findViewById(R.id.btn_next1);

        /* 个人基本信息 */
        mInfoLl = (LinearLayout) findViewById(R.id.ll_info);
        mIdNumberEt = (EditText) findViewById(R.id.et_id_number);
        mNameEt = (EditText) findViewById(R.id.et_name);
        mBirthTv = (TextView) findViewById(R.id.tv_birth);
        mGenderRg = (RadioGroup) findViewById(R.id.rg_gender);
        mGenderMaleRb = (RadioButton) findViewById(R.id.rb_gender0);
        mPhoneEt = (EditText) findViewById(R.id.et_phone);
        mCodeTv = (TextView) findViewById(R.id.tv_request_code);
        mCodeEt = (EditText) findViewById(R.id.et_code);
        mEmailEt = (EditText) findViewById(R.id.et_email);
        mLast1Btn = (Button) findViewById(R.id.btn_last1);
        mNext2Btn =(Button) findViewById(R.id.btn_next2);

        /* 附加信息 */
        mExtraLl = (LinearLayout) findViewById(R.id.ll_extra);
        mRankTv = (TextView) findViewById(R.id.tv_rank);
        mEducationTv = (TextView) findViewById(R.id.tv_education);
        mLast2Btn = (Button) findViewById(R.id.btn_last2);
        mFinishBtn = (Button) findViewById(R.id.btn_finish);

        /* 注册成功的底部 */
        mFootLl = (LinearLayout) findViewById(R.id.ll_register_foot);
        mReturnTv = (TextView) findViewById(R.id.tv_return_login);
    }

    @Override
    protected void initEvent() {
        // 初始化请求处理类
        userInfo = new RegUserInfo();
        // Created before initOrgLayout below, because that may call requestOrg at once, and the
        // picker callbacks write into userInfo.
        requestHandler = new BaseLoadRequestHandler(this, this);
        mBackIv.setOnClickListener(this);

        /* 机构信息相关 */
        initOrgLayout();

        /* 个人信息 相关 */
        initInfoLayout();

        /* 返回登录界面 */
        mReturnTv.setOnClickListener(this);
    }

    /**
     * Chooses the data source. A restart from btn_clean carries the JSON as extras, which is
     * parsed at once along with the extra-info step. A first start asks the server, and onSuccess
     * does the same parsing when the reply arrives.
     */
    private void initOrgLayout() {
        if (getIntent().hasExtra("OrgOneJson")) {
            mOrgOneJson = getIntent().getStringExtra("OrgOneJson");
            parseOrgData(mOrgOneJson);
            mOrgOtherJson = getIntent().getStringExtra("OrgOneOther");
            parseOrgOtherData(mOrgOtherJson);
            initExtraLayout();
        } else { // 请求网络
            requestOrg();
        }

        // 初始化选择器
        initOrgTypePicker();

        // 设置事件
        mOrgTypeTv.setOnClickListener(this);
        mCleanBtn.setOnClickListener(this);
        mNext1Btn.setOnClickListener(this);
    }

    /**
     * Fetches both org lists in one reply, which onSuccess reads under CALLBACK_TAG_ORG from its
     * one and others keys. It also serves as the retry when an org picker was never built.
     */
    private void requestOrg() {
        requestHandler.sendRequest(
                RequestTask.getUrl("user/findDomainInfo"),
                MapUtils.crateMap(),
                MapParamsUtils.callbackTag(CALLBACK_TAG_ORG)
        );
    }

    /**
     * Fixed two-entry list. Index 0 shows the two-level org fields, and index 1 shows the single
     * other-org field.
     */
    private void initOrgTypePicker () {
        final ArrayList<String> orgType = new ArrayList<>();
        orgType.add(preStr(R.string.register_org_type0));
        orgType.add(preStr(R.string.register_org_type1));
        mOrgTypePicker = new OptionsPickerView.Builder(
                this,
                new OptionsPickerView.OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int option1, int option2, int option3, View v) {
                        // 点击确定的响应事件
                        String selectStr = orgType.get(option1);
                        mOrgTypeTv.setText(selectStr);
                        // checkOrg and btn_next1 tell the two types apart by comparing the text
                        // set here with the type0 string, not by index.
                        if (option1 == 0) {
                            mOrgOneTv.setVisibility(View.VISIBLE);
                            mOrgTwoTv.setVisibility(View.VISIBLE);
                            mOrgOtherTv.setVisibility(View.GONE);
                            mOrgHolderTv.setVisibility(View.GONE);
                        } else {
                            mOrgOneTv.setVisibility(View.GONE);
                            mOrgTwoTv.setVisibility(View.GONE);
                            mOrgOtherTv.setVisibility(View.VISIBLE);
                            mOrgHolderTv.setVisibility(View.INVISIBLE);
                        }
                    }
                }
        )
                .setLayoutRes(R.layout.pickerview_custom_options, new CustomListener() {
                    @Override
                    public void customLayout(View v) {
                        TextView finishTv = (TextView) v.findViewById(R.id.tv_finish);
                        TextView cancelTv = (TextView) v.findViewById(R.id.tv_cancel);

                        // The custom layout replaces the library's buttons, so confirming must
                        // call returnData to fire onOptionsSelect before dismissing; cancel only
                        // dismisses and keeps the earlier choice.
                        finishTv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                mOrgTypePicker.returnData();
                                mOrgTypePicker.dismiss();
                            }
                        });

                        cancelTv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                mOrgTypePicker.dismiss();
                            }
                        });
                    }
                })
                .build();
        mOrgTypePicker.setPicker(orgType);
    }

    private void parseOrgData(String orgOneJson) {
        mOrgOneList = JsonUtils.parseToObjectList(orgOneJson, OrgOneBean.class);
        // Cleared first so that parsing again, for example after a retried requestOrg, does not
        // append a second copy of the names.
        orgOneNames.clear();
        orgTwoNameList.clear();

        for (OrgOneBean oneBean: mOrgOneList) {
            orgOneNames.add(oneBean.getName());
            ArrayList<String> twoBeanStrs = new ArrayList<>();
            for (OrgTwoBean twoBean: oneBean.getTwo()) {
                twoBeanStrs.add(twoBean.getName());
            }
            orgTwoNameList.add(twoBeanStrs);
        }

        // The org-one and org-two fields get their click listeners only here, so they ignore taps
        // until org data has been parsed once.
        initOrgOnePicker(orgOneNames);
        initOrgTwoPicker();

        // 设置事件
        mOrgOneTv.setOnClickListener(this);
        mOrgTwoTv.setOnClickListener(this);

    }

    /**
     * Same pattern for the flat other-org list: names in list order, a picker over them, and the
     * field made clickable afterwards.
     */
    private void parseOrgOtherData(String orgOtherJson) {
        mOrgOtherList = JsonUtils.parseToObjectList(orgOtherJson, OrgTwoBean.class);
        mOrgOtherNames.clear();

        for (OrgTwoBean twoBean: mOrgOtherList) {
            mOrgOtherNames.add(twoBean.getName());
        }

        initOrgOtherPicker(mOrgOtherNames);

        // 设置事件
        mOrgOtherTv.setOnClickListener(this);
    }

    private void initOrgOnePicker(final ArrayList<String> oneNames) {
        // With no names the picker stays null, and a tap on tv_org_one then falls back to
        // requestOrg instead of showing it.
        if (ListUtils.isEmpty(oneNames)) {
            return;
        }
        mOrgOnePicker = new OptionsPickerView.Builder(
                this,
                new OptionsPickerView.OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int option1, int option2, int option3, View v) {
                        // 点击确定的响应事件
                        String selectStr = oneNames.get(option1);
                        mOrgOneTv.setText(selectStr);
                        // Stored so that the org-two picker and btn_next1 can index orgTwoNameList
                        // and mOrgOneList with the same position.
                        orgOneNumber = option1;

                        // 一级机构id改变，清空二级机构文本
                        mOrgTwoTv.setText("");
                    }
                }
        )
                .setLayoutRes(R.layout.pickerview_custom_options, new CustomListener() {
                    @Override
                    public void customLayout(View v) {
                        TextView finishTv = (TextView) v.findViewById(R.id.tv_finish);
                        TextView cancelTv = (TextView) v.findViewById(R.id.tv_cancel);

                        finishTv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                mOrgOnePicker.returnData();
                                mOrgOnePicker.dismiss();
                            }
                        });

                        cancelTv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                mOrgOnePicker.dismiss();
                            }
                        });
                    }
                })
                .build();
        mOrgOnePicker.setPicker(oneNames);
    }

    /**
     * Built without data. onClick loads the second-level names for the current orgOneNumber into
     * it on every tv_org_two tap, so it always lists the sub-orgs of the confirmed first-level
     * choice.
     */
    private void initOrgTwoPicker() {

        mOrgTwoPicker = new OptionsPickerView.Builder(
                this,
                new OptionsPickerView.OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int option1, int option2, int option3, View v) {
                        // 点击确定的响应事件
                        String selectStr = orgTwoNameList.get(orgOneNumber).get(option1);
                        mOrgTwoTv.setText(selectStr);
                        orgTwoNumber = option1;
                    }
                }
        )
                .setLayoutRes(R.layout.pickerview_custom_options, new CustomListener() {
                    @Override
                    public void customLayout(View v) {
                        TextView finishTv = (TextView) v.findViewById(R.id.tv_finish);
                        TextView cancelTv = (TextView) v.findViewById(R.id.tv_cancel);

                        finishTv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                mOrgTwoPicker.returnData();
                                mOrgTwoPicker.dismiss();
                            }
                        });

                        cancelTv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                mOrgTwoPicker.dismiss();
                            }
                        });
                    }
                })
                .build();
    }

    private void initOrgOtherPicker(final ArrayList<String> otherNames) {
        // An empty list leaves the picker null, and tv_org_other then calls requestOrg instead.
        if (ListUtils.isEmpty(otherNames)) {
            return;
        }
        mOrgOtherPicker = new OptionsPickerView.Builder(
                this,
                new OptionsPickerView.OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int option1, int option2, int option3, View v) {
                        // 点击确定的响应事件
                        String selectStr = otherNames.get(option1);
                        mOrgOtherTv.setText(selectStr);
                        // otherNames was filled in the same order as mOrgOtherList, so option1
                        // picks the matching entry.
                        userInfo.setOrg_text(mOrgOtherList.get(option1).getMy_id());
                    }
                }
        )
                .setLayoutRes(R.layout.pickerview_custom_options, new CustomListener() {
                    @Override
                    public void customLayout(View v) {
                        TextView finishTv = (TextView) v.findViewById(R.id.tv_finish);
                        TextView cancelTv = (TextView) v.findViewById(R.id.tv_cancel);

                        finishTv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                mOrgOtherPicker.returnData();
                                mOrgOtherPicker.dismiss();
                            }
                        });

                        cancelTv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                mOrgOtherPicker.dismiss();
                            }
                        });
                    }
                })
                .build();
        mOrgOtherPicker.setPicker(otherNames);
    }

    /**
     * Sets up step two: the birth date picker, the gender default, the code button and the step
     * buttons.
     */
    private void initInfoLayout() {
        // 出生日期设置
        initBirthPicker();
        mBirthTv.setOnClickListener(this);

        // 性别设置
        mGenderRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_gender0:
                        RegisterActivity.this.userInfo.setSex("1"); // male
                        break;
                    case R.id.rb_gender1:
                        RegisterActivity.this.userInfo.setSex("2"); // female
                        break;
                }
            }
        });
        // Checked after the listener is set so that the change fires it and userInfo starts with
        // sex 1; checking first would leave sex unset unless the user touched the group.
        mGenderMaleRb.setChecked(true);

        mCodeTv.setOnClickListener(this);
        mLast1Btn.setOnClickListener(this);
        mNext2Btn.setOnClickListener(this);
    }

    private void initBirthPicker() {
        //  时间选择器
        Calendar selectedDate = Calendar.getInstance();
        Calendar bornDate = Calendar.getInstance();
        // 23 February 1930, the earliest selectable date.
        bornDate.set(1930, Calendar.FEBRUARY, 23);
        Calendar nowDate = Calendar.getInstance();
        // Today's date becomes the upper bound of the range, so no future birth date can be
        // chosen.
        nowDate.set(nowDate.get(Calendar.YEAR), nowDate.get(Calendar.MONTH), nowDate.get(Calendar.DATE));
        //时间选择器 ，自定义布局
        mBirthPicker = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                // The label is the only record of the chosen date; btn_next2 later copies this
                // text into userInfo.
                mBirthTv.setText(formatDate(date));
            }
        })
                .setDate(selectedDate)// 默认选中当前时间
                .setRangDate(bornDate,nowDate)//起始终止年月日设定
                .setLayoutRes(R.layout.pickerview_custom_time, new CustomListener() {//设置布局文件
                    @Override
                    public void customLayout(View v) {
                        TextView finishTv = (TextView) v.findViewById(R.id.tv_finish);
                        TextView cancelTv = (TextView) v.findViewById(R.id.tv_cancel);
                        finishTv.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                mBirthPicker.returnData();
                                mBirthPicker.dismiss();
                            }
                        });
                        cancelTv.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                mBirthPicker.dismiss();
                            }
                        });
                    }
                })
                .setContentSize(18)//滚轮文字大小
                .setType(new boolean[]{true, true, true, false, false, false})//分别对应年月日时分秒，只显示年月日
                .setLabel("年","月","日","时","分","秒")//年月日时分秒的单位
                .setLineSpacingMultiplier(1.2f)
                .setTextXOffset(0, 0, 0, 40, 0, -40)
                .isCenterLabel(true)
                .setDividerColor(0xFF24AD9D)//设置分割线的颜色
                .build();
    }

    /**
     * Example: choosing 7 May 1990 gives 1990-05-07, the string checkInfo tests for emptiness and
     * btn_next2 stores as the birth day.
     */
    private String formatDate(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }

    /**
     * Called once org data is parsed, either from initOrgLayout on a restart or from onSuccess. It
     * also wires step three's back and finish buttons, so those stay inert until then.
     */
    private void initExtraLayout() {
        // 如果有，则加载，没有则请求
        if (getIntent().hasExtra("AttachJson")) {
            mAttachJson = getIntent().getStringExtra("AttachJson");
            parseExtraData(mAttachJson);
        } else {
            requestExtra();
        }

        mLast2Btn.setOnClickListener(this);
        mFinishBtn.setOnClickListener(this);
    }

    /**
     * The reply is handled under CALLBACK_TAG_EXTRA, which keeps the whole body as mAttachJson.
     * This is also the retry when the rank or education picker does not exist yet.
     */
    private void requestExtra() {
        requestHandler.sendRequest(
                RequestTask.getUrl("user/findAttachInfo"),
                MapUtils.crateMap(),
                MapParamsUtils.callbackTag(CALLBACK_TAG_EXTRA)
        );
    }

    /**
     * Both lists come from one JSON body, under its rank and education keys, and the two fields
     * become clickable only after both pickers are built.
     */
    private void parseExtraData(String attach) {
        // 解析职务、学历
        mRankList = JsonUtils.parseToObjectList(
                JsonUtils.getKeyResult(attach, "rank"),
                AttachBean.class
        );
        mEducationList = JsonUtils.parseToObjectList(
                JsonUtils.getKeyResult(attach, "education"),
                AttachBean.class
        );

        initRankPicker(mRankList);
        initEducationPicker(mEducationList);
        mRankTv.setOnClickListener(this);
        mEducationTv.setOnClickListener(this);
    }

    /**
     * Names are collected in rankList order, so the selected index gives both the label and the id
     * copied into userInfo. Unlike the org pickers, this one is built even for an empty list.
     */
    private void initRankPicker(final List<AttachBean> rankList) {
        final ArrayList<String> names = new ArrayList<>();
        for (int i = 0; i < rankList.size(); i++) {
            names.add(rankList.get(i).getName());
        }
        mRankPicker = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int option1, int option2, int option3, View v) {
                String selectStr = rankList.get(option1).getName();
                mRankTv.setText(selectStr);
                userInfo.setRank_id(rankList.get(option1).getMy_id());
            }
        })
                .setLayoutRes(R.layout.pickerview_custom_options, new CustomListener() {
                    @Override
                    public void customLayout(View v) {
                        TextView finishTv = (TextView) v.findViewById(R.id.tv_finish);
                        TextView cancelTv = (TextView) v.findViewById(R.id.tv_cancel);

                        finishTv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                mRankPicker.returnData();
                                mRankPicker.dismiss();
                            }
                        });

                        cancelTv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                mRankPicker.dismiss();
                            }
                        });
                    }
                })
                .build();
        mRankPicker.setPicker(names);
    }

    /**
     * Mirrors initRankPicker for education: the index picks both the shown name and the education
     * id stored in userInfo.
     */
    private void initEducationPicker(final List<AttachBean> educationList) {
        final ArrayList<String> names = new ArrayList<>();
        for (int i = 0; i < educationList.size(); i++) {
            names.add(educationList.get(i).getName());
        }
        mEducationPicker = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int option1, int option2, int option3, View v) {
                String selectStr = educationList.get(option1).getName();
                mEducationTv.setText(selectStr);
                userInfo.setEducation_id(educationList.get(option1).getMy_id());
            }
        })
                .setLayoutRes(R.layout.pickerview_custom_options, new CustomListener() {
                    @Override
                    public void customLayout(View v) {
                        TextView finishTv = (TextView) v.findViewById(R.id.tv_finish);
                        TextView cancelTv = (TextView) v.findViewById(R.id.tv_cancel);

                        finishTv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                mEducationPicker.returnData();
                                mEducationPicker.dismiss();
                            }
                        });

                        cancelTv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                mEducationPicker.dismiss();
                            }
                        });
                    }
                })
                .build();
        mEducationPicker.setPicker(names);
    }

    /**
     * Validates step one by visible text: a type must be chosen, then both org levels for type0 or
     * the other-org field otherwise. Every failure shows the same hint.
     */
    private boolean checkOrg() {
        if (StringUtils.isEmpty(mOrgTypeTv.getText().toString())) {
            ToastUtils.show(this, R.string.user_info_hint_org1);
            return false;
        }
        if (StringUtils.isEquals(mOrgTypeTv.getText().toString(), preStr(R.string.register_org_type0))) {
            if (StringUtils.isEmpty(mOrgOneTv.getText().toString())
                    || StringUtils.isEmpty(mOrgTwoTv.getText().toString())) {
                ToastUtils.show(this, R.string.user_info_hint_org1);
                return false;
            }
        } else {
            if (StringUtils.isEmpty(mOrgOtherTv.getText().toString())) {
                ToastUtils.show(this, R.string.user_info_hint_org1);
                return false;
            }
        }

        return true;
    }

    /**
     * Tests the fields in form order and stops at the first failure with its own hint. The code is
     * only checked for text here; the server verifies it after btn_next2.
     */
    private boolean checkInfo() {
        if (!StringUtils.isIdNumber(mIdNumberEt.getText().toString())) {
            ToastUtils.show(this, R.string.user_info_hint_id_number);
            return false;
        }
        if (StringUtils.isEmpty(mNameEt.getText().toString())) {
            ToastUtils.show(this, R.string.register_hint_name);
            return false;
        }
        if (StringUtils.isEmpty(mBirthTv.getText().toString())) {
            ToastUtils.show(this, R.string.user_info_hint_birth);
            return false;
        }
        if (!StringUtils.isMobileExact(mPhoneEt.getText().toString())) {
            ToastUtils.show(this, R.string.register_hint_phone);
            return false;
        }
        if (StringUtils.isEmpty(mCodeEt.getText().toString())) {
            ToastUtils.show(this, R.string.main_findpsw_edit_code_hint);
            return false;
        }
        if (!StringUtils.isEmail(mEmailEt.getText().toString())) {
            ToastUtils.show(this, R.string.user_info_hint_email);
            return false;
        }

        return true;
    }

    /**
     * Both step-three labels must be filled; their ids were already stored in userInfo when the
     * pickers were confirmed.
     */
    private boolean checkExtra() {
        if (StringUtils.isEmpty(mRankTv.getText().toString())) {
            ToastUtils.show(this, R.string.user_info_hint_rank);
            return false;
        }
        if (StringUtils.isEmpty(mEducationTv.getText().toString())) {
            ToastUtils.show(this, R.string.user_info_hint_education);
            return false;
        }

        return true;
    }

    /**
     * Single click handler for the whole screen, dispatched by view id. Step buttons move between
     * layouts, and label fields open pickers or fall back to a fresh request.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_clean: // 清除选项，重新打开本页并传递已获取的数据以便回显
                // These keys match the ones read by initOrgLayout and initExtraLayout, so the new
                // instance parses this data instead of requesting it. Finishing this instance
                // leaves only the fresh, empty form.
                Bundle bundle = new Bundle();
                bundle.putSerializable("OrgOneJson", mOrgOneJson);
                bundle.putSerializable("OrgOneOther", mOrgOtherJson);
                bundle.putSerializable("AttachJson", mAttachJson);
                ActivityUtils.startActivity(this, RegisterActivity.class, bundle);
                ActivityUtils.finishActivity(this);
                break;
            case R.id.btn_finish:
                if (checkExtra()) {
                    // Sends userInfo as built over the three steps; the success footer appears
                    // only when the reply comes back under CALLBACK_TAG_REGISTER.
                    requestHandler.sendRequest(
                            RequestTask.getUrl("user/userReg"),
                            RequestParams.getUserRegister(userInfo),
                            MapParamsUtils.callbackTag(CALLBACK_TAG_REGISTER)
                    );
                }
                break;
            // Going back only swaps visibility, so the entered fields and userInfo keep their
            // values.
            case R.id.btn_last1:
                mStepIv.setImageResource(R.drawable.register_step_one);
                mInfoLl.setVisibility(View.GONE);
                mOrgLl.setVisibility(View.VISIBLE);
                break;
            case R.id.btn_last2:
                mStepIv.setImageResource(R.drawable.register_step_two);
                mExtraLl.setVisibility(View.GONE);
                mInfoLl.setVisibility(View.VISIBLE);
                break;
            case R.id.btn_next1:
                // Only the two-level type sets an org id here, because the other type stored its
                // value when its picker was confirmed. checkOrg ensures both org texts are set, so
                // the indices are confirmed ones. For example, 1 and 0 select the first sub-org of
                // the second entry.
                if (checkOrg()) {
                    if (StringUtils.isEquals(
                            mOrgTypeTv.getText().toString(),
                            preStr(R.string.register_org_type0))) {
                        userInfo.setOrg_id(
                                mOrgOneList
                                        .get(orgOneNumber)
                                        .getTwo()
                                        .get(orgTwoNumber)
                                        .getMy_id()
                        );
                    }
                    mStepIv.setImageResource(R.drawable.register_step_two);
                    mOrgLl.setVisibility(View.GONE);
                    mInfoLl.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.btn_next2:
                // Copies the form into userInfo, then asks the server whether the phone, email or
                // ID card already exists. Step three opens only after that reply leads to a
                // successful code validation in onSuccess.
                if (checkInfo()) {
                    userInfo.setId_card(mIdNumberEt.getText().toString());
                    userInfo.setUser_name(mNameEt.getText().toString());
                    userInfo.setBirth_day(mBirthTv.getText().toString());
                    userInfo.setPhone(mPhoneEt.getText().toString());
                    userInfo.setEmail(mEmailEt.getText().toString());

                    requestHandler.sendRequest(
                            RequestTask.getUrl("user/checkUserExistence"),
                            RequestParams.getUserExistence(
                                    userInfo.getPhone(),
                                    userInfo.getEmail(),
                                    userInfo.getId_card()
                            ),
                            MapParamsUtils.callbackTag(CALLBACK_TAG_CHECK)
                    );
                }
                break;
            case R.id.iv_back: // 关闭当前页面
                ActivityUtils.finishActivity(this);
                break;
            case R.id.tv_birth:
                mBirthPicker.show();
                break;
            case R.id.tv_education:
                if (mEducationPicker != null) {
                    mEducationPicker.show();
                } else {
                    requestExtra();
                }
                break;
            case R.id.tv_org_one:
                // The org type must be chosen first; otherwise the org2 hint appears and no picker
                // opens.
                if (StringUtils.isEmpty(mOrgTypeTv.getText().toString())) {
                    ToastUtils.show(this, R.string.user_info_hint_org2);
                    break;
                }
                if (mOrgOnePicker != null) {
                    mOrgOnePicker.show();
                } else {
                    requestOrg();
                }
                break;
            case R.id.tv_org_other:
                if (StringUtils.isEmpty(mOrgTypeTv.getText().toString())) {
                    ToastUtils.show(this, R.string.user_info_hint_org2);
                    break;
                }
                if (mOrgOtherPicker != null) {
                    mOrgOtherPicker.show();
                } else {
                    requestOrg();
                }
                break;
            case R.id.tv_org_two:
                if (StringUtils.isEmpty(mOrgOneTv.getText().toString())) {
                    ToastUtils.show(this, R.string.user_info_hint_org2);
                    break;
                }
                // Reloads the sub-list for the current orgOneNumber each time. A first-level org
                // with no sub-orgs leaves the picker closed.
                mOrgTwoPicker.setPicker(orgTwoNameList.get(orgOneNumber));
                if (!ListUtils.isEmpty(orgTwoNameList.get(orgOneNumber))) {
                    mOrgTwoPicker.show();
                }
                break;
            case R.id.tv_org_type:
                mOrgTypePicker.show();
                break;
            case R.id.tv_rank:
                if (mRankPicker != null) {
                    mRankPicker.show();
                } else {
                    requestExtra();
                }
                break;
            case R.id.tv_request_code:
                // A code is requested only for a valid mobile number, and the countdown starts
                // only once the reply reports success.
                if (StringUtils.isMobileExact(mPhoneEt.getText().toString())) {
                    requestHandler.sendRequest(
                            RequestTask.getUrl("user/sendTextMessages"),
                            RequestParams.getTextMessages(mPhoneEt.getText().toString(), "2"),
                            MapParamsUtils.callbackTag(CALLBACK_TAG_SEND_MESSAGE)
                    );
                } else {
                    ToastUtils.show(RegisterActivity.this, R.string.register_hint_phone);
                }
                break;
            case R.id.tv_return_login: // 返回登录
                ActivityUtils.finishActivity(this);
                break;
            default:
                break;
        }
    }

    /**
     * Receives every successful reply from requestHandler and routes it by the tag that was
     * attached when the request was sent.
     */
    @Override
    public void onSuccess(Map<String, Object> map, String body) {
        switch (MapParamsUtils.getTag(map)) {
            case CALLBACK_TAG_ORG:
                mOrgOneJson = JsonUtils.getKeyResult(body, "one");
                parseOrgData(mOrgOneJson);
                mOrgOtherJson = JsonUtils.getKeyResult(body, "others");
                parseOrgOtherData(mOrgOtherJson);
                // The extra-info data and the step-three buttons are set up here, after the org
                // request has succeeded (initOrgLayout does it on a btn_clean restart).
                initExtraLayout();
                break;
            case CALLBACK_TAG_EXTRA:
                mAttachJson = body;
                parseExtraData(mAttachJson);
                break;
            case CALLBACK_TAG_SEND_MESSAGE:
                // A result of 1 counts as sent and starts the resend countdown; any other value
                // only shows the failure toast.
                String sendResult = JsonUtils.getKeyResult(body, "result");
                if (StringUtils.isEquals(sendResult, "1")) {
                    scheduleTimer();
                    ToastUtils.show(this, R.string.register_code_success);
                } else {
                    ToastUtils.show(this, R.string.register_code_fail);
                }
                break;
            // Reached only through the CALLBACK_TAG_CHECK reply below. A result of 1 opens step
            // three, and anything else keeps step two and shows an error hint.
            case CALLBACK_TAG_VALIDATION_MESSAGE:
                String validationResult = JsonUtils.getKeyResult(body, "result");
                if (StringUtils.isEquals(validationResult, "1")) {
                    mStepIv.setImageResource(R.drawable.register_step_three);
                    mInfoLl.setVisibility(View.GONE);
                    mExtraLl.setVisibility(View.VISIBLE);
                } else {
                    ToastUtils.show(this, R.string.register_code_error);
                }
                break;
            // Hides the step header and the form and shows the footer, whose tv_return_login
            // closes the screen.
            case CALLBACK_TAG_REGISTER:
                mHeadLl.setVisibility(View.GONE);
                mExtraLl.setVisibility(View.GONE);
                mFootLl.setVisibility(View.VISIBLE);
                break;
            // The existence-check body is not inspected here. Any successful reply goes straight
            // on to validating the SMS code, reading the phone and code from the fields as they
            // are now.
            case CALLBACK_TAG_CHECK:
                requestHandler.sendRequest(
                        RequestTask.getUrl("user/validationTestMessages"),
                        RequestParams.getValidationTextMessages(
                                mPhoneEt.getText().toString(),
                                mCodeEt.getText().toString()
                        ),
                        MapParamsUtils.callbackTag(CALLBACK_TAG_VALIDATION_MESSAGE)
                );
                break;
            default:
                break;
        }
    }


    /**
     * Starts or restarts the 120-second resend lock. The button is disabled and loses its listener
     * so it cannot be tapped, and any running Timer is cancelled so two never post ticks at once.
     */
    private void scheduleTimer() {
        time = 120;
        mCodeTv.setOnClickListener(null);
        mCodeTv.setEnabled(false);
        mCodeTv.setTextColor(ResourceUtils.getColor(R.color.login_register_code_text));
        mCodeTv.setText(
                ResourceUtils.getString(R.string.main_regist_very_code_second)
                        .replace("%s", "" + time)
        );
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        // The first tick comes after one second, then one per second. The tick that finds time at
        // 1 cancels the Timer but still posts, so the handler's decrement to 0 re-enables the
        // button after about 120 seconds.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (time <= 1) {
                    timer.cancel();
                }
                Message msg = new Message();
                msg.what = WHAT_TIMER;
                getCodeHandler.sendMessage(msg);
            }
        }, 1000, 1000);
    }

    @Override
    protected void onDestroy() {
        // Stops the Timer so that no more ticks reach the handler after the screen is gone.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

    /**
     * Returns null, since this screen sends its requests through requestHandler.
     */
    @Override
    public SimpleControllerImpl getController() {
        return null;
    }

    /**
     * The layout holding the header, all three step layouts and the footer, whose views initView
     * binds.
     */
    @Override
    public int getLayout() {
        return R.layout.activity_register;
    }

}
