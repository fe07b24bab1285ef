/*
 * Collects a topic proposal, made of a title, a description, a reason and one cover image, and
 * submits it as a multipart request to the question/operateTopic endpoint. The cover is tracked in
 * three lists. imagePathList backs the grid adapter, ZXYApplication.selectPathList is shared with
 * the album screen, and selectPathStandbyList keeps a copy so the shared list can be refilled
 * after the album click empties it and nothing new comes back. The submit button runs the isSend
 * checks before buildOperateTopicParams attaches the user sid from the local LitePal store and the
 * image files. A reply with code success opens QJoinCheckActivity and closes this screen; other
 * replies only show the server message.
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
import com.loopj.android.http.RequestParams;
import com.pelvolix.mlds.business.main.ZXYApplication;
import com.pelvolix.mlds.business.question.adapter.search.QJoInAskSelectImageAdapter;
import com.pelvolix.mlds.business.question.bean.QAsktitleBean;
import com.pelvolix.mlds.business.question.controller.search.QAskQuestionController;
import com.pelvolix.mlds.common.base.activity.SimpleActivity;
import com.pelvolix.mlds.common.base.bean.UserBean;
import com.pelvolix.mlds.common.base.controller.RecyclerViewOnclickInterface;
import com.pelvolix.mlds.common.base.request.BaseLoadRequestHandler;
import com.pelvolix.mlds.common.base.request.LoadRequesHandlerCallBack;
import com.pelvolix.mlds.common.myview.popupwindow.BottomPopupWindow;
import com.pelvolix.mlds.common.myview.popupwindow.ListPopupWindow;
import com.pelvolix.mlds.common.myview.textview.DelayedEditText;
import com.pelvolix.mlds.common.myview.textview.MyEditText;
import com.pelvolix.mlds.common.myview.view.EmojiFilter;
import com.pelvolix.mlds.common.picture.view.PhotoAlbumActivity;
import com.pelvolix.mlds.common.utils.ActivityUtils;
import com.pelvolix.mlds.common.utils.ImageViewUtils;
import com.pelvolix.mlds.common.utils.JsonUtils;
import com.pelvolix.mlds.common.utils.ListUtils;
import com.pelvolix.mlds.common.utils.MapParamsUtils;
import com.pelvolix.mlds.common.utils.PhoneUtils;
import com.pelvolix.mlds.common.utils.ResourceUtils;
import com.pelvolix.mlds.common.utils.StringUtils;
import com.pelvolix.mlds.common.utils.ToastUtils;
import com.pelvolix.mlds.component.http.RequestTask;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.litepal.crud.DataSupport;

/**
 * 提交标题内容的界面
 */

public class QJoinAskActivity extends SimpleActivity implements LoadRequesHandlerCallBack, RecyclerViewOnclickInterface {
    private MyEditText contentEdt;
    private DelayedEditText titleEdt;
    private BottomPopupWindow headPup  ;
    private Button btn_photograph ;
    private Button btPhotoAlbum   ;
    private Button btCancel       ;
    private GridView chooseIamge  ;
    private Intent intent;
    private TextView hintContentNumTxt;
    private TextView hintContentDescNumTxt;
    private ArrayList<String> imagePathList;
    private QJoInAskSelectImageAdapter askImageAdapter;
    private String strPath;//拍照返回的地址；
    private ImageView backImg;
    private BaseLoadRequestHandler baseLoadRequestHandler;
    private Button sendBtn;
    /**
     * Indexed by the position of a selectTitle action; initData creates it empty.
     */
    private List<QAsktitleBean> qAsktitleBeen;
    private QAskQuestionController qAskQuestionController;
    /**
     * Only dismissed on title edits, after a null check.
     */
    private ListPopupWindow listPopupWindow;
    private int count;
    private boolean isExpertShare = false;//专家邀请进入该界面时为 true
    private TextView hintTitleNumTxt;
    private View line;

    /**
     * 问答页面保存的图片路径集合，
     * 基本数据格式和图库的 ZXYApplication.selectPathList 保持一致。
     */
    public  List<String> selectPathStandbyList;


    @Override
    protected void initView() {
        // This activity is passed as both arguments; replies to the submit and title-detail
        // requests sent through it arrive in onSuccess.
        baseLoadRequestHandler = new BaseLoadRequestHandler(this,this);
        hintContentNumTxt = baseView.findViewById(R.id.hintContentNumTxt);
        hintContentDescNumTxt = baseView.findViewById(R.id.hintContentDescNumTxt);
        hintTitleNumTxt = baseView.findViewById(R.id.hintTitleNumTxt);
        titleEdt = baseView.findViewById(R.id.titleEdt);
        contentEdt = baseView.findViewById(R.id.contentEdt);
        // contentDescEdt is declared at the end of the class but bound here with the other views;
        // initEvent attaches listeners to these views, so it relies on initView having run.
        contentDescEdt = baseView.findViewById(R.id.contentDescEdt);
        chooseIamge = baseView.findViewById(R.id.choose_iamge_gridview);
        headPup = new BottomPopupWindow(mContext, R.layout.common_show_head_pup);
        btn_photograph = headPup.getContentView().findViewById(R.id.btn_photograph);
        btPhotoAlbum = headPup.getContentView().findViewById(R.id.btn_photo_album);
        btCancel = headPup.getContentView().findViewById(R.id.btn_cancel);
        backImg = findViewById(R.id.backImg);
        headPup.getContentView().findViewById(R.id.look_photo).setVisibility(View.GONE);
        sendBtn = findViewById(R.id.submitBtn);
        line = baseView.findViewById(R.id.view);
        EmojiFilter.filtEmojiEditText(mContext, contentEdt);
        EmojiFilter.filtEmojiEditText(mContext, titleEdt);
        initData();
        // Created after initData, which does not touch it. onResume, onActivityResult and
        // updateSelectImsge need it to be non-null.
        selectPathStandbyList = new ArrayList<>();
    }

    private void initData() {
        sendBtn.setText("提交");
        if(getIntent().getExtras() != null){
            // Missing extras leave isExpertShare false.
            isExpertShare = getIntent().getExtras().getBoolean("isExpertShare");
        }
        imagePathList = new ArrayList<>();
        qAsktitleBeen = new ArrayList<>();
        qAskQuestionController = new QAskQuestionController(this);
        askImageAdapter = new QJoInAskSelectImageAdapter(mContext,imagePathList,this);
        chooseIamge.setAdapter(askImageAdapter);


    }


    @Override
    protected void initEvent() {
        backImg.setOnClickListener(this);
        findViewById(R.id.submitBtn).setOnClickListener(this);
        titleEdt.setOnTextChangerListener(new DelayedEditText.onTextChangerListener() {
            @Override
            public void onTextChanger(String s) {
                // Any title change closes an open list popup; listPopupWindow may still be null,
                // hence the check.
                if(listPopupWindow != null && listPopupWindow.isShowing()){
                    listPopupWindow.dismiss();
                }
                titleEdt.MySetText();
            }

            @Override
            public void onTextSize(int size) {
                // Each % in the resource text becomes the size plus a slash, so a size of 8 turns
                // % into 8/.
                hintTitleNumTxt.setText(ResourceUtils.getString(R.string.question_text_count_max_title2).replace("%", size + "/"));
            }
        });

        contentEdt.setOnTextChangerListener(new MyEditText.onTextChangerListener() {
            @Override
            public void onTextChanger(String s) {
                // Description counter; it uses the same % replacement, with the editor's full text
                // length.
                hintContentNumTxt.setText(ResourceUtils.getString(R.string.question_text_count_max_content2).replace("%", contentEdt.getText().toString().length() + "/"));
            }
        });

        contentDescEdt.setOnTextChangerListener(new MyEditText.onTextChangerListener() {
            @Override
            public void onTextChanger(String s) {
                // Reason counter, sharing the description's resource string.
                hintContentDescNumTxt.setText(ResourceUtils.getString(R.string.question_text_count_max_content2).replace("%", contentDescEdt.getText().toString().length() + "/"));
            }
        });
        btCancel.setOnClickListener(this);
        btPhotoAlbum.setOnClickListener(this);
        btn_photograph.setOnClickListener(this);

    }

    @Override
    public int getLayout() {
        return R.layout.question_activity_join_ask_layout;
    }

    @Override
    public SimpleActivity.SimpleControllerImpl getController() {
        return null;
    }

    @Override
    public void onSuccess(Map<String, Object> params, String response) {
        // On success, QJoinCheckActivity is started before this screen finishes. Any other code
        // shows msg and keeps the form. The callback tag is not checked, so replies to tag-4
        // detail requests go through the same code test.
        if(StringUtils.isEquals(JsonUtils.getKeyResult(response,"code"),"success")){
            ToastUtils.show(this,JsonUtils.getKeyResult(response,"msg"));
            ActivityUtils.startActivity(mContext,QJoinCheckActivity.class);
            ActivityUtils.finishActivity(this);
        }else{
            ToastUtils.show(this,JsonUtils.getKeyResult(response,"msg"));
        }
    }

    @Override
    public void Click(View v, String action, int position) {
        // delete removes the cover. image hides the keyboard and opens the picker for any cell
        // position. selectTitle requests details for the chosen entry.
        if (action.equals("delete")) {
            updateSelectImsge(position);
        }else if(action.equals("image")){
            closeSoftInput();
            headPup.showPopup(v);
        }else if(action.equals("selectTitle")){
            // The position must be valid in qAsktitleBeen, or get throws
            // IndexOutOfBoundsException; the reply is tagged 4.
            qAskQuestionController.RequestDetail(qAsktitleBeen.get(position).getMy_id(),baseLoadRequestHandler, MapParamsUtils.callbackTag(4));
        }
    }

    @Override
    public void onClick(View view){
        super.onClick(view);
        switch (view.getId()){
            case R.id.backImg :
                // Back from the title bar closes at once, without a prompt about unsent text.
                ActivityUtils.finishActivity(this);
                break;
            case R.id.btn_photograph :

                photoGraph();
                break;
            case R.id.btn_photo_album :
                try{
                    //选择图片
                    ZXYApplication.selectPathList.clear();
                    intent = new Intent(this, PhotoAlbumActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    intent.putExtra("selectCount", 1);
                    ActivityUtils.startActivity(this,intent);
                    headPup.dismiss();

                } catch (Exception e){
                    e.printStackTrace();
                }

                break;

            case R.id.btn_cancel :
                headPup.dismiss();
                break;
            case R.id.submitBtn:

                // Title becomes topicName, contentEdt becomes description and contentDescEdt
                // becomes reason; all three pass through StringUtils.changeYinHao, and an empty
                // map is passed as the last argument.
                if(isSend()){
                    baseLoadRequestHandler.sendRequest(RequestTask.getUrl("question/operateTopic"),
                            buildOperateTopicParams(StringUtils.changeYinHao(getTitleValue())
                            ,StringUtils.changeYinHao(contentEdt.getText()+"")
                                    ,StringUtils.changeYinHao(contentDescEdt.getText()+"")
                                    ,imagePathList) ,new HashMap());
                }
                break;

        }
    }

    /**
     *
     * @param topicName 话题的名称
     * @param description   话题描述
     * @param reason    推荐理由
     * @param imageList      封面图片的地址
     */
    public static RequestParams buildOperateTopicParams(String topicName , String description , String reason , ArrayList<String> imageList ){
        RequestParams params = new RequestParams();
        // The sid comes from the last UserBean row in the LitePal store, so a stored user record
        // must exist before submit.
        UserBean userBean = DataSupport.findLast(UserBean.class);
        String sid = userBean.getSid();
        params.put("sid",sid);
        params.put("topicName",topicName);
        params.put("description",description);
        params.put("reason",reason);
        // When saveTextIMage returns true, each image is attached from the save address as photo
        // plus its index plus .JPEG. For two images, parts photo0 and photo1 are read from
        // photo0.JPEG and photo1.JPEG there. Otherwise the original paths are attached under the
        // same part names.
        if(ImageViewUtils.saveTextIMage(imageList)){
            if(!ListUtils.isEmpty(imageList)){
                for(int index = 0 ; index < imageList.size() ; index++){
                    try {
                        File file = new File(ImageViewUtils.getSaveAddress() + "photo" + index + ".JPEG");
                        // RequestParams.put with a File throws FileNotFoundException for a missing
                        // file; the catch prints it and that part is left out while the other
                        // fields still go.
                        params.put("photo"+index,file);
                    } catch (Exception e) {

                        e.printStackTrace();
                    }
                }
            }
        }else{
            if (!ListUtils.isEmpty(imageList)) {
                for (int i = 0; i < imageList.size(); i++) {
                    try {
                        File file = new File(imageList.get(i));
                        params.put("photo"+i,file);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return params;
    }


    /**
     * Checks run in form order and stop at the first failure, showing its message: network, title,
     * description, reason, then cover. Any exception during the checks counts as not sendable.
     */
    public boolean isSend() {
        try{
            if(!PhoneUtils.isNetworkOk(mContext)){
                ToastUtils.show(mContext,ResourceUtils.getString(R.string.common_network_wrong));
                return false;
            }else if(StringUtils.isEmpty(getTitleValue())){
                ToastUtils.show(mContext,ResourceUtils.getString(R.string.question_ask_title_null));
                return false;
            }else if(StringUtils.isEmpty(contentEdt.getText().toString())){
                ToastUtils.show(mContext,ResourceUtils.getString(R.string.question_ask_desc_null));
                return false;
            }
            else if(StringUtils.isEmpty(contentDescEdt.getText().toString())){
                ToastUtils.show(mContext,ResourceUtils.getString(R.string.question_ask_reason_null));
                return false;
            }else if(ListUtils.isEmpty(imagePathList)){
                ToastUtils.show(mContext,ResourceUtils.getString(R.string.question_ask_cover_null));
                return false;
            }
            return true;
        }catch (Exception e){
            return false;
        }


    }

    private void photoGraph() {
        try{
            headPup.dismiss();
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // Each capture goes to a new file in the external storage root, named by the current
            // millisecond time. Its path is stored before launch because onActivityResult reads it
            // rather than the returned intent.
            File file = new File(Environment.getExternalStorageDirectory(), System.currentTimeMillis() + ".JPEG");
            Uri uri = Uri.fromFile( file );
            intent.putExtra( MediaStore.EXTRA_OUTPUT, uri );
            strPath = file.getPath();
            // A failure to build or launch the capture is printed, and the popup stays closed
            // because it was dismissed first.
            ActivityUtils.startActivityForResult(this,intent, 8002);
            headPup.dismiss();
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A camera photo replaces the shown cover in all three lists; the standby list then copies
        // the shared list.
        if(requestCode == 8002 && resultCode == RESULT_OK){
            imagePathList.clear();
            selectPathStandbyList.clear();
            ZXYApplication.selectPathList.clear();
            imagePathList.add(strPath);
            ZXYApplication.selectPathList.add(strPath);
            selectPathStandbyList.addAll(ZXYApplication.selectPathList);
            askImageAdapter.notifyDataSetChanged();
        }else if(requestCode == 8009 && resultCode == RESULT_OK){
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
        strPath = savedInstanceState.getString("strPath");
    }

    @Override
    protected void onResume() {
        super.onResume();
        //更新选择图片
        if(ZXYApplication.isRefresh && ZXYApplication.selectPathList.size()>0){
            if(ZXYApplication.selectPathList.size()>1){
                // Drops only index 0: [a, b] becomes [b], and b is then shown as the cover.
                ZXYApplication.selectPathList.remove(0);//只显示一张
            }
            imagePathList.clear();
            selectPathStandbyList.clear();

            selectPathStandbyList.addAll(ZXYApplication.selectPathList);
            imagePathList.addAll(ZXYApplication.selectPathList);
            askImageAdapter.notifyDataSetChanged();
            // Both local lists now hold the shared paths; resetting the flag stops later resumes
            // from copying again.
            ZXYApplication.isRefresh = false;

        }else if(ListUtils.isEmpty(ZXYApplication.selectPathList) && !ListUtils.isEmpty(selectPathStandbyList)){
            // Reached after the album click emptied the shared list and no new pick arrived; the
            // standby copy puts the shown cover back into the shared list.
            ZXYApplication.selectPathList.addAll(selectPathStandbyList);
        }

    }

    /**
     * 因为图片只显示一张了 ， 所以 position 代表删除哪一张都行；
     * @param position
     */
    public void updateSelectImsge(int position) {
        //封面图只能有一张
        ZXYApplication.selectPathList.remove(imagePathList.get(position) );
        selectPathStandbyList.remove(imagePathList.get(position));
        // The shared and standby lists drop the image by path and the local list by index, so the
        // lists need not share order.
        imagePathList.remove(position);
        askImageAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        // Cleared so the next screen using the album starts empty; removeHandler(false) is called
        // on the request handler before the base teardown.
        ZXYApplication.selectPathList.clear();
        baseLoadRequestHandler.removeHandler(false);
        super.onDestroy();
    }

    /**
     * 内容
     */
    public String getContentValue() {
        return contentEdt.getText().toString();
    }

    /**
     * 标题的内容
     */
    public String getTitleValue() {
        return titleEdt.getText().toString();
    }


    private void closeSoftInput() {

        // With no decor view there is no window token, so the keyboard call is skipped.
        View view = this.getWindow().peekDecorView();

        if (view != null) {

            InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

            inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);

        }

    }

    /**
     * Reason editor, bound in initView and sent as reason on submit.
     */
    private MyEditText contentDescEdt;

}
