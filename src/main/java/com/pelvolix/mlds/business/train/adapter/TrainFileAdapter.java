/*
 * Shows a training course's files as list rows. Each row has a type icon, a title, and either an
 * action caption or a round download progress bar. All row views are built once in the constructor
 * and kept, with their beans, in maps keyed by file id, so getView returns the same view per file.
 * A tap opens a finished PDF, starts or pauses a PDF download through TrainDownService, or opens
 * an image viewer. The service's broadcasts enter through download_Broadcast and update bean state
 * and progress by file id, and opening and pausing cast the context to TrainDetailTabActivity.
 */
package com.pelvolix.mlds.business.train.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gdltax.mlds.business.main.R;
import com.pelvolix.mlds.business.community.view.PhotoViewBySimpleActivity;
import com.pelvolix.mlds.business.main.ZXYApplication;
import com.pelvolix.mlds.business.train.bean.TrainFileBean;
import com.pelvolix.mlds.business.train.controller.TrainDownDao;
import com.pelvolix.mlds.business.train.down.TrainDownService;
import com.pelvolix.mlds.business.train.view.GuideTabFragment;
import com.pelvolix.mlds.business.train.view.TrainDetailTabActivity;
import com.pelvolix.mlds.common.myview.view.RoundProgressBar;
import com.pelvolix.mlds.common.utils.ActivityUtils;
import com.pelvolix.mlds.common.utils.PhoneUtils;
import com.pelvolix.mlds.common.utils.ResourceUtils;
import com.pelvolix.mlds.common.utils.ToastUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TrainFileAdapter extends BaseAdapter {
	private List<TrainFileBean> list;
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Holders, views and beans keyed by file id. A duplicate id keeps only the last entry, so two
	 * files sharing an id would share one row view.
	 */
	private Map<String, ViewHolder> holders = new HashMap<String, ViewHolder>();
	private Map<String, View> views = new HashMap<String, View>();
	private Map<String, TrainFileBean> trainFileBeans = new HashMap<String, TrainFileBean>();
	/**
	 * Captions for tv_open: LOAD is the default, WAIT follows a waitting broadcast, PAUSE a pause,
	 * and OPEN a finished file or any image.
	 */
	private static final String LOAD = "下载";
	private static final String WAIT = "等待";
	private static final String PAUSE = "暂停";
	private static final String OPEN = "开始阅读";

	public TrainFileAdapter(Context c, List<TrainFileBean> list) {
		this.context = c;
		this.list = list;
		inflater = LayoutInflater.from(c);
		// Building every row up front means a broadcast can reach a row's views by file id whether
		// or not the list currently shows it.
		initUI();
	}

	private void initUI() {
		for (TrainFileBean trainFileBean : list) {
			View layout = inflater.inflate(R.layout.item_train_file, null);
			ViewHolder viewHolder = new ViewHolder();
			viewHolder.iv_defalt = (ImageView) layout
					.findViewById(R.id.iv_defalt);
			viewHolder.tv_title = (TextView) layout.findViewById(R.id.tv_title);
			viewHolder.tv_open = (TextView) layout.findViewById(R.id.tv_open);
			viewHolder.roundProgressBar = (RoundProgressBar) layout
					.findViewById(R.id.roundProgressBar);

			// The file id is the only key linking a bean, its row and later service broadcasts.
			String fileId = trainFileBean.getFile_id();
			holders.put(fileId, viewHolder);
			views.put(fileId, layout);
			trainFileBeans.put(fileId, trainFileBean);
		}
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final TrainFileBean trainFileBean = list.get(position);
		// convertView is ignored, and the prebuilt view for this file id is returned. A bean added
		// to list after construction has no entry here, so holder is null and the next lines
		// throw.
		final ViewHolder holder = holders.get(trainFileBean.getFile_id());
		View layout = views.get(trainFileBean.getFile_id());
		// Audio and video share the PDF icon. Other non-image types keep whatever icon the layout
		// sets.
		if (isPDF(trainFileBean.getFile_url()) || isMp3OrMp4(trainFileBean.getFile_url())) {
			holder.iv_defalt.setImageDrawable(context.getResources()
					.getDrawable(R.drawable.train_pdf));
		} else if (isImage(trainFileBean.getFile_url())) {
			holder.iv_defalt.setImageDrawable(context.getResources()
					.getDrawable(R.drawable.train_jpg));
		}
		holder.tv_title.setText(trainFileBean.getFile_name());
		String down_state = trainFileBean.getDown_state();
		int fileSize = trainFileBean.getFileSize();
		int compeleteSize = trainFileBean.getCompeleteSize();
		// Progress uses the same units as fileSize and compeleteSize, which the update handler
		// later adds to.
		holder.roundProgressBar.setMax(fileSize);
		holder.roundProgressBar.setProgress(compeleteSize);
		// A bean still marked downing but with every byte received is displayed as finished. For
		// example, fileSize 1000 with compeleteSize 1000 shows OPEN, while the bean itself stays
		// downing.
		if (down_state.equalsIgnoreCase("downing")
				&& compeleteSize == fileSize) {
			down_state = "finish";
		}
		if (down_state.equalsIgnoreCase("downing")) {
			holder.roundProgressBar.setVisibility(View.VISIBLE);
			holder.tv_open.setVisibility(View.GONE);
		} else {
			holder.tv_open.setVisibility(View.VISIBLE);
			holder.roundProgressBar.setVisibility(View.GONE);
			// LOAD is the fallback, replaced for pause and finish. Images always show OPEN because
			// they open directly, without a download.
			holder.tv_open.setText(LOAD);
			if (down_state.equalsIgnoreCase("pause")) {
				holder.tv_open.setText(PAUSE);
			} else if (down_state.equalsIgnoreCase("finish")) {
				holder.tv_open.setText(OPEN);
			}
			if (this.isImage(trainFileBean.getFile_url())) {
				holder.tv_open.setText(OPEN);
			}
		}
		holder.tv_open.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reads the bean's stored state with the display override above: a "downing" file
				// with all bytes received opens too. Only PDFs download; audio, video and other
				// types get the unsupported toast.
				if (isPDF(trainFileBean.getFile_url())) {
					if (trainFileBean.getDown_state().equalsIgnoreCase(
							"finish") || trainFileBean.getDown_state().equalsIgnoreCase("downing")
							&& trainFileBean.getCompeleteSize() == trainFileBean.getFileSize()) {
						((TrainDetailTabActivity)context).getTrainDownControl().openFile(trainFileBean);
					} else {
						// A download starts only when the network is available. Otherwise a toast
						// shows and the state is unchanged.
						if (PhoneUtils.isNetworkOk(context)) {
							startDownFile(trainFileBean);
						} else {
							ToastUtils
									.show(context,
											ResourceUtils
													.getString(R.string.common_network_wrong));
						}
					}
				} else if (isImage(trainFileBean.getFile_url())) {
					// Images are viewed straight from their URL; nothing is saved.
					Intent intent = new Intent(context,
							PhotoViewBySimpleActivity.class);
					intent.putExtra("url", trainFileBean.getFile_url());
					ActivityUtils.startActivity(context, intent);
				} else {
					ToastUtils.show(context, ResourceUtils.getString(R.string.train_unsupport_file));
				}
			}
		});
		holder.roundProgressBar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only a partial download can be paused, so a tap at progress 0 or at max is
				// ignored. For example, 400 of 1000 pauses, while 1000 of 1000 does nothing.
				if (holder.roundProgressBar.getProgress() > 0
						&& holder.roundProgressBar.getProgress() < holder.roundProgressBar
								.getMax()) {
					stopDownFile(trainFileBean);
				}

			}
		});
		return layout;
	}


	/**
	 * Matches the mp3 and mp4 suffixes in all-lower or all-upper case only.
	 */
	private boolean isMp3OrMp4(String url) {
		if (url.endsWith("mp3") || url.endsWith("MP3") || url.endsWith("mp4") || url.endsWith("MP4")) {
			return true;
		}
		return false;
	}
	/**
	 * Saves a download record, marks the bean downing and swaps the row to its progress bar before
	 * the service starts. This way the row shows progress before the first broadcast arrives.
	 */
	private void startDownFile(TrainFileBean trainFileBean) {
		TrainDownDao trainDownDao = new TrainDownDao(trainFileBean);
		trainDownDao.saveDao();
		trainFileBean.setDown_state("downing");
		ViewHolder holder = holders.get(trainFileBean.getFile_id());
		if (holder != null) {
			TextView tv_open = holder.tv_open;
			RoundProgressBar roundProgressBar = holder.roundProgressBar;
			tv_open.setVisibility(View.GONE);
			roundProgressBar.setVisibility(View.VISIBLE);
		}
		Intent service = new Intent(context, TrainDownService.class);
		// The bean itself is sent as the downBean extra, which requires TrainFileBean to be
		// Serializable or Parcelable.
		service.putExtra("downBean", trainFileBean);
		context.startService(service);
	}

	/**
	 * Marks the bean paused and shows PAUSE locally, then asks the guide fragment to stop the
	 * transfer by file id, train id, URL and name. The context must be a TrainDetailTabActivity
	 * whose guide fragment is a GuideTabFragment, or the casts throw.
	 */
	private void stopDownFile(TrainFileBean trainFileBean) {
		trainFileBean.setDown_state("pause");
		ViewHolder holder = holders.get(trainFileBean.getFile_id());
		if (holder != null) {
			TextView tv_open = holder.tv_open;
			RoundProgressBar roundProgressBar = holder.roundProgressBar;
			tv_open.setVisibility(View.VISIBLE);
			tv_open.setText(PAUSE);
			roundProgressBar.setVisibility(View.GONE);
		}
		((GuideTabFragment)((TrainDetailTabActivity) context)
				.getGuideFragment())
				.stopDownload(trainFileBean.getFile_id(),
						trainFileBean.getTrain_id(),
						trainFileBean.getFile_url(), trainFileBean.getFile_name());
	}

	/**
	 * Routes a service broadcast by its state string and ignores any other value. The handlers are
	 * synchronized on the adapter, so their bean and view updates do not interleave.
	 */
	public synchronized void download_Broadcast(String state, Intent intent) {
		if (state.equals("startdown")) {
			startDownload_Broadcast(intent);
		} else if (state.equals("downing")) {
			updateDownload_Broadcast(intent);
		} else if (state.equals("finish")) {
			finishDownload_Broadcast(intent);
		} else if (state.equals("pause")) {
			stopDownload_Broadcast(intent);
		}
	}

	public synchronized void startDownload_Broadcast(Intent intent) {// 开始下载
		if (intent != null) {
			Log.i("此处操作：", "接收开始下载广播...");
			// Only the bean state changes here. The row keeps its look until the next getView or
			// progress update.
			String fileId = intent.getExtras().getString("downFile_id");
			TrainFileBean trainFileBean = trainFileBeans.get(fileId);
			if (trainFileBean != null) {
				trainFileBean.setDown_state("downing");
			}
		}
	}

	/**
	 * Each downing broadcast carries a byte increment, not a total. length is added both to the
	 * bean's compeleteSize and to the bar's progress. For example, progress 600 of 1000 plus
	 * length 400 reaches 1000, which hides the bar and shows OPEN.
	 */
	public synchronized void updateDownload_Broadcast(Intent intent) {
		if (intent != null) {
			Bundle extras = intent.getExtras();
			String fileId = extras.getString("downFile_id");
			int length = extras.getInt("length");
			TrainFileBean trainFileBean = trainFileBeans.get(fileId);
			if (trainFileBean != null) {
				trainFileBean.setCompeleteSize(trainFileBean.getCompeleteSize()
						+ length);
			}
			ViewHolder holder = holders.get(fileId);
			if (holder != null) {
				RoundProgressBar roundProgressBar = holder.roundProgressBar;
				if (roundProgressBar != null) {
					roundProgressBar.setProgress(roundProgressBar.getProgress()
							+ length);
					if (roundProgressBar.getProgress() >= roundProgressBar
							.getMax()) {
						TextView tv_open = holder.tv_open;
						if (tv_open != null) {
							tv_open.setText(OPEN);
							tv_open.setVisibility(View.VISIBLE);
						}
						roundProgressBar.setVisibility(View.GONE);
					}
				}
			}
		}
	}

	/**
	 * Only marks the bean finished. The row already switched to OPEN when progress reached max, or
	 * it does so at the next getView.
	 */
	public synchronized void finishDownload_Broadcast(Intent intent) {
		if (intent != null) {
			Log.i("此处操作：", "接收下载完毕广播...");
			if (intent != null) {
				String fileId = intent.getExtras().getString("downFile_id");
				TrainFileBean trainFileBean = trainFileBeans.get(fileId);
				if (trainFileBean != null) {
					trainFileBean.setDown_state("finish");
				}

			}
		}
	}

	/**
	 * Applies the state sent by the service, pause or waitting, to the bean and caption, and hides
	 * the bar. If the bar already sits at max, the row shows OPEN instead, so a pause arriving
	 * after the last bytes still reads as openable.
	 */
	public synchronized void stopDownload_Broadcast(Intent intent) {
		if (intent != null) {
			Log.i("此处操作：", "接收暂停下载广播...");
			if (intent == null) {
				return;
			}
			Bundle extras = intent.getExtras();
			String fileId = extras.getString("downFile_id");
			String down_state = extras.getString("down_state");
			TrainFileBean trainFileBean = trainFileBeans.get(fileId);
			ViewHolder holder = holders.get(fileId);
			TextView tv_open = null;
			RoundProgressBar roundProgressBar = holder != null ? holder.roundProgressBar : null;
			if (trainFileBean != null) {
				trainFileBean.setDown_state(down_state);
				tv_open = holder.tv_open;
				if (tv_open != null) {
					if (down_state.equals("pause")) {
						tv_open.setText(PAUSE);
					} else if (down_state.equals("waitting")) {
						tv_open.setText(WAIT);
					}
					tv_open.setVisibility(View.VISIBLE);
				}
				if (roundProgressBar != null) {
					roundProgressBar.setVisibility(View.GONE);
				}
			}
			if (holder != null) {
				if (roundProgressBar != null) {
					if (roundProgressBar.getProgress() == roundProgressBar
							.getMax()) {
						roundProgressBar.setVisibility(View.GONE);
						if (tv_open != null) {
							tv_open.setText(OPEN);
							tv_open.setVisibility(View.VISIBLE);
						}
					}
				}
			}
		}
	}

	class ViewHolder {
		public ImageView iv_defalt;
		public TextView tv_title;
		public TextView tv_open;
		public RoundProgressBar roundProgressBar;
	}

	/**
	 * Matches by suffix in all-lower or all-upper case, so a mixed case such as Pdf is not a PDF,
	 * and a null url throws.
	 */
	public boolean isPDF(String url) {
		if (url.endsWith("pdf") || url.endsWith("PDF")) {
			return true;
		}
		return false;
	}

	/**
	 * Accepts jpg, png and jpeg suffixes in all-lower or all-upper case; a mixed case such as Jpg
	 * is not an image.
	 */
	public boolean isImage(String url) {
		if (url.endsWith("jpg") || url.endsWith("JPG") || url.endsWith("png")
				|| url.endsWith("PNG") || url.endsWith("jpeg")
				|| url.endsWith("JPEG")) {
			return true;
		}
		return false;
	}
}
