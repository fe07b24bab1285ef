/*
 * Carries an expert's name and cover image reference; it has getters only.
 */
package com.pelvolix.mlds.business.question.bean;

/**
 * 专家资料（question/expertDetail）
 */
public class QExpertDetailBean {
    private String name;
    private String cover;

    public String getName() {
        return name;
    }

    public String getCover() {
        return cover;
    }
}
