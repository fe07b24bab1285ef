/*
 * The main screen: a bottom RadioGroup of tabs swaps fragments into R.id.content, and the activity
 * also handles push intents, a one-time auto-login, double-back exit and activity results,
 * including QR-code sign-in. onCreate stores the static context and the launch intent, applies any
 * stored skin, inflates the layout and only then runs initEvent, because setFragment looks up
 * views that exist only after setContentView. A scanned code is parsed by getStringId and sent
 * through baseLoadRequestHandler, whose reply comes back to onSuccess. Fragments call back into
 * this activity through the public forwarders near the end, and each forwarder skips a fragment
 * that has not been created yet.
 */
package com.pelvolix.mlds.business.main.view;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.RadioGroup;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.pelvolix.mlds.business.active.view.ActiveFragment;
import com.pelvolix.mlds.business.active.view.ActiveTestFragment;
import com.pelvolix.mlds.business.home.view.HomePageFragment;
import com.pelvolix.mlds.business.main.R;
import com.pelvolix.mlds.business.main.controller.FragmentController;
import com.pelvolix.mlds.business.main.controller.MainActivityRecevierImpl;
import com.pelvolix.mlds.business.main.controller.MainController;
import com.pelvolix.mlds.business.message.view.MessageActivity;
import com.pelvolix.mlds.business.person.view.MyFragment;
import com.pelvolix.mlds.business.question.view.main.QuestionFragment;
import com.pelvolix.mlds.business.search.view.NSearchActivity;
import com.pelvolix.mlds.business.setting.view.SettingActivity;
import com.pelvolix.mlds.common.base.bean.UserBean;
import com.pelvolix.mlds.common.base.fragment.RadioGroupFragmentManager;
import com.pelvolix.mlds.common.base.model.skin.ChangeSkinObservedSubject;
import com.pelvolix.mlds.common.base.model.skin.LoadSkinManager;
import com.pelvolix.mlds.common.base.request.BaseLoadRequestHandler;
import com.pelvolix.mlds.common.base.request.LoadRequesHandlerCallBack;
import com.pelvolix.mlds.common.base.view.dialog.BaseLoadDialog;
import com.pelvolix.mlds.common.constant.GlobalConstants;
import com.pelvolix.mlds.common.myview.popupwindow.CenterPopupWindow;
import com.pelvolix.mlds.common.utils.ActivityUtils;
import com.pelvolix.mlds.common.utils.JsonUtils;
import com.pelvolix.mlds.common.utils.MapParamsUtils;
import com.pelvolix.mlds.common.utils.PhoneUtils;
import com.pelvolix.mlds.common.utils.ResourceUtils;
import com.pelvolix.mlds.common.utils.StringUtils;
import com.pelvolix.mlds.common.utils.ToastUtils;
import com.pelvolix.mlds.component.db.preferences.PreferencesDB;
import com.pelvolix.mlds.component.http.RequestTask;
import com.pelvolix.mlds.component.http.TrianRequestParams;
import com.pelvolix.mlds.component.receiver.NetWorkReceiverImpl;
import com.pelvolix.mlds.component.third.baidu.BaiduPushManager;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.litepal.crud.DataSupport;

public class MainActivity extends AppCompatActivity implements NetWorkReceiverImpl, FragmentController.SwitchFragmentImpl, LoadRequesHandlerCallBack

{
    /**
     * The tab fragments are created lazily by the tab listener. homeFragment is the exception:
     * initView creates it before any tab is selected.
     */
    private HomePageFragment homeFragment;
    private MyFragment myFragment;
    private CourseFragment courseFragment ;
    private ActiveTestFragment activeTestFragment;
    private ActiveFragment activeFragment;
    private QuestionFragment questionFragment;
    /**
     * Starts at zero, so the first back press always shows the hint, because the current time
     * minus zero is far above 3000 ms.
     */
    private long mFirstExitTime; // 记录第一次按返回键的时间
    private BaseLoadRequestHandler baseLoadRequestHandler;
    /**
     * Filled once by setChildViewNetWorks with the fragment references held at that moment, and
     * handed out through getChildViewNetWorks.
     */
    private List<NetWorkReceiverImpl> childViewNetWorks;
    private RadioGroupFragmentManager manager;
    private MainController controller; // 控制器
    private MainActivityRecevierImpl recevierImpl; // 广播监听者
    public BaseLoadDialog loadDialog;



    private RadioGroup mRgHost;
    /**
     * Starts true and is cleared on the first focus change, so the auto-login block runs once per
     * activity instance.
     */
    private boolean isAutoRequest = true; // 标记是否请求
    private BaiduPushManager baiduPushManager; // 推送管理
    private Intent receiveBaiduIntent;

    /**
     * Set to this activity in onCreate. onWindowFocusChanged casts it back to MainActivity, so it
     * must not hold any other Context.
     */
    public static Context mContext; // 上下文


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be assigned before initEvent runs, because the push manager, Umeng and the receiver
        // setup all receive mContext.
        mContext = this;
        receiveBaiduIntent = getIntent(); // 保存启动时的Intent，供推送处理
        initDefaultkin(); // 初始化皮肤管理
        initView(); // 初始化视图
        initEvent(); // 初始化事件
    }

    /**
     * DESC: 初始化皮肤管理
     */
    private void initDefaultkin() {
        // findLast returns the most recently saved UserBean, or null when none is stored. Only a
        // non-empty skin name is applied, and this happens before the layout is inflated.
        UserBean userBean = DataSupport.findLast(UserBean.class);
        if(userBean != null && !StringUtils.isEmpty(userBean.getSkin_name())){
            LoadSkinManager.setDlPluginPackage(userBean.getSkin_name());
        }
    }

    /**
     * DESC: 初始化view
     */
    private void initView() {
        setContentView(R.layout.main_activity_main_new); // 主页面
        PreferencesDB.getInstance().setIsExitAPP(false);
        homeFragment = new HomePageFragment();
        // The dialog is built once here and kept in a public field.
        loadDialog =new BaseLoadDialog();
        loadDialog.createLoadDialog(MainActivity.this);
    }


    /**
     * DESC: 初始化事件
     */
    private void initEvent() {
        // 更新友盟在线参数
        MobclickAgent.updateOnlineConfig(mContext);
        baiduPushManager = BaiduPushManager.getInstance(mContext);
        baiduPushManager.baiduPushMessage(); // 定义百度消息推送
        // The launch intent is passed in so that a push message which started the activity gets
        // handled; onNewIntent repeats this for intents that arrive later.
        baiduPushManager.recevierBaiduMessage(mContext, receiveBaiduIntent);
        // Needs the content view from initView, because it calls findViewById on the RadioGroup.
        setFragment(); // 设置主页面Fragment
        setChildViewNetWorks(); // 设置需要监听网络变化的Fragment
        recevierImpl = new MainActivityRecevierImpl(this);
        recevierImpl.registerRecevier();
        // 定义当前是主页面
        GlobalConstants.CURRENT_FRAGMENT_MANE = ResourceUtils
                .getString(R.string.main_menu_fragment_tag_home);
        // The activity is the callback target, so replies to requests sent through this handler
        // arrive in onSuccess.
        baseLoadRequestHandler = new BaseLoadRequestHandler(this, this);
    }

    /**
     * DESC: 首页菜单初始化
     *  Fragment按需创建并复用（“我的”每次重建）
     */
    private void setFragment() {
        manager = new RadioGroupFragmentManager(getSupportFragmentManager(), R.id.content);
        mRgHost = (RadioGroup) findViewById(R.id.rgHost);
        mRgHost.setOnCheckedChangeListener(
                new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        // Home, course, learning and Q&A fragments are created on first selection
                        // and reused afterwards. "My" gets a new MyFragment on every selection, so
                        // myFragment always refers to the latest one.
                        switch (checkedId) {
                            case R.id.rb1: // 主页
                                if(homeFragment ==null){
                                    homeFragment  = new HomePageFragment();
                                }
                                manager.switchFragments(homeFragment);
                                break;
                            case R.id.rb2: // 课程
                                manager.switchFragments(
                                        courseFragment==null?courseFragment=new CourseFragment():courseFragment);
                                break;
                            case R.id.rb3: // 学习
                                manager.switchFragments(
                                        activeTestFragment==null?activeTestFragment= new ActiveTestFragment():activeTestFragment);
                                break;
                            case R.id.rb4: // 问答
                                manager.switchFragments(
                                        questionFragment==null?questionFragment=new QuestionFragment():questionFragment);
                                break;
                            case R.id.rb5: // 我的
                                myFragment = new MyFragment();
                                manager.switchFragments(myFragment);
                                break;
                            default:
                                break;
                        }
                    }
                });
        // Clicks the first child of the group so that the listener fires and an initial fragment
        // is shown at startup.
        mRgHost.getChildAt(0).performClick();

    }

    /**
     * DESC:  定义需要监听的view
     */
    private void setChildViewNetWorks() {
        childViewNetWorks = new ArrayList<>();
        childViewNetWorks.add(homeFragment);
        childViewNetWorks.add(myFragment);
    }

    public List<NetWorkReceiverImpl> getChildViewNetWorks() {
        return childViewNetWorks;
    }

    /**
     * DESC: 首次获得焦点时执行自动登录
     *
     * @param hasFocus
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The flag is cleared before the work, so later focus changes do not create another
        // controller. getController returns null until this has run.
        if (isAutoRequest) { // 如果需要
            isAutoRequest = false;
            controller = new MainController((MainActivity) mContext); // 创建控制器用于控制登录以及刷新我的
            // The stored auto-login flag is read first and then set to true, so later reads see
            // true unless other code resets it.
            controller.LoginContrall(PreferencesDB.getInstance().getIsAutoLogin());
            PreferencesDB.getInstance().setIsAutoLogin(true);
        }
    }

    /**
     * DESC:  按两次退出
     */
    @Override
    public void onBackPressed() {
        // Example: the first press at time T shows the toast and records T. A second press at
        // T+2000 is within 3000 ms, so the app exits; a press at T+4000 shows the toast again and
        // records the new time.
        if (System.currentTimeMillis() - mFirstExitTime > 3000) { // 时间判断
            ToastUtils.show(mContext, ResourceUtils.getString(R.string.common_app_exit_hint));
            mFirstExitTime = System.currentTimeMillis();
        } else { // 在判断时间内再次按下则退出应用
            // Cleanup runs first, then the activity is finished, then the process is ended.
            new MainController(MainActivity.this).exitAppController(); // 数据清理 以及 退出
            ActivityUtils.finishActivity(mContext); // 销毁activity
            try {
                System.exit(0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * DESC: 搜索
     */
    public void toSerch(View v) {
        ActivityUtils.startActivity(mContext, new Intent(this,NSearchActivity.class));
    }

    /**
     * DESC:  设置
     */
    public void toSet(View v) {
        // Request code 60003 is matched in onActivityResult, which exits the app when this screen
        // returns RESULT_OK.
        ActivityUtils.startActivityForResult(
                MainActivity.this, new Intent(this,SettingActivity.class), 60003);
    }

    // 消息
    public void toMessage(View v) {
        ActivityUtils.startActivity(mContext, new Intent(this,MessageActivity.class));
    }

    public HomePageFragment getHomeFragment() {
        return homeFragment;
    }

    // 页面恢复时进去应用追踪
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(MainActivity.this);
        // Set on every resume, so RequestTask refers to this activity while it is in the
        // foreground.
        RequestTask.currentActivity = this;
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(MainActivity.this);
    }

    @Override
    protected void onDestroy() {
        // Unregisters the receiver registered in initEvent and detaches every skin observer, both
        // before super.onDestroy.
        recevierImpl.unRegisterRecevier();
        // 销毁观察者
        ChangeSkinObservedSubject.getInstance().detachAll();
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        baiduPushManager.recevierBaiduMessage(mContext, intent);
    }


    @Override
    public void netWorkConnected() {

    }

    @Override
    public void netWorkDisConnected() {

    }

    /**
     * Fragment切换的回调
     *
     * @param fragment
     * @param menuFlag
     * @param fragmentTag
     */
    @Override
    public void switchFragment(Fragment fragment, String menuFlag, String fragmentTag) {

    }


    // 网络不可用时提示
    public void showNetworkWrongHint() {
        // Shows the toast only when the network check fails; otherwise it does nothing.
        if (!PhoneUtils.isNetworkOk(mContext)) {
            ToastUtils.show(mContext, ResourceUtils.getString(R.string.common_network_wrong));
        }
    }

    // 打开设置
    public void setNetWork(View v) {
        startActivity(new Intent(Settings.ACTION_SETTINGS));
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results for 60001 and 60002 send the user back to the home tab by clicking rb1, which
        // fires the tab listener.
        if (requestCode == 60001 || requestCode == 60002) {
            findViewById(R.id.rb1).performClick();
        } else if (requestCode == 50009) { // 课程
            // Results for 50009 and 50010 are forwarded to the fragment found by tag through
            // FragmentController, and dropped if no such fragment is found.
            Fragment fragment =
                    FragmentController.getInstance(this, this).findFragmentByName(
                            ResourceUtils.getString(R.string.main_menu_fragment_tag_course));
            if (fragment != null) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        } else if (requestCode == 50010) { // 调研
            Fragment fragment =
                    FragmentController.getInstance(this, this).findFragmentByName(
                            ResourceUtils.getString(R.string.main_menu_fragment_tag_survey));
            if (fragment != null) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        } else if (requestCode == 50011) { // 照相修改头像
            if(data!=null){
                if(data.getExtras() !=null){
                    Bundle bundle = data.getExtras();
                    if(bundle!=null)
                        bundle.getString("updatePhotoResult");

                }
            }
        } else if (requestCode == IntentIntegrator.REQUEST_CODE) { // 扫描二维码
            // A null scan result shows the failure toast. Empty contents return silently. Both
            // returns skip the super call at the end of the method.
            IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
            if (scanResult == null) {
                ToastUtils.show(this, ResourceUtils.getString(R.string.scan_failed));
                return;
            }
            if(StringUtils.isEmpty(scanResult.getContents())){
                return;
            }
            // Example: for contents "a?classId=12&classCourseId=34", classCourseId becomes "34"
            // and classId becomes "12".
            String classCourseId =
                    getStringId(scanResult.getContents(), "classCourseId=");
            String classId = getStringId(scanResult.getContents(), "classId=");
            // Sends the sign-in request when at least one ID was found, with callback tag 8. The
            // reply is handled in onSuccess.
            if (!StringUtils.isEmpty(classCourseId) || !StringUtils.isEmpty(classId)) { // 解析到ID则签到
                baseLoadRequestHandler
                        .sendRequest(RequestTask.getUrl("train/class/activeSign"
                                ), TrianRequestParams.active_sign(classCourseId, classId),
                                MapParamsUtils.callbackTag(8));
            } else {
                ToastUtils.show(this, ResourceUtils
                        .getString(R.string.scan_failed));
            }
            // 设置
        }else if(requestCode ==60003 && resultCode == RESULT_OK){
             ActivityUtils.finishActivity(mContext);
            System.exit(0);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Removes spaces, then takes the text between the first occurrence of paramKey and the next
     * "&", or returns "" if the key is absent. split treats the key as a regex, and the keys
     * passed here contain no special characters. For example, "x?classId=" yields "" because split
     * drops trailing empty strings, and "classId=&" yields "" because "&".split("&") is an empty
     * array, which the length check guards.
     */
    private String getStringId(String scanContent, String paramKey) {
        scanContent = scanContent.replace(" ", "");
        String[] strs = scanContent.split(paramKey);
        if (strs.length > 1) {
            String[] str = strs[1].split("&");
            if (str.length > 0) {
                return str[0];
            }
        }
        return "";
    }

    /*****************
     * 红点的显示隐藏
     ***********************/
    public void setHintImageVisibility(int visibility) {
        if(myFragment !=null)
            myFragment.setHintImageVisibility(visibility);
        if(homeFragment!=null)
            homeFragment.setHintImageVisibility(visibility);
    }




    public MainController getController() {
        return controller;
    }

    // 成功的回掉
    @Override
    public void onSuccess(Map<String, Object> requestParams, String response) {
        // A null response opens the re-scan popup. Otherwise status "1" shows the success text,
        // and any other status shows the server's msg field.
        if (response == null) {
            showSignFailure();
        } else {
            if ("1".equals(JsonUtils.getKeyResult(response, "status"))) {
                ToastUtils.show(this, ResourceUtils.getString(R.string.sign_success));
            } else {
                ToastUtils.show(this, JsonUtils.getKeyResult(response, "msg"));
            }
        }
    }

    private void showSignFailure(){

        // The popup is shown first and its texts are filled in afterwards. The right button only
        // dismisses it.
        final CenterPopupWindow pw = new CenterPopupWindow(this, true, true);
        pw.showPopup(pw.getContentView());
        pw.getTitle().setText(ResourceUtils.getString((R.string.common_center_popup_title_txt)));
        pw.getContent().setText(ResourceUtils.getString(R.string.sign_failed_please_re_scan));
        pw.getRightBtn().setText(ResourceUtils.getString(R.string.confirm));
        pw.getRightBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pw.dismiss();
            }
        });
    }

    public void refreshMenu(boolean isRefresh){
        // Expects at least one stored UserBean, because the result of findLast is dereferenced
        // directly.
        int unreadCount=DataSupport.findLast(UserBean.class).getUnread_count();
        // With isRefresh true, the stored count only decides the red dot. With false, the count is
        // reduced by one and saved before deciding. Example: a stored count of 1 with false saves
        // 0 and hides the dot.
        if(isRefresh){
            if(unreadCount>0){
                setHintImageVisibility(View.VISIBLE);
            }else{
                setHintImageVisibility(View.INVISIBLE);
            }
        }else{
            unreadCount=unreadCount-1;
            try {
                ContentValues values=new ContentValues();
                values.put("unread_count", unreadCount);
                // updateAll without conditions writes the new count to every stored UserBean row.
                // Failures are printed, and the dot is still updated from the reduced count.
                DataSupport.updateAll(UserBean.class, values);

            } catch (Exception e) {
                e.printStackTrace();
            }
            if(unreadCount>0){
                setHintImageVisibility(View.VISIBLE);
            }else{
                setHintImageVisibility(View.INVISIBLE);
            }
        }


    }


    /**
     * Like the forwarders below, this does nothing until the target fragment has been created by
     * its tab.
     */
    public void updateImage() {
        if(myFragment!=null)
            myFragment.updateImage();
    }

    public void remenber(String title) {
        if(activeTestFragment!=null)
            activeTestFragment.remenber(title);
    }
    public void showremenber(String signDay) {
        if(activeTestFragment!=null)
            activeTestFragment.showremenber(signDay);
    }

    public void ActiveonRefreshComplete() {
        if(activeTestFragment!=null)
            activeTestFragment.onRefreshComplete();
    }

    public QuestionFragment getQuestionFragment() {
        return questionFragment;
    }

    /**
     * Selects tabs by child index (1, 3 and 0). The click fires the tab listener, which creates or
     * reuses the fragment exactly as a user tap would.
     */
    public void setClickCourse() {
        mRgHost.getChildAt(1).performClick();
    }
    public void setClickQuestion() {
        mRgHost.getChildAt(3).performClick();
    }
    public void setClickHome(){
        mRgHost.getChildAt(0).performClick();
    }

}
