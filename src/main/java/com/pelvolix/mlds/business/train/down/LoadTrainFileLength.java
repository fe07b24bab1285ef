/*
 * A Runnable that fills in three things for each TrainFileBean: its train id, whether it is
 * already recorded as downloaded, and its remote size. It then sends one message to the given
 * Handler. Download state comes from a LitePal lookup by org, user and file id, and size comes
 * from the Content-Length of a request to the file URL. The beans are changed in place, so whoever
 * handles the message reads the results from the same list it passed in.
 */
package com.pelvolix.mlds.business.train.down;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import com.pelvolix.mlds.business.main.ZXYApplication;
import com.pelvolix.mlds.business.train.bean.TrainFileBean;
import com.pelvolix.mlds.component.http.HttpURLConnectionUtils;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Locale;

import org.litepal.crud.DataSupport;

/**加载文件的大小，并判断文件是否已下载，完成后通知Handler*/
public class LoadTrainFileLength implements Runnable {
	private String train_id;
	private List<TrainFileBean> beans;
	private Handler mHandler;

	public LoadTrainFileLength(String train_id, List<TrainFileBean> beans,Handler mHandler){
		this.train_id = train_id;
		this.beans = beans;
		this.mHandler = mHandler;
	}
	
	@SuppressLint("DefaultLocale")
	@Override
	public void run() {
		try {
			for (TrainFileBean bean : beans) {
				bean.setTrain_id(train_id);
				bean.setHasDown(hasDown( bean.getFile_id()));
				String file_url = bean.getFile_url();
				// Each file has its own try, so a bad URL or a network error only sets that bean's
				// size to 0, and the loop goes on.
				try {
					URL url = new URL(file_url);
					HttpURLConnection con = (HttpURLConnection) url.openConnection();
					HttpURLConnectionUtils.addHeader(con);
					// Connect and read each time out after 10 seconds, which bounds how long one
					// unreachable file can stall the loop.
					con.setConnectTimeout(10000);
					con.setReadTimeout(10000);
					
					if(con.getResponseCode() == HttpURLConnection.HTTP_OK){
						try {
							// getContentLength returns -1 when the length is unknown, which falls
							// into the size-0 branch.
							int fileSize = con.getContentLength();
							if(fileSize > 0){
								// Both positive branches store the raw byte count. For example,
								// 2048 bytes gives fSize 2.0 and then setFileSize(2048).
								float fSize = fileSize / 1024.0f;
								if(fSize > 0 && fSize < 1024) {
									String strSize = String.format(Locale.US,
											"%.2f", fSize);
									float fFileSize = Float
											.parseFloat(strSize);
									bean.setFileSize(fileSize);
								} else if(fSize >= 1024) {
									String strSize = String.format(Locale.US,
											"%.2f", fSize / 1024.0f);
									float fFileSize = Float
											.parseFloat(strSize);
									bean.setFileSize(fileSize);
								}else{
									bean.setFileSize(0);
								}
							}else{
								bean.setFileSize(0);
							}
						} catch (Exception e) {
							e.printStackTrace();
							bean.setFileSize(0);
						}
					}else{
						bean.setFileSize(0);
					}
					con.disconnect();
				} catch (Exception e) {
					e.printStackTrace();
					bean.setFileSize(0);
				}
			}
			//通知UI ui不一定显示出来
			Message msg = new Message();
			// 69911 is sent once the whole list has been walked, even if some sizes ended as 0.
			msg.what = 69911;
			mHandler.sendMessage(msg);
		} catch (Exception e) {
			e.printStackTrace();
			Message msg = new Message();
			// 69912 is sent only when something outside the per-file try throws, such as a null
			// beans list or the database lookup in hasDown.
			msg.what = 69912;
			mHandler.sendMessage(msg);
		}
	}
	
    /** 是否 已经 下载 */
    private boolean hasDown(String file_id) {
		// Any stored row matching the logged-in org, the user id and file_id counts as downloaded;
		// the file on disk is not checked here.
		List<TrainFileBean> list = DataSupport.where("orgName = ? and user_id = ? and file_id = ? ",
				ZXYApplication.getLogin_Org(),
				ZXYApplication.getUserId_2(),file_id).find(TrainFileBean.class);
		if (list != null && list.size() > 0) {
			return true;
		}
		return false;
	}
}
