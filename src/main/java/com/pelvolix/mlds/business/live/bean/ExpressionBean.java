/*
 * Pairs an emoji with its name string. Both are set only in the constructor and cannot change
 * afterwards.
 */
package com.pelvolix.mlds.business.live.bean;

/**
 * 表情：面板上显示的表情字符和插入文字的名字
 */
public class ExpressionBean {

	private String emoji;
	private String nameStr;

	public ExpressionBean(String emoji, String nameStr) {
		this.emoji = emoji;
		this.nameStr = nameStr;
	}

	public String getEmoji() {
		return emoji;
	}

	public String getNameStr() {
		return nameStr;
	}
}
