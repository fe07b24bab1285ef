/*
 * Lets the user write a discussion for one question, given by the qusId extra, attach optional
 * photos from the camera or the photo album, and publish it. Picked photos live in imagePathList,
 * which backs the grid adapter, and in the app-wide ZXYApplication.selectPathList. onResume copies
 * the shared list into imagePathList when ZXYApplication.isRefresh is set, and each camera result
 * is appended to both lists. Publishing hands the text and paths to QAskQuestionController
 * together with baseLoadRequestHandler, and the reply comes back through onSuccess. An accepted
 * reply closes the screen and raises the inTimeRefreshTAG flags of several other question screens;
 * the shared list is cleared when the screen is destroyed.
 */
package com.pelvolix.mlds.business.question.view.question;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.gdltax.mlds.business.main.R;
import com.pelvolix.mlds.business.main.ZXYApplication;
import com.pelvolix.mlds.business.question.adapter.search.QAskSelectImageAdapter;
import com.pelvolix.mlds.business.question.controller.search.QAskQuestionController;
import com.pelvolix.mlds.business.question.view.discuss.QDiscussDetailActivity;
import com.pelvolix.mlds.business.question.view.expert.QExpertDetailActivity;
import com.pelvolix.mlds.business.question.view.home.QHomeAttentionFragment;
import com.pelvolix.mlds.business.question.view.topic.QTopicDetailActivity;
import com.pelvolix.mlds.common.base.activity.SimpleActivity;
import com.pelvolix.mlds.common.base.controller.RecyclerViewOnclickInterface;
import com.pelvolix.mlds.common.base.request.BaseLoadRequestHandler;
import com.pelvolix.mlds.common.base.request.LoadRequesHandlerCallBack;
import com.pelvolix.mlds.common.myview.popupwindow.BottomPopupWindow;
import com.pelvolix.mlds.common.myview.view.EmojiFilter;
import com.pelvolix.mlds.common.picture.view.PhotoAlbumActivity;
import com.pelvolix.mlds.common.utils.ActivityUtils;
import com.pelvolix.mlds.common.utils.JsonUtils;
import com.pelvolix.mlds.common.utils.PhoneUtils;
import com.pelvolix.mlds.common.utils.ResourceUtils;
import com.pelvolix.mlds.common.utils.StringUtils;
import com.pelvolix.mlds.common.utils.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

/**
 * Grid cell events from QAskSelectImageAdapter arrive through Click, and server replies arrive
 * through onSuccess, as the two implemented interfaces require.
 */
public class QDiscussQuestionActivity extends SimpleActivity implements RecyclerViewOnclickInterface, LoadRequesHandlerCallBack {
    public final static  int REQUESTION_CODE = 701;
    /**
     * Bottom sheet holding the camera, album and cancel buttons; initView hides its look-photo
     * button.
     */
    private BottomPopupWindow headPup;
    private Intent         intent;
    private Button         btn_photograph;
    private Button         btPhotoAlbum;
    private Button         btCancel;
    private GridView       chooseIamge;
    /**
     * Path of the file the camera was asked to write. onActivityResult reads it when request 8002
     * returns.
     */
    private String         strPath;
    /**
     * Same instance the adapter displays, so each change must be followed by notifyDataSetChanged.
     */
    private ArrayList<String> imagePathList;
    private QAskSelectImageAdapter askImageAdapter;
    private QAskQuestionController qAskQuestionController;
    private TextView tvTitle;
    private ImageView ivBack;
    private Button btSure;
    private EditText contentEdt;
    private TextView hintContentNumTxt;
    /**
     * Trimmed editor text, refreshed on each pressBack.
     */
    private String content;
    private BaseLoadRequestHandler baseLoadRequestHandler;
    private String qusId ;//撰写讨论的上个界面需要将questionId传过来

    @Override
    protected void initView() {
        chooseIamge = baseView.findViewById(R.id.choose_iamge_gridview);
        headPup = new BottomPopupWindow(mContext, R.layout.common_show_head_pup);
        btn_photograph = headPup.getContentView().findViewById(R.id.btn_photograph);
        btPhotoAlbum = headPup.getContentView().findViewById(R.id.btn_photo_album);
        btCancel = headPup.getContentView().findViewById(R.id.btn_cancel);
        contentEdt = findViewById(R.id.contentEdt);
        hintContentNumTxt = baseView.findViewById(R.id.hintContentNumTxt);
        headPup.getContentView().findViewById(R.id.look_photo).setVisibility(View.GONE);
        tvTitle = (TextView) findViewById(R.id.common_activity_title_textview);
        ivBack = (ImageView) findViewById(R.id.backImg);
        btSure = (Button) findViewById(R.id.sendBtn);
        EmojiFilter.filtEmojiEditText(mContext,contentEdt);
        // initData runs last because it configures btSure, tvTitle and chooseIamge, which are
        // looked up above.
        initData();
    }

    private void initData() {
        // This activity is passed as both arguments, fitting its role as the
        // LoadRequesHandlerCallBack whose onSuccess handles replies.
        baseLoadRequestHandler = new BaseLoadRequestHandler(this,this);
        // Without extras, qusId stays null and is still passed to RequestAddDiscuss on publish.
        if(getIntent().getExtras() != null){
            qusId = getIntent().getStringExtra("qusId");
        }
        btSure.setText(ResourceUtils.getString(R.string.publish));
        qAskQuestionController = new QAskQuestionController(mActivity);
        tvTitle.setVisibility(View.GONE);
        imagePathList = new ArrayList<>();
        // The adapter is given the same list instance, so later edits to imagePathList show after
        // notifyDataSetChanged.
        askImageAdapter = new QAskSelectImageAdapter(mContext, imagePathList, this);
        chooseIamge.setAdapter(askImageAdapter);
    }


    @Override
    protected void initEvent() {
        contentEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // String.replace swaps every % in the resource text for the current length and a
                // slash; at 12 characters, a % becomes 12/.
                hintContentNumTxt.setText(ResourceUtils.getString(R.string.question_text_count_max_content).replace("%", s.length() + "/"));
            }
        });
        btCancel.setOnClickListener(this);
        btPhotoAlbum.setOnClickListener(this);
        btn_photograph.setOnClickListener(this);
        ivBack.setOnClickListener(this);
        btSure.setOnClickListener(this);
    }

    @Override
    public int getLayout() {
        return R.layout.question_activity_supple_discuss_question;
    }

    @Override
    public void onClick(View view){
        super.onClick(view);
        switch (view.getId()){
            case R.id.btn_photograph :
                photoGraph();
                break;
            case R.id.btn_photo_album :
                //选个图片
                intent = new Intent(this, PhotoAlbumActivity.class);
                // REORDER_TO_FRONT brings an album screen already in the task forward instead of
                // starting a second one; picked images are read from the shared list in onResume.
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                ActivityUtils.startActivity(this,intent);
                headPup.dismiss();
                break;
            case R.id.btn_cancel :
                headPup.dismiss();
                break;
            case R.id.backImg :
                pressBack();
                break;
            case R.id.sendBtn:
                publishDiscuss();
                break;
        }
    }

    private void photoGraph() {
        headPup.dismiss();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Each capture gets a new file in the external storage root, named by the current
        // millisecond time, so earlier photos are not overwritten.
        File file = new File(Environment.getExternalStorageDirectory(), System.currentTimeMillis() + ".JPEG");
        Uri uri = Uri.fromFile( file );
        intent.putExtra( MediaStore.EXTRA_OUTPUT, uri );
        // The path is stored before launch because onActivityResult reads it rather than the
        // returned intent.
        strPath = file.getPath();
        startActivityForResult(intent, 8002);
        headPup.dismiss();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled capture leaves both lists unchanged. A successful one appends the same path
        // to both, keeping them in the same order for index-based deletion.
        if(requestCode == 8002 && resultCode == RESULT_OK){
            imagePathList.add(strPath);
            ZXYApplication.selectPathList.add(strPath);
            askImageAdapter.notifyDataSetChanged();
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
    public void Click(View v, String action, int position) {
        closeSoftInput();
        if (action.equals("delete")) {
            updateSelectImsge(position);
        }else if(action.equals("image")){

            // Only the cell at index imagePathList.size(), one past the last image, opens the
            // picker popup; taps on image cells 0 to size-1 do nothing.
            if (position == imagePathList.size()) {
                headPup.showPopup(v);
            }
        }
    }

    /**
     * The shared list is cleared on destroy so another screen using the album does not start with
     * this screen's picks.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        //清除选中图片
        ZXYApplication.selectPathList.clear();
    }

    @Override
    protected void onResume() {
        super.onResume();
        //更新选择图片
        if(ZXYApplication.isRefresh){
            imagePathList.clear();
            imagePathList.addAll(ZXYApplication.selectPathList);
            askImageAdapter.notifyDataSetChanged();
            ZXYApplication.isRefresh = false;
        }
    }

    /**
     * Position indexes both lists and must be valid in each. This holds while onResume and
     * onActivityResult fill them in the same order.
     */
    public void updateSelectImsge(int position) {
        ZXYApplication.selectPathList.remove(position);
        imagePathList.remove(position);
        askImageAdapter.notifyDataSetChanged();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and goes through pressBack so unsent text is not lost without a prompt;
        // other keys keep their usual handling.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            pressBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    //按返回时
    private void pressBack() {
        content = contentEdt.getText().toString().trim();
        // Empty text closes the screen at once. Otherwise the keyboard is hidden and
        // QAskQuestionController.sureExit takes over, so this method does not close the screen
        // itself.
        if(StringUtils.isEmpty(content)){
                ActivityUtils.finishActivity(mContext);
        }else{
            closeSoftInput();
            qAskQuestionController.sureExit();
        }

    }


    private void closeSoftInput() {

        // peekDecorView returns null while the window has no decor view, and then there is no
        // window token to hide the keyboard from.
        View view = this.getWindow().peekDecorView();

        if (view != null) {

            InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

            inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);

        }

    }

    public void publishDiscuss(){
        // Checks run in order, network first and then text; the text is checked untrimmed, unlike
        // in pressBack.
        if(!PhoneUtils.isNetworkOk(mContext)){
            ToastUtils.show(mContext,ResourceUtils.getString(R.string.common_network_wrong));
        }else if(StringUtils.isEmpty(contentEdt.getText().toString())){
            ToastUtils.show(mContext,ResourceUtils.getString(R.string.question_discuss_input_hint));
        }else{
            // Sends the untrimmed text and the current path list; the reply arrives in onSuccess.
            qAskQuestionController.RequestAddDiscuss(qusId,contentEdt.getText().toString(),imagePathList,baseLoadRequestHandler);
        }
    }

    @Override
    public void onSuccess(Map<String, Object> params, String response) {
        // Both success and wait show the server msg, close the screen and raise refresh flags, but
        // wait leaves QExpertDetailActivity's flag untouched. Any other code only shows msg and
        // keeps the screen open for another try.
        if(response != null && StringUtils.isEquals(JsonUtils.getKeyResult(response,"code"),"success")){
            ToastUtils.show(this,JsonUtils.getKeyResult(response,"msg"));
            ActivityUtils.finishActivity(this);
            QQuestionDetailActivity.inTimeRefreshTAG = true;
            QHomeAttentionFragment.inTimeRefreshTAG = true;
            QExpertDetailActivity.inTimeRefreshTAG = true;
            QDiscussDetailActivity.inTimeRefreshTAG = true;
            QTopicDetailActivity.inTimeRefreshTAG = true;
        }else if(response != null && StringUtils.isEquals(JsonUtils.getKeyResult(response,"code"),"wait")){
            ToastUtils.show(this,JsonUtils.getKeyResult(response,"msg"));
            ActivityUtils.finishActivity(this);
            QQuestionDetailActivity.inTimeRefreshTAG = true;
            QHomeAttentionFragment.inTimeRefreshTAG = true;
            QDiscussDetailActivity.inTimeRefreshTAG = true;
            QTopicDetailActivity.inTimeRefreshTAG = true;
        }else {
            ToastUtils.show(this,JsonUtils.getKeyResult(response,"msg"));
        }
    }

    @Override
    public SimpleActivity.SimpleControllerImpl getController() {
        return null;
    }


}
