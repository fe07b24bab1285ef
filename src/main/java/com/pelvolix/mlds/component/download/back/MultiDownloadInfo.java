/*
 * LitePal model: each field becomes a column, and orgName, user_id and downFile_id are the columns
 * MultiDownloadDao filters on.
 */
package com.pelvolix.mlds.component.download.back;

import org.litepal.crud.DataSupport;

/**
 * 一个下载线程负责的文件分段 [startPos, endPos] 及其已下载的字节数
 */
public class MultiDownloadInfo extends DataSupport {
	private String orgName;
	private String user_id;
	private String downFile_id;
	private int threadId;
	/**
	 * int positions cap files at 2^31-1 bytes; an inclusive segment holds endPos - startPos + 1
	 * bytes, e.g. 0 to 999 is 1000 bytes.
	 */
	private int startPos;
	private int endPos;
	private int compeleteSize;
	private String url;
	private String train_id;

	/**
	 * LitePal needs a no-argument constructor to build objects from rows it reads.
	 */
	public MultiDownloadInfo() {
	}

	public MultiDownloadInfo(String orgName, String user_id, String downFile_id, int threadId, int startPos,
			int endPos, int compeleteSize, String url, String train_id) {
		this.orgName = orgName;
		this.user_id = user_id;
		this.downFile_id = downFile_id;
		this.threadId = threadId;
		this.startPos = startPos;
		this.endPos = endPos;
		this.compeleteSize = compeleteSize;
		this.url = url;
		this.train_id = train_id;
	}

	public int getThreadId() {
		return threadId;
	}

	public int getStartPos() {
		return startPos;
	}

	public int getEndPos() {
		return endPos;
	}

	public int getCompeleteSize() {
		return compeleteSize;
	}

	public String getUrl() {
		return url;
	}

	public String getDownFile_id() {
		return downFile_id;
	}
}
