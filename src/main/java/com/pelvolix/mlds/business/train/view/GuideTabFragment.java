/*
 * Shows the guide tab of a training class: introduction, help, site map, lecturers, training files
 * and the sign-in button at the bottom of the host TrainDetailTabActivity. All content comes from
 * the host's class detail bean, which this fragment both reads and updates after a successful
 * sign-in. For files, initFileList registers a download broadcast receiver, binds TrainDownService
 * and starts a loader thread; results reach fileListHandler, and progress broadcasts go to the
 * file adapter. Requests run through requestHandler, and onSuccess tells their replies apart by
 * callback tag: 1 for lecturer detail, 2 for QR sign-in and 4 for confirmed sign-in.
 */
package com.pelvolix.mlds.business.train.view;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.gdltax.mlds.business.main.R;
import com.pelvolix.mlds.business.main.ZXYApplication;
import com.pelvolix.mlds.business.offline.controller.OfflineDownloadServiceIBinder;
import com.pelvolix.mlds.business.train.adapter.LecturerAdapter;
import com.pelvolix.mlds.business.train.adapter.TrainFileAdapter;
import com.pelvolix.mlds.business.train.bean.LecturerBean;
import com.pelvolix.mlds.business.train.bean.TrainFileBean;
import com.pelvolix.mlds.business.train.controller.CurrentUserRoleManage;
import com.pelvolix.mlds.business.train.controller.TrianClassStatesManage;
import com.pelvolix.mlds.business.train.down.LoadTrainFileLength;
import com.pelvolix.mlds.business.train.down.TrainDownService;
import com.pelvolix.mlds.common.base.request.BaseLoadRequestHandler;
import com.pelvolix.mlds.common.base.request.LoadRequesHandlerCallBack;
import com.pelvolix.mlds.common.constant.GlobalConstants;
import com.pelvolix.mlds.common.myview.popupwindow.CenterPopupWindow;
import com.pelvolix.mlds.common.myview.scrollview.ScrollNestingListUtils;
import com.pelvolix.mlds.common.utils.ActivityUtils;
import com.pelvolix.mlds.common.utils.DrawableUtils;
import com.pelvolix.mlds.common.utils.ImageLoaderHelper;
import com.pelvolix.mlds.common.utils.InflaterUtils;
import com.pelvolix.mlds.common.utils.JsonUtils;
import com.pelvolix.mlds.common.utils.ListUtils;
import com.pelvolix.mlds.common.utils.MapParamsUtils;
import com.pelvolix.mlds.common.utils.MapUtils;
import com.pelvolix.mlds.common.utils.ResourceUtils;
import com.pelvolix.mlds.common.utils.StringUtils;
import com.pelvolix.mlds.common.utils.ToastUtils;
import com.pelvolix.mlds.component.http.RequestTask;
import com.pelvolix.mlds.component.http.TrianRequestParams;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.litepal.crud.DataSupport;

public class GuideTabFragment extends Fragment implements LoadRequesHandlerCallBack, View.OnClickListener, AdapterView.OnItemClickListener {

  private View baseView;
  private TextView introduction,emptyLecturerPromt, help;
  private ImageView address;
  private ImageView introductionUpOrDown, lecturerUpOrDown;
  private ListView lecturerLv;
  private BaseLoadRequestHandler requestHandler;
  private LecturerAdapter adapter;
  /**
   * Rows backing the lecturer adapter. It holds at most two lecturers until the expand arrow is
   * tapped, then the full list. Its items are cast to LecturerBean in onItemClick.
   */
  private List list;
  private ListView lv_train_file;
  private TrainFileAdapter trainFileAdapter;
  /**
   * Its emptiness after initFileList decides in onDestroyView whether the receiver and service
   * binding must be undone.
   */
  List<TrainFileBean> trainFileBeanList;


  /**
   * Null until onServiceConnected runs; nextDownload and stopDownload call straight through it.
   */
  private OfflineDownloadServiceIBinder myBinder;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Order matters. initWidget must precede every other step. initProperty creates list before
    // initData fills it. setAdapter runs after initData so the adapter gets the trimmed lecturer
    // list. showSginBtn must run before updateSignBtn, which may hide the button again.
    baseView = InflaterUtils.inflater(inflater, R.layout.train_activity_detail_guide);
    initWidget();
    initProperty();
    initListener();
    initData();
    setAdapter();
    showSginBtn();
    updateSignBtn();
    return baseView;
  }

  private void initProperty() {
    // Every request sent through this handler answers in this fragment's onSuccess.
    requestHandler = new BaseLoadRequestHandler(getActivity(), this);
    list = new ArrayList();
  }

  private void initWidget() {
    introduction = (TextView) baseView.findViewById(R.id.tv_introduction);
    emptyLecturerPromt =(TextView)baseView.findViewById(R.id.tv_empty_lecturer);
    help = (TextView) baseView.findViewById(R.id.tv_tips);
    address = (ImageView) baseView.findViewById(R.id.iv_address);
    introductionUpOrDown = (ImageView) baseView.findViewById(R.id.iv_introduction_up_or_down);
    lecturerUpOrDown = (ImageView) baseView.findViewById(R.id.iv_lecturer_up_or_down);
    lecturerLv = (ListView) baseView.findViewById(R.id.lv_lecturer);
    lv_train_file = (ListView) baseView.findViewById(R.id.lv_train_file);
  }

  private void initData() {
    // The concatenation with "" turns a null introduction into the literal text "null" before it
    // reaches Html.fromHtml.
    introduction.setText(Html.fromHtml(getBaseActivity().getClassDetailBean().getTrain_introduction() + ""));
    help.setText(Html.fromHtml(getBaseActivity().getClassDetailBean().getTrain_help()+""));
    //地址图片
    ZXYApplication.imageLoader.displayImage
            (getBaseActivity().getClassDetailBean().getSite_map_url(), address, ImageLoaderHelper.configDisplay(R.drawable.train_pic_no_map, R.drawable.train_pic_no_map, R.drawable.train_pic_no_map));
    //讲师列表
    if (ListUtils.isEmpty(getBaseActivity().getClassDetailBean().getList())) {
      emptyLecturerPromt.setVisibility(View.VISIBLE);
    } else {
      // Only the first two lecturers show at first. For example, five lecturers give two rows plus
      // a visible expand arrow, and tapping it loads all five in onClick. One or two lecturers all
      // show, with no arrow.
      if (getBaseActivity().getClassDetailBean().getList().size() <= 2) {
        list.addAll(getBaseActivity().getClassDetailBean().getList());
      } else if (getBaseActivity().getClassDetailBean().getList().size() > 2) {
        list.add(getBaseActivity().getClassDetailBean().getList().get(0));
        list.add(getBaseActivity().getClassDetailBean().getList().get(1));
        lecturerUpOrDown.setVisibility(View.VISIBLE);
      }
    }
    // length() counts the rendered text after HTML parsing, so tags don't count toward the
    // 70-character limit that shows the expand arrow.
    if (introduction.length() > 70) {
      introductionUpOrDown.setVisibility(View.VISIBLE);
    }
  }
  private void initListener() {
    lecturerUpOrDown.setOnClickListener(this);
    introductionUpOrDown.setOnClickListener(this);
    lecturerLv.setOnItemClickListener(this);
    address.setOnClickListener(this);
    // The send button belongs to the host activity. This listener replaces any earlier one and
    // sends the confirmed sign-in with flag "1", answered under tag 4.
    getBaseActivity().getSendBtn().setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        requestHandler.sendRequest(RequestTask.getUrl("train/class/sign"),
                TrianRequestParams.sign(getBaseActivity().getClassDetailBean().getMy_id(), "1"), MapParamsUtils.callbackTag(4));
      }
    });
  }
  private void setAdapter() {
    adapter = new LecturerAdapter(getActivity(), list);
    lecturerLv.setAdapter(adapter);
    if (!ListUtils.isEmpty(list))
      ScrollNestingListUtils.displayListViewHeight(lecturerLv);

    initFileList();

  }


  private void initFileList() {
    // addAll copies references, so refreshData updates the same bean objects the class detail bean
    // holds.
    trainFileBeanList = new ArrayList<>();
    trainFileBeanList.addAll(getBaseActivity().getClassDetailBean().getFile_list());
    // With no files, the empty prompt replaces the list, and the early return skips the receiver,
    // binding and loader thread, which onDestroyView then also skips.
    if (trainFileBeanList.size()==0) {
      baseView.findViewById(R.id.tv_empty_file).setVisibility(View.VISIBLE);
      baseView.findViewById(R.id.lv_train_file).setVisibility(View.GONE);
      return;
    }

    //启动广播接受器，接受下载进度情况
    getBaseActivity().registerReceiver(downloadReceiver, new IntentFilter(TrainDownService.ACTION));

    Intent downServiceIntent = new Intent(getBaseActivity(), TrainDownService.class);
    // BIND_AUTO_CREATE starts the service if needed; myBinder is set only once the connection
    // callback fires.
    getBaseActivity().bindService(downServiceIntent, connection, Context.BIND_AUTO_CREATE);

    // The loader thread reports back through fileListHandler.
    new Thread(new LoadTrainFileLength(getBaseActivity().getClassDetailBean().getMy_id(), trainFileBeanList, fileListHandler)).start();
  }

  /**
   * Undoes what initFileList did for a class with files: the receiver and the service binding.
   */
  @Override
  public void onDestroyView() {
    super.onDestroyView();
    if (!ListUtils.isEmpty(trainFileBeanList)) {
      getBaseActivity().unregisterReceiver(downloadReceiver);
      getBaseActivity().unbindService(connection);
    }
  }

  private Handler fileListHandler = new Handler(new Handler.Callback() {
    @Override
    public boolean handleMessage(Message msg) {
      // Messages that arrive after the activity is gone or finishing are dropped and reported as
      // unhandled.
      if (getActivity() == null || getActivity().isFinishing()) {
        return false;
      }
      switch (msg.what) {
        // Creates the file adapter on the UI thread. Until this point downloadReceiver ignores
        // every broadcast. The lecturer adapter is refreshed here too.
        case 100://初始化file列表
          trainFileAdapter = new TrainFileAdapter(getActivity(), trainFileBeanList);
          lv_train_file.setAdapter(trainFileAdapter);
          if(!ListUtils.isEmpty(trainFileBeanList)) {
            ScrollNestingListUtils.displayListViewHeight(lv_train_file);
          }
          adapter.notifyDataSetChanged();
          break;
        // Rereads download records in refreshData, which ends by posting message 100, so the file
        // adapter is rebuilt with the fresh state.
        case 69911:
          //刷新下载列表
          refreshData();
          break;
      }
      return true;
    }
  });
  private void refreshData() {
    // The database reads run off the UI thread, and the views are touched only after message 100
    // returns to the handler.
    new Thread(new Runnable() {
      @Override
      public void run() {
          for(TrainFileBean bean:trainFileBeanList){
                // Looks up the stored download record for the logged-in org, the user and this
                // file; only the first match is used.
                List<TrainFileBean> list = DataSupport.where("orgName = ? and user_id = ? and file_id = ? ",ZXYApplication.getLogin_Org(),ZXYApplication.getUserId_2(),bean.getFile_id()).find(TrainFileBean.class);
                if(list != null && list.size() >0){
                    TrainFileBean	newBean = list.get(0);
                    refreshCarchBean(bean, newBean);
                }else{
                    // With no stored record, the save path becomes the download folder plus the
                    // URL's last segment. For example, ".../docs/a.pdf" gives "<folder>/a.pdf".
                    bean.setFile_save_path(GlobalConstants.saveDownedTrainFile()+"/"+bean.getFile_url().substring(bean.getFile_url().lastIndexOf("/")+1));
                }
            }

            fileListHandler.sendEmptyMessage(100);
      }
    }).start();
  }

  /**
   * Copies the stored download fields onto the displayed bean in place, so the existing list
   * objects carry the new state.
   */
  private void refreshCarchBean(TrainFileBean bean, TrainFileBean newBean) {
    bean.setDown_state(newBean.getDown_state());
    bean.setCompeleteSize(newBean.getCompeleteSize());
    bean.setFile_save_path(newBean.getFile_save_path());
    bean.setFileSize(newBean.getFileSize());
    bean.setOrgName(newBean.getOrgName());
    bean.setUser_id(newBean.getUser_id());
  }

  /**
   * Ignores broadcasts until the file adapter exists, and ignores those whose train_id belongs
   * to another class.
   */
  BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      if (trainFileAdapter != null) {
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
          String train_id = bundle.getString("train_id");
          if (train_id.equals(getBaseActivity().getClassDetailBean().getMy_id())) {
            // Passes the state string and the whole intent, so the adapter can read any further
            // extras itself.
            String state = intent.getStringExtra("state");
            trainFileAdapter.download_Broadcast(state, intent);
          }
        }
      }
    }
  };

  private ServiceConnection connection = new ServiceConnection() {
    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
      myBinder = (OfflineDownloadServiceIBinder) service;
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
    }
  };

  /**
   * Requires that the service has connected; otherwise myBinder is still null.
   */
  public void nextDownload(String file_id,String data_id,String data_url) {
    myBinder.nextDownload(file_id, data_id, data_url);
  }
  public void stopDownload(String file_id,String data_id,String data_url,String file_name) {
    myBinder.stopDownload(file_id, data_id, data_url, file_name);
  }

  /**
   * Assumes the fragment is hosted by TrainDetailTabActivity; every access to the class detail
   * bean goes through this cast.
   */
  private TrainDetailTabActivity getBaseActivity() {
    return (TrainDetailTabActivity) getActivity();
  }

  @Override
  public void onHiddenChanged(boolean hidden) {
    // The bottom bar lives in the host, so it is rebuilt each time this tab is shown again.
    if (!hidden) {
      showSginBtn();
      updateSignBtn();
    }
  }

  private void updateSignBtn() {
    //根据身份/类型/是否签到，生成底部按钮
    if (!CurrentUserRoleManage.isStudent(getBaseActivity().getClassDetailBean().getIdentity())) {
      getBaseActivity().getSendBtn().setVisibility(View.GONE);
      getBaseActivity().getSpaceView().setVisibility(View.GONE);
      return;
    }
    if (!TrianClassStatesManage.isStart(getBaseActivity().getClassDetailBean().getClass_status())) {
      getBaseActivity().getSendBtn().setVisibility(View.GONE);
      getBaseActivity().getSpaceView().setVisibility(View.GONE);
      return;
    }
    if ("1".equals(getBaseActivity().getClassDetailBean().getIs_signed())) {
      if ("1".equals(getBaseActivity().getClassDetailBean().getClass_sign())) {
        getBaseActivity().getSendBtn().setVisibility(View.VISIBLE);
        getBaseActivity().getSendBtn().setText(ResourceUtils.getString(R.string.confirm_registration));
        getBaseActivity().getSendBtn().setEnabled(false);
        getBaseActivity().getSpaceView().setVisibility(View.GONE);
        return;
      } else {
        // Only clears the text; the visibility stays as showSginBtn left it, which is VISIBLE.
        getBaseActivity().getSendBtn().setText("");
        return;
      }
    } else if ("2".equals(getBaseActivity().getClassDetailBean().getIs_signed())) {
      if ("1".equals(getBaseActivity().getClassDetailBean().getClass_sign())) {/**签到，显示签到按钮，否则不显示任何按钮*/
        getBaseActivity().getSendBtn().setVisibility(View.VISIBLE);
        getBaseActivity().getSendBtn().setText(ResourceUtils.getString(R.string.registration));
        getBaseActivity().getSpaceView().setVisibility(View.GONE);
        return;
      } else {
        getBaseActivity().getSendBtn().setVisibility(View.GONE);
        getBaseActivity().getSpaceView().setVisibility(View.GONE);
        return;
      }
    }
    getBaseActivity().getSendBtn().setVisibility(View.GONE);
    getBaseActivity().getSpaceView().setVisibility(View.GONE);
  }

  /**
   * Resets the shared bar for this tab, making the send button visible and hiding the edit and
   * friend controls; updateSignBtn then settles the final state.
   */
  private void showSginBtn() {
    getBaseActivity().getSendBtn().setVisibility(View.VISIBLE);
    getBaseActivity().getEdit().setVisibility(View.GONE);
    getBaseActivity().getFriend().setVisibility(View.GONE);
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.iv_address:
        // A toast takes the place of the photo viewer when the map URL is empty or when
        // DrawableUtils.equalsByAddress reports a match for the address image.
        if (StringUtils.isEmpty(getBaseActivity().getClassDetailBean().getSite_map_url()) || DrawableUtils.equalsByAddress(address)) {
          ToastUtils.show(getActivity(), ResourceUtils.getString(R.string.empty_adrress_img));
          return;
        }
        ActivityUtils.startSimplePhotoViewActivity(getActivity(), R.drawable.train_pic_no_map,
                getBaseActivity().getClassDetailBean().getSite_map_url());
        break;
      case R.id.iv_introduction_up_or_down:
        // Lifts the line limit by setting it to the current line count. The arrow is hidden
        // because it only expands.
        introduction.setMaxLines(introduction.getLineCount());
        introductionUpOrDown.setVisibility(View.GONE);
        break;
      case R.id.iv_lecturer_up_or_down:
        // Refills the same list object the adapter holds, so notifyDataSetChanged is enough to
        // show every lecturer.
        list.clear();
        list.addAll(getBaseActivity().getClassDetailBean().getList());
        adapter.notifyDataSetChanged();
        if (!ListUtils.isEmpty(list))
          ScrollNestingListUtils.displayListViewHeight(lecturerLv);
        lecturerUpOrDown.setVisibility(View.GONE);
        break;
    }
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    // position indexes list, which holds exactly the rows shown, whether two or all of them.
    requestHandler.sendRequest(RequestTask.getUrl("train/class/teacherDetail"),
            TrianRequestParams.lecturerDetail(((LecturerBean) list.get(position)).getMy_id()),
            MapParamsUtils.callbackTag(1));
  }

  @Override
  public void onSuccess(Map<String, Object> map, String result) {
    // An empty map carries no callback tag, so the reply is ignored.
    if (MapUtils.isEmpty(map))
      return;
    switch (MapParamsUtils.getTag(map)) {
      case 1://查看讲师详情
        // The parsed LecturerBean is handed to LecturerDetailActivity, which reads it back as a
        // Serializable extra.
        ActivityUtils.startActivity(getActivity(), LecturerDetailActivity.class,
                JsonUtils.parseToObjectBean(result, LecturerBean.class));
        break;
      case 2://二维码签到结果
        // A bare "[]" reply counts as failure. Otherwise the server message is shown, and status
        // "1" marks the user signed.
        if (result.equals("[]")) {
          ToastUtils.show(getContext(), ResourceUtils.getString(R.string.sign_error));
          return;
        }
        ToastUtils.show(getContext(), JsonUtils.getKeyResult(result, "message"));
        if (StringUtils.isEquals("1", JsonUtils.getKeyResult(result, "status"))) {
          // Updating the bean locally lets updateSignBtn show the signed state without fetching
          // the class again.
          getBaseActivity().getClassDetailBean().setIs_signed("1");
          updateSignBtn();
        }
        break;
      case 4://确认签到
        // A null result or a status other than "1" counts as failure, as for the QR sign result.
        if (result == null || !StringUtils.isEquals("1", JsonUtils.getKeyResult(result, "status"))) {
          showSignFailure();
          return;
        }
        ToastUtils.show(getActivity(), ResourceUtils.getString(R.string.sign_success_two));
        getBaseActivity().getClassDetailBean().setIs_signed("1");
        updateSignBtn();
        break;
    }
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Cancelled results stop here, so data is read only for other result codes.
    if (resultCode == Activity.RESULT_CANCELED)
      return;
    switch (requestCode) {
      case 1://二维码签到
        // The scanned QR result must equal this class's id. Then sign-in is sent with flag "0" and
        // answered under tag 2.
        if (getBaseActivity().getClassDetailBean().getMy_id().equals(data.getExtras().getString("result"))) {
          requestHandler.sendRequest(RequestTask.getUrl("train/class/sign"),
                  TrianRequestParams.sign(getBaseActivity().getClassDetailBean().getMy_id(), "0"), MapParamsUtils.callbackTag(2));
        } else {
          ToastUtils.show(getActivity(), ResourceUtils.getString(R.string.registration_failure));
        }
        break;
    }
  }

  private void showSignFailure() {
    // A centered popup with only a confirm button, which dismisses it.
    final CenterPopupWindow pw = new CenterPopupWindow(getActivity(), true);
    pw.showPopup(pw.getContentView());
    pw.getTitle().setText(ResourceUtils.getString(R.string.common_center_popup_title_txt));
    pw.getContent().setText(ResourceUtils.getString(R.string.sign_error));
    pw.getLeftBtn().setVisibility(View.GONE);
    pw.getRightBtn().setText(ResourceUtils.getString(R.string.confirm));
    pw.getRightBtn().setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        pw.dismiss();
      }
    });
  }
}
