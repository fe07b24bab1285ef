/*
 * Holds one questionnaire or exam entry from the training module, and is serializable so it can be
 * passed between components. Name, url and the two times are filtered through BaseBean helpers on
 * read, and is_done gets a default. The exam fields type, assess_way, client_type, test_time,
 * pass_score and exam_type are returned exactly as set.
 */
package com.pelvolix.mlds.business.train.bean;

import com.pelvolix.mlds.common.base.bean.BaseBean;
import com.pelvolix.mlds.common.utils.StringUtils;

import java.io.Serializable;

public class QuestionnaireBean extends BaseBean implements Serializable{
	private static final long serialVersionUID = 1L;
private  String my_id;
private  String name;
private  String url;
private  String is_done;
private  String begin_time;
private  String end_time;

private  String type;//考卷类型
private  String assess_way;//入口（参加考试）
private  String client_type;//终端类型(客户端可用)
private String test_time; //考试时长
    private String pass_score;//合格分数
    private String exam_type;//考试类型

public String getMy_id() {
	return my_id;
}
public void setMy_id(String my_id) {
	this.my_id = my_id;
}
public String getName() {
	return showTemporaryIsEmpty(name);
}
public void setName(String name) {
	this.name = name;
}
public String getUrl() {
	// Url and both times use showIsEmpty, which is a different inherited helper from the
	// showTemporaryIsEmpty used for name, so these two groups of fields can come back with
	// different fallbacks.
	return super.showIsEmpty(url);
}
public void setUrl(String url) {
	this.url = url;
}
public String getIs_done() {
	// A missing or empty completion state reads as "0": null gives "0", while "1" is returned as
	// "1". The setter stores the raw value, so the default exists only on read.
	return StringUtils.isEmpty(is_done)? "0":is_done;
}
public void setIs_done(String is_done) {
	this.is_done = is_done;
}
public String getBegin_time() {
	return super.showIsEmpty(begin_time);
}
public void setBegin_time(String begin_time) {
	this.begin_time = begin_time;
}
public String getEnd_time() {
	return super.showIsEmpty(end_time);
}
public void setEnd_time(String end_time) {
	this.end_time = end_time;
}
public String getType() {
	return type;
}
public void setType(String type) {
	this.type = type;
}
public String getAssess_way() {
	return assess_way;
}
public void setAssess_way(String assess_way) {
	this.assess_way = assess_way;
}
public String getClient_type() {
	return client_type;
}
public void setClient_type(String client_type) {
	this.client_type = client_type;
}
public String getTest_time() {
    return test_time;
}
public void setTest_time(String test_time) {
    this.test_time = test_time;
}
public String getPass_score() {
    return pass_score;
}
public void setPass_score(String pass_score) {
    this.pass_score = pass_score;
}
public String getExam_type() {
    return exam_type;
}
public void setExam_type(String exam_type) {
    this.exam_type = exam_type;
}

}
