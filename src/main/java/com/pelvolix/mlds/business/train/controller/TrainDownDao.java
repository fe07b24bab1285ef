/*
 * Stores a download record for a training file, once per key. TrainDownService later updates the
 * state of that same row.
 */
package com.pelvolix.mlds.business.train.controller;

import com.pelvolix.mlds.business.train.bean.TrainFileBean;

import org.litepal.crud.DataSupport;

/**
 * 培训资料的下载记录：每个机构、用户、文件只存一条，之后由下载器和下载服务更新
 */
public class TrainDownDao {
	private TrainFileBean bean;

	public TrainDownDao(TrainFileBean bean) {
		this.bean = bean;
	}

	public void saveDao() {
		// Dedupes on the orgName, user_id and file_id key. An existing row is left untouched, not
		// overwritten, so it keeps its saved state.
		if (DataSupport.where("orgName = ? and user_id = ? and file_id = ?", bean.getOrgName(), bean.getUser_id(),
				bean.getFile_id()).find(TrainFileBean.class).isEmpty()) {
			bean.save();
		}
	}
}
