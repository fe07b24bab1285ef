/*
 * Registration screen that loads organisation data and then extra rank and education options,
 * turns each list into a bottom picker, and collects the user's answers into a shared RegUserInfo.
 * Requests sent through requestHandler come back to onSuccess, where a numeric tag tells which one
 * answered: tag 1 for organisations, tag 2 for extra options, tag 3 for sending a verification
 * code. Submitting runs a fixed chain in which each step starts only when the previous Handler
 * sees a success message: check that the user exists, then validate the SMS code, then register. A
 * successful code send starts a 120-second countdown on a Timer, which posts ticks back to the
 * main thread through getCodeHandler.
 */
package com.pelvolix.mlds.business.main.view;

import android.os.Handler;
import android.os.Message;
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
import com.pelvolix.mlds.common.base.bean.BaseJson;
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
 * @description 新的注册界面
 */

public class RegisterNewActivity extends SimpleActivity implements LoadRequesHandlerCallBack,
        RadioGroup.OnCheckedChangeListener {
    /**
     * View references bound once in initView; the click handling and validation below read the
     * displayed text of these views rather than separate state.
     */
    LinearLayout mOrgOneLl,mOrgTwoLl,mOrgOtherLl,mBirthLl,mOrgTypeLl;
    TextView mOrgOneTv,mOrgTwoTv,mOrgOtherTv,mBirthTv;
    TextView mCodeTv,mRankTv,mEducationTv,mOrgTypeTv;
    EditText mEmailEt,mPhoneEt,mCodeEt,mNameEt;
    RadioGroup mGenderRg;
    RadioButton mGenderMaleRb,mGenderFeMaleRb;
    LinearLayout mEducationLl,mRankLl;
    View mDivideV;
    Button mSubmitBtn;

    /**
     * Only the org type and birth pickers are built in initEvent; the other pickers stay null
     * until their data arrives, which is why onClick checks for null and re-requests.
     */
    OptionsPickerView mOrgOnePicker,mOrgTwoPicker,mOrgTypePicker,
            mOrgOtherPicker,mEducationPicker,mRankPicker;
    TimePickerView mBirthPicker;
    /**
     * Parsed first-level organisations, each holding its second-level children in getTwo(); its
     * order matches orgOneNames and orgTwoNameList index for index.
     */
    List<OrgOneBean> mOrgOneList;
    List<OrgTwoBean> mOrgOtherList;
    ArrayList<String> orgOneNames = new ArrayList<>();
    /**
     * Entry i holds the child names of orgOneNames entry i, so orgOneNumber picks the list that
     * the second-level picker shows.
     */
    ArrayList<ArrayList<String>> orgTwoNameList = new ArrayList<>();
    /**
     * Wheel positions confirmed in the first- and second-level pickers; -1 means nothing has been
     * chosen yet, and submit uses both only when neither is -1.
     */
    int orgOneNumber = -1;
    int orgTwoNumber = -1;
    ArrayList<String> mOrgOtherNames = new ArrayList<>();

    /**
     * Rank and education options; a picker position maps straight to an entry here, whose my_id is
     * stored in userInfo.
     */
    List<AttachBean> mEducationList,mRankList;

    BaseLoadRequestHandler requestHandler;
    String mOrgOneJson,mOrgOtherJson,mAttachJson;
    /**
     * Created in initEvent and filled piece by piece by the picker callbacks, the gender listener
     * and the submit branch of onClick before it is sent.
     */
    RegUserInfo userInfo;

    /**
     * Looks up every view in the layout returned by getLayout; it must run before initEvent, which
     * attaches listeners to these fields.
     */
    @Override
    protected void initView() {
        // The activity itself is the click listener here and for every row below, so onClick
        // switches on the view id.
        findViewById(R.id.back).setOnClickListener(this);

        getTextView(R.id.action_bar_title).setText(preStr(R.string.register_title));

        mOrgOneLl = (LinearLayout) findViewById(R.id.ll_org_one);
        mOrgTwoLl = (LinearLayout) findViewById(R.id.ll_org_two);
        mOrgTypeLl= (LinearLayout) findViewById(R.id.ll_org_type);

        mOrgOneTv = (TextView) findViewById(R.id.tv_org_one);
        mOrgTwoTv = (TextView) findViewById(R.id.tv_org_two);
        mOrgTypeTv= (TextView) findViewById(R.id.tv_org_type);

        mDivideV = findViewById(R.id.v_divide);
        
        mOrgOtherLl = (LinearLayout) findViewById(R.id.ll_org_other);
        mOrgOtherTv = (TextView) findViewById(R.id.tv_org_other);

        mNameEt = (EditText) findViewById(R.id.et_name);
        mBirthLl = (LinearLayout) findViewById(R.id.ll_birth_date);
        mBirthTv = (TextView) findViewById(R.id.tv_birth_date);
        mEmailEt = (EditText) findViewById(R.id.et_email);
        mPhoneEt = (EditText) findViewById(R.id.et_phone);
        mCodeTv  = (TextView) findViewById(R.id.tv_request_code);
        mCodeEt  = (EditText) findViewById(R.id.et_code);

        mGenderRg = (RadioGroup) findViewById(R.id.rg_gender);
        mGenderMaleRb = (RadioButton) findViewById(R.id.rb_gender0);
        mGenderFeMaleRb = (RadioButton) findViewById(R.id.rb_gender1);

        mRankLl = (LinearLayout) findViewById(R.id.ll_rank);
        mRankTv = (TextView) findViewById(R.id.tv_rank);
        mEducationLl = (LinearLayout) findViewById(R.id.ll_education);
        mEducationTv = (TextView) findViewById(R.id.tv_education);

        mSubmitBtn = (Button) findViewById(R.id.btn_opt);
        mSubmitBtn.setText(R.string.register_submit);
    }

    /**
     * Order matters here: userInfo must exist before setChecked fires onCheckedChanged, and
     * requestHandler must exist before requestOrg sends the first request.
     */
    @Override
    protected void initEvent() {
        userInfo = new RegUserInfo();

        requestHandler = new BaseLoadRequestHandler(this,this);
        requestOrg();

        // The type picker needs no server data, so it is ready before any response arrives.
        initOrgTypePicker();
        // Starting with the first type string puts checkInput and submit in two-level mode,
        // because both compare this text with register_org_type0.
        mOrgTypeTv.setText(R.string.register_org_type0);

        initBirthPicker();
        mGenderRg.setOnCheckedChangeListener(this);
        // The listener is attached first so that this default check already writes sex "1" into
        // userInfo.
        mGenderMaleRb.setChecked(true);

        mCodeTv.setOnClickListener(this);
        // These rows are clickable before data loads; onClick sends the request again whenever the
        // matching picker is still null.
        mOrgOneLl.setOnClickListener(this);

        mOrgTwoLl.setOnClickListener(this);
        mOrgTypeLl.setOnClickListener(this);
        mOrgOtherLl.setOnClickListener(this);
        mBirthLl.setOnClickListener(this);

        mRankLl.setOnClickListener(this);
        mEducationLl.setOnClickListener(this);

        mSubmitBtn.setOnClickListener(this);
    }

    /**
     * 请求附加字段
     */
    private void requestExtra(){
        // Tag 2 routes the response to the extra-data case of onSuccess; it is sent after the
        // organisation data arrives and again when a rank or education row is tapped before its
        // picker exists.
        requestHandler.sendRequest(RequestTask.getUrl("user/findAttachInfo"), MapUtils.crateMap()
                ,MapParamsUtils.callbackTag(2));
    }

    /**
     * 请求部门数据
     */
    private void requestOrg(){
        // Tag 1 routes the response to onSuccess, which parses both organisation levels and the
        // "others" list and then asks for the extra data.
        requestHandler.sendRequest(RequestTask.getUrl("user/findDomainInfo"), MapUtils.crateMap(),
                MapParamsUtils.callbackTag(1));
    }

    /**
     * Builds the two parallel name lists from the JSON array. For example, A with children [a1,
     * a2] and B with none gives orgOneNames [A, B] and orgTwoNameList [[a1, a2], []].
     */
    private void parseOrgData(String json){
        mOrgOneList = JsonUtils.parseToObjectList(json,OrgOneBean.class);
        // Clearing first means a repeated requestOrg replaces the lists instead of appending a
        // second copy.
        orgOneNames.clear();
        orgTwoNameList.clear();
        for(OrgOneBean orgOne:mOrgOneList){
            orgOneNames.add(orgOne.getName());
            ArrayList<String> names = new ArrayList<>();
            for(OrgTwoBean orgTwo : orgOne.getTwo()){
                names.add(orgTwo.getName());
            }
            orgTwoNameList.add(names);
        }

        // An empty first-level list leaves mOrgOnePicker null, so a later tap on that row requests
        // the data again.
        initOrgOnePicker(orgOneNames);
        // The second-level picker gets no items here; onClick loads the child list for the current
        // orgOneNumber each time it opens.
        initOrgTwoPicker();

        mOrgOneLl.setOnClickListener(this);
        mOrgTwoLl.setOnClickListener(this);
    }

    /**
     * Fills the flat single-level organisation list used when the second org type is chosen; names
     * keep the order of mOrgOtherList so a picker position maps back to an id.
     */
    private void parseOrgOtherData(String json){
        mOrgOtherList = JsonUtils.parseToObjectList(json,OrgTwoBean.class);
        mOrgOtherNames.clear();
        for(OrgTwoBean bean : mOrgOtherList){
            mOrgOtherNames.add(bean.getName());
        }
        initOrgOtherPicker(mOrgOtherNames);
        mOrgOtherLl.setOnClickListener(this);
    }
    /**
     * Reads the "rank" and "education" arrays from a single response and builds one picker for
     * each.
     */
    private void parseExtraData(String json){
        mRankList = JsonUtils.parseToObjectList(JsonUtils.getKeyResult(json,"rank"),AttachBean.class);
        mEducationList = JsonUtils.parseToObjectList(JsonUtils.getKeyResult(json,"education"),
                AttachBean.class);

        initRankPicker(mRankList);
        initEducationPicker(mEducationList);

        // The text views get listeners as well, so onClick handles both the row ids and the text
        // ids of rank and education.
        mRankTv.setOnClickListener(this);
        mEducationTv.setOnClickListener(this);
    }

    /**
     * 由于部门有两种层级，根据部门层级切换布局
     * @param type
     */
    private void showOrgLayout(int type){
        if(type==0){
            mOrgOneLl.setVisibility(View.VISIBLE);
            mOrgTwoLl.setVisibility(View.VISIBLE);
            mDivideV.setVisibility(View.VISIBLE);
            mOrgOtherLl.setVisibility(View.GONE);
        }else {
            mDivideV.setVisibility(View.GONE);
            mOrgOneLl.setVisibility(View.GONE);
            mOrgTwoLl.setVisibility(View.GONE);
            mOrgOtherLl.setVisibility(View.VISIBLE);
        }
    }
    
    
    /*********************************选择器D**********************************************/

    /**
     * 选择部门类型（层级）
     */
    private void initOrgTypePicker() {
        // The two entries are the same strings that checkInput and onClick compare against, so the
        // chosen text decides the validation mode.
        final ArrayList<String> orgType = new ArrayList<>();
        orgType.add(preStr(R.string.register_org_type0));
        orgType.add(preStr(R.string.register_org_type1));
        mOrgTypePicker = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                String selectStr = orgType.get(options1);
                mOrgTypeTv.setText(selectStr);
                // The wheel position is passed straight through, so position 0 means the two-level
                // layout.
                showOrgLayout(options1);
            }
        }).setLayoutRes(R.layout.pickerview_custom_options, new CustomListener() {
            @Override
            public void customLayout(View v) {
                final TextView tvFinish = (TextView) v.findViewById(R.id.tv_finish);
                final TextView tvCancel = (TextView) v.findViewById(R.id.tv_cancel);
                tvFinish.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // returnData passes the current wheel positions to the select listener
                        // above; cancel only dismisses, so earlier choices stay as they were.
                        mOrgTypePicker.returnData();
                        mOrgTypePicker.dismiss();
                    }
                });
                tvCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mOrgTypePicker.dismiss();
                    }
                });
            }
        }).build();
        mOrgTypePicker.setPicker(orgType);
    }


    /**
     * 选择部门层级（一级）
     */
    private void initOrgOnePicker(final ArrayList<String> oneNames){
        // With no names the picker is not built and stays null; onClick treats null as a reason to
        // request the organisations again.
        if(ListUtils.isEmpty(oneNames))return;
        mOrgOnePicker = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                String selectStr = oneNames.get(options1);
                mOrgOneTv.setText(selectStr);
                // Remembered so that the second-level picker and submit can find the child list of
                // this organisation.
                orgOneNumber = options1;
                // The old second-level choice belongs to the previous parent, so its text is
                // cleared, and checkInput fails until a new child is picked.
                mOrgTwoTv.setText("");
            }
        }).setLayoutRes(R.layout.pickerview_custom_options, new CustomListener() {
            @Override
            public void customLayout(View v) {
                final TextView tvFinish = (TextView) v.findViewById(R.id.tv_finish);
                final TextView tvCancel = (TextView) v.findViewById(R.id.tv_cancel);
                tvFinish.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mOrgOnePicker.returnData();
                        mOrgOnePicker.dismiss();
                    }
                });
                tvCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mOrgOnePicker.dismiss();
                    }
                });
            }
        }).build();

        mOrgOnePicker.setPicker(oneNames);//一级选择器
    }
    /**
     * 选择部门层级（二级），根据所选一级部门
     */
    private void initOrgTwoPicker(){
        mOrgTwoPicker = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                // options1 is a position inside the child list of orgOneNumber, e.g. parent 0 with
                // [a1, a2] and position 1 gives "a2".
                String selectStr = orgTwoNameList.get(orgOneNumber).get(options1);
                mOrgTwoTv.setText(selectStr);
                orgTwoNumber = options1;
            }
        }).setLayoutRes(R.layout.pickerview_custom_options, new CustomListener() {
            @Override
            public void customLayout(View v) {
                final TextView tvFinish = (TextView) v.findViewById(R.id.tv_finish);
                final TextView tvCancel = (TextView) v.findViewById(R.id.tv_cancel);
                tvFinish.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mOrgTwoPicker.returnData();
                        mOrgTwoPicker.dismiss();
                    }
                });
                tvCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mOrgTwoPicker.dismiss();
                    }
                });
            }
        }).build();
    }

    /**
     * 选择部门
     */
    private void initOrgOtherPicker(final ArrayList<String> otherNames){
        // Same null-on-empty rule as the first-level picker; the "other" row then re-requests the
        // organisations.
        if(ListUtils.isEmpty(otherNames))return;

        mOrgOtherPicker = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                String selectStr = otherNames.get(options1);
                mOrgOtherTv.setText(selectStr);
                // In single-level mode the chosen organisation's my_id goes into org_text, while
                // two-level mode sets org_id at submit time.
                userInfo.setOrg_text(mOrgOtherList.get(options1).getMy_id());
            }
        }).setLayoutRes(R.layout.pickerview_custom_options, new CustomListener() {
            @Override
            public void customLayout(View v) {
                final TextView tvFinish = (TextView) v.findViewById(R.id.tv_finish);
                final TextView tvCancel = (TextView) v.findViewById(R.id.tv_cancel);
                tvFinish.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mOrgOtherPicker.returnData();
                        mOrgOtherPicker.dismiss();
                    }
                });
                tvCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mOrgOtherPicker.dismiss();
                    }
                });
            }
        }).build();
        mOrgOtherPicker.setPicker(otherNames);//一级选择器

    }

    /**
     * 选择生日
     */
    private void initBirthPicker() {
        // The range runs from 1 Feb 1930 to today, with 1 Jan 1970 preselected.
        Calendar selectedDate = Calendar.getInstance();
        selectedDate.set(1970,Calendar.JANUARY,1);
        Calendar bornDate = Calendar.getInstance();
        bornDate.set(1930,Calendar.FEBRUARY,1);

        Calendar now = Calendar.getInstance();
        now.set(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DATE));

        // The picked date is shown as formatted text, and that same text is later sent as the
        // birth day.
        mBirthPicker = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                mBirthTv.setText(formatDate(date));
            }
        })
                .setDate(selectedDate)
                .setRangDate(bornDate,now)
                .setLayoutRes(R.layout.pickerview_custom_time, new CustomListener() {

                    @Override
                    public void customLayout(View v) {
                        final TextView tvFinish = (TextView) v.findViewById(R.id.tv_finish);
                        final  TextView tvCancel = (TextView) v.findViewById(R.id.tv_cancel);
                        tvFinish.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mBirthPicker.returnData();
                                mBirthPicker.dismiss();
                            }
                        });
                        tvCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mBirthPicker.dismiss();
                            }
                        });
                    }
                })
                .setContentSize(18)
                .setType(new boolean[]{true,true,true,false,false,false})
                .setLabel("\u5e74", "\u6708", "\u65e5", "\u65f6", "\u5206", "\u79d2")
                .setLineSpacingMultiplier(1.2f)
                .setTextXOffset(0, 0, 0,
                        40, 0, -40).isCenterLabel(true).setDividerColor(0xFF24AD9D).build();

    }
    /**
     * Formats with the pattern held in a string resource, creating a new formatter on each call;
     * checkInput only tests that the result is non-empty.
     */
    private String formatDate(Date date) {
        SimpleDateFormat format = new SimpleDateFormat(ResourceUtils.getString(R.string.date_format_yyyy_mm_dd));

        return format.format(date);
    }
    /**
     * Builds the rank picker from the parsed list; names keeps the list's order so the selected
     * position indexes rankList directly.
     */
    private void initRankPicker(final List<AttachBean> rankList){
        final ArrayList<String> names = new ArrayList<>();
        for(int i = 0; i < rankList.size();i++ ){
            names.add(rankList.get(i).getName());
        }
        mRankPicker = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                String name = rankList.get(options1).getName();
                mRankTv.setText(name);
                // The id goes into userInfo for the request, while the text view keeps the name,
                // which checkInput tests for being non-empty.
                userInfo.setRank_id(rankList.get(options1).getMy_id());
            }
        }).setLayoutRes(R.layout.pickerview_custom_options, new CustomListener() {
            @Override
            public void customLayout(View v) {
                final TextView tvFinish = (TextView) v.findViewById(R.id.tv_finish);
                final TextView tvCancel = (TextView) v.findViewById(R.id.tv_cancel);
                tvFinish.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mRankPicker.returnData();
                        mRankPicker.dismiss();
                    }
                });
                tvCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mRankPicker.dismiss();
                    }
                });
            }
        }).build();
        mRankPicker.setPicker(names);//一级选择器
    }

    /**
     * Same pattern as the rank picker: the shown position maps into educationList, and the
     * selected id is stored as education_id.
     */
    private void initEducationPicker(final List<AttachBean> educationList){
        final ArrayList<String> names = new ArrayList<>();
        for(int i = 0; i < educationList.size();i++ ){
            names.add(educationList.get(i).getName());
        }
        mEducationPicker = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                String name = educationList.get(options1).getName();
                mEducationTv.setText(name);
                userInfo.setEducation_id(educationList.get(options1).getMy_id());
            }
        }).setLayoutRes(R.layout.pickerview_custom_options, new CustomListener() {
            @Override
            public void customLayout(View v) {
                final TextView tvFinish = (TextView) v.findViewById(R.id.tv_finish);
                final TextView tvCancel = (TextView) v.findViewById(R.id.tv_cancel);
                tvFinish.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mEducationPicker.returnData();
                        mEducationPicker.dismiss();
                    }
                });
                tvCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mEducationPicker.dismiss();
                    }
                });
            }
        }).build();

        mEducationPicker.setPicker(names);//一级选择器
    }

    /*********************************选择器D**********************************************/


    private boolean checkInput() {
        // Org checks depend on the displayed type: the first type needs both level texts, and any
        // other type needs only the "other" text. Both failures show the same hint.
        if (StringUtils.isEquals(mOrgTypeTv.getText().toString(), preStr(R.string.register_org_type0))) {
            if (StringUtils.isEmpty(mOrgOneTv.getText().toString())
                    || StringUtils.isEmpty(mOrgTwoTv.getText().toString())) {
                ToastUtils.show(this, R.string.user_info_hint_org1);
                return false;
            }
        } else {
            if (StringUtils.isEmpty(mOrgOtherTv.getText().toString())){
                ToastUtils.show(this, R.string.user_info_hint_org1);
                return false;
            }
        }

        // Checks run top to bottom and stop at the first failure, each with its own toast; the
        // email field is never checked, so it is optional.
        if (StringUtils.isEmpty(mNameEt.getText().toString())) {
            ToastUtils.show(this, R.string.register_hint_name);
            return false;
        }

        if (StringUtils.isEmpty(mBirthTv.getText().toString())) {
            ToastUtils.show(this, R.string.user_info_hint_birth);
            return false;
        }

        // The phone must pass the exact mobile-number check, not just be non-empty; the same check
        // guards the request-code tap.
        if (!StringUtils.isMobileExact(mPhoneEt.getText().toString())) {
            ToastUtils.show(this, R.string.register_hint_phone);
            return false;
        }

        if (StringUtils.isEmpty(mCodeEt.getText().toString())) {
            ToastUtils.show(this, R.string.main_findpsw_edit_code_hint);
            return false;
        }

        // Rank and education are judged by the text the pickers wrote, so they only pass after a
        // selection has been confirmed.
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
     * Returns no controller; this screen sends its requests directly through requestHandler and
     * RequestTask.
     */
    @Override
    public SimpleActivity.SimpleControllerImpl getController() {
        return null;
    }

    @Override
    public int getLayout() {
        return R.layout.activity_register_new;
    }


    /**
     * Dispatches on the tag attached when the request was sent. Tag 1 chains requestExtra, so the
     * extra options are loaded only after the organisation data.
     */
    @Override
    public void onSuccess(Map<String, Object> map, String json) {
        switch (MapParamsUtils.getTag(map)){
            case 1:
                mOrgOneJson = JsonUtils.getKeyResult(json,"one");
                parseOrgData(mOrgOneJson);
                mOrgOtherJson = JsonUtils.getKeyResult(json,"others");
                parseOrgOtherData(mOrgOtherJson);
                requestExtra();
                break;
            case 2:
                mAttachJson = json;
                parseExtraData(mAttachJson);
                break;
            case 3:
                // The "result" value is compared as the string "1"; only then does the countdown
                // start, and any other value leaves the code button active.
                if(StringUtils.isEquals(JsonUtils.getKeyResult(json,"result"),"1")){
                    scheduleTimer();
                    ToastUtils.show(this,R.string.register_code_success);
                }else{
                    ToastUtils.show(this,R.string.register_code_fail);

                }
                break;
        }
    }

    /**
     * One handler for every clickable view on the screen, the pickers' rows and the submit button
     * included.
     */
    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.back:
                ActivityUtils.finishActivity(this);
                break;
            case R.id.btn_opt:
                // Only input that passes checkInput is copied into userInfo; the sex was set
                // earlier by onCheckedChanged.
                if(checkInput()){
                    //注册
                    if(StringUtils.isEquals(mOrgTypeTv.getText().toString(),
                            preStr(R.string.register_org_type0))&&
                            orgOneNumber!=-1&&orgTwoNumber!=-1){
                        // In two-level mode the id comes from the nested lists, e.g. orgOneNumber
                        // 1 and orgTwoNumber 0 read mOrgOneList.get(1).getTwo().get(0).getMy_id().
                        userInfo.setOrg_id(mOrgOneList.get(orgOneNumber).getTwo()
                                .get(orgTwoNumber).getMy_id());
                    }

                    userInfo.setUser_name(mNameEt.getText().toString());
                    // The ID card field is always sent as an empty string, both here and in the
                    // existence check.
                    userInfo.setId_card("");
                    userInfo.setPhone(mPhoneEt.getText().toString());
                    // A blank email is stored as an empty string.
                    userInfo.setEmail(StringUtils.isEmpty(mEmailEt.getText().toString())?
                            "":mEmailEt.getText().toString());
                    //性别已实时主动设置
                    userInfo.setBirth_day(mBirthTv.getText().toString());

                    // Starts the submit chain; the code check and the registration run only from
                    // the Handler callbacks after each success.
                    requestUserExistence();

                }
                break;
            case R.id.ll_birth_date:
                mBirthPicker.show();
                break;
            case R.id.ll_org_one:
                // The type text is set in initEvent, so this hint shows only if that text was
                // somehow emptied.
                if(StringUtils.isEmpty(mOrgTypeTv.getText().toString())){
                    ToastUtils.show(this,R.string.user_info_hint_org2);
                }else {
                    if(mOrgOnePicker!=null){
                        mOrgOnePicker.show();
                    }else{
                        requestOrg();
                    }
                }
                break;
            case R.id.ll_org_other:
                if(mOrgOtherPicker!=null){
                    mOrgOtherPicker.show();
                }else{
                    requestOrg();
                }
                break;
            case R.id.ll_org_two:
                // A second-level choice needs a parent first; a non-empty first-level text means
                // the first-level picker has set orgOneNumber.
                if(StringUtils.isEmpty(mOrgOneTv.getText().toString())){
                    ToastUtils.show(this,R.string.user_info_hint_org2);
                    return;
                }
                // The child list is reloaded on every open, because the chosen parent may have
                // changed since the last time.
                mOrgTwoPicker.setPicker(orgTwoNameList.get(orgOneNumber));
                // A parent with no children loads an empty list and the picker is not shown.
                if(!ListUtils.isEmpty(orgTwoNameList.get(orgOneNumber))){
                    mOrgTwoPicker.show();
                }

                break;
            case R.id.ll_org_type:
                mOrgTypePicker.show();
                break;
            case R.id.ll_education:
            case R.id.tv_education:
                if(mEducationPicker!=null){
                    mEducationPicker.show();
                }else{
                    requestExtra();
                }
                break;
            case R.id.ll_rank:
            case R.id.tv_rank:
                if(mRankPicker!=null){
                    mRankPicker.show();
                }else{
                    requestExtra();
                }
                break;
            case R.id.tv_request_code:
                // The code is requested only for a valid mobile number; tag 3 sends the answer to
                // the countdown branch of onSuccess.
                if(StringUtils.isMobileExact(mPhoneEt.getText().toString())){
                    requestHandler.sendRequest(RequestTask.getUrl("user/sendTextMessages"),
                            RequestParams.getTextMessages(mPhoneEt.getText().toString(),"2"),
                            MapParamsUtils.callbackTag(3));
                }else {
                    ToastUtils.show(this,R.string.register_hint_phone);
                }

                break;
        }
    }

    /**
     * 检测用户存在
     */
    private void requestUserExistence(){
        RequestTask.task(RequestTask.getUrl("user/checkUserExistence"),
                RequestParams.getUserExistence(userInfo.getPhone(),userInfo.getEmail(),userInfo.getId_card()),
                mUserHandler);
    }
    /**
     * Created on the main thread when the activity is built, so UI work here runs on that thread.
     * what 1 shows the loading dialog, 3 moves on to code validation, 7 shows the server message
     * carried in a BaseJson, and 4 shows a generic failure hint. Any other value is ignored.
     */
    Handler mUserHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 3:
                    // Only a passing existence check leads to the SMS code check; a failure stops
                    // the chain with a toast.
                    requestValidationTextMessages();
                    loadDialog.loadDialogDismiss();
                    break;
                case 1:
                    loadDialog.loadDialogShow();
                    break;
                case 7:
                    loadDialog.loadDialogDismiss();
                    ToastUtils.show(mContext, ((BaseJson) msg.obj).getMsg());
                    break;
                case 4:
                    loadDialog.loadDialogDismiss();
                    ToastUtils.show(mContext, ResourceUtils.getString(R.string.main_regist_ask_fail_hint));
                    break;
            }
            return true;
        }
    });

    /**
     * 校验验证码
     */
    private void requestValidationTextMessages(){
        // Validates the typed code against the phone number as it is now in the field, which is
        // not necessarily the number the code was sent to.
        RequestTask.task(RequestTask.getUrl("user/validationTestMessages"),
                RequestParams.getValidationTextMessages(
                        mPhoneEt.getText().toString(),mCodeEt.getText().toString()), mCodeHandler);
    }

    /**
     * Same message codes as mUserHandler; success here is the only path to requestRegister.
     */
    Handler mCodeHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 3:
                    requestRegister();
                    loadDialog.loadDialogDismiss();
                    break;
                case 1:
                    loadDialog.loadDialogShow();
                    break;
                case 7:
                    loadDialog.loadDialogDismiss();
                    ToastUtils.show(mContext, ((BaseJson) msg.obj).getMsg());
                    break;
                case 4:
                    loadDialog.loadDialogDismiss();
                    ToastUtils.show(mContext, ResourceUtils.getString(R.string.main_regist_ask_fail_hint));
                    break;
            }
            return true;
        }
    });

    /**
     * Last link in the chain: on success it shows a toast and closes the screen; failures leave
     * the form filled in so the user can retry.
     */
    Handler mRegisterHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 3:
                    ToastUtils.show(mContext,R.string.register_submit_success);
                    ActivityUtils.finishActivity(mContext);
                    loadDialog.loadDialogDismiss();
                    break;
                case 1:
                    loadDialog.loadDialogShow();
                    break;
                case 7:
                    loadDialog.loadDialogDismiss();
                    ToastUtils.show(mContext, ((BaseJson) msg.obj).getMsg());
                    break;
                case 4:
                    loadDialog.loadDialogDismiss();
                    ToastUtils.show(mContext, ResourceUtils.getString(R.string.main_regist_ask_fail_hint));
                    break;
            }
            return true;
        }
    });

    /**
     * 注册
     */
    private void requestRegister(){
        // Sends the whole userInfo assembled from the pickers, the gender listener and the submit
        // branch of onClick.
        RequestTask.task(RequestTask.getUrl("user/userReg"),RequestParams.getUserRegister(userInfo),
                mRegisterHandler);
    }

    /**
     * Maps the male button to sex "1" and the female button to "2"; other ids leave the value
     * unchanged.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId){
            case R.id.rb_gender0:
                userInfo.setSex("1");
                break;
            case R.id.rb_gender1:
                userInfo.setSex("2");
                break;
        }
    }
    //刷新倒计时
    private Timer timer;// 刷新监听
    /**
     * Seconds left before a new code may be requested; it is only changed on the main thread, by
     * scheduleTimer and getCodeHandler.
     */
    private int time = 120; // 倒计时
    /**
     * Removes the click listener, disables the view, then ticks once a second from a timer thread.
     * Each tick posts 999 to getCodeHandler, which decrements and redraws, e.g. 120 becomes 119
     * after the first second.
     */
    private void scheduleTimer() {
        time = 120;
        mCodeTv.setOnClickListener(null);
        mCodeTv.setEnabled(false);
        mCodeTv.setTextColor(ResourceUtils.getColor(R.color.login_register_code_text));
        mCodeTv.setText(ResourceUtils.getString(R.string.main_regist_very_code_second)
                .replace("%s", time + ""));
        // Cancelling any earlier timer keeps a single countdown running even if the code request
        // succeeds twice.
        if(timer!=null)timer.cancel();
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The check runs before this last tick is posted: when time is 1 the timer stops,
                // and the handler then takes it to 0 and restores the button.
                if (time <= 1) {
                    timer.cancel();
                }
                Message msg = new Message();
                msg.what = 999;
                getCodeHandler.sendMessage(msg);
            }
        }, 1000, 1000);
    }
    /**
     * Stops the timer so no further ticks are posted to a destroyed activity.
     */
    @Override
    protected void onDestroy() {
        if(timer!=null)timer.cancel();
        super.onDestroy();
    }
    /**
     * Runs the countdown on the main thread. While time is above 0 it shows the remaining seconds;
     * at 0 it restores the send text, the colour, the enabled state and the click listener removed
     * in scheduleTimer.
     */
    private Handler getCodeHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 999:
                    time--;
                    if (time > 0) {
                        mCodeTv.setText(ResourceUtils.getString(R.string.register_code_timer)
                                .replace("%s", time + ""));
                    } else {
                        mCodeTv.setText(ResourceUtils.getString(R.string.newpwd_send));
                        mCodeTv.setEnabled(true);
                        mCodeTv.setTextColor(ResourceUtils.getColor(R.color.white));
                        mCodeTv.setOnClickListener(RegisterNewActivity.this);
                    }
                    break;
            }
            return true;
        }
    });
}
