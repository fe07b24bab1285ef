/*
 * Download service for training files that runs one TrainDownloader at a time and queues further
 * requests in waitList. Each state change is written to the LitePal row for the logged-in org,
 * user and file. The downloader's messages arrive on the handler and are rebroadcast under ACTION
 * with a "state" extra. A finish or pause message clears current and starts the next queued file,
 * so the queue moves forward only through those two messages.
 */
package com.pelvolix.mlds.business.train.down;

import android.app.Service;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.pelvolix.mlds.business.main.ZXYApplication;
import com.pelvolix.mlds.business.offline.controller.OfflineDownloadServiceIBinder;
import com.pelvolix.mlds.business.train.bean.TrainFileBean;

import org.litepal.crud.DataSupport;

import java.util.ArrayList;
import java.util.List;

/**
 * 培训资料下载服务：同一时间只下载一个文件，其余的排队（waitting）；下载器的消息转成广播通知界面
 */
public class TrainDownService extends Service {

	/**
	 * Every broadcast uses this one action, including start and progress, and receivers tell them
	 * apart by the "state" extra.
	 */
	public static final String ACTION = "com.pelvolix.mlds.business.cach.TrainDownService.stopDownload";
	/** 正在下载（或正在暂停）的文件，收到结束消息前不开始下一个 */
	private TrainDownloader current;
	/**
	 * FIFO queue: next() always takes index 0.
	 */
	private List<TrainFileBean> waitList = new ArrayList<TrainFileBean>();

	/**
	 * The no-argument Handler binds to the thread that builds the service, which is the main
	 * thread. Downloader messages are therefore handled there, alongside onStartCommand and the
	 * binder calls that also touch current and waitList.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// The first two codes are only forwarded. The last two also end the current download
			// and start the next queued one.
			case 69905:
				send("startdown", msg.getData());
				break;
			case 69906:
				send("downing", msg.getData());
				break;
			case 69907:
				send("finish", msg.getData());
				next();
				break;
			case 69908:
				send("pause", msg.getData());
				next();
				break;
			}
		}
	};

	private OfflineDownloadServiceIBinder binder = new OfflineDownloadServiceIBinder() {
		@Override
		public void nextDownload(String file_id, String data_id, String data_url) {
			// The arguments are ignored; this only starts the queue when nothing is running.
			if (current == null) {
				next();
			}
		}

		@Override
		public void stopDownload(String file_id, String data_id, String data_url, String file_name) {
			// The row is marked PAUSE whether the file is running, queued or neither.
			saveState(file_id, TrainFileBean.PAUSE);
			if (current != null && current.getDownFile_id().equals(file_id)) {
				// 线程在写完当前一段后停下，最后一个线程发出暂停消息
				current.getChildBean().setDown_state(TrainFileBean.PAUSE);
				// The running file is stopped asynchronously. Its pause broadcast and the move to
				// the next file come later, through the handler.
				current.pause();
				return;
			}
			removeWaiting(file_id);
			// A file that is not running is dropped from the queue and reported at once. data_id
			// fills the "train_id" extra.
			sendPause(file_id, data_id, TrainFileBean.PAUSE);
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		TrainFileBean bean = (TrainFileBean) intent.getSerializableExtra("downBean");
		// The old queue entry is removed first, so a file sits in the queue at most once.
		removeWaiting(bean.getFile_id());
		if (current == null) {
			start(bean);
		} else if (!current.getDownFile_id().equals(bean.getFile_id()) || !current.isdownloading()) {
			waitList.add(bean);
			saveState(bean.getFile_id(), TrainFileBean.WAITTING);
			sendPause(bean.getFile_id(), bean.getTrain_id(), TrainFileBean.WAITTING);
		}
		// The service is not restarted after being killed, so the in-memory queue is not
		// recovered.
		return START_NOT_STICKY;
	}

	private void start(TrainFileBean bean) {
		saveState(bean.getFile_id(), TrainFileBean.DOWNING);
		// The downloader reports back through the shared handler.
		final TrainDownloader downloader = new TrainDownloader(this, bean, handler);
		// 线程异常结束时按网络断开处理（改为等待），用户暂停会改成 "1"
		downloader.setPauseStyle("2");
		// current is set before the thread runs, so onStartCommand calls made during the download
		// go to the queue.
		current = downloader;
		// The network transfer runs off the main thread.
		new Thread() {
			@Override
			public void run() {
				// 每次开始前都要读取分段信息：它重置线程数并取回已下载的进度
				downloader.getDownloaderInfors();
				downloader.download();
			}
		}.start();
	}

	private void next() {
		// current is cleared even when the queue is empty, which leaves the service idle until a
		// new start or nextDownload call.
		current = null;
		if (!waitList.isEmpty()) {
			start(waitList.remove(0));
		}
	}

	private void removeWaiting(String fileId) {
		for (TrainFileBean bean : waitList) {
			if (bean.getFile_id().equals(fileId)) {
				// Returning right after the removal keeps the for-each loop from running on after
				// the list has been changed.
				waitList.remove(bean);
				return;
			}
		}
	}

	private void saveState(String fileId, String state) {
		ContentValues values = new ContentValues();
		values.put("down_state", state);
		// The key matches TrainDownDao's, using the logged-in org and user ids.
		DataSupport.updateAll(TrainFileBean.class, values, "orgName = ? and user_id = ? and file_id = ?",
				ZXYApplication.getLogin_Org(), ZXYApplication.getUserId_2(), fileId);
	}

	/** 没有在下载的文件（排队或已停止）直接通知界面 */
	private void sendPause(String fileId, String trainId, String state) {
		Bundle data = new Bundle();
		data.putString("train_id", trainId);
		data.putString("downFile_id", fileId);
		data.putString("down_state", state);
		send("pause", data);
	}

	private void send(String state, Bundle data) {
		Intent intent = new Intent(ACTION);
		intent.putExtras(data);
		// The "state" extra is put after putExtras, so it overrides any "state" key already in the
		// bundle.
		intent.putExtra("state", state);
		sendBroadcast(intent);
	}
}
