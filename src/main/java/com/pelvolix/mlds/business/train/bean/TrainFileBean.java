/*
 * Records one downloadable training file and its download progress. As a LitePal DataSupport
 * subclass, its fields can be saved to and queried from the local database. The string constants
 * name the states that down_state takes. The getters for down_state, orgName and user_id fill in a
 * value when the field is null, and the latter two take theirs from ZXYApplication.
 */
package com.pelvolix.mlds.business.train.bean;

import com.pelvolix.mlds.business.main.ZXYApplication;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

public class TrainFileBean extends DataSupport implements Serializable {

	public static final String FINISH = "finish";
	/**
	 * 下载文件状态 正在下载
	 */
	public static final String DOWNING = "downing";
	public static final String NODOWNLOAD = "nodownload";
	public static final String PAUSE = "pause";
	public static final String STARTDOWN = "startdown";
	public static final String WAITTING = "waitting";
	// 加密文件正在执行解密
	public static final String DECRYPT = "decrypt";

	public static final String ENCRYPT = "encrypt";

	private String train_id;
	// 文件大小
	private int size;

	public String getTrain_id() {
		return train_id;
	}

	public void setTrain_id(String train_id) {
		this.train_id = train_id;
	}

	private int fileSize;
	/**
	 * 是否已经下载
	 */
	private boolean hasDown;

	public int getFileSize() {
		return fileSize;
	}

	public void setFileSize(int fileSize) {
		this.fileSize = fileSize;
	}

	public boolean isHasDown() {
		return hasDown;
	}

	public void setHasDown(boolean hasDown) {
		this.hasDown = hasDown;
	}

	public int getCompeleteSize() {
		return compeleteSize;
	}

	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public void setCompeleteSize(int compeleteSize) {
		this.compeleteSize = compeleteSize;
	}

	// 下载的字节状态
	private int compeleteSize;

	private static final long serialVersionUID = 1L;
	/**
	 * 组织名字
	 */
	private String orgName;

	public String getOrgName() {
		// The fallback applies only to null, not to an empty string. It is read on every call, so
		// a row saved without orgName reports whatever ZXYApplication returns at the time of
		// reading; getUser_id behaves the same way with its own fallback.
		return orgName != null ? orgName : ZXYApplication.getLogin_Org();
	}

	public void setOrgName(String orgName) {
		this.orgName = orgName;
	}

	private String user_id;

	public String getUser_id() {
		return user_id != null ? user_id : ZXYApplication.getUserId_2();
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	private String file_save_path;

	private String file_name;

	public String getFile_save_path() {
		return file_save_path;
	}

	public void setFile_save_path(String file_save_path) {
		this.file_save_path = file_save_path;
	}

	public String getFile_name() {
		return file_name;
	}

	public void setFile_name(String file_name) {
		this.file_name = file_name;
	}

	public String getFile_url() {
		return file_url;
	}

	public void setFile_url(String file_url) {
		this.file_url = file_url;
	}

	public String getFile_id() {
		return file_id;
	}

	public void setFile_id(String file_id) {
		this.file_id = file_id;
	}

	private String down_state;

	public String getDown_state() {
		// A record whose state was never set reads as NODOWNLOAD, so a new row starts in the
		// not-downloaded state without an explicit assignment, while the stored column stays null
		// until setDown_state is called.
		return down_state != null ? down_state : NODOWNLOAD;
	}

	public void setDown_state(String down_state) {
		this.down_state = down_state;
	}

	private String file_url;

	private String file_id;

}
