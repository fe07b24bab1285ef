/*
 * Collects an expert application: a typed description and one picture, taken with the camera or
 * picked from the album and shown in a grid. The picture path is kept in three lists that change
 * together: imagePathList feeds the grid adapter, ZXYApplication.selectPathList is shared with the
 * album screen, and selectPathStandbyList is a backup that refills the shared list when it comes
 * back empty. The adapter reports its actions through Click, and the bottom popup chooses camera,
 * album or cancel. Submitting sends nothing itself; it hands the text and paths to
 * QChooseTopicTwoActivity under request 8009, whose success also closes this form.
 */
package com.pelvolix.mlds.business.question.view.question;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.gdltax.mlds.business.main.R;
import com.pelvolix.mlds.business.main.ZXYApplication;
import com.pelvolix.mlds.business.question.adapter.search.QJoInSpecialistSelectImageAdapter;
import com.pelvolix.mlds.business.question.bean.QAsktitleBean;
import com.pelvolix.mlds.business.question.bean.QQuestionDetailBean;
import com.pelvolix.mlds.business.question.controller.search.QAskQuestionController;
import com.pelvolix.mlds.business.question.view.search.QChooseTopicTwoActivity;
import com.pelvolix.mlds.common.base.activity.SimpleActivity;
import com.pelvolix.mlds.common.base.controller.RecyclerViewOnclickInterface;
import com.pelvolix.mlds.common.base.model.skin.view.SkinButton;
import com.pelvolix.mlds.common.base.request.BaseLoadRequestHandler;
import com.pelvolix.mlds.common.base.request.LoadRequesHandlerCallBack;
import com.pelvolix.mlds.common.myview.popupwindow.BottomPopupWindow;
import com.pelvolix.mlds.common.myview.popupwindow.ListPopupWindow;
import com.pelvolix.mlds.common.myview.textview.MyEditText;
import com.pelvolix.mlds.common.myview.view.EmojiFilter;
import com.pelvolix.mlds.common.picture.view.PhotoAlbumActivity;
import com.pelvolix.mlds.common.utils.ActivityUtils;
import com.pelvolix.mlds.common.utils.JsonUtils;
import com.pelvolix.mlds.common.utils.ListUtils;
import com.pelvolix.mlds.common.utils.MapParamsUtils;
import com.pelvolix.mlds.common.utils.MapUtils;
import com.pelvolix.mlds.common.utils.PhoneUtils;
import com.pelvolix.mlds.common.utils.ResourceUtils;
import com.pelvolix.mlds.common.utils.StringUtils;
import com.pelvolix.mlds.common.utils.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 申请专家页面
 */
public class QJoinspecialistActivity extends SimpleActivity implements LoadRequesHandlerCallBack,RecyclerViewOnclickInterface{
    /**
     * Read from the optional isExpertShare extra in initData; it stays false when the intent
     * carries no extras.
     */
    private boolean isExpertShare=false;
    private Intent intent;
    private TextView hintContentNumTxt;
    private TextView name;
    private MyEditText contentEdt;
    private ImageView backImg;
    private View line;
    private SkinButton sendBtn;

    private GridView chooseIamge;
    /**
     * Titles for the selectTitle action: Click reads the entry at the reported position to request
     * its detail. initData creates it empty.
     */
    private List<QAsktitleBean> qAsktitleBeen;
    /**
     * Paths shown by the grid. The list is passed to the adapter in initData and afterwards only
     * changed in place (clear, add, remove), and each change is followed by notifyDataSetChanged.
     */
    private ArrayList<String> imagePathList;
    private QAskQuestionController qAskQuestionController;
    private QJoInSpecialistSelectImageAdapter askImageAdapter;
    private BaseLoadRequestHandler baseLoadRequestHandler;
    private BottomPopupWindow headPup;
    private Button btn_photograph;// 拍照
    private Button btPhotoAlbum;// 从相册选择
    private Button btCancel;// 取消
    private int count;
    /**
     * Camera output path. photoGraph sets it before the camera is launched, and onActivityResult
     * reads it for request 8002, because the picture's location is taken from this field and not
     * from the returned intent.
     */
    private String strPath;
    /**
     * Set to this instance in initView, so other screens can reach the form; cleared in onDestroy.
     */
    public static Context mQJoinspecialistActivity;
    private ListPopupWindow listPopupWindow;

    /**
     * A backup copy of the chosen paths, kept in step with the shared list, so that onResume can
     * refill ZXYApplication.selectPathList when it finds it empty.
     */
    public List<String> selectPathStandbyList;

    @Override
    public SimpleControllerImpl getController() {
        return null;
    }

    @Override
    public int getLayout() {
        return R.layout.question_activity_join_specialist_layout;
    }

    @Override
    protected void initView() {
        mQJoinspecialistActivity = this;

        baseLoadRequestHandler = new BaseLoadRequestHandler(this, this);
        hintContentNumTxt = (TextView) baseView.findViewById(R.id.hintContentNumTxt);
        name = (TextView) baseView.findViewById(R.id.name);
        contentEdt = (MyEditText) baseView.findViewById(R.id.contentEdt);
        chooseIamge = (GridView) baseView.findViewById(R.id.choose_iamge_gridview);
        // The popup supplies the camera, album and cancel buttons used in onClick; its look_photo
        // entry is hidden just below.
        headPup = new BottomPopupWindow(mContext, R.layout.common_show_head_pup);
        btn_photograph = (Button) headPup.getContentView().findViewById(
                R.id.btn_photograph);
        btPhotoAlbum = (Button) headPup.getContentView().findViewById(
                R.id.btn_photo_album);
        btCancel = (Button) headPup.getContentView().findViewById(R.id.btn_cancel);
        backImg = (ImageView) findViewById(R.id.backImg);
        headPup.getContentView().findViewById(R.id.look_photo).setVisibility(View.GONE);
        sendBtn = (SkinButton) findViewById(R.id.submitBtn);
        line = baseView.findViewById(R.id.view);
        EmojiFilter.filtEmojiEditText(mContext, contentEdt);

        // Must run after the grid is looked up, because initData sets the adapter on chooseIamge.
        initData();

        selectPathStandbyList = new ArrayList<String>();

        name.setText(ZXYApplication.login_name);

    }

    private void initData() {

        // getExtras() is checked because an intent without extras returns null; isExpertShare then
        // keeps its false default.
        if (getIntent().getExtras() != null) isExpertShare = getIntent().getExtras().getBoolean("isExpertShare");

        imagePathList = new ArrayList<>();
        qAsktitleBeen = new ArrayList<>();
        // Used only for the selectTitle action, whose reply returns to onSuccess under tag 4.
        qAskQuestionController = new QAskQuestionController(this);

        askImageAdapter = new QJoInSpecialistSelectImageAdapter( mContext,
                imagePathList, this);
        chooseIamge.setAdapter(askImageAdapter);

    }

    @Override
    protected void initEvent() {
        backImg.setOnClickListener(this);
        sendBtn.setOnClickListener(this);

        contentEdt.setOnTextChangerListener(new MyEditText.onTextChangerListener() {
            @Override
            public void onTextChanger(String str) {
                // Reads the length from contentEdt, not from the str argument, and replaces every
                // % in the question_text_count_max_content1 string with that length plus a slash;
                // for example, 12 typed characters turn each % into "12/".
                hintContentNumTxt.setText(ResourceUtils.getString(R.string.question_text_count_max_content1).replace("%", contentEdt.getText().toString().length() + "/"));
            }
        });

        btCancel.setOnClickListener(this);
        btPhotoAlbum.setOnClickListener(this);
        btn_photograph.setOnClickListener(this);
    }

    @Override
    public void onSuccess(Map<String, Object> rawParams, String json) {
        // Replies without raw parameters carry no tag and are dropped.
        if(MapUtils.isEmpty(rawParams)) {
            return;
        }
        // The tag set with MapParamsUtils.callbackTag when the request was sent picks the branch;
        // any tag other than 3 or 4 is ignored.
        switch (MapParamsUtils.getTag(rawParams)) {
            case 3:
                // In both branches the reply's msg field is shown as a toast; only a code equal to
                // "success" also finishes the form.
                if (json != null && StringUtils.isEquals(JsonUtils.getKeyResult(json, "code"), "success")) {
                    ToastUtils.show(this, JsonUtils.getKeyResult(json, "msg"));
                    ActivityUtils.finishActivity(this);
                } else {
                    ToastUtils.show(this, JsonUtils.getKeyResult(json, "msg"));
                }
                break;

            case 4:
                // A parse failure is only logged, so the detail screen still opens with detailBean
                // left as it was before.
                try {
                    QQuestionDetailActivity.detailBean = JsonUtils.parseToObjectBean(
                            json, QQuestionDetailBean.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                ActivityUtils.startActivity(this, QQuestionDetailActivity.class);
                ActivityUtils.finishActivity(this);
                break;
        }
    }

    /**
     * 选择图片点击删除回调方法
     */
    @Override
    public void Click(View view, String action, int position) {
        // The adapter's action string picks the branch, and an action other than delete, image or
        // selectTitle does nothing. For image, the keyboard is hidden first so the bottom popup
        // opens over the form without it.
        if (action.equals("delete")) {
            updateSelectImsge(position);
        } else if (action.equals("image")) {
            closeSoftInput();
            headPup.showPopup(view);
        } else if (action.equals("selectTitle")) {
            // The reply arrives in onSuccess under tag 4, which opens QQuestionDetailActivity and
            // closes this form.
            qAskQuestionController.RequestDetail(qAsktitleBeen.get(position).getMy_id(), baseLoadRequestHandler,
                    MapParamsUtils.callbackTag(4));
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
            case R.id.btn_cancel:
                headPup.dismiss();
                break;
            case R.id.btn_photo_album:// 从相册选择
                try {
                    // The shared list is emptied before the album opens with selectCount 1. A pick
                    // comes back through ZXYApplication.selectPathList and is applied in onResume
                    // when ZXYApplication.isRefresh is true. The backup list is left intact, so
                    // onResume can refill the shared list if nothing is picked.
                    ZXYApplication.selectPathList.clear();
                    intent = new Intent(this, PhotoAlbumActivity.class);
                    // With this flag, an album activity already in the task is brought to the
                    // front instead of a new one being stacked.
                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    intent.putExtra("selectCount", 1);
                    ActivityUtils.startActivity(this, intent);
                    headPup.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.btn_photograph:// 拍照
                photoGraph();
                break;
            case R.id.submitBtn://发送申请
                // isSend shows its own toast when a check fails, so a false result needs nothing
                // more here.
                if (isSend()) {
                    // The next step gets the image list and text, and its RESULT_OK for request
                    // 8009 makes onActivityResult finish this form.
                    intent = new Intent(this, QChooseTopicTwoActivity.class);
                    intent.putExtra("imagePathList", imagePathList);
                    intent.putExtra("content", contentEdt.getText().toString());
                    ActivityUtils.startActivityForResult(this, intent, 8009);
                }
                break;
        }

    }

    /**
     * Checks network, then a non-empty description, then at least one image, and toasts the first
     * failure. Any exception is swallowed and returns false, so the form is treated as not ready.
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
            if (!ListUtils.isEmpty(imagePathList)) {
                return true;
            } else {
                ToastUtils.show(mContext, ResourceUtils.getString(R.string.question_specialist_header_null));
                return false;
            }
        } catch (Exception e) {

        }
        return false;
    }

    /**
     * 照相
     */
    private void photoGraph() {
        try {
            headPup.dismiss();
            //调用系统自带的照相机
            Intent cameraIntent = new Intent(
                    MediaStore.ACTION_IMAGE_CAPTURE);
            //下面这句指定调用相机拍照后的照片存储的路径
            File file = new File(Environment
                    .getExternalStorageDirectory(),
                    String.valueOf(System.currentTimeMillis())
                            + ".JPEG");
            // The camera writes to a file at the root of external storage, named from the current
            // time in milliseconds plus .JPEG; only its path is kept in strPath.
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                    Uri.fromFile(file));
            //保存照相返回地址
            strPath = file.getPath();
            // 8002 is the request code that onActivityResult matches for camera pictures.
            ActivityUtils.startActivityForResult(this, cameraIntent, 8002);
            headPup.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A camera photo replaces any earlier picture, so the grid, the shared list and its backup
        // hold one image.
        if (requestCode == 8002 && resultCode == RESULT_OK) {
            imagePathList.clear();
            selectPathStandbyList.clear();
            ZXYApplication.selectPathList.clear();
            imagePathList.add(strPath);
            ZXYApplication.selectPathList.add(strPath);
            selectPathStandbyList.addAll(ZXYApplication.selectPathList);
            askImageAdapter.notifyDataSetChanged();
        } else if (requestCode == 8009 && resultCode == RESULT_OK) {//关闭该页面
            ActivityUtils.finishActivity(this);
        }

    }

    // The camera may outlive this screen, which the system then recreates: strPath is kept for its answer.
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("strPath", strPath);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // savedInstanceState is not null here, because Android only calls onRestoreInstanceState
        // when a saved bundle exists.
        strPath = savedInstanceState.getString("strPath");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // When the album flags a new selection and the shared list has paths, those paths replace
        // the grid and the backup. With more than one entry the first is removed beforehand, so
        // [a, b] becomes [b] and [a, b, c] becomes [b, c]. isRefresh is reset so the same list is
        // not applied again on a later resume.
        if (ZXYApplication.isRefresh && ZXYApplication.selectPathList.size() > 0) {
            if (ZXYApplication.selectPathList.size() > 1) {
                ZXYApplication.selectPathList.remove(0);
            }
            imagePathList.clear();
            selectPathStandbyList.clear();
            selectPathStandbyList.addAll(ZXYApplication.selectPathList);
            imagePathList.addAll(ZXYApplication.selectPathList);
            askImageAdapter.notifyDataSetChanged();
            ZXYApplication.isRefresh = false;
        } else {
            // Otherwise, if the shared list was emptied (for example when the album opened and
            // nothing was picked) while the backup still holds paths, the shared list is refilled
            // to match the grid again.
            if (ListUtils.isEmpty(ZXYApplication.selectPathList) && !ListUtils.isEmpty(selectPathStandbyList)) {
                ZXYApplication.selectPathList.addAll(selectPathStandbyList);
            }
        }
    }

    /**
     * 删除1张选取的图片(和ZXYApplication)
     *
     * @param position
     */
    public void updateSelectImsge(int position) {
        // The path is read by index before it is removed from imagePathList. The shared list and
        // its backup drop it by value, removing only the first equal entry.
        ZXYApplication.selectPathList.remove(imagePathList.get(position));
        selectPathStandbyList.remove(imagePathList.get(position));
        imagePathList.remove(position);
        askImageAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        // The shared list is cleared on the way out, so the next screen that uses it starts empty;
        // the static reference is dropped before super.onDestroy.
        ZXYApplication.selectPathList.clear();
        baseLoadRequestHandler.removeHandler(false);
        mQJoinspecialistActivity = null;
        super.onDestroy();
    }


    /**
     * Public reader of the typed description, for code that holds this activity.
     */
    public String getContentValue() {
        return contentEdt.getText().toString();
    }

    private void closeSoftInput() {
        // peekDecorView returns null when the window has no decor view yet; in that case there is
        // no window token and nothing to hide.
        View view = getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager inputmanger = (InputMethodManager)
                    getSystemService(INPUT_METHOD_SERVICE);
            inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
