/*
 * Callbacks that NetWorkReceiver calls after checking the network on a broadcast.
 */
package com.pelvolix.mlds.component.receiver;

/**
 * 网络连接变化的回调
 */
public interface NetWorkReceiverImpl {

	void netWorkConnected();

	void netWorkDisConnected();
}
