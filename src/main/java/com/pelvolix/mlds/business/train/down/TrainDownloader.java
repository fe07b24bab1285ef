/*
 * Downloads one training file over HTTP in three byte ranges on parallel threads, and resumes from
 * per-segment progress kept by MultiDownloadDao. getDownloaderInfors must run before download().
 * On a first run it reads the size from the server, pre-sizes the local file and splits it into
 * ranges. On a resume it reloads the saved ranges and sums their progress. download() starts one
 * SegmentThread per range; each writes at its own offset, saves progress and posts handler
 * messages, and the last thread to end records finish, user pause or lost network.
 */
package com.pelvolix.mlds.business.train.down;

import android.content.ContentValues;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.pelvolix.mlds.business.train.bean.TrainFileBean;
import com.pelvolix.mlds.common.constant.GlobalConstants;
import com.pelvolix.mlds.common.utils.FileCoderUtils;
import com.pelvolix.mlds.common.utils.HttpsUtils;
import com.pelvolix.mlds.component.download.back.MultiDownloadDao;
import com.pelvolix.mlds.component.download.back.MultiDownloadInfo;
import com.pelvolix.mlds.component.download.back.MultiDownloader;
import com.pelvolix.mlds.component.download.back.MultiDownloading;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

/**
 * One instance serves one file; its state, counters and the handler are shared by every
 * SegmentThread it starts.
 */
public class TrainDownloader extends MultiDownloader {
	private static final int INIT = 1;// 定义三种下载的状态：初始化状态，正在下载状态，暂停状态
	private static final int DOWNLOADING = 2;
	private static final int PAUSE = 3;

	private TrainFileBean childBean;// 下载子节点实体类信息
	private Context context;
	/**
	 * orgName, user_id and downFile_id together select the TrainFileBean row that every LitePal
	 * update here targets.
	 */
	private String orgName,user_id,train_id,downFile_id,urlstr,localfile;
	private int threadcount;// 线程数
	private Handler mHandler;// 消息处理器
	private MultiDownloadDao dao;// 下载信息数据访问
	/**
	 * Set from Content-Length on a first run or from the summed segment lengths on a resume, and
	 * compared with allCompeleteSize when the last thread ends.
	 */
	private int fileSize;// 文件总大小
	private List<MultiDownloadInfo> infos;// 存放下载信息类的集合
	private int state = INIT;// 设置默认的状态为初始化状态


	/**
	 * Running byte total across all segments, changed only while holding the lock on this
	 * downloader.
	 */
	private int allCompeleteSize;// 文件完成度，保存下载的总数

	/**
	 * Only the value "1" makes the last thread report a user pause; any other value is treated as
	 * a network stop.
	 */
	private String pauseStyle = "0";//暂停类型，0表示无暂停，1表示用户主动暂停，2表示网络断开而暂停

	public TrainDownloader(Context context, TrainFileBean childBean, Handler mHandler) {
		this.context = context;
		this.childBean = childBean;
		this.orgName = childBean.getOrgName();
		this.user_id = childBean.getUser_id();
		this.train_id = childBean.getTrain_id();
		this.downFile_id = childBean.getFile_id();
		this.urlstr = childBean.getFile_url();
		this.localfile = childBean.getFile_save_path();
		this.mHandler = mHandler;
		// The DAO is scoped to this organisation and user, so saved segments of other users are
		// not seen.
		dao = new MultiDownloadDao(orgName,user_id);
	}
	
	public boolean isdownloading() {
		return state == DOWNLOADING;
	}

	/**
	 * Returns the total and completed sizes the caller shows before download() runs, and fills
	 * infos, which download() needs.
	 */
	public MultiDownloading getDownloaderInfors() {
		// threadcount is set here, before download starts threads, because the finally block in
		// SegmentThread counts it down.
		threadcount = 3;
		if (isFirst(downFile_id)) {// 利用下载的文件id判断是否是第一次下载
			Log.v("TAG", "isFirst");
			init();// 调用初始化函数，初始化函数内会获取文件的总的大小
			// Example: fileSize 10000 gives range 3333, so the first two segments are 0-3332 and
			// 3333-6665.
			int range = fileSize / threadcount;// 根据线程数把整个文件划分成threadcount份，每一份交给一个线程
			infos = new ArrayList<MultiDownloadInfo>();// 存放下载信息类的集合
			for (int i = 0; i < threadcount - 1; i++) {
				MultiDownloadInfo info = new MultiDownloadInfo(orgName,user_id,downFile_id,i, i * range, (i + 1)* range-1, 0, urlstr,train_id);
				infos.add(info);
			}
			// The last segment runs to fileSize - 1 so it takes the remainder left by integer
			// division, here 6666-9999.
			MultiDownloadInfo info = new MultiDownloadInfo(orgName,user_id,downFile_id,threadcount - 1,(threadcount - 1) * range, fileSize - 1, 0, urlstr,train_id);
			infos.add(info);
			// Without a size (network failure, or no length from the server) the segments are not
			// saved, so the next start is a first download again.
			if (fileSize > 0) {
				dao.saveInfos(infos);//保存文件信息
			}
			allCompeleteSize = 0;// 设置初始化总的完成度
			return new MultiDownloading(downFile_id,fileSize, 0, urlstr);// 返回多线程下载信息实体类					
		} else {
			// A resume takes sizes from the saved rows instead of the server, so no network call
			// is made.
			infos = dao.getInfos(downFile_id);
			Log.v("TAG", "not isFirst size=" + infos.size());
			int size = 0;
			int compeleteSize = 0;
			for (MultiDownloadInfo info : infos) {
				compeleteSize += info.getCompeleteSize();
				// Each range counts both ends, so a segment 3333-6665 adds 3333 bytes.
				size += info.getEndPos() - info.getStartPos() + 1;
			}
			fileSize = size;// 文件总大小由各线程下载区间之和得出

			allCompeleteSize = compeleteSize;// 把原来的文件完成度设置成之前的文件完成度
			return new MultiDownloading(downFile_id, size, compeleteSize, urlstr);// 返回多线程下载信息实体类
		}
	}

	/**
	 * Any exception is only printed, which leaves fileSize unchanged and lets getDownloaderInfors
	 * go on building segments from it.
	 */
	private void init() {
		HttpURLConnection connection = null;
		try {
			connection = HttpsUtils.getHttpURLConnection(urlstr);
			connection.setConnectTimeout(5 * 1000);
			fileSize = connection.getContentLength();// 根据响应获取文件大小

			/**
			 * 这里通过读取url里面的数据，来创建本地文件，主要是起到一个占位置的作用，
			 * 也就是说如果知道了这个文件的字节大小，则先在本地创建这样一个大小的文件
			 * 
			 * */
			createFile();// 根据文件保存路径和上面获取的文件大小来创建文件
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
	
	
	public boolean hasFile(String path){
		return new File(path).exists();
	}

	/**
	 * The file is set to full length up front so each thread can seek to its own offset and write
	 * there.
	 */
	private void createFile() throws Exception {
		File dir = new File(GlobalConstants.saveDownedTrainFile());
		if (!dir.exists()) {
			dir.mkdirs();
		}
		File file = new File(localfile);
		if (!file.exists()) {
			file.createNewFile();
		}
		RandomAccessFile accessFile = new RandomAccessFile(file, "rwd");
		try {
			accessFile.setLength(fileSize);// 设置本地文件的长度
		} finally {
			accessFile.close();
		}
	}



	private boolean isFirst(String fileId) {// 根据下载的文件id判断是不是第一次下载
		return !dao.isHasInfors(fileId);
	}

	/**
	 * Does nothing until getDownloaderInfors has filled infos. A second call while downloading is
	 * ignored, so no duplicate threads start. Message 69905 goes out before any thread starts.
	 */
	public void download() {// 在下载前需要调用此方法
		if (infos != null) {// 下载信息已初始化后才开始下载
			if (state == DOWNLOADING) {
				return;
			}
			state = DOWNLOADING;
			Message mg = Message.obtain();
			mg.what = 69905;
			Bundle bundle = new Bundle();
			bundle.putString("train_id", childBean.getTrain_id());
			bundle.putString("downFile_id", downFile_id);
			mg.setData(bundle);
			mHandler.sendMessage(mg);
			Log.i("状态：", "start");
			for (MultiDownloadInfo info : infos) {// 每段下载信息启动一个线程
				new SegmentThread(info.getThreadId(), info.getStartPos(),info.getEndPos(), info.getCompeleteSize(), info.getUrl(), info.getDownFile_id()).start();
			}
		}
	}

	public void delete(String fileId) {// 根据文件id删除下载记录
		dao.delete(fileId);
	}

	/**
	 * Threads check the PAUSE state after each buffer they write, so they stop within one 8 KB
	 * chunk.
	 */
	public void pause() {
		synchronized (pauseStyle) {
			pauseStyle = "1";
		}
		state = PAUSE;
	}

	/**
	 * Sets the state back to INIT; download() refuses to start only while the state is
	 * DOWNLOADING.
	 */
	public void reset() {
		state = INIT;
	}

	public String getDownFile_id() {
		return downFile_id;
	}

	public void setDownFile_id(String downFile_id) {
		this.downFile_id = downFile_id;
	}

	public TrainFileBean getChildBean() {
		return childBean;
	}
	
	public String getTrain_id(){
		return train_id;
	}
	
	/**
	 * Lets callers change the pause reason before the threads end; the last thread reads it.
	 */
	public void setPauseStyle(String pauseStyle){
		this.pauseStyle = pauseStyle;
	}
	
	/**
	 * 网络断开导致下载任务自行暂停
	 */
	private void disNetConnect(){
		state = PAUSE;
		Message msgMessage = Message.obtain();
		msgMessage.what = 69908;
		Bundle bundle = new Bundle();
		bundle.putString("train_id", childBean.getTrain_id());
		bundle.putString("downFile_id",childBean.getFile_id());
		bundle.putInt("allCompeleteSize", allCompeleteSize);
		ContentValues cv = new ContentValues();
		cv.put("down_state",TrainFileBean.WAITTING);
		DataSupport.updateAll(TrainFileBean.class, cv,"orgName = ? and user_id = ? and file_id = ?",orgName,user_id,downFile_id);
		childBean.setDown_state(TrainFileBean.WAITTING);
		bundle.putString("down_state", childBean.getDown_state());
		msgMessage.setData(bundle);
		mHandler.sendMessage(msgMessage);
	}
	
	
	/**
	 * 开启一个子线程加密下载后的文件
	 * @param childBean
	 */
	private void encryptFile(final TrainFileBean childBean){
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String filePath = childBean.getFile_save_path();
					FileCoderUtils.getInstance().doEncrypt(context,filePath);
					ContentValues values = new ContentValues();
					values.put("cryptState", "encrypt");
					DataSupport.updateAll(TrainFileBean.class, values, "orgName = ? and user_id = ? and file_id = ?", orgName,user_id,downFile_id);
					new File(filePath);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * Downloads one byte range and holds its own compeleteSize, counted from startPos, so it can
	 * resume mid-range.
	 */
	public class SegmentThread extends Thread {
		private int threadId;
		private int startPos;
		private int endPos;
		private int compeleteSize;
		private String downFile_id;
		private String urlstr;

		public SegmentThread(int threadId, int startPos, int endPos,int compeleteSize, String urlstr,String downFile_id) {
			this.threadId = threadId;
			this.startPos = startPos;
			this.endPos = endPos;
			this.compeleteSize = compeleteSize;
			this.urlstr = urlstr;
			this.downFile_id = downFile_id;
		}

		@Override
		public void run() {
			HttpURLConnection connection = null;
			RandomAccessFile randomAccessFile = null;
			InputStream is = null;
			try {
				connection = HttpsUtils.getHttpURLConnection(urlstr);
				connection.setConnectTimeout(5 * 1000);
				// Example: startPos 3333 with 1000 bytes already done requests bytes=4333-6665.
				connection.setRequestProperty("Range", "bytes=" + (startPos+ compeleteSize) + "-" + endPos);// 设置获取实体数据的范围
				// Only a 206 answer holds this range. A finished segment (416) or a server that sends
				// the whole file (200) writes nothing.
				if (connection.getResponseCode() != HttpURLConnection.HTTP_PARTIAL) {
					return;
				}
				randomAccessFile = new RandomAccessFile(localfile, "rwd");
				// The seek uses the same offset as the Range header, so the bytes returned land in
				// their place in the file.
				randomAccessFile.seek(startPos + compeleteSize);
				is = connection.getInputStream();
				byte[] buffer = new byte[1024 * 8];// 1k*8字节
				int length = -1;
				while ((length = is.read(buffer)) != -1) {// 将读取到的数据写入本地文件
					randomAccessFile.write(buffer, 0, length);
					compeleteSize += length;
					// Progress is saved after every buffer, so a later resume restarts at most one
					// chunk before the data on disk.
					dao.updataInfos(downFile_id, threadId, compeleteSize);
					// Holding the downloader lock keeps the total, its database copy and the
					// progress messages in step across threads.
					synchronized (TrainDownloader.this) {
						allCompeleteSize += length;
						ContentValues values = new ContentValues();
						values.put("compeleteSize", allCompeleteSize);
						DataSupport.updateAll(TrainFileBean.class, values, "orgName = ? and user_id = ? and file_id = ?",orgName,user_id,downFile_id);
						Message message = Message.obtain();
						message.what = 69906;
						Bundle bundle = new Bundle();
						bundle.putString("train_id", childBean.getTrain_id());
						bundle.putString("downFile_id", downFile_id);
						bundle.putInt("length", length);
						message.setData(bundle);
						mHandler.sendMessage(message);
					}
					// The streams are closed here and the loop exits; the finally block still
					// counts this thread down.
					if (state == PAUSE) {
						is.close();
						randomAccessFile.close();
						break;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				try {
					// The countdown and the final check run under the same lock as the byte
					// totals, so only the thread that brings threadcount to zero reports the
					// outcome.
					synchronized (TrainDownloader.this) {
						threadcount--;
						Log.i("当前剩下线程数：", threadcount + "");
						Log.i("完成度和总大小", allCompeleteSize + " , " + fileSize);
						if (threadcount == 0) {// 这样可以保证最后一个线程执行完
							// The download counts as finished only when every expected byte has
							// been counted. Otherwise a user pause ("1") sends the pause message,
							// and any other end is handled as a lost network.
							if (allCompeleteSize == fileSize) {
								Log.i("下载完毕的班级 id 和文件 id 是：", childBean.getTrain_id() + "------"+ downFile_id);
								Log.i("状态：", "finish");
								ContentValues values = new ContentValues();
								values.put("down_state",TrainFileBean.FINISH);
								DataSupport.updateAll(TrainFileBean.class, values, "orgName = ? and user_id = ? and file_id = ?",orgName,user_id,downFile_id);
								Message mess = Message.obtain();
								mess.what = 69907;
								Bundle bundle = new Bundle();
								bundle.putBoolean("next", true);
								bundle.putString("train_id", childBean.getTrain_id());
								bundle.putString("downFile_id", childBean.getFile_id());
								mess.setData(bundle);
								mHandler.sendMessage(mess);
							} else {
								Log.i("状态：", "pause");
								// A user pause sends 69908 with the bean's current down_state,
								// while disNetConnect first switches it to WAITTING.
								if(pauseStyle.equals("1")){
									Message msgMessage = Message.obtain();
									msgMessage.what = 69908;
									Bundle bundle = new Bundle();
									bundle.putString("train_id", childBean.getTrain_id());
									bundle.putString("downFile_id",childBean.getFile_id());
									bundle.putInt("allCompeleteSize", allCompeleteSize);
									bundle.putString("down_state", childBean.getDown_state());
									msgMessage.setData(bundle);
									mHandler.sendMessage(msgMessage);
								}else{//网络断开
									disNetConnect();
								}
							}
						}
					}
					// Resources are released after the outcome is reported, and a failure while
					// closing is only printed.
					if (is != null) {
						is.close();
					}
					if (randomAccessFile != null) {
						randomAccessFile.close();
					}
					if (connection != null) {
						connection.disconnect();
					}
				} catch (Exception e2) {
					e2.printStackTrace();
				}
			}
		}
	}
}
