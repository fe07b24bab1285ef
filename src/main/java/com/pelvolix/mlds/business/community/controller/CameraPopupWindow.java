package com.pelvolix.mlds.business.community.controller;

import android.widget.PopupWindow;

/**
 * 拍照弹窗 (只作字段类型)
 */
public class CameraPopupWindow extends PopupWindow {
}
