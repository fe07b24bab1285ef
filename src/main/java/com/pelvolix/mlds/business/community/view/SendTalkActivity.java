/*
 * Composes and publishes a text post with up to nine pictures. Text is typed into an
 * emoji-filtered field, and an emoji grid can append to it. A toolbar icon switches between the
 * soft keyboard and the emoji panels, while the keyboard layout's resize callback keeps the panels
 * in step. Pictures come from the camera, whose file path is held in strPath and added on a
 * successful result, or from the album screen; album picks reach this screen through the
 * application-wide selectPathList, which is copied in on resume when isRefresh is set. Send
 * validates the text and posts it with or without image paths; on success the screen returns
 * result code 20 and closes.
 */
package com.pelvolix.mlds.business.community.view;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.gdltax.mlds.business.main.R;
import com.pelvolix.mlds.business.community.adapter.UploadAdapter;
import com.pelvolix.mlds.business.community.bean.CommunityBean;
import com.pelvolix.mlds.business.community.bean.UploadBitmapBean;
import com.pelvolix.mlds.business.community.controller.CameraPopupWindow;
import com.pelvolix.mlds.business.community.controller.UploadBitmap;
import com.pelvolix.mlds.business.live.adapter.ExpressionAdapter;
import com.pelvolix.mlds.business.live.bean.ExpressionBean;
import com.pelvolix.mlds.business.main.ZXYApplication;
import com.pelvolix.mlds.business.question.adapter.search.QAskSelectImageAdapter;
import com.pelvolix.mlds.common.base.activity.BaseActionbarActivity;
import com.pelvolix.mlds.common.base.controller.RecyclerViewOnclickInterface;
import com.pelvolix.mlds.common.base.request.BaseLoadRequestHandler;
import com.pelvolix.mlds.common.base.request.LoadRequesHandlerCallBack;
import com.pelvolix.mlds.common.base.view.dialog.BaseLoadDialog;
import com.pelvolix.mlds.common.emoji.EmojiResUtils;
import com.pelvolix.mlds.common.myview.layout.HiddenKeyBookLayout;
import com.pelvolix.mlds.common.myview.popupwindow.BottomPopupWindow;
import com.pelvolix.mlds.common.myview.view.EmojiFilter;
import com.pelvolix.mlds.common.picture.view.PhotoAlbumActivity;
import com.pelvolix.mlds.common.utils.ActionBarUtils;
import com.pelvolix.mlds.common.utils.ActivityUtils;
import com.pelvolix.mlds.common.utils.InflaterUtils;
import com.pelvolix.mlds.common.utils.InputMethodManagerUtils;
import com.pelvolix.mlds.common.utils.PhoneUtils;
import com.pelvolix.mlds.common.utils.ResourceUtils;
import com.pelvolix.mlds.common.utils.StringUtils;
import com.pelvolix.mlds.common.utils.ToastUtils;
import com.pelvolix.mlds.component.http.CommunityRequestParams;
import com.pelvolix.mlds.component.http.RequestTask;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves as its own request callback, as the click listener for the send and picture-source
 * buttons, and as the cell callback passed to the picture grid adapter.
 */
@SuppressLint("HandlerLeak")
public class SendTalkActivity extends BaseActionbarActivity implements
		LoadRequesHandlerCallBack, View.OnClickListener, RecyclerViewOnclickInterface {

	private View baseView;
	private BaseLoadRequestHandler requestHandle;
	private EditText content;
	private CommunityBean bean;
	private QAskSelectImageAdapter askImageAdapter;
	private GridView gv;
	private CameraPopupWindow pw;
	private BaseLoadDialog loadDialog;
	/**
	 * The same limit goes to the picture grid adapter and to the album screen as "selectCount".
	 */
	private static final int MAX_SELECT_COUNT = 9;
	private BottomPopupWindow headPup;
	public ImageView expressionChange;// 切换图标
	public LinearLayout expressionLayout;
	public LinearLayout expressionLayout_2;
	private List<ExpressionBean> expressionList;
	ExpressionAdapter expressionAdapter;
	Button btn_photograph;
	Button btPhotoAlbum;
	Button btCancel;
	Intent intent;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Read before anything else, because actionBarTitle and send both dereference it.
		bean = (CommunityBean) this.getIntent().getSerializableExtra(
				"serializeEntity");
		baseView = InflaterUtils.inflater(this,
				R.layout.community_activity_send_talk);
		super.onCreate(savedInstanceState);
		this.setContentView(baseView);
		// initWidget creates imagePathList and finds gv, and setAdapter uses both, so setAdapter
		// must run after it.
		initProperty();
		initWidget();
		initListener();
		setAdapter();
	}

	private void initProperty() {
		requestHandle = new BaseLoadRequestHandler(this, this);
		loadDialog = new BaseLoadDialog();
		loadDialog.createLoadDialog(this);
		super.displaySendBtn(R.string.send);
	}

	private void initListener() {
		// The send button is looked up inside baseView and handled by onClick under R.id.send_btn.
		ActionBarUtils.getSendView(baseView).setOnClickListener(this);
	}

	private void setAdapter() {
		askImageAdapter = new QAskSelectImageAdapter(mActivity, imagePathList,
				this, MAX_SELECT_COUNT);
		gv.setAdapter(askImageAdapter);
	}

	private void initWidget() {
		imagePathList = new ArrayList<String>();
		headPup = new BottomPopupWindow(mActivity,
				R.layout.common_show_head_pup);
		btn_photograph = (Button)headPup.getContentView().findViewById(R.id.btn_photograph);
		btPhotoAlbum = (Button)headPup.getContentView().findViewById(R.id.btn_photo_album);
		btCancel = (Button)headPup.getContentView().findViewById(R.id.btn_cancel);
		// The shared chooser layout's look_photo option is hidden, leaving camera, album and
		// cancel.
		headPup.getContentView().findViewById(R.id.look_photo).setVisibility(View.GONE);
		btCancel.setOnClickListener(this);
		btPhotoAlbum.setOnClickListener(this);
		btn_photograph.setOnClickListener(this);
		content = (EditText) this.findViewById(R.id.shuoshuo_edit);
		EmojiFilter.filtEmojiEditText(this, content);
		gv = (GridView) findViewById(R.id.choose_iamge_gridview);
		expressionLayout_2 = (LinearLayout) getBaseView().findViewById(
				R.id.layout_tool_2);
		expressionLayout = (LinearLayout) getBaseView().findViewById(
				R.id.layout_tool);
		emojiGv = (GridView) findViewById(R.id.gv_tool);
		expressionList = new ArrayList<ExpressionBean>();
		expressionList.addAll(EmojiResUtils.initMmojiResBeanList());
		expressionAdapter = new ExpressionAdapter(this, expressionList);
		emojiGv.setAdapter(expressionAdapter);
		emojiGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Appends the emoji's name string at the end of the text, not at the cursor.
				content.append("" + expressionList.get(position).getNameStr());
			}

		});
		content.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping the text field closes the emoji grid row and puts the emotion icon back
				// on the toggle.
				expressionLayout_2.setVisibility(View.GONE);
				expressionChange.setBackground(ResourceUtils.getDrawable(R.drawable.tool_view_emotion));
			}
		});
		expressionChange = (ImageView) getBaseView().findViewById(R.id.change);
		expressionChange.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// keyboardShown is true while the resize listener reports the soft keyboard as
				// shown.
				if (keyboardShown) {
					// With the keyboard up, expressionLayout is hidden while the soft input is
					// toggled, then shown again with the emoji grid row hidden.
					expressionChange.setBackground(ResourceUtils.getDrawable(R.drawable.tool_view_emotion));
					expressionLayout.setVisibility(View.GONE);
					InputMethodManagerUtils
							.toggleSoftInput(SendTalkActivity.this);
					
					expressionLayout.setVisibility(View.VISIBLE);
					expressionLayout_2.setVisibility(View.GONE);
				} else {
					// With the keyboard down, both panels are shown under the keyboard icon.
					// handHiddenKeyBook is set so that the next keyboard-shown resize leaves them
					// visible.
					expressionChange.setBackground(ResourceUtils.getDrawable(R.drawable.tool_view_keyboard));
					expressionLayout.setVisibility(View.VISIBLE);
					expressionLayout_2.setVisibility(View.VISIBLE);
					InputMethodManagerUtils.hideSoftInput(
							SendTalkActivity.this, expressionChange);
					handHiddenKeyBook = true;
				}
			}
		});
		((HiddenKeyBookLayout) findViewById(R.id.main_layout)).setOnResizeListener(new HiddenKeyBookLayout.InputListener() {
			@Override
			public void OnInputListener(boolean isInput) {
				// Each resize records the keyboard state for the toggle above. When the keyboard
				// appears, the panels are hidden unless the toggle has just opened them, and the
				// flag is cleared either way, so it is skipped only once.
				keyboardShown = isInput;
				if (isInput) {
					if(!handHiddenKeyBook){
						expressionLayout.setVisibility(View.GONE);
						expressionLayout_2.setVisibility(View.GONE);
					}
					handHiddenKeyBook = false;
				}else{
					// Once the keyboard is gone the toolbar row is shown again, while the emoji
					// grid row keeps its current visibility.
					expressionLayout.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 0 is dropped before any other check.
		if (requestCode == 0) {
			return;
		} else if (requestCode == 8002
				&& resultCode == RESULT_OK) {
			// The camera file path goes to both the local and the shared list, which keeps them
			// index-aligned for updateSelectImsge. Any result other than RESULT_OK adds nothing.
			imagePathList.add(strPath);
			ZXYApplication.selectPathList.add(strPath);
			askImageAdapter.notifyDataSetChanged();
		} else if (requestCode == 5) {
			// Copies the image at camePath into UploadBitmap.bmp when the copy is non-null,
			// refreshes adapter if it exists, and then deletes the file.
			UploadBitmapBean bm = UploadBitmap.copy(camePath);
			if (bm != null) {
				UploadBitmap.bmp.add(bm);
			}
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
			// 清除takePhoto的图片
			File file = new File(camePath);
			if (file.exists()) {
				file.delete();
			}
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

	// 当前活动获取的图片
	private String camePath;
	UploadAdapter adapter;
	/**
	 * Path of the file handed to the camera; photoGraph sets it, instance state saves it, and the
	 * 8002 result reads it.
	 */
	private String strPath;
	/**
	 * Paths shown in the picture grid. This list is changed in place and each change is followed
	 * by notifyDataSetChanged.
	 */
	private List<String> imagePathList;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.send_btn:// 发送按钮
			send();
			break;
		case R.id.btn_cancel:// 关闭图片选择窗口
			headPup.dismiss();
			break;
		case R.id.btn_photo_album:// 相册
			try {
				// Only the limit is passed and no result is requested. New picks appear here
				// through selectPathList in onResume, once isRefresh is set.
				intent = new Intent(this, PhotoAlbumActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				intent.putExtra("selectCount", MAX_SELECT_COUNT);
				ActivityUtils.startActivity(this, intent);
				headPup.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.btn_photograph:// 照相机
			photoGraph();
			break;
		}
	}

	private void send() {
		// The checks run in order: empty text, then network, then the 2000-character limit. Any
		// failure returns without sending.
		if (StringUtils.isEmpty(content.getText().toString())) {
			ToastUtils.show(this,
					ResourceUtils.getString(R.string.empty_content));
		} else if (!PhoneUtils.isNetworkOk(this)) {
			ToastUtils.show(this,
					ResourceUtils.getString(R.string.common_network_wrong));
		} else {
			if (StringUtils.superLongString(this, content.getText().length(),
					2000)) {
				return;
			}
			// Posts with pictures send the path list and an empty map, while text-only posts use
			// the shorter overload. Both go to community/trends/publish with the text passed
			// through changeYinHao.
			if (imagePathList.size() > 0) {
				requestHandle.sendRequest(RequestTask
						.getUrl("community/trends/publish"),
						CommunityRequestParams.sendTalk(bean.getMy_id(),
								StringUtils.changeYinHao(content.getText()
										.toString()), imagePathList),
						new HashMap());
			} else {
				requestHandle.sendRequest(RequestTask
						.getUrl("community/trends/publish"),
						CommunityRequestParams.sendTalkContent(bean.getMy_id(),
								StringUtils.changeYinHao(content.getText()
										.toString())));
			}
		}
	}

	@Override
	public View getBaseView() {
		return this.baseView;
	}

	@Override
	public String actionBarTitle() {
		return bean.getName();
	}

	/**
	 * keyboardShown mirrors the last resize report, and handHiddenKeyBook marks that the toggle
	 * has just opened the panels.
	 */
	private boolean keyboardShown = false;
	private boolean handHiddenKeyBook = false;

	@Override
	public void onSuccess(Map<String, Object> callbackTag, String response) {
		setActivityResult();
		ActivityUtils.finishActivity(this);
	}

	public void setActivityResult() {
		Intent intent = new Intent();
		// The starting screen receives result code 20 with an empty Intent after a successful
		// post.
		this.setResult(20, intent);
	}

	@Override
	protected void onDestroy() {
		// selectPathList is application-wide, so it is emptied here to keep its picks from
		// carrying past this screen.
		ZXYApplication.selectPathList.clear();
		super.onDestroy();
	}

	@Override
	public void Click(View v, String action, int position) {
		// Any tap on a grid cell first hides both emoji panels.
		expressionLayout.setVisibility(View.GONE);
		expressionLayout_2.setVisibility(View.GONE);
		if (action.equals("delete")) {
			updateSelectImsge(position);
		} else if (action.equals("image")) {
			closeSoftInput();
			// the trailing "add" cell opens the picture source chooser
			if (position == imagePathList.size()) {
				headPup.showPopup(v);
			} else {
				// A tap on an existing picture does nothing beyond closing the panels and the
				// keyboard.
				return;
			}
		}
	}

	public void updateSelectImsge(int position) {

		// Removes by index from both lists, which relies on them holding the same paths in the
		// same order. With three pictures, deleting cell 1 drops the second path from each list.
		ZXYApplication.selectPathList.remove(position);
		imagePathList.remove(position);
		askImageAdapter.notifyDataSetChanged();
	}

	// 关闭软键盘
	private void closeSoftInput() {
		View v = getWindow().peekDecorView();
		// peekDecorView returns null before the window has a decor view; in that case there is no
		// keyboard to hide.
		if (null != v) {
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
		}
	}

	GridView emojiGv;

	// 启动照相机
	private void photoGraph() {
		try {
			headPup.dismiss();
			Intent data = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// The file is named with the current time in milliseconds plus ".JPEG" at the external
			// storage root, so repeated shots get distinct names.
			File imgFile = new File(Environment.getExternalStorageDirectory(),
					String.valueOf(System.currentTimeMillis()) + ".JPEG");
			data.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(imgFile));
			// strPath is set before the camera starts, so both the 8002 result and the saved
			// instance state can find it.
			strPath = imgFile.getPath();
			ActivityUtils.startActivityForResult(SendTalkActivity.this, data, 8002);
			headPup.dismiss();
		} catch (Exception e) {
			// Any exception while launching is printed and otherwise ignored, which leaves the
			// screen as it was.
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The local list is replaced by the shared one only when isRefresh is set. The flag is
		// then cleared, so each raise refreshes once.
		if (ZXYApplication.isRefresh) {
			imagePathList.clear();
			imagePathList.addAll(ZXYApplication.selectPathList);
			askImageAdapter.notifyDataSetChanged();
			ZXYApplication.isRefresh = false;
		}
	}
}
