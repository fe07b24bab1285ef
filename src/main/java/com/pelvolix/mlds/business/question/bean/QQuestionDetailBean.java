/*
 * One bean type serves question rows, the full question detail and each discussion. A discussion
 * has no title, so the list adapter shows its content instead. discuss_list holds the nested
 * discussions as beans of this same type.
 */
package com.pelvolix.mlds.business.question.bean;

import java.util.List;

/**
 * 问题（列表行与详情 question/questionDetail）；discuss_list 中的讨论也用本类（无标题）
 */
public class QQuestionDetailBean {
    private String my_id;
    private String title;
    private String content;
    private String user_name;
    private String time;
    private List<QQuestionDetailBean> discuss_list;

    public String getMy_id() {
        return my_id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getUser_name() {
        return user_name;
    }

    public String getTime() {
        return time;
    }

    public List<QQuestionDetailBean> getDiscuss_list() {
        return discuss_list;
    }
}
