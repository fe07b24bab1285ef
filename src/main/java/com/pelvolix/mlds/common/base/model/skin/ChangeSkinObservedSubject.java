/*
 * Single shared skin-change subject; detachAll does nothing since no observers are stored.
 */
package com.pelvolix.mlds.common.base.model.skin;

/**
 * 换肤通知：没有换肤引擎，也就没有登记的观察者
 */
public class ChangeSkinObservedSubject {

	private static final ChangeSkinObservedSubject instance = new ChangeSkinObservedSubject();

	public static ChangeSkinObservedSubject getInstance() {
		return instance;
	}

	/** 解除全部观察者（没有观察者登记，无事可做） */
	public void detachAll() {
	}
}
