/*
 * Pairs a topic id with its display name; the topic picker keeps these ids in a list that runs in
 * parallel with its rows.
 */
package com.pelvolix.mlds.business.question.bean;

/**
 * 话题（question/topicList）
 */
public class QTopicBean {
    private String my_id;
    private String name;

    public String getMy_id() {
        return my_id;
    }

    public String getName() {
        return name;
    }
}
