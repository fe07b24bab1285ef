/*
 * Carries one lecturer's profile for the training screens, with accessors that route most text
 * through inherited BaseBean helpers instead of returning it raw. Level, phone, email, name and
 * title pass through showTemporaryIsEmpty on read. Brief goes through setEmptyTxt with the
 * empty-introduction string resource. my_id and head_photo come back unchanged.
 */
package com.pelvolix.mlds.business.train.bean;

import com.gdltax.mlds.business.main.R;
import com.pelvolix.mlds.common.base.bean.BaseBean;

import java.io.Serializable;

/**
 * 
 * @desc 讲师
 */
public class LecturerBean extends BaseBean implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * 讲师id
	 */
	private String my_id;
	/**
	 * 讲师级别
	 */
	private String level;
	/**
	 * 讲师电话
	 */
	private String phone;
	/**
	 * 讲师email
	 */
	private String email;
	/**
	 * 讲师名称
	 */
	private String name;
	/**
	 * 讲师职称
	 */
	private String title;
	/**
	 * 讲师头像
	 */
	private String head_photo;
	/**
	 * 讲师简介
	 */
	private String brief;

	public String getMy_id() {
		return my_id;
	}

	public void setMy_id(String my_id) {
		this.my_id = my_id;
	}

	public String getLevel() {
		return showTemporaryIsEmpty(level);
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public String getPhone() {
		return showTemporaryIsEmpty(phone);
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getEmail() {
		return showTemporaryIsEmpty(email);
	}

	public void setEmail(String email) {
		// Unlike setLevel and setPhone, this setter runs the value through showTemporaryIsEmpty
		// before storing it, so getEmail applies the helper a second time to a value that was
		// already converted; setName and setBrief do the same with their helpers.
		this.email = showTemporaryIsEmpty(email);
	}

	public String getName() {
		return showTemporaryIsEmpty(name);
	}

	public void setName(String name) {
		this.name = showTemporaryIsEmpty(name);
	}

	public String getTitle() {
		return showTemporaryIsEmpty(title);

	}

	public void setTitle(String title) {
		this.title = title;

	}

	public String getHead_photo() {
		return head_photo;
	}

	public void setHead_photo(String head_photo) {
		this.head_photo = head_photo;
	}

	public String getBrief() {
		return setEmptyTxt(brief, R.string.train_lecturer_empty_introduction);
	}

	public void setBrief(String brief) {
		this.brief = setEmptyTxt(brief, R.string.train_lecturer_empty_introduction);
	}

}
