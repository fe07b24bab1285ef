package com.pelvolix.mlds.business.offline.controller;

import android.os.Binder;

/**
 * 下载服务绑定后交给界面的接口
 */
public abstract class OfflineDownloadServiceIBinder extends Binder {

	/** 开始下一个等待中的下载 */
	public abstract void nextDownload(String file_id, String data_id, String data_url);

	/** 暂停下载：file_id 文件，data_id 所属的数据（培训班）id */
	public abstract void stopDownload(String file_id, String data_id, String data_url, String file_name);
}
