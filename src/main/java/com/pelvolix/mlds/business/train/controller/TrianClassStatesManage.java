/*
 * Handles the detail button for classes that are not open for sign-up: class status 3 and 4 each
 * get their own label plus the disabled background colour. isSignUp, isStart and isEnd compare the
 * class status to 2, 3 and 4. TrainClassRoleManage uses isSignUp to decide which class sets the
 * button.
 */
package com.pelvolix.mlds.business.train.controller;

import android.widget.Button;

import com.gdltax.mlds.business.main.R;
import com.pelvolix.mlds.business.train.bean.TrainClassDetail;
import com.pelvolix.mlds.common.utils.ResourceUtils;
import com.pelvolix.mlds.common.utils.StringUtils;

/**
 * 
 * 班级状态：2报名中，3未开始，4已结束
 */
public class TrianClassStatesManage extends StatusManage {
	/** 未开始、已结束的按钮状态显示 */
	public static void displayBtnStatus(Button btn,TrainClassDetail classDetail) {
		// Status 2, or any other code, leaves the button as it was.
		if (isStart(classDetail.getClass_status())) {//未开始
			dispalyBtnOpt(btn, R.string.train_status_start, true);
			btn.setBackgroundColor(ResourceUtils.getColor(R.color.btn_disabled));
		} else if (isEnd(classDetail.getClass_status())) {//已结束
			dispalyBtnOpt(btn, R.string.train_status_end, true);
			btn.setBackgroundColor(ResourceUtils.getColor(R.color.btn_disabled));
		}
	}

	public static boolean isSignUp(String classStatus) {
		return StringUtils.isEquals(classStatus, "2");
	}
	public static boolean isStart(String classStatus) {
		return StringUtils.isEquals(classStatus, "3");
	}
	public static boolean isEnd(String classStatus) {
		return StringUtils.isEquals(classStatus, "4");
	}
}
