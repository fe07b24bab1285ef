/*
 * LitePal access to saved download segments, scoped to the organization and user given at
 * construction; each query adds the file id, and updates also add the thread id.
 */
package com.pelvolix.mlds.component.download.back;

import android.content.ContentValues;

import org.litepal.crud.DataSupport;

import java.util.List;

/**
 * 当前机构、用户的分段下载记录
 */
public class MultiDownloadDao {
	private static final String WHERE = "orgName = ? and user_id = ? and downFile_id = ?";
	private String orgName;
	private String user_id;

	public MultiDownloadDao(String orgName, String user_id) {
		this.orgName = orgName;
		this.user_id = user_id;
	}

	public boolean isHasInfors(String fileId) {
		// True when at least one segment row exists for the file.
		return !getInfos(fileId).isEmpty();
	}

	public void saveInfos(List<MultiDownloadInfo> infos) {
		for (MultiDownloadInfo info : infos) {
			// Each row is saved separately, with no enclosing transaction.
			info.save();
		}
	}

	public List<MultiDownloadInfo> getInfos(String fileId) {
		return DataSupport.where(WHERE, orgName, user_id, fileId).find(MultiDownloadInfo.class);
	}

	/** 各下载线程每写一段就调用一次 */
	public synchronized void updataInfos(String fileId, int threadId, int compeleteSize) {
		ContentValues values = new ContentValues();
		values.put("compeleteSize", compeleteSize);
		DataSupport.updateAll(MultiDownloadInfo.class, values, WHERE + " and threadId = ?", orgName, user_id, fileId,
				String.valueOf(threadId));
	}

	public void delete(String fileId) {
		DataSupport.deleteAll(MultiDownloadInfo.class, WHERE, orgName, user_id, fileId);
	}
}
