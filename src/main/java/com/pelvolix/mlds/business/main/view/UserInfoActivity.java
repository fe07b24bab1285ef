/*
 * Collects a user's basic profile and posts it to user/updateBasicInfo: organisation, email, birth
 * date, gender, rank and education. On start it requests the organisation tree with tag 1. That
 * reply builds the organisation pickers and then requests the rank and education lists with tag 2.
 * The tag 2 reply builds those pickers and only then pre-fills the form from the UserBean passed
 * in the intent, because the prefill looks names up in all four loaded lists. Each picker writes
 * its choice into a TextView and, where an id is needed, into the shared RegUserInfo, which submit
 * completes and sends with tag 3.
 */
package com.pelvolix.mlds.business.main.view;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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
import com.pelvolix.mlds.common.base.bean.UserBean;
import com.pelvolix.mlds.common.base.request.BaseLoadRequestHandler;
import com.pelvolix.mlds.common.base.request.LoadRequesHandlerCallBack;
import com.pelvolix.mlds.common.utils.ActivityUtils;
import com.pelvolix.mlds.common.utils.JsonUtils;
import com.pelvolix.mlds.common.utils.ListUtils;
import com.pelvolix.mlds.common.utils.MapParamsUtils;
import com.pelvolix.mlds.common.utils.MapUtils;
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

import org.litepal.crud.DataSupport;

/**
 * Acts as its own click, gender and request-callback listener, so onSuccess must tell replies
 * apart by the tag each request was sent with.
 */
public class UserInfoActivity extends SimpleActivity implements View.OnClickListener,
        RadioGroup.OnCheckedChangeListener, LoadRequesHandlerCallBack {

    /**
     * First-level organisation names. Position i matches mOrgOneList.get(i) and
     * orgTwoNameList.get(i).
     */
    ArrayList<String> orgOneNames = new ArrayList<>();
    /**
     * One list of second-level names per first-level entry, in the same order. For two first-level
     * entries with three and zero children it holds a three-name list followed by an empty list.
     */
    ArrayList<ArrayList<String>> orgTwoNameList = new ArrayList<>();
    /**
     * -1 means nothing chosen yet. orgOneNumber indexes both mOrgOneList and orgTwoNameList, and
     * orgTwoNumber indexes the children of that entry.
     */
    int orgOneNumber = -1, orgTwoNumber = -1;
    /**
     * Built in the order of mOrgOtherList, so a picker index maps straight back to that list to
     * get the id.
     */
    ArrayList<String> mOrgOtherNames = new ArrayList<>();
    private OptionsPickerView mOrgTypePicker, mOrgOnePicker, mOrgTwoPicker, mOrgOtherPicker,
            mRankPicker, mEducationPicker;
    private TimePickerView mBirthPicker;

    private TextView mOrgOneTv, mOrgTwoTv, mOrgTypeTv, mOrgOtherTv, mBirthDateTv, mRankTv,
            mEducationTv;
    private RadioGroup mGenderRg;
    private RadioButton mGenderMaleRb, mGenderFeMaleRb;
    private EditText mEmailEt;
    private LinearLayout mOrgOneLl, mOrgTwoLl, mOrgOtherLl, mBirthDateLl, mRankLl, mEducationLl,
            mOrgTypeLl;
    private Button mSubmitBtn;
    private View mDivideV;
    /**
     * Profile handed in through the intent, used only by initData for the prefill. It stays null
     * when the extra is absent.
     */
    UserBean userBean;
    /**
     * Request body that is filled in piece by piece by the pickers, the gender group, the prefill
     * and finally the submit branch of onClick.
     */
    RegUserInfo userInfo;
    List<OrgOneBean> mOrgOneList;
    List<OrgTwoBean> mOrgOtherList;
    List<AttachBean> mRankList, mEducationList;
    /**
     * Sends every request of this screen and reports replies to onSuccess, because this activity
     * is passed as its callback.
     */
    private BaseLoadRequestHandler requestHandler;

    @Override
    public int getLayout() {
        return R.layout.activity_user_info;
    }

    @Override
    public SimpleControllerImpl getController() {
        return null;
    }

    @Override
    protected void initView() {
        mOrgOneLl = (LinearLayout) findViewById(R.id.ll_org_one);
        mOrgTwoLl = (LinearLayout) findViewById(R.id.ll_org_two);
        mOrgTypeLl = (LinearLayout) findViewById(R.id.ll_org_type);
        mOrgOneTv = (TextView) findViewById(R.id.tv_org_one);
        mOrgTwoTv = (TextView) findViewById(R.id.tv_org_two);
        mOrgTypeTv = (TextView) findViewById(R.id.tv_org_type);
        mDivideV = findViewById(R.id.v_divide);

        mOrgOtherLl = (LinearLayout) findViewById(R.id.ll_org_other);
        mOrgOtherTv = (TextView) findViewById(R.id.tv_org_other);
        mEmailEt = (EditText) findViewById(R.id.et_email);
        mBirthDateLl = (LinearLayout) findViewById(R.id.ll_birth_date);
        mBirthDateTv = (TextView) findViewById(R.id.tv_birth_date);
        mGenderRg = (RadioGroup) findViewById(R.id.rg_gender);
        mGenderMaleRb = (RadioButton) findViewById(R.id.rb_gender0);
        mGenderFeMaleRb = (RadioButton) findViewById(R.id.rb_gender1);
        mRankLl = (LinearLayout) findViewById(R.id.ll_rank);
        mRankTv = (TextView) findViewById(R.id.tv_rank);
        mEducationLl = (LinearLayout) findViewById(R.id.ll_education);
        mEducationTv = (TextView) findViewById(R.id.tv_education);
        // The submit button reuses the shared id btn_opt, which is the id onClick matches for
        // submitting.
        mSubmitBtn = (Button) findViewById(R.id.btn_opt);
        mSubmitBtn.setText(R.string.user_info_submit);
    }

    @Override
    protected void initEvent() {
        findViewById(R.id.back).setOnClickListener(this);
        getTextView(R.id.action_bar_title).setText(preStr(R.string.user_info_title));
        requestHandler = new BaseLoadRequestHandler(this, this);
        userInfo = new RegUserInfo();

        Intent intent = getIntent();
        // Without this extra userBean stays null and initData returns at once, leaving the form
        // blank.
        if (intent != null && intent.hasExtra("serializeEntity")) {
            userBean = (UserBean) intent.getSerializableExtra("serializeEntity");
        }
        // Starts the load chain. The org type and birth pickers need no server data, so they are
        // built here right away.
        requestOrg();
        initOrgTypePicker();
        initBirthPicker();
        // The listener is registered before the male button is checked. That way the default check
        // reaches onCheckedChanged and userInfo starts with sex "1". Swapping the two lines would
        // leave sex unset until the user taps a button.
        mGenderRg.setOnCheckedChangeListener(this);
        mGenderMaleRb.setChecked(true);
        mOrgOneLl.setOnClickListener(this);
        mOrgTwoLl.setOnClickListener(this);
        mOrgTypeLl.setOnClickListener(this);
        mOrgOtherLl.setOnClickListener(this);
        mBirthDateLl.setOnClickListener(this);
        mRankLl.setOnClickListener(this);
        mEducationLl.setOnClickListener(this);
        mSubmitBtn.setOnClickListener(this);
    }

    /**
     * 页面需要的基础数据
     */
    private void requestExtra() {
        // Sends an empty parameter map. The reply carries both the rank and education lists and is
        // handled by case 2 of onSuccess.
        requestHandler.sendRequest(RequestTask.getUrl("user/findAttachInfo"), MapUtils
                        .crateMap(),
                MapParamsUtils.callbackTag(2));
    }

    /**
     * 组织信息
     */
    private void requestOrg() {
        // The reply holds the "one" tree and the "others" list and is handled by case 1 of
        // onSuccess, which goes on to call requestExtra.
        requestHandler.sendRequest(RequestTask.getUrl("user/findDomainInfo"), MapUtils
                        .crateMap(),
                MapParamsUtils.callbackTag(1));
    }

    /**
     * The name lists are cleared before rebuilding so that a repeated request does not append
     * duplicates and shift the indices.
     */
    private void parseOrgData(String orgJson) {
        mOrgOneList = JsonUtils.parseToObjectList(orgJson, OrgOneBean.class);
        orgOneNames.clear();
        orgTwoNameList.clear();
        for (OrgOneBean orgOneBean : mOrgOneList) {
            orgOneNames.add(orgOneBean.getName());
            ArrayList<String> orgTwoNames = new ArrayList<>();
            for (OrgTwoBean orgTwoBean : orgOneBean.getTwo()) {
                orgTwoNames.add(orgTwoBean.getName());
            }
            orgTwoNameList.add(orgTwoNames);
        }
        // Leaves mOrgOnePicker null when no names arrived. A tap on the row then requests the data
        // again instead of showing an empty picker.
        initOrgOnePicker(orgOneNames);
        // Built without data. onClick loads the children of the currently chosen parent every time
        // the row is tapped.
        initOrgTwoPicker();
        mOrgOneLl.setOnClickListener(this);
        mOrgTwoLl.setOnClickListener(this);
    }

    /**
     * 解析其他组织信息
     */
    private void parseOrgOtherData(String json) {
        // Other organisations are parsed as OrgTwoBean, so each one offers the same name and my_id
        // used by the picker and the prefill.
        mOrgOtherList = JsonUtils.parseToObjectList(json, OrgTwoBean.class);
        mOrgOtherNames.clear();
        for (OrgTwoBean orgOtherBean : mOrgOtherList) {
            mOrgOtherNames.add(orgOtherBean.getName());
        }
        initOrgOtherPicker(mOrgOtherNames);
        mOrgOtherLl.setOnClickListener(this);
    }

    /**
     * Both lists come from one reply and are read under the keys "rank" and "education".
     */
    private void parseExtraData(String json) {
        String rank = JsonUtils.getKeyResult(json, "rank");
        mRankList = JsonUtils.parseToObjectList(rank, AttachBean.class);
        String education = JsonUtils.getKeyResult(json, "education");
        mEducationList = JsonUtils.parseToObjectList(education, AttachBean.class);
        initRankPicker(mRankList);
        initEducationPicker(mEducationList);
        // Makes the texts themselves clickable. Taps on them reach the tv_rank and tv_education
        // cases, which behave like the row cases.
        mRankTv.setOnClickListener(this);
        mEducationTv.setOnClickListener(this);
    }

    /**
     * 0 shows the two-level rows and their divider. Any other value shows only the
     * other-organisation row. The value comes from the org type picker index or from initData.
     */
    private void showOrgLayout(int orgType) {
        if (orgType == 0) {
            mOrgOneLl.setVisibility(View.VISIBLE);
            mOrgTwoLl.setVisibility(View.VISIBLE);
            mDivideV.setVisibility(View.VISIBLE);
            mOrgOtherLl.setVisibility(View.GONE);
        } else {
            mDivideV.setVisibility(View.GONE);
            mOrgOneLl.setVisibility(View.GONE);
            mOrgTwoLl.setVisibility(View.GONE);
            mOrgOtherLl.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 组织名称类型
     */
    private void initOrgTypePicker() {
        // The order matters. Index 0 must be register_org_type0, because showOrgLayout treats 0 as
        // two-level and checkInput and submit compare the displayed text with that string.
        final ArrayList<String> orgType = new ArrayList<>();
        orgType.add(preStr(R.string.register_org_type0));
        orgType.add(preStr(R.string.register_org_type1));

        mOrgTypePicker = new OptionsPickerView.Builder(this,
                new OptionsPickerView.OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3, View v) {
                        String tx = orgType.get(options1);
                        mOrgTypeTv.setText(tx);
                        showOrgLayout(options1);
                    }
                })
                .setLayoutRes(R.layout.pickerview_custom_options, new CustomListener() {
                    @Override
                    public void customLayout(View v) {
                        final TextView finishView = (TextView) v.findViewById(R.id.tv_finish);
                        TextView cancel = (TextView) v.findViewById(R.id.tv_cancel);
                        finishView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mOrgTypePicker.returnData();
                                mOrgTypePicker.dismiss();
                            }
                        });
                        cancel.setOnClickListener(new View.OnClickListener() {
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

    private void initOrgOnePicker(final ArrayList<String> oneNames) {
        // An empty list skips building, which keeps the picker null so that onClick takes the
        // reload path.
        if (ListUtils.isEmpty(oneNames)) {
            return;
        }
        mOrgOnePicker = new OptionsPickerView.Builder(this, new OptionsPickerView
                .OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                String tx = oneNames.get(options1);
                mOrgOneTv.setText(tx);
                // The index is kept so the org-two row can load the matching children.
                orgOneNumber = options1;
                // The old second-level name belongs to the previous parent, so it is cleared.
                // checkInput then rejects an empty org two, which forces a fresh pick.
                mOrgTwoTv.setText("");
            }
        })
                .setLayoutRes(R.layout.pickerview_custom_options, new CustomListener() {
                    @Override
                    public void customLayout(View v) {
                        final TextView finishView = (TextView) v.findViewById(R.id.tv_finish);
                        TextView cancel = (TextView) v.findViewById(R.id.tv_cancel);
                        finishView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mOrgOnePicker.returnData();
                                mOrgOnePicker.dismiss();
                            }
                        });
                        cancel.setOnClickListener(new View.OnClickListener() {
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

    private void initOrgTwoPicker() {
        mOrgTwoPicker = new OptionsPickerView.Builder(this, new OptionsPickerView
                .OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2,
                                        int options3, View v) {
                // options1 indexes the children of orgOneNumber, the same list that onClick passed
                // to setPicker just before showing.
                String tx = orgTwoNameList.get(orgOneNumber).get(options1);
                mOrgTwoTv.setText(tx);
                // Read on submit to resolve the chosen child's my_id.
                orgTwoNumber = options1;
            }
        })
                .setLayoutRes(R.layout.pickerview_custom_options, new CustomListener() {
                    @Override
                    public void customLayout(View v) {
                        final TextView finishView = (TextView) v.findViewById(R.id.tv_finish);
                        TextView cancel = (TextView) v.findViewById(R.id.tv_cancel);
                        finishView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mOrgTwoPicker.returnData();
                                mOrgTwoPicker.dismiss();
                            }
                        });
                        cancel.setOnClickListener(new View.OnClickListener() {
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
        if (ListUtils.isEmpty(otherNames)) {
            return;
        }
        mOrgOtherPicker = new OptionsPickerView.Builder(this, new OptionsPickerView
                .OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                String tx = otherNames.get(options1);
                mOrgOtherTv.setText(tx);
                // For other organisations the id goes into org_text, while two-level choices fill
                // org_id on submit.
                userInfo.setOrg_text(mOrgOtherList.get(options1).getMy_id());
            }
        })
                .setLayoutRes(R.layout.pickerview_custom_options, new CustomListener() {
                    @Override
                    public void customLayout(View v) {
                        final TextView finishView = (TextView) v.findViewById(R.id.tv_finish);
                        TextView cancel = (TextView) v.findViewById(R.id.tv_cancel);
                        finishView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mOrgOtherPicker.returnData();
                                mOrgOtherPicker.dismiss();
                            }
                        });
                        cancel.setOnClickListener(new View.OnClickListener() {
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

    private void initRankPicker(final List<AttachBean> rankList) {
        // The names are added in list order, so options1 in the listener indexes rankList
        // directly.
        final ArrayList<String> rankNames = new ArrayList<>();
        for (int i = 0; i < rankList.size(); i++) {
            rankNames.add(rankList.get(i).getName());
        }
        mRankPicker = new OptionsPickerView.Builder(this, new OptionsPickerView
                .OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                String tx = rankList.get(options1).getName();
                mRankTv.setText(tx);
                // Only the id is sent. The visible text is what checkInput tests.
                userInfo.setRank_id(rankList.get(options1).getMy_id());
            }
        })
                .setLayoutRes(R.layout.pickerview_custom_options, new CustomListener() {
                    @Override
                    public void customLayout(View v) {
                        final TextView finishView = (TextView) v.findViewById(R.id.tv_finish);
                        TextView cancel = (TextView) v.findViewById(R.id.tv_cancel);
                        finishView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mRankPicker.returnData();
                                mRankPicker.dismiss();
                            }
                        });
                        cancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                mRankPicker.dismiss();
                            }
                        });
                    }
                })
                .build();
        mRankPicker.setPicker(rankNames);
    }

    private void initEducationPicker(final List<AttachBean> educationList) {
        // The names are added in list order, so options1 indexes educationList directly.
        final ArrayList<String> educationNames = new ArrayList<>();
        for (int i = 0; i < educationList.size(); i++) {
            educationNames.add(educationList.get(i).getName());
        }
        mEducationPicker = new OptionsPickerView.Builder(this, new OptionsPickerView
                .OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                String tx = educationList.get(options1).getName();
                mEducationTv.setText(tx);
                // Only the id is sent. The visible text is what checkInput tests.
                userInfo.setEducation_id(educationList.get(options1).getMy_id());
            }
        })
                .setLayoutRes(R.layout.pickerview_custom_options, new CustomListener() {
                    @Override
                    public void customLayout(View v) {
                        final TextView finishView = (TextView) v.findViewById(R.id.tv_finish);
                        TextView cancel = (TextView) v.findViewById(R.id.tv_cancel);
                        finishView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mEducationPicker.returnData();
                                mEducationPicker.dismiss();
                            }
                        });
                        cancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                mEducationPicker.dismiss();
                            }
                        });
                    }
                })
                .build();
        mEducationPicker.setPicker(educationNames);
    }

    /**
     * 生日
     */
    private void initBirthPicker() {
        Calendar selectedDate = Calendar.getInstance();
        // The wheel opens on 1970-01-01.
        selectedDate.set(1970, Calendar.JANUARY, 1);
        Calendar start = Calendar.getInstance();
        // Birth dates can run from 1930-02-23 up to today.
        start.set(1930, Calendar.FEBRUARY, 23);
        Calendar end = Calendar.getInstance();
        // Calendar.getInstance already holds the current moment, so setting today's year, month
        // and day keeps the time of day as well. Today is the last selectable day.
        end.set(end.get(Calendar.YEAR), end.get(Calendar.MONTH), end.get(Calendar.DAY_OF_MONTH));
        //时间选择器
        mBirthPicker = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // Only the text is set. Submit reads the birth date back from this TextView.
                mBirthDateTv.setText(formatDate(date));
            }
        })
                .setDate(selectedDate)
                .setRangDate(start, end)
                .setLayoutRes(R.layout.pickerview_custom_time, new CustomListener() {

                    @Override
                    public void customLayout(View v) {

                        final TextView finishView = (TextView) v.findViewById(R.id.tv_finish);
                        TextView cancel = (TextView) v.findViewById(R.id.tv_cancel);

                        finishView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mBirthPicker.returnData();
                                mBirthPicker.dismiss();
                            }
                        });

                        cancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                mBirthPicker.dismiss();
                            }
                        });
                    }
                })
                .setContentSize(18)
                .setType(new boolean[]{true, true, true, false, false, false})
                .setLabel("年", "月", "日", "时", "分", "秒")
                .setLineSpacingMultiplier(1.2f)
                .setTextXOffset(0, 0, 0, 40, 0, -40)
                .isCenterLabel(true)
                .setDividerColor(0xFF24AD9D)
                .build();
    }

    private String formatDate(Date date) {//可根据需要自行截取数据显示
        // Gives a four-digit year and a zero-padded month and day joined by dashes, so month 3 and
        // day 7 become "03" and "07". Each call makes a new formatter.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }

    /**
     * This runs from case 2 of onSuccess, after case 1 filled mOrgOneList and mOrgOtherList and
     * after parseExtraData filled mRankList and mEducationList. It walks all four lists.
     */
    private void initData(UserBean userBean) {
        if (userBean == null) {
            return;
        }
        //如果是其他组织
        if (StringUtils.isEquals("1", userBean.getParent_id()) && !StringUtils.isEmpty(userBean
                .getOrg_id())) {
            showOrgLayout(1);
            mOrgTypeTv.setText(R.string.register_org_type1);
            userInfo.setOrg_text(userBean.getOrg_id());
            for (OrgTwoBean orgOtherBean : mOrgOtherList) {
                if (StringUtils.isEquals(userBean.getOrg_id(), orgOtherBean.getMy_id())) {
                    mOrgOtherTv.setText(orgOtherBean.getName());
                }
            }
        } else if (!StringUtils.isEmpty(userBean.getParent_id()) && !StringUtils.isEmpty
                (userBean.getOrg_id
                        ())) {
            showOrgLayout(0);
            mOrgTypeTv.setText(R.string.register_org_type0);
            userInfo.setOrg_id(userBean.getOrg_id());
            for (OrgOneBean oneBean : mOrgOneList) {
                if (StringUtils.isEquals(userBean.getParent_id(), oneBean.getMy_id())) {
                    mOrgOneTv.setText(oneBean.getName());
                    // orgOneNumber is set so the org-two row can open. orgTwoNumber stays -1, so
                    // submit keeps the org_id stored above unless the user picks a second level
                    // again.
                    orgOneNumber = mOrgOneList.indexOf(oneBean);
                    for (OrgTwoBean twoBean : oneBean.getTwo()) {
                        if (StringUtils.isEquals(userBean.getOrg_id(), twoBean.getMy_id())) {
                            mOrgTwoTv.setText(twoBean.getName());
                        }
                    }
                }
            }
        }
        // Only a non-empty email is copied. Submit overwrites userInfo's email with the field
        // content anyway.
        if (!StringUtils.isEmpty(userBean.getEmail())) {
            mEmailEt.setText(userBean.getEmail());
            userInfo.setEmail(userBean.getEmail());
        }
        if (!StringUtils.isEmpty(userBean.getBirth_day())) {
            mBirthDateTv.setText(userBean.getBirth_day());
            userInfo.setBirth_day(userBean.getBirth_day());
        }
        // "1" and "2" match the radio mapping in onCheckedChanged. Any other value leaves the
        // default male check and sex "1" from initEvent.
        if (StringUtils.isEquals(userBean.getSex(), "1")) {
            mGenderMaleRb.setChecked(true);
            userInfo.setSex("1");
        } else if (StringUtils.isEquals(userBean.getSex(), "2")) {
            mGenderFeMaleRb.setChecked(true);
            userInfo.setSex("2");
        }
        // The id is stored even if no entry matches. mRankTv then stays empty and checkInput
        // blocks submit until a rank is picked.
        if (!StringUtils.isEmpty(userBean.getRank_id())) {
            userInfo.setRank_id(userBean.getRank_id());
            for (AttachBean attach : mRankList) {
                if (StringUtils.isEquals(userBean.getRank_id(), attach.getMy_id())) {
                    mRankTv.setText(attach.getName());
                }
            }
        }
        // The same as rank: an unmatched id leaves the text empty, so submit is blocked until an
        // education entry is picked.
        if (!StringUtils.isEmpty(userBean.getEducation_id())) {
            userInfo.setEducation_id(userBean.getEducation_id());
            for (AttachBean attach : mEducationList) {
                if (StringUtils.isEquals(userBean.getEducation_id(), attach.getMy_id())) {
                    mEducationTv.setText(attach.getName());
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                ActivityUtils.finishActivity(this);
                break;
            case R.id.ll_org_type:
                mOrgTypePicker.show();
                break;
            case R.id.ll_org_one:
                // The first level can only be chosen after an org type is set.
                if (StringUtils.isEmpty(mOrgTypeTv.getText().toString())) {
                    ToastUtils.show(this, R.string.user_info_hint_org2);
                    return;
                }
                if (mOrgOnePicker != null) {
                    mOrgOnePicker.show();
                } else {
                    // A null picker means the tree was empty or not loaded. Re-requesting reruns
                    // the whole chain, including requestExtra and initData.
                    requestOrg();
                }
                break;
            case R.id.ll_org_two:
                // mOrgOneTv gets text only where orgOneNumber is also set, in the org-one picker
                // or in initData, so the index below is valid once this check passes.
                if (StringUtils.isEmpty(mOrgOneTv.getText().toString())) {
                    ToastUtils.show(this, R.string.user_info_hint_org2);
                    return;
                }

                // Reloaded on every tap because the children depend on the current parent. An
                // empty child list shows nothing.
                mOrgTwoPicker.setPicker(orgTwoNameList.get(orgOneNumber));
                if (!ListUtils.isEmpty(orgTwoNameList.get(orgOneNumber))) {
                    mOrgTwoPicker.show();
                }
                break;
            case R.id.ll_org_other:
                if (mOrgOtherPicker != null) {
                    mOrgOtherPicker.show();
                } else {
                    requestOrg();
                }
                break;
            case R.id.ll_birth_date:
                mBirthPicker.show();
                break;
            case R.id.ll_rank:
            case R.id.tv_rank:
                // A null picker means the extra data has not been parsed yet, so it is requested
                // again. Its reply also reruns initData.
                if (mRankPicker != null) {
                    mRankPicker.show();
                } else {
                    requestExtra();
                }
                break;
            case R.id.ll_education:
            case R.id.tv_education:
                if (mEducationPicker != null) {
                    mEducationPicker.show();
                } else {
                    requestExtra();
                }
                break;
            case R.id.btn_opt:
                // Each field has already been validated as non-empty by its displayed text, so
                // from here on only ids and raw values are gathered.
                if (checkInput()) {
                    if (StringUtils.isEquals(mOrgTypeTv.getText().toString(), preStr(R.string
                            .register_org_type0))) {
                        // Only when both indices are set is org_id replaced by the chosen child's
                        // my_id. Otherwise it keeps the value stored by initData.
                        if (orgOneNumber != -1 && orgTwoNumber != -1) {
                            userInfo.setOrg_id(mOrgOneList.get(orgOneNumber).getTwo().get
                                    (orgTwoNumber).getMy_id());
                        }
                    }
                    // This local variable shadows the field. It is the last UserBean stored
                    // through LitePal, and its login name becomes user_name.
                    UserBean userBean = DataSupport.findLast(UserBean.class);
                    userInfo.setUser_name(userBean.getLogin_name());
                    userInfo.setId_card("");
                    // The email always comes from the field, so clearing the field sends "" even
                    // if the prefill supplied one.
                    userInfo.setEmail(StringUtils.isEmpty(mEmailEt.getText().toString()) ? "" :
                            mEmailEt.getText().toString());
                    // Taken from the displayed text: the picker's yyyy-MM-dd output, or the stored
                    // birth_day as given by the prefill.
                    userInfo.setBirth_day(mBirthDateTv.getText().toString());


                    // The reply is handled by case 3 of onSuccess.
                    requestHandler.sendRequest(RequestTask.getUrl("user/updateBasicInfo"),
                            RequestParams.getUserRegister(userInfo),
                            MapParamsUtils.callbackTag(3));
                }
                break;
        }
    }


    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        // The male button maps to "1" and the female button to "2", the same codes that initData
        // reads from the profile.
        switch (checkedId) {
            case R.id.rb_gender0:
                userInfo.setSex("1");
                break;
            case R.id.rb_gender1:
                userInfo.setSex("2");
                break;
        }
    }

    /**
     * Checks run in display order, and the first failure shows its toast and returns false. An
     * empty org type is not type0, so it falls into the else branch and requires the
     * other-organisation text.
     */
    private boolean checkInput() {
        if (StringUtils.isEquals(mOrgTypeTv.getText().toString(), preStr(R.string
                .register_org_type0))) {
            if (StringUtils.isEmpty(mOrgOneTv.getText().toString()) ||
                    StringUtils.isEmpty(mOrgTwoTv.getText().toString())) {
                ToastUtils.show(this, R.string.user_info_hint_org1);
                return false;
            }
        } else {
            if (StringUtils.isEmpty(mOrgOtherTv.getText().toString())) {
                ToastUtils.show(this, R.string.user_info_hint_org1);
                return false;
            }
        }
        if (StringUtils.isEmpty(mBirthDateTv.getText().toString())) {
            ToastUtils.show(this, R.string.user_info_hint_birth);
            return false;
        }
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

    @Override
    public void onSuccess(Map<String, Object> params, String json) {
        // 1 is the organisation tree, 2 is the rank and education lists, and 3 is the submit
        // reply.
        switch (MapParamsUtils.getTag(params)) {
            case 1:
                String one = JsonUtils.getKeyResult(json, "one");
                parseOrgData(one);
                String other = JsonUtils.getKeyResult(json, "others");
                parseOrgOtherData(other);
                // The extra request is sent only after both organisation lists are parsed, so the
                // prefill in case 2 finds every list filled.
                requestExtra();
                break;
            case 2:
                parseExtraData(json);
                // The prefill runs last because it looks up names in the organisation, rank and
                // education lists.
                initData(userBean);
                break;
            case 3:
                ToastUtils.show(this, R.string.user_info_hint_success);
                // The screen closes after a successful update.
                ActivityUtils.finishActivity(this);
                break;
        }
    }
}
