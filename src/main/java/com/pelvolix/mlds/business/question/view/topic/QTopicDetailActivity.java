/*
 * Holds one process-wide static refresh flag; it has no other state.
 */
package com.pelvolix.mlds.business.question.view.topic;

/**
 * 只持有刷新标记：撰写讨论成功后置为 true，下次显示时刷新
 */
public class QTopicDetailActivity {
    public static boolean inTimeRefreshTAG;
}
