/*
 * Opens a training file for TrainDetailTabActivity. It wraps the file's local save path and name
 * in a MediaPlayBean, then starts either the media player or the PDF viewer on it. The activity
 * passed to the constructor is the context for every launch.
 */
package com.pelvolix.mlds.business.train.controller;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.pelvolix.mlds.business.train.bean.TrainFileBean;
import com.pelvolix.mlds.business.train.view.TrainDetailTabActivity;
import com.pelvolix.mlds.common.base.model.media.MediaPlayBean;
import com.pelvolix.mlds.common.base.model.media.PDFActivity;
import com.pelvolix.mlds.common.base.model.media.vitamio.VitamioPlayerActivity;
import com.pelvolix.mlds.common.constant.GlobalConstants;

import java.io.File;

/**
 * 业务数据控制类
 * 
 */
public class TrainDownControl {
	public TrainDetailTabActivity activity;

	public TrainDownControl(TrainDetailTabActivity activity) {
		this.activity = activity;
	}

	
	Handler enCryHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
			case 1:
				
				break;
			case 2:
				break;
			}
		}
	};
	/** 打开文件：音视频进入播放器，其他文件用PDF阅读页面打开，传入本地路径
	 * @param bean 文件信息
	 */
	public void openFile(TrainFileBean bean) {
		MediaPlayBean mediabean = new MediaPlayBean();
		mediabean.setMideaUrl(bean.getFile_save_path());
		mediabean.setMediaTitle(bean.getFile_name());
		// The type is judged from the remote file_url, while the player is given file_save_path.
		// Only all-lowercase or all-uppercase mp3/mp4 endings count, so a URL ending in Mp4 goes
		// to the PDF viewer.
		if(isMp3OrMp4(bean.getFile_url())){//视频或者音频
			mediabean.setSuspenddata("0");
			Intent intent = new Intent(activity, VitamioPlayerActivity.class);
			Bundle bundle = new Bundle();
			bundle.putBoolean("isCarchLoad", true);
			bundle.putSerializable("serializeEntity", mediabean);
			intent.putExtras(bundle);
			activity.startActivity(intent);
		}else{
			// Every other extension, including images or documents that are not PDF, goes to
			// PDFActivity with ACTION_VIEW.
			Intent intent = new Intent(activity, PDFActivity.class);
			intent.putExtra("serializeEntity", mediabean);
			intent.setAction(Intent.ACTION_VIEW);
			activity.startActivity(intent);
		}
	}
	private boolean isMp3OrMp4(String url){
		// url must be non-null, since endsWith is called on it directly.
		if (url.endsWith("mp3") || url.endsWith("MP3")) {
			return true;
		} else if (url.endsWith("mp4") || url.endsWith("MP4")) {
			return true;
		}else {
			return false;
		}
	}

	/** 是否下载 */
	private boolean isFileThere(String path) {
		// Looks for the file under the course download directory plus a carch/ subfolder, and
		// returns true only if that exact path exists.
		File file = new File(GlobalConstants.saveDownedCourseDir() + "carch/"
				+ path);
		if (file.exists()) {
			return true;
		} else {
			return false;
		}
	}
}
