/*
 * Keeps only the id of a question matched from the typed title.
 */
package com.pelvolix.mlds.business.question.bean;

/**
 * 标题联想出的问题
 */
public class QAsktitleBean {
    private String my_id;

    public String getMy_id() {
        return my_id;
    }
}
