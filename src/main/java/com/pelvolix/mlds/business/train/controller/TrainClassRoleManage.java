/*
 * Picks the label and look of the class detail page's action button from two codes: the class
 * status and the current user's enrolment status. The user status decides the label only while the
 * class is in sign-up, which is class status 2. In any other class state the choice is handed to
 * TrianClassStatesManage.displayBtnStatus. The is* predicates each compare the user status to one
 * digit code, and they are the building blocks of that choice.
 */
package com.pelvolix.mlds.business.train.controller;

import android.widget.Button;

import com.gdltax.mlds.business.main.R;
import com.pelvolix.mlds.business.train.bean.TrainClassDetail;
import com.pelvolix.mlds.common.utils.ResourceUtils;
import com.pelvolix.mlds.common.utils.StringUtils;

/**
 * 
 * 用户状态：0 未报名，1 待确认，2 审核中，3 审核通过，4 审核拒绝，5 放弃
 */
public class TrainClassRoleManage extends StatusManage{

	/** 详情页面的 “立即报名”、“报名中”、“审核中”等按钮状态显示 */
	public static void displayBtnStatus(Button btn,TrainClassDetail classDetail) {
		if(TrianClassStatesManage.isSignUp(classDetail.getClass_status())){//报名中
			// User states 2 and 4 also get the disabled background colour. A user status outside 0
			// to 5 matches no branch and leaves the button unchanged.
			if(isNotSignUp(classDetail.getUser_status())){//未报名
				dispalyBtnOpt(btn,R.string.train_status_sign_up,false);
			}else if(isWaitConfirm(classDetail.getUser_status())){//待确认
				dispalyBtnOpt(btn,R.string.train_status_confirm,false);
			}else if(isCheck(classDetail.getUser_status())){//审核中
				dispalyBtnOpt(btn,R.string.train_status_check,true);
				btn.setBackgroundColor(ResourceUtils.getColor(R.color.btn_disabled));
			}else if(isPass(classDetail.getUser_status())){//审核通过
				dispalyBtnOpt(btn,R.string.train_status_pass,true);
			}else if(isRefusal(classDetail.getUser_status())){//审核拒绝
				dispalyBtnOpt(btn,R.string.train_status_refusal,true);
				btn.setBackgroundColor(ResourceUtils.getColor(R.color.btn_disabled));
			}else if(isGiveUp(classDetail.getUser_status())){//放弃
				dispalyBtnOpt(btn,R.string.train_status_give_up,true);
			}
		}else{//非报名中
			TrianClassStatesManage.displayBtnStatus(btn,classDetail);
		}
	}

	/** 未报名 */
	public static boolean isNotSignUp(String user_status) {
		// An empty user status counts as not signed up, so a detail with no user_status gets the
		// sign-up label.
		return StringUtils.isEquals("0", user_status) || StringUtils.isEmpty(user_status);
	}
	/** 待确认  */
	public static boolean isWaitConfirm(String user_status) {
		return StringUtils.isEquals("1", user_status);
	}
	/** 审核中 */
	public static boolean isCheck(String user_status) {
		return StringUtils.isEquals("2", user_status);
	}
	/** 审核通过 */
	public static boolean isPass(String user_status) {
		return StringUtils.isEquals("3", user_status);
	}
	/** 审核拒绝 */
	public static boolean isRefusal(String user_status) {
		return StringUtils.isEquals("4", user_status);
	}
	/** 放弃  */
	public static boolean isGiveUp(String user_status) {
		return StringUtils.isEquals("5", user_status);
	}
}
